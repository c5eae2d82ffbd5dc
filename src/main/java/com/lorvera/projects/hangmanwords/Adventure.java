/*
 * Keeps adventure progress as a count of finished games in preferences, stored together with a
 * checksum of that count. The current world is the count plus one, and the category comes from
 * Categories for that world.
 */
package com.lorvera.projects.hangmanwords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.lorvera.libs.Log;

// Modo aventura: cada palabra acertada pasa al mundo siguiente; el mundo elige la categoría (Categories.LEVELS_SEQUENCE)
public class Adventure {

    private final Preferences prefs;
    int gamesFinished;

    public Adventure(final Preferences _prefs) {
        prefs = _prefs;
        gamesFinished = 0;
    }

    public void Load() {
        gamesFinished = prefs.getInteger("adv_gam_fin", 0);
        if (gamesFinished > 0) {
            // A count whose checksum does not match is reset to 1, which puts the player in world
            // 2; a count of 0 is not checked.
            if (TextUtils.simplechecksum("CHK." + gamesFinished) != prefs.getInteger("adv_gam_chk", 0)) {
                gamesFinished = 1;
                Log.d("@@@MAIN", "Checksum error");
            }
        }
    }

    private void save() {
        // Count and checksum are written and flushed together, so Load finds a matching pair.
        prefs.putInteger("adv_gam_fin", gamesFinished).putInteger("adv_gam_chk", TextUtils.simplechecksum("CHK." + gamesFinished)).flush();
    }

    public void FinishGame() {
        gamesFinished++;
        save();
    }

    /**
     * E.g. 4 finished games means world 5.
     */
    public int GetCurrentWorld() {
        return gamesFinished + 1;
    }

    public int GetCurrentCategory(AppGlobal appGlobal) {
        return Categories.GetLevelCategory(GetCurrentWorld(), appGlobal);
    }
}
