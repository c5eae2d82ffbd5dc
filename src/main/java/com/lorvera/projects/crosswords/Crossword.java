/*
 * Builds a grid greedily: shuffled candidates are tried once each, the first centred and each
 * later one where it crosses the most letters, until the density target is met or candidates run
 * out; start cells are then numbered in reading order. solution stays fixed after construction,
 * while typed is filled by SetAnswer and checked by IsWordRight and IsSolved. Crossing cells are
 * shared, so answering one word also changes letters of the words it crosses.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

// Crucigrama: palabras con su pista en una rejilla, cruzandose en letras iguales; las respuestas escritas en typed
public class Crossword {

    /**
     * A placed word runs from its start cell (x, y) rightward when horizontal, else downward;
     * number stays 0 until Number runs.
     */
    public static class Word {
        public final String word, clue;
        public int x, y, number;
        public boolean horizontal;

        public Word(String word, String clue) {
            this.word = word;
            this.clue = clue;
        }

        /**
         * Maps letter index i to its cell; e.g. a horizontal word at (2, 1) puts i = 3 at (5, 1).
         */
        public int CellX(int i) {
            return horizontal ? x + i : x;
        }

        public int CellY(int i) {
            return horizontal ? y : y + i;
        }

        public boolean Contains(int cx, int cy) {
            return horizontal ? cy == y && cx >= x && cx < x + word.length() : cx == x && cy >= y && cy < y + word.length();
        }
    }

    public final int sizex, sizey;
    public final char[][] solution; // [y][x], 0 = casilla negra
    public final char[][] typed;
    public final ArrayList<Word> words = new ArrayList<>();
    /**
     * Mark cells covered by a horizontal or vertical word, so a cell may be crossed but never
     * shared by two words of one direction.
     */
    private final boolean[][] usedH, usedV;

    /** Lineas "PALABRA|pista" */
    public static ArrayList<Word> LoadWords(FileHandle file) {
        ArrayList<Word> list = new ArrayList<>();
        for (String line : file.readString("UTF-8").split("\n")) {
            // Splits at the first '|' only; lines without it or with a one-letter word are
            // skipped.
            String[] parts = line.trim().split("\\|", 2);
            if (parts.length == 2 && parts[0].length() >= 2) list.add(new Word(parts[0].trim().toUpperCase(), parts[1].trim()));
        }
        return list;
    }

    public Crossword(CrosswordParameters parameters, List<Word> dictionary) {
        sizex = parameters.sizex;
        sizey = parameters.sizey;
        solution = new char[sizey][sizex];
        typed = new char[sizey][sizex];
        usedH = new boolean[sizey][sizex];
        usedV = new boolean[sizey][sizex];
        // Seed 0 means unseeded; otherwise equal seed, sizes, density and dictionary repeat the
        // same grid.
        Random random = parameters.random_seed != 0 ? new Random(parameters.random_seed) : new Random();

        ArrayList<Word> candidates = new ArrayList<>();
        // Words longer than both sides fit in neither direction and are dropped.
        for (Word w : dictionary)
            if (w.word.length() <= Math.max(sizex, sizey)) candidates.add(w);
        Collections.shuffle(candidates, random);

        // hasta llenar la parte de las casillas que marca la densidad
        int cellsTarget = sizex * sizey * (2 + Math.max(1, parameters.density)) / 10;
        int cells = 0;
        for (Word w : candidates) {
            // cellsTarget uses integer math with density below 1 counted as 1; e.g. 5x5 at density
            // 2 gives 25 * 4 / 10 = 10 cells.
            if (cells >= cellsTarget) break;
            // A candidate that cannot cross the grid yet is skipped for good, so generation may
            // stop below the target.
            Word placed = words.isEmpty() ? PlaceFirst(w) : PlaceCrossing(w);
            if (placed != null) cells += Put(placed);
        }
        Number();
    }

    private Word PlaceFirst(Word w) {
        Word p = new Word(w.word, w.clue);
        // Horizontal if it fits the width, else vertical, which then fits because of the length
        // filter.
        p.horizontal = w.word.length() <= sizex;
        p.x = p.horizontal ? (sizex - w.word.length()) / 2 : sizex / 2;
        p.y = p.horizontal ? sizey / 2 : (sizey - w.word.length()) / 2;
        return p;
    }

    // la colocacion con mas cruces, o null
    private Word PlaceCrossing(Word w) {
        Word best = null;
        int bestCrossings = 0;
        for (int y = 0; y < sizey; y++)
            for (int x = 0; x < sizex; x++)
                for (int i = 0; i < w.word.length(); i++) {
                    // Anchors letter i on each matching cell in both directions; only strictly
                    // more crossings win, so ties keep the first found and zero crossings yield
                    // null.
                    if (solution[y][x] != w.word.charAt(i)) continue;
                    for (int d = 0; d < 2; d++) {
                        Word p = new Word(w.word, w.clue);
                        p.horizontal = d == 0;
                        p.x = p.horizontal ? x - i : x;
                        p.y = p.horizontal ? y : y - i;
                        int crossings = Crossings(p);
                        if (crossings > bestCrossings) {
                            best = p;
                            bestCrossings = crossings;
                        }
                    }
                }
        return best;
    }

    private boolean IsLetter(int x, int y) {
        return x >= 0 && y >= 0 && x < sizex && y < sizey && solution[y][x] != 0;
    }

    // cruces de la palabra en esa posicion; 0 si no cabe, choca, queda pegada a otra o no pone ninguna letra nueva
    private int Crossings(Word p) {
        int len = p.word.length();
        if (p.x < 0 || p.y < 0 || p.CellX(len - 1) >= sizex || p.CellY(len - 1) >= sizey) return 0;
        int dx = p.horizontal ? 1 : 0, dy = p.horizontal ? 0 : 1;
        // The cells just before and after the word must be empty, or it would merge with a
        // neighbouring word.
        if (IsLetter(p.x - dx, p.y - dy) || IsLetter(p.CellX(len - 1) + dx, p.CellY(len - 1) + dy)) return 0;
        int crossings = 0;
        for (int i = 0; i < len; i++) {
            int cx = p.CellX(i), cy = p.CellY(i);
            // A filled cell must match and not already belong to a word of this direction; an
            // empty one may not touch letters on its perpendicular sides.
            if (solution[cy][cx] != 0) {
                if (solution[cy][cx] != p.word.charAt(i) || (p.horizontal ? usedH[cy][cx] : usedV[cy][cx])) return 0;
                crossings++;
            } else if (IsLetter(cx + dy, cy + dx) || IsLetter(cx - dy, cy - dx)) return 0;
        }
        for (Word w : words)
            if (w.word.equals(p.word)) return 0;
        // Rejects a word whose cells are all filled already, since it adds no letter.
        return crossings < len ? crossings : 0;
    }

    // pone la palabra; devuelve las casillas nuevas
    private int Put(Word p) {
        int added = 0;
        for (int i = 0; i < p.word.length(); i++) {
            int cx = p.CellX(i), cy = p.CellY(i);
            // Counting only empty cells keeps crossings from being counted twice in the density
            // total.
            if (solution[cy][cx] == 0) added++;
            solution[cy][cx] = p.word.charAt(i);
            if (p.horizontal) usedH[cy][cx] = true;
            else usedV[cy][cx] = true;
        }
        words.add(p);
        return added;
    }

    // numeros de las casillas donde empieza alguna palabra, en orden de lectura
    private void Number() {
        int n = 0;
        for (int y = 0; y < sizey; y++)
            for (int x = 0; x < sizex; x++) {
                boolean start = false;
                for (Word w : words)
                    if (w.x == x && w.y == y) start = true;
                if (!start) continue;
                n++;
                // Words starting on one cell share its number; e.g. starts (0,0) across, (0,0)
                // down and (3,0) get 1, 1, 2.
                for (Word w : words)
                    if (w.x == x && w.y == y) w.number = n;
            }
    }

    /** Escribe la respuesta en las casillas de la palabra (las letras que quepan; un espacio deja la casilla vacia) */
    public void SetAnswer(Word w, String answer) {
        // Only min(word, answer) cells change: a shorter answer leaves later cells as they were,
        // and extra characters are ignored.
        String a = answer == null ? "" : answer.toUpperCase();
        for (int i = 0; i < w.word.length() && i < a.length(); i++)
            typed[w.CellY(i)][w.CellX(i)] = a.charAt(i) == ' ' ? 0 : a.charAt(i);
    }

    public boolean IsWordRight(Word w) {
        for (int i = 0; i < w.word.length(); i++)
            if (typed[w.CellY(i)][w.CellX(i)] != w.word.charAt(i)) return false;
        return true;
    }

    public boolean IsSolved() {
        for (Word w : words)
            if (!IsWordRight(w)) return false;
        return true;
    }
}
