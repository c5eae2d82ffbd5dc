/*
 * Models one Escoba move as a verb, an optional played card and the table cards it takes, plus
 * counters that record the move's effects so it can be undone. ToString packs all of it into a
 * compact character string and FromString reads the same layout back, so the two must change
 * together. Equals compares only what was played. It ignores the turn and the undo counters and
 * treats the table cards as an unordered set.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.games.GameMove;

public class GameMoveEscoba extends GameMove {

    /**
     * Each verb is stored as the single character IntToChar gives for its int value, so these
     * values must stay distinct and stable for saved moves to decode.
     */
    public enum Verb {
        EMPTY(0),
        PLAY_CARD(1),
        PASS_TURN(2),
        CLAIM_ESCOBAMANO(3),
        CLAIM_RENUNCIO(4);

        private final int _value;

        Verb(int value) {
            this._value = value;
        }

        public char toChar() {
            return IntToChar.ToChar(_value);
        }

        /**
         * A character whose number matches no verb yields EMPTY, and FromString reports that as an
         * error.
         */
        public static Verb fromChar(char value) {
            int v = IntToChar.FromChar(value);
            for (Verb verb : values())
                if (verb._value == v) return verb;
            return EMPTY;
        }
    }

    /**
     * Count of trailing ints written by ToString, in this order: cardsWonCount, escobasDoneCount,
     * dealCards, finalCardsToPlayer and finalCardsToPlayerCount.
     */
    private static final int NUM_INTS_END = 5;

    public Verb verb;
    public Card card;
    public CardsHand cardsTable; // null o vacia: se echa la carta a la mesa

    // lo que hizo la jugada, para deshacerla (lo escribe GameDataEscoba)
    public int turnPlayer = 0;
    public int cardsWonCount = 0;
    public int escobasDoneCount = 0;
    public int finalCardsToPlayer = 0;
    public int finalCardsToPlayerCount = 0;
    public boolean dealCards = false;

    public GameMoveEscoba() {
        this(Verb.EMPTY);
    }

    public GameMoveEscoba(Verb verb) {
        this(verb, null, null);
    }

    /**
     * A null card or table stays null; otherwise the move holds new Card and CardsHand objects
     * built from the arguments, not the argument objects themselves.
     */
    public GameMoveEscoba(Verb verb, Card card, CardsHand cardsTable) {
        this.verb = verb;
        this.card = card == null ? null : new Card(card);
        this.cardsTable = cardsTable == null ? null : new CardsHand(cardsTable);
    }

    /**
     * Checks the played card first, then every captured table card; with a null table only the
     * played card is checked.
     */
    public boolean HasSevenOros() {
        if (IsSevenOros(card)) return true;
        if (cardsTable != null)
            for (Card c : cardsTable)
                if (IsSevenOros(c)) return true;
        return false;
    }

    /**
     * Matches suit 1 with number 7; a null card never matches.
     */
    private static boolean IsSevenOros(Card c) {
        return c != null && c.suit == 1 && c.number == 7;
    }

    /**
     * A played card that captures nothing counts as a throw, whether the table is null or empty.
     */
    public boolean IsThrowMove() {
        return verb == Verb.PLAY_CARD && (cardsTable == null || cardsTable.isEmpty());
    }

    @Override
    public String toString() {
        return verb + " " + card + " " + (cardsTable == null ? "" : cardsTable.ToString());
    }

    // verbo, turno, carta, numero de cartas de la mesa y esas cartas, y el resultado de la jugada
    @Override
    public String ToString() {
        StringBuilder sb = new StringBuilder();
        // Layout is the verb char, turn char, card char and table count char, then one char per
        // table card, then the five result ints. For a two-card capture FromString therefore
        // expects 4 + 2 + 5 = 11 characters.
        sb.append(verb.toChar()).append(IntToChar.ToChar(turnPlayer)).append(Card2Char.Card2Char(card));
        int n = cardsTable == null ? 0 : cardsTable.size();
        sb.append(IntToChar.ToChar(n));
        if (n > 0) sb.append(cardsTable.ToString());
        // dealCards is third, written as 1 or 0, and FromString indexes the ints in this same
        // order.
        sb.append(IntToChar.ToString(new int[]{cardsWonCount, escobasDoneCount, dealCards ? 1 : 0, finalCardsToPlayer, finalCardsToPlayerCount}));
        return sb.toString();
    }

    @Override
    public int FromString(String str) {
        // Clears the move fields first so a failed parse never leaves an earlier verb, card or
        // table in place; turnPlayer and the result counters keep their old values until they are
        // read.
        verb = Verb.EMPTY;
        card = null;
        cardsTable = null;
        if (TextUtils.isEmpty(str) || str.length() < 4) return -2;
        verb = Verb.fromChar(str.charAt(0));
        if (verb == Verb.EMPTY) return -3;
        turnPlayer = IntToChar.FromChar(str.charAt(1));
        Card c = Card2Char.Char2Card(str.charAt(2));
        if (c == null) return -4;
        // A decoded card that reports isNull is stored as null, the same as a move without a card.
        card = c.isNull() ? null : c;
        int n = IntToChar.FromChar(str.charAt(3));
        // The length must match exactly, 4 + n + NUM_INTS_END, which is 9 when no table cards are
        // taken, so the result part must be exactly five characters.
        if (n < 0 || str.length() != 4 + n + NUM_INTS_END) return -5;
        if (n > 0) {
            cardsTable = new CardsHand(false);
            if (cardsTable.FromString(str.substring(4, 4 + n)) != 0) return -6;
        }
        int[] ints = IntToChar.FromString(str.substring(4 + n));
        if (ints == null) return -7;
        cardsWonCount = ints[0];
        escobasDoneCount = ints[1];
        dealCards = ints[2] == 1;
        finalCardsToPlayer = ints[3];
        finalCardsToPlayerCount = ints[4];
        return 0;
    }

    // la misma jugada: verbo, carta y cartas de la mesa (en cualquier orden)
    @Override
    public boolean Equals(GameMove gMove) {
        // turnPlayer and the undo counters play no part, so moves made at different points of a
        // game can compare equal.
        if (!(gMove instanceof GameMoveEscoba)) return false;
        GameMoveEscoba move = (GameMoveEscoba) gMove;
        if (move.verb != verb) return false;
        // Cards are compared through their character encoding rather than as objects.
        if (Card2Char.Card2Char(card) != Card2Char.Card2Char(move.card)) return false;
        int n1 = cardsTable == null ? 0 : cardsTable.size(), n2 = move.cardsTable == null ? 0 : move.cardsTable.size();
        if (n1 != n2) return false;
        // The sizes already match, so checking that each of this table's cards exists in the other
        // makes order irrelevant. move.cardsTable cannot be null here because n2 equals n1 and n1
        // is above zero.
        for (int i = 0; i < n1; i++)
            if (!move.cardsTable.ExistCard(cardsTable.get(i))) return false;
        return true;
    }
}
