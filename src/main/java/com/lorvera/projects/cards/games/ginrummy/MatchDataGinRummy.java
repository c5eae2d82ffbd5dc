/*
 * Keeps the match-level state that lasts across rounds: the dealer seat (counted from 1), how many
 * rounds have finished, and one list of round scores per seat. Create sets up the seats and the
 * first dealer. After each round, UpdateOnFinished reads the results through GinRummyStats,
 * appends or removes one score row per seat, and moves the dealer. IsFinishedAll,
 * GetMatchWinnersPos and GetResultAll then decide from those rows whether the match is over and
 * who won. ToString and FromString save and restore the same state as
 * "dealer;rounds;seat0;seat1;...".
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;
import java.util.Random;

// Partida

public class MatchDataGinRummy extends MatchData {

    /**
     * Seat number counted from 1, as Create sets it and NextTurn/BeforeTurn move it; it is 0 only
     * before Create or after Clear.
     */
    public int turnDealer = 0; //turno (tiene el mazo)
    public int roundsFinished = 0;
    /**
     * Indexed by seat from 0. Each entry holds one score row per finished round, and
     * UpdateOnFinished adds or removes a row for every seat at once, so all lists have the same
     * length.
     */
    public Player[] players = null;
    public final RulesDataGinRummy rules;

    public MatchDataGinRummy (RulesDataGinRummy rules)
    {
        this.rules = rules;
    }

    @Override
    public void Create(Random random, GameState.GameMode gameMode, int playerStarts)
    {
        players = new Player[rules.numPlayers];
        for (int i = 0; i< players.length; i++)
        {
            players[i] = new Player();
        }
        // A playerStarts of 0 or less picks the dealer at random; with 2 players nextInt returns 0
        // or 1, giving dealer 1 or 2.
        turnDealer = playerStarts < 1 ? (random.nextInt(players.length) + 1) : playerStarts; // (0..N-1)+1 = (1..N)

        roundsFinished = 0;

        // Runs after the random choice, so the tutorial's fixed dealer replaces it.
        if (gameMode == GameState.GameMode.MODE_TUTORIAL)
            TutorialGinRummy.InitMatch(this);
    }

    // obtiene los puntos que tiene que sumar cada jugador y les pone los puntos a cada uno
    @Override
    public void UpdateOnFinished(GameState ps, boolean isUndo) {

        GameDataGinRummy gameData = (GameDataGinRummy)ps.gameData;

        // A finished value of 0 means the round is still in play, so no rows change and the dealer
        // stays.
        if (gameData.finished == 0)
            return;

        boolean isTotalFinished = (gameData.finished == 4);

        int winnerPlayer = 0;
        if (isTotalFinished) {
            // winnerPlayer counts from 1, so subtracting 1 turns it into an index into players.
            winnerPlayer = gameData.winnerPlayer - 1;
            //the winner player will get 1 negative point
            //the others will get 0
            //vaciamos todos los jugadores
            for (int i=0;i<players.length;i++) {
                Player p_i = players[i];
                for (Player.PlayerPoints ppi : p_i.points) {
                    //puntuacion 0:
                    ppi.points = 0;
                    ppi.closed = false;
                }
            }
        }

        GinRummyStats gstats = new GinRummyStats(ps);

        for (int i = 0; i < players.length; i++) {
            // Undo drops the row that the matching earlier call added, so it needs at least one
            // row per seat.
            if (isUndo)  {
                players[i].points.remove(players[i].points.size()-1);
            }
            else {
                int points = gstats.GetRoundPoints(i);
                boolean closed = gstats.GetRoundHasClosed(i);
                // On a finished value of 4 the earlier rows are already zeroed, so the winner ends
                // with a total of -1 and everyone else with 0. The lowest total then picks the
                // winner in GetMatchWinnersPos.
                if (isTotalFinished) {
                    if (i == winnerPlayer) {
                        points = - 1;
                        closed = true;
                    } else{
                        points = 0;
                        closed = false;
                    }
                }
                players[i].points.add(new Player.PlayerPoints(points, closed));
            }
        }

        //if abandoned we don't change the Dealer
        if (gameData.finished == 3) {
            // For finished value 3 the rows are still recorded, but neither the dealer nor
            // roundsFinished moves.
            return;
        }

        // Undo runs the dealer and round count backwards, mirroring the forward branch.
        if (isUndo) {
            turnDealer = gameData.BeforeTurn(turnDealer);

            roundsFinished--;
        } else {
            //could be chinchón or beat...
            turnDealer = gameData.NextTurn(turnDealer);

            roundsFinished++;
        }

    }

    //calculate purely by points If match is finished
    @Override
    public boolean IsFinishedAll(GameState ps)
    {
        GameDataGinRummy gameData = (GameDataGinRummy)ps.gameData;
        if (gameData.finished == 4)
            return true;

        //in this close mode a gin close finishes the match
        if (rules.ginrummyCloseMode == 0) {
            for (Player p : players) {
                // In close mode 0 a last round scored -101 ends the match at once, whatever the
                // totals are.
                if (p.GetLastPoints() == -101)
                    return true;
            }
        }

        //calculated total points
        for (Player p : players) {
            // With a pointsLimit of 100, totals of 60 and 104 end the match, because one seat
            // reached the limit.
            if (p.GetTotalPoints() >= rules.pointsLimit)
                return true;
        }


        if (roundsFinished >= rules.roundsLimit)
            return true;

        return false;
    }

    @Override
    public ArrayList<String> GetWinnersNames(GameState gameState)
    {
        GinRummyStats gstats = new GinRummyStats(gameState);
        ArrayList<String> winnersNames = gstats.GetWinnersNames();
        return winnersNames;
    }

    @Override
    public Result GetResultAll(GameState gameState, int localPlayerPosition) {
        // Returns null while the match is still going. Otherwise it counts the seats GinRummyStats
        // marks as match winners and checks whether the local seat is one of them.
        if (!IsFinishedAll(gameState))
            return null;

        GinRummyStats gstats = new GinRummyStats(gameState);

        int winnersQty = 0;
        boolean won = false; //at least one player
        boolean tie = false; //all player
        for (int i=0;i<players.length;i++) {
            boolean isWinnerAll = gstats.GetIsWinnerAll(i);
            if (isWinnerAll)
                winnersQty++;
            if (isWinnerAll && localPlayerPosition == i)
                won = true;
        }
        if (won) {
            // A tie needs both a local win and every seat being a winner. Example with 2 seats: if
            // only the local seat wins the result is WON, and if both win it is TIE.
            if (winnersQty == players.length) tie = true;
        }

        if (tie) return Result.TIE;
        if (won) return Result.WON;
        return Result.LOST;
    }

    // return the players that are winners of the match
    public ArrayList<Integer> GetMatchWinnersPos() {

        // In a 4-seat team game only seats 0 and 1 are compared.
        int qtyPlayers = players.length;
        //si team, y hay 4 jugadores, solo contamos 2
        if (rules.GetIsTeamGame() && (players.length == 4))
            qtyPlayers = 2;

        //mode CHINCHON_CLOSE_MODE_ANY
        //if any player close cmodeany, that player wins
        if (rules.ginrummyCloseMode == 0) {
            // The first counted seat whose last round is -101 wins alone, ignoring totals.
            for (int i = 0; i< qtyPlayers; i++)
                if (players[i].GetLastPoints() == -101) {
                    ArrayList<Integer> winnersPlayers = new ArrayList<>();
                    winnersPlayers.add(i);
                    return winnersPlayers;
                }
        }

        //each player calculate total points
        int bestScoreEver = 999999;
        // The lowest total wins, and seats that share it are all included. Example: totals 30, 45,
        // 30 give [0, 2]. If every counted seat has the same total, the list is replaced by null.
        for (int i = 0; i< qtyPlayers; i++)
            bestScoreEver = Math.min(bestScoreEver, players[i].GetTotalPoints());

        ArrayList<Integer> winnersPlayers = new ArrayList<>();

        for (int i = 0; i< qtyPlayers; i++) {
            if (players[i].GetTotalPoints() == bestScoreEver)
                winnersPlayers.add(i);
        }

        //if they all have the same points, no one wins:
        if (winnersPlayers.size() == qtyPlayers)
            winnersPlayers = null;

        return winnersPlayers;

    }

    public boolean GetMatchIsWinner(GameState ps, int localPlayerPosition)  {

        if (!IsFinishedAll(ps))
            return false;

        ArrayList<Integer> winnersPlayers = GetMatchWinnersPos();
        // A null list means every counted seat tied, and that counts as a win for each seat, so
        // the scoreboard marks all of them.
        if (winnersPlayers == null) //is a tie
            return true;

        //the player won?
        boolean won = false;

        for (int w: winnersPlayers)
            if (w == localPlayerPosition)
                won = true;

        return won;

    }

    @Override
    public String ToString() {
        if (players == null) return "";
        StringBuilder sbOut = new StringBuilder();
        // Example with dealer 1, 2 rounds and two seats: "1;2;10.-101c.;5.7.;".
        sbOut.append(turnDealer).append(';');
        sbOut.append(roundsFinished).append(';');
        for (int i = 0; i< players.length; i++) {
            sbOut.append(players[i].ToString()).append(';');
        }
        return sbOut.toString();
    }
    @Override
    public int FromString(String text) {

        // Resets before parsing, so an empty text leaves players null and returns 0.
        Clear();
        if (TextUtils.isEmpty(text))
            return 0;

        // Expects exactly numPlayers + 2 fields: the dealer, the round count, then one field per
        // seat.
        String[] ss1 = TextUtils.split(text, ';', rules.numPlayers + 2);
        if (ss1 == null)
            return -2;

        int n1 = 0;
        turnDealer     = TextUtils.parseInt(ss1[n1++]); //turnDealer
        roundsFinished = TextUtils.parseInt(ss1[n1++]); //roundsFinished

        players = new Player[rules.numPlayers];
        for (int i = 0; i< players.length; i++)
        {
            players[i] = new Player();
            // A seat that fails to parse stops the load with -3.
            if (players[i].FromString(ss1[n1++]) != 0)
                return -3;
        }

        return 0;
    }
    private void Clear() {
        turnDealer = 0;
        roundsFinished = 0;
        players = null;
    }

    public static class Player {
        public static class PlayerPoints {
            int points;
            boolean closed;
            PlayerPoints(int points, boolean closed) { this.points=points;this.closed=closed;}
        }
        /**
         * One entry per finished round, oldest first.
         */
        public ArrayList<PlayerPoints> points = new ArrayList<>();;

        public int GetLastPoints() {
            if (points == null || points.size() == 0)
                return 0;

            return points.get(points.size() - 1).points;
        }

        public int GetTotalPoints() {
            if (points == null || points.size() == 0)
                return 0;

            //if canceled doesn't count
            int total = 0;
            for (PlayerPoints p : points) {
                // A -101 row adds 0; rows 12, -101, 5 total 17.
                total += (p.points == -101) ? 0 : p.points;
            }
            return total;
        }

        /**
         * Sums only the first maxRound rows, which gives the running total after a given round;
         * rows 12, -101, 5 with maxRound 2 give 12.
         */
        public int GetTotalPoints(int maxRound) {
            if (points == null || points.size() == 0)
                return 0;

            //if canceled doesn't count
            int total = 0;
            for (int i = 0; i< Math.min(maxRound, points.size()); i++) {
                PlayerPoints p = points.get(i);
                total += (p.points == -101) ? 0 : p.points;
            }
            return total;
        }

        public void clear() {
            points = new ArrayList<>();
        }

        public Player () {
        }

        public String ToString() {
        if (points == null || points.size() == 0)
            return "";

        StringBuilder sbOut = new StringBuilder();

        // Each row is written as the points, then 'c' if the seat closed, then '.'; rows 12 and a
        // closed -101 give "12.-101c.".
        for (PlayerPoints point_i : points)
            sbOut.append(point_i.points).append(point_i.closed ? "c" : "").append('.');

        return sbOut.toString();
    }
        public int FromString(String text) {

            clear();

            if (TextUtils.isEmpty(text))
                return 0;

            try {
                String[] ss = TextUtils.split(text, '.');
                if (ss != null) {
                    for (String s : ss) {
                        // A 'c' marks a closed row, and only the digits before it are parsed as
                        // points.
                        int n = s.indexOf("c");
                        if (n >= 0) {
                            int points_i = TextUtils.parseInt(s.substring(0, n)); //points
                            points.add(new PlayerPoints(points_i, true));
                        } else {
                            int points_i = TextUtils.parseInt(s); //points
                            points.add(new PlayerPoints(points_i, false));
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse failure is reported as -1, which MatchDataGinRummy.FromString turns
                // into -3.
                return -1;
            }

            return 0;
        }
    }


    @Override
    public int GetRoundsFinished() {
        return roundsFinished;
    }

    @Override
    public int GetTurnDealer() {
        return turnDealer;
    }
}
