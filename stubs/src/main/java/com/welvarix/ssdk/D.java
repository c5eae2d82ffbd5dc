// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

import android.content.Context;

public class D {
    public static final int NATIVE_LIBRARY_MISSING = 3;

    /** Checks the SDK's native library; without it the SDK stays off (non-null answer). */
    static public C a(Context context, String libName) {
        try {
            System.loadLibrary(libName);
            return null;
        } catch (Throwable t) {
            return new C(NATIVE_LIBRARY_MISSING);
        }
    }
}
