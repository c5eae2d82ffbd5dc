/*
 * Abstract move, written with ToString and parsed back with FromString.
 */
package com.lorvera.projects.cards.games;

public abstract class GameMove {
    public abstract String ToString();

    // 0 = ok
    public abstract int FromString(String str);

    public abstract boolean Equals(GameMove move);
}
