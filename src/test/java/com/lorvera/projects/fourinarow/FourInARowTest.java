/*
 * Checks the four-in-a-row rules on GameData: wins in each direction with their winning line, a
 * draw on a full board, AI wins and blocks, match scoring in GameState, and save and restore. Play
 * applies columns alternately, starting with player 1, and asserts that each move is accepted.
 */
package com.lorvera.projects.fourinarow;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class FourInARowTest {

    private static GameData Play(int... cols) {
        GameData g = new GameData(1);
        for (int c : cols) assertTrue(g.DoMove(c));
        return g;
    }

    @Test
    public void FourInEachDirectionWinsWithItsLine() {
        // Player 1 fills columns 0-3 on the bottom row, column 4 upward, and the two diagonals,
        // while player 2's replies never make four first.
        GameData across = Play(0, 0, 1, 1, 2, 2, 3);
        GameData up = Play(4, 5, 4, 5, 4, 5, 4);
        GameData diagonal = Play(0, 1, 1, 2, 2, 3, 2, 3, 3, 6, 3);
        GameData anti = Play(6, 5, 5, 4, 4, 3, 4, 3, 3, 0, 3);
        for (GameData g : new GameData[]{across, up, diagonal, anti}) {
            // GetFinished 1 means player 1 won. The four winLine points, each a (column, row)
            // pair, hold player 1's pieces.
            assertEquals(1, g.GetFinished());
            assertEquals(4, g.winLine.length);
            for (int[] p : g.winLine) assertEquals(1, g.boardData.Get(p[0], p[1]));
            // Once the game is finished any move is refused; the column tried is the mirror of the
            // first move.
            assertFalse(g.DoMove(6 - g.moves.get(0) % 7));
        }
        // The fourth piece in column 4 sits on row 3.
        assertEquals(3, up.winLine[3][1]);
    }

    @Test
    public void FullBoardWithoutLineIsADraw() {
        // 42 moves fill the 7x6 board without a line; GetFinished 3 marks the draw, and winLine
        // stays null.
        GameData g = Play(0, 3, 1, 0, 5, 5, 5, 6, 4, 1, 1, 4, 3, 1, 1, 4, 6, 1, 3, 5, 3, 6, 6, 5, 6, 0, 2, 4, 4, 3, 3, 6, 0, 0, 5, 4, 2, 2, 2, 2, 2, 0);
        assertTrue(g.boardData.IsFull());
        assertEquals(3, g.GetFinished());
        assertNull(g.winLine);
    }

    @Test
    public void AITakesAnImmediateWinAndBlocksOne() {
        Random random = new Random(1);
        GameData win = Play(0, 6, 1, 6, 2, 5);    // el 1 tiene 0,1,2 y juega: gana en 3
        GameData block = Play(0, 6, 1, 6, 2);     // el 2 debe tapar en 3
        for (int level = 2; level <= 10; level++) {
            // The AI is handed a new BoardData built from the game's board and must pick column 3
            // at every level from 2 to 10.
            assertEquals(3, IA.GetMove(random, new BoardData(win.boardData), 1, level));
            assertEquals(3, IA.GetMove(random, new BoardData(block.boardData), 2, level));
        }
    }

    @Test
    public void MatchEndsAtItsWinsAndTheLoserStartsNext() {
        GameState s = new GameState();
        s.numwins = 2;
        s.whostarts = 4;
        s.gameData = new GameData(1);
        // Player 1 spreads along the bottom row while player 2 stacks column 1 and wins on the
        // eighth move.
        for (int c : new int[]{0, 1, 2, 1, 4, 1, 6, 1}) s.DoMove(c);
        assertEquals(2, s.gameData.GetFinished());
        assertArrayEquals(new int[]{0, 1}, s.wins);
        assertFalse(s.IsMatchFinished());
        // The loser, player 1, starts the next game.
        s.NextGame(new Random(1));
        assertEquals(1, s.gameData.currentTurn);
        for (int c : new int[]{0, 1, 2, 1, 4, 1, 6, 1}) s.DoMove(c);
        // The same moves give player 2 a second win, which reaches numwins.
        assertTrue(s.IsMatchFinished());
        s.NextGame(new Random(1));
        // NextGame after a finished match clears the wins.
        assertArrayEquals(new int[]{0, 0}, s.wins);
    }

    @Test
    public void GameSavedAndRestoredEqual() {
        GameState s = new GameState();
        s.gameMode = GameState.GameMode.MODE_1PLAYER;
        s.names[0] = "Ana María";
        s.names[1] = "Level 7";
        s.ialevel = 7;
        s.wins[1] = 1;
        s.gameData = Play(3, 3, 2);
        // Names with spaces and non-ASCII letters must survive ToString and FromString.
        GameState r = GameState.FromString(s.ToString());
        assertNotNull(r);
        assertEquals(s.ToString(), r.ToString());
        assertEquals("Ana María", r.names[0]);
        assertEquals(2, r.gameData.currentTurn);
        assertEquals(2, r.gameData.boardData.GetColumnHeight(3));
        // Malformed input returns null.
        assertNull(GameState.FromString("FS1|0|bad"));
    }
}
