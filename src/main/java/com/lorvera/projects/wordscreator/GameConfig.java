/*
 * Holds the user settings, loading them from Preferences with defaults; each setter or toggle
 * writes its change back with an immediate flush. Language code, suffix and constant all derive
 * from the current locale, limited to es and pt, with en for anything else. The theme supplies a
 * fixed background colour and, depending on stage orientation, a background image. calendar_date
 * is never read from preferences: Load resets it to today, and later changes to it stay in memory
 * only.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

import java.time.LocalDate;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    private static final int FONTSIZE_DEFAULT = 3;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ES = 2;
    public static final int LANGUAGE_PT = 3;

    public static final int THEME_IMA7 = 7;
    public static final Color COLOR_IMA7_FORE = new Color(0xF4E9C8ff);
    private static final Color COLOR_IMA7_BACK = new Color(0x2E5A6Bff);

    public String langDefault = "";
    public boolean sounds = true;
    public float sounds_volume = 1f; // 0-1
    public int orientation = 0;
    public boolean notifications = true;
    public int fontSize = FONTSIZE_DEFAULT;
    public int theme = THEME_IMA7;
    public int fullscreen = 1;
    public int calendar_date = 20180101; // día elegido en el calendario (aaaammdd)

    public GameConfig(AppGlobal appGlobal, Preferences prefs) {
        this.appGlobal = appGlobal;
        this.prefs = prefs;
    }

    public void Load() {
        // Each key falls back to the same default as its field initializer when absent. theme is
        // not read here, so it keeps THEME_IMA7.
        this.langDefault = this.prefs.getString("config_langDefault", "");
        this.sounds = this.prefs.getBoolean("config_sounds", true);
        this.sounds_volume = this.prefs.getFloat("config_sounds_volume", 1f);
        this.orientation = this.prefs.getInteger("config_orientation", 0);
        this.notifications = this.prefs.getBoolean("config_notifications", true);
        this.fontSize = this.prefs.getInteger("config_fontSize", FONTSIZE_DEFAULT);
        this.fullscreen = this.prefs.getInteger("config_fullscreen", 1);
        // Because calendar_date is not persisted, the calendar reopens on the current month after
        // every Load.
        CalendarSetToday();
    }

    public int GetLang() {
        String lang = GetLangCode();
        // Any locale other than es or pt maps to LANGUAGE_EN, matching GetLangCode.
        return lang.equals("es") ? LANGUAGE_ES : lang.equals("pt") ? LANGUAGE_PT : LANGUAGE_EN;
    }

    public String GetLangSufix() {
        // Yields "_es", "_pt" or "_en". LevelCurrent appends it to its preference keys, so
        // progress is stored separately per language.
        return "_" + GetLangCode();
    }

    public String GetLangCode() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es") || lang.equals("pt")) return lang;
        return "en";
    }

    public void SetLangDefault(String newcode) {
        this.langDefault = newcode;
        this.prefs.putString("config_langDefault", this.langDefault).flush();
    }

    /**
     * Returns the same colour whatever theme holds.
     */
    public Color GetColorThemeBack() {
        return COLOR_IMA7_BACK;
    }

    /** La imagen de fondo del tema, a pantalla completa, alineada (Align) por el lado que no cabe */
    public void SetImageBackground(Stage stage, Table table, int align) {
        boolean vertical = stage.getWidth() < stage.getHeight();
        // The asset name joins the theme number with v or h: theme 7 on a portrait stage asks for
        // back7v.
        Image image = new Image(new TextureRegionDrawable(appGlobal.GetAssets().GetBackground("back" + theme + (vertical ? "v" : "h"))), Scaling.fill, align);
        image.setName("IMA_background");
        image.setSize(stage.getWidth(), stage.getHeight());
        table.addActor(image);
    }

    public void CalendarSetToday() {
        LocalDate d = LocalDate.now();
        this.calendar_date = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
    }

    public void ToggleSounds() {
        this.sounds = !this.sounds;
        this.prefs.putBoolean("config_sounds", this.sounds).flush();
    }

    public void SetSoundsVolume(float volume) {
        this.sounds_volume = volume;
        this.prefs.putFloat("config_sounds_volume", this.sounds_volume).flush();
    }

    public void SetOrientation(int orientation) {
        this.orientation = orientation;
        this.prefs.putInteger("config_orientation", this.orientation).flush();
    }

    public void ToggleFullscreen() {
        // fullscreen is kept as a 1/0 flag rather than a boolean; any value other than 1 becomes
        // 1.
        this.fullscreen = (this.fullscreen == 1 ? 0 : 1);
        this.prefs.putInteger("config_fullscreen", this.fullscreen).flush();
    }

    public void ToggleNotifications(AppGlobal appGlobal) {
        this.notifications = !this.notifications;
        this.prefs.putBoolean("config_notifications", this.notifications).flush();
        // Only switching notifications on reaches the platform, and only when platform parameters
        // exist. Switching them off is just stored.
        if (this.notifications && appGlobal.GetPlatformParameters() != null)
            appGlobal.GetPlatformParameters().SetNotificationsEnabled();
    }
}
