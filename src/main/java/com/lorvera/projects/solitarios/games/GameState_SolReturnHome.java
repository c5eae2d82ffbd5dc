package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

import java.util.ArrayList;

// Vuelta a casa (acordeón): el mazo pone su carta en un montón nuevo al final (como mucho 20 montones); un montón
// va encima del que está 1 o 3 puestos a su izquierda si las cartas de arriba son del mismo palo o número, y los
// de detrás se corren. Se gana con un solo montón y el mazo vacío.
public class GameState_SolReturnHome extends GameState {
    public static final int MAXPILES = 20;

    public ArrayList<CardsDeck> grid = new ArrayList<>();
    public CardsDeck deckAll;

    public static class Command_SolReturnHome {
        public boolean deal;
        public int p1 = -1, p2 = -1;

        public Command_SolReturnHome(boolean deal) {
            this.deal = deal;
        }

        public Command_SolReturnHome(int p1, int p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }

    public GameState_SolReturnHome() {
        deckType = DeckType.POKER_A;
        deckAll = NewShuffledDeck(1);
        Deal();
    }

    private void Deal() {
        Card c = deckAll.remove(deckAll.size() - 1);
        c.isReverse = false;
        CardsDeck pile = new CardsDeck();
        pile.add(c);
        grid.add(pile);
    }

    public int CardToPos(Card card) {
        for (int i = 0; i < grid.size(); i++) if (grid.get(i).GetLastCard().EqualsWithDeckId(card)) return i;
        return -1;
    }

    public boolean IsMoveValid(boolean deal) {
        return deal && !deckAll.isEmpty() && grid.size() < MAXPILES;
    }

    public boolean IsSelectionValid(int p1, int p2) {
        if (p1 < 0 || p2 < 0 || p1 >= grid.size() || p2 >= grid.size()) return false;
        int d = Math.abs(p1 - p2);
        Card a = grid.get(p1).GetLastCard(), b = grid.get(p2).GetLastCard();
        return (d == 1 || d == 3) && (a.suit == b.suit || a.number == b.number);
    }

    public boolean Move(Command_SolReturnHome cmd) {
        if (cmd.deal) {
            if (!IsMoveValid(true)) return false;
            SaveUndo();
            Deal();
            return true;
        }
        if (!IsSelectionValid(cmd.p1, cmd.p2)) return false;
        SaveUndo();
        grid.get(Math.min(cmd.p1, cmd.p2)).addAll(grid.remove(Math.max(cmd.p1, cmd.p2)));
        return true;
    }

    @Override
    public boolean IsWon() {
        return grid.size() == 1 && deckAll.isEmpty();
    }

    @Override
    public boolean IsFinished() {
        if (IsWon()) return true;
        if (IsMoveValid(true)) return false;
        for (int a = 0; a < grid.size(); a++)
            for (int b = a + 1; b < grid.size(); b++) if (IsSelectionValid(a, b)) return false;
        return true;
    }
}
