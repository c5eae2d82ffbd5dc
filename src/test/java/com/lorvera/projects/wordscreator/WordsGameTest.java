/*
 * Unit tests for Levels.LevelData.fromString and WordsGame on one fixed level. The tests check the
 * parsed size, grid, slots, extra words and wheel letters. They also check how Try answers a grid
 * word, a repeat, a non-word and an extra word, and when the level counts as finished.
 */
package com.lorvera.projects.wordscreator;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class WordsGameTest {
    // the first level of levels/wordscreator_en.txt
    private static final String LEVEL = "6|1|1.1.1|DEWY,WED,DEW|.......W.D...E.E...DEWY.............|DYE,YEW";

    private static WordsGame Game() {
        Levels.LevelData data = new Levels.LevelData(GameConfig.LANGUAGE_EN, 1, 1, 1);
        // fromString returns 0 when it succeeds.
        assertEquals(0, data.fromString(LEVEL));
        assertFalse(data.IsEmpty());
        return new WordsGame(data);
    }

    @Test
    public void ALevelStringParsesIntoItsGrid() {
        WordsGame game = Game();
        assertEquals(6, game.data.size);
        assertEquals('W', game.data.grid[1][1]);
        // Index 22 is row 3, column 4, the Y of DEWY.
        assertEquals('Y', game.data.grid[3][4]);
        String[] slots = game.slots.stream().map(s -> s.word).sorted().toArray(String[]::new);
        assertArrayEquals(new String[]{"DEW", "DEWY", "WED"}, slots);
        assertArrayEquals(new String[]{"DYE", "YEW"}, game.data.extra_words);
        char[] letters = game.letters.clone();
        Arrays.sort(letters);
        // The wheel holds the letters D, E, W and Y, in some order.
        assertEquals("DEWY", new String(letters));
        // fromString returns -1 for a malformed level string such as this one.
        assertEquals(-1, new Levels.LevelData(1, 1, 1, 1).fromString("3|1|Bad|ABC|SHORT|"));
    }

    @Test
    public void AWordFillsItsCellsAndANonWordIsRefused() {
        WordsGame game = Game();
        assertFalse(game.IsCellShown(1, 3));
        // Lower-case input is accepted, and it shows the three cells of DEW in column 3.
        assertEquals(WordsGame.RESULT_WORD, game.Try("dew"));
        for (int r = 1; r <= 3; r++) assertTrue(game.IsCellShown(r, 3));
        // (1,1) is the W of WED, which has not been found yet.
        assertFalse(game.IsCellShown(1, 1));
        assertEquals(WordsGame.RESULT_REPEATED, game.Try("DEW"));
        assertEquals(WordsGame.RESULT_NO_WORD, game.Try("WYD"));
        // YEW is one of the extra words: it returns RESULT_HIDDEN and is not counted by
        // GetWordsFound.
        assertEquals(WordsGame.RESULT_HIDDEN, game.Try("YEW"));
        assertEquals(WordsGame.RESULT_REPEATED, game.Try("YEW"));
        assertEquals(1, game.GetWordsFound());
        assertFalse(game.IsFinished());
        game.Try("WED");
        game.Try("DEWY");
        assertTrue(game.IsFinished());
    }
}
