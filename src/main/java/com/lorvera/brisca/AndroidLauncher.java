/*
 * Android entry point that gives the LorveraLauncher base a new AndroidParameters at construction.
 */
package com.lorvera.brisca;

import com.LibAndroid.Utils.Application.LorveraLauncher;

/** Launches the Android application. */
public class AndroidLauncher extends LorveraLauncher {
    public AndroidLauncher() {
        super(new AndroidParameters());
    }
}
