/*
 * Keeps the wheel state in preferences: the last spin time, whether the extra chance is used, and
 * a reset flag that makes the wheel available at once. Load must run before queries, and every
 * change writes all three values back.
 */
package com.lorvera.libs.framework.wheel;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

// Rueda de premios diaria: una tirada cada WAIT_SECONDS, y una segunda oportunidad (vídeo) por tirada
public class Wheel {
    public static final int WAIT_SECONDS = 24 * 60 * 60;

    private final Preferences prefs;
    /**
     * Epoch seconds of the last spin; 0 means never, so the wheel starts available.
     */
    private long lastUsed = 0;
    private boolean secondChanceUsed = false;
    private boolean reset = false;

    public Wheel(Preferences prefs) {
        this.prefs = prefs;
    }

    public void Load() {
        lastUsed = prefs.getLong("wheel_last", 0);
        secondChanceUsed = prefs.getBoolean("wheel_second", false);
        reset = prefs.getBoolean("wheel_reset", false);
    }

    private void save() {
        prefs.putLong("wheel_last", lastUsed).putBoolean("wheel_second", secondChanceUsed).putBoolean("wheel_reset", reset).flush();
    }

    public int GetSecondsForAvailable() {
        if (reset) return 0;
        // e.g. a spin 90000 s ago gives 86400−90000, clamped to 0, so available; 3600 s ago leaves
        // 82800.
        long elapsed = System.currentTimeMillis() / 1000 - lastUsed;
        return (int) Math.max(0, WAIT_SECONDS - elapsed);
    }

    public boolean IsAvailable() {
        return GetSecondsForAvailable() == 0;
    }

    public String GetTimeForAvailable() {
        return TextUtils.timeFormatHHMMSS(GetSecondsForAvailable());
    }

    public void SetUsedWheel() {
        // The extra chance returns only with a regular spin once the wait is over; a spin after a
        // reset or before the wait ends keeps its state.
        if (!reset && IsAvailable()) secondChanceUsed = false;
        reset = false;
        lastUsed = System.currentTimeMillis() / 1000;
        save();
    }

    public boolean IsSecondChanceAvailable() {
        return !secondChanceUsed;
    }

    public void SetSecondChanceUsed() {
        secondChanceUsed = true;
        save();
    }

    /**
     * Makes the next spin available at once without changing lastUsed.
     */
    public void ResetWheel() {
        reset = true;
        save();
    }
}
