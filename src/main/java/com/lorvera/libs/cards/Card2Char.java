/*
 * Packs a card into one letter and back using index (suit - 1) * 13 + (number - 1): suit 3, number
 * 2 gives 27, which is 'B'. CardsHand builds its string form from this; deckId and isReverse are
 * not stored.
 */
package com.lorvera.libs.cards;

// Un carácter por carta: palos 1-2 -> 'a'..'z', palos 3-4 -> 'A'..'Z' (13 por palo),
// '-' carta nula, '*' comodín.
public class Card2Char {
    private static final char CHAR_NULL = '-';
    private static final char CHAR_JOKER = '*';

    public static char Card2Char(Card c) {
        if (c == null || c.isNull()) return CHAR_NULL;
        // The joker test comes before the range check, so any joker number encodes as '*' and
        // decodes as JOKER_CARD1's number.
        if (c.isJoker()) return CHAR_JOKER;
        int idx = (c.suit - 1) * 13 + (c.number - 1);
        // A suit outside 1..4 or a number outside 1..13 collapses to '-', the same as a null card.
        if (c.suit < 1 || c.suit > 4 || c.number < 1 || c.number > 13) return CHAR_NULL;
        return idx < 26 ? (char) ('a' + idx) : (char) ('A' + idx - 26);
    }

    public static Card Char2Card(char ch) {
        Card c = new Card();
        // null for any char that is not '-', '*' or a letter.
        if (Char2Card(ch, c) != 0) return null;
        return c;
    }

    // 0 = ok
    public static int Char2Card(char ch, Card out) {
        int idx;
        if (ch == CHAR_NULL) {
            out.suit = 0;
            out.number = 0;
            return 0;
        }
        if (ch == CHAR_JOKER) {
            out.suit = Card.JOKER_CARD1.suit;
            out.number = Card.JOKER_CARD1.number;
            return 0;
        }
        if (ch >= 'a' && ch <= 'z') idx = ch - 'a';
        else if (ch >= 'A' && ch <= 'Z') idx = 26 + ch - 'A';
        else return -1;
        // 'z' is index 25, so suit 2, number 13.
        out.suit = idx / 13 + 1;
        out.number = idx % 13 + 1;
        return 0;
    }
}
