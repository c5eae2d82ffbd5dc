package com.lorvera.projects.wordsfind;

import java.util.ArrayList;

// Un nivel en juego: las palabras están escondidas en el tablero, en filas (de izquierda a derecha) o columnas (de arriba abajo);
// se marca una tocando su primera y su última letra, en cualquier orden
public class WordsFind {
    public static final int RESULT_NO_WORD = 0;
    public static final int RESULT_WORD = 1;
    public static final int RESULT_REPEATED = 2;

    public final Levels.LevelData data;
    public final ArrayList<String> found = new ArrayList<>();
    private final boolean[][] foundCells;

    public WordsFind(Levels.LevelData data) {
        this.data = data;
        foundCells = new boolean[data.size][data.size];
    }

    /** Las letras de (r1,c1) a (r2,c2), en la misma fila o columna; null si no lo están */
    public String Read(int r1, int c1, int r2, int c2) {
        if (r1 != r2 && c1 != c2) return null;
        StringBuilder sb = new StringBuilder();
        for (int r = Math.min(r1, r2); r <= Math.max(r1, r2); r++)
            for (int c = Math.min(c1, c2); c <= Math.max(c1, c2); c++) sb.append(data.grid[r][c]);
        return sb.toString();
    }

    public int Try(int r1, int c1, int r2, int c2) {
        String word = Read(r1, c1, r2, c2);
        if (word == null) return RESULT_NO_WORD;
        for (String w : data.words)
            if (w.equals(word)) {
                if (found.contains(w)) return RESULT_REPEATED;
                found.add(w);
                for (int r = Math.min(r1, r2); r <= Math.max(r1, r2); r++)
                    for (int c = Math.min(c1, c2); c <= Math.max(c1, c2); c++) foundCells[r][c] = true;
                return RESULT_WORD;
            }
        return RESULT_NO_WORD;
    }

    public boolean IsCellFound(int r, int c) {
        return foundCells[r][c];
    }

    public boolean IsFinished() {
        return found.size() == data.words.length;
    }
}
