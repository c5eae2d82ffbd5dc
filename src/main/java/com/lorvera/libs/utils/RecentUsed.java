/*
 * Keeps an ordered list of recently used strings, newest first, loaded from and saved to one
 * preferences key as a pipe-joined string.
 */
package com.lorvera.libs.utils;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Arrays;

// Lista de los últimos valores usados (los max más recientes), guardada en preferencias
public class RecentUsed {
    private final Preferences prefs;
    private final String key;
    private final int max;
    private final ArrayList<String> used = new ArrayList<>();

    public RecentUsed(Preferences prefs, String key, int max) {
        this.prefs = prefs;
        this.key = key;
        this.max = max;
        String s = prefs.getString(key, "");
        if (!TextUtils.isEmpty(s)) used.addAll(Arrays.asList(TextUtils.split(s, TextUtils.SEPARATOR_PIPE)));
    }

    public boolean IsUsed(String value) {
        return used.contains(value);
    }

    /**
     * Moves the value to the front, drops the oldest entries beyond max, and flushes. With max 3
     * and [a, b, c], saving b gives [b, a, c], then saving d gives [d, b, a].
     */
    public void SaveUsed(String value) {
        used.remove(value);
        used.add(0, value);
        while (used.size() > max) used.remove(used.size() - 1);
        prefs.putString(key, String.join("|", used)).flush();
    }
}
