/*
 * Deals a reserve of 13, a base card that starts the first foundation and fixes fountainGoal, and
 * one face-up card per column; the rest stays in deckAll as the stock. Pile maps a position number
 * to its deck, and validation and Move both go through it, so the stock (-1) is never a move
 * source or target. Move either draws, recycles the stock, or shifts a validated block and turns
 * up the card it uncovers.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Canfield: reserva de 13 (la de arriba boca arriba), 4 columnas de una carta, una carta en la primera fuente fija
// el número base (fountainGoal); fuentes por palo desde la base, de K pasa a A; columnas descendentes alternando
// color (de A pasa a K), se mueven columnas enteras; una columna vacía admite cualquier carta; mazo de 3 en 3,
// vueltas sin límite. Posiciones: -1 mazo, 0 descartes, 1..4 columnas, 80 reserva, 90..93 fuentes
public class GameState_SolCanfield extends GameState {
    public static final int POS_RESERVE = 80, POS_FOUNTAINS = 90, NUMCARDSDRAW = 3;

    public CardsDeck[] grid = NewDecks(4);
    public CardsDeck[] fountains = NewDecks(4);
    public CardsDeck reserve = new CardsDeck();
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();
    public int fountainGoal;

    public static class Command_SolCanfield {
        public boolean draw;
        public int posFrom, sizeBlock, posTo;
        public int numCardsDrawn = 0;
        public boolean hasDiscoverdNewCard = false;

        public Command_SolCanfield(boolean draw) {
            this.draw = draw;
        }

        public Command_SolCanfield(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_SolCanfield() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        // The reserve takes the last 13 cards of the shuffled deck, and only its top card is
        // turned face up here.
        for (int i = 0; i < 13; i++) reserve.add(deckAll.remove(deckAll.size() - 1));
        reserve.GetLastCard().isReverse = false;
        Card base = deckAll.remove(deckAll.size() - 1);
        base.isReverse = false;
        fountains[0].add(base);
        fountainGoal = base.number;
        for (CardsDeck d : grid) {
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            d.add(c);
        }
    }

    private CardsDeck Pile(int pos) {
        if (pos == 0) return draws;
        if (pos == POS_RESERVE) return reserve;
        if (pos >= 1 && pos <= grid.length) return grid[pos - 1];
        if (pos >= POS_FOUNTAINS && pos < POS_FOUNTAINS + fountains.length) return fountains[pos - POS_FOUNTAINS];
        return null;
    }

    // número siguiente, de la última carta del palo pasa a la primera (1)
    private int Next(int number) {
        // A result of 0 from GetNextCard becomes 1, so the sequence wraps from the last card back
        // to the ace.
        int next = deckType.GetNextCard(number);
        return next != 0 ? next : 1;
    }

    /**
     * Checks the top size cards: each must be face up, of the other colour, and one below the card
     * under it, with wrap. Size 1 always passes.
     */
    private boolean IsRun(CardsDeck d, int size) {
        for (int i = d.size() - size + 1; i < d.size(); i++) {
            Card a = d.get(i - 1), b = d.get(i);
            if (b.isReverse || IsRed(a) == IsRed(b) || Next(b.number) != a.number) return false;
        }
        return true;
    }

    public boolean IsMoveValid(Card card, int posTo) {
        // Searches the piles in this fixed order and tests a single-card move from the first pile
        // whose top card matches.
        for (int pos : new int[]{0, 1, 2, 3, 4, POS_RESERVE, 90, 91, 92, 93}) {
            Card top = Pile(pos).GetLastCard();
            if (top != null && top.EqualsWithDeckId(card)) return IsMoveValid(pos, 1, posTo);
        }
        return false;
    }

    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo) {
        CardsDeck from = Pile(posFrom), to = Pile(posTo);
        // The draw pile and the reserve can only give cards, never receive them.
        if (from == null || to == null || from == to || posTo == 0 || posTo == POS_RESERVE || sizeBlock < 1 || sizeBlock > from.size()) return false;
        // Blocks of two or more can only leave a column.
        if (sizeBlock > 1 && (posFrom < 1 || posFrom > grid.length)) return false;
        Card first = from.get(from.size() - sizeBlock);
        if (first.isReverse || !IsRun(from, sizeBlock)) return false;
        Card top = to.GetLastCard();
        if (posTo >= POS_FOUNTAINS)
            return sizeBlock == 1 && (top == null ? first.number == fountainGoal : top.suit == first.suit && Next(top.number) == first.number);
        // Columns build down in alternating colour with wrap: Next(K) is 1, so a K may go on an A.
        // An empty column takes anything.
        return top == null || (IsRed(top) != IsRed(first) && Next(first.number) == top.number);
    }

    public void GetActiveCardsGrid(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = 0;
            while (n < grid[c].size() && IsRun(grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_SolCanfield cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty() && draws.isEmpty()) return false;
            SaveUndo();
            // Popping the draws face down reverses them: draws a, b, c become stock c, b, a, so a
            // is drawn first again. This counts as a move but draws nothing.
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
        // Removing at the same index each time keeps the block in order, since the list shrinks
        // beneath i.
        for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) to.add(from.remove(i));
        Card last = from.GetLastCard();
        if (last != null && last.isReverse) {
            last.isReverse = false;
            cmd.hasDiscoverdNewCard = true;
        }
        return true;
    }

    @Override
    public boolean IsFinished() {
        int n = 0;
        for (CardsDeck f : fountains) n += f.size();
        return n == deckType.GetNumCardsPerSuit() * 4;
    }

    @Override
    public boolean CanAutoFinish() {
        return !IsFinished() && reserve.isEmpty() && deckAll.isEmpty() && draws.size() <= 1;
    }
}
