/*
 * Tests the fidget spinner's prize wheel and the persistence of its coin count. Fling and Tap map
 * actor-local points to screen coordinates and feed Stage touch events, so the wheel's own input
 * handling is exercised. The screen test spins until coins rise above the starting 100, then
 * checks that the landed sector's coins were added once and that the wheel is no longer available.
 * It also checks that a later spin adds nothing while the button stays shown.
 */
package com.lorvera.projects.fidgetspinner;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.libs.ActorWheel;
import com.lorvera.projects.cards.MapPreferences;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class WheelScreenTest {
    /**
     * Coins per sector, indexed by ActorWheel.GetSector(); the credited amount must match this
     * table.
     */
    private static final int[] SECTOR_COINS = {0, 10, 30, 10, 35, 25, 10, 20, 15, 100};

    /** A finger drags the wheel a sixth of a turn around its centre */
    public static void Fling(ActorWheel wheel) {
        Stage stage = wheel.getStage();
        // A radius of a third of the width keeps the path inside the wheel.
        float r = wheel.getWidth() / 3f;
        // Seven points 10 degrees apart: touch down at 0, drags from 10 to 50, and release at 60
        // degrees.
        for (int i = 0; i <= 6; i++) {
            double a = Math.toRadians(i * 10);
            // Stage touch methods take screen coordinates, hence the conversion from local to
            // stage to screen.
            Vector2 p = stage.stageToScreenCoordinates(wheel.localToStageCoordinates(
                    new Vector2(wheel.getWidth() / 2f + r * (float) Math.cos(a), wheel.getHeight() / 2f + r * (float) Math.sin(a))));
            if (i == 0) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else if (i < 6) stage.touchDragged((int) p.x, (int) p.y, 0);
            else stage.touchUp((int) p.x, (int) p.y, 0, 0);
        }
    }

    static void Tap(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    @Test
    public void SpinAddsTheSectorCoinsOnceUntilItsTime() throws Throwable {
        // An array holder lets the lambdas record the winnings for later steps.
        final int[] won = new int[1];
        new ScreenTestHelper<MainGame>().Run(new MainGame("fidgetspinner"),
                g -> ScreenTestHelper.Click(g, "but_wheel"),
                g -> assertTrue(g.getScreen() instanceof WheelScreen),
                new ScreenTestHelper.Until<>(g -> g.appGlobal.GetCoins().GetCurrent() > 100,
                        g -> Fling(((WheelScreen) g.getScreen()).actorWheel), 150),
                g -> {
                    // Flings repeat until coins exceed 100; the landed sector then sets how much
                    // must have been added.
                    won[0] = SECTOR_COINS[((WheelScreen) g.getScreen()).actorWheel.GetSector()];
                    assertEquals(100 + won[0], g.appGlobal.GetCoins().GetCurrent());
                    // After a paid spin the wheel is not available again.
                    assertFalse(g.appGlobal.GetWheel().IsAvailable());
                },
                new ScreenTestHelper.Until<>(g -> ((Label) ScreenTestHelper.Find(g, "header_coins")).getText().toString().contains("" + (100 + won[0])),
                        g -> { }, 40),
                g -> Tap(((WheelScreen) g.getScreen()).button),
                g -> {
                    assertTrue(g.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.Click(g, "but_wheel");
                },
                g -> Fling(((WheelScreen) g.getScreen()).actorWheel),
                g -> {
                    // The second fling adds nothing, and the button stays visible.
                    assertEquals(100 + won[0], g.appGlobal.GetCoins().GetCurrent());
                    assertTrue(((WheelScreen) g.getScreen()).button.isVisible());
                });
    }

    @Test
    public void CoinsSurviveSaveAndLoad() {
        // In-memory preferences shared by two Coins objects.
        MapPreferences prefs = new MapPreferences();
        Coins coins = new Coins(null, prefs);
        coins.Load();
        // Fresh preferences start at 100 coins.
        assertEquals(100, coins.GetCurrent());
        coins.AddCoins(35);
        // Subtracting more than is held returns 0 and leaves the 135 in place.
        assertEquals(0, coins.SubtractCoins(200));
        Coins again = new Coins(null, prefs);
        again.Load();
        // A second instance reads the stored total, so additions persist without an explicit save.
        assertEquals(135, again.GetCurrent());
        again.SubtractCoins(135);
        coins.Load();
        // The first instance sees the other's spending once it reloads.
        assertEquals(0, coins.GetCurrent());
    }
}
