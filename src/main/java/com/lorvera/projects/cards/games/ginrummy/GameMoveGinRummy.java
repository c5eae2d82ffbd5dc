/*
 * Represents one gin rummy move and converts it to and from a compact string. The string holds a
 * verb char and a card char, then a closing flag for throws or player and group chars for
 * placements. FromString resets the move with Clear, parses that form back and returns 0, or a
 * negative code on a bad length. Equals compares two moves by their serialized strings.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.projects.cards.games.GameMove;

public class GameMoveGinRummy extends GameMove {


    /**
     * Each numeric value becomes one character through IntToChar when serialized.
     */
    public enum Verb {
        EMPTY(0),
        CARD_GET_DECK(1),
        CARD_GET_DRAWS(2),
        CARD_THROW(3),
        PLACING_PASS(4),
        PLACING_PLACE(5);

        private final int _value;
        Verb(int value) {
            this._value = value;
        }

        public char toChar() {
            return IntToChar.ToChar(_value);
        }


        /**
         * Any character that matches none of the five non-empty verbs, including the one for EMPTY
         * itself, decodes to EMPTY.
         */
        public static Verb fromChar(char value) {
            if(IntToChar.FromChar(value) == Verb.CARD_GET_DECK._value) return Verb.CARD_GET_DECK;
            else if(IntToChar.FromChar(value) == Verb.CARD_GET_DRAWS._value) return Verb.CARD_GET_DRAWS;
            else if(IntToChar.FromChar(value) == Verb.CARD_THROW._value) return Verb.CARD_THROW;
            else if(IntToChar.FromChar(value) == Verb.PLACING_PASS._value) return Verb.PLACING_PASS;
            else if(IntToChar.FromChar(value) == Verb.PLACING_PLACE._value) return Verb.PLACING_PLACE;

            else return EMPTY;
        }

        @Override
        public String toString() {
            if(_value == CARD_GET_DECK._value) return "GET_DECK";
            else if(_value == CARD_GET_DRAWS._value) return "GET_DRAWS";
            else if(_value == CARD_THROW._value) return "THROW";
            else if(_value == PLACING_PASS._value) return "PLACING_PASS";
            else if(_value == PLACING_PLACE._value) return "PLACING_PLACE";
            else return "_empty_";
        }

    }

    public Verb verb;
    public Card card;
    public boolean isClosing;
    public int placingPlayer;
    public int placingGroup;

    /**
     * Clear sets the same defaults again.
     */
    public GameMoveGinRummy() {
        this.verb = Verb.EMPTY;
        this.card = null;
        this.isClosing = false;
        this.placingPlayer = 0;
        this.placingGroup = 0;

        Clear();
    }

    public GameMoveGinRummy(Verb verb, Card card) {
        Clear();

        this.verb = verb;
        // A null card stays null. Otherwise the move holds a new Card built from the one given.
        if(card == null) this.card = null;
        else this.card = new Card(card);
    }

    public GameMoveGinRummy(Verb verb, Card card, int placingPlayer, int placingGroup) {
        Clear();

        this.verb = verb;
        if(card == null) this.card = null;
        else this.card = new Card(card);

        this.placingPlayer = placingPlayer;
        this.placingGroup = placingGroup;
    }

    public GameMoveGinRummy(Verb verb, Card card, boolean isClosing) {
        Clear();

        this.verb = verb;
        if(card == null) this.card = null;
        else this.card = new Card(card);

        this.isClosing = isClosing;
    }


    @Override
    public String toString() {
        // String.valueOf prints "null" when there is no card.
        return verb.toString() + " " + String.valueOf(card) + (isClosing?" CLOSE":"");
    }

    public void Clear() {
        this.verb = Verb.EMPTY;
        this.card = null;
        this.isClosing = false;
        this.placingPlayer = 0;
        this.placingGroup = 0;
    }

    @Override
    public String ToString() {
        StringBuilder sb = new StringBuilder();

        // The layout is verb, then card, then the extras. A throw makes 3 characters, with '1'
        // when closing. A placement makes 4, adding player then group. Every other verb makes 2.
        sb.append(verb.toChar());

        //card must != null
        sb.append(Card2Char.Card2Char(card));


        if(verb==Verb.CARD_THROW) {    //card must != null
            sb.append(isClosing?'1':'0');
        } else if(verb==Verb.PLACING_PLACE) {    //card must != null
            sb.append(IntToChar.ToChar(this.placingPlayer));
            sb.append(IntToChar.ToChar(this.placingGroup));

        }

        return sb.toString();
    }



    @Override
    public int FromString(String str) {
        Clear();
        // Returns -2 for null, empty or one-character input. Clear has already reset the fields.
        if (TextUtils.isEmpty(str)|| str.length() < 2) return -2;


        // An unknown verb still parses as EMPTY and returns 0.
        this.verb = Verb.fromChar(str.charAt(0));

        this.card = Card2Char.Char2Card(str.charAt(1));

        if(this.verb==Verb.CARD_THROW) {
            // Throws must be exactly 3 characters, or -3 is returned. Placements must be exactly
            // 4, or -5 is returned. Other verbs ignore any extra characters.
            if (str.length() != 3) return -3;

            this.isClosing = str.charAt(2) == '1';

        } else if(this.verb==Verb.PLACING_PLACE) {
            if (str.length() != 4) return -5;

            this.placingPlayer = IntToChar.FromChar(str.charAt(2));
            this.placingGroup = IntToChar.FromChar(str.charAt(3));
        }

        return 0;
    }

    @Override
    public boolean Equals(GameMove toMove) {
        // Because only serialized fields count, placingPlayer and placingGroup matter only for
        // placements, and isClosing matters only for throws.
        return this.ToString().equals(toMove.ToString());
    }


}
