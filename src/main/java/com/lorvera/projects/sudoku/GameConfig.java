/*
 * Keeps the user settings in memory and reads them from Preferences, with defaults, in Load. Only
 * the language is written back here, in SetLangDefault; calendar_date is not stored, and Load
 * resets it to today. The calendar methods move that yyyymmdd date for the daily-puzzle view.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    private static final int FONTSIZE_DEFAULT = 3;

    public static final int SET_SIZE_DEFAULT = 9;
    public static final int SET_LEVEL_DEFAULT = 3;

    /**
     * Empty makes AppGlobal follow the device locale.
     */
    public String langDefault = "";
    public boolean sounds = true;
    public float sounds_volume = 1f; // 0-1
    public boolean notifications = true;

    public int set_size = SET_SIZE_DEFAULT;
    public int set_level = SET_LEVEL_DEFAULT;

    public int fontSize = FONTSIZE_DEFAULT;

    public int calendar_date = 20180101; //fecha para calendar

    public GameConfig(AppGlobal appGlobal, Preferences prefs) {
        this.appGlobal = appGlobal;
        this.prefs = prefs;
    }

    public void Load() {
        this.langDefault = this.prefs.getString("config_langDefault", "");
        this.sounds = this.prefs.getBoolean("config_sounds", true);
        this.sounds_volume = this.prefs.getFloat("config_sounds_volume", 1f);
        this.notifications = this.prefs.getBoolean("config_notifications", true);

        this.set_size = this.prefs.getInteger("set_size", SET_SIZE_DEFAULT);
        this.set_level = this.prefs.getInteger("set_level", SET_LEVEL_DEFAULT);

        this.fontSize = this.prefs.getInteger("config_fontSize",FONTSIZE_DEFAULT);

        this.CalendarSetToday();
    }

    public String GetLangCode() {
        // Only the exact locale strings "es" and "pt" are kept; any other, including one with a
        // country part, gives "en".
        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es")) return "es";
        else if (lang.equals("pt")) return "pt";
        else return "en";
    }

    public void SetLangDefault(String newcode) {
        this.langDefault = newcode;
        // Flushed at once so the choice survives a restart.
        this.prefs.putString("config_langDefault", this.langDefault);
        this.prefs.flush();
    }

    public void CalendarMonthChange(int numMonths) {
        int today = DateTimeUtils.dateToday();
        // Adds the months, then clamps the result between the first daily puzzle and today:
        // stepping back past FIRST_DATE_AVAILABLE lands on it, and stepping past today lands on
        // today.
        int nextdate = DateTimeUtils.dateAdd(this.calendar_date, 0, numMonths, 0);
        if (nextdate < COTD.FIRST_DATE_AVAILABLE)
            this.calendar_date = COTD.FIRST_DATE_AVAILABLE; //primera puzzle
        else if (nextdate > today)
            this.calendar_date = today; // última puzzle
        else
            this.calendar_date = nextdate;
    }

    public void CalendarDayChange(int day) {
        DateTimeUtils.YMD ymd = DateTimeUtils.date2YMD(this.calendar_date);
        // The day is set as given, with none of the clamping that CalendarMonthChange does.
        ymd.day = day;
        this.calendar_date = DateTimeUtils.YMD2date(ymd);
    }

    public void CalendarSetToday() {
        this.calendar_date = DateTimeUtils.dateToday();
    }
}
