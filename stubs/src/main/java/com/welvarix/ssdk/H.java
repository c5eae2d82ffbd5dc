// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

import android.os.Handler;
import android.os.HandlerThread;

public class H {
    private static H instance;
    private final Handler handler;

    private H() {
        HandlerThread thread = new HandlerThread("ssdk");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized H a() {
        if (instance == null) instance = new H();
        return instance;
    }

    public Handler c() {
        return handler;
    }
}
