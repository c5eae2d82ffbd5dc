/*
 * Keeps each seat's history over a match and decides when the match ends and who wins. After each
 * finished round, UpdateOnFinished appends one {points, won} entry per seat, or removes it when
 * reversing, and moves the dealer. Update recomputes the totals from that history, so the totals
 * are derived and not edited directly. IsFinishedAll and GetMatchWinnersPos read the totals plus
 * the current round's finish state, which is how a resignation ends the match. The history is
 * serialized per seat as interleaved pairs, and the totals are rebuilt on load.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.MatchData;

import java.util.ArrayList;
import java.util.Random;

// Partida de Brisca: roundsTotal = rondas ganadas, pointsTotal = puntos sumados.
// Termina cuando alguien llega a roundsLimit rondas ganadas o a pointsLimit puntos, o por abandono.
// En parejas los totales del equipo están en los dos asientos de la pareja.
public class MatchDataBrisca extends MatchData {

    public int turnDealer = 0; // 1-based
    public int roundsFinished = 0;
    public Player[] players = null;
    public final RulesDataBrisca rules;

    public static class Player {
        public int roundsTotal;
        public int pointsTotal;
        final ArrayList<int[]> rounds = new ArrayList<>(); // {puntos, ganada 0/1} por ronda

        void Update() {
            roundsTotal = 0;
            pointsTotal = 0;
            for (int[] r : rounds) {
                pointsTotal += r[0];
                roundsTotal += r[1];
            }
        }
    }

    public MatchDataBrisca(RulesDataBrisca rules) {
        this.rules = rules;
    }

    @Override
    public void Create(Random random, GameState.GameMode gameMode, int startDealer) {
        players = new Player[rules.numPlayers];
        for (int p = 0; p < players.length; p++) players[p] = new Player();
        // A startDealer below 1 picks a random seat from 1 to numPlayers.
        turnDealer = (startDealer < 1) ? random.nextInt(rules.numPlayers) + 1 : startDealer;
        roundsFinished = 0;
        if (gameMode == GameState.GameMode.MODE_TUTORIAL) TutorialBrisca.InitMatch(this);
    }

    @Override
    public void UpdateOnFinished(GameState gameState, boolean reverse) {
        GameDataBrisca gameData = (GameDataBrisca) gameState.gameData;
        // An unfinished round changes nothing, in either direction.
        if (gameData.finished == GameDataBrisca.FINISHED_NO) return;

        if (reverse) {
            for (Player p : players) {
                // Reversing removes the last entry of every seat and moves the dealer back,
                // undoing exactly one forward call.
                p.rounds.remove(p.rounds.size() - 1);
                p.Update();
            }
            turnDealer = gameData.BeforeTurn(turnDealer);
            roundsFinished--;
            return;
        }
        BriscaStats stats = new BriscaStats(gameState);
        for (int pos = 0; pos < players.length; pos++) {
            // Points and the win flag come from BriscaStats for the round just played.
            players[pos].rounds.add(new int[]{stats.GetRoundPoints(pos), stats.GetRoundIsWinner(pos) ? 1 : 0});
            players[pos].Update();
        }
        turnDealer = gameData.NextTurn(turnDealer);
        roundsFinished++;
    }

    @Override
    public boolean IsFinishedAll(GameState gameState) {
        // A resigned round ends the match at once.
        if (((GameDataBrisca) gameState.gameData).finished == GameDataBrisca.FINISHED_WIN_RESIGNED) return true;
        for (Player p : players) {
            // A limit of 0 turns that check off.
            if (rules.roundsLimit > 0 && p.roundsTotal >= rules.roundsLimit) return true;
            if (rules.pointsLimit > 0 && p.pointsTotal >= rules.pointsLimit) return true;
        }
        return false;
    }

    // asientos ganadores de la partida (los dos de la pareja en 2vs2); vacío si no ha terminado
    public ArrayList<Integer> GetMatchWinnersPos(GameState gameState) {
        ArrayList<Integer> ret = new ArrayList<>();
        if (!IsFinishedAll(gameState)) return ret;
        GameDataBrisca gameData = (GameDataBrisca) gameState.gameData;
        boolean byRounds = false;
        int best = 0;
        for (Player p : players) {
            // If anyone reached the rounds limit, winners are chosen by rounds, which takes
            // precedence over points.
            if (rules.roundsLimit > 0 && p.roundsTotal >= rules.roundsLimit) byRounds = true;
            best = Math.max(best, p.pointsTotal);
        }
        // By points, with totals 70 and 45 only seat 0 wins, while equal totals make both seats
        // winners, which GetResultAll reports as a tie.
        for (int pos = 0; pos < players.length; pos++) {
            Player p = players[pos];
            boolean win;
            // After a resignation, the winners are the round's winnerPlayer and, in team games,
            // that seat's partner.
            if (gameData.finished == GameDataBrisca.FINISHED_WIN_RESIGNED)
                win = gameData.IsSameSide(pos, gameData.winnerPlayer - 1);
            else if (byRounds)
                win = rules.roundsLimit > 0 && p.roundsTotal >= rules.roundsLimit;
            else
                win = p.pointsTotal == best;
            if (win) ret.add(pos);
        }
        return ret;
    }

    public boolean GetMatchIsWinner(GameState gameState, int pos) {
        return GetMatchWinnersPos(gameState).contains(pos);
    }

    @Override
    public ArrayList<String> GetWinnersNames(GameState gameState) {
        return new BriscaStats(gameState).GetWinnersNames();
    }

    @Override
    public Result GetResultAll(GameState gameState, int pos) {
        if (!IsFinishedAll(gameState)) return null;
        ArrayList<Integer> winners = GetMatchWinnersPos(gameState);
        if (!winners.contains(pos)) return Result.LOST;
        // When every seat wins, the result is a tie.
        return winners.size() == players.length ? Result.TIE : Result.WON;
    }

    @Override
    public String ToString() {
        if (players == null) return "";
        StringBuilder sb = new StringBuilder();
        // Format: dealer;roundsFinished; then, for each seat, its entries flattened to points,
        // won, points, won… with IntToChar, each seat followed by ';'.
        sb.append(turnDealer).append(';').append(roundsFinished).append(';');
        for (Player p : players) {
            int[] ints = new int[p.rounds.size() * 2];
            for (int i = 0; i < p.rounds.size(); i++) {
                ints[i * 2] = p.rounds.get(i)[0];
                ints[i * 2 + 1] = p.rounds.get(i)[1];
            }
            sb.append(IntToChar.ToString(ints)).append(';');
        }
        return sb.toString();
    }

    @Override
    public int FromString(String str) {
        players = null;
        if (TextUtils.isEmpty(str)) return 0;
        // The field count depends on the rules' player count, so the string must be read with the
        // same rules it was written with.
        String[] split = TextUtils.split(str, ';', 2 + rules.numPlayers);
        turnDealer = TextUtils.parseInt(split[0]);
        roundsFinished = TextUtils.parseInt(split[1]);
        players = new Player[rules.numPlayers];
        for (int pos = 0; pos < players.length; pos++) {
            players[pos] = new Player();
            int[] ints = IntToChar.FromString(split[2 + pos]);
            // An odd count cannot form {points, won} pairs and fails with -3.
            if (ints == null || ints.length % 2 != 0) return -3;
            for (int i = 0; i < ints.length; i += 2) players[pos].rounds.add(new int[]{ints[i], ints[i + 1]});
            players[pos].Update();
        }
        return 0;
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
