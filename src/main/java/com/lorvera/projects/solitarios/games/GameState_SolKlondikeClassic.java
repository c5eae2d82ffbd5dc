/*
 * Runs a Klondike deal: the constructor deals the columns, Move carries out draws and pile moves,
 * and IsFinished and CanAutoFinish report the end state. Every pile is addressed by one integer
 * position that Pile turns into a CardsDeck. A position of 0 is the waste pile, 1 to 7 are the
 * columns, and 90 to 93 are the foundations; any other value is invalid. IsMoveValid checks a move
 * and calls IsRun, FitsColumn and FitsFountain. Move calls IsMoveValid before SaveUndo, so a
 * rejected command returns false without calling it. Callers read numCardsDrawn and
 * hasDiscoverdNewCard back from the command after Move.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Klondike: 7 columnas (1..7 cartas, la última boca arriba), fuentes por palo desde el As, columnas en orden
// descendente alternando color, columna vacía solo para el Rey; mazo de 1 o 3 cartas sin límite de vueltas.
// Posiciones: -1 mazo, 0 descartes, 1..7 columnas, 90..93 fuentes
public class GameState_SolKlondikeClassic extends GameState {
    /**
     * Foundations take positions 90 to 93, and Pile subtracts this base from them; for example,
     * position 91 gives fountains[1].
     */
    public static final int POS_FOUNTAINS = 90;

    /**
     * The number of cards moved per draw; Move draws fewer when the deck holds fewer cards than
     * this.
     */
    public int NUMCARDSDRAW;
    public CardsDeck[] grid = NewDecks(7);
    public CardsDeck[] fountains = NewDecks(4);
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class Command_SolKlondikeClassic {
        public boolean draw;
        public int posFrom, sizeBlock, posTo;
        /**
         * Filled in by Move on a draw. It stays 0 when the draw turns the waste back into the
         * deck.
         */
        public int numCardsDrawn = 0;
        /**
         * Set by Move when a move leaves a face-down card on top of its column and Move turns that
         * card over.
         */
        public boolean hasDiscoverdNewCard = false;

        public Command_SolKlondikeClassic(boolean draw) {
            this.draw = draw;
        }

        public Command_SolKlondikeClassic(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_SolKlondikeClassic(int numCardsDraw) {
        NUMCARDSDRAW = numCardsDraw;
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        for (int c = 0; c < grid.length; c++) {
            // Column c receives c + 1 cards from the end of the shuffled deck, so the columns hold
            // 1 to 7 cards, 28 cards in all. Only the last card of each column is turned face up
            // here.
            for (int k = 0; k <= c; k++) grid[c].add(deckAll.remove(deckAll.size() - 1));
            grid[c].GetLastCard().isReverse = false;
        }
    }

    protected CardsDeck Pile(int pos) {
        // Positions that match no pile, including -1, give null, and IsMoveValid rejects a null
        // pile.
        if (pos == 0) return draws;
        if (pos >= 1 && pos <= grid.length) return grid[pos - 1];
        if (pos >= POS_FOUNTAINS && pos < POS_FOUNTAINS + fountains.length) return fountains[pos - POS_FOUNTAINS];
        return null;
    }

    // pila (0, columnas, fuentes) cuya carta de arriba es card; -1 si no está arriba de ninguna
    public int FindPosFrom(Card card) {
        // The waste pile is checked first. Only the top card of each pile is compared, so a card
        // buried in a column gives -1.
        for (int pos : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 90, 91, 92, 93}) {
            CardsDeck d = Pile(pos);
            if (d != null && d.GetLastCard() != null && d.GetLastCard().EqualsWithDeckId(card)) return pos;
        }
        return -1;
    }

    protected boolean FitsFountain(Card c, CardsDeck f) {
        Card top = f.GetLastCard();
        // An empty foundation takes only the card at position 0 of its suit. After that it takes
        // the card that IsNextCard accepts after the current top card.
        return top == null ? deckType.NumberToPos(c.number) == 0 : deckType.IsNextCard(top, c);
    }

    protected boolean FitsColumn(Card c, CardsDeck col) {
        Card top = col.GetLastCard();
        // An empty column takes only the card at the last position of its suit. Otherwise the top
        // card must be face up and of the other colour, and the next number after c must equal the
        // top card's number.
        if (top == null) return deckType.NumberToPos(c.number) == deckType.GetNumCardsPerSuit() - 1;
        return !top.isReverse && IsRed(top) != IsRed(c) && deckType.GetNextCard(c.number) == top.number;
    }

    public boolean IsMoveValid(Card card, int posTo) {
        int from = FindPosFrom(card);
        // This overload moves only one card, taken from whichever pile shows it on top.
        return from >= 0 && IsMoveValid(from, 1, posTo);
    }

    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo) {
        CardsDeck from = Pile(posFrom), to = Pile(posTo);
        // A move onto the waste pile (position 0) is never allowed.
        if (from == null || to == null || from == to || posTo == 0 || sizeBlock < 1 || sizeBlock > from.size()) return false;
        // The block is the last sizeBlock cards. For example, a block of 3 from a pile of 5 starts
        // at index 2.
        Card first = from.get(from.size() - sizeBlock);
        if (first.isReverse || (sizeBlock > 1 && (posFrom < 1 || posFrom > grid.length))) return false;
        if (!IsRun(from, sizeBlock)) return false;
        if (posTo >= POS_FOUNTAINS) return sizeBlock == 1 && FitsFountain(first, to);
        return FitsColumn(first, to);
    }

    private boolean IsRun(CardsDeck d, int size) {
        // Checks each neighbouring pair in the last size cards: the lower card must be face up and
        // of the other colour, and the upper card's number must be the next number after it. With
        // size 1 the loop never runs, so the check passes.
        for (int i = d.size() - size + 1; i < d.size(); i++) {
            Card a = d.get(i - 1), b = d.get(i);
            if (b.isReverse || IsRed(a) == IsRed(b) || deckType.GetNextCard(b.number) != a.number) return false;
        }
        return true;
    }

    // cartas movibles al final de cada columna
    public void GetActiveCardsGrid(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = 0;
            while (n < grid[c].size() && !grid[c].get(grid[c].size() - 1 - n).isReverse && IsRun(grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_SolKlondikeClassic cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty() && draws.isEmpty()) return false;
            SaveUndo();
            // With the deck empty, the waste pile is moved back card by card, top first. Waste A,
            // B, C (C on top) becomes a deck with A on top, so the next draws repeat the same
            // order. This redeal uses up the whole command.
            if (deckAll.isEmpty()) {
                while (!draws.isEmpty()) {
                    Card c = draws.remove(draws.size() - 1);
                    c.isReverse = true;
                    deckAll.add(c);
                }
                return true;
            }
            cmd.numCardsDrawn = Math.min(NUMCARDSDRAW, deckAll.size());
            for (int i = 0; i < cmd.numCardsDrawn; i++) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                draws.add(c);
            }
            return true;
        }
        if (!IsMoveValid(cmd.posFrom, cmd.sizeBlock, cmd.posTo)) return false;
        SaveUndo();
        CardsDeck from = Pile(cmd.posFrom), to = Pile(cmd.posTo);
        // The index i stays fixed because each remove shifts the later cards down, so the block
        // keeps its order. For example, with 6 cards and a block of 2, index 4 is removed twice.
        for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) to.add(from.remove(i));
        Card last = from.GetLastCard();
        // Only a column turns over its newly exposed card.
        if (last != null && last.isReverse && cmd.posFrom >= 1 && cmd.posFrom <= grid.length) {
            last.isReverse = false;
            cmd.hasDiscoverdNewCard = true;
        }
        return true;
    }

    @Override
    public boolean IsFinished() {
        int n = 0;
        for (CardsDeck f : fountains) n += f.size();
        // The game counts as finished only when the four foundations hold every card of every
        // suit; this method never reports a lost game.
        return n == deckType.GetNumCardsPerSuit() * 4;
    }

    @Override
    public boolean CanAutoFinish() {
        // Auto-finish needs the deck to be empty and at most one card on the waste pile. It also
        // needs CountCards(true) to give 0 for every column.
        if (IsFinished() || !deckAll.isEmpty() || draws.size() > 1) return false;
        for (CardsDeck d : grid)
            if (d.CountCards(true) > 0) return false;
        return true;
    }
}
