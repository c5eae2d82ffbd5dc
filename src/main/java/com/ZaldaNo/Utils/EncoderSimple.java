/*
 * Reversibly scrambles a string. encrypt writes a random key as two hex digits, then each char
 * plus the key plus its index as four hex digits; decrypt undoes this. For example, "Hi" with key
 * 16 becomes "10" "0058" "007a".
 */
package com.ZaldaNo.Utils;

import java.util.Random;

// Cifrado simple y reversible: una clave al azar y cada carácter desplazado por ella, en hexadecimal
public class EncoderSimple {

    public static String encrypt(String s, Random rnd) {
        // 1..200 always fits in two hex digits (200 is c8).
        int key = rnd.nextInt(200) + 1;
        StringBuilder sb = new StringBuilder(String.format("%02x", key));
        for (int i = 0; i < s.length(); i++)
            sb.append(String.format("%04x", (s.charAt(i) + key + i) & 0xffff));
        return sb.toString();
    }

    public static String decrypt(String s) {
        try {
            int key = Integer.parseInt(s.substring(0, 2), 16);
            StringBuilder sb = new StringBuilder();
            // A trailing fragment shorter than four digits is ignored; n is the char index that
            // encrypt added.
            for (int i = 2, n = 0; i + 4 <= s.length(); i += 4, n++)
                sb.append((char) ((Integer.parseInt(s.substring(i, i + 4), 16) - key - n) & 0xffff));
            return sb.toString();
        } catch (Exception e) {
            // Non-hex text or input shorter than two chars gives "".
            return "";
        }
    }
}
