/*
 * Client-side state of one online game, rebuilt from each server reply by FromResponse: seed,
 * flags, round, decoded moves, players, result, rematch data and per-user points. Lists arrive
 * comma-separated, with fields inside an entry separated by ":".
 */
package com.lorvera.libs.framework.online;

import com.ZaldaNo.Utils.TextUtils;

import java.util.ArrayList;

// Partida online en curso, tal como la cuenta el servidor
public class OnlineGame {
    /**
     * Set by OnlineController when a game is found; FromResponse accepts only replies for this id.
     */
    public int id = 0;
    public long seed = 0;
    public boolean ranked = false;
    public boolean full = false;
    public int round = 0;
    public final ArrayList<String> moves = new ArrayList<>();
    public int[] playerIds = new int[0];
    public String[] playerNames = new String[0];
    public String[] playerAvatars = new String[0];
    public boolean finished = false;
    /**
     * -1 until a reply fills it.
     */
    public int winner = -1;
    public int rematchId = 0;
    public boolean canRematch = false;
    // [i] = {userId, puntos}
    public int[][] points = new int[0][];

    public void FromResponse(String r) {
        // A reply for a different game is ignored entirely, leaving every field as it was.
        if (OnlineController.GetVarInt(r, "game") != id) return;
        seed = TextUtils.parseLong(OnlineController.GetVar(r, "seed"));
        ranked = OnlineController.GetVarInt(r, "ranked") == 1;
        full = OnlineController.GetVarInt(r, "full") == 1;
        round = OnlineController.GetVarInt(r, "round");
        // Moves are replaced, not appended; empty entries are skipped and the rest decoded,
        // matching the encoding in SendMove.
        moves.clear();
        for (String m : List(r, "moves"))
            if (!TextUtils.isEmpty(m)) moves.add(TextUtils.stringDecode(m));
        String[] players = List(r, "players");
        playerIds = new int[players.length];
        playerNames = new String[players.length];
        playerAvatars = new String[players.length];
        for (int i = 0; i < players.length; i++) {
            // Limit -1 keeps empty trailing fields; e.g. "5:abc:" gives id 5, name "abc", avatar
            // "".
            String[] f = players[i].split(":", -1);
            playerIds[i] = TextUtils.parseInt(f[0]);
            playerNames[i] = f.length > 1 ? f[1] : "";
            playerAvatars[i] = f.length > 2 ? f[2] : "";
        }
        finished = OnlineController.GetVarInt(r, "finished") == 1;
        winner = OnlineController.GetVarInt(r, "winner");
        rematchId = OnlineController.GetVarInt(r, "rematch");
        canRematch = OnlineController.GetVarInt(r, "canrematch") == 1;
        String[] pts = List(r, "points");
        points = new int[pts.length][];
        for (int i = 0; i < pts.length; i++) {
            String[] f = pts[i].split(":");
            // An entry without ":" gets 0 points; "8:120" gives {8,120}.
            points[i] = new int[]{TextUtils.parseInt(f[0]), f.length > 1 ? TextUtils.parseInt(f[1]) : 0};
        }
    }

    private static String[] List(String r, String key) {
        String v = OnlineController.GetVar(r, key);
        // An empty value gives an empty array rather than one empty entry.
        return TextUtils.isEmpty(v) ? new String[0] : v.split(",");
    }

    // asiento del usuario en la partida; -1 si no juega
    public int FindsSeat(int userId) {
        // Seat is the index in playerIds, which keeps the server's player order.
        for (int i = 0; i < playerIds.length; i++)
            if (playerIds[i] == userId) return i;
        return -1;
    }
}
