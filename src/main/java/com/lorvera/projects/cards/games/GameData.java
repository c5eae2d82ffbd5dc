package com.lorvera.projects.cards.games;

import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Random;

// Datos de una ronda en juego
public abstract class GameData {
    public enum Result { WON, LOST, TIE }

    public abstract boolean IsEmpty();

    public abstract void Create(GameState gameState, Random random);

    public abstract boolean ExistsMoves();

    public abstract int GetPoints(int pos);

    // null si la ronda no ha terminado
    public abstract Result GetResultRound(GameState gameState, int pos);

    public abstract boolean DoMove(GameMove move);

    public abstract boolean UndoMove();

    // pos: jugador que gana por abandono del otro
    public abstract void Resign(int pos);

    public abstract int GetMovesSize();

    public abstract ArrayList<GameMove> GetLastMoves(int numMoves);

    public abstract String ToString();

    public abstract String ToStringForChecking();

    // 0 = ok
    public abstract int FromString(String str);

    public abstract boolean IsFinished();

    // 1-based
    public abstract int GetCurrentTurn();

    public abstract int NextTurn(int turnFrom);
}
