// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk.ces;

import android.content.Context;

/** Entry into the SDK's native library (not part of this build). */
public class a {
    public static native Object meta(int key, Context context, Object value);
}
