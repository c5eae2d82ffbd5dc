package com.lorvera.libs.cards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CardsDeck extends ArrayList<Card> {

    public CardsDeck() {
    }

    public CardsDeck(ArrayList<Card> src) {
        super(src);
    }

    // mismas cartas sin importar el orden
    public static boolean HaveSameCards(CardsDeck a, CardsDeck b) {
        if (a == null || b == null) return a == b;
        if (a.size() != b.size()) return false;
        CardsDeck rest = new CardsDeck(b);
        for (Card c : a)
            if (rest.GetAndRemove(c) == null) return false;
        return true;
    }

    public void CreateAll(DeckType t) {
        clear();
        for (int suit = 1; suit <= 4; suit++)
            for (int n = 0; n < t.GetNumCardsPerSuit(); n++)
                add(new Card(suit, t.numbers[n]));
    }

    public void Shuffle(Random r) {
        Collections.shuffle(this, r);
    }

    public Card GetAndRemove(Card c) {
        for (int i = 0; i < size(); i++)
            if (get(i).Equals(c)) return remove(i);
        return null;
    }

    public Card GetAndRemove(int index) {
        if (index < 0 || index >= size()) return null;
        return remove(index);
    }

    public Card GetLastCard() {
        return isEmpty() ? null : get(size() - 1);
    }

    public boolean ExistCard(Card c) {
        for (Card h : this)
            if (h.Equals(c)) return true;
        return false;
    }

    public void Replace(Card old, Card neu) {
        for (int i = 0; i < size(); i++) {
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
