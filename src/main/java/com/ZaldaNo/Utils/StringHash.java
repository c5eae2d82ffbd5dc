/*
 * Makes random strings of len chars drawn from 62 letters and digits with SecureRandom; len 0
 * gives "".
 */
package com.ZaldaNo.Utils;

import java.security.SecureRandom;

public class StringHash {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String CreateRandomHash(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return sb.toString();
    }
}
