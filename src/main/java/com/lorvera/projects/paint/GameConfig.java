/*
 * Holds the user settings read from preferences, the day picked in the calendar and the language
 * code used for content. Load reads the stored language, notifications and font size, falling back
 * to the field defaults. It then resets the calendar day to today, since that day is never read
 * from preferences.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

import java.time.LocalDate;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    private static final int FONTSIZE_DEFAULT = 3;
    public static final Color COLOR_BACK = new Color(0x2E5A6Bff);

    public String langDefault = "";
    public boolean notifications = true;
    public int fontSize = FONTSIZE_DEFAULT;
    public int calendar_date = 20180101; // día elegido en el calendario (aaaammdd)

    public GameConfig(AppGlobal appGlobal, Preferences prefs) {
        this.appGlobal = appGlobal;
        this.prefs = prefs;
    }

    public void Load() {
        this.langDefault = this.prefs.getString("config_langDefault", "");
        this.notifications = this.prefs.getBoolean("config_notifications", true);
        this.fontSize = this.prefs.getInteger("config_fontSize", FONTSIZE_DEFAULT);
        CalendarSetToday();
    }

    public String GetLangCode() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        // Only Spanish and Portuguese are returned as they are; any other locale, "fr" for
        // example, maps to "en".
        if (lang.equals("es") || lang.equals("pt")) return lang;
        return "en";
    }

    public void CalendarSetToday() {
        LocalDate d = LocalDate.now();
        // Packs the date as year*10000 + month*100 + day, so later dates give larger numbers;
        // month 3, day 5 ends in 0305.
        this.calendar_date = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }
}
