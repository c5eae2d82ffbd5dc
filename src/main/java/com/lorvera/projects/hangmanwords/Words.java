/*
 * Reads the internal word file once, in the constructor, into a map from category name to word
 * array, and hands out random uppercase words. Lines that don't split into exactly two
 * pipe-separated parts are skipped, and a later line for the same category replaces an earlier
 * one.
 */
package com.lorvera.projects.hangmanwords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Random;

// Listas de palabras por categoría: words/hangman.txt, una línea "categoría|palabra,palabra,..."
public class Words {
    private final HashMap<String, String[]> words = new HashMap<>();

    public Words() {
        for (String line : Gdx.files.internal("words/hangman.txt").readString("UTF-8").split("\n")) {
            String[] parts = TextUtils.split(line.trim(), TextUtils.SEPARATOR_PIPE);
            if (parts.length == 2)
                words.put(parts[0], TextUtils.split(parts[1], TextUtils.SEPARATOR_COMMA));
        }
    }

    public String GetRandomWord(int category, Random random) {
        // The category number is turned into its name through Categories; a missing or empty list
        // falls back to the animals list. toUpperCase uses the default locale.
        String[] list = words.get(Categories.GetName(category));
        if (list == null || list.length == 0) list = words.get(Categories.GetName(Categories.CAT_animals));
        return list[random.nextInt(list.length)].toUpperCase();
    }
}
