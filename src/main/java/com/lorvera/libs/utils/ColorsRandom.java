/*
 * Returns an opaque pastel with each RGB channel drawn in [0.55, 1.0) from the caller's Random, so
 * a seeded Random gives repeatable colors.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class ColorsRandom {
    public static Color GetRandomColorPastel(Random random) {
        return new Color(0.55f + random.nextFloat() * 0.45f, 0.55f + random.nextFloat() * 0.45f, 0.55f + random.nextFloat() * 0.45f, 1f);
    }
}
