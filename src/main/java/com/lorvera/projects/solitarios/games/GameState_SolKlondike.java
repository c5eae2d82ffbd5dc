package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;

import java.util.ArrayList;

// Klondike de una carta: las reglas de KlondikeClassic robando de una en una y moviendo solo cartas sueltas
public class GameState_SolKlondike extends GameState_SolKlondikeClassic {

    public static class Command_SolKlondike {
        public final boolean draw;
        public Card card;
        public int posFrom, posTo;

        public Command_SolKlondike(boolean draw) {
            this.draw = draw;
        }

        public Command_SolKlondike(Card card, int posFrom, int posTo) {
            this.draw = false;
            this.card = card;
            this.posFrom = posFrom;
            this.posTo = posTo;
        }
    }

    public GameState_SolKlondike() {
        super(1);
    }

    // cartas que se pueden tocar: la de arriba de cada pila (y la del mazo)
    public void GetActiveCards(ArrayList<Card> out) {
        out.clear();
        if (deckAll.GetLastCard() != null) out.add(deckAll.GetLastCard());
        if (draws.GetLastCard() != null) out.add(draws.GetLastCard());
        for (CardsDeck d : grid)
            if (d.GetLastCard() != null) out.add(d.GetLastCard());
        for (CardsDeck d : fountains)
            if (d.GetLastCard() != null) out.add(d.GetLastCard());
    }

    public boolean Move(Command_SolKlondike cmd) {
        if (cmd.draw) return Move(new Command_SolKlondikeClassic(true));
        if (FindPosFrom(cmd.card) != cmd.posFrom) return false;
        return Move(new Command_SolKlondikeClassic(cmd.posFrom, 1, cmd.posTo));
    }
}
