// Stand-in for the ad SDK's security component (com.welvarix.ssdk, not published anywhere we can fetch):
// only the members that src/main/java/com/welvarix/ssdk/ces/f.java calls.
package com.welvarix.ssdk.ces;

public class c implements Runnable {
    @Override
    public void run() {
    }
}
