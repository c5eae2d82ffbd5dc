/*
 * Spelled-out name of a Spanish-deck card: Spanish when the app's current locale is exactly "es",
 * English otherwise or when the global is null.
 */
package com.lorvera.libs.cards;

import com.lorvera.libs.framework.AppGlobalInterface;

// Nombre de una carta de la baraja española, en el idioma actual (español o inglés)
public class CardNames {
    /**
     * Indexed directly by number 1..12 and suit 1..4; slot 0 is empty.
     */
    private static final String[] NUMBERS_ES = {"", "As", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho", "Nueve", "Sota", "Caballo", "Rey"};
    private static final String[] SUITS_ES = {"", "Oros", "Copas", "Espadas", "Bastos"};
    private static final String[] NUMBERS_EN = {"", "Ace", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Jack", "Knight", "King"};
    private static final String[] SUITS_EN = {"", "Coins", "Cups", "Swords", "Clubs"};

    public static String GetSpanishCardName(AppGlobalInterface g, Card c) {
        // Number 13, jokers and suits above 4 give "".
        if (c == null || c.isNull() || c.suit > 4 || c.number < 1 || c.number > 12) return "";
        boolean es = g != null && "es".equals(g.GetLangCurrentLocale());
        if (es) return NUMBERS_ES[c.number] + " de " + SUITS_ES[c.suit];
        return NUMBERS_EN[c.number] + " of " + SUITS_EN[c.suit];
    }
}
