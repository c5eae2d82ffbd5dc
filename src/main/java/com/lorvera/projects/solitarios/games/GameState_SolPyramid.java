package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Pirámide: se quitan parejas de cartas libres (sin cartas encima) que suman el objetivo, y la carta más alta sola.
// MODE_SUM13: baraja de 52, pirámide de 7 filas, suman 13 (A=1 ... K=13). Si no: baraja de 40, 6 filas, valores
// 1..7, sota 8, caballo 9, rey 10, suman 10. El mazo da una carta a los descartes (pos 0), sin segunda vuelta.
// Posiciones de la pirámide: 1..n por filas
public class GameState_SolPyramid extends GameState {
    public boolean MODE_SUM13;
    public CardsDeck grid = new CardsDeck();
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class Command_SolPyramid {
        public boolean draw;
        public int p1 = -1, p2 = -1;
        public Card c1, c2;

        public Command_SolPyramid(boolean draw) {
            this.draw = draw;
        }

        public Command_SolPyramid(int p1, Card c1, int p2, Card c2) {
            this.p1 = p1;
            this.c1 = c1;
            this.p2 = p2;
            this.c2 = c2;
        }
    }

    public GameState_SolPyramid(boolean MODE_SUM13) {
        this.MODE_SUM13 = MODE_SUM13;
        deckType = MODE_SUM13 ? DeckType.POKER_A : DeckType.SPANISH40;
        deckAll = NewShuffledDeck(1);
        int n = NUMROWS() * (NUMROWS() + 1) / 2;
        for (int i = 0; i < n; i++) {
            Card c = deckAll.remove(deckAll.size() - 1);
            c.isReverse = false;
            grid.add(c);
        }
    }

    public int NUMROWS() {
        return MODE_SUM13 ? 7 : 6;
    }

    public int GetRowFromPos(int pos1) {
        int r = 0;
        while ((r + 1) * (r + 2) / 2 < pos1) r++;
        return r;
    }

    public int GetColFromPos(int pos1) {
        int r = GetRowFromPos(pos1);
        return pos1 - 1 - r * (r + 1) / 2;
    }

    private Card At(int row, int col) {
        if (row < 0 || row >= NUMROWS() || col < 0 || col > row) return null;
        Card c = grid.get(row * (row + 1) / 2 + col);
        return c.isNull() ? null : c;
    }

    public boolean IsCardAvailable(int row, int col) {
        return At(row, col) != null && At(row + 1, col) == null && At(row + 1, col + 1) == null;
    }

    // valor de la carta para sumar (posición en el palo + 1) y objetivo (cartas por palo)
    static int Value(DeckType t, Card c) {
        return t.NumberToPos(c.number) + 1;
    }

    static boolean IsPairValid(DeckType t, Card a, Card b) {
        if (a == null) return false;
        int target = t.GetNumCardsPerSuit();
        return b == null ? Value(t, a) == target : Value(t, a) + Value(t, b) == target;
    }

    // layout[i] = {x, fila, y}: la carta i está tapada si queda alguna en la fila de abajo a media carta de ella
    static boolean IsCovered(float[][] layout, CardsDeck grid, int i) {
        for (int j = 0; j < layout.length; j++)
            if (!grid.get(j).isNull() && layout[i][1] >= 0 && layout[j][1] == layout[i][1] + 1 && Math.abs(layout[j][0] - layout[i][0]) == 0.5f)
                return true;
        return false;
    }

    // carta de una posición si se puede jugar: 0 descartes, 1..n pirámide
    private Card Playable(int pos) {
        if (pos == 0) return draws.GetLastCard();
        if (pos < 1 || pos > grid.size()) return null;
        return IsCardAvailable(GetRowFromPos(pos), GetColFromPos(pos)) ? grid.get(pos - 1) : null;
    }

    public boolean IsSelectionValid(int p1, int p2) {
        if (p1 < 0) {
            p1 = p2;
            p2 = -1;
        }
        if (p1 < 0 || p1 == p2) return false;
        Card b = p2 < 0 ? null : Playable(p2);
        return (p2 < 0 || b != null) && IsPairValid(deckType, Playable(p1), b);
    }

    public boolean Move(Command_SolPyramid cmd) {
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
        for (int p : new int[]{Math.max(cmd.p1, cmd.p2), Math.min(cmd.p1, cmd.p2)})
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
        if (!deckAll.isEmpty()) return false;
        for (int a = 0; a <= grid.size(); a++)
            for (int b = -1; b <= grid.size(); b++)
                if (IsSelectionValid(a, b)) return false;
        return true;
    }
}
