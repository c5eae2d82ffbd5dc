/*
 * Base for a game's statistics and achievements, all stored as long values in the app preferences
 * under keys prefixed "ach_". The static helpers read and update counters: a missing key reads as
 * 0, and every write is flushed at once. Subclasses record rounds through SaveNewRound and
 * SaveFinishedRound and build the displayed rows with the Prepare overloads.
 */
package com.lorvera.projects.cards.games;

import com.badlogic.gdx.Preferences;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;

// Estadisticas y logros guardados en las preferencias ("ach_" + clave)
public abstract class Achievements {
    private static final String PREFIX = "ach_";

    public enum Type {TITLE, STATS, STATS_WITH_PERC, ACHIEVEMENT, ACHIEVEMENT_LVL}

    // una fila de la lista: el texto es LANG_GET("ach_" + name)
    public static class Achievement {
        public final Type type;
        public final String name;
        public final long value, total;
        public final boolean done;

        /**
         * This constructor is package-private, so subclasses in other packages build rows through
         * Prepare.
         */
        Achievement(Type type, String name, long value, long total, boolean done) {
            this.type = type;
            this.name = name;
            this.value = value;
            this.total = total;
            this.done = done;
        }
    }

    protected final AppGlobal appGlobal;

    public Achievements(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public abstract void SaveNewRound(GameState gameState);

    public abstract void SaveFinishedRound(GameState gameState, boolean finishedViaUndo);

    public abstract ArrayList<Achievement> GetAll();

    public static long GetValue(Preferences prefs, String key) {
        return prefs.getLong(PREFIX + key, 0);
    }

    public static void PutValue(Preferences prefs, String key, long value) {
        prefs.putLong(PREFIX + key, value).flush();
    }

    public static void SaveDone(AppGlobal appGlobal, String key) {
        // Marks a key only once: it becomes 1 if still 0, and a value already above 0 is left
        // unchanged.
        if (GetValue(appGlobal.GetPreferences(), key) == 0) PutValue(appGlobal.GetPreferences(), key, 1);
    }

    public static void SaveAdd(AppGlobal appGlobal, String key) {
        SaveAdd(appGlobal, key, 1);
    }

    public static void SaveAdd(AppGlobal appGlobal, String key, long amount) {
        Preferences prefs = appGlobal.GetPreferences();
        // Reads, adds and writes back. A new key reads as 0, so SaveAdd(appGlobal, key) stores 1.
        PutValue(prefs, key, GetValue(prefs, key) + amount);
    }

    protected Achievement Prepare(Type type, String name) {
        long value = GetValue(appGlobal.GetPreferences(), name);
        // The row counts as done as soon as the stored value is above 0; total stays 0.
        return new Achievement(type, name, value, 0, value > 0);
    }

    protected Achievement Prepare(Type type, String name, String totalKey) {
        Preferences prefs = appGlobal.GetPreferences();
        // Total is read from a second key, and these rows are never marked done.
        return new Achievement(type, name, GetValue(prefs, name), GetValue(prefs, totalKey), false);
    }

    // logro que se consigue al llegar la estadistica statKey a threshold
    protected Achievement Prepare(Type type, String name, String statKey, long threshold) {
        // The value comes from statKey, not from name, so name serves only as the row's label key.
        // With a stored 12 and threshold 10 the row is done.
        long value = GetValue(appGlobal.GetPreferences(), statKey);
        return new Achievement(type, name, value, threshold, value >= threshold);
    }
}
