/*
 * Keeps the player's lifetime totals: finished games by kind, cells found, and per-level finish
 * counts and seconds played. The counters are stored as one checksummed, '|'-separated string in
 * the "stats" preference. Load reads it back and returns a status code, and Save writes it.
 * SaveFinishGame runs the full load, update and save cycle when a game ends.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

public class Stats {

    public int totalFinished;
    public int totalFinishedCOTD;
    public int cellsFound;
    public int totalfinishedLevel[];
    public int secondsPlayedLevel[];
    private final AppGlobal appGlobal;

    /**
     * Written first on save; Load rejects any other version.
     */
    static private final int DATA_VER = 1;
    static private final int NUM_INTS = 3;
    /**
     * Size of both per-level arrays and the upper bound for the level clamp in SaveFinishGame.
     */
    static private final int NUM_LEVELS = 5;


    public int TotalSecondsPlayed() {
        int n= 0;
        for(int i=0;i<secondsPlayedLevel.length;i++) {
            n += secondsPlayedLevel[i];
        }
        return n;
    }

    public Stats(AppGlobal appGlobal) {
        clear();
        this.appGlobal = appGlobal;
    }

    /**
     * Returns 0 when loaded or when nothing is stored, -99 on a bad checksum, -1 on a version
     * mismatch and -2 on a parse error; in each failure case the counters end up cleared.
     */
    public int Load() {
        clear();
        String value = appGlobal.GetPreferences().getString("stats", "");

        if (TextUtils.isEmpty(value)) {
            return 0; //no hay nada
        } else {
            // check_checksum gives back the payload without its checksum, or null when the
            // checksum does not match.
            value = TextUtils.check_checksum(value);

            if (value == null) {
                return -99; //tiene el checksum mal
            }

            String[] data = TextUtils.split(value, '|', 14);
            if (data != null) {
                try {
                    int i=0;
                    // Fields are read in the order Save writes them: version, the three totals,
                    // the five level counts, then the five level seconds.
                    if (Integer.parseInt(data[i++]) == DATA_VER) {   //version
                        totalFinished = Integer.parseInt(data[i++]);
                        totalFinishedCOTD = Integer.parseInt(data[i++]);
                        cellsFound = Integer.parseInt(data[i++]);
                        for(int ie=0;ie<totalfinishedLevel.length;ie++) {
                            totalfinishedLevel[ie] = Integer.parseInt(data[i++]);
                        }
                        for(int ie=0;ie<secondsPlayedLevel.length;ie++) {
                            secondsPlayedLevel[ie] = Integer.parseInt(data[i++]);
                        }
                        return 0;
                    } else {
                        return -1; //mala version
                    }
                } catch (Exception e) {
                    // Parsing may have filled some fields before failing, so everything is reset
                    // rather than left half-loaded.
                    clear();
                    return -2; //mal formado
                }
            } else {
                return 0;
            }
        }
    }

    public void Save() {
        StringBuilder sb = new StringBuilder();
        // Every field, including the last, is followed by '|'.
        sb.append(DATA_VER).append('|').append(totalFinished).append('|').append(totalFinishedCOTD).append('|').append(cellsFound).append('|');
        for(int ie=0;ie<totalfinishedLevel.length;ie++) {
            sb.append(totalfinishedLevel[ie]).append('|');
        }
        for(int ie=0;ie<secondsPlayedLevel.length;ie++) {
            sb.append(secondsPlayedLevel[ie]).append('|');
        }
        String value = TextUtils.add_checksum(sb.toString());
        Preferences pref = appGlobal.GetPreferences();
        pref.putString("stats", value);
        pref.flush();
    }

    public static int SaveFinishGame(AppGlobal appGlobal, GameState gameState) {
        // A missing state or missing board data saves nothing.
        if (gameState == null || gameState.wordSearchData == null) {
        } else {
            Stats stats = new Stats(appGlobal);
            // Any load failure starts the counts from zero, so stats that cannot be read are
            // overwritten on this save.
            if (stats.Load() != 0) stats.clear();

            // Mode 2 counts in totalFinished and mode 3 in totalFinishedCOTD; other modes add to
            // neither but still update the level and cell totals.
            if (gameState.gameMode == 2) {
                stats.totalFinished++;
            } else if (gameState.gameMode == 3) {
                stats.totalFinishedCOTD++;
            }
            // Params levels are treated as 1-based and clamped to 0..4; level 1 maps to slot 0,
            // while level 0 or 7 map to slots 0 and 4.
            int level = Math.max(0, Math.min(NUM_LEVELS - 1, gameState.wordSearchData.params.level - 1));
            stats.totalfinishedLevel[level]++;
            stats.secondsPlayedLevel[level] += gameState.GetSecsPlayedInt();
            // Adds the length of every word on the board, so cellsFound counts shared cells once
            // per word.
            for (WordSearchData.WordPos wordPos : gameState.wordSearchData.words) stats.cellsFound += wordPos.len;
            stats.Save();

            appGlobal.ExecuteOption(7);
            appGlobal.ExecuteOption(7);
            appGlobal.ExecuteOption(7);

        }
        // The result is 0 on every path.
        return 0;
    }

    private void clear() {
        this.totalFinished = 0;
        this.totalFinishedCOTD = 0;
        this.cellsFound = 0;
        // New arrays are made, not zeroed in place, so each clear starts with fresh
        // NUM_LEVELS-sized arrays.
        this.totalfinishedLevel = new int[NUM_LEVELS];
        this.secondsPlayedLevel = new int[NUM_LEVELS];
    }

    public int TotalFinished() {
        return this.totalFinished + this.totalFinishedCOTD;
    }
}
