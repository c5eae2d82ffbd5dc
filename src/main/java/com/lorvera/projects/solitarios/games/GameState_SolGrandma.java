package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// Solitario de la abuela (baraja de 40): el mazo da de dos en dos a los descartes y solo la de arriba se juega;
// 4 fuentes por palo desde el As; vueltas sin límite ni barajar. Se gana con los 4 palos; termina cuando una vuelta
// entera del mazo ya no puede llevar ninguna carta a las fuentes.
public class GameState_SolGrandma extends GameState {
    public CardsDeck[] fountains = NewDecks(4);
    public CardsDeck deckAll;
    public CardsDeck draws = new CardsDeck();

    public static class Command_SolGrandma {
        public boolean draw;
        public int howMany, fountain = -1;

        public Command_SolGrandma(boolean draw, int howMany) {
            this.draw = draw;
            this.howMany = howMany;
        }

        public Command_SolGrandma(int fountain) {
            this.fountain = fountain;
        }
    }

    public GameState_SolGrandma() {
        deckType = DeckType.SPANISH40;
        deckAll = NewShuffledDeck(1);
    }

    private boolean Fits(Card card, CardsDeck f) {
        Card top = f.GetLastCard();
        return top == null ? deckType.NumberToPos(card.number) == 0 : deckType.IsNextCard(top, card);
    }

    public boolean IsMoveValid(Card card, int fountain) {
        return card != null && fountain >= 0 && fountain < fountains.length && card.EqualsWithDeckId(draws.GetLastCard())
                && Fits(card, fountains[fountain]);
    }

    public boolean Move(Command_SolGrandma cmd) {
        if (cmd.draw) {
            if (cmd.howMany == 0) {
                if (!deckAll.isEmpty() || draws.isEmpty()) return false;
                SaveUndo();
                while (!draws.isEmpty()) {
                    Card c = draws.remove(draws.size() - 1);
                    c.isReverse = true;
                    deckAll.add(c);
                }
                return true;
            }
            if (deckAll.isEmpty()) return false;
            SaveUndo();
            for (int i = 0; i < 2 && !deckAll.isEmpty(); i++) {
                Card c = deckAll.remove(deckAll.size() - 1);
                c.isReverse = false;
                draws.add(c);
            }
            return true;
        }
        if (!IsMoveValid(draws.GetLastCard(), cmd.fountain)) return false;
        SaveUndo();
        fountains[cmd.fountain].add(draws.remove(draws.size() - 1));
        return true;
    }

    @Override
    public boolean IsWon() {
        int n = 0;
        for (CardsDeck f : fountains) n += f.size();
        return n == deckType.GetNumCardsPerSuit() * 4;
    }

    // se recorre el mazo (sin cambiar la partida) buscando una carta de arriba que vaya a una fuente
    @Override
    public boolean IsFinished() {
        if (IsWon()) return true;
        CardsDeck deck = new CardsDeck(deckAll), waste = new CardsDeck(draws);
        for (int step = 0; step < 2 * (deck.size() + waste.size()) + 4; step++) {
            Card top = waste.GetLastCard();
            for (CardsDeck f : fountains) if (top != null && Fits(top, f)) return false;
            if (deck.isEmpty()) {
                while (!waste.isEmpty()) deck.add(waste.remove(waste.size() - 1));
            } else
                for (int i = 0; i < 2 && !deck.isEmpty(); i++) waste.add(deck.remove(deck.size() - 1));
        }
        return true;
    }
}
