package com.lorvera.projects.solitarios.games;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.GameState;

// El reloj: baraja de 48 en 12 montones de 4 boca abajo (hora = número); la carta libre sale de las 12. La libre va
// boca arriba debajo de su hora y la siguiente libre es la de arriba (boca abajo) de ese montón; si no le queda
// ninguna, se acaba y se destapan las que quedan. Se gana si cada carta está boca arriba en su hora.
public class GameState_SolClock extends GameState {
    public CardsDeck[] hours = NewDecks(12);
    public Card freecard;

    public static class Command_SolClock {
        public Card card;

        public Command_SolClock(Card card) {
            this.card = card;
        }
    }

    public GameState_SolClock() {
        deckType = DeckType.SPANISH48;
        CardsDeck deck = NewShuffledDeck(1);
        for (int i = 0; i < deck.size(); i++) hours[i % hours.length].add(deck.get(i));
        freecard = hours[11].remove(hours[11].size() - 1);
        freecard.isReverse = false;
    }

    public boolean Move(Command_SolClock cmd) {
        Card c = cmd.card;
        if (c == null) return false;
        if (freecard != null) {
            if (!c.EqualsWithDeckId(freecard) || c.number < 1 || c.number > hours.length) return false;
            SaveUndo();
            for (CardsDeck h : hours)
                for (int i = h.size() - 1; i >= 0; i--)
                    if (h.get(i).EqualsWithDeckId(freecard)) h.remove(i);
            freecard.isReverse = false;
            CardsDeck hour = hours[c.number - 1];
            hour.add(0, freecard);
            freecard = hour.GetLastCard().isReverse ? hour.remove(hour.size() - 1) : null;
            if (freecard != null) freecard.isReverse = false;
            return true;
        }
        for (CardsDeck h : hours)
            for (Card r : h)
                if (r.EqualsWithDeckId(c)) {
                    r.isReverse = true; // la pantalla le da la vuelta antes de la jugada
                    if (IsFinished()) return false;
                    SaveUndo();
                    r.isReverse = false;
                    return true;
                }
        return false;
    }

    @Override
    public boolean IsFinished() {
        if (freecard != null) return false;
        boolean hidden = false;
        for (int h = 0; h < hours.length; h++)
            for (Card c : hours[h])
                if (c.isReverse) hidden = true;
                else if (c.number != h + 1) return true;
        return !hidden;
    }

    @Override
    public boolean IsWon() {
        for (int h = 0; h < hours.length; h++)
            for (Card c : hours[h])
                if (c.isReverse || c.number != h + 1) return false;
        return IsFinished();
    }
}
