/*
 * UI tests for wordsearch. Drag turns a word's grid cells into screen points and sends touchDown,
 * touchDragged and touchUp to the stage, the way a finger would. ClickText finds a button by its
 * label by walking the whole actor tree. FindAll drags every word not yet found. One test plays a
 * 10x10 game from the menu and checks the stats; the other plays today's challenge from the
 * calendar and the first world-map level, checking the saved COTD state and the world-map progress
 * between steps.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameScreenTest {

    /** Drags a finger across the word's cells on the grid */
    static void Drag(GameScreen screen, WordSearchData.WordPos w) {
        ControlWordSearch c = screen.controlWordSearch;
        Stage stage = screen.GetStage();
        int h = screen.gameState.wordSearchData.params.sizey;
        // Unit steps of -1, 0 or 1 taken from the two ends of the word, so horizontal, vertical,
        // diagonal and backward words all follow the same loop.
        int dx = Integer.signum(w.x2 - w.x1), dy = Integer.signum(w.y2 - w.y1);
        for (int i = 0; i < w.len; i++) {
            // Aims at the cell centre (+0.5 of a cell of size cuadxy). Rows are flipped with h - 1
            // - y because stage y grows upward: with h = 10, row 0 lands 9.5 cells up, on the top
            // row.
            Vector2 p = stage.stageToScreenCoordinates(new Vector2(c.recWordSearch.x + (w.x1 + dx * i + 0.5f) * c.cuadxy,
                    c.recWordSearch.y + (h - 1 - (w.y1 + dy * i) + 0.5f) * c.cuadxy));
            // The first cell presses, each later cell drags, and the last cell also releases. A
            // one-letter word gets only a press and a release.
            if (i == 0) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchDragged((int) p.x, (int) p.y, 0);
            if (i == w.len - 1) stage.touchUp((int) p.x, (int) p.y, 0, 0);
        }
    }

    @Test
    public void FromTheMenuAGameIsPlayedToItsEndAndCounted() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("wordsearch") {},
                g -> {
                    // Sets the preferences before play, so the help is not shown and the grid is
                    // 10x10.
                    g.appGlobal.GetPreferences().putBoolean("shown_help", true).flush();
                    g.appGlobal.GetGameConfig().SetSize(WordSearchParameters.SIZE_10_10);
                },
                g -> ScreenTestHelper.Click(g, "menu_play"),
                new ScreenTestHelper.Until<>(g -> g.getScreen() instanceof GameScreen, g -> { }, 20),
                g -> {
                    GameScreen screen = (GameScreen) g.getScreen();
                    assertEquals(10, screen.gameState.wordSearchData.params.sizex);
                    Drag(screen, screen.gameState.wordSearchData.words.get(0));
                    assertEquals(1, screen.gameState.wordSearchData.CountFound());
                    assertTrue(screen.gameState.wordSearchData.words.get(0).found);
                    for (WordSearchData.WordPos w : screen.gameState.wordSearchData.words) if (!w.found) Drag(screen, w);
                    assertTrue(screen.gameState.IsStateFinished());
                    // A fresh Stats object, loaded from the preferences, must count the one
                    // finished game.
                    Stats stats = new Stats(g.appGlobal);
                    stats.Load();
                    assertEquals(1, stats.TotalFinished());
                });
    }

    /** Touches the button that shows the text */
    public static void ClickText(com.badlogic.gdx.Game g, String text) {
        // Works on a copy of the stage's actors that grows as groups are met, so the loop walks
        // the whole tree breadth-first without recursion.
        com.badlogic.gdx.utils.SnapshotArray<com.badlogic.gdx.scenes.scene2d.Actor> list = new com.badlogic.gdx.utils.SnapshotArray<>(ScreenTestHelper.GetStage(g).getActors());
        for (int i = 0; i < list.size; i++) {
            com.badlogic.gdx.scenes.scene2d.Actor a = list.get(i);
            if (a instanceof com.badlogic.gdx.scenes.scene2d.ui.TextButton && text.contentEquals(((com.badlogic.gdx.scenes.scene2d.ui.TextButton) a).getText())) {
                // Gives the match a name so that Click, which looks actors up by name, can press
                // it. If no button matches, the test fails.
                a.setName("clicked");
                ScreenTestHelper.Click(g, "clicked");
                return;
            }
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) list.addAll(((com.badlogic.gdx.scenes.scene2d.Group) a).getChildren());
        }
        fail("no button " + text);
    }

    /**
     * Drags every word not yet found, then requires the game to be finished.
     */
    static void FindAll(MainGame g) {
        GameScreen screen = (GameScreen) g.getScreen();
        for (WordSearchData.WordPos w : screen.gameState.wordSearchData.words) if (!w.found) Drag(screen, w);
        assertTrue(screen.gameState.IsStateFinished());
    }

    @Test
    public void TodaysChallengeAndAWorldMapLevelArePlayedToTheirEnd() throws Throwable {
        // A yyyymmdd int, so today % 100 is the day of the month: 20240315 gives "day15".
        final int today = com.ZaldaNo.Utils.DateTimeUtils.dateToday();
        new ScreenTestHelper<MainGame>().Run(new MainGame("wordsearch") {},
                g -> g.appGlobal.GetPreferences().putBoolean("shown_help", true).putBoolean("legal_consent_done", true).flush(),
                g -> ScreenTestHelper.Click(g, "menu_cotd"),
                g -> ScreenTestHelper.Click(g, "day" + today % 100),
                g -> ClickText(g, g.appGlobal.LANG_GET("calendar_play")),
                new ScreenTestHelper.Until<>(g -> g.getScreen() instanceof GameScreen, g -> { }, 50),
                g -> {
                    // The day's state is 1 once the game is open and 2 once it is finished.
                    assertEquals(1, COTD.GetStateFinished(g.appGlobal.GetPreferences(), today));
                    FindAll(g);
                    assertEquals(2, COTD.GetStateFinished(g.appGlobal.GetPreferences(), today));
                    ScreenTestHelper.Click(g, "tool7");
                },
                g -> {
                    assertNotEquals(3, ((GameScreen) g.getScreen()).gameState.gameMode);
                    ScreenTestHelper.Click(g, "header_back");
                },
                g -> {
                    // Back goes to the calendar, and a second back goes to the menu.
                    assertTrue(g.getScreen() instanceof CalendarScreen);
                    ScreenTestHelper.Click(g, "header_back");
                },
                g -> ScreenTestHelper.Click(g, "menu_worldmap"),
                new ScreenTestHelper.Until<>(g -> ScreenTestHelper.GetStage(g).getRoot().findActor("itemLvl1") != null, g -> { }, 20),
                g -> ScreenTestHelper.Click(g, "itemLvl1"),
                new ScreenTestHelper.Until<>(g -> g.getScreen() instanceof GameScreen, g -> { }, 50),
                g -> {
                    // The world-map level opens with gameMode 1. Finishing it moves the current
                    // map level to 2, and back returns to the map, where the level at index 1 is
                    // marked current.
                    assertEquals(1, ((GameScreen) g.getScreen()).gameState.gameMode);
                    FindAll(g);
                    assertEquals(2, WorldMap.GetLevelCurrent(g.appGlobal));
                    ScreenTestHelper.Click(g, "header_back");
                },
                g -> assertTrue(((WorldMapScreen) g.getScreen()).worldMap.GetLevels().get(1).isCurrent));
    }
}
