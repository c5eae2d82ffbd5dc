/*
 * Chooses the computer's column by putting and removing pieces on the board it is given, leaving
 * it as it was. GetMove filters the playable columns in centre-first order, applies the fixed
 * rules for immediate wins and blocks and the random chance, then scores each column with a
 * negamax alpha-beta Search that ends in the Evaluate heuristic.
 */
package com.lorvera.projects.fourinarow;

import java.util.ArrayList;
import java.util.Random;

// Jugador del ordenador, niveles 1 a 10: gana si puede, tapa la victoria del rival (desde el nivel 2),
// a veces juega al azar (menos cuanto mas nivel) y si no busca con minimax a una profundidad segun el nivel
public class IA {
    /**
     * Score of a won position; Search adds the remaining depth, so faster wins score higher.
     */
    private static final int WIN = 1000000;
    /**
     * Centre-first column order: ties keep the earliest column, so central columns win ties, and
     * alpha-beta cuts sooner.
     */
    private static final int[] ORDER = {3, 2, 4, 1, 5, 0, 6};

    public static String GetAIName(int level, AppGlobal appGlobal) {
        return appGlobal.LANG_GET("setplayers_ialevels") + " " + level;
    }

    public static String GetAIAvatar(int level) {
        return "ia" + level;
    }

    public static int GetMove(Random random, BoardData board, int player, int level) {
        ArrayList<Integer> valid = new ArrayList<>();
        for (int c : ORDER)
            if (!board.IsColumnFull(c)) valid.add(c);
        // Gives -1 when every column is full.
        if (valid.isEmpty()) return -1;
        for (int c : valid)
            if (Wins(board, c, player)) return c;
        if (level >= 2)
            for (int c : valid)
                if (Wins(board, c, 3 - player)) return c;
        // The random chance is (10 - level) * 7 percent: level 3 plays at random 49% of the time,
        // and level 10 never does.
        if (random.nextInt(100) < (10 - level) * 7) return valid.get(random.nextInt(valid.size()));
        // Search depth equals the level but is capped at 7, so levels 7 to 10 search equally deep.
        int depth = Math.min(level, 7);
        int best = valid.get(0), bestScore = Integer.MIN_VALUE;
        for (int c : valid) {
            // When interrupted, it returns the best column found so far.
            if (Thread.currentThread().isInterrupted()) return best;
            board.Put(c, player);
            // The ±2 * WIN window is wider than any score, so the first child is searched in full.
            int score = -Search(board, 3 - player, depth - 1, -WIN * 2, WIN * 2);
            board.Remove(c);
            // The strict comparison keeps the earlier column in ORDER on equal scores.
            if (score > bestScore) {
                bestScore = score;
                best = c;
            }
        }
        return best;
    }

    private static boolean Wins(BoardData board, int col, int player) {
        int row = board.Put(col, player);
        boolean win = board.FindLine(col, row) != null;
        board.Remove(col);
        return win;
    }

    // negamax: valor para player, que juega ahora
    private static int Search(BoardData board, int player, int depth, int alpha, int beta) {
        // A full board is a draw, worth 0.
        if (board.IsFull()) return 0;
        if (depth <= 0 || Thread.currentThread().isInterrupted()) return Evaluate(board, player);
        for (int c : ORDER) {
            if (board.IsColumnFull(c)) continue;
            int row = board.Put(c, player);
            boolean win = board.FindLine(c, row) != null;
            // A winning placement scores WIN plus the remaining depth without searching further;
            // otherwise the child's value for the rival is negated for this player.
            int score = win ? WIN + depth : -Search(board, 3 - player, depth - 1, -beta, -alpha);
            board.Remove(c);
            if (score > alpha) alpha = score;
            if (alpha >= beta) break;
        }
        // The result is never below the alpha passed in, and a cut returns as soon as alpha
        // reaches beta.
        return alpha;
    }

    // grupos de 4 casillas con fichas de un solo jugador, y el centro
    private static int Evaluate(BoardData board, int player) {
        int score = 0;
        for (int c = 0; c < BoardData.COLS; c++)
            for (int r = 0; r < BoardData.ROWS; r++) {
                // Pieces in the centre column add 3 for the player to move and subtract 3 for the
                // rival.
                if (board.Get(c, r) == player && c == 3) score += 3;
                else if (board.Get(c, r) == 3 - player && c == 3) score -= 3;
                // Each square starts four windows of four squares: right, up and the two
                // diagonals.
                for (int[] d : new int[][]{{1, 0}, {0, 1}, {1, 1}, {1, -1}}) {
                    int mine = 0, his = 0;
                    for (int i = 0; i < 4; i++) {
                        int v = board.Get(c + d[0] * i, r + d[1] * i);
                        // A negative value from Get is treated as outside the board, and that
                        // window is skipped.
                        if (v < 0) {
                            mine = his = -1;
                            break;
                        }
                        if (v == player) mine++;
                        else if (v == 3 - player) his++;
                    }
                    if (mine < 0 || (mine > 0 && his > 0)) continue;
                    // Only windows holding a single player's pieces count: three pieces are worth
                    // 50 and two are worth 5, so 2 own pieces and no rival pieces add 5.
                    score += mine == 3 ? 50 : mine == 2 ? 5 : 0;
                    score -= his == 3 ? 50 : his == 2 ? 5 : 0;
                }
            }
        return score;
    }
}
