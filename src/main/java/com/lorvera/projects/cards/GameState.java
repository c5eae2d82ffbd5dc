/*
 * Keeps one card game session: the mode, the players, the rules, the match and the data of the
 * current round. Each Create method first fills the players and then builds the rules, the match
 * and the round data in that order, because the match and the round are made from the rules and
 * the round also receives this whole state. DoMove applies moves to the round, tells the match
 * when the round ends, and NextRound replaces the round data. The state turns into one
 * '|'-separated versioned string and is rebuilt from it, and is stored in Preferences under a code
 * key that the "lastcode" entry points to.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.framework.online.OnlineGame;
import com.lorvera.projects.cards.games.AI;
import com.lorvera.projects.cards.games.GameData;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.MatchData;
import com.lorvera.projects.cards.games.MissionData;
import com.lorvera.projects.cards.games.PlayersData;
import com.lorvera.projects.cards.games.RulesData;

import java.util.Random;

public class GameState {
    /**
     * Written as the first token by ToString; FromString rejects any string whose first token
     * differs and returns -2.
     */
    private static final String DATA_VERSION = "GS1";
    public static final String PREF_LASTCODE = "lastcode";
    public static final String CODE_1PLAYER = "game_mode1pl";
    public static final String CODE_ADVENTURE = "game_modeAdventure" + Adventure.SAVEGAME_SUFIX;
    public static final String CODE_TUTORIAL = "game_tutorial";
    public static final String CODE_ONLINE = "game_modeOnline";
    private static final int TUTORIAL_AI_LEVEL = 2;

    public enum GameMode {
        MODE_1PLAYER, MODE_2PLAYERS, MODE_ADVENTURE, MODE_ONLINE, MODE_ONLINE_CUS, MODE_TUTORIAL;

        /**
         * Both online variants count, and this decides the player position, turn ownership and
         * whether undo is offered.
         */
        public boolean IsOnline() {
            return this == MODE_ONLINE || this == MODE_ONLINE_CUS;
        }
    }

    public GameMode gameMode = GameMode.MODE_1PLAYER;
    /**
     * These four stay null until a Create method or FromString runs, and ToString dereferences all
     * of them, so it needs one of those to have run first.
     */
    public GameData gameData = null;
    public MatchData match = null;
    public RulesData rules = null;
    public PlayersData players = null;
    /**
     * Only SetDealt sets this and only NextRound clears it; ToString does not write it, so a state
     * rebuilt by LoadFromPreferences starts with false.
     */
    private boolean dealt = false;
    // online: el usuario de este dispositivo
    public int myOnlineId = 0;

    /**
     * Online, it returns the position of this device's user in the server order, and a negative
     * result from FindsPosPlayer is clamped to 0. Offline it returns 0, which is where every local
     * Create method puts the human.
     */
    public int GetMyPosPlayer() {
        if (gameMode.IsOnline()) return Math.max(0, players.FindsPosPlayer(myOnlineId));
        return 0;
    }

    // online solo juega aqui el jugador de este dispositivo; los demas llegan del servidor
    public boolean IsHumanTurn() {
        if (gameData == null || gameData.IsFinished()) return false;
        // Turns are 1-based and positions are 0-based, so turn 1 belongs to position 0.
        if (gameMode.IsOnline()) return gameData.GetCurrentTurn() - 1 == GetMyPosPlayer();
        PlayersData.PlayerData p = players.GetPlayerByPos(gameData.GetCurrentTurn() - 1);
        // An ailevel of 0 marks a human player, and an unknown position counts as not human.
        return p != null && p.ailevel == 0;
    }

    /**
     * turnDealer is 1-based like the turn, so dealer 2 is read from position 1.
     */
    public boolean IsDealerHuman(int turnDealer) {
        PlayersData.PlayerData p = players.GetPlayerByPos(turnDealer - 1);
        return p != null && p.ailevel == 0;
    }

    // aplica la jugada; al acabar la ronda actualiza la partida
    public boolean DoMove(AppGlobal appGlobal, GameMove move) {
        if (gameData == null || gameData.IsFinished()) return false;
        boolean ok = gameData.DoMove(move);
        // The guard above rejects moves on a finished round, so UpdateOnFinished runs only for the
        // move that ends the round, once per round.
        if (ok && gameData.IsFinished()) match.UpdateOnFinished(this, false);
        return ok;
    }

    // el reparto de esta ronda ya se ha visto
    public boolean IsDealt(AppGlobal appGlobal) {
        return dealt;
    }

    public void SetDealt(AppGlobal appGlobal) {
        dealt = true;
    }

    public boolean IsUndoAvailable() {
        // Undo is refused online and in the tutorial, and it also needs at least one recorded
        // move.
        return !gameMode.IsOnline() && gameMode != GameMode.MODE_TUTORIAL && gameData != null && gameData.ExistsMoves();
    }

    // partida nueva de 1 jugador según la configuración: 0 humano, resto IA (niveles game_ialevel2..4)
    public void Create1PlayerGame(Games game, GameConfig config, Random random) {
        gameMode = GameMode.MODE_1PLAYER;
        int numPlayers = config.GetCountPlayers();
        players = new PlayersData();
        players.SetNumPlayers(numPlayers, false);
        players.teams = config.GetIsTeamGame2vs2();
        players.SetPlayerHuman(0, config.game_avatar0, MyName(config));
        for (int pos = 1; pos < numPlayers; pos++) {
            // The config numbers players from 1, so in a 4-player game positions 1, 2 and 3 read
            // the levels of players 2, 3 and 4.
            int level = config.GetGameIALevel(pos + 1);
            players.SetPlayerAI(pos, level, AI.GetAIAvatar(level), AI.GetAIName(config.GetAppGlobal(), level));
        }
        CreateMatch(game, config, random, 0);
    }

    // partida de una mision de la aventura: jugadores y reglas de la mision
    public void CreateAdventureGame(Games game, MissionData mission, GameConfig config, Random random) {
        gameMode = GameMode.MODE_ADVENTURE;
        // This is the mission's own PlayersData object, so naming position 0 also changes
        // mission.players.
        players = mission.players;
        players.GetPlayerByPos(0).name = MyName(config);
        // The mission's rules are used as they are, so no random rule creation happens in this
        // mode.
        rules = mission.rules;
        match = game.NewMatchData(rules);
        match.Create(random, gameMode, 0);
        gameData = game.NewGameData(rules);
        gameData.Create(this, random);
    }

    // sin nombre puesto, el jugador se llama "setplayers_player"
    private static String MyName(GameConfig config) {
        if (!TextUtils.isEmpty(config.game_name0)) return config.game_name0;
        return config.GetAppGlobal().LANG_GET("setplayers_player");
    }

    // partida online: jugadores en el orden del servidor; reglas por defecto y reparto de la semilla de la partida
    public void CreateOnlineGame(Games game, GameMode mode, OnlineGame onlineGame, int myUserId) {
        gameMode = mode;
        myOnlineId = myUserId;
        players = new PlayersData();
        // The count and the order come from playerIds; playerAvatars and playerNames are read at
        // the same index, so they must be at least as long.
        players.SetNumPlayers(onlineGame.playerIds.length, false);
        for (int pos = 0; pos < onlineGame.playerIds.length; pos++) {
            players.SetPlayerHuman(pos, onlineGame.playerAvatars[pos], onlineGame.playerNames[pos]);
            players.GetPlayerByPos(pos).onlineId = onlineGame.playerIds[pos];
        }
        // java.util.Random gives the same sequence for the same seed, so devices that build from
        // the same seed and draw in this order get the same rules, match and deal.
        Random random = new Random(onlineGame.seed);
        rules = game.NewRulesData();
        // A null config is passed here, while local games pass the user's GameConfig through
        // CreateMatch.
        rules.Create(random, null, gameMode);
        match = game.NewMatchData(rules);
        match.Create(random, gameMode, 0);
        gameData = game.NewGameData(rules);
        gameData.Create(this, random);
    }

    public void CreateTutorialGame(AppGlobal appGlobal) {
        gameMode = GameMode.MODE_TUTORIAL;
        GameConfig config = appGlobal.GetGameConfig();
        players = new PlayersData();
        players.SetNumPlayers(2, false);
        players.SetPlayerHuman(0, config.game_avatar0, MyName(config));
        players.SetPlayerAI(1, TUTORIAL_AI_LEVEL, AI.GetAIAvatar(TUTORIAL_AI_LEVEL), AI.GetAIName(appGlobal, TUTORIAL_AI_LEVEL));
        CreateMatch(appGlobal.GetGameID(), config, appGlobal.GetRandom(), 0);
    }

    private void CreateMatch(Games game, GameConfig config, Random random, int startDealer) {
        rules = game.NewRulesData();
        rules.Create(random, config, gameMode);
        match = game.NewMatchData(rules);
        // Order matters: the match and the round are built from the rules just created, and
        // gameData.Create receives this state only after the players, rules and match are set.
        match.Create(random, gameMode, startDealer);
        gameData = game.NewGameData(rules);
        gameData.Create(this, random);
    }

    // siguiente ronda de la partida (el repartidor ya lo ha cambiado la partida)
    public void NextRound(Games game, Random random) {
        // The rules, the players and the match stay; only the round data is new, and the deal is
        // marked as not yet seen.
        dealt = false;
        gameData = game.NewGameData(rules);
        gameData.Create(this, random);
    }

    public String ToString() {
        // The mode is stored as its ordinal, so reordering GameMode changes how saved games load.
        return DATA_VERSION + '|' + gameMode.ordinal() + '|' + rules.ToString() + '|' + players.ToString() + '|'
                + match.ToString() + '|' + gameData.ToString();
    }

    // 0 = ok
    public int FromString(Games game, String str) {
        if (TextUtils.isEmpty(str)) return -1;
        String[] tokens = TextUtils.split(str, '|', 6);
        if (tokens.length != 6 || !tokens[0].equals(DATA_VERSION)) return -2;
        int mode = TextUtils.parseInt(tokens[1]);
        if (mode < 0 || mode >= GameMode.values().length) return -3;
        gameMode = GameMode.values()[mode];
        rules = game.NewRulesData();
        if (rules == null) return -4;
        if (rules.FromString(tokens[2]) != 0) return -5;
        players = new PlayersData();
        if (players.FromString(tokens[3]) != 0) return -6;
        // The match and the round are built from the rules parsed just before, so the rules token
        // has to parse first.
        match = game.NewMatchData(rules);
        if (match.FromString(tokens[4]) != 0) return -7;
        gameData = game.NewGameData(rules);
        if (gameData.FromString(tokens[5]) != 0) return -8;
        return 0;
    }

    // guarda la partida con la clave code, y lastcode = code
    public void SaveToPreferences(Preferences prefs, String code) {
        // Both entries are written and then flushed together, so "lastcode" points at the game
        // saved in the same call.
        prefs.putString(PREF_LASTCODE, code);
        prefs.putString(code, ToString());
        prefs.flush();
    }

    // la partida guardada con la clave que indica lastcode; null si no hay
    public static GameState LoadFromPreferences(Preferences prefs, Games game) {
        // Loading takes two lookups: "lastcode" gives the key, and that key gives the saved
        // string. A missing value at either step returns null.
        String code = prefs.getString(PREF_LASTCODE, "");
        if (TextUtils.isEmpty(code)) return null;
        String str = prefs.getString(code, "");
        if (TextUtils.isEmpty(str)) return null;
        GameState gameState = new GameState();
        // A string that fails to parse gives null, not a half-filled state.
        if (gameState.FromString(game, str) != 0) return null;
        return gameState;
    }
}
