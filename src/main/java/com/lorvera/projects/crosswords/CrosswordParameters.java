package com.lorvera.projects.crosswords;

// Parametros de creacion de un crucigrama: tamaño, densidad, dificultad, idioma y semilla (0 = al azar)
public class CrosswordParameters {
    public int sizex = 5;
    public int sizey = 5;
    public int density = 2;
    public int difficulty = 2;
    public int language = 0;
    public int random_seed = 0;

    public CrosswordParameters() {
    }
}
