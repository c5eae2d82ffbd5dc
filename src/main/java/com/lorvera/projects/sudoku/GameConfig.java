package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Preferences;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    private static final int FONTSIZE_DEFAULT = 3;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ES = 2;
    public static final int LANGUAGE_PT = 3;

    public static final int THEME_BLUE = 1;
    public static final int THEME_LIGHT = 2;
    public static final int THEME_DARK = 3;
    public static final int THEME_WHITE = 4;
    public static final int THEME_MAX = THEME_WHITE;

    public static final int LETTERFONT_DEFAULT = 3;
    public static final int LETTERFONT_MAX = 5;

    public static final int ORIENTATION_DEFAULT = 0;
    public static final int SET_SIZE_DEFAULT = 9;
    public static final int SET_LEVEL_DEFAULT = 3;

    public String langDefault = "";
    public boolean sounds = true;
    public float sounds_volume = 1f; // 0-1
    public boolean particles = true;
    public int orientation = 0;

    public boolean notifications = true;

    public int set_size = SET_SIZE_DEFAULT;
    public int set_level = SET_LEVEL_DEFAULT;

    public int theme = THEME_LIGHT;
    public int letterFont = LETTERFONT_DEFAULT;

    public float userFontFactor = 1.0f;
    public int fontSize = FONTSIZE_DEFAULT;

    public int calendar_date = 20180101; //fecha para calendar
    public int fullscreen = 1;
    public boolean showGoalValues = true;
    public boolean showErrorValues = true;
    public boolean highlightSameValue = true;
    public boolean highlightRelated = true;
    public boolean animateCorrect = true;
    public boolean showTime = true;

    public int showGridLines = 1;
    public int showParticlesLetters = 1;
    public int showLettersWhite = 1;

    public int colorPaletteFounds = 1;

    public GameConfig(AppGlobal appGlobal, Preferences prefs) {
        this.appGlobal = appGlobal;
        this.prefs = prefs;
    }

    public void Load() {

        this.langDefault = this.prefs.getString("config_langDefault", "");
        this.sounds = this.prefs.getBoolean("config_sounds", true);
        this.sounds_volume = this.prefs.getFloat("config_sounds_volume", 1f);

        this.orientation = this.prefs.getInteger("config_orientation", ORIENTATION_DEFAULT);
        this.notifications = this.prefs.getBoolean("config_notifications", true);

        this.theme = this.prefs.getInteger("config_theme", THEME_LIGHT);
        this.letterFont = this.prefs.getInteger("config_letterFont", LETTERFONT_DEFAULT);

        this.set_size = this.prefs.getInteger("set_size", SET_SIZE_DEFAULT);
        this.set_level = this.prefs.getInteger("set_level", SET_LEVEL_DEFAULT);

        this.fullscreen = this.prefs.getInteger("config_fullscreen", 1);
        this.fontSize = this.prefs.getInteger("config_fontSize",FONTSIZE_DEFAULT);
        this.showGoalValues = this.prefs.getBoolean("config_showGoalValues", true);
        this.showErrorValues = this.prefs.getBoolean("config_showErrorValues", true);
        this.highlightSameValue = this.prefs.getBoolean("config_highlightSameValue", true);
        this.highlightRelated = this.prefs.getBoolean("config_highlightRelated", true);
        this.animateCorrect = this.prefs.getBoolean("config_animateCorrect", true);
        this.showTime = this.prefs.getBoolean("config_showTime", true);

        this.CalendarSetToday();

    }


    public int GetLang() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es")) return LANGUAGE_ES;
        else if (lang.equals("en")) return LANGUAGE_EN;
        else if (lang.equals("pt")) return LANGUAGE_PT;
        else return LANGUAGE_EN;
    }
    public String GetLangSufix() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es")) return "_es";
        else if (lang.equals("en")) return "_en";
        else if (lang.equals("pt")) return "_pt";
        else return "_en";
    }
    public String GetLangCode() {

        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es")) return "es";
        else if (lang.equals("en")) return "en";
        else if (lang.equals("pt")) return "pt";
        else return "en";
    }

    public void SetLangDefault(String newcode) {
        this.langDefault = newcode;
        this.prefs.putString("config_langDefault", this.langDefault);
        this.prefs.flush();
    }


    public final AppGlobal GetAppGlobal(){return appGlobal;}

    public void ToggleSounds() {
        this.sounds = !this.sounds;
        this.prefs.putBoolean("config_sounds", this.sounds);
        this.prefs.flush();
    }

    public void SetSoundsVolume(float volume) {
        this.sounds_volume = volume;
        this.prefs.putFloat("config_sounds_volume", this.sounds_volume);
        this.prefs.flush();
    }

    public void ThemeNext() {
        if (this.theme == THEME_MAX) {
            this.theme = 1;
        }
        else {
            this.theme++;
        }
        this.prefs.putInteger("config_theme", this.theme);
        this.prefs.flush();
    }
    public void LetterFontNext() {
        if (this.letterFont == LETTERFONT_MAX) {
            this.letterFont = 1;
        }
        else {
            this.letterFont++;
        }
        this.prefs.putInteger("config_letterFont", this.letterFont);
        this.prefs.flush();
    }

    public void SetOrientation(int orientation) {
                this.orientation = orientation;
                this.prefs.putInteger("config_orientation", this.orientation);
                this.prefs.flush();
    }

    public void ToggleNotifications(AppGlobal appGlobal) {
        this.notifications = !this.notifications;
        this.prefs.putBoolean("config_notifications", this.notifications);
        this.prefs.flush();

        if (this.notifications) {
            appGlobal.GetPlatformParameters().SetNotificationsEnabled();
        }
    }

    public void SetSize(int size) {
        this.set_size = size;
        this.prefs.putInteger("set_size", this.set_size);
        this.prefs.flush();
    }
    public void SetLevel(int level) {
        this.set_level = level;
        this.prefs.putInteger("set_level", this.set_level);
        this.prefs.flush();
    }


    public static String LangToLangCode(int lang)
    {
        if (lang==LANGUAGE_EN) return "en";
        else if (lang==LANGUAGE_ES) return "es";
        else if (lang==LANGUAGE_PT) return "pt";
        else return "en";
    }

    public void CalendarMonthChange(int numMonths) {
        int today = DateTimeUtils.dateToday();
        int nextdate = DateTimeUtils.dateAdd(this.calendar_date, 0, numMonths, 0);
        if (nextdate < 20180501)
            this.calendar_date = 20180501; //primera puzzle
        else if (nextdate > today)
            this.calendar_date = today; // última puzzle
        else
            this.calendar_date = nextdate;
    }
    public void CalendarDayChange(int day) {
        DateTimeUtils.YMD ymd = DateTimeUtils.date2YMD(this.calendar_date);
        ymd.day = day;
        this.calendar_date = DateTimeUtils.YMD2date(ymd);
    }



    public void CalendarSetToday() {
        this.calendar_date = DateTimeUtils.dateToday();
    }

    public void ToggleFullscreen() {

        this.fullscreen = (this.fullscreen==1 ? 0 : 1);
        this.prefs.putInteger("config_fullscreen",this.fullscreen).flush();
    }
    public void ToggleShowGoalValues() {
        this.showGoalValues = !this.showGoalValues;
        this.prefs.putBoolean("config_showGoalValues", this.showGoalValues).flush();
    }
    public void ToggleShowErrorValues() {
        this.showErrorValues = !this.showErrorValues;
        this.prefs.putBoolean("config_showErrorValues", this.showErrorValues).flush();
    }

    public void ToggleHighlightSameValue() {
        this.highlightSameValue = !this.highlightSameValue;
        this.prefs.putBoolean("config_highlightSameValue", this.highlightSameValue).flush();
    }
    public void ToggleHighlightRelated() {
        this.highlightRelated = !this.highlightRelated;
        this.prefs.putBoolean("config_highlightRelated", this.highlightRelated).flush();
    }
    public void ToggleAnimateCorrect() {
        this.animateCorrect = !this.animateCorrect;
        this.prefs.putBoolean("config_animateCorrect", this.animateCorrect).flush();
    }
    public void ToggleShowTime() {
        this.showTime = !this.showTime;
        this.prefs.putBoolean("config_showTime", this.showTime).flush();
    }


    public void SetFontSize(int fontSize) {
        this.fontSize = fontSize;
        this.prefs.putInteger("config_fontSize", this.fontSize);
        this.prefs.flush();
    }

}
