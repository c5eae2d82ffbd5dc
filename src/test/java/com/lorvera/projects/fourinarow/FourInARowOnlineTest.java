/*
 * Checks that a Four in a Row move made while online.server points at a stopped server still
 * reaches the rival after the property points back at the live one. The app's OnlineController and
 * a second one are paired in a fourinarow game on the live server. The game screen then opens in
 * online mode, and col3 is clicked while the server is down.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.lorvera.gameserver.GameServer;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.projects.cards.OnlineGameTest;
import com.lorvera.projects.cards.ScreenTestHelper;

import org.junit.Test;

import static org.junit.Assert.*;

/** An online game with the game-server stand-in (its own class: the client's session stays open after it). */
public class FourInARowOnlineTest {

    @Test
    public void AMoveMadeWhileTheServerCantBeReachedIsSentAgainAndReachesTheRival() throws Throwable {
        GameServer server = GameServer.Start(0, ""), stopped = GameServer.Start(0, "");
        stopped.Stop();
        String up = "http://127.0.0.1:" + server.GetPort(), down = "http://127.0.0.1:" + stopped.GetPort();
        System.setProperty("online.server", up);
        // The controllers' HTTP calls need Gdx.net set before the app starts.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        OnlineController me = OnlineController.GetInstance(), rival = new OnlineController();
        try {
            OnlineGameTest.Paired(me, rival, "fourinarow");
            new ScreenTestHelper<MainGame>().Run(new MainGame("fourinarow") {},
                    game -> {
                        GameScreen.ResetOnlineGame(game.appGlobal);
                        game.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_ONLINE);
                    },
                    // el que crea la partida empieza: su ficha, con el servidor caido
                    game -> {
                        assertTrue(((GameScreen) game.getScreen()).GetGameState().IsHumanTurn());
                        System.setProperty("online.server", down);
                        // This click is the game's first move, so the rival should end up with
                        // exactly one move, "3".
                        ScreenTestHelper.Click(game, "col3");
                    },
                    new ScreenTestHelper.Until<>(game -> ((GameScreen) game.getScreen()).toast != null, game -> { }, 20),
                    game -> System.setProperty("online.server", up),
                    new ScreenTestHelper.Until<>(game -> rival.GetGame().moves.size() == 1, game -> rival.UpdateGame(OnlineGameTest.IGNORED), 40),
                    game -> assertEquals("3", rival.GetGame().moves.get(0)));
        } finally {
            // Stops the live server even when a step fails; the stopped one needs no cleanup.
            server.Stop();
            System.clearProperty("online.server");
        }
    }
}
