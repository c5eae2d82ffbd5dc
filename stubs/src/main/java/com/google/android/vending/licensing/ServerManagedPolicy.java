// Stand-in for Google Play Licensing (LVL, com.google.android.vending.licensing: not on Maven Central),
// written from our caller (LorveraLauncher). Licensing always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
