/*
 * Maps small ints to single chars by a fixed offset, and int arrays to strings and back, so each
 * value takes one char in saved text.
 */
package com.ZaldaNo.Utils;

// Un entero pequeño por carácter, para guardar partidas y jugadas.
// Nunca produce separadores (; . | # ,) ni espacios: todos los caracteres están en [U+0100, U+167F].
public class IntToChar {
    public static final int INVALID = -9999;
    private static final int ZERO = 0x0400;
    private static final int MIN_CHAR = 0x0100;
    private static final int MAX_CHAR = 0x167F;

    public static char ToChar(int i) {
        // 0 becomes U+0400; only -768..4735 survive the clamp unchanged.
        int c = ZERO + i;
        if (c < MIN_CHAR) c = MIN_CHAR;
        // Out-of-range values are clamped, not rejected: 5000 decodes back as 4735.
        if (c > MAX_CHAR) c = MAX_CHAR;
        return (char) c;
    }

    public static int FromChar(char c) {
        if (c < MIN_CHAR || c > MAX_CHAR) return INVALID;
        return c - ZERO;
    }

    public static String ToString(int[] a) {
        if (a == null) return "";
        StringBuilder sb = new StringBuilder(a.length);
        for (int i : a) sb.append(ToChar(i));
        return sb.toString();
    }

    public static int[] FromString(String s) {
        if (s == null) return null;
        int[] ret = new int[s.length()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = FromChar(s.charAt(i));
            // One foreign char fails the whole string with null.
            if (ret[i] == INVALID) return null;
        }
        return ret;
    }
}
