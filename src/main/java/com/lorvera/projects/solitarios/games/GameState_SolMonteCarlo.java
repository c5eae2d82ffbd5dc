/*
 * Runs a game on a 5x5 grid kept as a 25-entry CardsDeck in row order. Empty slots hold
 * placeholder new Card() objects, which isNull detects. Move either removes a matching pair of
 * cards that touch or compacts the grid, and Fill then refills the free slots from the deck.
 * IsFinished combines CanConsolidate with a scan of every pair of positions.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Montecarlo: 25 cartas en 5x5; se quitan parejas del mismo número que se tocan (también en diagonal); Consolidar
// junta las cartas en su orden cerrando los huecos y rellena el final del mazo. Se gana quitando todas.
public class GameState_SolMonteCarlo extends GameState {
    /**
     * Position = row * 5 + column, which GetRowFromPos and GetColFromPos reverse.
     */
    public static final int NUMCOLS = 5;

    public CardsDeck grid = new CardsDeck();
    public CardsDeck deckAll;

    public static class Command_SolMonteCarlo {
        public boolean consolidate;
        public int p0 = -1, p1 = -1;
        public Card c0, c1;

        public Command_SolMonteCarlo(int p0, Card c0, int p1, Card c1) {
            this.p0 = p0;
            this.c0 = c0;
            this.p1 = p1;
            this.c1 = c1;
        }

        public Command_SolMonteCarlo(boolean consolidate) {
            this.consolidate = consolidate;
        }
    }

    public GameState_SolMonteCarlo() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        // The grid starts as placeholders so that Fill treats every slot as a gap.
        for (int i = 0; i < 25; i++) grid.add(new Card());
        Fill();
    }

    private void Fill() {
        // Gaps are filled in index order until the deck runs out; any gaps after that stay empty.
        for (int i = 0; i < grid.size() && !deckAll.isEmpty(); i++)
            if (grid.get(i).isNull()) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                grid.set(i, c);
            }
    }

    public int GetRowFromPos(int pos) {
        return pos / NUMCOLS;
    }

    public int GetColFromPos(int pos) {
        return pos % NUMCOLS;
    }

    public int FindCardPos(Card card) {
        for (int i = 0; i < grid.size(); i++) if (!grid.get(i).isNull() && grid.get(i).Equals(card)) return i;
        return -1;
    }

    public boolean IsSelectionValid(int a, int b) {
        if (a < 0 || b < 0 || a >= grid.size() || b >= grid.size() || a == b || grid.get(a).isNull() || grid.get(b).isNull()) return false;
        // Cards touch if both their row and their column differ by at most 1, diagonals included.
        // For example, positions 6 and 12 touch, but 4 (row 0, column 4) and 5 (row 1, column 0)
        // do not.
        return Math.abs(GetRowFromPos(a) - GetRowFromPos(b)) <= 1 && Math.abs(GetColFromPos(a) - GetColFromPos(b)) <= 1
                && grid.get(a).number == grid.get(b).number;
    }

    // hay huecos que cerrar o que rellenar
    public boolean CanConsolidate() {
        // Returns true if a card comes after a gap, so compacting would move it, or if there is a
        // gap and the deck has cards to fill it.
        boolean gap = false;
        for (Card c : grid) {
            if (c.isNull()) gap = true;
            else if (gap) return true;
        }
        return gap && !deckAll.isEmpty();
    }

    public boolean Move(Command_SolMonteCarlo cmd) {
        if (cmd.consolidate) {
            if (!CanConsolidate()) return false;
            SaveUndo();
            CardsDeck rest = new CardsDeck();
            for (Card c : grid) if (!c.isNull()) rest.add(c);
            // Keeps the remaining cards in their order at the front and puts placeholders at the
            // end, which Fill then takes from the deck.
            for (int i = 0; i < grid.size(); i++) grid.set(i, i < rest.size() ? rest.get(i) : new Card());
            Fill();
            return true;
        }
        if (!IsSelectionValid(cmd.p0, cmd.p1)) return false;
        SaveUndo();
        grid.set(cmd.p0, new Card());
        grid.set(cmd.p1, new Card());
        return true;
    }

    @Override
    public boolean IsWon() {
        for (Card c : grid) if (!c.isNull()) return false;
        // Winning needs both an empty grid and an empty deck.
        return deckAll.isEmpty();
    }

    @Override
    public boolean IsFinished() {
        // While consolidating is still possible, the game is not finished unless it is already
        // won.
        if (IsWon() || CanConsolidate()) return IsWon();
        for (int a = 0; a < grid.size(); a++)
            for (int b = a + 1; b < grid.size(); b++) if (IsSelectionValid(a, b)) return false;
        return true;
    }
}
