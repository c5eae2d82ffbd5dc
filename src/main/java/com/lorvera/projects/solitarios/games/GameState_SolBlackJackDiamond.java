/*
 * Keeps a 20-slot board and a free card taken from the shuffled deck. Each Move copies the free
 * card into an empty slot, draws the next one, then rescores every row and column from scratch.
 * FindRow and FindCol map a slot to its line, Line turns a full line into a blackjack value, and
 * GetPoints gathers those values. Only slots 0..15 belong to a line, so cards in 16..19 never
 * score.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Rombo de blackjack: 16 huecos en filas de 3-5-5-3 (0..15) y 4 descartes (16..19). La carta libre sale del mazo y
// va a un hueco vacío. Cada fila o columna completa vale lo que su mano de blackjack (As 1 u 11, figuras 10;
// pasada de 21 = 0); los puntos son la suma. Termina con los 16 huecos llenos.
public class GameState_SolBlackJackDiamond extends GameState {
    /**
     * ROW_START holds the first slot of each row plus an end marker. ROW_COL0 is the column of
     * each row's first slot, so the 3-card rows sit over columns 1..3.
     */
    private static final int[] ROW_START = {0, 3, 8, 13, 16}, ROW_COL0 = {1, 0, 0, 1};

    public Card[] grid = new Card[20];
    public Card freecard;
    public CardsDeck deckAll;
    public int points = 0;

    public static class Points {
        public int[] rows = new int[4];
        public int[] columns = new int[5];
    }

    public static class Command_SolBlackJackDiamond {
        public Card card;
        public int pos;
        public Points CALC_last_points = null;

        public Command_SolBlackJackDiamond(Card card, int pos) {
            this.card = card;
            this.pos = pos;
        }
    }

    public GameState_SolBlackJackDiamond() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        NextFree();
    }

    private void NextFree() {
        freecard = deckAll.isEmpty() ? null : deckAll.remove(deckAll.size() - 1);
        if (freecard != null) freecard.isReverse = false;
    }

    public int FindRow(int pos) {
        for (int r = 0; r < 4; r++) if (pos >= ROW_START[r] && pos < ROW_START[r + 1]) return r;
        return -1;
    }

    /**
     * Slot 3 is row 1, column 3-3+0 = 0, and slot 15 is row 3, column 15-13+1 = 3. Slots 16..19
     * give -1 from both.
     */
    public int FindCol(int pos) {
        int r = FindRow(pos);
        return r < 0 ? -1 : pos - ROW_START[r] + ROW_COL0[r];
    }

    public boolean IsMoveValid(Card card, int pos) {
        return freecard != null && card != null && card.EqualsWithDeckId(freecard) && pos >= 0 && pos < grid.length && grid[pos] == null;
    }

    /**
     * Returns -1 while any slot of the line is empty. Otherwise it counts aces as 1 and adds 10
     * once if the total stays within 21: ace and king give 1+10+10 = 21, while 9, 9, 5 give 23 and
     * score 0.
     */
    private int Line(boolean row, int index) {
        int total = 0, aces = 0;
        for (int pos = 0; pos < 16; pos++) {
            if ((row ? FindRow(pos) : FindCol(pos)) != index) continue;
            if (grid[pos] == null) return -1;
            int n = grid[pos].number;
            total += n == 1 ? 1 : Math.min(n, 10);
            if (n == 1) aces++;
        }
        if (aces > 0 && total + 10 <= 21) total += 10;
        return total > 21 ? 0 : total;
    }

    public boolean IsCompleteRow(int r) {
        return r >= 0 && r < 4 && Line(true, r) >= 0;
    }

    public boolean IsCompleteCol(int c) {
        return c >= 0 && c < 5 && Line(false, c) >= 0;
    }

    public Points GetPoints() {
        Points p = new Points();
        for (int r = 0; r < 4; r++) p.rows[r] = Line(true, r);
        for (int c = 0; c < 5; c++) p.columns[c] = Line(false, c);
        return p;
    }

    public boolean Move(Command_SolBlackJackDiamond cmd) {
        if (!IsMoveValid(cmd.card, cmd.pos)) return false;
        SaveUndo();
        grid[cmd.pos] = freecard;
        NextFree();
        cmd.CALC_last_points = GetPoints();
        // Incomplete lines carry -1, so they are clamped to 0 before summing.
        points = 0;
        for (int v : cmd.CALC_last_points.rows) points += Math.max(v, 0);
        for (int v : cmd.CALC_last_points.columns) points += Math.max(v, 0);
        return true;
    }

    @Override
    public int GetScore() {
        return points;
    }

    @Override
    public boolean IsFinished() {
        // With an empty main slot, the game only ends once the deck has run out.
        for (int i = 0; i < 16; i++) if (grid[i] == null) return freecard == null;
        return true;
    }
}
