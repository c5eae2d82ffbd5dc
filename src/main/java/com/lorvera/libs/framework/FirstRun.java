/*
 * Keeps a launch counter in preferences, and each update writes and flushes the new total at once.
 */
package com.lorvera.libs.framework;

import com.badlogic.gdx.Preferences;

public class FirstRun {
    private static final String KEY_RUNS = "firstrun_runs";

    /**
     * Reads then writes, so two calls in one launch count two runs; the count is 0 while the key
     * is absent.
     */
    public static void UpdateRunsCount(Preferences prefs) {
        prefs.putInteger(KEY_RUNS, GetRunsCount(prefs) + 1);
        prefs.flush();
    }

    public static int GetRunsCount(Preferences prefs) {
        return prefs.getInteger(KEY_RUNS, 0);
    }
}
