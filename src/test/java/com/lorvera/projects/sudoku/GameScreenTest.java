package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameScreenTest {

    static void SolveByTouch(MainGame g) {
        GameScreen screen = (GameScreen) g.getScreen();
        for (int pos = 0; pos < Sudoku.CELLS; pos++) {
            if (screen.gameState.IsGiven(pos)) continue;
            ScreenTestHelper.Click(g, "cell" + pos);
            ScreenTestHelper.Click(g, "num" + screen.gameState.solution[pos]);
        }
        assertTrue(screen.gameState.IsStateFinished());
    }

    @Test
    public void NewSudokuWithAWrongEntryThenTodaysSudokuSolvedFromTheCalendar() throws Throwable {
        final int today = DateTimeUtils.dateToday();
        new ScreenTestHelper<MainGame>().Run(new MainGame("sudoku") {},
                g -> ScreenTestHelper.Click(g, "menu_new"),
                new ScreenTestHelper.Until<>(g -> g.getScreen() instanceof GameScreen, g -> { }, 20),
                g -> {
                    GameScreen screen = (GameScreen) g.getScreen();
                    int pos = 0;
                    while (screen.gameState.IsGiven(pos)) pos++;
                    ScreenTestHelper.Click(g, "cell" + pos);
                    ScreenTestHelper.Click(g, "num" + (screen.gameState.solution[pos] % 9 + 1));
                    assertTrue(screen.gameState.IsWrong(pos));
                    assertEquals(screen.gameState.solution[pos] % 9 + 1, GameState.FromString(g.appGlobal.GetPreferences()
                            .getString(GameState.GAMEMODE_NEW_CODE)).user[pos]);
                    ScreenTestHelper.Click(g, "header_back");
                },
                g -> ScreenTestHelper.Click(g, "menu_calendar"),
                g -> ScreenTestHelper.Click(g, "day" + today % 100),
                g -> com.lorvera.projects.wordsearch.GameScreenTest.ClickText(g, g.appGlobal.LANG_GET("calendar_play")),
                new ScreenTestHelper.Until<>(g -> g.getScreen() instanceof GameScreen, g -> { }, 20),
                g -> {
                    assertEquals(1, COTD.GetStateFinished(g.appGlobal.GetPreferences(), today));
                    SolveByTouch(g);
                    assertEquals(2, COTD.GetStateFinished(g.appGlobal.GetPreferences(), today));
                });
    }
}
