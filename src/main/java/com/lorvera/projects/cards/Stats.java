/*
 * Reads one AI level's old game counters from preferences under a key prefix, and sums the
 * finished ones. Nothing is read at construction, so Load must run before the totals mean
 * anything.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Preferences;

// Estadisticas antiguas por nivel de IA (prefijo "ia2".."ia5"), que los logros convierten
public class Stats {
    private final AppGlobal appGlobal;
    /**
     * Each counter's key is this prefix plus a suffix, e.g. a prefix "ia3" reads "ia3_won".
     */
    private final String prefix;
    public long totalStarted, totalWon, totalTie, totalLost;

    public Stats(AppGlobal appGlobal, String prefix) {
        this.appGlobal = appGlobal;
        this.prefix = prefix;
    }

    public void Load() {
        Preferences prefs = appGlobal.GetPreferences();
        // Keys that are missing read as 0, so a level never played gives all-zero totals.
        totalStarted = prefs.getLong(prefix + "_started", 0);
        totalWon = prefs.getLong(prefix + "_won", 0);
        totalTie = prefs.getLong(prefix + "_tie", 0);
        totalLost = prefs.getLong(prefix + "_lost", 0);
    }

    /**
     * Started games are left out of the sum; e.g. won 3, tie 1, lost 2 gives 6.
     */
    public long GetTotalFinished() {
        return totalWon + totalTie + totalLost;
    }
}
