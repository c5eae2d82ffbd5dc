/*
 * An ArrayList of Card used as a hand or a deck. isDeck is fixed at construction and decides
 * whether CreateAll and FromString lay cards face down. The top card is the end of the list, so
 * GetAndRemove() pops the last one. Cards are found by Equals (suit and number), and the string
 * form is one Card2Char letter per card, so ToString, FromString and IsEqual ignore deckId and
 * isReverse.
 */
package com.lorvera.libs.cards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

// Mazo o mano de cartas. En un mazo (isDeck) la carta superior es la última.
public class CardsHand extends ArrayList<Card> {
    private final boolean isDeck;

    public CardsHand(boolean isDeck) {
        this.isDeck = isDeck;
    }

    public CardsHand(ArrayList<Card> src) {
        // isDeck is inherited only from a CardsHand; a plain list gives false. Each card is
        // copied, and null entries stay null.
        this.isDeck = src instanceof CardsHand && ((CardsHand) src).isDeck;
        for (Card c : src) add(c == null ? null : new Card(c));
    }

    public void CreateAll(DeckType t) {
        clear();
        for (int suit = 1; suit <= 4; suit++) {
            // Builds suit by suit in DeckType order: SPANISH40 gives 40 cards, POKER_A gives 52.
            for (int n = 0; n < t.GetNumCardsPerSuit(); n++) {
                Card c = new Card(suit, t.numbers[n]);
                c.isReverse = isDeck;
                add(c);
            }
        }
    }

    public void Shuffle(Random r) {
        // Same Random seed, same order.
        Collections.shuffle(this, r);
    }

    public Card GetAndRemove() {
        if (isEmpty()) return null;
        // An empty hand gives null instead of throwing.
        return remove(size() - 1);
    }

    // quita la carta superior y la deja boca abajo (reversed) o boca arriba
    public Card GetAndRemove(boolean reversed) {
        Card c = GetAndRemove();
        if (c != null) c.isReverse = reversed;
        return c;
    }

    public Card GetAndRemove(int index) {
        // Any out-of-range index, including -1 from a failed search, gives null.
        if (index < 0 || index >= size()) return null;
        return remove(index);
    }

    public Card GetAndRemove(Card c) {
        return GetAndRemove(c, false);
    }

    public Card GetAndRemove(Card c, boolean lastOccurrence) {
        int index = -1;
        // Keeps the first match, or the last when lastOccurrence; null entries are skipped.
        for (int i = 0; i < size(); i++) {
            Card h = get(i);
            if (h != null && h.Equals(c)) {
                index = i;
                if (!lastOccurrence) break;
            }
        }
        return GetAndRemove(index);
    }

    public Card GetLastCard() {
        return isEmpty() ? null : get(size() - 1);
    }

    public boolean ExistCard(Card c) {
        if (c == null) return false;
        for (Card h : this)
            if (h != null && h.Equals(c)) return true;
        return false;
    }

    public boolean IsEqual(CardsHand other) {
        // Order matters, but deckId and isReverse are not compared.
        return other != null && ToString().equals(other.ToString());
    }

    public String ToString() {
        StringBuilder sb = new StringBuilder(size());
        for (Card c : this) sb.append(Card2Char.Card2Char(c));
        return sb.toString();
    }

    // 0 = ok
    public int FromString(String s) {
        clear();
        // The hand is cleared first, so a bad char returns -1 with only the cards before it
        // loaded; a null string leaves it empty and returns 0.
        if (s == null) return 0;
        for (int i = 0; i < s.length(); i++) {
            Card c = new Card();
            if (Card2Char.Char2Card(s.charAt(i), c) != 0) return -1;
            // Parsed cards are face down only in a deck.
            c.isReverse = isDeck;
            add(c);
        }
        return 0;
    }
}
