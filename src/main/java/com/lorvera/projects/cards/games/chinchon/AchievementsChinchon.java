/*
 * Records chinchón statistics and achievements as rounds start and end, and lists them in display
 * order. SaveNewRound counts every started round. After each round that was neither undone nor a
 * tutorial, SaveFinishedRound reads the local player's latest score entry to count closes,
 * minus-ten closes and chinchón closes. When the whole match has ended, it also counts the result
 * and marks the win and close-every-round achievements. GetAll refers to the same string keys,
 * with SaveAdd used for counters and SaveDone for one-off achievements, so these constants tie
 * stored progress to what is displayed.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;

public class AchievementsChinchon extends Achievements {

    public AchievementsChinchon(AppGlobal appGlobal) {
        super(appGlobal);
    }

    /**
     * These strings are the stored keys shared by SaveFinishedRound and GetAll; changing one
     * separates it from progress already saved.
     */
    public final static String ROUNDSSTARTED = "roundstarted";

    public final static String GAMESFINISHED = "gamesfinished";
    public final static String GAMESWIN = "gameswin";
    public final static String GAMESTIE = "gamestie";
    public final static String GAMESLOST = "gameslost";

    public final static String TOTALCLOSES = "totalcloses";
    public final static String TOTALMINUSTEN = "totalminusten";
    public final static String TOTALCHINCHONS = "totalchinchons";

    public final static String WIN3OPP = "win3opp";
    public final static String WIN3OPPHARD = "win3opphard";
    public final static String WIN3OPPEXTR = "win3oppextr";

    public final static String CLOSEDALL = "closedall";

    @Override
    public void SaveNewRound(GameState gameState) {
        SaveAdd(appGlobal, ROUNDSSTARTED);
    }

    //guarda los stats de esa ronda; si se acaba deshaciendo no suma nada
    @Override
    public void SaveFinishedRound(GameState gameState, boolean finishedViaUndo) {
        // An undone round or a tutorial round adds nothing at all, not even the games-finished
        // count.
        if (finishedViaUndo || gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) return;
        GameDataChinchon gameData = (GameDataChinchon) gameState.gameData;
        MatchDataChinchon matchData = (MatchDataChinchon) gameState.match;
        int playerPosGS = gameState.GetMyPosPlayer();
        // Stops here when there is no valid local position, e.g. -1, rather than indexing outside
        // the players array.
        if (playerPosGS < 0 || playerPosGS >= matchData.players.length) return;
        ArrayList<MatchDataChinchon.Player.PlayerPoints> arrPoints = matchData.players[playerPosGS].points;

        // The last entry in the list is the round just finished; it is counted only if the round
        // was closed and at least one entry exists.
        if (gameData.isClosed && arrPoints.size() > 0) {
            MatchDataChinchon.Player.PlayerPoints playerPoints = arrPoints.get(arrPoints.size() - 1);
            if (playerPoints.closed) SaveAdd(appGlobal, TOTALCLOSES);
            if (playerPoints.points == ChinchonHand.POINTS_MINUS_TEN) SaveAdd(appGlobal, TOTALMINUSTEN);
            // Every chinchón score (-25, -50, -100 or -101) is below POINTS_MINUS_TEN, so this
            // counts chinchón closes and the line above counts plain minus-ten closes.
            if (playerPoints.points < ChinchonHand.POINTS_MINUS_TEN) SaveAdd(appGlobal, TOTALCHINCHONS);
        }

        if (matchData.IsFinishedAll(gameState)) {
            SaveAdd(appGlobal, GAMESFINISHED);
            MatchData.Result result = matchData.GetResultAll(gameState, playerPosGS);
            if (result == MatchData.Result.WON) {
                SaveAdd(appGlobal, GAMESWIN);
            } else if (result == MatchData.Result.TIE) {
                SaveAdd(appGlobal, GAMESTIE);
            } else if (result == MatchData.Result.LOST) {
                SaveAdd(appGlobal, GAMESLOST);
            }

            // Four seats means the local player beat three opponents.
            if (result == MatchData.Result.WON && gameData.players.length == 4) {
                SaveDone(appGlobal, WIN3OPP);
                // The checks are independent, so with every AI at level 5 or above both the hard
                // and extreme achievements are marked.
                if (gameState.players.AreAllAIMinLevel(4)) SaveDone(appGlobal, WIN3OPPHARD);
                if (gameState.players.AreAllAIMinLevel(5)) SaveDone(appGlobal, WIN3OPPEXTR);
            }

            // The close-every-round achievement needs the closed flag on every round entry of the
            // local player; an empty list never qualifies.
            int totalClosed = 0;
            for (MatchDataChinchon.Player.PlayerPoints playerPoints : arrPoints)
                if (playerPoints.closed) totalClosed++;
            if (arrPoints.size() > 0 && totalClosed == arrPoints.size()) SaveDone(appGlobal, CLOSEDALL);
        }
    }

    @Override
    public ArrayList<Achievement> GetAll() {
        ArrayList<Achievement> arr = new ArrayList<>();

        arr.add(Prepare(Type.TITLE, "games_played"));
        arr.add(Prepare(Type.STATS, GAMESFINISHED));
        // Each result counter is given GAMESFINISHED as its second key for the percentage display.
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESWIN, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESTIE, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESLOST, GAMESFINISHED));

        arr.add(Prepare(Type.TITLE, "stats"));
        arr.add(Prepare(Type.STATS, ROUNDSSTARTED));
        arr.add(Prepare(Type.STATS, TOTALCLOSES));
        arr.add(Prepare(Type.STATS, TOTALMINUSTEN));
        arr.add(Prepare(Type.STATS, TOTALCHINCHONS));

        arr.add(Prepare(Type.TITLE, "achievements"));
        // A threshold of 1 on ROUNDSSTARTED means the achievement is reached by the first counted
        // round.
        arr.add(Prepare(Type.ACHIEVEMENT, "start_a_game", ROUNDSSTARTED, 1L));
        arr.add(Prepare(Type.ACHIEVEMENT, "tutorial"));
        arr.add(Prepare(Type.ACHIEVEMENT, "finish_a_game", GAMESFINISHED, 1L));
        // The five win levels read the same GAMESWIN counter with rising thresholds of 1, 10, 25,
        // 100 and 500.
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_1", GAMESWIN, 1L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_2", GAMESWIN, 10L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_3", GAMESWIN, 25L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_4", GAMESWIN, 100L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_5", GAMESWIN, 500L));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPP));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPPHARD));
        arr.add(Prepare(Type.ACHIEVEMENT, WIN3OPPEXTR));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_1", TOTALMINUSTEN, 10L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_2", TOTALMINUSTEN, 50L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_3", TOTALMINUSTEN, 200L));
        arr.add(Prepare(Type.ACHIEVEMENT, CLOSEDALL));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "chinchoner_lvl_1", TOTALCHINCHONS, 5L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "chinchoner_lvl_2", TOTALCHINCHONS, 20L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "chinchoner_lvl_3", TOTALCHINCHONS, 100L));

        // Entries from here on, like "tutorial" above, are never set by this class; only their
        // keys are listed.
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
