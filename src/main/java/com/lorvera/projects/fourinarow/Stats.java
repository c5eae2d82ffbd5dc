/*
 * Keeps won, lost and tie counts for one key in preferences, as "stats_<key>_won", "_lost" and
 * "_tie". Load reads them into the public fields and returns their sum. AddFinished reloads before
 * adding, so it always counts from the stored values, then writes all three back and flushes.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.Preferences;

// Partidas ganadas, perdidas y empatadas (por nivel del ordenador: clave "ia<nivel>")
public class Stats {
    private final Preferences prefs;
    private final String key;
    /**
     * Valid only after Load or AddFinished; until then they are 0.
     */
    public int totalWon, totalLost, totalTie;

    public Stats(AppGlobal appGlobal, String key) {
        this.prefs = appGlobal.GetPreferences();
        this.key = "stats_" + key;
    }

    public int Load() {
        totalWon = prefs.getInteger(key + "_won", 0);
        totalLost = prefs.getInteger(key + "_lost", 0);
        totalTie = prefs.getInteger(key + "_tie", 0);
        return GetTotalFinished();
    }

    public int GetTotalFinished() {
        return totalWon + totalLost + totalTie;
    }

    // finished: 1 gana el jugador, 2 el ordenador, 3 empate
    public void AddFinished(int finished) {
        Load();
        if (finished == 1) totalWon++;
        else if (finished == 2) totalLost++;
        else totalTie++;
        prefs.putInteger(key + "_won", totalWon).putInteger(key + "_lost", totalLost).putInteger(key + "_tie", totalTie).flush();
    }
}
