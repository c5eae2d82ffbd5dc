package com.lorvera.projects.wordsearch;

// Codigo de la region de cada letra en letters<n>.atlas: "let" + codigo de caracter con 3 cifras
public class Tiles {
    public static String CharToTileCode(char c) {
        return String.format("%03d", (int) Character.toUpperCase(c));
    }
}
