// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

import android.content.Context;
import android.content.SharedPreferences;

public class E {
    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences("ssdk", Context.MODE_PRIVATE);
    }
}
