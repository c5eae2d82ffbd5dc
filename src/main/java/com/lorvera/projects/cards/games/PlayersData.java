/*
 * Holds the seats of a game, one PlayerData per position, plus a teams flag, and turns them to and
 * from a semicolon-separated text line. SetNumPlayers builds the seats, and SetPlayerHuman or
 * SetPlayerAI fills them in place. The query methods all scan that same list, and list order is
 * the player position.
 */
package com.lorvera.projects.cards.games;

import com.ZaldaNo.Utils.TextUtils;

import java.util.ArrayList;

public class PlayersData {
    public static class PlayerData {
        public String avatar = "";
        public String name = "";
        public int ailevel = 0; // 0 = humano
        public int onlineId = 0;
    }

    private final ArrayList<PlayerData> players = new ArrayList<>();
    public boolean teams = false;

    public void SetNumPlayers(int numPlayers, boolean isRepNoRep) {
        players.clear();
        for (int i = 0; i < numPlayers; i++) players.add(new PlayerData());
    }

    public void SetPlayerHuman(int pos, String avatar, String name) {
        SetPlayerAI(pos, 0, avatar, name);
    }

    public void SetPlayerAI(int pos, int level, String avatar, String name) {
        PlayerData p = GetPlayerByPos(pos);
        // Out-of-range positions are ignored, and a null avatar or name becomes an empty string,
        // so equals and encoding never meet null.
        if (p == null) return;
        p.ailevel = level;
        p.avatar = avatar == null ? "" : avatar;
        p.name = name == null ? "" : name;
    }

    public boolean ExistsAvatar(String avatar) {
        for (PlayerData p : players)
            if (p.avatar.equals(avatar)) return true;
        return false;
    }

    public int Size() {
        return players.size();
    }

    public PlayerData GetPlayerByPos(int pos) {
        if (pos < 0 || pos >= players.size()) return null;
        return players.get(pos);
    }

    public boolean ExistsTeams() {
        // The teams flag only counts with exactly four seats.
        return teams && players.size() == 4;
    }

    // nivel medio de los jugadores IA
    public int GetAILevel() {
        int sum = 0, n = 0;
        for (PlayerData p : players) {
            if (p.ailevel > 0) {
                sum += p.ailevel;
                n++;
            }
        }
        // Humans (level 0) are left out. For levels 0, 2 and 3 the sum is 5 over 2 players, and
        // Math.round of 2.5 gives 3. With no AI the result is 0.
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    public boolean IsEmptyPlayers() {
        for (PlayerData p : players)
            if (!TextUtils.isEmpty(p.name) || p.onlineId != 0) return false;
        return true;
    }

    public int FindsPosPlayer(int onlineId) {
        // Returns the first match, so searching for 0 finds the first seat without an online id.
        for (int i = 0; i < players.size(); i++)
            if (players.get(i).onlineId == onlineId) return i;
        return -1;
    }

    public boolean AreAllAIMinLevel(int level) {
        boolean anyAI = false;
        for (PlayerData p : players) {
            if (p.ailevel > 0) {
                anyAI = true;
                if (p.ailevel < level) return false;
            }
        }
        // Gives false when there is no AI at all.
        return anyAI;
    }

    public String ToString() {
        StringBuilder sb = new StringBuilder();
        // The teams flag comes first, then one ";avatar,name,level,onlineId" group per seat.
        sb.append(teams ? '1' : '0');
        for (PlayerData p : players) {
            sb.append(';').append(TextUtils.stringEncode(p.avatar)).append(',').append(TextUtils.stringEncode(p.name))
                    .append(',').append(p.ailevel).append(',').append(p.onlineId);
        }
        return sb.toString();
    }

    // 0 = ok
    public int FromString(String str) {
        players.clear();
        teams = false;
        // Empty input gives -1 with no seats and teams false, since both are reset first.
        if (TextUtils.isEmpty(str)) return -1;
        String[] tokens = str.split(";");
        teams = tokens[0].equals("1");
        for (int i = 1; i < tokens.length; i++) {
            // The -1 limit keeps trailing empty fields, so a well-formed group always splits into
            // four. Any other count gives -2, and seats parsed before it stay in the list.
            String[] f = tokens[i].split(",", -1);
            if (f.length != 4) return -2;
            PlayerData p = new PlayerData();
            p.avatar = TextUtils.stringDecode(f[0]);
            p.name = TextUtils.stringDecode(f[1]);
            p.ailevel = TextUtils.parseInt(f[2]);
            p.onlineId = TextUtils.parseInt(f[3]);
            players.add(p);
        }
        return 0;
    }
}
