package com.lorvera.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the studio's online game server (not ours, not to be had): JDK HttpServer, state in memory.
 * Keeps users and sessions, the ranked queue and private games; pairs players, relays moves, next round and rematch,
 * and keeps ranked points. Every reply is "ok;key=value;..." or "err;code=N;text=..."; all it answers comes from
 * what clients sent. Start: java -cp target/classes com.lorvera.gameserver.GameServer [port] [message of the day]
 */
public class GameServer {
    static class User {
        int id, points, wins, played;
        String name, pass, avatar = "", session;
        long lastSeen;
        int pairedGame;
    }

    static class Game {
        int id, round, rematchId, winner = -1;
        String code, seed;
        boolean ranked, finished;
        final ArrayList<Integer> seats = new ArrayList<>();
        final ArrayList<String> moves = new ArrayList<>();
        final HashSet<Integer> nextVotes = new HashSet<>(), rematchVotes = new HashSet<>();
        final LinkedHashMap<Integer, Integer> points = new LinkedHashMap<>();
    }

    private static final int PLAYERS = 2;
    private final HttpServer server;
    private final String motd;
    private final Random random = new Random();
    private final ArrayList<User> users = new ArrayList<>();
    private final ArrayList<Game> games = new ArrayList<>();
    private final HashMap<String, User> queue = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8711;
        Start(port, args.length > 1 ? args[1] : "");
        System.out.println("Game server stand-in on port " + port);
    }

    public static GameServer Start(int port, String motd) throws IOException {
        return new GameServer(port, motd);
    }

    private GameServer(int port, String motd) throws IOException {
        this.motd = motd;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::Handle);
        server.start();
    }

    public int GetPort() {
        return server.getAddress().getPort();
    }

    public void Stop() {
        server.stop(0);
    }

    private void Handle(HttpExchange ex) throws IOException {
        String reply;
        synchronized (this) {
            Map<String, String> q = Params(ex.getRequestURI().getRawQuery());
            try {
                reply = Answer(ex.getRequestURI().getPath().substring(1), q);
            } catch (NumberFormatException e) {
                reply = Err(1, "bad request");
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> Params(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String Err(int code, String text) {
        return "err;code=" + code + ";text=" + text;
    }

    private String Answer(String cmd, Map<String, String> q) {
        String code = q.getOrDefault("game", "");
        if (cmd.equals("login")) return Login(q, code);
        if (cmd.equals("leaderboard")) return Leaderboard(code);
        User found = null;
        for (User x : users)
            if (String.valueOf(x.id).equals(q.get("u")) && x.session.equals(q.get("s"))) found = x;
        if (found == null) return Err(21, "session expired");
        final User u = found;
        u.lastSeen = System.currentTimeMillis();
        switch (cmd) {
            case "user": return UserOptions(u, q);
            case "ranked": return Ranked(u, code, q.getOrDefault("seed", "0"));
            case "cancel":
                queue.values().remove(u);
                games.removeIf(g -> !g.ranked && g.seats.size() < PLAYERS && g.seats.get(0) == u.id);
                return "ok";
            case "create": {
                Game g = NewGame(code, false, q.getOrDefault("seed", "0"));
                g.seats.add(u.id);
                return "ok;game=" + g.id;
            }
            case "games": return OpenGames(code);
        }
        Game g = FindGame(Integer.parseInt(q.getOrDefault("gameid", "0")));
        if (g == null) return Err(10, "game not found");
        if (cmd.equals("join")) {
            if (g.seats.contains(u.id)) return "ok;game=" + g.id;
            if (g.seats.size() >= PLAYERS) return Err(11, "game full");
            g.seats.add(u.id);
            return "ok;game=" + g.id;
        }
        if (!g.seats.contains(u.id)) return Err(12, "not a player of this game");
        switch (cmd) {
            case "move":
                if (g.finished || Integer.parseInt(q.get("round")) != g.round || Integer.parseInt(q.get("n")) != g.moves.size())
                    return Err(13, "move out of turn");
                g.moves.add(q.get("move"));
                break;
            case "next":
                if (Integer.parseInt(q.get("round")) == g.round) g.nextVotes.add(u.id);
                if (g.nextVotes.size() == g.seats.size()) {
                    g.round++;
                    g.moves.clear();
                    g.nextVotes.clear();
                }
                break;
            case "finish": Finish(g, u, Integer.parseInt(q.getOrDefault("winner", "0")), "1".equals(q.get("resign"))); break;
            case "rematch":
                if (!g.finished) return Err(14, "game not finished");
                g.rematchVotes.add(u.id);
                if (g.rematchVotes.size() == g.seats.size() && g.rematchId == 0) {
                    Game r = NewGame(g.code, g.ranked, q.getOrDefault("seed", "0"));
                    for (int i = 1; i <= g.seats.size(); i++) r.seats.add(g.seats.get(i % g.seats.size()));
                    g.rematchId = r.id;
                }
                break;
            case "game": break;
            default: return Err(2, "unknown request");
        }
        return "ok;" + GameInfo(g);
    }

    private String Login(Map<String, String> q, String code) {
        String nick = q.getOrDefault("nick", ""), pass = q.getOrDefault("pass", "");
        User u = FindUser(nick);
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            u.name = nick.isEmpty() ? "Player" + u.id : nick;
            u.pass = pass;
            u.avatar = q.getOrDefault("avatar", "");
            users.add(u);
        } else if (!u.pass.equals(pass)) return Err(3, "wrong password");
        u.session = Long.toHexString(random.nextLong());
        u.lastSeen = System.currentTimeMillis();
        int online = 0, open = 0;
        boolean playing = false;
        for (User x : users)
            if (System.currentTimeMillis() - x.lastSeen < 120000) online++;
        for (Game g : games) {
            if (!g.code.equals(code)) continue;
            if (!g.ranked && g.seats.size() < PLAYERS && !g.seats.contains(u.id)) open++;
            if (g.seats.contains(u.id) && g.seats.size() == PLAYERS && !g.finished) playing = true;
        }
        return "ok;id=" + u.id + ";session=" + u.session + ";name=" + u.name + ";avatar=" + u.avatar + ";points=" + u.points
                + ";online=" + online + ";playing=" + (playing ? 1 : 0) + ";custom=" + open + ";title=" + motd + ";button=;msg=" + motd;
    }

    private User FindUser(String nick) {
        for (User x : users)
            if (!nick.isEmpty() && x.name.equalsIgnoreCase(nick)) return x;
        return null;
    }

    private String UserOptions(User u, Map<String, String> q) {
        String nick = q.getOrDefault("nick", "");
        if (!nick.isEmpty() && !nick.equalsIgnoreCase(u.name)) {
            if (FindUser(nick) != null) return Err(4, "name taken");
            u.name = nick;
        }
        if (!q.getOrDefault("pass", "").isEmpty()) u.pass = q.get("pass");
        if (q.containsKey("avatar")) u.avatar = q.get("avatar");
        return "ok;id=" + u.id + ";name=" + u.name + ";avatar=" + u.avatar + ";points=" + u.points;
    }

    private String Ranked(User u, String code, String seed) {
        if (u.pairedGame != 0) {
            int id = u.pairedGame;
            u.pairedGame = 0;
            return "ok;game=" + id;
        }
        User other = queue.get(code);
        if (other == null || other == u) {
            queue.put(code, u);
            return "ok;wait=1";
        }
        queue.remove(code);
        Game g = NewGame(code, true, seed);
        g.seats.add(other.id);
        g.seats.add(u.id);
        other.pairedGame = g.id;
        return "ok;game=" + g.id;
    }

    private Game NewGame(String code, boolean ranked, String seed) {
        Game g = new Game();
        g.id = games.size() + 1;
        g.code = code;
        g.ranked = ranked;
        g.seed = seed;
        games.add(g);
        return g;
    }

    private Game FindGame(int id) {
        return id >= 1 && id <= games.size() ? games.get(id - 1) : null;
    }

    private String OpenGames(String code) {
        StringBuilder sb = new StringBuilder("ok");
        int n = 0;
        for (Game g : games) {
            if (g.ranked || !g.code.equals(code) || g.seats.size() >= PLAYERS) continue;
            User c = users.get(g.seats.get(0) - 1);
            sb.append(";g").append(n++).append('=').append(g.id).append(',').append(c.name).append(',').append(c.avatar);
        }
        return sb.append(";n=").append(n).toString();
    }

    // el primer aviso decide: ganador +3, el otro +1 si acabo la partida, 0 si abandono; solo las clasificatorias suman
    private void Finish(Game g, User u, int winner, boolean resign) {
        if (g.finished) return;
        g.finished = true;
        g.winner = winner;
        for (int id : g.seats) {
            int pts = id == winner ? 3 : (resign && id == u.id) ? 0 : 1;
            g.points.put(id, pts);
            if (!g.ranked) continue;
            User p = users.get(id - 1);
            p.points += pts;
            p.played++;
            if (id == winner) p.wins++;
        }
    }

    private String GameInfo(Game g) {
        StringBuilder players = new StringBuilder(), pts = new StringBuilder();
        for (int id : g.seats) {
            User p = users.get(id - 1);
            players.append(players.length() > 0 ? "," : "").append(id).append(':').append(p.name).append(':').append(p.avatar);
        }
        for (Map.Entry<Integer, Integer> e : g.points.entrySet())
            pts.append(pts.length() > 0 ? "," : "").append(e.getKey()).append(':').append(e.getValue());
        return "game=" + g.id + ";seed=" + g.seed + ";ranked=" + (g.ranked ? 1 : 0) + ";full=" + (g.seats.size() == PLAYERS ? 1 : 0)
                + ";round=" + g.round + ";moves=" + String.join(",", g.moves) + ";players=" + players + ";finished=" + (g.finished ? 1 : 0)
                + ";winner=" + g.winner + ";rematch=" + g.rematchId + ";canrematch=" + (g.finished && g.rematchId == 0 ? 1 : 0) + ";points=" + pts;
    }

    private String Leaderboard(String code) {
        ArrayList<User> list = new ArrayList<>(users);
        list.removeIf(x -> x.played == 0);
        list.sort((a, b) -> b.points - a.points);
        StringBuilder sb = new StringBuilder("ok");
        for (int i = 0; i < Math.min(20, list.size()); i++) {
            User x = list.get(i);
            sb.append(";l").append(i).append('=').append(x.name).append(',').append(x.points).append(',').append(x.wins).append(',').append(x.played);
        }
        return sb.append(";n=").append(Math.min(20, list.size())).toString();
    }
}
