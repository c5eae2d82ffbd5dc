package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;

// Colores que pasan suavemente de uno a otro (para fondos en degradado); speed = segundos de cada paso
public class GradientColors {
    private final Color[] colors;
    private float speed = 1f;
    private float time = 0f;

    public GradientColors(Color[] colors) {
        this.colors = colors;
    }

    public void SetSpeed(float speed) {
        this.speed = speed;
    }

    public void Act(float delta) {
        time += delta / Math.max(0.01f, speed);
    }

    // Color de la esquina index: cada esquina va un paso por delante de la anterior
    public Color GetColor(int index) {
        int n = colors.length;
        int step = (int) Math.floor(time);
        Color from = colors[(step + index) % n];
        Color to = colors[(step + index + 1) % n];
        return new Color(from).lerp(to, time - step);
    }
}
