/*
 * Generates and checks 9x9 sudokus with a backtracking search that keeps a bitmask of used digits
 * for each row, column and box, with bit v set for digit v. NewSolution runs the search on an
 * empty grid with shuffled candidates to get a random full grid. NewPuzzle then blanks cells in
 * random order and keeps each removal only while the search still finds exactly one solution.
 */
package com.lorvera.projects.sudoku;

import java.util.Random;

// Sudoku 9x9: tablero resuelto al azar y puzzle con solucion unica, con tantas pistas como pide el nivel
public class Sudoku {
    public static final int SIZE = 9, BOX = 3, CELLS = SIZE * SIZE;
    /** Pistas que quedan, por nivel 1 (facil) .. 5 (muy dificil) */
    private static final int[] GIVENS = {40, 36, 32, 28, 24};

    public static int Box(int idx) {
        // Boxes are numbered 0..8 left to right and top to bottom, e.g. index 40 (row 4, column 4)
        // gives 1 * 3 + 1 = 4.
        return idx / SIZE / BOX * BOX + idx % SIZE / BOX;
    }

    public static int[] NewSolution(Random rnd) {
        int[] solution = new int[CELLS];
        // One solution is enough; it is copied into the zeroed array, whose first cell is still 0.
        Solve(new int[CELLS], 1, rnd, solution);
        return solution;
    }

    /** Quita valores en orden aleatorio mientras la solucion siga siendo unica */
    public static int[] NewPuzzle(int[] solution, int level, Random rnd) {
        // Levels outside 1..5 are clamped, so level 0 keeps 40 clues and level 9 keeps 24.
        int target = GIVENS[Math.max(1, Math.min(GIVENS.length, level)) - 1];
        int[] puzzle = solution.clone();
        int[] order = Shuffled(CELLS, rnd);
        int givens = CELLS;
        for (int idx : order) {
            if (givens <= target) break;
            int v = puzzle[idx];
            puzzle[idx] = 0;
            // A limit of 2 tells a unique grid from an ambiguous one, and an ambiguous removal is
            // undone; if no further cell can go, the loop ends with more clues than target.
            if (Solve(puzzle, 2, null, null) != 1) puzzle[idx] = v;
            else givens--;
        }
        return puzzle;
    }

    /** Numero de soluciones (hasta limit); la primera se copia en first si no es null; rnd baraja los candidatos */
    public static int Solve(int[] grid, int limit, Random rnd, int[] first) {
        // The search works on a copy, so the caller's grid is not changed.
        int[] g = grid.clone();
        int[] rows = new int[SIZE], cols = new int[SIZE], boxes = new int[SIZE];
        for (int i = 0; i < CELLS; i++) {
            if (g[i] == 0) continue;
            int bit = 1 << g[i];
            // A digit repeated in its row, column or box means the grid has no solution.
            if (((rows[i / SIZE] | cols[i % SIZE] | boxes[Box(i)]) & bit) != 0) return 0;
            rows[i / SIZE] |= bit;
            cols[i % SIZE] |= bit;
            boxes[Box(i)] |= bit;
        }
        return Search(g, rows, cols, boxes, limit, rnd, first);
    }

    private static int Search(int[] g, int[] rows, int[] cols, int[] boxes, int limit, Random rnd, int[] first) {
        int best = -1, bestMask = 0, bestCount = SIZE + 1;
        // Picks the empty cell with the fewest candidates and stops scanning once it finds a cell
        // with a single candidate.
        for (int i = 0; i < CELLS && bestCount > 1; i++) {
            if (g[i] != 0) continue;
            // The mask 0x3FE keeps bits 1..9, one for each possible digit.
            int mask = ~(rows[i / SIZE] | cols[i % SIZE] | boxes[Box(i)]) & 0x3FE;
            int count = Integer.bitCount(mask);
            if (count == 0) return 0;
            if (count < bestCount) {
                best = i;
                bestMask = mask;
                bestCount = count;
            }
        }
        if (best < 0) {
            // A grid with no empty cell is a full solution; first is filled only while its first
            // cell is still 0, so only the first solution found is kept.
            if (first != null && first[0] == 0) System.arraycopy(g, 0, first, 0, CELLS);
            return 1;
        }
        int[] values = new int[bestCount];
        for (int v = 1, n = 0; v <= SIZE; v++) if ((bestMask & (1 << v)) != 0) values[n++] = v;
        if (rnd != null) {
            int[] order = Shuffled(bestCount, rnd);
            for (int k = 0; k < bestCount; k++) order[k] = values[order[k]];
            values = order;
        }
        int r = best / SIZE, c = best % SIZE, b = Box(best), found = 0;
        for (int v : values) {
            int bit = 1 << v;
            g[best] = v;
            rows[r] |= bit;
            cols[c] |= bit;
            boxes[b] |= bit;
            // Each deeper call gets only the remaining allowance, so the count stops at limit.
            found += Search(g, rows, cols, boxes, limit - found, rnd, first);
            // All levels of the search share these masks, so the digit must be cleared again
            // before the next candidate is tried.
            rows[r] &= ~bit;
            cols[c] &= ~bit;
            boxes[b] &= ~bit;
            g[best] = 0;
            if (found >= limit) break;
        }
        return found;
    }

    private static int[] Shuffled(int n, Random rnd) {
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = i;
        for (int i = n - 1; i > 0; i--) {
            // Fisher-Yates shuffle of 0..n-1.
            int j = rnd.nextInt(i + 1), t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
        return a;
    }
}
