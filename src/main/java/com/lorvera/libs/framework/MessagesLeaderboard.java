package com.lorvera.libs.framework;

// Textos de la ventana de clasificacion (en, es)
public class MessagesLeaderboard {
    public static final String[] Title = {"Leaderboard", "Clasificacion"};
    public static final String[] Points = {"Points", "Puntos"};
    public static final String[] Wins = {"Wins", "Ganadas"};
    public static final String[] Empty = {"No ranked games yet", "Aun no hay partidas clasificatorias"};
}
