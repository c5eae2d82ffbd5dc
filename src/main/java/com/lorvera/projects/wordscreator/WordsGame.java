/*
 * Runs one level of a crossword-style word game. The constructor reads the board's words (slots)
 * from the letter grid and builds a shuffled letter wheel from the level's words and extra words.
 * Try matches a guess against the slots, then against the extra words, and records each find.
 * IsCellShown, GetWordsFound and IsFinished read the slots' found flags, so their answers change
 * as Try is called.
 */
package com.lorvera.projects.wordscreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

// Un nivel en juego: las palabras del tablero (sus casillas), las letras de la rueda y las palabras ocultas (extra)
public class WordsGame {
    public static final int RESULT_NO_WORD = 0;
    public static final int RESULT_WORD = 1;
    public static final int RESULT_HIDDEN = 2;
    public static final int RESULT_REPEATED = 3;

    /**
     * One board word with its start cell and direction; found is set by Try and nothing in this
     * class clears it.
     */
    public static class Slot {
        public final String word;
        public final int row, col;
        public final boolean horizontal;
        public boolean found = false;

        Slot(String word, int row, int col, boolean horizontal) {
            this.word = word;
            this.row = row;
            this.col = col;
            this.horizontal = horizontal;
        }
    }

    public final Levels.LevelData data;
    public final ArrayList<Slot> slots = new ArrayList<>();
    public final ArrayList<String> hiddensFound = new ArrayList<>();
    public final char[] letters;

    public WordsGame(Levels.LevelData data) {
        this.data = data;
        // cada tira de 2 o más letras del tablero, en filas y columnas, es una palabra
        for (int r = 0; r < data.size; r++)
            for (int c = 0; c < data.size; c++) {
                // A slot starts at a letter with no letter before it and a letter after it, so
                // lone letters never form words. IsLetter treats cells off the grid as blanks, so
                // the edge checks at c - 1 and r - 1 work.
                if (IsLetter(r, c) && !IsLetter(r, c - 1) && IsLetter(r, c + 1)) slots.add(new Slot(Read(r, c, true), r, c, true));
                if (IsLetter(r, c) && !IsLetter(r - 1, c) && IsLetter(r + 1, c)) slots.add(new Slot(Read(r, c, false), r, c, false));
            }
        // la rueda: cada letra tantas veces como la pida la palabra que más la usa
        HashMap<Character, Integer> counts = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (String w : data.words) AddLetters(w, counts, sb);
        for (String w : data.extra_words) AddLetters(w, counts, sb);
        letters = sb.toString().toCharArray();
        // The seed depends only on the level, so a level always shows the same wheel order; pack
        // 2, level 3, sublevel 4 gives seed 20304.
        Random random = new Random(data.pack * 10000L + data.level * 100L + data.sublevel);
        // A Fisher–Yates shuffle: each position swaps with a random index at or below it.
        for (int i = letters.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char t = letters[i];
            letters[i] = letters[j];
            letters[j] = t;
        }
    }

    /**
     * Appends a letter only when this word uses it more times than any earlier word. For example,
     * "LEVEL" adds L, E, V, E, L; a later "SEES" then adds only S and S.
     */
    private static void AddLetters(String word, HashMap<Character, Integer> counts, StringBuilder sb) {
        HashMap<Character, Integer> here = new HashMap<>();
        for (char ch : word.toCharArray()) {
            here.merge(ch, 1, Integer::sum);
            if (here.get(ch) > counts.getOrDefault(ch, 0)) {
                counts.put(ch, here.get(ch));
                sb.append(ch);
            }
        }
    }

    public boolean IsLetter(int r, int c) {
        // Any non-letter character in the grid counts as a blank, just as cells off the grid do.
        return r >= 0 && c >= 0 && r < data.size && c < data.size && Character.isLetter(data.grid[r][c]);
    }

    private String Read(int r, int c, boolean horizontal) {
        StringBuilder sb = new StringBuilder();
        while (IsLetter(r, c)) {
            sb.append(data.grid[r][c]);
            if (horizontal) c++;
            else r++;
        }
        return sb.toString();
    }

    /** Una palabra hecha con las letras: llena su sitio del tablero, o cuenta como oculta, o no vale */
    public int Try(String word) {
        // Only the guess is upper-cased; slot words and extra words are compared exactly as they
        // are stored.
        word = word.toUpperCase();
        boolean repeated = false;
        // When several slots hold the same word, the first unfound one is filled. A guess counts
        // as repeated only if every matching slot is already found.
        for (Slot slot : slots)
            if (slot.word.equals(word)) {
                if (!slot.found) {
                    slot.found = true;
                    return RESULT_WORD;
                }
                repeated = true;
            }
        // Guesses already found return before the extra words are checked, so a hidden word is
        // never added twice.
        if (repeated || hiddensFound.contains(word)) return RESULT_REPEATED;
        for (String extra : data.extra_words)
            if (extra.equals(word)) {
                hiddensFound.add(word);
                return RESULT_HIDDEN;
            }
        return RESULT_NO_WORD;
    }

    /** La casilla se ve cuando alguna palabra encontrada pasa por ella */
    public boolean IsCellShown(int r, int c) {
        for (Slot slot : slots) {
            if (!slot.found) continue;
            // k is the cell's offset along the slot. For example, a horizontal "CAT" at (2,1)
            // shows cell (2,3), where k = 2, but not cell (2,4), where k = 3.
            int k = slot.horizontal ? c - slot.col : r - slot.row;
            if ((slot.horizontal ? r == slot.row : c == slot.col) && k >= 0 && k < slot.word.length()) return true;
        }
        return false;
    }

    public int GetWordsFound() {
        int n = 0;
        for (Slot slot : slots) if (slot.found) n++;
        return n;
    }

    public boolean IsFinished() {
        // Hidden words do not count toward finishing; a grid with no slots reports finished at
        // once.
        return GetWordsFound() == slots.size();
    }
}
