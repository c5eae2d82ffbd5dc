/*
 * Keeps gin rummy statistics and achievements in the app preferences. A started round passes one
 * key to SaveAdd. A finished round reads the player's latest points entry to count closes,
 * minus-ten scores and gin rummys. A finished match whose rules allow it counts the result and
 * marks the win-against-three and close-every-round achievements with SaveDone. The constructor
 * and GetAll both run a one-time migration first, which sums the old per-level Stats records into
 * the new keys and stores a flag so it is not redone. GetAll builds the ordered list of titles,
 * stats and achievement thresholds.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.badlogic.gdx.Preferences;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.Stats;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;

public class AchievementsGinRummy extends Achievements {

    public AchievementsGinRummy(AppGlobal appGlobal) {
        super(appGlobal);
        // The migration must run before any new round is counted, so the old totals are in place
        // before the first SaveAdd on these keys.
        CheckOldStats(); //antes de contar nada nuevo
    }

    /**
     * These values are preference keys. The same strings also appear as literals in GetAll, so
     * renaming a constant without changing its literal would split one counter into two keys.
     */
    public final static String ROUNDSSTARTED = "roundstarted";

    public final static String GAMESFINISHED = "gamesfinished";
    public final static String GAMESWIN = "gameswin";
    public final static String GAMESTIE = "gamestie";
    public final static String GAMESLOST = "gameslost";


    public final static String TOTALCLOSES = "totalcloses";
    public final static String TOTALMINUSTEN = "totalminusten";
    public final static String TOTALGINRUMMYS = "totalginrummys";

    public final static String WIN3OPP = "win3opp";
    public final static String WIN3OPPHARD = "win3opphard";
    public final static String WIN3OPPEXTR = "win3oppextr";

    public final static String CLOSEDALL = "closedall";


    @Override
    public void SaveNewRound(GameState gameState) {
        SaveAdd(appGlobal, ROUNDSSTARTED);
    }

    //guarda los stats de esa ronda
    @Override
    public void SaveFinishedRound(GameState gameState, boolean finishedViaUNDO) {

        GameDataGinRummy gameData = (GameDataGinRummy) gameState.gameData;
        MatchDataGinRummy matchData = (MatchDataGinRummy) gameState.match;

        //si la acaba por undo no sumar nada
        if (!finishedViaUNDO) {

            // The player's position in the game state is used both to find the points entry and to
            // ask for the match result.
            int playerPosGS = gameState.GetMyPosPlayer();

            int points = 0;
            boolean closed;
            // Points are only read when the round ended with a close. Only the bounds check below
            // stops a bad position here.
            if (gameData.isClosed) {
                if (playerPosGS >= 0 && playerPosGS < matchData.players.length) {
                    ArrayList<MatchDataGinRummy.Player.PlayerPoints> arrPoints = matchData.players[playerPosGS].points;
                    //grabar ultimo punto
                    if (arrPoints != null && arrPoints.size() > 0) {
                        // The last entry is taken as this round's result. For example, points of
                        // -10 count once as a minus-ten, points of -25 count once as a gin rummy,
                        // and the closed flag is counted on its own whatever the points are.
                        MatchDataGinRummy.Player.PlayerPoints playerPoints = arrPoints.get(arrPoints.size() - 1);
                        closed = playerPoints.closed;
                        points = playerPoints.points;
                        if (closed) {
                            SaveAdd(appGlobal, TOTALCLOSES, 1);
                        }
                        if (points == -10) {
                            SaveAdd(appGlobal, TOTALMINUSTEN, 1);
                        }
                        if (points < -10) {
                            SaveAdd(appGlobal, TOTALGINRUMMYS, 1);
                        }
                    }

                }

            }

            // Match-level counters change only once the whole match is finished, not after each
            // round.
            if (matchData.IsFinishedAll(gameState)) {

                //si es invalido no cuenta para achievements
                if (gameData.rules.IsValidGameForAchievements()) {
                    SaveAdd(appGlobal, GAMESFINISHED);

                    // A result other than WON, TIE or LOST adds to none of the three counters.
                    MatchData.Result result = gameState.match.GetResultAll(gameState, playerPosGS);
                    if (result == MatchData.Result.WON) {
                        SaveAdd(appGlobal, GAMESWIN);
                    } else if (result == MatchData.Result.TIE) {
                        SaveAdd(appGlobal, GAMESTIE);
                    } else if (result == MatchData.Result.LOST) {
                        SaveAdd(appGlobal, GAMESLOST);
                    }

                    // A four-player match is a win against three opponents. The two AI-level
                    // checks are separate, so a single win can mark several of these achievements
                    // at once.
                    if (result == MatchData.Result.WON && gameData.players.length == 4) {
                        SaveDone(appGlobal, WIN3OPP);
                        if (gameState.players.AreAllAIMinLevel(4)) {
                            SaveDone(appGlobal, WIN3OPPHARD);
                        }
                        if (gameState.players.AreAllAIMinLevel(5)) {
                            SaveDone(appGlobal, WIN3OPPEXTR);
                        }
                    }

                    ArrayList<MatchDataGinRummy.Player.PlayerPoints> arrPoints = matchData.players[playerPosGS].points;
                    if (arrPoints != null && arrPoints.size() > 0) {
                        // CLOSEDALL needs every recorded round closed by this player. For example,
                        // 4 entries with 4 closed gives 4 == 4 and saves it, while 3 closed of 4
                        // does not.
                        int totalClosed = 0;
                        for (MatchDataGinRummy.Player.PlayerPoints playerPoints : arrPoints) {
                            if (playerPoints.closed) {
                                totalClosed++;
                            }
                        }
                        if (totalClosed == arrPoints.size()) {
                            SaveDone(appGlobal, CLOSEDALL);
                        }


                    }
                }

            }


        }
    }

    /**
     * The flag key. libGDX getInteger returns 0 for a missing key, so a fresh install reads 0 and
     * runs the conversion once.
     */
    private final static String KEY_CONVERTED_OK = "__CheckOldStats__";

    private void CheckOldStats() {
        Preferences prefs = appGlobal.GetPreferences();

        if (prefs.getInteger(KEY_CONVERTED_OK) == 0) {

            Stats prevStats;
            int prefix;

            long totalGames = 0;
            long totalFinished = 0;
            long totalWin = 0;
            long totalTie = 0;
            long totalLost = 0;

            // Sums the four old records named "ia2" to "ia5" into long totals, so large counts do
            // not overflow while adding.
            for (prefix = 2; prefix <= 5; prefix++) {
                prevStats = new Stats(appGlobal, "ia" + prefix);
                prevStats.Load();
                totalGames += prevStats.totalStarted;
                totalFinished += prevStats.GetTotalFinished();
                totalWin += prevStats.totalWon;
                totalTie += prevStats.totalTie;
                totalLost += prevStats.totalLost;
            }



            // The old started-games total seeds ROUNDSSTARTED. TOTALCLOSES and TOTALMINUSTEN are
            // not written by the conversion.
            PutValue(prefs, ROUNDSSTARTED, totalGames);

            PutValue(prefs, GAMESFINISHED, totalFinished);
            PutValue(prefs, GAMESWIN, totalWin);
            PutValue(prefs, GAMESTIE, totalTie);
            PutValue(prefs, GAMESLOST, totalLost);

            PutValue(prefs, TOTALGINRUMMYS, 0);

            // signals that conversion has already been done
            prefs.putInteger(KEY_CONVERTED_OK, 1).flush();
        }
    }


    @Override
    public ArrayList<Achievement> GetAll() {
        // After the flag is set, this call only reads one integer.
        CheckOldStats();

        ArrayList<Achievement> arr = new ArrayList<>();

        // The order of the adds is the display order, and each TITLE entry heads the items that
        // follow it. Win, tie and loss are each paired with GAMESFINISHED as their second key.
        arr.add(Prepare(Type.TITLE, "games_played"));
        arr.add(Prepare(Type.STATS, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESWIN, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESTIE, GAMESFINISHED));
        arr.add(Prepare(Type.STATS_WITH_PERC, GAMESLOST, GAMESFINISHED));

        arr.add(Prepare(Type.TITLE, "stats"));
        arr.add(Prepare(Type.STATS, TOTALCLOSES));
        arr.add(Prepare(Type.STATS, TOTALMINUSTEN));
        arr.add(Prepare(Type.STATS, TOTALGINRUMMYS));


        arr.add(Prepare(Type.TITLE, "achievements"));
        // Entries with a counter key carry a threshold. Entries without one, such as win3opp,
        // win3opphard, win3oppextr and closedall, use the same names that SaveFinishedRound passes
        // to SaveDone.
        arr.add(Prepare(Type.ACHIEVEMENT, "start_a_game", ROUNDSSTARTED,1L));
        arr.add(Prepare(Type.ACHIEVEMENT, "tutorial"));
        arr.add(Prepare(Type.ACHIEVEMENT, "finish_a_game", GAMESFINISHED,1L));
        // The five win levels need 1, 10, 25, 100 and 500 counted wins.
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_1", GAMESWIN, 1L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_2", GAMESWIN, 10L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_3", GAMESWIN, 25L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_4", GAMESWIN, 100L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "win_lvl_5", GAMESWIN, 500L));
        arr.add(Prepare(Type.ACHIEVEMENT, "win3opp"));
        arr.add(Prepare(Type.ACHIEVEMENT, "win3opphard"));
        arr.add(Prepare(Type.ACHIEVEMENT, "win3oppextr"));
        // The minus-ten levels need 10, 50 and 200 counted minus-ten rounds.
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_1", TOTALMINUSTEN, 10L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_2", TOTALMINUSTEN, 50L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "minustener_lvl_3", TOTALMINUSTEN, 200L));
        arr.add(Prepare(Type.ACHIEVEMENT, "closedall"));
        // The gin rummy levels need 5, 20 and 100 counted rounds scoring below -10.
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "ginrummyer_lvl_1", TOTALGINRUMMYS, 5L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "ginrummyer_lvl_2", TOTALGINRUMMYS, 20L));
        arr.add(Prepare(Type.ACHIEVEMENT_LVL, "ginrummyer_lvl_3", TOTALGINRUMMYS, 100L));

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
