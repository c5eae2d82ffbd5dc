/*
 * Holds two parallel palettes of nine colors, a normal one and a darker one, looked up by a
 * 1-based id.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.graphics.Color;

public class Colors {
    private final static Color[] COLORS = new Color[]{new Color(0xE51C23FF), new Color(0x9C07B0FF), new Color(0x3F51B5FF),
            new Color(0x03A9F4FF), new Color(0x009688FF), new Color(0x8BC34AFF), new Color(0xFFDB3BFF),
            new Color(0xFF9800FF), new Color(0x9E9E9EFF)  };
    private final static Color[] COLORS_DARKEN = new Color[]{new Color(0xD51013FF), new Color(0x8C02A0FF), new Color(0x2F41A5FF),
            new Color(0x01A0E4FF), new Color(0x008678FF), new Color(0x7BB33AFF), new Color(0xCFBB2BFF),
            new Color(0xDF8800FF), new Color(0x7E7E7EFF)  };
    public final static int COLORS_COUNT = COLORS.length;

    /**
     * Valid ids run from 1 to COLORS_COUNT. Id 1 gives the first entry and id 9 the last, while 0,
     * negatives or 10 give null.
     */
    public static final Color GetColor(int idValue) {
        if (idValue <= 0 || idValue > COLORS_COUNT) {
            return null;
        }
        return COLORS[idValue - 1];
    }

    /**
     * Uses the same id range as GetColor, so one id selects matching entries from both palettes.
     */
    public static final Color GetColorDarken(int idValue) {
        if (idValue <= 0 || idValue > COLORS_COUNT) {
            return null;
        }
        return COLORS_DARKEN[idValue - 1];
    }
}
