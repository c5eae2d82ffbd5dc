/*
 * Client for the online game server: each request is an HTTP GET to GetServer()/cmd with query
 * parameters, and replies are "key=value" pairs joined by ";" that start with "ok" or "err". Send
 * builds the request, SendUser prefixes user id and session, and SendGame also prefixes the
 * current game id and feeds the reply into that game's state. One shared instance holds the user,
 * message of the day and current game; Init sets the ids sent with requests, and a login reply
 * must go through FinishedUserLogin before user-scoped calls carry a real id and session.
 * Callbacks are posted to the game thread.
 */
package com.lorvera.libs.framework.online;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

// Cliente del servidor de juego online (HTTP por Gdx.net). Servidor: propiedad online.server
public class OnlineController {

    /**
     * Each request ends in exactly one call: Ok with the whole reply body, or Error with a code,
     * where ERROR_CONNECTION means no usable reply.
     */
    public interface Response {
        void Ok(String response);

        void Error(int errorCode, String errorText);
    }

    /**
     * Used when the "online.server" system property is not set.
     */
    public static final String DEFAULT_SERVER = "http://localhost:8711";

    /**
     * Created lazily by GetInstance; every caller shares its user and game state.
     */
    private static OnlineController instance = null;
    private final OnlineUser user = new OnlineUser();
    private final OnlineMOTD motd = new OnlineMOTD();
    /**
     * Not final: GameFound and StartRematch replace it when a new game id arrives.
     */
    private OnlineGame game = new OnlineGame();
    /**
     * Empty until Init; gameCode goes into every request as the "game" parameter.
     */
    private String gameCode = "", versionCode = "", langCode = "", uniqueId = "";

    public static OnlineController GetInstance() {
        if (instance == null) instance = new OnlineController();
        return instance;
    }

    public void Init(String gameCode, String versionCode, String langCode, String uniqueId) {
        this.gameCode = gameCode;
        this.versionCode = versionCode;
        this.langCode = langCode;
        this.uniqueId = uniqueId;
    }

    public OnlineUser GetUser() {
        return user;
    }

    public OnlineMOTD GetMOTD() {
        return motd;
    }

    public OnlineGame GetGame() {
        return game;
    }

    public static String GetServer() {
        // Read on every request, so changing the property redirects later calls.
        return System.getProperty("online.server", DEFAULT_SERVER);
    }

    // sin usuario: el servidor crea uno con la clave que se genera aqui
    public void UserLogin(String nick, String passwordDigested, Response r) {
        if (TextUtils.isEmpty(nick)) passwordDigested = TextUtils.simpledigest(uniqueId + new Random().nextLong());
        // Stored before sending, even if the request then fails, so a generated password is on the
        // user to be saved after login.
        user.passwordDigested = passwordDigested;
        // Plain Send rather than SendUser, since there is no session yet.
        Send("login", r, "nick", nick, "pass", passwordDigested, "avatar", user.avatar, "ver", versionCode, "lang", langCode, "uid", uniqueId);
    }

    /**
     * UserLogin does not call this; the caller passes the Ok body here, which sets the id and
     * session that every SendUser call sends. Missing keys leave the strings empty.
     */
    public void FinishedUserLogin(String response) {
        user.id = GetVarInt(response, "id");
        user.session = GetVar(response, "session");
        user.name = GetVar(response, "name");
        user.avatar = GetVar(response, "avatar");
        user.points = GetVarInt(response, "points");
        // playing=1 means the server reports a game already in progress for this user.
        user.gameFoundPlaying = GetVarInt(response, "playing") == 1;
        user.gamesCountCustom = GetVarInt(response, "custom");
        motd.countUsersOnline = GetVarInt(response, "online");
        motd.msgTitle = GetVar(response, "title");
        motd.msgLabelButton = GetVar(response, "button");
        motd.msgText = GetVar(response, "msg");
    }

    public void UserUpdate(String nick, String passwordDigested, String avatar, final Response r) {
        final String pass = passwordDigested;
        SendUser("user", new Response() {
            @Override
            public void Ok(String response) {
                user.name = GetVar(response, "name");
                user.avatar = GetVar(response, "avatar");
                // A blank password means keep the current one, so only a non-empty value replaces
                // the stored digest; name and avatar come from the reply, not from the arguments.
                if (!TextUtils.isEmpty(pass)) user.passwordDigested = pass;
                r.Ok(response);
            }

            @Override
            public void Error(int errorCode, String errorText) {
                r.Error(errorCode, errorText);
            }
        }, "nick", nick, "pass", passwordDigested, "avatar", avatar);
    }

    public void GetLeaderboard(Response r) {
        // Not user-scoped: only the game code is sent.
        Send("leaderboard", r);
    }

    public void GetCustomGames(Response r) {
        SendUser("games", r);
    }

    // partida clasificatoria: "game=" cuando hay pareja, "wait=1" mientras tanto (se vuelve a pedir)
    public void JoinRanked(Response r) {
        // Goes through GameFound, so a reply naming a new game id switches the current game; each
        // call sends a fresh seed.
        SendUser("ranked", GameFound(r), "seed", NewSeed());
    }

    public void CreateCustom(Response r) {
        SendUser("create", GameFound(r), "seed", NewSeed());
    }

    public void JoinCustom(String gameId, Response r) {
        // Joining sends the chosen game id instead of a seed.
        SendUser("join", GameFound(r), "gameid", gameId);
    }

    public void Cancel(Response r) {
        SendUser("cancel", r);
    }

    // estado de la partida en curso (jugadores, jugadas de la ronda, revancha, puntos)
    public void UpdateGame(Response r) {
        // SendGame applies the reply to the current game before r.Ok sees it.
        SendGame("game", r);
    }

    public void SendMove(int round, int numMove, String move, Response r) {
        // The move is encoded with stringEncode; OnlineGame.FromResponse decodes moves with
        // stringDecode.
        SendGame("move", r, "round", "" + round, "n", "" + numMove, "move", TextUtils.stringEncode(move));
    }

    public void SendNextRound(int round, Response r) {
        SendGame("next", r, "round", "" + round);
    }

    public void SendFinished(int winnerId, boolean resign, Response r) {
        // The resign flag travels as "1" or "0".
        SendGame("finish", r, "winner", "" + winnerId, "resign", resign ? "1" : "0");
    }

    public void SendRematch(Response r) {
        SendGame("rematch", r, "seed", NewSeed());
    }

    // la revancha es una partida nueva con los mismos jugadores
    public void StartRematch() {
        // The new game holds only the rematch id; players and moves stay empty until an UpdateGame
        // reply fills them.
        OnlineGame g = new OnlineGame();
        g.id = game.rematchId;
        game = g;
    }

    private static String NewSeed() {
        // The mask keeps the low 48 bits, so the seed is never negative and at most 2^48−1
        // (281474976710655).
        return "" + (new Random().nextLong() & 0xFFFFFFFFFFFFL);
    }

    /**
     * A reply with a nonzero game id different from the current one swaps in a fresh OnlineGame
     * holding that id; the same id keeps the existing state, and id 0 leaves it untouched.
     */
    private Response GameFound(final Response r) {
        return new Response() {
            @Override
            public void Ok(String response) {
                int id = GetVarInt(response, "game");
                if (id != 0 && id != game.id) {
                    game = new OnlineGame();
                    game.id = id;
                }
                r.Ok(response);
            }

            @Override
            public void Error(int errorCode, String errorText) {
                r.Error(errorCode, errorText);
            }
        };
    }

    private void SendGame(String cmd, final Response r, String... params) {
        // The game id leads, then the caller's pairs; e.g. SendNextRound(3) sends gameid=<id> then
        // round=3.
        String[] p = new String[params.length + 2];
        p[0] = "gameid";
        p[1] = "" + game.id;
        System.arraycopy(params, 0, p, 2, params.length);
        // Captured at send time, so the reply updates the game it was sent for even if the current
        // game is replaced before it arrives.
        final OnlineGame g = game;
        SendUser(cmd, new Response() {
            @Override
            public void Ok(String response) {
                g.FromResponse(response);
                r.Ok(response);
            }

            @Override
            public void Error(int errorCode, String errorText) {
                r.Error(errorCode, errorText);
            }
        }, p);
    }

    private void SendUser(String cmd, Response r, String... params) {
        // User id and session lead every user-scoped request; before login they are 0 and empty.
        String[] p = new String[params.length + 4];
        p[0] = "u";
        p[1] = "" + user.id;
        p[2] = "s";
        p[3] = user.session;
        System.arraycopy(params, 0, p, 4, params.length);
        Send(cmd, r, p);
    }

    private void Send(String cmd, final Response r, String... params) {
        // LinkedHashMap keeps insertion order, so "game" comes first and the query follows the
        // params order; a repeated key overwrites the earlier value.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("game", gameCode);
        // Params are key/value pairs; an odd trailing key is dropped and a null value becomes an
        // empty string.
        for (int i = 0; i + 1 < params.length; i += 2) map.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET)
                .url(GetServer() + "/" + cmd + "?" + HttpParametersUtils.convertHttpParameters(map)).timeout(10000).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Read on the network thread; only the callback is posted.
                final String body = httpResponse.getResultAsString();
                Post(new Runnable() {
                    @Override
                    public void run() {
                        // "ok..." goes to Ok with the whole body, "err..." to Error with its code
                        // and text fields, and anything else, including null, to ERROR_CONNECTION;
                        // e.g. "err;code=3;text=x" gives Error(3,"x").
                        if (body != null && body.startsWith("ok")) r.Ok(body);
                        else if (body != null && body.startsWith("err")) r.Error(GetVarInt(body, "code"), GetVar(body, "text"));
                        else r.Error(OnlineErrors.ERROR_CONNECTION, "");
                    }
                });
            }

            @Override
            public void failed(final Throwable t) {
                Post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text "null".
                        r.Error(OnlineErrors.ERROR_CONNECTION, String.valueOf(t.getMessage()));
                    }
                });
            }

            @Override
            public void cancelled() {
                // Handled as a failure so the caller still gets its single Error callback.
                failed(new Exception("cancelled"));
            }
        });
    }

    // las respuestas se atienden en el hilo del juego (tocan la interfaz)
    private static void Post(Runnable runnable) {
        // With no running app (Gdx.app null) the callback runs on the calling thread.
        if (Gdx.app != null) Gdx.app.postRunnable(runnable);
        else runnable.run();
    }

    /**
     * Returns the first "key=" match; e.g. "ok;id=5;name=abc" with key "name" gives "abc". The "="
     * stops key "n" matching "name=", values end at ";", and an absent key or null reply gives "".
     */
    public static String GetVar(String response, String key) {
        if (response == null) return "";
        for (String kv : response.split(";"))
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        return "";
    }

    public static int GetVarInt(String response, String key) {
        return TextUtils.parseInt(GetVar(response, key));
    }
}
