// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

import android.content.Context;

public class t {
    private static t instance;

    public static synchronized t a(Context context) {
        if (instance == null) instance = new t();
        return instance;
    }

    public Object b() {
        return null;
    }
}
