/*
 * Runs a game of placing the dealt cards one at a time into a 5x5 grid stored in row order, where
 * null marks an empty slot. NextFree takes the next card from the deck, and Move puts that card in
 * an empty slot and draws the following one. After each placement, GetPoints scores every row and
 * column through Line and Score, and points becomes their sum. A line that is not yet full scores
 * -1, and that score is left out of the total.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.Arrays;

// Póquer en cuadro: 25 cartas, una a una, en una rejilla de 5x5. Cada fila y columna completa se puntúa como mano de
// póquer (puntuación americana: pareja 2, dobles 5, trío 10, escalera 15, color 20, full 25, póquer 50,
// escalera de color 75, escalera real 100). Termina con la rejilla llena.
public class GameState_SolPokerSquares extends GameState {
    public Card[] grid = new Card[25];
    /**
     * The card waiting to be placed; it becomes null once the deck is empty.
     */
    public Card freecard;
    public CardsDeck deckAll;
    public int points = 0;

    public static class Points {
        public int[] rows = new int[5];
        public int[] columns = new int[5];
    }

    public static class Command_SolPokerSquares {
        public Card card;
        public int pos;
        /**
         * Set by Move to the score of each row and column after the placement.
         */
        public Points CALC_last_points = null;

        public Command_SolPokerSquares(Card card, int pos) {
            this.card = card;
            this.pos = pos;
        }
    }

    public GameState_SolPokerSquares() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        NextFree();
    }

    private void NextFree() {
        freecard = deckAll.isEmpty() ? null : deckAll.remove(deckAll.size() - 1);
        if (freecard != null) freecard.isReverse = false;
    }

    public boolean IsMoveValid(Card card, int pos) {
        // The card must match the waiting card by deck id, and the target slot must be empty.
        return freecard != null && card != null && card.EqualsWithDeckId(freecard) && pos >= 0 && pos < grid.length && grid[pos] == null;
    }

    public boolean IsCompleteRow(int r) {
        return r >= 0 && r < 5 && Line(r, 1, 0) != null;
    }

    public boolean IsCompleteCol(int c) {
        return c >= 0 && c < 5 && Line(0, 0, c) != null;
    }

    // la línea de 5 cartas de la fila (step 1) o la columna; null si no está completa
    private Card[] Line(int r, int step, int c) {
        Card[] line = new Card[5];
        for (int i = 0; i < 5; i++) {
            // For example, row 2 reads indices 10 to 14, and column 3 reads 3, 8, 13, 18 and 23.
            line[i] = step == 1 ? grid[r * 5 + i] : grid[i * 5 + c];
            if (line[i] == null) return null;
        }
        return line;
    }

    static int Score(Card[] hand) {
        // -1 marks a line that is not yet full, so it can be told apart from a full hand that
        // scores 0.
        if (hand == null) return -1;
        int[] n = new int[5];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            n[i] = hand[i].number;
            flush &= hand[i].suit == hand[0].suit;
        }
        Arrays.sort(n);
        // The sorted numbers 1, 10, 11, 12, 13 count as a straight with the ace high. Other
        // straights must be five numbers in a row, so 1 to 5 also counts.
        boolean royal = n[0] == 1 && n[1] == 10 && n[4] == 13 && n[2] == 11 && n[3] == 12;
        boolean straight = royal;
        if (!straight) {
            straight = true;
            for (int i = 1; i < 5; i++) straight &= n[i] == n[i - 1] + 1;
        }
        int[] counts = new int[14];
        int pairs = 0, three = 0, four = 0;
        // The counts array has 14 entries, so card numbers must lie between 0 and 13.
        for (int x : n) counts[x]++;
        for (int x : counts) {
            if (x == 2) pairs++;
            if (x == 3) three++;
            if (x == 4) four++;
        }
        // The order of checks matters. For example, 4, 4, 9, 9, 9 has three = 1 and pairs = 1, so
        // it scores 25 before the flush test is reached. A royal run scores 100 only when it is
        // also a flush.
        if (straight && flush) return royal ? 100 : 75;
        if (four > 0) return 50;
        if (three > 0 && pairs > 0) return 25;
        if (flush) return 20;
        if (straight) return 15;
        if (three > 0) return 10;
        return pairs == 2 ? 5 : pairs == 1 ? 2 : 0;
    }

    public Points GetPoints() {
        Points p = new Points();
        for (int i = 0; i < 5; i++) {
            p.rows[i] = Score(Line(i, 1, 0));
            p.columns[i] = Score(Line(0, 0, i));
        }
        return p;
    }

    public boolean Move(Command_SolPokerSquares cmd) {
        if (!IsMoveValid(cmd.card, cmd.pos)) return false;
        SaveUndo();
        grid[cmd.pos] = freecard;
        NextFree();
        cmd.CALC_last_points = GetPoints();
        points = 0;
        // Math.max turns the -1 of lines that are not yet full into 0, so the total counts only
        // full lines.
        for (int i = 0; i < 5; i++) points += Math.max(cmd.CALC_last_points.rows[i], 0) + Math.max(cmd.CALC_last_points.columns[i], 0);
        return true;
    }

    @Override
    public int GetScore() {
        return points;
    }

    @Override
    public boolean IsFinished() {
        // The game ends only when all 25 slots are filled.
        for (Card c : grid) if (c == null) return false;
        return true;
    }
}
