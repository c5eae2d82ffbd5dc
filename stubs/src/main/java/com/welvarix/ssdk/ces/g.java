// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk.ces;

import android.content.Context;

public class g implements Runnable {
    public g(Context context, String tag) {
    }

    @Override
    public void run() {
    }
}
