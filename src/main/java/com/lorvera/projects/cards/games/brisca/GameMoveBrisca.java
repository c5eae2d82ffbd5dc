/*
 * One move of a round: a verb and the card it acts on, encoded as exactly two characters, the verb
 * first and the card second. FromString resets both fields and then accepts only a known verb
 * other than EMPTY together with a non-null card. Equals compares these two-character encodings.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.projects.cards.games.GameMove;

public class GameMoveBrisca extends GameMove {

    public enum Verb {
        EMPTY(0),
        PLAY_CARD(1),
        CHANGE_TRUMP(2); // cambiar el 7 (o el 2) de triunfo por la carta de triunfo vuelta

        private final int _value;

        Verb(int value) {
            this._value = value;
        }

        public char toChar() {
            return IntToChar.ToChar(_value);
        }

        public static Verb fromChar(char value) {
            int v = IntToChar.FromChar(value);
            for (Verb verb : values())
                if (verb._value == v) return verb;
            // Codes matching no verb map to EMPTY, which FromString rejects with -3.
            return EMPTY;
        }
    }

    public Verb verb;
    public Card card;

    public GameMoveBrisca() {
        verb = Verb.EMPTY;
        card = null;
    }

    public GameMoveBrisca(Card card) {
        this(Verb.PLAY_CARD, card);
    }

    public GameMoveBrisca(Verb verb, Card card) {
        this.verb = verb;
        // Stores a new Card built from the given one; null stays null.
        this.card = card == null ? null : new Card(card);
    }

    @Override
    public String toString() {
        return verb + " " + card;
    }

    @Override
    public String ToString() {
        return "" + verb.toChar() + Card2Char.Card2Char(card);
    }

    @Override
    public int FromString(String str) {
        verb = Verb.EMPTY;
        card = null;
        // Any length other than two characters fails with -2, leaving verb EMPTY and card null.
        if (TextUtils.isEmpty(str) || str.length() != 2) return -2;
        verb = Verb.fromChar(str.charAt(0));
        if (verb == Verb.EMPTY) return -3;
        card = Card2Char.Char2Card(str.charAt(1));
        if (card == null || card.isNull()) return -4;
        return 0;
    }

    @Override
    public boolean Equals(GameMove move) {
        return move != null && ToString().equals(move.ToString());
    }
}
