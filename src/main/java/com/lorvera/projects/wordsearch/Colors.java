/*
 * Maps a one-based colour index to an RGBA8888 integer from a fixed palette, and picks a random
 * colour from the palette set in the game config.
 */
package com.lorvera.projects.wordsearch;

public class Colors {

    private static int [] PAL1x={0x25F9FCFF, 0x26DBFFFF, 0x2676FFFF, 0x5D25F9FF, 0xFF26FFFF, 0xFF2681FF, 0xFF2631FF, 0xFF7626FF, 0x00ADB0FF, 0x0093B1FF, 0x0040B0FF, 0xB000B0FF, 0xB00046FF, 0xB00008FF, 0xAF4300FF, 0xFFF826FF, 0x67FF26FF, 0x00EA55FF, 0x26FFD8FF, 0x5B5B5BFF, 0x5E3D38FF, 0xAFAC00FF, 0x34B000FF, 0x00B040FF, 0x00B092FF, 0x474747FF, 0x422A27FF, 0xA5736AFF};
    private static int [] PAL1oscu= {0xB71C1CFF, 0x880E4FFF, 0x4A148CFF, 0x311B92FF, 0x1A237EFF, 0x0D47A1FF, 0x01579BFF, 0x006064FF, 0x004D40FF, 0x1B5E20FF, 0x33691EFF, 0x827717FF, 0xF57F17FF, 0xFF6F00FF, 0xE65100FF, 0x3E2723FF};
    private static int [] PAL1 = {0x1ABC9CFF, 0x16A085FF, 0x2ECC71FF, 0x27AE60FF, 0x3498DBFF, 0x2980B9FF, 0x9B59B6FF, 0x8E44ADFF, 0xF39C12FF, 0xE67E22FF, 0xD35400FF, 0xE74C3CFF, 0xC0392BFF, 0xF44336FF, 0xE91E63FF, 0x9C27B0FF, 0x673AB7FF, 0x3F51B5FF, 0x2196F3FF, 0x03A9F4FF, 0x00BCD4FF, 0x009688FF, 0x4CAF50FF, 0xFFC107FF, 0xFF9800FF, 0x795548FF, 0xD32F2FFF, 0xC2185BFF, 0x7B1FA2FF, 0x512DA8FF, 0x303F9FFF, 0x1976D2FF, 0x0288D1FF, 0x0097A7FF, 0x00796BFF, 0x388E3CFF, 0x689F38FF, 0xAFB42BFF, 0xFBC02DFF, 0xFFA000FF, 0xF57C00FF, 0x5D4037FF};

    public static int GetColor(final int pal, int colorIndex) {
        // Indexes start at 1 and wrap: with the 42-entry PAL1, index 1 gives the first entry and
        // 43 wraps back to it, while zero or a negative index returns a fixed fallback colour.
        if (colorIndex<=0) return 0xAA2020FF;
        else return GetPalette(pal)[(colorIndex - 1) % GetPalette(pal).length];
    }

    public static int GetColorRandom(AppGlobal appGlobal) {
        int colorPaletteFounds = appGlobal.GetGameConfig().colorPaletteFounds;
        int ncolors = GetPalette(colorPaletteFounds).length;
        // 1 + nextInt(n) spans 1 to n, so a random pick never hits the fallback and never wraps.
        int index = 1 + appGlobal.GetRandom().nextInt(ncolors);
        return Colors.GetColor(colorPaletteFounds, index);
    }

    /**
     * Every palette number maps to PAL1, so the value of colorPaletteFounds does not change the
     * result.
     */
    private static int[] GetPalette(int mpalette) {
        if (mpalette==1) return PAL1;
        return PAL1;
    }

}
