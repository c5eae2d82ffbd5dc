/*
 * A Chinchón move: a verb, an optional card and, for throws only, a closing flag, all held in
 * public fields. ToString packs a move into a short string (one verb char, one card char, and a
 * third '1' or '0' char for throws), and FromString parses that same form back. Equals compares
 * moves through that encoding.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.projects.cards.games.GameMove;

public class GameMoveChinchon extends GameMove {

    public enum Verb {
        EMPTY(0),
        CARD_GET_DECK(1),
        CARD_GET_DRAWS(2),
        CARD_THROW(3);

        private final int _value;
        Verb(int value) {
            this._value = value;
        }

        public char toChar() {
            return IntToChar.ToChar(_value);
        }

        /**
         * Any char whose decoded value matches no verb falls back to EMPTY. FromString treats
         * EMPTY as a parse error, so the char for EMPTY itself is rejected as well.
         */
        public static Verb fromChar(char value) {
            int v = IntToChar.FromChar(value);
            for (Verb verb : values())
                if (verb._value == v) return verb;
            return EMPTY;
        }

        @Override
        public String toString() {
            // The labels returned here are not the constant names: CARD_GET_DECK prints as
            // "GET_DECK", and an unknown value prints as "_empty_".
            if (_value == CARD_GET_DECK._value) return "GET_DECK";
            else if (_value == CARD_GET_DRAWS._value) return "GET_DRAWS";
            else if (_value == CARD_THROW._value) return "THROW";
            else return "_empty_";
        }
    }

    public Verb verb;
    public Card card;
    public boolean isClosing;

    public GameMoveChinchon() {
        Clear();
    }

    public GameMoveChinchon(Verb verb, Card card) {
        this(verb, card, false);
    }

    public GameMoveChinchon(Verb verb, Card card, boolean isClosing) {
        Clear();
        this.verb = verb;
        // Stores a new Card built from the argument instead of keeping the caller's instance.
        this.card = card == null ? null : new Card(card);
        this.isClosing = isClosing;
    }

    public void Clear() {
        this.verb = Verb.EMPTY;
        this.card = null;
        this.isClosing = false;
    }

    @Override
    public String toString() {
        // Uses String.valueOf, so a null card prints as "null" instead of throwing.
        return verb.toString() + " " + String.valueOf(card) + (isClosing ? " CLOSE" : "");
    }

    @Override
    public String ToString() {
        StringBuilder sb = new StringBuilder();
        sb.append(verb.toChar());
        sb.append(Card2Char.Card2Char(card));
        // Only throws carry the closing char, so a throw encodes to 3 chars and every other verb
        // to 2.
        if (verb == Verb.CARD_THROW)
            sb.append(isClosing ? '1' : '0');
        return sb.toString();
    }

    @Override
    public int FromString(String str) {
        // Fields are cleared first. On an error, the fields keep whatever was parsed before the
        // check that failed; for example, the verb stays set when the card char gives -4.
        Clear();
        // Return codes: -2 for a null, empty or 1-char string, -1 for an unknown verb, -4 for a
        // bad card char, -3 for a throw that is not exactly 3 chars, and 0 on success.
        if (TextUtils.isEmpty(str) || str.length() < 2) return -2;
        this.verb = Verb.fromChar(str.charAt(0));
        if (verb == Verb.EMPTY) return -1;
        this.card = Card2Char.Char2Card(str.charAt(1));
        if (card == null) return -4;
        if (this.verb == Verb.CARD_THROW) {
            if (str.length() != 3) return -3;
            // Any third char other than '1' reads as not closing.
            this.isClosing = str.charAt(2) == '1';
        }
        return 0;
    }

    @Override
    public boolean Equals(GameMove toMove) {
        // Two moves are equal when their encodings match, so the closing flag only matters for
        // throws.
        return toMove != null && this.ToString().equals(toMove.ToString());
    }
}
