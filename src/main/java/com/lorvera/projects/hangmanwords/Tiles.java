package com.lorvera.projects.hangmanwords;

// Código de ficha de cada letra que se puede dibujar (inglés, español, portugués)
public class Tiles {
    public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZÑÇÁÉÍÓÚÀÂÊÔÃÕÜ";

    public static int CharToTileCode(char c) {
        return LETTERS.indexOf(Character.toUpperCase(c));
    }
}
