/*
 * Holds everything saved for one mode: the mode itself, computer level, series length, starting
 * rule, names, avatars, score, puzzle and online data, and the GameData in play. The Create
 * methods set up a mode, DoMove wraps GameData.DoMove to update the score, and NextGame starts the
 * next game, with FirstTurn choosing who begins. ToString writes 19 pipe-separated fields under a
 * version tag, and FromString accepts only that exact shape. Preferences keep one such string per
 * mode code, plus the code used last.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

import java.util.Random;

// Partida completa: modo, jugadores, marcador hasta numwins y la partida en juego. Jugador 1 es el de este dispositivo
// (en 1 jugador, el humano; en un puzle, el que lo resuelve)
public class GameState {
    /**
     * First field of every save; FromString rejects a save with any other tag.
     */
    private static final String DATA_VERSION = "FS1";
    public static final String PREF_LASTCODE = "lastcode";
    public static final String CODE_1PLAYER = "game_mode1pl";
    public static final String CODE_2PLAYERS = "game_mode2pl";
    public static final String CODE_ONLINE = "game_modeOnline";
    public static final String CODE_PUZZLE = "game_modePuzzle";

    /**
     * The ordinal is what gets saved, so reordering these values would change the meaning of
     * existing saves.
     */
    public enum GameMode { MODE_AUTO, MODE_1PLAYER, MODE_2PLAYERS, MODE_ONLINE, MODE_PUZZLE }

    public GameMode gameMode = GameMode.MODE_1PLAYER;
    public GameData gameData = null;
    public int ialevel = 3;
    /**
     * Wins needed to take the series; with 1, each game is its own series.
     */
    public int numwins = 1;
    public int whostarts = 1;
    public final String[] names = {"", ""};
    public final String[] avatars = {"0", "0"};
    public final int[] wins = {0, 0};
    /**
     * gamesPlayed counts games within the series for the alternating start, and lastWinner is 0
     * after a draw, for the rule where the loser starts.
     */
    public int gamesPlayed = 0;
    public int lastWinner = 0;
    // puzle: paquete, numero y jugadas que tiene el jugador para ganar
    public int puzzlePack = 0, puzzleNum = 0, puzzleMoves = 0, puzzleStart = 0;
    // online: el jugador (1 o 2) de este dispositivo
    public int myPlayer = 1;

    public void CreateIAAutoPlay() {
        gameMode = GameMode.MODE_AUTO;
        // A random level from 1 to 6, drawn from its own Random rather than the shared one.
        ialevel = 1 + new Random().nextInt(6);
        gameData = new GameData(1);
    }

    public int GetIALevel() {
        return ialevel;
    }

    public void Create1PlayerGame(GameConfig config, String aiName, Random random) {
        gameMode = GameMode.MODE_1PLAYER;
        ialevel = config.game_ialevel;
        numwins = config.game_numwins;
        whostarts = config.game_whostarts;
        names[0] = config.GetGameName(0);
        names[1] = aiName;
        avatars[0] = config.game_avatar0;
        avatars[1] = IA.GetAIAvatar(ialevel);
        // FirstTurn reads whostarts, gamesPlayed and lastWinner, so whostarts is set first; on a
        // new state the other two keep their defaults of 0.
        gameData = new GameData(FirstTurn(random));
    }

    public void Create2PlayersGame(GameConfig config, Random random) {
        gameMode = GameMode.MODE_2PLAYERS;
        numwins = config.game_numwins;
        whostarts = config.game_whostarts;
        names[0] = config.GetGameName(1);
        names[1] = config.GetGameName(2);
        gameData = new GameData(FirstTurn(random));
    }

    // online: empieza el primero de la partida del servidor; names/avatars en su orden
    public void CreateOnlineGame(String[] playerNames, String[] playerAvatars, int mySeat) {
        gameMode = GameMode.MODE_ONLINE;
        myPlayer = mySeat + 1;
        for (int i = 0; i < 2; i++) {
            names[i] = playerNames[i];
            avatars[i] = TextUtils.isEmpty(playerAvatars[i]) ? "0" : playerAvatars[i];
        }
        gameData = new GameData(1);
    }

    // puzle: "jugadas|columnas ya jugadas desde el jugador 1" (el jugador 1 mueve); el ordenador defiende al nivel 10
    public void CreatePuzzle(int pack, int num, String data) {
        gameMode = GameMode.MODE_PUZZLE;
        puzzlePack = pack;
        puzzleNum = num;
        ialevel = 10;
        String[] t = data.split("\\|");
        // Example: "3|3,4" replays column 3 for player 1 and column 4 for player 2, leaving player
        // 1 to move with 3 moves and puzzleStart 2, so only moves after the preset ones count
        // toward the limit.
        puzzleMoves = Integer.parseInt(t[0]);
        gameData = GameData.FromString("1," + t[1]);
        puzzleStart = gameData.moves.size();
    }

    // quien empieza: 1 el jugador 1, 2 el jugador 2, 3 alternando, 4 el que perdio la anterior, 5 al azar
    private int FirstTurn(Random random) {
        switch (whostarts) {
            case 2: return 2;
            // Games 0, 2, 4 of a series start with player 1, and odd games with player 2.
            case 3: return gamesPlayed % 2 == 0 ? 1 : 2;
            // After a player 1 win, player 2 starts; after a draw (lastWinner 0) or a player 2
            // win, player 1 starts.
            case 4: return lastWinner == 1 ? 2 : 1;
            case 5: return 1 + random.nextInt(2);
            default: return 1;
        }
    }

    public boolean IsHumanTurn() {
        if (gameData.GetFinished() != 0) return false;
        if (gameMode == GameMode.MODE_2PLAYERS) return true;
        if (gameMode == GameMode.MODE_ONLINE) return gameData.currentTurn == myPlayer;
        // In one-player and puzzle modes only player 1 is human; auto play has no human.
        return gameMode != GameMode.MODE_AUTO && gameData.currentTurn == 1;
    }

    // el puzle se pierde si se acaban sus jugadas (o la partida) sin ganar
    public boolean IsPuzzleLost() {
        int f = gameData.GetFinished();
        // Player 1's moves since the preset position, rounded up: with puzzleStart 2 and 5 moves
        // played, (5 - 2 + 1) / 2 = 2. The limit is checked only when player 1 is to move again,
        // so the computer still answers the last allowed move before the puzzle counts as lost.
        int myMoves = (gameData.moves.size() - puzzleStart + 1) / 2;
        return gameMode == GameMode.MODE_PUZZLE && f != 1 && (f != 0 || (gameData.currentTurn == 1 && myMoves >= puzzleMoves));
    }

    public void DoMove(int col) {
        if (!gameData.DoMove(col)) return;
        int f = gameData.GetFinished();
        if (f == 1 || f == 2) {
            // A score is added once per game, since gameData.DoMove rejects any move after the
            // end.
            wins[f - 1]++;
            lastWinner = f;
        } else if (f == 3) lastWinner = 0;
    }

    public boolean IsMatchFinished() {
        // The series ends as soon as either side reaches numwins.
        return wins[0] >= numwins || wins[1] >= numwins;
    }

    // siguiente partida de la serie; acabada la serie, una nueva
    public void NextGame(Random random) {
        if (IsMatchFinished()) {
            // A decided series starts over from 0-0 and game 0; otherwise the game counter moves
            // on, which changes the alternating start.
            wins[0] = wins[1] = 0;
            gamesPlayed = 0;
        } else gamesPlayed++;
        gameData = new GameData(FirstTurn(random));
    }

    public String ToString() {
        return DATA_VERSION + '|' + gameMode.ordinal() + '|' + ialevel + '|' + numwins + '|' + whostarts + '|'
                + TextUtils.stringEncode(names[0]) + '|' + TextUtils.stringEncode(names[1]) + '|' + avatars[0] + '|' + avatars[1] + '|'
                + wins[0] + '|' + wins[1] + '|' + gamesPlayed + '|' + lastWinner + '|' + puzzlePack + '|' + puzzleNum + '|' + puzzleMoves + '|'
                + myPlayer + '|' + puzzleStart + '|' + gameData.ToString();
    }

    // null si no se puede leer
    public static GameState FromString(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // The -1 limit keeps trailing empty fields, so the count stays 19 even when the last
        // fields are empty.
        String[] t = s.split("\\|", -1);
        if (t.length != 19 || !t[0].equals(DATA_VERSION)) return null;
        try {
            GameState g = new GameState();
            // An unknown mode number throws, and the catch turns that into null like any other
            // parse error.
            g.gameMode = GameMode.values()[Integer.parseInt(t[1])];
            g.ialevel = Integer.parseInt(t[2]);
            g.numwins = Integer.parseInt(t[3]);
            g.whostarts = Integer.parseInt(t[4]);
            g.names[0] = TextUtils.stringDecode(t[5]);
            g.names[1] = TextUtils.stringDecode(t[6]);
            g.avatars[0] = t[7];
            g.avatars[1] = t[8];
            g.wins[0] = Integer.parseInt(t[9]);
            g.wins[1] = Integer.parseInt(t[10]);
            g.gamesPlayed = Integer.parseInt(t[11]);
            g.lastWinner = Integer.parseInt(t[12]);
            g.puzzlePack = Integer.parseInt(t[13]);
            g.puzzleNum = Integer.parseInt(t[14]);
            g.puzzleMoves = Integer.parseInt(t[15]);
            g.myPlayer = Integer.parseInt(t[16]);
            g.puzzleStart = Integer.parseInt(t[17]);
            g.gameData = GameData.FromString(t[18]);
            // A move list that cannot be replayed makes the whole save unreadable.
            return g.gameData == null ? null : g;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void SaveToPreferences(Preferences prefs, String code) {
        // The last code is written too, so this mode opens next time, and flush commits both keys.
        prefs.putString(PREF_LASTCODE, code);
        prefs.putString(code, ToString());
        prefs.flush();
    }

    public static GameState LoadFromPreferences(Preferences prefs, String code) {
        return FromString(prefs.getString(code, ""));
    }
}
