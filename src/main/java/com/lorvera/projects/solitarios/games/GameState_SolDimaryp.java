package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Dimaryp (pirámide al revés): 28 huecos en filas de 7, 6, ... 1; la fila de arriba se reparte. Una carta va a un
// hueco cuyos dos padres (los de encima) están llenos si es una más o una menos que uno de ellos. Se juega la carta
// libre o la de arriba de los descartes; la libre se puede descartar y sacar otra del mazo. Se gana con los 28
// huecos llenos; se pierde con el mazo agotado y sin jugada. Posiciones: 0..27 huecos, 90 carta libre, 91 descartes
public class GameState_SolDimaryp extends GameState {
    public static final int NUMROWS = 7, POS_FREECARD = 90, POS_DISCARD = 91;
    public static final int[][] PARENTS = new int[28][];

    static {
        for (int r = 0, i = 0; r < NUMROWS; r++)
            for (int c = 0; c < NUMROWS - r; c++, i++)
                PARENTS[i] = r == 0 ? new int[]{-1, -1} : new int[]{i - (NUMROWS - r) - 1, i - (NUMROWS - r)};
    }

    public Card[] grid = new Card[28];
    public Card freecard;
    public CardsDeck deckAll;
    public CardsDeck discards = new CardsDeck();

    public static class Command_SolDimaryp {
        public Card card;
        public int from, to;

        public Command_SolDimaryp(Card card, int from, int to) {
            this.card = card;
            this.from = from;
            this.to = to;
        }
    }

    public GameState_SolDimaryp() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        for (int i = 0; i < NUMROWS; i++) {
            grid[i] = deckAll.remove(deckAll.size() - 1);
            grid[i].isReverse = false;
        }
        NextFree();
    }

    private void NextFree() {
        freecard = deckAll.isEmpty() ? null : deckAll.remove(deckAll.size() - 1);
        if (freecard != null) freecard.isReverse = false;
    }

    private boolean Near(Card a, Card b) {
        int pa = deckType.NumberToPos(a.number), pb = deckType.NumberToPos(b.number);
        return Math.abs(pa - pb) == 1;
    }

    public boolean IsMoveValid(Card card, int slot) {
        if (card == null || slot < 0 || slot >= grid.length || grid[slot] != null) return false;
        int[] p = PARENTS[slot];
        if (p[0] < 0 || grid[p[0]] == null || grid[p[1]] == null) return false;
        return Near(card, grid[p[0]]) || Near(card, grid[p[1]]);
    }

    public boolean Move(Command_SolDimaryp cmd) {
        if (cmd.to == POS_DISCARD) {
            if (cmd.from != POS_FREECARD || (freecard == null && deckAll.isEmpty())) return false;
            SaveUndo();
            if (freecard != null) discards.add(freecard);
            NextFree();
            return true;
        }
        Card c = cmd.from == POS_FREECARD ? freecard : cmd.from == POS_DISCARD ? discards.GetLastCard() : null;
        if (c == null || !c.EqualsWithDeckId(cmd.card) || !IsMoveValid(c, cmd.to)) return false;
        SaveUndo();
        grid[cmd.to] = c;
        if (cmd.from == POS_FREECARD) NextFree();
        else discards.remove(discards.size() - 1);
        return true;
    }

    private boolean Fits(Card c) {
        for (int i = 0; c != null && i < grid.length; i++) if (IsMoveValid(c, i)) return true;
        return false;
    }

    @Override
    public boolean IsWon() {
        for (Card c : grid) if (c == null) return false;
        return true;
    }

    @Override
    public boolean IsFinished() {
        return IsWon() || (deckAll.isEmpty() && !Fits(freecard) && !Fits(discards.GetLastCard()));
    }
}
