/*
 * Deals the shuffled deck face up, round-robin, into eight columns, with four free cells and four
 * foundations; isBakerGame chooses same-suit or alternating-colour building. Top maps a position
 * number to its visible card. IsMoveValid checks run, block-size and destination rules. After that
 * check, Move lifts the block or cell card and drops it on the target. Foundations are never a
 * source.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// FreeCell (Baker's Game: columnas del mismo palo): todas las cartas boca arriba en 8 columnas, 4 celdas libres,
// fuentes por palo desde el As; cualquier carta a una columna vacía o a una celda; bloques hasta
// (celdas libres + 1) * 2^(columnas vacías). Posiciones: 0..7 columnas, 80..83 celdas, 90..93 fuentes
public class GameState_SolFreecell extends GameState {
    public static final int POS_AUXCARDS = 80, POS_FOUNTAINS = 90;

    public boolean isBakerGame;
    public CardsDeck[] grid = NewDecks(8);
    public Card[] auxcards = new Card[4];
    public CardsDeck[] fountains = NewDecks(4);

    public static class Command_SolFreecell {
        public int posFrom, sizeBlock, posTo;

        public Command_SolFreecell(int posFrom, int sizeBlock, int posTo) {
            this.posFrom = posFrom;
            this.sizeBlock = sizeBlock;
            this.posTo = posTo;
        }
    }

    public GameState_SolFreecell(boolean isBakerGame) {
        this.isBakerGame = isBakerGame;
        deckType = DeckType.POKER_A;
        CardsDeck deck = NewShuffledDeck(1);
        for (int i = 0; i < deck.size(); i++) {
            deck.get(i).isReverse = false;
            grid[i % grid.length].add(deck.get(i));
        }
    }

    /**
     * lower is the card placed on top of upper: its next rank must equal upper's, and the suit or
     * colour rule follows isBakerGame.
     */
    private boolean Follows(Card lower, Card upper) {
        return deckType.GetNextCard(lower.number) == upper.number && (isBakerGame ? lower.suit == upper.suit : IsRed(lower) != IsRed(upper));
    }

    private boolean IsRun(CardsDeck d, int size) {
        for (int i = d.size() - size + 1; i < d.size(); i++)
            if (!Follows(d.get(i), d.get(i - 1))) return false;
        return true;
    }

    /**
     * Each free cell adds one card, and each empty column other than the target doubles the block:
     * 2 free cells and one other empty column allow (2+1) << 1 = 6 cards.
     */
    private int MaxBlock(int posTo) {
        int cells = 0, empty = 0;
        for (Card c : auxcards) if (c == null || c.isNull()) cells++;
        for (int i = 0; i < grid.length; i++) if (grid[i].isEmpty() && i != posTo) empty++;
        return (cells + 1) << empty;
    }

    private Card Top(int pos) {
        if (pos >= 0 && pos < grid.length) return grid[pos].GetLastCard();
        if (pos >= POS_AUXCARDS && pos < POS_AUXCARDS + auxcards.length) return auxcards[pos - POS_AUXCARDS];
        if (pos >= POS_FOUNTAINS && pos < POS_FOUNTAINS + fountains.length) return fountains[pos - POS_FOUNTAINS].GetLastCard();
        return null;
    }

    public boolean IsMoveValid(Card card, int posTo) {
        // Walks columns 0..7, then jumps from 7 to 80 and stops after cell 83, so foundation cards
        // are never looked up.
        for (int pos = 0; pos < POS_AUXCARDS + auxcards.length; pos = pos == grid.length - 1 ? POS_AUXCARDS : pos + 1) {
            Card top = Top(pos);
            if (top != null && top.EqualsWithDeckId(card)) return IsMoveValid(pos, 1, posTo);
        }
        return false;
    }

    public boolean IsMoveValid(int posFrom, int sizeBlock, int posTo) {
        Card first;
        if (posFrom >= 0 && posFrom < grid.length) {
            CardsDeck from = grid[posFrom];
            if (sizeBlock < 1 || sizeBlock > from.size() || !IsRun(from, sizeBlock)) return false;
            first = from.get(from.size() - sizeBlock);
        } else if (posFrom >= POS_AUXCARDS && posFrom < POS_AUXCARDS + auxcards.length && sizeBlock == 1) {
            first = auxcards[posFrom - POS_AUXCARDS];
            if (first == null || first.isNull()) return false;
        } else return false;
        if (posFrom == posTo) return false;
        Card top = Top(posTo);
        if (posTo >= 0 && posTo < grid.length)
            return sizeBlock <= MaxBlock(posTo) && (top == null || Follows(first, top));
        if (posTo >= POS_AUXCARDS && posTo < POS_AUXCARDS + auxcards.length) return sizeBlock == 1 && (top == null || top.isNull());
        if (posTo >= POS_FOUNTAINS && posTo < POS_FOUNTAINS + fountains.length)
            return sizeBlock == 1 && (top == null ? deckType.NumberToPos(first.number) == 0 : deckType.IsNextCard(top, first));
        return false;
    }

    public void GetActiveCards(int[] perColumn) {
        for (int c = 0; c < grid.length && c < perColumn.length; c++) {
            int n = 0;
            while (n < grid[c].size() && IsRun(grid[c], n + 1)) n++;
            perColumn[c] = n;
        }
    }

    public boolean Move(Command_SolFreecell cmd) {
        if (!IsMoveValid(cmd.posFrom, cmd.sizeBlock, cmd.posTo)) return false;
        SaveUndo();
        CardsDeck moved = new CardsDeck();
        // Positions below grid.length are columns, and any other valid source is a cell, which
        // IsMoveValid has already limited to one card.
        if (cmd.posFrom < grid.length) {
            CardsDeck from = grid[cmd.posFrom];
            // Removing at a fixed index keeps the block in order as the column shrinks.
            for (int i = from.size() - cmd.sizeBlock; i < from.size(); ) moved.add(from.remove(i));
        } else {
            moved.add(auxcards[cmd.posFrom - POS_AUXCARDS]);
            auxcards[cmd.posFrom - POS_AUXCARDS] = null;
        }
        // Destinations are told apart by range alone, which relies on IsMoveValid having limited
        // posTo to a column, cell or foundation.
        if (cmd.posTo < grid.length) grid[cmd.posTo].addAll(moved);
        else if (cmd.posTo < POS_FOUNTAINS) auxcards[cmd.posTo - POS_AUXCARDS] = moved.get(0);
        else fountains[cmd.posTo - POS_FOUNTAINS].add(moved.get(0));
        return true;
    }

    @Override
    public boolean IsFinished() {
        int n = 0;
        for (CardsDeck f : fountains) n += f.size();
        return n == deckType.GetNumCardsPerSuit() * 4;
    }

    // termina solo cuando cada columna ya está en orden descendente
    @Override
    public boolean CanAutoFinish() {
        // Requires that, in each column, rank positions never rise from the base card to the top
        // card; suit is ignored.
        if (IsFinished()) return false;
        for (CardsDeck d : grid)
            for (int i = 1; i < d.size(); i++)
                if (deckType.NumberToPos(d.get(i).number) > deckType.NumberToPos(d.get(i - 1).number)) return false;
        return true;
    }
}
