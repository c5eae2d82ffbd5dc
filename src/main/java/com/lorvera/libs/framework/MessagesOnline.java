/*
 * Strings for the online play screens, each an English/Spanish pair read through Messages.GET.
 * OnlineErrors picks the error entries from server error codes, and the windows use Connecting as
 * a list placeholder and Waiting_opponent or Preparing_game as wait messages.
 */
package com.lorvera.libs.framework;

// Textos de la libreria para el juego online (en, es)
public class MessagesOnline {
    /**
     * Wait message after pressing join on an open private game.
     */
    public static final String[] Preparing_game = {"Preparing the game...", "Preparando la partida..."};
    public static final String[] Label_inactive = {"inactive", "inactivo"};
    public static final String[] Welcome = {"Welcome to online play", "Bienvenido al juego online"};
    public static final String[] Label_players_online = {"players online", "jugadores conectados"};
    public static final String[] Account_options = {"Account options", "Opciones de la cuenta"};
    public static final String[] Game_found = {"Game in progress", "Partida en curso"};
    public static final String[] Play_Ranked = {"Play ranked", "Jugar clasificatoria"};
    public static final String[] Play_Custom = {"Private games", "Partidas privadas"};
    public static final String[] Leaderboards = {"Leaderboards", "Clasificaciones"};
    /**
     * Placeholder shown in list windows until the server replies.
     */
    public static final String[] Connecting = {"Connecting...", "Conectando..."};
    public static final String[] Finding_game = {"Finding an opponent...", "Buscando rival..."};
    /**
     * Wait message after creating a private game.
     */
    public static final String[] Waiting_opponent = {"Waiting for an opponent...", "Esperando rival..."};
    public static final String[] Create_game = {"Create a game", "Crear partida"};
    public static final String[] No_games = {"No open games", "No hay partidas abiertas"};
    public static final String[] Join = {"Join", "Unirse"};
    public static final String[] Name = {"Name", "Nombre"};
    public static final String[] Password = {"Password", "Clave"};
    public static final String[] Avatar = {"Avatar", "Avatar"};
    /**
     * Shown for ERROR_CONNECTION, which covers network failures, cancelled requests and replies
     * that are neither "ok" nor "err".
     */
    public static final String[] Error_connection = {"Can't connect to the server", "No se puede conectar con el servidor"};
    /**
     * Shown for server error code 3.
     */
    public static final String[] Error_password = {"Wrong password", "Clave incorrecta"};
    /**
     * Shown for server error code 4.
     */
    public static final String[] Error_name_taken = {"That name is taken", "Ese nombre ya existe"};
    public static final String[] Error_name_invalid = {"Letters and digits only, 3 to 20", "Solo letras y numeros, de 3 a 20"};
    /**
     * Shown for server error codes 10 and 11.
     */
    public static final String[] Error_game_not_available = {"That game is no longer available", "La partida ya no esta disponible"};
    /**
     * Shown for server error code 21.
     */
    public static final String[] Error_session = {"Session expired, connecting again", "La sesion ha caducado, se vuelve a conectar"};
    /**
     * Fallback for any other code; OnlineErrors appends the server text after ": " when there is
     * one.
     */
    public static final String[] Error_server = {"Server error", "Error del servidor"};
}
