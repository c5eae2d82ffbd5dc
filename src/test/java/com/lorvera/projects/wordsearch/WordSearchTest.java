/*
 * Unit tests with no screens. NewGame builds a 10x11 English grid from eight fixed words and a
 * given seed. The tests check that each word lies along its direction, that DoMove accepts the
 * right word once and refuses others, that GameRestart clears the found words, and that
 * ToString/FromString keep a finished game. A further test checks how Trophies.Calc turns finished
 * challenge days, stored in temporary Preferences, into trophies for each month.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

public class WordSearchTest {

    static GameState NewGame(int seed) {
        WordSearchParameters p = new WordSearchParameters();
        p.mode = WordSearchParameters.MODE_WORDS;
        p.language = WordSearchParameters.LANGUAGE_EN;
        p.level = WordSearchParameters.LEVEL_3;
        p.sizex = 10;
        p.sizey = 11;
        p.numwords = 8;
        p.random_seed_grid = seed;
        ArrayList<CharSequence> words = new ArrayList<>(Arrays.asList("TIGER", "ZEBRA", "MONKEY", "RABBIT", "PANDA", "KOALA", "CAMEL", "OTTER"));
        WordSearchData data = new WordSearchData();
        // Prepare returns 0 when every word could be placed.
        assertEquals(0, data.Prepare(p, words));
        return GameState.NewGame(data, GameState.GAMEMODE_CUSTOM);
    }

    @Test
    public void PreparedGridHoldsEveryWordOnAStraightLine() {
        WordSearchData data = NewGame(1234).wordSearchData;
        assertEquals(8, data.words.size());
        for (WordSearchData.WordPos w : data.words) {
            int x = w.x1, y = w.y1;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < w.len; i++) {
                // The grid is indexed [x][y].
                sb.append(data.grid[x][y]);
                // The last letter takes no step, so x and y end on the last cell and must equal x2
                // and y2.
                if (i < w.len - 1) {
                    x += WordSearchData.DIRDELTAS[w.dir].x;
                    y += WordSearchData.DIRDELTAS[w.dir].y;
                }
            }
            assertEquals(w.word.toString(), sb.toString());
            assertEquals(w.x2, x);
            assertEquals(w.y2, y);
        }
    }

    @Test
    public void RightWordIsFoundOnceWrongOneNotAndTheEndIsRecognised() {
        GameState gameState = NewGame(99);
        WordSearchData.WordPos first = gameState.wordSearchData.words.get(0);
        String wrong = new StringBuilder(first.word).reverse().toString();
        // None of the eight words is a palindrome, so the reversed text does not match the word at
        // that start and direction, and the move is refused.
        assertFalse(gameState.DoMove(wrong, first.x1, first.y1, first.dir, first.len));
        assertTrue(gameState.DoMove(first.word.toString(), first.x1, first.y1, first.dir, first.len));
        // The same move a second time returns false, since the word is already found.
        assertFalse(gameState.DoMove(first.word.toString(), first.x1, first.y1, first.dir, first.len));
        gameState.CheckCompleted();
        // With one of the eight words found, the game is not finished.
        assertFalse(gameState.IsStateFinished());

        // GameRestart clears every found word.
        gameState.GameRestart();
        assertEquals(0, gameState.wordSearchData.CountFound());

        for (WordSearchData.WordPos w : gameState.wordSearchData.words)
            assertTrue(gameState.DoMove(w.word.toString(), w.x1, w.y1, w.dir, w.len));
        gameState.CheckCompleted();
        assertTrue(gameState.IsStateFinished());

        GameState loaded = new GameState();
        // FromString returns 0 on success, and the state it rebuilds keeps the finished flag and
        // all 8 found words.
        assertEquals(0, loaded.FromString(gameState.ToString()));
        assertTrue(loaded.IsStateFinished());
        assertEquals(8, loaded.wordSearchData.CountFound());
    }

    @Test
    public void FinishedChallengeDaysEarnTheMonthsTrophy() throws Exception {
        // The temporary file is deleted at once, so the preferences start empty at that path.
        File file = File.createTempFile("wordsearch", "prefs");
        file.delete();
        Preferences prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(file, Files.FileType.Absolute));
        for (int day = 1; day <= 20; day++) COTD.PutFinished(prefs, 20240300 + day);   // March 2024: 20 of 31
        for (int day = 1; day <= 30; day++) COTD.PutFinished(prefs, 20240400 + day);   // April 2024: whole month
        for (int day = 1; day <= 9; day++) COTD.PutFinished(prefs, 20240500 + day);    // May 2024: too few
        COTD.PutStarted(prefs, 20240510);
        // Only months that earn a trophy are listed. March, with 20 of 31 days, gets 2; April,
        // with all 30, gets 3. May is left out: 9 finished days, and the merely started day 10
        // does not count.
        ArrayList<Trophies.MonthData> months = Trophies.Calc(prefs, "cotd_", "2");
        assertEquals(2, months.size());
        assertEquals(20240301, months.get(0).date);
        assertEquals(2, months.get(0).trophy);
        assertEquals(20240401, months.get(1).date);
        assertEquals(3, months.get(1).trophy);
        // With these month lengths, 10 finished days give trophy 1, while 9 give none.
        assertEquals(1, Trophies.AssignTrophy(10, 31));
        assertEquals(0, Trophies.AssignTrophy(9, 28));
        file.delete();
    }
}
