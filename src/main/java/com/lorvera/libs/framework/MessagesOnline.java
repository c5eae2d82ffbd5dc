package com.lorvera.libs.framework;

// Textos de la libreria para el juego online (en, es)
public class MessagesOnline {
    public static final String[] Preparing_game = {"Preparing the game...", "Preparando la partida..."};
    public static final String[] Label_inactive = {"inactive", "inactivo"};
}
