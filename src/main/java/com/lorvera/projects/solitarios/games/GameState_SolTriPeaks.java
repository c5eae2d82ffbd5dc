/*
 * Plays Tri Peaks with 28 table cards from LAYOUT, a stock and a discard pile whose top is the
 * card to match. Move either draws from the stock onto the discards or sends one free table card
 * there. It then scans the table for face-down cards that GameState_SolPyramid.IsCovered no longer
 * reports as covered, turns them, and lists them in the command. Cleared table slots hold an empty
 * Card, so indexes keep matching LAYOUT; level decides, through IsNeighbour, whether the number
 * order wraps.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.ArrayList;

// Tres picos: 28 cartas en filas de 3, 6, 9 y 10 (la última boca arriba); una carta se da la vuelta cuando no le
// quedan cartas encima. Una carta libre va a los descartes si es una más o una menos que la de arriba; el mazo
// da de una en una. Nivel 1: de K se pasa a A; nivel 2: sin vuelta. Se gana vaciando los picos.
public class GameState_SolTriPeaks extends GameState {
    static final float[][] LAYOUT = new float[28][];

    static {
        int i = 0;
        // Peak tops sit at half steps, midway between the x values of the two cards below them in
        // the next row.
        for (float x : new float[]{1.5f, 4.5f, 7.5f}) LAYOUT[i++] = new float[]{x, 0, 0};
        for (float x : new float[]{1, 2, 4, 5, 7, 8}) LAYOUT[i++] = new float[]{x, 1, 1};
        // Entries are {x, row, row}, so GetCardPos returns the row itself as y.
        for (int c = 0; c < 9; c++) LAYOUT[i++] = new float[]{0.5f + c, 2, 2};
        for (int c = 0; c < 10; c++) LAYOUT[i++] = new float[]{c, 3, 3};
    }

    public int level;
    public CardsDeck grid = new CardsDeck();
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class CardPos {
        public float posx, posy;

        CardPos(float posx, float posy) {
            this.posx = posx;
            this.posy = posy;
        }
    }

    public static class Command_SolTriPeaks {
        public boolean draw;
        /**
         * Index into grid of the card to play; it is ignored when draw is set.
         */
        public int index;
        /**
         * Filled by Move with the cards it turned face up.
         */
        private final ArrayList<Card> newCards = new ArrayList<>();

        public Command_SolTriPeaks(boolean draw, int index) {
            this.draw = draw;
            this.index = index;
        }

        public ArrayList<Card> GetNewCards() {
            return newCards;
        }
    }

    public GameState_SolTriPeaks(int level) {
        this.level = level;
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        for (int i = 0; i < LAYOUT.length; i++) {
            Card c = deckAll.remove(deckAll.size() - 1);
            // The first 18 entries, the rows of 3, 6 and 9, start face down, and the bottom 10
            // start face up.
            c.isReverse = i < 18;
            grid.add(c);
        }
        // One stock card starts the discard pile, so there is a card to match from the first move.
        Card first = deckAll.remove(deckAll.size() - 1);
        first.isReverse = false;
        draws.add(first);
    }

    public CardPos GetCardPos(int pos1) {
        return pos1 < 1 || pos1 > LAYOUT.length ? null : new CardPos(LAYOUT[pos1 - 1][0], LAYOUT[pos1 - 1][2]);
    }

    public int FindCardPos(Card card) {
        for (int i = 0; i < grid.size(); i++) if (grid.get(i).EqualsWithDeckId(card)) return i;
        return -1;
    }

    // una más o una menos (nivel 1: también K con A)
    static boolean IsNeighbour(DeckType t, Card a, Card b, boolean wrap) {
        if (a == null || b == null) return false;
        // d compares positions in the suit order, not raw numbers; with wrap, the first and last
        // positions also count: with 13 per suit, positions 0 and 12 give d = 12 = 13 - 1.
        int d = Math.abs(t.NumberToPos(a.number) - t.NumberToPos(b.number));
        return d == 1 || (wrap && d == t.GetNumCardsPerSuit() - 1);
    }

    public boolean IsMoveValid(Card card) {
        // Finds the card by value and deck id, so the caller's Card has to match one still in
        // grid.
        int i = FindCardPos(card);
        return i >= 0 && !grid.get(i).isReverse && !GameState_SolPyramid.IsCovered(LAYOUT, grid, i)
                && IsNeighbour(deckType, grid.get(i), draws.GetLastCard(), level == 1);
    }

    public boolean Move(Command_SolTriPeaks cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty()) return false;
            SaveUndo();
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            draws.add(c);
            return true;
        }
        if (cmd.index < 0 || cmd.index >= grid.size() || !IsMoveValid(grid.get(cmd.index))) return false;
        SaveUndo();
        // The played card becomes the new card to match, and its slot becomes an empty Card.
        draws.add(grid.get(cmd.index));
        grid.set(cmd.index, new Card());
        // The whole table is scanned, so any card left uncovered by this move is turned.
        for (int i = 0; i < grid.size(); i++)
            if (grid.get(i).isReverse && !GameState_SolPyramid.IsCovered(LAYOUT, grid, i)) {
                grid.get(i).isReverse = false;
                cmd.newCards.add(grid.get(i));
            }
        return true;
    }

    @Override
    public boolean IsWon() {
        for (Card c : grid) if (!c.isNull()) return false;
        return true;
    }

    @Override
    public boolean IsFinished() {
        if (IsWon()) return true;
        // While the stock has cards a draw is always possible.
        if (!deckAll.isEmpty()) return false;
        // Empty slots are skipped; with an empty stock and no playable card, the game ends.
        for (Card c : grid) if (!c.isNull() && IsMoveValid(c)) return false;
        return true;
    }
}
