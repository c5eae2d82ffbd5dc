package com.lorvera.projects.hangmanwords;

// Una partida del ahorcado: la palabra oculta, las letras probadas y los fallos
public class Hangman {
    public static final int MAX_ERRORS = 6;

    public final String word;
    private final StringBuilder tried = new StringBuilder();
    private int errors = 0;

    /** Letras del teclado: A-Z, y la Ñ en español o la Ç en portugués */
    public static String Keyboard(String langCode) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + (langCode.equals("es") ? "Ñ" : langCode.equals("pt") ? "Ç" : "");
    }

    public Hangman(String word) {
        this.word = word.toUpperCase();
    }

    /** Prueba una letra: devuelve cuántos huecos llena (0 = fallo); una letra ya probada no cuenta */
    public int Guess(char letter) {
        letter = Character.toUpperCase(letter);
        if (IsFinished() || IsTried(letter)) return -1;
        tried.append(letter);
        int found = 0;
        for (int i = 0; i < word.length(); i++)
            if (word.charAt(i) == letter) found++;
        if (found == 0) errors++;
        return found;
    }

    public boolean IsTried(char letter) {
        return tried.indexOf(String.valueOf(Character.toUpperCase(letter))) >= 0;
    }

    /** La palabra con los huecos sin descubrir como '_' (los espacios y guiones se ven siempre) */
    public String GetShown() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            sb.append(Tiles.CharToTileCode(c) < 0 || IsTried(c) ? c : '_');
        }
        return sb.toString();
    }

    public int GetErrors() {
        return errors;
    }

    public boolean IsWon() {
        return GetShown().indexOf('_') < 0;
    }

    public boolean IsLost() {
        return errors >= MAX_ERRORS;
    }

    public boolean IsFinished() {
        return IsWon() || IsLost();
    }
}
