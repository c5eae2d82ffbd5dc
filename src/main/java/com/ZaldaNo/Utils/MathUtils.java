package com.ZaldaNo.Utils;

public class MathUtils {

    /** Distancia entre (x1,y1) y (x2,y2); ojo al orden de los argumentos */
    public static float Distance(int x1, int x2, int y1, int y2) {
        return Distance(x2 - x1, y2 - y1);
    }

    public static float Distance(int dx, int dy) {
        return (float) Math.sqrt((double) dx * dx + (double) dy * dy);
    }

    public static float Divide(float a, float b) {
        return b == 0 ? 0 : a / b;
    }

    /** Interpolacion lineal de v de [inMin,inMax] a [outMin,outMax], limitada */
    public static float Proportion(float v, float inMin, float inMax, float outMin, float outMax) {
        if (inMax == inMin) return outMin;
        float t = Math.max(0f, Math.min(1f, (v - inMin) / (inMax - inMin)));
        return outMin + (outMax - outMin) * t;
    }
}
