/*
 * Reads the unlocked custom spinner ids from the "spinner_unlocks" preference string into an int
 * array, which is empty when the preference is missing or empty.
 */
package com.lorvera.projects.fidgetspinner;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

// Spinners personalizados desbloqueados, guardados en las preferencias
public class CustomSpinnerUnlocks {
    private final int[] unlocked;

    public CustomSpinnerUnlocks(Preferences prefs) {
        String s = prefs.getString("spinner_unlocks", "");
        unlocked = TextUtils.isEmpty(s) ? new int[0] : TextUtils.String2Ints(s);
    }
}
