/*
 * Derives round and match results from the chinchón game and match data for the end-of-round and
 * end-of-match displays. In a round the closer scores the closing value of their hand, and every
 * other player scores their cards left outside any group. The winner lists take the players with
 * the lowest points and return null when everyone ties. Graph builds one row of running totals per
 * played round.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;

public class ChinchonStats {
    public final GameState gameState;
    public final GameDataChinchon gameData;
    public final MatchDataChinchon matchData;

    public ChinchonStats(GameState gameState) {
        this.gameState = gameState;
        this.gameData = (GameDataChinchon) gameState.gameData;
        this.matchData = (MatchDataChinchon) gameState.match;
    }

    public Graph GetGraph() {
        return new Graph(gameState);
    }

    // el que cierra: los puntos de su cierre; los demás: sus cartas que no están en ningún grupo (tras colocarlas)
    public int GetRoundPointsPerPlayer(int playerPos) {
        GameDataChinchon.Player player = gameData.players[playerPos];
        if (GetRoundHasClosed(playerPos))
            return new ChinchonHand(gameData.rules).GetPointsClose(new CardsDeck(player.hand));
        int points = 0;
        for (Card c : gameData.GetUnMatchedCards(player))
            points += ChinchonHand.GetPoints(c);
        return points;
    }

    public int GetRoundPoints(int playerPos) {
        return GetRoundPointsPerPlayer(playerPos);
    }

    public boolean GetRoundHasClosed(int playerPos) {
        // The closer is not stored: it is derived from turnCurrent, so the result depends on the
        // turn value gameData holds when this is called.
        return gameData.isClosed && (gameData.BeforeTurn(gameData.turnCurrent) - 1 == playerPos);
    }

    public boolean GetIsWinnerAll(int actPlayer) {
        if (gameData.finished == GameDataChinchon.FINISHED_WIN_CHINCHON) //el chinchón gana la partida
            return matchData.players[actPlayer].GetLastPoints() == ChinchonHand.POINTS_CHINCHON;
        // Otherwise every player tied at the lowest match total counts as a winner.
        int minPoints = 999999;
        for (int i = 0; i < gameData.players.length; i++)
            minPoints = Math.min(minPoints, matchData.players[i].GetTotalPoints());
        return matchData.players[actPlayer].GetTotalPoints() == minPoints;
    }

    public ArrayList<String> GetWinnersNames() {
        if (gameState.match.IsFinishedAll(gameState))
            return GetMatchWinnersNames();
        return GetRoundWinnersNames();
    }

    // ganan la ronda los de menos puntos; null si empatan todos
    public ArrayList<String> GetRoundWinnersNames() {
        int minPoints = 999999;
        for (int i = 0; i < gameData.players.length; i++)
            minPoints = Math.min(minPoints, GetRoundPoints(i));
        ArrayList<String> winners = new ArrayList<>();
        for (int i = 0; i < gameData.players.length; i++)
            if (GetRoundPoints(i) == minPoints)
                winners.add(gameState.players.GetPlayerByPos(i).name);
        // Returns null when all players tie, e.g. two players on 5 points each.
        return winners.size() == gameData.players.length ? null : winners;
    }

    public String GetHasClosedName() {
        for (int i = 0; i < gameData.players.length; i++)
            if (GetRoundHasClosed(i))
                return gameState.players.GetPlayerByPos(i).name;
        return null;
    }

    public ArrayList<String> GetMatchWinnersNames() {
        ArrayList<Integer> winners = matchData.GetMatchWinnersPos();
        // Both a null list and a list naming every player mean there is no winner.
        if (winners == null || winners.size() == gameData.players.length) return null; //nadie es ganador
        ArrayList<String> arr = new ArrayList<>();
        for (int pos : winners)
            arr.add(gameState.players.GetPlayerByPos(pos).name);
        return arr;
    }

    public static class Graph {
        ArrayList<int[]> points;

        public int FindMax() {
            // Starts at 0, so the range always includes zero even when all totals are negative or
            // all positive.
            int max = 0;
            for (int[] game : this.points)
                for (int p : game)
                    max = Math.max(max, p);
            return max;
        }

        public int FindMin() {
            int min = 0;
            for (int[] game : this.points)
                for (int p : game)
                    min = Math.min(min, p);
            return min;
        }

        Graph(GameState gameState) {
            MatchDataChinchon matchData = (MatchDataChinchon) gameState.match;
            int nPlayers = matchData.players.length;
            points = new ArrayList<>();
            // The round count is taken from player 0, and every other player's points list is
            // indexed the same way.
            int nRounds = matchData.players[0].points.size();
            for (int nRound = 0; nRound < nRounds; nRound++) {
                int[] pointsThis = new int[nPlayers];
                for (int nPlayer = 0; nPlayer < nPlayers; nPlayer++)
                    pointsThis[nPlayer] = matchData.players[nPlayer].GetTotalPoints(nRound + 1);
                points.add(pointsThis);
            }
        }
    }
}
