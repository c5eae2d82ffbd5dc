/*
 * Plays Spider with eight suit-runs of cards built from one, two or four suits, split between ten
 * columns and a stock. Move takes either a deal or a block move and checks it with IsRun and
 * IsMoveValid. It calls SaveUndo only once the move is known to be legal, performs it, and then
 * lets AfterMove strip finished runs and turn up cards, writing what happened back into the
 * command. IsRun and ToArray are static and also used by the ten-pile game. The game is over once
 * every run has gone to sequencesFinished and the stock is empty.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.ArrayList;

// Spider (1, 2 o 4 palos; dos barajas): 10 columnas (6,6,6,6,5,...; la última boca arriba), 50 en el mazo, que
// reparte una carta a cada columna si ninguna está vacía; se construye descendiendo sin mirar el palo, se mueven
// escaleras del mismo palo; una escalera completa del mismo palo (K..A) sale de la mesa.
public class GameState_SolSpider extends GameState {
    public int numsuits;
    public CardsDeck[] grid = NewDecks(10);
    public CardsDeck deckAll = new CardsDeck();
    /**
     * Completed runs land here; IsFinished compares its size with eight whole suits.
     */
    public CardsDeck sequencesFinished = new CardsDeck();

    public static class Command_SolSpider {
        public boolean deal;
        public int posFrom, sizeBlock, posTo;
        /**
         * These are outputs, not inputs: Move fills completeSuits and discoverdNewCards with
         * column indexes, or leaves them null when there are none.
         */
        public int[] completeSuits = null;
        public int[] discoverdNewCards = null;

        public Command_SolSpider(boolean deal) {
            this.deal = deal;
        }

        public Command_SolSpider(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_SolSpider(int numsuits) {
        this.numsuits = numsuits;
        deckType = DeckType.POKER_A;
        // Any numsuits other than 1 or 2 gives four suits, so 3 behaves like 4.
        int[] suits = numsuits == 1 ? new int[]{3} : numsuits == 2 ? new int[]{2, 3} : new int[]{1, 2, 3, 4};
        for (int d = 0; d < 8; d++)
            for (int n = 0; n < deckType.GetNumCardsPerSuit(); n++) {
                // d % suits.length repeats the suit list over the eight passes: with two suits
                // each gets four copies, and with four suits each gets two.
                Card c = new Card(suits[d % suits.length], n + 1);
                // deckId tells apart cards that are otherwise equal but come from different
                // passes.
                c.deckId = d;
                c.isReverse = true;
                deckAll.add(c);
            }
        deckAll.Shuffle(random);
        // Round-robin deal of 54 cards: columns 0-3 get six and columns 4-9 get five; the rest
        // stays in the stock.
        for (int i = 0; i < 54; i++) grid[i % grid.length].add(deckAll.remove(deckAll.size() - 1));
        for (CardsDeck d : grid) d.GetLastCard().isReverse = false;
    }

    static boolean IsRun(DeckType deckType, CardsDeck d, int size) {
        for (int i = d.size() - size + 1; i < d.size(); i++) {
            Card a = d.get(i - 1), b = d.get(i);
            // Each upper card must be the next number above the card under it, of the same suit,
            // with both face up.
            if (b.isReverse || a.isReverse || a.suit != b.suit || deckType.GetNextCard(b.number) != a.number) return false;
        }
        // A size of 0, or one larger than the column, fails; size 1 only needs a face-up last
        // card.
        return size >= 1 && size <= d.size() && !d.get(d.size() - size).isReverse;
    }

    // mode 2: sigue la escalera del mismo palo; 1: una más alta de cualquier palo; 0: también columna vacía
    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo, int mode) {
        if (posFrom < 0 || posFrom >= grid.length || posTo < 0 || posTo >= grid.length || posFrom == posTo) return false;
        CardsDeck from = grid[posFrom];
        if (!IsRun(deckType, from, sizeBlock)) return false;
        Card first = from.get(from.size() - sizeBlock), top = grid[posTo].GetLastCard();
        // An empty target column accepts a run only in mode 0, which is the mode Move uses.
        if (top == null) return mode == 0;
        // The target's last card must be the next number above the block's first card; mode 2 also
        // demands the same suit.
        return deckType.GetNextCard(first.number) == top.number && (mode < 2 || top.suit == first.suit);
    }

    public void GetActiveCards(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = 0;
            while (n < grid[c].size() && IsRun(deckType, grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_SolSpider cmd) {
        if (cmd.deal) {
            // A deal needs a card for every column and no empty column.
            if (deckAll.size() < grid.length) return false;
            for (CardsDeck d : grid) if (d.isEmpty()) return false;
            SaveUndo();
            for (CardsDeck d : grid) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                d.add(c);
            }
        } else {
            if (!IsMoveValid(cmd.posFrom, cmd.sizeBlock, cmd.posTo, 0)) return false;
            SaveUndo();
            CardsDeck from = grid[cmd.posFrom];
            // i stays fixed because each removal shifts the block down; the loop ends when the
            // source shrinks to i, and the block keeps its order.
            for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) grid[cmd.posTo].add(from.remove(i));
        }
        // Deals pass -1, so after a deal only columns that lost a finished run can turn up a card.
        AfterMove(cmd.deal ? -1 : cmd.posFrom, cmd);
        return true;
    }

    // saca las escaleras completas y da la vuelta a las nuevas últimas cartas
    private void AfterMove(int posFrom, Command_SolSpider cmd) {
        ArrayList<Integer> complete = new ArrayList<>(), discovered = new ArrayList<>();
        int n = deckType.GetNumCardsPerSuit();
        for (int c = 0; c < grid.length; c++) {
            CardsDeck d = grid[c];
            // The run must span a whole suit and end on the card whose number is at position 0.
            if (d.size() >= n && IsRun(deckType, d, n) && deckType.NumberToPos(d.GetLastCard().number) == 0) {
                for (int i = d.size() - n; i < d.size(); ) sequencesFinished.add(d.remove(i));
                complete.add(c);
            }
            // Only the source column or a column just cleared of a run can expose a face-down
            // card; the others are left alone.
            if (d.GetLastCard() != null && d.GetLastCard().isReverse && (c == posFrom || complete.contains(c))) {
                d.GetLastCard().isReverse = false;
                discovered.add(c);
            }
        }
        cmd.completeSuits = ToArray(complete);
        cmd.discoverdNewCards = ToArray(discovered);
    }

    static int[] ToArray(ArrayList<Integer> list) {
        // Returns null rather than an empty array, so readers of the command see null when nothing
        // happened.
        if (list.isEmpty()) return null;
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) a[i] = list.get(i);
        return a;
    }

    @Override
    public boolean IsFinished() {
        return deckAll.isEmpty() && sequencesFinished.size() == 8 * deckType.GetNumCardsPerSuit();
    }
}
