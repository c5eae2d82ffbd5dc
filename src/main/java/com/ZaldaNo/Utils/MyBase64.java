/*
 * Base64 text conversion through libGDX's Base64Coder; decode returns an empty array instead of
 * throwing on malformed input.
 */
package com.ZaldaNo.Utils;

import com.badlogic.gdx.utils.Base64Coder;

public class MyBase64 {

    public static String encode(byte[] data) {
        return new String(Base64Coder.encode(data));
    }

    public static byte[] decode(String s) {
        try {
            return Base64Coder.decode(s);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
