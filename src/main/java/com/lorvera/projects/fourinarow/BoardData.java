package com.lorvera.projects.fourinarow;

// Tablero de 7 columnas y 6 filas; 0 vacio, 1 y 2 las fichas de cada jugador. La fila 0 es la de abajo
public class BoardData {
    public static final int COLS = 7, ROWS = 6;
    private final int[][] cells = new int[COLS][ROWS];
    private final int[] heights = new int[COLS];

    public BoardData() {
    }

    public BoardData(BoardData b) {
        for (int c = 0; c < COLS; c++) {
            System.arraycopy(b.cells[c], 0, cells[c], 0, ROWS);
            heights[c] = b.heights[c];
        }
    }

    public int GetColumnHeight(int col) {
        return heights[col];
    }

    public boolean IsColumnFull(int col) {
        return heights[col] >= ROWS;
    }

    public boolean IsFull() {
        for (int c = 0; c < COLS; c++)
            if (!IsColumnFull(c)) return false;
        return true;
    }

    public int Get(int col, int row) {
        return col < 0 || col >= COLS || row < 0 || row >= ROWS ? -1 : cells[col][row];
    }

    // la fila donde cae la ficha; -1 si la columna esta llena
    public int Put(int col, int player) {
        if (col < 0 || col >= COLS || IsColumnFull(col)) return -1;
        int row = heights[col]++;
        cells[col][row] = player;
        return row;
    }

    public void Remove(int col) {
        cells[col][--heights[col]] = 0;
    }

    public void Set(int col, int row, int player) {
        cells[col][row] = player;
        heights[col] = Math.max(heights[col], row + 1);
    }

    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    // las 4 casillas {col,row} en linea que pasan por la ficha de (col,row); null si no hay
    public int[][] FindLine(int col, int row) {
        int player = Get(col, row);
        if (player <= 0) return null;
        for (int[] d : DIRECTIONS) {
            int start = 0;
            while (Get(col - d[0] * (start + 1), row - d[1] * (start + 1)) == player) start++;
            int end = 0;
            while (Get(col + d[0] * (end + 1), row + d[1] * (end + 1)) == player) end++;
            if (start + end + 1 >= 4) {
                int[][] line = new int[4][];
                for (int i = 0; i < 4; i++) line[i] = new int[]{col + d[0] * (i - start), row + d[1] * (i - start)};
                return line;
            }
        }
        return null;
    }
}
