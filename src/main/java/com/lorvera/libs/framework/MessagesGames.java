package com.lorvera.libs.framework;

// Textos de la ventana de partidas privadas (en, es)
public class MessagesGames {
    public static final String[] Title = {"Private games", "Partidas privadas"};
}
