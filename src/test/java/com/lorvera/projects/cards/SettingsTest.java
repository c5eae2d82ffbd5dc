/*
 * Checks the menu settings: changes made in the settings window and by the theme switcher are
 * written to preferences, and a finished game shows up on the statistics screen. The first test
 * runs two separate game instances through the same helper, so whatever the second one reads can
 * only come from what the first one stored. The stats test plays no cards; it resigns a game and
 * waits for the finished state before reading the labels.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.projects.cards.games.Achievements;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest {

    /**
     * Only valid while the menu screen is showing.
     */
    private static MenuScreen Menu(MainGame game) {
        return (MenuScreen) game.getScreen();
    }

    @Test
    public void SoundsAndCardBackChangedInSettingsAreKeptAfterARestart() throws Throwable {
        ScreenTestHelper<MainGame> helper = new ScreenTestHelper<MainGame>();
        helper.Run(new CardsBriscaGame(),
                game -> {
                    // Sounds start on, so the later assertFalse shows that one of the settings
                    // clicks turned them off.
                    assertTrue(game.appGlobal.GetGameConfig().sounds);
                    Menu(game).ShowSettings();
                },
                game -> ScreenTestHelper.Click(game, "WINDOW_SETTING1"),
                game -> ScreenTestHelper.Click(game, "WINDOW_SETTING9"),
                game -> ScreenTestHelper.Click(game, "reverso3"),
                game -> ScreenTestHelper.Click(game, "size_bigger"));
        // A new CardsBriscaGame loads its config again. Sounds off, card back reverso3 and size
        // factor 1 must have survived, and the card-back change must have set the cnfcardrev
        // achievement to 1.
        helper.Run(new CardsBriscaGame(),
                game -> {
                    GameConfig gc = game.appGlobal.GetGameConfig();
                    assertFalse(gc.sounds);
                    assertEquals("reverso3", gc.reverseCardName);
                    assertEquals(1f, gc.cardSizeFactor, 0.001f);
                    assertEquals(1, Achievements.GetValue(game.appGlobal.GetPreferences(), "cnfcardrev"));
                });
    }

    @Test
    public void ThemeCyclesThroughColoursAndImagesAndChangesTheMenuBackground() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    GameConfig gc = game.appGlobal.GetGameConfig();
                    // Starting from THEME_IMA22 makes the first ThemeChange wrap round to
                    // THEME_BLUE, as the expected list shows. The cycle is therefore checked
                    // across its end and back into the image themes.
                    gc.SetTheme(GameConfig.THEME_IMA22);
                    int[] expected = {GameConfig.THEME_BLUE, GameConfig.THEME_LIGHT, GameConfig.THEME_DARK, GameConfig.THEME_GREEN, GameConfig.THEME_IMA10};
                    for (int theme : expected) {
                        Menu(game).ThemeChange();
                        assertEquals(theme, gc.theme);
                        assertEquals(theme, game.appGlobal.GetPreferences().getInteger("config_theme"));
                        assertEquals(gc.GetColorThemeBack(), Menu(game).backColor);
                        // An IMA_background actor must exist exactly for themes at or above
                        // THEME_IMA_FIRST. Each change must also store the theme under
                        // config_theme and set the menu's backColor.
                        boolean image = ScreenTestHelper.GetStage(game).getRoot().findActor("IMA_background") != null;
                        assertEquals(theme >= GameConfig.THEME_IMA_FIRST, image);
                    }
                });
    }

    @Test
    public void StatsShowAFinishedGame() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    // Marking the tutorial as played makes but1 start an ordinary game rather than
                    // the tutorial.
                    game.appGlobal.GetPreferences().putBoolean("played_tutorial", true).flush();
                    ScreenTestHelper.Click(game, "but1");
                    assertTrue(game.getScreen() instanceof GameScreen);
                    ScreenTestHelper.Click(game, "resign");
                },
                game -> ScreenTestHelper.Click(game, "yes"),
                new ScreenTestHelper.Until<MainGame>(game -> ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null, game -> { }, 20),
                game -> {
                    // This step runs once the Until step has seen the finished actor that the
                    // resignation produces. The stat labels are not part of the menu; only but6
                    // brings them up.
                    game.ChangeScreen(MainGame.SCREEN_MENU);
                    assertNull(ScreenTestHelper.GetStage(game).getRoot().findActor("stat_gamesfinished"));
                    ScreenTestHelper.Click(game, "but6");
                },
                game -> {
                    // A resigned game counts as one game finished and lost out of one round
                    // started. The lost and won labels start with the count and then go on with
                    // more text, hence startsWith.
                    assertEquals("1", ScreenTestHelper.<Label>Find(game, "stat_gamesfinished").getText().toString());
                    assertTrue(ScreenTestHelper.<Label>Find(game, "stat_gameslost").getText().toString().startsWith("1 "));
                    assertTrue(ScreenTestHelper.<Label>Find(game, "stat_gameswin").getText().toString().startsWith("0 "));
                    assertEquals("1", ScreenTestHelper.<Label>Find(game, "stat_roundstarted").getText().toString());
                    assertEquals("1/1", ScreenTestHelper.<Label>Find(game, "stat_finish_a_game").getText().toString());
                    assertEquals(1, Achievements.GetValue(game.appGlobal.GetPreferences(), "watchstats"));
                });
    }
}
