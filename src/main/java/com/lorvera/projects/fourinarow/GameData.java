/*
 * Holds one game of four in a row: the board, whose turn it is, the columns played in order and
 * the result. DoMove validates a column with IsValidMove, drops the piece, records it and then
 * decides between a win, a draw or a switch of turn. ToString and FromString turn the move list
 * into text and back, and FromString replays every move, so a restored game rebuilds its board,
 * turn and result the same way.
 */
package com.lorvera.projects.fourinarow;

import java.util.ArrayList;

// Una partida: tablero, turno (1 o 2), jugadas y final (0 jugando, 1 o 2 el ganador, 3 empate) con la linea ganadora
public class GameData {
    public BoardData boardData = new BoardData();
    public int currentTurn = 1;
    public int firstTurn = 1;
    public final ArrayList<Integer> moves = new ArrayList<>();
    /**
     * 0 while playing, the winning player 1 or 2, or 3 for a full board with no line; only DoMove
     * sets it.
     */
    private int finished = 0;
    public int[][] winLine = null;

    public GameData(int firstTurn) {
        this.firstTurn = firstTurn;
        this.currentTurn = firstTurn;
    }

    public int GetFinished() {
        return finished;
    }

    public boolean IsValidMove(int col) {
        return finished == 0 && col >= 0 && col < BoardData.COLS && !boardData.IsColumnFull(col);
    }

    public boolean DoMove(int col) {
        if (!IsValidMove(col)) return false;
        int row = boardData.Put(col, currentTurn);
        moves.add(col);
        // The line is searched from the piece just placed, and this check comes before the
        // full-board check, so a move that both completes a line and fills the board counts as a
        // win. When the game ends the turn is not switched, so currentTurn stays with the last
        // mover; otherwise 3 - currentTurn swaps 1 and 2.
        winLine = boardData.FindLine(col, row);
        if (winLine != null) finished = currentTurn;
        else if (boardData.IsFull()) finished = 3;
        else currentTurn = 3 - currentTurn;
        return true;
    }

    // jugadas separadas por comas, tras el jugador que empieza
    public String ToString() {
        // Example: player 2 starting, then columns 3 and 4, gives "2,3,4".
        StringBuilder sb = new StringBuilder().append(firstTurn);
        for (int m : moves) sb.append(',').append(m);
        return sb.toString();
    }

    public static GameData FromString(String s) {
        String[] t = s.split(",");
        GameData g = new GameData(Integer.parseInt(t[0]));
        // Any column that DoMove rejects makes the whole string give null; a token that is not a
        // number throws from parseInt instead.
        for (int i = 1; i < t.length; i++)
            if (!g.DoMove(Integer.parseInt(t[i]))) return null;
        return g;
    }
}
