/*
 * Runs a sliding puzzle: a 3x4 grid in row order holds 11 cards of one suit and one placeholder
 * hole. The constructor makes random slides from the solved order, Move slides one card next to
 * the hole into it, and IsFinished checks the order.
 */
package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.ArrayList;

// Puzle: las 11 primeras cartas de un palo en 3x4 con un hueco; una carta junto al hueco (no en diagonal) se
// desliza a él. Se mezcla deslizando desde el orden, así siempre tiene solución. Se gana con las cartas en orden
// y el hueco al final.
public class GameState_SolPuzzle extends GameState {
    public static final int NUMROWS = 3, NUMCOLS = 4;

    public CardsDeck grid = new CardsDeck();

    public static class Command_SolPuzzle {
        public int from, to;

        public Command_SolPuzzle(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    public GameState_SolPuzzle() {
        deckType = DeckType.SPANISH48;
        CardsDeck deck = new CardsDeck();
        deck.CreateAll(deckType);
        // Picks a suit from 1 to 4 and keeps the first 11 cards of that suit in the order
        // CreateAll gives them.
        int suit = 1 + random.nextInt(4);
        for (Card c : deck) if (c.suit == suit && grid.size() < NUMROWS * NUMCOLS - 1) grid.add(c);
        grid.add(new Card());
        // Makes at least 300 random slides, and keeps going while the grid is solved. Every slide
        // can be undone, so the deal can always be solved.
        for (int i = 0; i < 300 || IsFinished(); i++) {
            ArrayList<Integer> next = Neighbours(GetHolePosition());
            int from = next.get(random.nextInt(next.size()));
            // grid.set returns the card it replaces, so the card at from moves into the hole and a
            // new placeholder takes its place.
            grid.set(GetHolePosition(), grid.set(from, new Card()));
        }
    }

    public int GetRowFromPos(int pos) {
        return pos / NUMCOLS;
    }

    public int GetColFromPos(int pos) {
        return pos % NUMCOLS;
    }

    public int GetHolePosition() {
        for (int i = 0; i < grid.size(); i++) if (grid.get(i).isNull()) return i;
        return -1;
    }

    private ArrayList<Integer> Neighbours(int pos) {
        ArrayList<Integer> res = new ArrayList<>();
        for (int p = 0; p < grid.size(); p++)
            if (Math.abs(GetRowFromPos(p) - GetRowFromPos(pos)) + Math.abs(GetColFromPos(p) - GetColFromPos(pos)) == 1) res.add(p);
        return res;
    }

    public void GetActiveCards(ArrayList<Card> out) {
        out.clear();
        for (int p : Neighbours(GetHolePosition())) out.add(grid.get(p));
    }

    public boolean Move(Command_SolPuzzle cmd) {
        // The target must be the hole and the source must be next to it.
        if (cmd.to != GetHolePosition() || !Neighbours(cmd.to).contains(cmd.from)) return false;
        SaveUndo();
        grid.set(cmd.to, grid.set(cmd.from, new Card()));
        return true;
    }

    @Override
    public boolean IsFinished() {
        // The card in each of the first 11 slots must be at the same position in its suit as the
        // slot's index; with every one of those slots holding a card, the hole can only be last.
        for (int i = 0; i < grid.size() - 1; i++) if (grid.get(i).isNull() || deckType.NumberToPos(grid.get(i).number) != i) return false;
        return true;
    }
}
