package com.lorvera.libs.cards;

public enum DeckType {
    SPANISH40, SPANISH48, SPANISH48_SOL, POKER_A, POKER_G;

    public int toNumber() {
        return ordinal();
    }

    public static DeckType toType(int n) {
        return n >= 0 && n < values().length ? values()[n] : null;
    }
}
