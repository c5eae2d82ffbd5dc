/*
 * Holds the colors of one visual theme, grouped for the interface background, the word-search
 * board and the buttons, and offers four ready-made presets as static instances. Each preset is
 * built once by the private constructor, which turns packed integers into libGDX Color objects, so
 * no other themes can be created from outside.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.graphics.Color;

// Colores de un tema: interfaz, sopa de letras y botones
public class Theme {

    public static class UI {
        public Color colorBack;
    }

    public static class WordSearch {
        public Color colorBack, colorLinesThick, colorLinesThin, colorLetterGiven, colorLetterFound,
                colorLetterSelecting, colorFound, colorSelection;
    }

    public static class Buttons {
        public Color colorBack, colorSel, colorFore;
    }

    public final UI ui = new UI();
    public final WordSearch wordsearch = new WordSearch();
    public final Buttons buttons = new Buttons();

    /**
     * Parameters follow the field order of the three groups: the interface back, then the eight
     * board colors, then the three button colors. libGDX's Color(int) reads each int as RGBA8888,
     * so swapping two arguments silently swaps two colors.
     */
    private Theme(int back, int wsBack, int thick, int thin, int given, int found, int selecting, int foundMark,
                  int selection, int butBack, int butSel, int butFore) {
        ui.colorBack = new Color(back);
        wordsearch.colorBack = new Color(wsBack);
        wordsearch.colorLinesThick = new Color(thick);
        wordsearch.colorLinesThin = new Color(thin);
        wordsearch.colorLetterGiven = new Color(given);
        wordsearch.colorLetterFound = new Color(found);
        wordsearch.colorLetterSelecting = new Color(selecting);
        wordsearch.colorFound = new Color(foundMark);
        wordsearch.colorSelection = new Color(selection);
        buttons.colorBack = new Color(butBack);
        buttons.colorSel = new Color(butSel);
        buttons.colorFore = new Color(butFore);
    }

    /**
     * The presets are shared and their Color fields are public and mutable, so changing a color on
     * one preset changes it for every caller that uses that preset.
     */
    public static final Theme THEME_BLUE = new Theme(0x1E3A5FFF, 0x2B4F7AFF, 0x8FB3D9FF, 0x4A6F99FF, 0xFFFFFFFF,
            0xFFE08AFF, 0xFFFFFFFF, 0xF5A62380, 0x7FD1FF80, 0x2B4F7AFF, 0x4A90D9FF, 0xFFFFFFFF);
    public static final Theme THEME_LIGHT = new Theme(0xE8E4DAFF, 0xFAF8F2FF, 0x9C9487FF, 0xD8D2C6FF, 0x303030FF,
            0x202020FF, 0x000000FF, 0xF5A62380, 0x4A90D980, 0xFAF8F2FF, 0xD8D2C6FF, 0x303030FF);
    public static final Theme THEME_DARK = new Theme(0x1A1A1AFF, 0x2A2A2AFF, 0x707070FF, 0x404040FF, 0xE0E0E0FF,
            0xFFFFFFFF, 0xFFFFFFFF, 0xC77DFF80, 0x4A90D980, 0x2A2A2AFF, 0x505050FF, 0xE0E0E0FF);
    public static final Theme THEME_WHITE = new Theme(0xFFFFFFFF, 0xFFFFFFFF, 0xA0A0A0FF, 0xE0E0E0FF, 0x202020FF,
            0x000000FF, 0x000000FF, 0x8AE23480, 0xF5A62380, 0xFFFFFFFF, 0xE0E0E0FF, 0x202020FF);
}
