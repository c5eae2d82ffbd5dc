/*
 * Derives Brisca results from a GameState: round points per player and per side, the round winner
 * and placing, winner names and a cumulative points graph. The constructor casts the state's game,
 * match and rules data, so it only works on a Brisca state. Every method reads their current
 * values.
 */
package com.lorvera.projects.cards.games.brisca;

import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;

public class BriscaStats {
    public final GameState gameState;
    public final GameDataBrisca gameData;
    public final MatchDataBrisca matchData;
    public final RulesDataBrisca rulesData;

    public BriscaStats(GameState gameState) {
        this.gameState = gameState;
        gameData = (GameDataBrisca) gameState.gameData;
        matchData = (MatchDataBrisca) gameState.match;
        rulesData = (RulesDataBrisca) gameState.rules;
    }

    // puntos de las cartas ganadas por el jugador en esta ronda
    public int GetRoundPointsPerPlayer(int pos) {
        return gameData.GetPoints(pos);
    }

    // puntos de la ronda del jugador, o de su pareja en 2vs2
    public int GetRoundPoints(int pos) {
        int points = 0;
        for (int p = 0; p < gameData.players.length; p++)
            if (gameData.IsSameSide(pos, p)) points += GetRoundPointsPerPlayer(p);
        return points;
    }

    public boolean GetRoundIsWinner(int pos) {
        if (!gameData.IsFinished()) return false;
        // Any finished value other than FINISHED_YES names its winner through winnerPlayer;
        // otherwise points decide.
        if (gameData.finished != GameDataBrisca.FINISHED_YES)
            return gameData.IsSameSide(pos, gameData.winnerPlayer - 1);
        for (int p = 0; p < gameData.players.length; p++)
            if (!gameData.IsSameSide(pos, p) && GetRoundPoints(p) >= GetRoundPoints(pos)) return false;
        return true;
    }

    // 1 = primero (empatados comparten puesto)
    public int GetRoundPosition(int pos) {
        boolean instant = gameData.finished > GameDataBrisca.FINISHED_YES;
        int position = 1;
        for (int p = 0; p < gameData.players.length; p++) {
            // Partners are skipped, and in a team game so are positions 2 and 3.
            if (gameData.IsSameSide(pos, p) || (rulesData.GetIsTeamGame() && p >= 2)) continue;
            boolean ahead = GetRoundPoints(p) > GetRoundPoints(pos);
            // Example: at 70 against 50 the 50-point player is 2nd, and at 60 each both are 1st.
            // For a non-points ending the declared winner ranks ahead whatever the points.
            if (instant) ahead = GetRoundIsWinner(p) || (ahead && !GetRoundIsWinner(pos));
            if (ahead) position++;
        }
        return position;
    }

    // ganadores de la partida si ha terminado, si no de la ronda; null = empate
    public ArrayList<String> GetWinnersNames() {
        ArrayList<Integer> winners = new ArrayList<>();
        if (matchData.IsFinishedAll(gameState)) {
            winners = matchData.GetMatchWinnersPos(gameState);
        } else {
            for (int pos = 0; pos < gameData.players.length; pos++)
                if (GetRoundIsWinner(pos)) winners.add(pos);
        }
        // Null when nobody won or every position won.
        if (winners.isEmpty() || winners.size() == gameData.players.length) return null;
        ArrayList<String> names = new ArrayList<>();
        for (int pos : winners) names.add(gameState.players.GetPlayerByPos(pos).name);
        return names;
    }

    // puntos acumulados de cada jugador al final de cada ronda (empieza en 0)
    public int[][] GetGraph() {
        int[][] graph = new int[matchData.players.length][];
        for (int p = 0; p < graph.length; p++) {
            ArrayList<int[]> rounds = matchData.players[p].rounds;
            graph[p] = new int[rounds.size() + 1];
            // Adds each round's first value, so rounds of 30 and 50 give {0, 30, 80}.
            for (int r = 0; r < rounds.size(); r++) graph[p][r + 1] = graph[p][r] + rounds.get(r)[0];
        }
        return graph;
    }
}
