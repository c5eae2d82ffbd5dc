/*
 * Rules for a two-deck game, checked and applied on plain piles. Pile maps a position number to a
 * pile, IsMoveValid judges a move, and Move applies either a draw or a block move, saving undo
 * only once the move is accepted. GetActiveCardsGrid tells the screen how many cards at the foot
 * of each column can be picked up. IsFinished counts the cards in the fountains, and CanAutoFinish
 * decides when the rest can be played out automatically.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Cuarenta ladrones (dos barajas): 10 columnas de 4 cartas boca arriba, 8 fuentes por palo desde el As, columnas
// descendentes del mismo palo, cualquier carta a una columna vacía; mazo de una en una sin segunda vuelta.
// canMoveBlocks: se mueven escaleras enteras (si no, una carta cada vez).
// Posiciones: -1 mazo, 0 descartes, 1..10 columnas, 90..97 fuentes
public class GameState_Sol40Thieves extends GameState {
    public static final int POS_FOUNTAINS = 90;

    public boolean canMoveBlocks;
    public CardsDeck[] grid = NewDecks(10);
    public CardsDeck[] fountains = NewDecks(8);
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class Command_Sol40Thieves {
        public boolean draw;
        public int posFrom, sizeBlock, posTo;

        public Command_Sol40Thieves(boolean draw) {
            this.draw = draw;
        }

        public Command_Sol40Thieves(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_Sol40Thieves(boolean canMoveBlocks) {
        this.canMoveBlocks = canMoveBlocks;
        deckType = DeckType.POKER_A;
        // Deals from the end of deckAll, four face-up cards per column, so 40 cards go out and the
        // rest stay as stock.
        deckAll = NewShuffledDeck(2);
        for (CardsDeck d : grid)
            for (int k = 0; k < 4; k++) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                d.add(c);
            }
    }

    private CardsDeck Pile(int pos) {
        if (pos == 0) return draws;
        if (pos >= 1 && pos <= grid.length) return grid[pos - 1];
        if (pos >= POS_FOUNTAINS && pos < POS_FOUNTAINS + fountains.length) return fountains[pos - POS_FOUNTAINS];
        // The stock at -1 and any unused number give null.
        return null;
    }

    private boolean IsRun(CardsDeck d, int size) {
        // Checks the top size cards in pairs: each lower card must share the suit and be the next
        // rank above the card on it. Size 1 has no pairs, so it always counts as a run.
        for (int i = d.size() - size + 1; i < d.size(); i++) {
            Card a = d.get(i - 1), b = d.get(i);
            if (a.suit != b.suit || deckType.GetNextCard(b.number) != a.number) return false;
        }
        return true;
    }

    public boolean IsMoveValid(Card card, int posTo) {
        // Only the tops of the discards and columns are searched, so the found card always moves
        // alone.
        for (int pos = 0; pos <= grid.length; pos++) {
            Card top = Pile(pos).GetLastCard();
            if (top != null && top.EqualsWithDeckId(card)) return IsMoveValid(pos, 1, posTo);
        }
        return false;
    }

    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo) {
        if (posFrom < 0 || posFrom > grid.length || posFrom == posTo) return false;
        CardsDeck from = Pile(posFrom), to = Pile(posTo);
        // Discards never receive cards, and a block cannot be larger than its source pile.
        if (to == null || posTo == 0 || sizeBlock < 1 || sizeBlock > from.size()) return false;
        // Blocks need the block variant, a column as source and an unbroken same-suit descending
        // run.
        if (sizeBlock > 1 && (!canMoveBlocks || posFrom == 0 || !IsRun(from, sizeBlock))) return false;
        Card first = from.get(from.size() - sizeBlock), top = to.GetLastCard();
        if (posTo >= POS_FOUNTAINS)
            return sizeBlock == 1 && (top == null ? deckType.NumberToPos(first.number) == 0 : deckType.IsNextCard(top, first));
        // An empty column takes any card; otherwise the first card must share the top's suit and
        // be the rank just below it.
        return top == null || (top.suit == first.suit && deckType.GetNextCard(first.number) == top.number);
    }

    public void GetActiveCardsGrid(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = grid[c].isEmpty() ? 0 : 1;
            while (canMoveBlocks && n < grid[c].size() && IsRun(grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_Sol40Thieves cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty()) return false;
            SaveUndo();
            // The stock deals one card face up onto the discards; an empty stock refuses, and
            // nothing is recycled.
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            draws.add(c);
            return true;
        }
        if (!IsMoveValid(cmd.posFrom, cmd.sizeBlock, cmd.posTo)) return false;
        SaveUndo();
        CardsDeck from = Pile(cmd.posFrom), to = Pile(cmd.posTo);
        // i stays fixed because each remove shifts the next card down to i, so the block moves
        // bottom first and keeps its order.
        for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) to.add(from.remove(i));
        return true;
    }

    @Override
    public boolean IsFinished() {
        int n = 0;
        for (CardsDeck f : fountains) n += f.size();
        // The game is complete when the eight fountains hold every card, which is the cards per
        // suit times eight.
        return n == deckType.GetNumCardsPerSuit() * 8;
    }

    // mazo agotado, a lo sumo un descarte y cada columna ya en orden descendente
    @Override
    public boolean CanAutoFinish() {
        if (IsFinished() || !deckAll.isEmpty() || draws.size() > 1) return false;
        for (CardsDeck d : grid)
            for (int i = 1; i < d.size(); i++)
                if (deckType.NumberToPos(d.get(i).number) > deckType.NumberToPos(d.get(i - 1).number)) return false;
        return true;
    }
}
