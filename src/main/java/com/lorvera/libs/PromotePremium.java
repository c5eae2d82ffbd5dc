package com.lorvera.libs;

import com.ZaldaNo.Utils.InHouseAds;
import com.badlogic.gdx.Preferences;

// Decide si el hueco del anuncio propio promociona la version premium (una de cada tres veces)
public class PromotePremium {
    private static final String KEY_COUNT = "promotepremium_count";

    public static boolean Check(InHouseAds.AppData ad, Preferences prefs, String locale, boolean isNoAds) {
        if (isNoAds) return false;
        int count = prefs.getInteger(KEY_COUNT, 0) + 1;
        prefs.putInteger(KEY_COUNT, count);
        prefs.flush();
        return ad == null || count % 3 == 0;
    }
}
