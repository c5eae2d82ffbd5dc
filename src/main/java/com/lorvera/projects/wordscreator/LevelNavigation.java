/*
 * Tracks which pack, level and sublevel the player is viewing in the level menu, and stores it in
 * preferences under a key per language. Each setter puts every lower tier back to 1 and saves at
 * once. Load rebuilds the position from the stored text, and keeps 1/1/1 when there is nothing
 * readable.
 */
package com.lorvera.projects.wordscreator;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;

//Esto guarda gráficamente dónde estamos cuando navegamos por el menú de niveles
public class LevelNavigation {
    private String LANG_SUFIX = "";
    private final Preferences prefs;

    private int mPack;
    private int mLevel;

    private int mSublevel;
    private final AppGlobal appGlobal;

    public synchronized int GetCurrentPack() {
        return mPack;
    }

    public synchronized int GetCurrentLevel() {
        return mLevel;
    }

    public synchronized int GetCurrentSublevel() {
        return mSublevel;
    }

    private void reset() {
        mPack = 1;
        mLevel = 1;
        mSublevel = 1;
        // The suffix is read again on every reset, so Load uses the key for the current language.
        LANG_SUFIX = appGlobal.GetGameConfig().GetLangSufix();
    }

    public LevelNavigation(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
        prefs = appGlobal.GetPreferences();
        reset();
    }

    public synchronized void SetPack(int pack) {
        mPack = pack;
        mLevel = 1;
        mSublevel = 1;
        this.Save();
    }

    public synchronized void SetLevel(int level) {
        mLevel = level;
        mSublevel = 1;
        this.Save();
    }

    public synchronized void SetSublevel(int sublevel) {
        mSublevel = sublevel;
        this.Save();
    }

    /**
     * Resetting first means any early return or exception leaves defaults of 1, 1, 1.
     */
    public synchronized void Load() {
        reset();

        String str;
        str = prefs.getString("levelnav" + LANG_SUFIX);

        if (TextUtils.isEmpty(str))
            reset();
        try {
            str = TextUtils.check_checksum(str);
            if (TextUtils.isEmpty(str)) return;
            String[] splitLevel = TextUtils.split(str, '|');
            // Exactly three fields are needed, so "2|5|3" becomes pack 2, level 5, sublevel 3.
            if (splitLevel == null || splitLevel.length != 3) return;
            mPack = Integer.parseInt(splitLevel[0]);
            mLevel = Integer.parseInt(splitLevel[1]);
            mSublevel = Integer.parseInt(splitLevel[2]);
        } catch (Exception ex) {
            //No se ha podido decodificar, tiramos por defecto

        }
    }

    private synchronized void Save() {
        // The position is stored as "pack|level|sublevel" with a checksum added, which Load checks
        // before reading it.
        String levelstr = TextUtils.add_checksum(mPack + "|" + mLevel + "|" + mSublevel);
        prefs.putString("levelnav" + LANG_SUFIX, levelstr);
        prefs.flush();
    }

}
