package com.lorvera.projects.sudoku;

import java.util.Random;

// Sudoku 9x9: rejilla completa al azar (con semilla) y huecos quitados mientras la solucion siga siendo unica
public class Sudoku {
    public static final int SIZE = 9, CELLS = SIZE * SIZE;
    private static final int[] GIVENS = {40, 40, 36, 32, 28, 25}; // pistas que se buscan por nivel (1 facil .. 5)

    /** {puzzle, solution}: 81 valores, 0 = hueco */
    public static int[][] Generate(long seed, int level) {
        Random rnd = new Random(seed);
        int[] solution = new int[CELLS];
        Fill(solution, 0, rnd);
        int[] puzzle = solution.clone();
        int[] order = new int[CELLS];
        for (int i = 0; i < CELLS; i++) order[i] = i;
        for (int i = CELLS - 1; i > 0; i--) {
            int j = rnd.nextInt(i + 1), t = order[i];
            order[i] = order[j];
            order[j] = t;
        }
        int givens = CELLS, target = GIVENS[Math.max(0, Math.min(GIVENS.length - 1, level))];
        for (int k = 0; k < CELLS && givens > target; k++) {
            int pos = order[k], v = puzzle[pos];
            puzzle[pos] = 0;
            if (CountSolutions(puzzle.clone(), 2) != 1) puzzle[pos] = v;
            else givens--;
        }
        return new int[][]{puzzle, solution};
    }

    private static boolean Fill(int[] g, int pos, Random rnd) {
        if (pos == CELLS) return true;
        int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int i = SIZE - 1; i > 0; i--) {
            int j = rnd.nextInt(i + 1), t = digits[i];
            digits[i] = digits[j];
            digits[j] = t;
        }
        for (int v : digits) {
            if (!CanPlace(g, pos, v)) continue;
            g[pos] = v;
            if (Fill(g, pos + 1, rnd)) return true;
            g[pos] = 0;
        }
        return false;
    }

    /** El valor no se repite en la fila, la columna ni el cuadro de la casilla */
    public static boolean CanPlace(int[] g, int pos, int v) {
        int row = pos / SIZE, col = pos % SIZE, br = row / 3 * 3, bc = col / 3 * 3;
        for (int i = 0; i < SIZE; i++) {
            if (i != col && g[row * SIZE + i] == v) return false;
            if (i != row && g[i * SIZE + col] == v) return false;
            int p = (br + i / 3) * SIZE + bc + i % 3;
            if (p != pos && g[p] == v) return false;
        }
        return true;
    }

    /** Soluciones de la rejilla, contando hasta limit (la rejilla queda modificada) */
    public static int CountSolutions(int[] g, int limit) {
        int best = -1, bestCount = 10;
        for (int pos = 0; pos < CELLS; pos++) {
            if (g[pos] != 0) continue;
            int count = 0;
            for (int v = 1; v <= SIZE; v++) if (CanPlace(g, pos, v)) count++;
            if (count < bestCount) {
                best = pos;
                bestCount = count;
                if (count == 0) return 0;
            }
        }
        if (best < 0) return 1;
        int found = 0;
        for (int v = 1; v <= SIZE && found < limit; v++) {
            if (!CanPlace(g, best, v)) continue;
            g[best] = v;
            found += CountSolutions(g, limit - found);
            g[best] = 0;
        }
        return found;
    }
}
