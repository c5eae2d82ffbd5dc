package com.lorvera.libs.framework.online;

// Estado del juego online; sin conexion con el servidor no hay partida online en curso
public class OnlineController {

    public static class Game {
        public boolean canRematch = false;
    }

    private static OnlineController instance = null;
    private final Game game = new Game();

    public static OnlineController GetInstance() {
        if (instance == null) instance = new OnlineController();
        return instance;
    }

    public Game GetGame() {
        return game;
    }
}
