/*
 * Keeps Escoba statistics and achievements up to date through the counters and flags of the
 * Achievements base class, and lists them for display. SaveNewRound counts each round start.
 * SaveFinishedRound adds round results and, once the whole match ends, the match result and the
 * win-against-three-opponents achievements. GetAll first runs a one-time migration of older
 * per-AI-level stats into these counters, then returns the ordered list that is shown.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.Preferences;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.Stats;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;

public class AchievementsEscoba extends Achievements {

    public AchievementsEscoba(AppGlobal appGlobal) {
        super(appGlobal);
    }

    /**
     * Key strings under which the counters and achievements are stored. Changing one would
     * separate it from values already saved.
     */
    public final static String ROUNDSSTARTED = "roundstarted";
    public final static String ROUNDSWIN = "roundswin";

    public final static String GAMESFINISHED = "gamesfinished";
    public final static String GAMESWIN = "gameswin";
    public final static String GAMESTIE = "gamestie";
    public final static String GAMESLOST = "gameslost";

    public final static String TOTALESCOBAS = "totalescobas";
    public final static String ESCOBAREPARTO = "escobareparto";
    public final static String RENUNCIO = "renuncio";
    public final static String ESCOBAENMANO = "escobaenmano";

    public final static String WIN3OPP = "win3opp";
    public final static String WIN3OPPHARD = "win3opphard";
    public final static String WIN3OPPEXTR = "win3oppextr";

    @Override
    public void SaveNewRound(GameState gameState) {
        // Counts every round start, tutorial rounds included, because no mode check is made here.
        SaveAdd(appGlobal, ROUNDSSTARTED);
    }

    //guarda los stats de esa ronda; si se acaba deshaciendo no suma nada
    @Override
    public void SaveFinishedRound(GameState gameState, boolean finishedViaUndo) {
        // Undone rounds and tutorial rounds add nothing to any counter.
        if (finishedViaUndo || gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) return;
        GameDataEscoba gameData = (GameDataEscoba) gameState.gameData;
        int playerPosGS = gameState.GetMyPosPlayer();
        EscobaStats stats = new EscobaStats(gameState);
        // A round won because an opponent resigned does not count as a round win.
        if (gameData.finished != GameDataEscoba.FINISHED_WIN_RESIGNED && stats.GetRoundIsWinner(playerPosGS)) SaveAdd(appGlobal, ROUNDSWIN);
        // Adds the player's escoba count for this round, so TOTALESCOBAS accumulates across all
        // rounds.
        if (gameData.players[playerPosGS].escobas > 0) SaveAdd(appGlobal, TOTALESCOBAS, gameData.players[playerPosGS].escobas);

        // Match-level counters change only on the round that ends the whole match. Each finished
        // match adds to exactly one of win, tie or lost, unless the result is none of these.
        if (gameState.match.IsFinishedAll(gameState)) {
            SaveAdd(appGlobal, GAMESFINISHED);
            MatchData.Result result = gameState.match.GetResultAll(gameState, playerPosGS);
            if (result == MatchData.Result.WON) {
                SaveAdd(appGlobal, GAMESWIN);
            } else if (result == MatchData.Result.TIE) {
                SaveAdd(appGlobal, GAMESTIE);
            } else if (result == MatchData.Result.LOST) {
                SaveAdd(appGlobal, GAMESLOST);
            }

            // Only free-for-all games with four players count. A win where all AIs are at least
            // level 5 also meets the level-4 check, so it records both WIN3OPPHARD and
            // WIN3OPPEXTR.
            if (result == MatchData.Result.WON && gameData.players.length == 4 && !gameData.rules.GetIsTeamGame()) {
                SaveDone(appGlobal, WIN3OPP);
                if (gameState.players.AreAllAIMinLevel(4)) SaveDone(appGlobal, WIN3OPPHARD);
                if (gameState.players.AreAllAIMinLevel(5)) SaveDone(appGlobal, WIN3OPPEXTR);
            }
        }
    }

    private final static String KEY_CONVERTED_OK = "__CheckOldStats__";

    // pasa las estadisticas antiguas por nivel de IA a las de ahora, una sola vez
    private void CheckOldStats() {
        Preferences prefs = appGlobal.GetPreferences();
        // A missing key reads as 0 in libGDX Preferences, so the migration runs until the marker
        // is stored as 1.
        if (prefs.getInteger(KEY_CONVERTED_OK) == 0) {
            long totalGames = 0, totalFinished = 0, totalWin = 0, totalTie = 0, totalLost = 0;
            // Sums the older stats saved under the prefixes "ia2" to "ia5" into the new counters.
            for (int prefix = 2; prefix <= 5; prefix++) {
                Stats prevStats = new Stats(appGlobal, "ia" + prefix);
                prevStats.Load();
                totalGames += prevStats.totalStarted;
                totalFinished += prevStats.GetTotalFinished();
                totalWin += prevStats.totalWon;
                totalTie += prevStats.totalTie;
                totalLost += prevStats.totalLost;
            }
            SaveAdd(appGlobal, ROUNDSSTARTED, totalGames);
            SaveAdd(appGlobal, GAMESFINISHED, totalFinished);
            SaveAdd(appGlobal, GAMESWIN, totalWin);
            SaveAdd(appGlobal, GAMESTIE, totalTie);
            SaveAdd(appGlobal, GAMESLOST, totalLost);
            // Stores the marker and flushes it, so later calls to GetAll skip the migration.
            prefs.putInteger(KEY_CONVERTED_OK, 1).flush();
        }
    }

    @Override
    public ArrayList<Achievement> GetAll() {
        // Runs the migration before the list is built, so the migrated totals appear the first
        // time the list is shown.
        CheckOldStats();

        ArrayList<Achievement> arr = new ArrayList<>();
        arr.add(Prepare(Type.TITLE, "games_played"));
        arr.add(Prepare(Type.STATS, GAMESFINISHED));
        // Each percentage entry is paired with the counter that serves as its denominator; wins,
        // ties and losses are measured against finished matches.
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESWIN, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESTIE, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESLOST, GAMESFINISHED));

        arr.add(Prepare(Type.TITLE, "stats"));
        arr.add(Prepare(Type.STATS, ROUNDSSTARTED));
        arr.add(Prepare(Type.STATS_WITH_PERC, ROUNDSWIN, ROUNDSSTARTED));
        arr.add(Prepare(Type.STATS, TOTALESCOBAS));

        arr.add(Prepare(Type.TITLE, "achievements"));
        arr.add(Prepare(Type.ACHIEVEMENT, "start_a_game", ROUNDSSTARTED, 1L));
        arr.add(Prepare(Type.ACHIEVEMENT, "tutorial"));
        arr.add(Prepare(Type.ACHIEVEMENT, "finish_a_game", GAMESFINISHED, 1L));
        // The win levels unlock at 1, 10, 25, 100 and 500 won matches.
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_1", GAMESWIN, 1L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_2", GAMESWIN, 10L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_3", GAMESWIN, 25L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_4", GAMESWIN, 100L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_5", GAMESWIN, 500L));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPP));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPPHARD));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPPEXTR));
        arr.add(Prepare(Type.ACHIEVEMENT, ESCOBAREPARTO));
        arr.add(Prepare(Type.ACHIEVEMENT, RENUNCIO));
        arr.add(Prepare(Type.ACHIEVEMENT, ESCOBAENMANO));

        arr.add(Prepare(Type.ACHIEVEMENT, "help"));
        arr.add(Prepare(Type.ACHIEVEMENT, "watchstats"));
        arr.add(Prepare(Type.ACHIEVEMENT, "online"));
        arr.add(Prepare(Type.ACHIEVEMENT, "online2pl"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnfcardfor"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnfcardrev"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnfbacktheme"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnffontsize"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnfshareapp"));
        arr.add(Prepare(Type.ACHIEVEMENT, "cnfrateapp"));
        return arr;
    }
}
