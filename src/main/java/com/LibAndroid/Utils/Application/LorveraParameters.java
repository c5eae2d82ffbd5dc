/*
 * Holds per-app configuration: resource ids grouped in nested holder classes, encoded service ids,
 * and ad, license, splash and screen settings. It also declares the GameCreate factory that the
 * launcher uses to build the game. Subclasses set the public fields and implement GameCreate.
 */
package com.LibAndroid.Utils.Application;

import android.app.Activity;

import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;

/** Parametros de una app Android: cada app los rellena en su AndroidParameters. */
public abstract class LorveraParameters {

    /**
     * CUSTOMIZABLE lets the game's stored orientation apply, while the other two fix the
     * orientation.
     */
    public enum ScreenMode { PORTRAIT, LANDSCAPE, CUSTOMIZABLE }

    /**
     * Android resource ids filled in by each app; any id left unset stays 0.
     */
    public static class Strings {
        public int app_name, shareapptext, but_share;
        public int changelog_full_title, changelog_title, changelog_ok_button, changelog_show_full;
        public int offerratetitle, offerratequestion, offerrateyes, offerrateno, offerratemaybe;
        public int rewardedvideo_unavilable;
    }

    public static class Drawables {
        public int ic_launcher, ic_notification;
    }

    public static class Layouts {
        public int splash, cookies_dialog;
    }

    public static class Ids {
        public int progressBar1, cookies_tex1, cookies_but1, cookies_but2, cookies_but3;
    }

    /**
     * Prefix for both preference files, "_platform" and "_prefs".
     */
    public final String APP_CODE;

    // Textos codificados (ver Decode)
    public String ADMOB_APPID = null;
    public String ADMOB_AD_UNIT_INTERSTITIAL = null;
    public String BASE64_APP = null;

    /**
     * Minimum gap between interstitials, 60,000 ms by default.
     */
    public long INTERSTITIAL_MIN_TIME_MS = 60 * 1000;
    public boolean LICENSE_CHECK = false;
    /**
     * Used only when LICENSE_CHECK is true, as the salt for the license policy.
     */
    public byte[] LICENSE_SALT = null;
    /**
     * Maximum of the splash progress bar.
     */
    public int TOTAL_SPLASHSCREEN_STEPS = 1;
    public boolean USE_FIREBASE = false;
    public ScreenMode SCREEN_MODE = ScreenMode.PORTRAIT;

    public final Strings string = new Strings();
    public final Drawables drawable = new Drawables();
    public final Layouts layout = new Layouts();
    public final Ids id = new Ids();

    public LorveraParameters(String appCode) {
        APP_CODE = appCode;
    }

    public abstract LorveraGame GameCreate(Activity activity, PlatformParameters platformParameters);

    /** Descodifica ADMOB_APPID, ADMOB_AD_UNIT_INTERSTITIAL y BASE64_APP: fuera las letras A-F, numeros de 3 cifras si
     *  empiezan por 1 (si no, de 2), y a cada uno se le resta 62 en posicion par y 20 en impar. */
    public static String Decode(String encoded) {
        if (encoded == null) return null;
        // Letters A-F are removed first, so they never count as digits.
        String digits = encoded.replaceAll("[A-F]", "");
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        while (pos < digits.length()) {
            int len = digits.charAt(pos) == '1' ? 3 : 2;
            // An incomplete number at the end is dropped.
            if (pos + len > digits.length()) break;
            int n = Integer.parseInt(digits.substring(pos, pos + len));
            // The parity comes from the output length. For example, the digits "12785" read 127
            // and then 85; 127-62 gives 65 ('A') and 85-20 gives 65 ('A').
            sb.append((char) (n - (sb.length() % 2 == 0 ? 62 : 20)));
            pos += len;
        }
        return sb.toString();
    }
}
