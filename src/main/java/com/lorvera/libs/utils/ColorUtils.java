/*
 * Static helpers that always return a new Color. They darken by scaling RGB, replace alpha,
 * lighten toward white, and test perceived brightness.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

    public static Color ColorDarken(Color color, float factor) {
        return new Color(color.r * factor, color.g * factor, color.b * factor, color.a);
    }

    public static Color ColorSetAlpha(Color color, float alpha) {
        return new Color(color.r, color.g, color.b, alpha);
    }

    // factor > 1: mas cerca del blanco
    public static Color ColorLighten(Color color, float factor) {
        // With k = 1-1/factor, factor 2 moves each channel halfway to white: r 0.4 becomes 0.7.
        // Factor 1 changes nothing, and a factor below 1 makes k negative and darkens.
        float k = 1f - 1f / factor;
        return new Color(color.r + (1f - color.r) * k, color.g + (1f - color.g) * k, color.b + (1f - color.b) * k, color.a);
    }

    public static boolean IsColorBrightnessLight(Color color) {
        // Weighted brightness puts green highest and blue lowest. A result above 0.5 counts as
        // light.
        return (0.299f * color.r + 0.587f * color.g + 0.114f * color.b) > 0.5f;
    }
}
