/*
 * Adds multiset comparison, in-place replacement and face-up/face-down counting to a CardsHand
 * that is never a deck.
 */
package com.lorvera.libs.cards;

import java.util.ArrayList;

// Grupo de cartas (mano, mazo) que comparte las cartas con su origen
public class CardsDeck extends CardsHand {

    public CardsDeck() {
        super(false);
    }

    public CardsDeck(ArrayList<Card> src) {
        super(false);
        // Mutating a card here, such as its isReverse, also changes it in src.
        addAll(src);
    }

    // mismas cartas sin importar el orden
    public static boolean HaveSameCards(CardsDeck a, CardsDeck b) {
        // Two nulls count as equal; one null does not.
        if (a == null || b == null) return a == b;
        if (a.size() != b.size()) return false;
        // Each match is consumed, so duplicate counts must agree: {A, A} against {A, B} fails on
        // the second A. Matching ignores deckId and isReverse, and b itself is not modified.
        CardsDeck rest = new CardsDeck(b);
        for (Card c : a)
            if (rest.GetAndRemove(c) == null) return false;
        return true;
    }

    public void Replace(Card old, Card neu) {
        for (int i = 0; i < size(); i++) {
            // Only the first card with the same suit and number is replaced; no match leaves the
            // deck as is.
            if (get(i).Equals(old)) {
                set(i, neu);
                return;
            }
        }
    }

    public int CountCards(boolean reversed) {
        int n = 0;
        for (Card c : this)
            if (c.isReverse == reversed) n++;
        return n;
    }
}
