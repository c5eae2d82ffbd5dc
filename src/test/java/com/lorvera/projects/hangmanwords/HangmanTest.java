/*
 * Checks Hangman's guess results, its display, the loss after MAX_ERRORS misses, and the
 * two-player word check. Guess returns how many places a letter fills, 0 on a miss, and -1 when
 * the letter was already tried or the game is over.
 */
package com.lorvera.projects.hangmanwords;

import org.junit.Test;

import static org.junit.Assert.*;

public class HangmanTest {

    @Test
    public void AGuessedLetterFillsEveryPlaceItStands() {
        Hangman game = new Hangman("banana");
        assertEquals(3, game.Guess('a'));
        assertEquals("_A_A_A", game.GetShown());
        // Guesses ignore case, so 'A' repeats 'a' and costs no error.
        assertEquals(-1, game.Guess('A'));
        assertEquals(0, game.GetErrors());
        assertEquals(2, game.Guess('n'));
        assertFalse(game.IsFinished());
    }

    @Test
    public void MissesRunToALoss() {
        Hangman game = new Hangman("cat");
        for (char c : "BDEFG".toCharArray()) assertEquals(0, game.Guess(c));
        assertFalse(game.IsLost());
        assertEquals(0, game.Guess('H'));
        // The sixth miss loses, so MAX_ERRORS is 6.
        assertTrue(game.IsLost());
        assertEquals(Hangman.MAX_ERRORS, game.GetErrors());
        assertEquals(-1, game.Guess('C'));
        assertEquals("___", game.GetShown());
    }

    @Test
    public void SpacesShowAndAllLettersWin() {
        Hangman game = new Hangman("ice cream");
        // Spaces are shown as they stand and need no guess.
        assertEquals("___ _____", game.GetShown());
        for (char c : "ICERAM".toCharArray()) game.Guess(c);
        assertTrue(game.IsWon());
        assertEquals(-1, game.Guess('Z'));
    }

    @Test
    public void TwoPlayersRefusesAnEmptyOrForeignWord() {
        String keyboard = Hangman.Keyboard("en");
        assertNull(Set2PlayersScreen.CheckWord("", keyboard));
        assertNull(Set2PlayersScreen.CheckWord("   ", keyboard));
        assertNull(Set2PlayersScreen.CheckWord("r2d2", keyboard));
        // ñ is rejected with the English keyboard. With the Spanish keyboard it is accepted, and
        // the word is trimmed and uppercased.
        assertNull(Set2PlayersScreen.CheckWord("niño", keyboard));
        assertEquals("NIÑO", Set2PlayersScreen.CheckWord(" niño ", Hangman.Keyboard("es")));
    }
}
