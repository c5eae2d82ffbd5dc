/*
 * Picks another of the studio's apps to advertise in the app's own ad slot. The table holds each
 * app's code, title and English and Spanish blurbs. GetAppData filters out the running app by
 * comparing the enum name with the code column, draws one of the rest at random, and builds the
 * texts, package id and icon region name from that row.
 */
package com.ZaldaNo.Utils;

import java.util.ArrayList;
import java.util.Random;

// Promocion cruzada de las otras aplicaciones del estudio
public class InHouseAds {

    public static class AppData {
        public String strTitle, strText, strPackageOrAppleId, strIcon;

        AppData(String title, String text, String packageOrAppleId, String icon) {
            strTitle = title;
            strText = text;
            strPackageOrAppleId = packageOrAppleId;
            strIcon = icon;
        }
    }

    /**
     * Shared by every call, so successive ads vary.
     */
    private static final Random random = new Random();

    // app, titulo, texto en ingles, texto en castellano
    private static final String[][] APPS = {
            {"brisca", "Brisca", "The classic Spanish card game.", "El clasico juego de cartas."},
            {"chinchon", "Chinchón", "Make your melds and close the round.", "Haz tus combinaciones y cierra la ronda."},
            {"escoba", "Escoba", "Add up to 15 and sweep the table.", "Suma 15 y barre la mesa."},
            {"ginrummy", "Gin Rummy", "The card game of melds and knocks.", "El juego de cartas de combinaciones."},
            {"solitarios", "Solitaires", "Klondike, Spider, Freecell and more.", "Klondike, Spider, Freecell y mas."},
            {"fourinarow", "Four in a Row", "Line up four before your rival.", "Alinea cuatro antes que tu rival."},
            {"crosswords", "Crosswords", "A new crossword every day.", "Un crucigrama nuevo cada dia."},
            {"hangmanwords", "Hangman", "Guess the word letter by letter.", "Adivina la palabra letra a letra."},
            {"wordsfind", "Words Find", "Find the hidden words.", "Encuentra las palabras ocultas."},
            {"wordsearch", "Word Search", "Thousands of word searches.", "Miles de sopas de letras."},
    };

    /** Otra aplicacion del estudio para anunciar, o null si no hay ninguna */
    public static AppData GetAppData(Apps.APP current, String locale, boolean isIOS) {
        // A null current app keeps every row as a candidate.
        ArrayList<String[]> others = new ArrayList<>();
        for (String[] app : APPS)
            if (current == null || !app[0].equals(current.name())) others.add(app);
        if (others.isEmpty()) return null;
        String[] app = others.get(random.nextInt(others.size()));
        // Spanish blurb for any locale starting with "es"; a null or other locale gets English.
        boolean es = locale != null && locale.startsWith("es");
        // The package id is a fixed prefix plus the code, and the icon name is "app_" plus the
        // code, e.g. "app_escoba".
        return new AppData(app[1], es ? app[3] : app[2], "com.lorvera." + app[0], "app_" + app[0]);
    }
}
