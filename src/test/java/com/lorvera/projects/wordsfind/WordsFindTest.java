/*
 * Tests WordsFind.Try on a 3x3 board read row by row: CAT, DOG, XYZ. Try takes the row and column
 * of the start cell and of the end cell.
 */
package com.lorvera.projects.wordsfind;

import org.junit.Test;

import static org.junit.Assert.*;

public class WordsFindTest {

    @Test
    public void WordsOfTheLevelAreAcceptedOnceAndOthersRefused() {
        WordsFind game = new WordsFind(new Levels.LevelData(1, "3|CAT,DOG|CATDOGXYZ"));
        // A part of a word, a diagonal and the non-word XYZ are all refused.
        assertEquals(WordsFind.RESULT_NO_WORD, game.Try(0, 0, 0, 1));
        assertEquals(WordsFind.RESULT_NO_WORD, game.Try(0, 0, 1, 1));
        assertEquals(WordsFind.RESULT_NO_WORD, game.Try(2, 0, 2, 2));
        assertEquals(WordsFind.RESULT_WORD, game.Try(0, 0, 0, 2));
        assertTrue(game.IsCellFound(0, 1));
        assertFalse(game.IsCellFound(1, 1));
        // CAT picked backward counts as the word already found.
        assertEquals(WordsFind.RESULT_REPEATED, game.Try(0, 2, 0, 0));
        assertFalse(game.IsFinished());
        // DOG picked from right to left is accepted and finishes the board.
        assertEquals(WordsFind.RESULT_WORD, game.Try(1, 2, 1, 0));
        assertTrue(game.IsFinished());
    }
}
