/*
 * Holds one card as mutable suit, number, deck id and face-down flag, with copy and string
 * constructors, a string form and comparisons. Equals compares only suit and number,
 * EqualsWithDeckId adds deckId, and no method compares isReverse.
 */
package com.lorvera.libs.cards;

// suit 1..4 (oros, copas, espadas, bastos / diamantes, corazones, picas, tréboles), number 1..13.
// suit 0 = carta nula, suit 5 = comodín
public class Card {
    public static final int SUIT_JOKER = 5;
    /**
     * A shared instance whose suit and number Card2Char copies when decoding '*'.
     */
    public static final Card JOKER_CARD1 = new Card(SUIT_JOKER, 1);

    public int suit;
    public int number;
    public int deckId;
    public boolean isReverse;

    public Card() {
        suit = 0;
        number = 0;
    }

    public Card(Card src) {
        suit = src.suit;
        number = src.number;
        deckId = src.deckId;
        isReverse = src.isReverse;
    }

    public Card(int suit, int number) {
        this.suit = suit;
        this.number = number;
    }

    // formato de toString(): suit_number_deckId
    public Card(String s) {
        // "3_7" gives suit 3, number 7, deckId 0; null or missing fields become 0.
        String[] f = s == null ? new String[0] : s.split("_");
        try {
            suit = f.length > 0 ? Integer.parseInt(f[0]) : 0;
            number = f.length > 1 ? Integer.parseInt(f[1]) : 0;
            deckId = f.length > 2 ? Integer.parseInt(f[2]) : 0;
        } catch (NumberFormatException e) {
            suit = 0;
            number = 0;
            deckId = 0;
        }
    }

    @Override
    public String toString() {
        // isReverse is not written, so a round trip through this form loses it.
        return suit + "_" + number + "_" + deckId;
    }

    public boolean isNull() {
        // Both must be zero: suit 0 with number 5 is not null.
        return suit == 0 && number == 0;
    }

    public boolean isJoker() {
        return suit == SUIT_JOKER;
    }

    public boolean Equals(Card c) {
        return c != null && c.suit == suit && c.number == number;
    }

    public boolean EqualsWithDeckId(Card c) {
        return Equals(c) && c.deckId == deckId;
    }
}
