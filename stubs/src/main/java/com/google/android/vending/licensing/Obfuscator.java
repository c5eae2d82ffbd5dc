// Stand-in for Google Play Licensing (LVL, com.google.android.vending.licensing: not on Maven Central),
// written from our caller (LorveraLauncher). Licensing always refuses.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
