package com.lorvera.projects.cards;

import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.gameserver.GameServer;

import org.junit.Test;

public class OnlineScreenTest {

    @Test
    public void OnlineWithTheServerStoppedSaysSoAndGoesBackToTheMenu() throws Throwable {
        // Starting and at once stopping a server gives a port with nothing listening. The app is
        // pointed there, but5 is clicked, and the test waits up to 50 tries for the online
        // screen's toast. It then clicks header_back, at most 20 times, until the menu returns.
        GameServer stopped = GameServer.Start(0, "");
        stopped.Stop();
        System.setProperty("online.server", "http://127.0.0.1:" + stopped.GetPort());
        try {
            new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                    game -> ScreenTestHelper.Click(game, "but5"),
                    new ScreenTestHelper.Until<>(game -> game.getScreen() instanceof OnlineScreen && ((OnlineScreen) game.getScreen()).toast != null,
                            game -> { }, 50),
                    new ScreenTestHelper.Until<>(game -> game.getScreen() instanceof MenuScreen,
                            game -> ScreenTestHelper.Click(game, "header_back"), 20));
        } finally {
            // Cleared in finally so the address does not reach other tests even when a step fails.
            System.clearProperty("online.server");
        }
    }
}
