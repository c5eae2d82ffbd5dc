package com.ZaldaNo.Utils;

import java.util.Random;

public class RandomUtils {
    // los caracteres del texto en otro orden (shuffle false: el texto tal cual)
    public static String TextShuffle(Random random, String text, boolean shuffle) {
        if (text == null || !shuffle) return text;
        char[] chars = text.toCharArray();
        for (int i = chars.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
        return new String(chars);
    }
}
