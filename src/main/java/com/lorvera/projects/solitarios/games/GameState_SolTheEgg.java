/*
 * Plays a pairing game on 21 face-up cards laid out in six rows from LAYOUT, plus a stock and a
 * discard pile. Table positions are 1-based indexes into grid, and 0 means the top discard.
 * IsSelectionValid turns a pair or a single position into cards through Playable and passes them
 * to GameState_SolPyramid.IsPairValid, while availability comes from
 * GameState_SolPyramid.IsCovered on LAYOUT. Removed table cards are replaced by an empty Card, so
 * every position keeps its slot in LAYOUT.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// El huevo: 21 cartas boca arriba en filas de 2, 3, 4, 5, 4 y 3; una carta está libre si no queda ninguna de la
// fila de abajo a media carta de ella. Se quitan parejas que suman 13 (con los descartes, pos 0) y los reyes solos;
// el mazo da de una en una, sin segunda vuelta. Se gana con el huevo vacío. Posiciones 1..21
public class GameState_SolTheEgg extends GameState {
    public static final int NUMROWS = 6, NUMCOLS = 5;
    static final float[][] LAYOUT = new float[21][];

    static {
        int[] widths = {2, 3, 4, 5, 4, 3};
        int i = 0;
        for (int r = 0; r < widths.length; r++)
            for (int c = 0; c < widths[r]; c++) LAYOUT[i++] = new float[]{(NUMCOLS - widths[r]) / 2f + c, r, r + 1};
    }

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

    public static class Command_SolTheEgg {
        public boolean draw;
        public int p1 = -1, p2 = -1;
        public Card c1, c2;

        public Command_SolTheEgg(boolean draw) {
            this.draw = draw;
        }

        public Command_SolTheEgg(int p1, Card c1, int p2, Card c2) {
            this.p1 = p1;
            this.c1 = c1;
            this.p2 = p2;
            this.c2 = c2;
        }
    }

    public GameState_SolTheEgg() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        for (int i = 0; i < LAYOUT.length; i++) {
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            grid.add(c);
        }
    }

    public CardPos GetCardPos(int pos1) {
        // Uses entries 0 and 2, so the y returned is row + 1.
        return pos1 < 1 || pos1 > LAYOUT.length ? null : new CardPos(LAYOUT[pos1 - 1][0], LAYOUT[pos1 - 1][2]);
    }

    public boolean IsCardAvailable(int pos1) {
        return pos1 >= 1 && pos1 <= grid.size() && !grid.get(pos1 - 1).isNull() && !GameState_SolPyramid.IsCovered(LAYOUT, grid, pos1 - 1);
    }

    private Card Playable(int pos) {
        return pos == 0 ? draws.GetLastCard() : IsCardAvailable(pos) ? grid.get(pos - 1) : null;
    }

    public boolean IsSelectionValid(int p1, int p2) {
        // A single selection given in p2 is moved into p1, so either argument order works.
        if (p1 < 0) {
            p1 = p2;
            p2 = -1;
        }
        // This also rejects a pair that names the same position twice.
        if (p1 < 0 || p1 == p2) return false;
        Card b = p2 < 0 ? null : Playable(p2);
        // When p2 is given its card must be playable; p1's card, possibly null, goes straight to
        // IsPairValid.
        return (p2 < 0 || b != null) && GameState_SolPyramid.IsPairValid(deckType, Playable(p1), b);
    }

    public boolean Move(Command_SolTheEgg cmd) {
        if (cmd.draw) {
            if (deckAll.isEmpty()) return false;
            SaveUndo();
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            draws.add(c);
            return true;
        }
        if (!IsSelectionValid(cmd.p1, cmd.p2)) return false;
        SaveUndo();
        // p == 0 pops the discard pile, a positive p blanks that table slot, and the -1 of a
        // single selection is skipped.
        for (int p : new int[]{cmd.p1, cmd.p2})
            if (p == 0) draws.remove(draws.size() - 1);
            else if (p > 0) grid.set(p - 1, new Card());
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
        // Tries every pair and, with b = -1, every single card, including the discard top at 0.
        for (int a = 0; a <= grid.size(); a++)
            for (int b = -1; b <= grid.size(); b++)
                if (IsSelectionValid(a, b)) return false;
        return true;
    }
}
