/*
 * Lists the supported decks, each with a numeric id that round-trips through toNumber and toType
 * and the card numbers of each suit in order. That number list drives deck building in CardsHand,
 * positions in a run, next and previous numbers, and the card labels.
 */
package com.lorvera.libs.cards;

public enum DeckType {
    /**
     * No 8 or 9, so in this deck 7 is followed by 10.
     */
    SPANISH40(1, new int[]{1, 2, 3, 4, 5, 6, 7, 10, 11, 12}),
    SPANISH48(2, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}),
    SPANISH48_SOL(3, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}),
    POKER_A(4, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}),
    POKER_G(5, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13});

    private final int id;
    /**
     * Package-private; CardsHand.CreateAll reads it.
     */
    final int[] numbers; // números de cada palo, en orden

    DeckType(int id, int[] numbers) {
        this.id = id;
        this.numbers = numbers;
    }

    public int toNumber() {
        return id;
    }

    public static DeckType toType(int n) {
        for (DeckType t : values())
            if (t.id == n) return t;
        // An unknown id gives null.
        return null;
    }

    public static int GetNumCardsPerSuit(DeckType t) {
        // A null type gives 0.
        return t == null ? 0 : t.numbers.length;
    }

    public int GetNumCardsPerSuit() {
        return numbers.length;
    }

    private boolean IsSpanish() {
        return this == SPANISH40 || this == SPANISH48 || this == SPANISH48_SOL;
    }

    // posición 0..n-1 del número en el palo, -1 si no existe
    public int NumberToPos(int number) {
        for (int i = 0; i < numbers.length; i++)
            if (numbers[i] == number) return i;
        return -1;
    }

    // número anterior en una escalera, 0 si no hay
    public int GetBeforeCard(int number) {
        int pos = NumberToPos(number);
        // The first number or an unknown one gives 0; in SPANISH40, 10 gives 7.
        return pos <= 0 ? 0 : numbers[pos - 1];
    }

    public int GetBeforeCard(Card c) {
        return c == null ? 0 : GetBeforeCard(c.number);
    }

    // número siguiente en una escalera, 0 si no hay
    public int GetNextCard(int number) {
        int pos = NumberToPos(number);
        // 7 gives 10 in SPANISH40 and 8 in SPANISH48; the last number or an unknown one gives 0.
        return (pos < 0 || pos >= numbers.length - 1) ? 0 : numbers[pos + 1];
    }

    public int GetNextCard(Card c) {
        return c == null ? 0 : GetNextCard(c.number);
    }

    public boolean IsNextCard(Card a, Card b) {
        // Same suit, and b must come right after a; checking b.number != 0 keeps a last card from
        // matching a null card.
        return a != null && b != null && a.suit == b.suit && b.number != 0 && GetNextCard(a) == b.number;
    }

    public String NumberToLabel(int number) {
        if (IsSpanish()) {
            // Spanish decks mark 10, 11 and 12 with letters; other numbers show as digits.
            if (number == 10) return "S";
            if (number == 11) return "C";
            if (number == 12) return "R";
            return String.valueOf(number);
        }
        // Other decks use A, J, Q and K; 2..10 show as digits.
        if (number == 1) return "A";
        if (number == 11) return "J";
        if (number == 12) return "Q";
        if (number == 13) return "K";
        return String.valueOf(number);
    }
}
