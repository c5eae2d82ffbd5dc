/*
 * Lays the whole shuffled deck face up in a 52-slot list whose 1-based positions match LAYOUT: 28
 * pyramid slots, then four reserve columns of six. Whether a card is available and whether a
 * selection is a valid removal are decided by static helpers of GameState_SolPyramid, given LAYOUT
 * and the grid. Removed cards are replaced with new Card() rather than taken out, so positions
 * never shift.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Giza: pirámide de 28 boca arriba y 24 de reserva boca arriba (4 columnas de 6, todas libres); se quitan parejas
// de cartas libres que suman 13 y los reyes solos. Se gana con la mesa vacía; termina sin jugadas.
// Posiciones 1..28 pirámide, 29..52 reserva
public class GameState_SolGiza extends GameState {
    static final float[][] LAYOUT = new float[52][];

    static {
        int i = 0;
        for (int r = 0; r < 7; r++)
            for (int c = 0; c <= r; c++) LAYOUT[i++] = new float[]{(6 - r) / 2f + c, r, r * 5f / 6f};
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 6; r++) LAYOUT[i++] = new float[]{7 + c, -1, r};
    }

    public CardsDeck grid = new CardsDeck();

    public static class CardPos {
        public float posx, posy;

        CardPos(float posx, float posy) {
            this.posx = posx;
            this.posy = posy;
        }
    }

    public static class Command_SolGiza {
        public int p1, p2;
        public Card c1, c2;

        public Command_SolGiza(int p1, Card c1, int p2, Card c2) {
            this.p1 = p1;
            this.c1 = c1;
            this.p2 = p2;
            this.c2 = c2;
        }
    }

    public GameState_SolGiza() {
        deckType = DeckType.POKER_A;
        for (Card c : NewShuffledDeck(1)) {
            c.isReverse = false;
            grid.add(c);
        }
    }

    public CardPos GetCardPos(int pos1) {
        // Returns x and the third layout value as y, leaving the row out; slot 29 gives (7, 0).
        return pos1 < 1 || pos1 > LAYOUT.length ? null : new CardPos(LAYOUT[pos1 - 1][0], LAYOUT[pos1 - 1][2]);
    }

    public boolean IsCardAvailable(int pos1) {
        return pos1 >= 1 && pos1 <= grid.size() && !grid.get(pos1 - 1).isNull() && !GameState_SolPyramid.IsCovered(LAYOUT, grid, pos1 - 1);
    }

    public boolean IsSelectionValid(int p1, int p2) {
        // A single card may come in either argument. It is moved into p1, and p2 becomes -1, which
        // IsPairValid receives as null.
        if (p1 < 0) {
            p1 = p2;
            p2 = -1;
        }
        if (p1 < 0 || p1 == p2 || !IsCardAvailable(p1) || (p2 >= 0 && !IsCardAvailable(p2))) return false;
        return GameState_SolPyramid.IsPairValid(deckType, grid.get(p1 - 1), p2 < 0 ? null : grid.get(p2 - 1));
    }

    public boolean Move(Command_SolGiza cmd) {
        if (!IsSelectionValid(cmd.p1, cmd.p2)) return false;
        SaveUndo();
        for (int p : new int[]{cmd.p1, cmd.p2}) if (p >= 1) grid.set(p - 1, new Card());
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
        // Tries every card alone (b = -1) and with every other position; 0 is skipped because
        // positions start at 1.
        for (int a = 1; a <= grid.size(); a++)
            for (int b = -1; b <= grid.size(); b++)
                if (b != 0 && IsSelectionValid(a, b)) return false;
        return true;
    }
}
