/*
 * Builds scoreboard figures for an Escoba game from one GameState: the constructor casts its game,
 * match and rules data to the Escoba types, and every query then reads per-player score entries
 * from the match data. Round queries use each player's last entry. Graph collects every player's
 * GetTotalPoints value for each round. The winner-name methods pick round or match results
 * depending on whether the match is finished.
 */
package com.lorvera.projects.cards.games.escoba;

import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;

public class EscobaStats {
    public final GameState gameState;
    public final GameDataEscoba gameData;
    public final MatchDataEscoba matchData;
    public final RulesDataEscoba rulesData;

    public EscobaStats(GameState gameState)
    {
        this.gameState=gameState;

        // These casts throw ClassCastException if the state holds data of another game type, so
        // only Escoba states can be passed.
        gameData = (GameDataEscoba)gameState.gameData;
        matchData = (MatchDataEscoba)gameState.match;
        rulesData = (RulesDataEscoba)gameState.rules;
    }

    public static class Graph
    {
        ArrayList<int[]> points; //cada arrray el total de puntos del jugador i para la ronda j

        public int FindMax()
        {
            // The maximum starts at 0, so the result is never below 0, and it is 0 when there are
            // no rounds.
            int max=0;
            for(int[] pointsPerPlayer : points) {
                for(int playerpoints : pointsPerPlayer) {
                    max = Math.max(max, playerpoints);
                }
            }
            return max;
        }

        public int FindMin()
        {
            // The minimum starts at 0, so the result is never above 0; for example, totals {3,5}
            // give 0.
            int min=0;
            for(int[] pointsPerPlayer : points) {
                for(int playerpoints : pointsPerPlayer) {
                    min = Math.min(min, playerpoints);
                }
            }
            return min;
        }

        Graph(GameState gameState)
        {
            GameDataEscoba gameData = (GameDataEscoba)gameState.gameData;
            MatchDataEscoba matchData = (MatchDataEscoba)gameState.match;

            int playerCount = gameData.players.length;
            points = new ArrayList();
            // The round count is taken from player 0's entry list alone.
            int roundCount = matchData.players[0].points.size();
            for(int i=0;i<roundCount;i++)
            {
                int[] playerPoints = new int [playerCount];
                for(int j=0;j<playerCount;j++)
                {
                    // The call is made with i+1, so row i holds the values for round number i+1,
                    // counting from one; two entries give rows for rounds 1 and 2.
                    playerPoints[j] = matchData.players[j].GetTotalPoints(i+1);
                }
                points.add(playerPoints);
            }
        }
    }

    public Graph GetGraph()
    {
        return new Graph(gameState);
    }

    private boolean Is2vs2() {
        return gameState.rules.GetIsTeamGame() && gameData.players.length == 4;
    }

    private int GetRoundPointsPerPlayer(int pos)
    {
        // Reads the last entry of the player's list. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return matchData.players[pos].points.get(matchData.players[pos].points.size() - 1).points;
    }

    public int GetRoundPoints(int pos)
    {
        return GetRoundPointsPerPlayer(pos);
    }

    public static enum Category
    {
        ESCOBAS, SEVEN_OROS, SEVENS, OROS, CARDS
    }

    public int GetCategoryData(int pos, Category category, int getMode)
    {
        ArrayList<MatchDataEscoba.Player.PlayerPoints> playerPoints = matchData.players[pos].points;
        int roundCount = matchData.players[pos].points.size();
        MatchDataEscoba.Player.PlayerPoints rp = playerPoints.get(roundCount - 1);

        // Any getMode other than 1 returns scored points instead of raw counts.
        if(getMode==1) //raw cards
        {
            switch(category) {
                case ESCOBAS:
                    return rp.countEscobas;
                case SEVEN_OROS:
                    return rp.countSevenOros;
                case SEVENS:
                    return rp.countSevens;
                case OROS:
                    return rp.countOros;
                case CARDS:
                    return rp.countCards;
            }
        }
        else //normal points
        {
            // With the monopoly rule on, holding all 4 sevens or all 10 oros doubles that
            // category. Winning sevens while holding 4 sevens scores 2 instead of 1.
            boolean moSevens = (rulesData.doublewhenmonopoly == 1 && rp.countSevens==4);
            boolean moOros = (rulesData.doublewhenmonopoly == 1 && rp.countOros==10);

            switch(category) {
                case ESCOBAS:
                    return rp.countEscobas;
                case SEVEN_OROS:
                    return rp.countSevenOros == 1 ? 1 : 0;
                case SEVENS:
                    if (rp.winsSevens == 1) return moSevens ? 2 : 1;
                    else return 0;
                case OROS:
                    if (rp.winsOros == 1) return moOros ? 2 : 1;
                    else return 0;
                case CARDS:
                    return rp.winsCards == 1 ? 1 : 0;
            }
        }

        return 0;
    }

    public boolean GetIsWinnerAll(int pos)
    {
        // An out-of-range position returns false instead of throwing.
        if(pos<0 || pos>= matchData.players.length)
            return false;

        // The best score starts at 0, so if every total is negative, no player matches it and
        // every position returns false.
        int bestScore = 0;
        for(int i=0;i<gameData.players.length;i++) {
            bestScore = Math.max(bestScore, matchData.players[i].GetTotalPoints());
        }
        return matchData.players[pos].GetTotalPoints() == bestScore;
    }

    public boolean GetRoundIsWinner(int pos)
    {
        // This works like GetIsWinnerAll but uses last-round points; tied players all count as
        // winners.
        int bestScore = 0;
        for(int i=0;i<gameData.players.length;i++) {
            bestScore = Math.max(bestScore, GetRoundPoints(i));
        }
        return GetRoundPoints(pos) == bestScore;
    }

    public ArrayList<String> GetWinnersNames()
    {
        if(gameState.match.IsFinishedAll(gameState)) return GetMatchWinnersNames();
        else return GetRoundWinnersNames();
    }

    public ArrayList<String> GetRoundWinnersNames()
    {
        int playerCount = gameData.players.length;
        int bestScore = 0;
        for(int i=0;i<playerCount;i++) {
            bestScore = Math.max(bestScore, GetRoundPoints(i));
        }
        ArrayList<String> ret = new ArrayList<>();

        for(int i=0;i<playerCount;i++)
        {
            if(GetRoundPoints(i) == bestScore)
            {
                ret.add(gameState.players.GetPlayerByPos(i).name);
            }
        }
        // If every player shares the best score, the round has no distinct winner, and null is
        // returned instead of a full list.
        if(ret.size() == playerCount) ret = null;
        return ret;
    }

    public ArrayList<String> GetMatchWinnersNames()
    {
        int playerCount = gameData.players.length;
        ArrayList<Integer> matchWinnerPos = ((MatchDataEscoba)gameState.match).GetMatchWinnersPos();
        // Null is returned when the match reports no winners or when every player won.
        if(matchWinnerPos ==null || matchWinnerPos.size() == playerCount) return null;

        ArrayList<String> ret = new ArrayList<>();
        for(int pos :matchWinnerPos)
        {
            ret.add(gameState.players.GetPlayerByPos(pos).name);
        }

        //en 2vs2 duplicamos los nombres
        if(Is2vs2() && ret.size()==1 && matchWinnerPos.size()==1)
        {
            // A lone winner at position 0 gets position 2's name added, and any other lone winner
            // gets position 3's. For example, winner 1 yields the names of players 1 and 3.
            if(matchWinnerPos.get(0)==0)
                ret.add(gameState.players.GetPlayerByPos(2).name);
            else
                ret.add(gameState.players.GetPlayerByPos(3).name);
        }

        return ret;
    }

}
