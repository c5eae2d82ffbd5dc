package com.lorvera.projects.sudoku;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class SudokuTest {

    @Test
    public void GeneratedGridHasOneSolutionThatKeepsTheRulesAndDependsOnlyOnTheSeed() {
        int[][] grids = Sudoku.Generate(1000000L + 20240315, GameConfig.SET_LEVEL_DEFAULT);
        int[] puzzle = grids[0], solution = grids[1];
        int givens = 0;
        for (int pos = 0; pos < Sudoku.CELLS; pos++) {
            assertTrue(solution[pos] >= 1 && solution[pos] <= 9);
            assertTrue(Sudoku.CanPlace(solution, pos, solution[pos]));
            if (puzzle[pos] != 0) {
                assertEquals(solution[pos], puzzle[pos]);
                givens++;
            }
        }
        assertTrue(givens < 40);
        assertEquals(1, Sudoku.CountSolutions(puzzle.clone(), 2));

        int[][] again = Sudoku.Generate(1000000L + 20240315, GameConfig.SET_LEVEL_DEFAULT);
        assertArrayEquals(puzzle, again[0]);
        assertFalse(Arrays.equals(puzzle, Sudoku.Generate(1000000L + 20240316, GameConfig.SET_LEVEL_DEFAULT)[0]));
    }

    @Test
    public void WrongEntryIsFlaggedGivensStayAndTheEndIsRecognisedAndKept() {
        GameState gameState = GameState.NewGame(42, GameConfig.SET_LEVEL_DEFAULT, GameState.GAMEMODE_NEW);
        int given = -1, empty = -1;
        for (int pos = 0; pos < Sudoku.CELLS; pos++) {
            if (gameState.IsGiven(pos) && given < 0) given = pos;
            if (!gameState.IsGiven(pos) && empty < 0) empty = pos;
        }
        assertFalse(gameState.SetValue(given, gameState.solution[given] % 9 + 1));
        assertTrue(gameState.SetValue(empty, gameState.solution[empty] % 9 + 1));
        assertTrue(gameState.IsWrong(empty));
        assertTrue(gameState.SetValue(empty, 0));
        assertFalse(gameState.IsWrong(empty));

        for (int pos = 0; pos < Sudoku.CELLS; pos++)
            if (!gameState.IsGiven(pos) && pos != empty) gameState.SetValue(pos, gameState.solution[pos]);
        assertFalse(gameState.IsStateFinished());
        gameState.SetValue(empty, gameState.solution[empty]);
        assertTrue(gameState.IsStateFinished());
        GameState loaded = GameState.FromString(gameState.ToString());
        assertTrue(loaded.IsStateFinished());
        assertArrayEquals(gameState.user, loaded.user);
        assertNull(GameState.FromString("1." + gameState.ToString()));
    }
}
