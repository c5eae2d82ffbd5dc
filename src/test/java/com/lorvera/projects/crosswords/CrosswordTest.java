/*
 * Checks the crossword generator against the shipped word list. Placed words must match the
 * solution grid, every word after the first must cross another, and placed words must be the only
 * letter runs in rows and columns. Equal seeds must give equal grids, and answers are judged word
 * by word. Each Crossword is built from CrosswordParameters and the list loaded once for all
 * tests.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class CrosswordTest {
    /**
     * The path is relative to the working directory, so the tests must run from the module root.
     */
    private static final ArrayList<Crossword.Word> WORDS = Crossword.LoadWords(new FileHandle("src/main/assets/words/crosswords.txt"));

    private static Crossword New(int size, int seed) {
        CrosswordParameters p = new CrosswordParameters();
        p.sizex = p.sizey = size;
        p.random_seed = seed;
        return new Crossword(p, WORDS);
    }

    // cada tira de 2 o mas letras seguidas, en filas y columnas, es una palabra colocada
    private static void AssertRunsAreWords(Crossword c, boolean horizontal) {
        // For rows, n counts rows and m the cells along one; for columns the roles swap, since
        // solution is indexed [y][x].
        int n = horizontal ? c.sizey : c.sizex, m = horizontal ? c.sizex : c.sizey;
        for (int a = 0; a < n; a++) {
            StringBuilder run = new StringBuilder();
            // Stepping one past the end feeds a 0, the empty-cell value, so a run that touches the
            // edge is flushed like any other.
            for (int b = 0; b <= m; b++) {
                char ch = b < m ? (horizontal ? c.solution[a][b] : c.solution[b][a]) : 0;
                if (ch != 0) {
                    run.append(ch);
                    continue;
                }
                // Single letters are only crossings. A run of two or more must be a placed word in
                // the same direction that starts at b minus the run's length.
                if (run.length() >= 2) {
                    boolean found = false;
                    for (Crossword.Word w : c.words) {
                        int start = b - run.length();
                        found |= w.horizontal == horizontal && w.word.contentEquals(run)
                                && (horizontal ? w.x == start && w.y == a : w.y == start && w.x == a);
                    }
                    assertTrue("stray run " + run, found);
                }
                run.setLength(0);
            }
        }
    }

    @Test
    public void GeneratedGridPlacesEveryWordWithCrossingsThatAgree() {
        // Five sizes times twenty seeds gives 100 grids.
        for (int size : new int[]{5, 7, 9, 11, 13})
            for (int seed = 1; seed <= 20; seed++) {
                Crossword c = New(size, seed);
                assertTrue(c.words.size() >= 3);
                for (int i = 0; i < c.words.size(); i++) {
                    Crossword.Word w = c.words.get(i);
                    int crossings = 0;
                    for (int k = 0; k < w.word.length(); k++) {
                        // CellX and CellY give the cell of the k-th letter; every other word
                        // containing that cell adds one crossing.
                        assertEquals(w.word.charAt(k), c.solution[w.CellY(k)][w.CellX(k)]);
                        for (Crossword.Word o : c.words)
                            if (o != w && o.Contains(w.CellX(k), w.CellY(k))) crossings++;
                    }
                    // Only the first word may stand alone.
                    assertTrue(w.word + " crosses nothing", i == 0 || crossings > 0);
                    assertTrue(w.number > 0);
                }
                AssertRunsAreWords(c, true);
                AssertRunsAreWords(c, false);
            }
    }

    @Test
    public void SameSeedSameGrid() {
        Crossword a = New(13, 20261211 + 11000000), b = New(13, 20261211 + 11000000);
        assertEquals(a.words.size(), b.words.size());
        for (int y = 0; y < 13; y++) assertArrayEquals(a.solution[y], b.solution[y]);
    }

    @Test
    public void WrongAnswerIsNotTheEnd() {
        Crossword c = New(9, 5);
        for (Crossword.Word w : c.words) c.SetAnswer(w, w.word);
        assertTrue(c.IsSolved());
        Crossword.Word last = c.words.get(c.words.size() - 1);
        // Setting the last letter to Z, or to A when the word already ends in Z, always gives a
        // wrong answer of the same length.
        c.SetAnswer(last, last.word.substring(0, last.word.length() - 1) + (last.word.endsWith("Z") ? "A" : "Z"));
        assertFalse(c.IsSolved());
        assertFalse(c.IsWordRight(last));
        // A blank answer must not count as right either.
        c.SetAnswer(last, " ");
        assertFalse(c.IsWordRight(last));
    }
}
