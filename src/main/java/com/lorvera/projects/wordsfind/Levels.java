/*
 * Loads the level file once and turns one line of it into a LevelData holding the board side, the
 * word list and a square letter grid cut row by row. GetLevelsCount and GetLevelData both go
 * through Lines, so the file is read only on first use.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;

// Niveles de levels/wordsfind_en.txt, uno por línea: lado|PALABRA,PALABRA,...|letras del tablero fila a fila (todos los idiomas usan la inglesa)
public class Levels {
    private static String[] levelLines = null;

    public static class LevelData {
        public final int level, size;
        public final String[] words;
        public final char[][] grid;

        public LevelData(int level, String line) {
            // trim also drops the carriage return left at the end of a line when the file uses
            // CRLF line ends.
            String[] parts = line.trim().split("\\|");
            this.level = level;
            size = Integer.parseInt(parts[0]);
            words = parts[1].split(",");
            grid = new char[size][size];
            for (int r = 0; r < size; r++)
                grid[r] = parts[2].substring(r * size, (r + 1) * size).toCharArray();
        }
    }

    private static synchronized String[] Lines() {
        if (levelLines == null)
            levelLines = Gdx.files.internal("levels/wordsfind_en.txt").readString("UTF-8").trim().split("\n");
        return levelLines;
    }

    public static int GetLevelsCount() {
        return Lines().length;
    }

    /** Nivel 1..GetLevelsCount() */
    public static LevelData GetLevelData(int level) {
        // level is 1-based, so 0 or a value above GetLevelsCount throws
        // ArrayIndexOutOfBoundsException.
        return new LevelData(level, Lines()[level - 1]);
    }
}
