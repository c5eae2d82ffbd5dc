package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Baile de figuras (baraja de 40, reyes en las esquinas): 16 huecos; los reyes van a las esquinas (4..7), los
// caballos a los del centro de arriba y abajo (8..11) y las sotas a los de los lados (0..3); los números, a
// cualquier hueco (12..15 el centro). Fase 1: se coloca la carta libre; con la mesa llena, fase 2: se quitan parejas
// de números que suman 8 y se vuelve a la fase 1. Se gana con las 12 figuras en su sitio; se pierde si la figura
// libre no tiene hueco o si en la fase 2 no hay pareja.
public class GameState_SolFaceCardsDance extends GameState {
    private static final int SUM = 8;

    public Card[] grid = new Card[16];
    public Card freecard;
    public CardsDeck deckAll;
    public int phase = 1;

    public static class Command_SolFaceCardsDance {
        public Card card, cardTo;
        public int pos = -1, posFrom = -1, posTo = -1;

        public Command_SolFaceCardsDance(Card card, int pos) {
            this.card = card;
            this.pos = pos;
        }

        public Command_SolFaceCardsDance(int posFrom, Card card, int posTo, Card cardTo) {
            this.posFrom = posFrom;
            this.card = card;
            this.posTo = posTo;
            this.cardTo = cardTo;
        }
    }

    public GameState_SolFaceCardsDance() {
        deckType = DeckType.SPANISH40;
        deckAll = NewShuffledDeck(1);
        NextFree();
    }

    private void NextFree() {
        freecard = deckAll.isEmpty() ? null : deckAll.remove(deckAll.size() - 1);
        if (freecard != null) freecard.isReverse = false;
    }

    private boolean IsFigure(Card c) {
        return deckType.NumberToPos(c.number) >= 7;
    }

    // figura de un hueco del borde ("" en el centro)
    public String GetLabelFromPos(int pos) {
        int n = pos >= 4 && pos <= 7 ? 12 : pos >= 8 && pos <= 11 ? 11 : pos <= 3 ? 10 : 0;
        return n == 0 ? "" : deckType.NumberToLabel(n);
    }

    public boolean IsMoveValidPut(Card card, int pos) {
        if (phase != 1 || freecard == null || card == null || !card.EqualsWithDeckId(freecard) || pos < 0 || pos >= grid.length || grid[pos] != null)
            return false;
        return !IsFigure(card) || GetLabelFromPos(pos).equals(deckType.NumberToLabel(card.number));
    }

    public boolean IsSelectionValidGet(int p1, int p2) {
        if (phase != 2 || p1 == p2 || p1 < 0 || p2 < 0 || p1 >= grid.length || p2 >= grid.length || grid[p1] == null || grid[p2] == null)
            return false;
        return !IsFigure(grid[p1]) && !IsFigure(grid[p2]) && grid[p1].number + grid[p2].number == SUM;
    }

    public boolean Move(Command_SolFaceCardsDance cmd) {
        if (cmd.pos >= 0) {
            if (!IsMoveValidPut(cmd.card, cmd.pos)) return false;
            SaveUndo();
            grid[cmd.pos] = freecard;
            freecard = null;
            if (IsFull()) phase = 2;
            else NextFree();
            return true;
        }
        if (!IsSelectionValidGet(cmd.posFrom, cmd.posTo)) return false;
        SaveUndo();
        grid[cmd.posFrom] = null;
        grid[cmd.posTo] = null;
        phase = 1;
        if (freecard == null) NextFree();
        return true;
    }

    private boolean IsFull() {
        for (Card c : grid) if (c == null) return false;
        return true;
    }

    @Override
    public boolean IsWon() {
        for (int p = 0; p < 12; p++)
            if (grid[p] == null || !GetLabelFromPos(p).equals(deckType.NumberToLabel(grid[p].number))) return false;
        return true;
    }

    @Override
    public boolean IsFinished() {
        if (IsWon()) return true;
        if (phase == 2) {
            for (int a = 0; a < grid.length; a++)
                for (int b = a + 1; b < grid.length; b++)
                    if (IsSelectionValidGet(a, b)) return false;
            return true;
        }
        if (freecard == null) return true;
        for (int p = 0; p < grid.length; p++) if (IsMoveValidPut(freecard, p)) return false;
        return true;
    }
}
