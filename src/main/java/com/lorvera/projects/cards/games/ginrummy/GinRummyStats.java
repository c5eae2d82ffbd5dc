/*
 * Derives round and match results for a gin rummy game from a GameState, casting its gameData and
 * match to the gin rummy types once in the constructor. Round points come from GinRummyPoints,
 * with the closing player flagged. Winners are the players with the lowest round or match totals.
 * Graph gathers each player's running totals per round for plotting.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;

public class GinRummyStats {
    public final GameState gameState;
    public final GameDataGinRummy gameData;
    public final MatchDataGinRummy matchData;

    public GinRummyStats(GameState gameState)
    {
        this.gameState = gameState;
        this.gameData = (GameDataGinRummy)gameState.gameData;
        this.matchData = (MatchDataGinRummy)gameState.match;
    }

    public Graph GetGraph()
    {
        return new Graph(gameState);
    }

    public int GetRoundPointsPerPlayer(int playerPos){
        boolean hasClosed = GetRoundHasClosed(playerPos);
        return GinRummyPoints.GetPointsPlayer(gameData, playerPos, hasClosed);
    }
    public int GetRoundPoints(int playerPos) {
        return GetRoundPointsPerPlayer(playerPos);
    }

    /**
     * A player has closed only when the game is closed and BeforeTurn(turnCurrent) minus one
     * equals that player's position.
     */
    public boolean GetRoundHasClosed(int playerPos){
        if (gameData.isClosed && (gameData.BeforeTurn(gameData.turnCurrent) - 1 == playerPos) ) return true;
        else return false;
    }

    /**
     * When finished is 3, a player wins only with the POINTS_GINRUMMY round score; otherwise every
     * player sharing the lowest match total is a winner.
     */
    public boolean GetIsWinnerAll(int actPlayer){
        boolean isWinner = false;
        int minPoints;
        if (gameData.finished==3) //si se cierra GINRUMMY es finalizar mano
            isWinner=GetRoundPoints(actPlayer)==GinRummyHand.POINTS_GINRUMMY;
        else
        {
            minPoints = 999999;
            for(int i=0; i< gameData.players.length; i++) minPoints=Math.min(minPoints, matchData.players[i].GetTotalPoints());
            isWinner = matchData.players[actPlayer].GetTotalPoints()==minPoints;
        }

        return isWinner;
    }

    public ArrayList<String> GetWinnersNames() {
        if (gameState.match.IsFinishedAll(gameState))
            return GetMatchWinnersNames();
        else
            return GetRoundWinnersNames();
    }

    /**
     * maxPoints ends as the lowest round score, and every player holding it is listed; if all
     * players tie, null is returned, meaning no winner.
     */
    public ArrayList<String> GetRoundWinnersNames(){
        int maxPoints = 999999; //gana la ronda el de menos puntos
        for(int i=0; i< gameData.players.length; i++)
            maxPoints = Math.min(maxPoints, GetRoundPoints(i));
        ArrayList<String> winners = new ArrayList<>();
        for(int i=0; i< gameData.players.length; i++) {
            if (GetRoundPoints(i) == maxPoints) {
                winners.add(gameState.players.GetPlayerByPos(i).name);
            }
        }
        if (winners.size()==gameData.players.length)
            return null;
        else
            return winners;
    }

    public String GetHasClosedName(){
        for(int i=0; i< gameData.players.length; i++) {
            if (GetRoundHasClosed(i)) {
                return gameState.players.GetPlayerByPos(i).name;
            }
        }
        return null;
    }

    public ArrayList<String> GetMatchWinnersNames(){
        int nPlayers = gameData.players.length;

        ArrayList<Integer> winners = ((MatchDataGinRummy)gameState.match).GetMatchWinnersPos();

        // Null signals no winner, both when the match data returns none and when every player is
        // listed.
        if (winners==null || winners.size()==nPlayers) return null; //nadie es ganador

        ArrayList<String> arr = new ArrayList<>();

        for(int pos: winners)
        {
            arr.add(gameState.players.GetPlayerByPos(pos).name);
        }
        return arr;

    }

    /**
     * For each round, one int per player holding GetTotalPoints(round+1); this is the series the
     * chart plots.
     */
    public static class Graph
    {
        ArrayList<int []> points;

        /**
         * Starts at 0, so the result is never below 0 and the chart scale always reaches up past
         * zero.
         */
        public int FindMax()
        {
            int max = 0;
            for (int [] game : this.points)
                for (int p : game)
                    max = Math.max(max, p);

            return max;
        }

        public int FindMin()
        {
            // Starts at 0, so the result is never above 0 and the scale's bottom is zero or lower.
            int min = 0;
            for (int [] game : this.points)
                for (int p : game)
                    min = Math.min(min, p);

            return min;
        }

        Graph(GameState gameState)
        {
            GameDataGinRummy gameData = (GameDataGinRummy)gameState.gameData;
            MatchDataGinRummy matchData = (MatchDataGinRummy)gameState.match;

            int nPlayers = gameData.players.length;
            points = new ArrayList<>();
            // The round count is taken from player 0's points list and applied to every player.
            int nRounds = matchData.players[0].points.size();

            for(int nRound=0; nRound<nRounds; nRound++)
            {
                int [] pointsThis = new int[nPlayers];
                for(int nPlayer=0; nPlayer<nPlayers; nPlayer++)
                {
                    int p = matchData.players[nPlayer].GetTotalPoints(nRound+1);
                    pointsThis[nPlayer] = p;
                }
                points.add(pointsThis);
            }
        }

    }


}
