/*
 * Drives the anagram app from its menu into the coins window, opens the wheel and spins it, then
 * goes back to the menu and opens help. Each lambda runs as one step on the render thread.
 */
package com.lorvera.projects.anagramwords;

import com.lorvera.projects.cards.ScreenTestHelper;
import com.lorvera.projects.fidgetspinner.WheelScreenTest;
import org.junit.Test;

import static org.junit.Assert.*;

public class MenuScreenTest {

    @Test
    public void CoinsWindowOpensTheWheelWhoseSpinAddsCoins() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("anagramwords"),
                g -> ScreenTestHelper.Click(g, "but_coins"),
                g -> {
                    // Find throws when a row lacks its label, so all seven rows must be present.
                    for (int row = 1; row <= 7; row++) ScreenTestHelper.Find(g, "but" + row + "_label3");
                    ScreenTestHelper.Click(g, "but2_image2");
                    // Row 2's image must leave exactly 100 coins. The later wait for more than 100
                    // coins measures the wheel's payout against this baseline.
                    assertEquals(100, g.appGlobal.GetCoins().GetCurrent());
                    ScreenTestHelper.Click(g, "but7_image2");
                },
                g -> assertTrue(g.getScreen() instanceof WheelScreen),
                new ScreenTestHelper.Until<>(g -> g.appGlobal.GetCoins().GetCurrent() > 100,
                        g -> WheelScreenTest.Fling(((WheelScreen) g.getScreen()).actorWheel), 150),
                g -> {
                    assertFalse(g.appGlobal.GetWheel().IsAvailable());
                    ScreenTestHelper.Click(g, "header_back");
                },
                g -> {
                    assertTrue(g.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.Click(g, "but_help");
                },
                g -> assertTrue(g.getScreen() instanceof MenuScreen && ScreenTestHelper.GetStage(g).getRoot().findActor("image2") != null));
    }
}
