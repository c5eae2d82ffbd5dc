/*
 * Starts a local game server, logs two clients in, has one create a private game that the other
 * joins, and replays a whole AI-played round between them. Each move is applied locally by the
 * player whose turn it is, sent to the server as move number n, then fetched and parsed by the
 * other client, so both GameStates advance in step. Call turns each asynchronous request into a
 * blocking call, which keeps the moves strictly in order.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.lorvera.gameserver.GameServer;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;

import org.junit.Test;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.*;

/** Two clients play a private Chinchón round through the game-server stand-in: both see the same round. */
public class ChinchonOnlineTest {

    /**
     * Blocks until the request answers or 10 seconds pass. Error only releases the latch without
     * storing a result, so any server error fails on the null check. The one-element array lets
     * the callback hand the response back.
     */
    private static String Call(Consumer<OnlineController.Response> request) throws InterruptedException {
        final String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void Error(int errorCode, String errorText) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull("server error", result[0]);
        return result[0];
    }

    private static OnlineController LoggedIn() throws InterruptedException {
        OnlineController c = new OnlineController();
        c.Init("chinchon", "1", "en", "test");
        // Logs in with empty credentials and passes the server's reply to FinishedUserLogin.
        c.FinishedUserLogin(Call(r -> c.UserLogin("", "", r)));
        return c;
    }

    private static GameState Start(OnlineController c) throws InterruptedException {
        // Polls the server until the game reports full before building the state. The state is
        // built from the server's game and this client's user id, so IsHumanTurn is true on
        // exactly one of the two states at a time, as the play loop checks.
        do Call(c::UpdateGame); while (!c.GetGame().full);
        GameState gs = new GameState();
        gs.CreateOnlineGame(Games.CHINCHON, GameState.GameMode.MODE_ONLINE_CUS, c.GetGame(), c.GetUser().id);
        return gs;
    }

    @Test
    public void PrivateRoundPlayedToItsEndOnBothSides() throws Exception {
        // The server's port is read back with GetPort and handed to the clients through the
        // online.server property.
        GameServer server = GameServer.Start(0, "");
        System.setProperty("online.server", "http://127.0.0.1:" + server.GetPort());
        // Gdx.net is assigned by hand, since no libGDX application runs in this test to set it.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
        try {
            OnlineController a = LoggedIn(), b = LoggedIn();
            Call(a::CreateCustom);
            Call(r -> b.JoinCustom("" + a.GetGame().id, r));
            GameState[] gs = {Start(a), Start(b)};
            OnlineController[] clients = {a, b};
            // Both clients must start from the same dealt round.
            assertEquals(gs[0].gameData.ToString(), gs[1].gameData.ToString());
            Random rnd = new Random(4);
            while (!gs[0].gameData.IsFinished()) {
                // me is whichever state has the human turn; the assertion fails if both states or
                // neither claim it.
                int me = gs[0].IsHumanTurn() ? 0 : 1, other = 1 - me;
                assertTrue(gs[me].IsHumanTurn() && !gs[other].IsHumanTurn());
                GameMove move = AIChinchon.GetAIMove(gs[me], 4, rnd);
                assertTrue(gs[me].DoMove(null, move));
                // n is the index of the move just made, and the other client must find that move
                // at the same index in the server's move list.
                int n = gs[me].gameData.GetMovesSize() - 1;
                Call(r -> clients[me].SendMove(0, n, move.ToString(), r));
                Call(clients[other]::UpdateGame);
                GameMove received = Games.CHINCHON.NewGameMove();
                assertEquals(0, received.FromString(clients[other].GetGame().moves.get(n)));
                assertTrue(gs[other].DoMove(null, received));
            }
            assertEquals(gs[0].gameData.ToString(), gs[1].gameData.ToString());
            assertEquals(gs[0].match.ToString(), gs[1].match.ToString());
        } finally {
            // Stopping the server and clearing the property run even when an assertion fails, so
            // later tests don't reach a stale server address.
            server.Stop();
            System.clearProperty("online.server");
        }
    }
}
