/*
 * Keeps the 3x3 table as nine slots in reading order. A removed card becomes a blank Card, and
 * blank slots are refilled from the end of deckAll while it lasts. Move validates the selection,
 * blanks the chosen slots and refills them. HasMove searches every pair and trio, so IsFinished
 * can tell a loss from a game still in play.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Suma 8 (baraja de 40): 9 cartas en 3x3; se quitan dos que suman 8 (1+7, 2+6, 3+5, 4+4) o el trío
// sota-caballo-rey, y los huecos se llenan del mazo. Se gana al quitar todas; se pierde sin jugada.
public class GameState_SolAdd8 extends GameState {
    public static final int NUMCOLS = 3;

    public CardsDeck grid = new CardsDeck();
    public CardsDeck deckAll;

    public static class Command_SolAdd8 {
        public int posA, posB, posC;
        public Card cardA, cardB, cardC;

        public Command_SolAdd8(int posA, Card cardA, int posB, Card cardB, int posC, Card cardC) {
            this.posA = posA;
            this.cardA = cardA;
            this.posB = posB;
            this.cardB = cardB;
            this.posC = posC;
            this.cardC = cardC;
        }
    }

    public GameState_SolAdd8() {
        deckType = DeckType.SPANISH40;
        deckAll = NewShuffledDeck(1);
        // Nine blanks come first so that Refill, which fills only empty slots, deals the opening
        // cards.
        for (int i = 0; i < 9; i++) grid.add(new Card());
        Refill(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
    }

    private void Refill(int[] positions) {
        for (int pos : positions)
            if (pos >= 0 && grid.get(pos).isNull() && !deckAll.isEmpty()) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                grid.set(pos, c);
            }
    }

    public int GetRowFromPos(int pos) {
        // Slots run row by row, so pos 7 is row 2, column 1.
        return pos / NUMCOLS;
    }

    public int GetColFromPos(int pos) {
        return pos % NUMCOLS;
    }

    private Card At(int pos) {
        return pos >= 0 && pos < grid.size() && !grid.get(pos).isNull() ? grid.get(pos) : null;
    }

    protected boolean IsSetValid(Card a, Card b, Card c) {
        // With no third card it is a pair: both cards 7 or lower and summing to 8, so 4 with 4
        // counts. A trio needs three distinct numbers above 7.
        if (c == null) return a.number <= 7 && b.number <= 7 && a.number + b.number == 8;
        return a.number > 7 && b.number > 7 && c.number > 7 && a.number != b.number && b.number != c.number && a.number != c.number;
    }

    public boolean IsSelectionValid(int a, int b, int c) {
        Card ca = At(a), cb = At(b), cc = At(c);
        // A negative c means a pair; otherwise the third slot must hold a card and differ from the
        // other two.
        if (ca == null || cb == null || a == b || (c >= 0 && (cc == null || c == a || c == b))) return false;
        return IsSetValid(ca, cb, c >= 0 ? cc : null);
    }

    public boolean Move(Command_SolAdd8 cmd) {
        // The slots must still hold the cards the command names for A and B, so a command built on
        // an older table is refused.
        if (!IsSelectionValid(cmd.posA, cmd.posB, cmd.posC) || !grid.get(cmd.posA).Equals(cmd.cardA) || !grid.get(cmd.posB).Equals(cmd.cardB))
            return false;
        SaveUndo();
        for (int pos : new int[]{cmd.posA, cmd.posB, cmd.posC})
            if (pos >= 0) grid.set(pos, new Card());
        Refill(new int[]{cmd.posA, cmd.posB, cmd.posC});
        return true;
    }

    private boolean HasMove() {
        // Tries all 36 pairs and 84 trios of the nine slots; blank slots fail inside
        // IsSelectionValid.
        for (int a = 0; a < grid.size(); a++)
            for (int b = a + 1; b < grid.size(); b++) {
                if (IsSelectionValid(a, b, -1)) return true;
                for (int c = b + 1; c < grid.size(); c++)
                    if (IsSelectionValid(a, b, c)) return true;
            }
        return false;
    }

    @Override
    public boolean IsFinished() {
        return IsWon() || !HasMove();
    }

    @Override
    public boolean IsWon() {
        for (Card c : grid) if (!c.isNull()) return false;
        // The game counts as won only when the table is blank and the stock is empty too.
        return deckAll.isEmpty();
    }
}
