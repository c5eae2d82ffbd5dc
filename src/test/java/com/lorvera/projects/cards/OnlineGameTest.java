/*
 * Integration tests start a game server in-process, point the online client at it through the
 * online.server system property, and turn OnlineController's callback requests into blocking calls
 * with Call. The first test pairs two clients in a private game and relays AI-chosen moves through
 * the server, so each local GameState applies the other's moves. It then reports the winner and
 * checks points and a rematch. The second test checks that a move sent before any play and a
 * request with a stale session are both refused. Both tests share the server, the property and
 * Gdx.net, which are set once per class.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.lorvera.gameserver.GameServer;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.brisca.AIBrisca;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.*;

/** Two clients play a whole online Brisca game through the game-server stand-in, then a rematch. */
public class OnlineGameTest {
    private static GameServer server;

    @BeforeClass
    public static void StartServer() throws Exception {
        // The URL below uses the port read back from GetPort, so it matches whatever port the
        // server took for 0.
        server = GameServer.Start(0, "");
        System.setProperty("online.server", "http://127.0.0.1:" + server.GetPort());
        // Gives Gdx.net an HTTP implementation so requests can go out without a running libGDX
        // application.
        Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
    }

    @AfterClass
    public static void StopServer() {
        server.Stop();
        System.clearProperty("online.server");
    }

    // la respuesta del servidor; un error falla el test con su codigo
    public static String Call(Consumer<OnlineController.Response> request) throws InterruptedException {
        // The arrays let the anonymous callback write its results back. The latch blocks the test
        // thread until one callback fires and fails after 10 seconds, and any non-zero error code
        // fails with the message "server error".
        final String[] result = new String[1];
        final int[] error = {0};
        CountDownLatch done = new CountDownLatch(1);
        request.accept(new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void Error(int errorCode, String errorText) {
                error[0] = errorCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("server error", 0, error[0]);
        return result[0];
    }

    /**
     * Discards both outcomes, for requests whose reply does not matter.
     */
    public static final OnlineController.Response IGNORED = new OnlineController.Response() {
        public void Ok(String response) { }

        public void Error(int errorCode, String errorText) { }
    };

    /** me (this app's client) creates a private game of the app code; rival joins it */
    public static void Paired(OnlineController me, OnlineController rival, String code) throws InterruptedException {
        // Order matters: both clients log in, me creates the game, rival joins by me's game id,
        // and me then refreshes so its copy of the game includes the rival.
        me.Init(code, "1", "en", "me");
        rival.Init(code, "1", "en", "rival");
        me.FinishedUserLogin(Call(r -> me.UserLogin("", "", r)));
        rival.FinishedUserLogin(Call(r -> rival.UserLogin("", "", r)));
        Call(me::CreateCustom);
        Call(r -> rival.JoinCustom("" + me.GetGame().id, r));
        Call(me::UpdateGame);
    }

    private static OnlineController LoggedIn() throws InterruptedException {
        OnlineController c = new OnlineController();
        c.Init("brisca", "1", "en", "test");
        c.FinishedUserLogin(Call(r -> c.UserLogin("", "", r)));
        return c;
    }

    private static GameState Start(OnlineController c) throws InterruptedException {
        // Polls until the server marks the game full. The GameState is then built from the
        // server's game and this client's user id, so both clients get the same deal but different
        // seats.
        do Call(c::UpdateGame); while (!c.GetGame().full);
        GameState gs = new GameState();
        gs.CreateOnlineGame(Games.BRISCA, GameState.GameMode.MODE_ONLINE_CUS, c.GetGame(), c.GetUser().id);
        return gs;
    }

    @Test
    public void PrivateGamePlayedToItsEndAndRematched() throws Exception {
        OnlineController a = LoggedIn(), b = LoggedIn();
        assertNotEquals(a.GetUser().id, b.GetUser().id);
        Call(a::CreateCustom);
        String list = Call(b::GetCustomGames);
        assertEquals(1, OnlineController.GetVarInt(list, "n"));
        // Each listed game is a comma-separated entry whose first field is its id.
        String gameId = OnlineController.GetVar(list, "g0").split(",")[0];
        Call(r -> b.JoinCustom(gameId, r));
        GameState[] gs = {Start(a), Start(b)};
        OnlineController[] clients = {a, b};
        assertEquals(gs[0].gameData.ToString(), gs[1].gameData.ToString());
        assertNotEquals(gs[0].GetMyPosPlayer(), gs[1].GetMyPosPlayer());

        Random rnd = new Random(3);
        while (!gs[0].gameData.IsFinished()) {
            // The turn comes from the first client's view, and both views must agree. The mover
            // picks a move with the AI, using Random(3) so the game repeats, applies it, and sends
            // it with index n, the position of the move just added. The other client then fetches
            // the game and applies move n, which keeps both states in step.
            int me = gs[0].IsHumanTurn() ? 0 : 1, other = 1 - me;
            assertTrue(gs[me].IsHumanTurn() && !gs[other].IsHumanTurn());
            GameMove move = AIBrisca.GetAIMove(gs[me], 3, rnd);
            assertTrue(gs[me].DoMove(null, move));
            int n = gs[me].gameData.GetMovesSize() - 1;
            Call(r -> clients[me].SendMove(0, n, move.ToString(), r));
            Call(clients[other]::UpdateGame);
            GameMove received = Games.BRISCA.NewGameMove();
            assertEquals(0, received.FromString(clients[other].GetGame().moves.get(n)));
            assertTrue(gs[other].DoMove(null, received));
        }
        assertEquals(gs[0].gameData.ToString(), gs[1].gameData.ToString());
        assertTrue(gs[1].match.IsFinishedAll(gs[1]));

        // el ganador lo dice la partida; el servidor da los puntos y permite la revancha
        int winnerPos = gs[0].match.GetResultAll(gs[0], 0) == com.lorvera.projects.cards.games.MatchData.Result.WON ? 0 : 1;
        int winnerId = gs[0].players.GetPlayerByPos(winnerPos).onlineId;
        Call(r -> a.SendFinished(winnerId, false, r));
        Call(b::UpdateGame);
        assertTrue(b.GetGame().finished && b.GetGame().canRematch);
        assertEquals(winnerId, b.GetGame().winner);
        // Each points entry pairs a user id with its score: 3 for the winner and 1 for the other
        // player.
        for (int[] p : b.GetGame().points) assertEquals(p[0] == winnerId ? 3 : 1, p[1]);

        // The first rematch request leaves rematchId at 0 and the second one sets it, and a sees
        // the same id after refreshing. Both clients then switch to the rematch, whose deal must
        // differ from the first game's.
        Call(a::SendRematch);
        assertEquals(0, a.GetGame().rematchId);
        Call(b::SendRematch);
        assertNotEquals(0, b.GetGame().rematchId);
        Call(a::UpdateGame);
        assertEquals(b.GetGame().rematchId, a.GetGame().rematchId);
        a.StartRematch();
        b.StartRematch();
        GameState ra = Start(a), rb = Start(b);
        assertEquals(ra.gameData.ToString(), rb.gameData.ToString());
        assertNotEquals(gs[0].gameData.ToString(), ra.gameData.ToString());
    }

    @Test
    public void MoveOutOfTurnAndExpiredSessionRefused() throws Exception {
        OnlineController a = LoggedIn(), b = LoggedIn();
        Call(a::CreateCustom);
        Call(r -> b.JoinCustom("" + a.GetGame().id, r));
        Call(a::UpdateGame);
        final int[] code = {0};
        // Two requests each count the latch down once, whatever the outcome. Error codes are
        // summed and an Ok adds nothing, so the total 34 is reached only if both requests are
        // refused.
        CountDownLatch done = new CountDownLatch(2);
        OnlineController.Response errors = new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                done.countDown();
            }

            @Override
            public void Error(int errorCode, String errorText) {
                code[0] += errorCode;
                done.countDown();
            }
        };
        // Sends move index 5 with the text "xx" before any move has been played. The session is
        // then replaced with a value the server never issued before the update request goes out.
        a.SendMove(0, 5, "xx", errors);
        a.GetUser().session = "old";
        a.UpdateGame(errors);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(13 + 21, code[0]);
    }
}
