/*
 * Drives the Brisca app through its screens against a local GameServer to check how the client
 * copes when the online.server system property points at a port with no server. Both tests switch
 * that property between a live server and a stopped one while the steps run, and clear it in
 * finally so later tests start without it. The second test pairs the app's shared OnlineController
 * with a second controller acting as the rival. It plays the rival's moves from the rival's own
 * GameState, then checks that a move made while the server was down reaches the rival once the
 * property points back at the live server.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.gameserver.GameServer;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;

import org.junit.Test;

import java.util.Random;

public class OnlineScreenTest {

    @Test
    public void OnlineWithTheServerStoppedSaysSoAndGoesBackToTheMenu() throws Throwable {
        // Starting a server on port 0 and stopping it leaves a port that nothing listens on, so
        // every request sent there fails.
        GameServer stopped = GameServer.Start(0, "");
        stopped.Stop();
        System.setProperty("online.server", "http://127.0.0.1:" + stopped.GetPort());
        try {
            // but5 opens the online screen, where the first check waits for a toast about the
            // failed connection; header_back is then clicked until the menu screen shows.
            new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                    game -> ScreenTestHelper.Click(game, "but5"),
                    new ScreenTestHelper.Until<>(game -> game.getScreen() instanceof OnlineScreen && ((OnlineScreen) game.getScreen()).toast != null,
                            game -> { }, 50),
                    new ScreenTestHelper.Until<>(game -> game.getScreen() instanceof MenuScreen,
                            game -> ScreenTestHelper.Click(game, "header_back"), 20));
        } finally {
            System.clearProperty("online.server");
        }
    }

    @Test
    public void AMoveMadeWhileTheServerCantBeReachedIsSentAgainAndReachesTheRival() throws Throwable {
        GameServer server = GameServer.Start(0, ""), stopped = GameServer.Start(0, "");
        stopped.Stop();
        String up = "http://127.0.0.1:" + server.GetPort(), down = "http://127.0.0.1:" + stopped.GetPort();
        System.setProperty("online.server", up);
        // antes de abrir la app (la de otro caso ya acabo) las respuestas llegan en el hilo de la red
        Gdx.app = null;
        // A real Lwjgl3Net lets both controllers make HTTP calls before the app's own backend
        // exists.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        // me is the singleton that the app's screens use; rival is a separate instance, so the two
        // hold different users in the same game.
        OnlineController me = OnlineController.GetInstance(), rival = new OnlineController();
        // A one-element array so the lambdas can write the expected move count; -1 is never a move
        // count, so the first check fails and its action runs.
        final int[] moves = {-1};
        try {
            OnlineGameTest.Paired(me, rival, "brisca");
            OnlineGameTest.Call(rival::UpdateGame);
            GameState rivalState = new GameState();
            // The rival's local copy of the game, seen from the rival's seat, whose turn and move
            // count are compared with what the server holds.
            rivalState.CreateOnlineGame(Games.BRISCA, GameState.GameMode.MODE_ONLINE_CUS, rival.GetGame(), rival.GetUser().id);
            new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                    game -> {
                        GameScreen.ResetOnlineGame(game.appGlobal);
                        game.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_ONLINE_CUS);
                    },
                    // si sale el rival, juega hasta que me toca (cambiar el triunfo no acaba su turno), cada jugada cuando el servidor tiene la anterior
                    new ScreenTestHelper.Until<>(game -> ((GameScreen) game.getScreen()).GetGameState().IsHumanTurn(), game -> {
                        // The rival plays only once the server has every move its local state has,
                        // so each move is sent with the index it will take: with 4 moves on both
                        // sides, DoMove makes 5 and the move goes out as index 4.
                        if (rivalState.IsHumanTurn() && rival.GetGame().moves.size() == rivalState.gameData.GetMovesSize()) {
                            // The fixed seed makes the AI's pick repeat for the same state.
                            GameMove move = Games.BRISCA.GetAIMove(rivalState, new Random(1));
                            rivalState.DoMove(null, move);
                            rival.SendMove(0, rivalState.gameData.GetMovesSize() - 1, move.ToString(), OnlineGameTest.IGNORED);
                        }
                    }, 50),
                    // mi carta, con el servidor caido (cuando el reparto deja jugar)
                    new ScreenTestHelper.Until<>(game -> ((GameScreen) game.getScreen()).GetGameState().gameData.GetMovesSize() == moves[0], game -> {
                        GameScreen screen = (GameScreen) game.getScreen();
                        // Stores the count this move should produce; the check holds once the
                        // local state reaches it, and until then the action runs again with a
                        // fresh count.
                        moves[0] = screen.GetGameState().gameData.GetMovesSize() + 1;
                        // Switched before the move, so sending it goes to the stopped server.
                        System.setProperty("online.server", down);
                        screen.GetControlGame().DoMove(Games.BRISCA.GetAIMove(screen.GetGameState(), new Random(1)), 0);
                    }, 20),
                    new ScreenTestHelper.Until<>(game -> ((GameScreen) game.getScreen()).toast != null, game -> { }, 20),
                    game -> System.setProperty("online.server", up),
                    new ScreenTestHelper.Until<>(game -> rival.GetGame().moves.size() == moves[0], game -> rival.UpdateGame(OnlineGameTest.IGNORED), 40));
        } finally {
            server.Stop();
            System.clearProperty("online.server");
        }
    }
}
