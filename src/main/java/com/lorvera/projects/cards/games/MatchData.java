package com.lorvera.projects.cards.games;

import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Random;

// Datos de la partida completa (todas las rondas)
public abstract class MatchData {
    public enum Result { WON, LOST, TIE }

    // startDealer < 1: repartidor al azar
    public abstract void Create(Random random, GameState.GameMode gameMode, int startDealer);

    public abstract void UpdateOnFinished(GameState gameState, boolean reverse);

    public abstract boolean IsFinishedAll(GameState gameState);

    public abstract ArrayList<String> GetWinnersNames(GameState gameState);

    // null si la partida no ha terminado
    public abstract Result GetResultAll(GameState gameState, int pos);

    public abstract String ToString();

    // 0 = ok
    public abstract int FromString(String str);

    public abstract int GetRoundsFinished();

    public abstract int GetTurnDealer();
}
