package com.lorvera.libs.utils;

import com.ZaldaNo.Utils.TextUtils;

// Reparte la franja [from, to] en tramos proporcionales a los pesos; el tramo 0 es el de abajo
public class CalcPercentages {
    private final float[] limits;

    public CalcPercentages(String weights, float from, float to) {
        int[] w = TextUtils.splitInts(weights, TextUtils.SEPARATOR_COMMA);
        float total = 0;
        for (int v : w) total += v;
        limits = new float[w.length + 1];
        limits[0] = from;
        float acc = 0;
        for (int i = 0; i < w.length; i++) {
            acc += w[i];
            limits[i + 1] = from + (to - from) * acc / total;
        }
    }

    public float p1(int i) {
        return limits[i];
    }

    public float p2(int i) {
        return limits[i + 1];
    }
}
