// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk;

/** Configuration when the SDK does not start: a = status code. */
public class C {
    public int a;

    public C(int status) {
        a = status;
    }
}
