/*
 * Checks the daily puzzle from GameState.NewGameCOTD. Its givens must match the solution, there
 * must be exactly 32 of them, they must admit only one solution, and that solution must obey the
 * row, column and box rules. The tests also check that the grid depends only on the date, and that
 * SetValue refuses givens, flags wrong entries and ends the game once the grid is full.
 */
package com.lorvera.projects.sudoku;

import org.junit.Test;

import static org.junit.Assert.*;

public class SudokuTest {

    @Test
    public void DailyGridHasOneSolutionThatObeysTheRules() {
        // The date is an int of the form yyyymmdd.
        GameState state = GameState.NewGameCOTD(20240229);
        int givens = 0;
        for (int i = 0; i < Sudoku.CELLS; i++) {
            if (state.given[i] == 0) continue;
            givens++;
            assertEquals(state.solution[i], state.given[i]);
        }
        assertEquals(32, givens);
        // Solving from the givens alone must give a count of 1, that is a single solution.
        assertEquals(1, Sudoku.Solve(state.given, 2, null, null));
        for (int k = 0; k < Sudoku.SIZE; k++) {
            int row = 0, col = 0, box = 0;
            for (int i = 0; i < Sudoku.CELLS; i++) {
                // Each digit d from 1 to 9 sets bit d. 0x3FE has bits 1 through 9 set, so a
                // repeated digit would leave one bit clear and fail the check.
                if (i / Sudoku.SIZE == k) row |= 1 << state.solution[i];
                if (i % Sudoku.SIZE == k) col |= 1 << state.solution[i];
                if (Sudoku.Box(i) == k) box |= 1 << state.solution[i];
            }
            assertEquals(0x3FE, row);
            assertEquals(0x3FE, col);
            assertEquals(0x3FE, box);
        }
    }

    @Test
    public void SameDateGivesTheSameGrid() {
        assertArrayEquals(GameState.NewGameCOTD(20250101).given, GameState.NewGameCOTD(20250101).given);
        assertFalse(java.util.Arrays.equals(GameState.NewGameCOTD(20250101).given, GameState.NewGameCOTD(20250102).given));
    }

    @Test
    public void WrongEntryIsFlaggedAndTheFullGridEndsTheGame() {
        GameState state = GameState.NewGameCOTD(20250101);
        int empty = 0, given = 0;
        while (state.IsGiven(empty)) empty++;
        while (!state.IsGiven(given)) given++;
        // A given cell refuses any value and returns false.
        assertFalse(state.SetValue(given, state.solution[given] % 9 + 1));
        assertTrue(state.SetValue(empty, state.solution[empty] % 9 + 1));
        assertTrue(state.IsWrong(empty));
        // Writes every cell with its solution. The givens are refused and stay as they are, and
        // the earlier wrong entry is corrected.
        for (int i = 0; i < Sudoku.CELLS; i++) state.SetValue(i, state.solution[i]);
        assertFalse(state.IsWrong(empty));
        assertTrue(state.finished);
        // Once finished is set, SetValue returns false even for a cell that was empty.
        assertFalse(state.SetValue(empty, 0));
    }
}
