/*
 * Supplies word lists for word-search games from per-language text files. Each file is parsed once
 * per language code and cached. Each line is "key|values": keys P and Q keep the rest of the line
 * as one entry, and other keys split a comma list into upper-cased words. GetWords picks a pool by
 * mode and category, sorts it, shuffles it with the game's seed and appends up to the needed count
 * to out.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

// Palabras de las sopas de letras (words/wordsearch_<idioma>.txt; si falta el idioma, ingles)
public class Texts {
    private static final String[] LANG_CODES = {"en", "en", "es", "pt", "tr"};
    private static final String LETTERS = "ABCDEFGHIJKLMNOPRSTUW";

    private final HashMap<String, HashMap<String, ArrayList<String>>> cache = new HashMap<>();

    public Texts() {
    }

    private HashMap<String, ArrayList<String>> Load(int language) {
        // Language numbers outside the array fall back to index 0.
        String code = LANG_CODES[language >= 0 && language < LANG_CODES.length ? language : 0];
        HashMap<String, ArrayList<String>> data = cache.get(code);
        if (data != null) return data;
        FileHandle fh = Gdx.files.internal("words/wordsearch_" + code + ".txt");
        if (!fh.exists()) fh = Gdx.files.internal("words/wordsearch_en.txt");
        data = new HashMap<>();
        // Splits on runs of CR/LF, so blank lines produce no entries.
        for (String line : fh.readString("UTF-8").split("[\r\n]+")) {
            int p = line.indexOf('|');
            // Skips comment lines, lines without a bar, and lines with an empty key (p ≤ 0).
            if (line.startsWith("#") || p <= 0) continue;
            String key = line.substring(0, p);
            if (!data.containsKey(key)) data.put(key, new ArrayList<String>());
            if (key.equals("P") || key.equals("Q")) data.get(key).add(line.substring(p + 1).trim());
            else for (String w : line.substring(p + 1).split(","))
                if (!w.trim().isEmpty()) data.get(key).add(w.trim().toUpperCase());
        }
        cache.put(code, data);
        return data;
    }

    /** Añade a out las palabras de la partida: siempre las mismas para la misma semilla */
    public void GetWords(AppGlobal appGlobal, WordSearchParameters p, ArrayList<CharSequence> out) {
        HashMap<String, ArrayList<String>> data = Load(p.language);
        // Seed 0 means unset. A value from 10000 to 99999 is chosen and written back into p, so
        // later calls give the same words.
        if (p.random_seed_words == 0) p.random_seed_words = new Random().nextInt(90000) + 10000;
        Random rnd = new Random(p.random_seed_words);
        int maxLen = Math.max(p.sizex, p.sizey);
        ArrayList<String> pool = new ArrayList<>();
        if (p.mode == WordSearchParameters.MODE_PHRASES) {
            // A phrase is kept when its longest @-marked word fits the grid.
            for (String s : data.get("P")) if (MaxTarget(s) <= maxLen) pool.add(s);
        } else if (p.mode == WordSearchParameters.MODE_QUESTIONS) {
            // The answer follows the first '@'; for "What?@CAT", 9 − 5 − 1 = 3 letters.
            for (String s : data.get("Q")) if (s.length() - s.indexOf('@') - 1 <= maxLen) pool.add(s);
        } else if (p.mode == WordSearchParameters.MODE_NUMBERS) {
            // Adds 60 numbers from 100 up to 10^min(maxLen, 7) − 1; for example, maxLen 3 gives
            // 100–999.
            for (int i = 0; i < 60; i++) pool.add(String.valueOf(100 + rnd.nextInt((int) Math.pow(10, Math.min(maxLen, 7)) - 100)));
        } else {
            int category = p.category;
            if (category == WordSearchParameters.CAT_LEVELS) category = LevelCategory(p.gamecode);
            // 92/93: la letra sale de la semilla de la rejilla, que no cambia al pedir mas palabras
            char letter = LETTERS.charAt(new Random(p.random_seed_grid).nextInt(LETTERS.length()));
            for (int c = 1; c <= 12; c++) {
                ArrayList<String> list = data.get(String.valueOf(c));
                if (list == null) continue;
                boolean take = category == c || category == WordSearchParameters.CAT_ALL
                        || category == WordSearchParameters.CAT_WORD_REPEAT
                        || category == WordSearchParameters.CAT_LETTER_STARTS || category == WordSearchParameters.CAT_LETTER_CONTAINS
                        || (category == WordSearchParameters.CAT_VARIOUS && c % 3 == p.random_seed_words % 3);
                if (!take) continue;
                for (String w : list) {
                    // Only words of 3 letters up to the longest grid side are kept.
                    if (w.length() < 3 || w.length() > maxLen) continue;
                    if (category == WordSearchParameters.CAT_LETTER_STARTS && w.charAt(0) != letter) continue;
                    if (category == WordSearchParameters.CAT_LETTER_CONTAINS && w.indexOf(letter) < 0) continue;
                    // Skips words already taken from another category or already present in out.
                    if (!pool.contains(w) && !out.contains(w)) pool.add(w);
                }
            }
        }
        // Sorting first makes the shuffled order depend only on the seed, not on the order in
        // which words were added.
        Collections.sort(pool);
        Collections.shuffle(pool, rnd);
        // A numwords of 1000 or more takes the whole pool; otherwise the remaining count is taken,
        // never below zero.
        int count = p.numwords >= 1000 ? pool.size() : Math.min(pool.size(), Math.max(0, p.numwords - out.size()));
        out.addAll(pool.subList(0, count));
    }

    private static int MaxTarget(String phrase) {
        int max = 0;
        for (String w : phrase.split("\\s"))
            if (w.startsWith("@")) max = Math.max(max, w.replaceAll("[^\\p{L}]", "").length());
        return max;
    }

    /** Categoria de palabras de un nivel de aventura, del codigo WDSl_<id>_<mundo>_<categoria> */
    static int LevelCategory(String gamecode) {
        // Parses the text after the last underscore, so "WDSl_5_2_7" gives 7. Any failure,
        // including a null code, returns CAT_ALL.
        try {
            return Integer.parseInt(gamecode.substring(gamecode.lastIndexOf('_') + 1));
        } catch (Exception e) {
            return WordSearchParameters.CAT_ALL;
        }
    }
}
