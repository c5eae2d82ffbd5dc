// Stand-in for Google Play Licensing (LVL, com.google.android.vending.licensing: not on Maven Central),
// written from our caller (LorveraLauncher). Licensing always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

/** There is no licence server here: every check is refused at once. */
public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
