/*
 * Reads one pack's puzzle file into a list of trimmed, non-blank lines. Each puzzle's completion
 * flag is kept in preferences under "puzzle_<pack>_<num>". If the file is missing, the pack is
 * empty and its count is 0.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;

// Los puzles de un paquete (puzzles/fourinarow_pack<N>.txt: "jugadas|columnas" por linea) y cuales estan resueltos
public class PuzzlesCurrent {
    /**
     * PuzzlesScreen lists packs numbered 1 to PACKS.
     */
    public static final int PACKS = 5;

    public static class Progress {
        int puzzles_completed;
        int puzzles_count;
    }

    private final Preferences prefs;
    private final int pack;
    private final ArrayList<String> puzzles = new ArrayList<>();

    public PuzzlesCurrent(AppGlobal appGlobal, int pack) {
        this.prefs = appGlobal.GetPreferences();
        this.pack = pack;
        FileHandle h = Gdx.files.internal("puzzles/fourinarow_pack" + pack + ".txt");
        // Lines are split on "\n"; trim also drops a trailing "\r" left by CRLF files.
        if (h.exists())
            for (String line : h.readString("UTF-8").split("\n"))
                if (!TextUtils.isEmpty(line.trim())) puzzles.add(line.trim());
    }

    public int GetCount() {
        return puzzles.size();
    }

    // num: 1..GetCount()
    public String GetPuzzle(int num) {
        // num 0, or any num above the count, throws IndexOutOfBoundsException from the list.
        return puzzles.get(num - 1);
    }

    public boolean IsCompleted(int num) {
        return prefs.getBoolean("puzzle_" + pack + "_" + num, false);
    }

    public void SetCompleted(int num) {
        // Flushed at once so the flag survives closing the app.
        prefs.putBoolean("puzzle_" + pack + "_" + num, true).flush();
    }

    /**
     * Only numbers 1 to the line count are checked, so stored flags beyond the file's puzzles are
     * ignored.
     */
    public Progress GetPackProgress() {
        Progress p = new Progress();
        p.puzzles_count = puzzles.size();
        for (int n = 1; n <= puzzles.size(); n++)
            if (IsCompleted(n)) p.puzzles_completed++;
        return p;
    }
}
