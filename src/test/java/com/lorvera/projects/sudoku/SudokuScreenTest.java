/*
 * Drives the sudoku app through its screens with ScreenTestHelper. It starts a new game from the
 * menu and enters a wrong digit, then reopens the app in a second MainGame to check that the entry
 * was kept, and finally plays the calendar's daily puzzle until it is solved. Each lambda given to
 * helper.Run is one step against the live game. Steps share data through the `cell` array and
 * through the GameState saved in appGlobal, which every step reloads. The helpers read and click
 * actors by name: "digitN", "cellN", "padN" and "status".
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.projects.cards.ScreenTestHelper;

import org.junit.Test;

import static org.junit.Assert.*;

public class SudokuScreenTest {

    /**
     * Returns the text the board shows for cell idx, read from the label named "digit" + idx; it
     * is empty for a blank cell.
     */
    private static String Digit(MainGame game, int idx) {
        return ScreenTestHelper.<Label>Find(game, "digit" + idx).getText().toString();
    }

    // rellena la casilla libre siguiente con su valor correcto
    private static void FillNext(MainGame game) {
        // Reloads the state on each call so that it sees the entries made by earlier calls.
        GameState state = GameState.Load(game.appGlobal);
        for (int i = 0; i < Sudoku.CELLS; i++) {
            // Cells that already hold their solution, givens included, are skipped. A wrong entry
            // differs from the solution, so it gets overwritten.
            if (state.values[i] == state.solution[i]) continue;
            ScreenTestHelper.Click(game, "cell" + i);
            ScreenTestHelper.Click(game, "pad" + state.solution[i]);
            // Makes only one entry per call, so the Until step can check Solved between entries.
            return;
        }
    }

    /**
     * The puzzle counts as solved when the status label shows the localized "game_solved" text.
     */
    private static boolean Solved(MainGame game) {
        return ScreenTestHelper.<Label>Find(game, "status").getText().toString().equals(game.appGlobal.LANG_GET("game_solved"));
    }

    @Test
    public void NewSudokuFromTheMenuTakesEntriesResumesAndTheDailyOneMarksTheDay() throws Throwable {
        ScreenTestHelper<MainGame> helper = new ScreenTestHelper<MainGame>();
        // A one-element array, so the lambdas can move the index forward and the second Run can
        // reuse the same cell.
        final int[] cell = new int[1];
        helper.Run(new MainGame("sudoku"),
                game -> {
                    ScreenTestHelper.Click(game, "menu_new");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof GameScreen);
                    GameState state = GameState.Load(game.appGlobal);
                    while (state.IsGiven(cell[0])) cell[0]++;
                    ScreenTestHelper.Click(game, "cell" + cell[0]);
                    // (solution % 9) + 1 is always a digit from 1 to 9 that differs from the
                    // solution, for example 9 becomes 1 and 4 becomes 5, so this entry is always
                    // wrong.
                    ScreenTestHelper.Click(game, "pad" + (state.solution[cell[0]] % 9 + 1));
                    assertEquals(String.valueOf(state.solution[cell[0]] % 9 + 1), Digit(game, cell[0]));
                    assertTrue(GameState.Load(game.appGlobal).IsWrong(cell[0]));
                });
        // A fresh MainGame opens straight on GameScreen with the wrong digit still in place, which
        // shows that the game was saved and resumed.
        helper.Run(new MainGame("sudoku"),
                game -> {
                    assertTrue(game.getScreen() instanceof GameScreen);
                    assertTrue(GameState.Load(game.appGlobal).IsWrong(cell[0]));
                    assertFalse(Digit(game, cell[0]).isEmpty());
                    ScreenTestHelper.Click(game, "header_back");
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.Click(game, "menu_calendar");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof CalendarScreen);
                    // The play button is found by its localized text among the siblings of the
                    // background image, then given a name so that Click can reach it.
                    for (com.badlogic.gdx.scenes.scene2d.Actor a : ScreenTestHelper.GetStage(game).getRoot().findActor("IMA_background").getParent().getChildren())
                        if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(game.appGlobal.LANG_GET("calendar_play")))
                            a.setName("calendar_play");
                    ScreenTestHelper.Click(game, "calendar_play");
                },
                new ScreenTestHelper.Until<MainGame>(SudokuScreenTest::Solved, SudokuScreenTest::FillNext, 200),
                game -> {
                    // Runs after the Until step, which repeats FillNext until Solved holds, with
                    // 200 as its count. The saved date must be today, which shows that the daily
                    // game was the one played.
                    int today = com.ZaldaNo.Utils.DateTimeUtils.dateToday();
                    assertEquals(today, GameState.Load(game.appGlobal).date);
                    // A finished state of 2 for today is what marks the day as completed in the
                    // calendar.
                    assertEquals(2, COTD.GetStateFinished(game.appGlobal.GetPreferences(), today));
                    ScreenTestHelper.Click(game, "header_back");
                    // Back returns to the calendar, because the game was opened from there.
                    assertTrue(game.getScreen() instanceof CalendarScreen);
                });
    }
}
