/*
 * Checks that a Brisca game saved partway through its second round comes back from preferences
 * equal in deck, table, turn, trump, hands, won cards, totals, mode and rounds finished. It also
 * checks that a corrupted save loads as null. MapPreferences keeps the save in memory.
 */
package com.lorvera.projects.cards;

import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.brisca.AIBrisca;
import com.lorvera.projects.cards.games.brisca.BriscaTest;
import com.lorvera.projects.cards.games.brisca.GameDataBrisca;
import com.lorvera.projects.cards.games.brisca.MatchDataBrisca;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class GameStateTest {

    @Test
    public void GameInProgressSavedToPreferencesAndRestoredEqual() {
        // Seed 11 fixes the deal and every AI choice, so each run plays the same game.
        Random rnd = new Random(11);
        GameState gs = BriscaTest.NewGame(3, rnd);

        // una ronda entera y parte de la siguiente
        while (!gs.gameData.IsFinished()) assertTrue(gs.DoMove(null, AIBrisca.GetAIMove(gs, 4, rnd)));
        // One full round and then ten moves of the next makes the save hold both match totals and
        // a round in progress.
        gs.NextRound(Games.BRISCA, rnd);
        for (int i = 0; i < 10; i++) assertTrue(gs.DoMove(null, AIBrisca.GetAIMove(gs, 4, rnd)));

        MapPreferences prefs = new MapPreferences();
        gs.SaveToPreferences(prefs, GameState.CODE_1PLAYER);
        // Saving also records, under lastcode, which key was written.
        assertEquals("game_mode1pl", prefs.getString("lastcode"));

        GameState restored = GameState.LoadFromPreferences(prefs, Games.BRISCA);
        assertNotNull(restored);
        assertEquals(gs.ToString(), restored.ToString());
        GameDataBrisca a = (GameDataBrisca) gs.gameData, b = (GameDataBrisca) restored.gameData;
        assertEquals(a.deck.ToString(), b.deck.ToString());
        assertEquals(a.table.ToString(), b.table.ToString());
        assertEquals(a.turnCurrent, b.turnCurrent);
        assertTrue(a.trumpCard.Equals(b.trumpCard));
        for (int p = 0; p < 3; p++) {
            assertTrue(a.players[p].hand.IsEqual(b.players[p].hand));
            assertTrue(a.players[p].cardsWon.IsEqual(b.players[p].cardsWon));
            assertEquals(((MatchDataBrisca) gs.match).players[p].pointsTotal, ((MatchDataBrisca) restored.match).players[p].pointsTotal);
        }
        assertEquals(gs.gameMode, restored.gameMode);
        assertEquals(gs.IsHumanTurn(), restored.IsHumanTurn());
        assertEquals(1, restored.match.GetRoundsFinished());

        // Overwriting the key named by lastcode with text that is not a saved game must make
        // loading return null rather than throw.
        prefs.putString("game_mode1pl", "garbage");
        assertNull(GameState.LoadFromPreferences(prefs, Games.BRISCA));
    }
}
