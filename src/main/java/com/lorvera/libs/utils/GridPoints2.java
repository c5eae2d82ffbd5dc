package com.lorvera.libs.utils;

// Dos puntos de una rejilla (inicio y fin)
public class GridPoints2 {
    public int x1, y1, x2, y2;

    public GridPoints2(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
