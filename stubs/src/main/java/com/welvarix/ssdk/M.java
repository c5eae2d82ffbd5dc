// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

import android.content.Context;

import com.welvarix.ssdk.ces.d;

/** Reporter: the SDK's server is not part of this build, nothing is sent. */
public class M {
    public static Object a() {
        return null;
    }

    public static void a(Context context, String appId, d callback) {
    }

    public static void c() {
    }
}
