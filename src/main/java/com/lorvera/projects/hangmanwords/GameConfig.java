/*
 * Holds user settings for sound, volume, orientation, notifications, font size, character,
 * category and preferred language, backed by a Preferences store. Load reads each value with a
 * default equal to its field initializer. Each setter or toggle changes its field and flushes its
 * single key at once. The language helpers take the code from appGlobal's current locale, not from
 * langDefault.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.Preferences;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    private static final int FONTSIZE_DEFAULT = 3;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ES = 2;
    public static final int LANGUAGE_PT = 3;

    public static final int CHARACTERS_COUNT = 3;

    public String langDefault = "";
    public boolean sounds = true;
    public float sounds_volume = 1f; // 0-1
    public int orientation = 0;
    public boolean notifications = true;
    public int fontSize = FONTSIZE_DEFAULT;
    public int character = 1;
    public int set_category = Categories.CAT_animals;

    public GameConfig(AppGlobal appGlobal, Preferences prefs) {
        this.appGlobal = appGlobal;
        this.prefs = prefs;
    }

    public void Load() {
        this.langDefault = this.prefs.getString("config_langDefault", "");
        this.sounds = this.prefs.getBoolean("config_sounds", true);
        this.sounds_volume = this.prefs.getFloat("config_sounds_volume", 1f);
        this.orientation = this.prefs.getInteger("config_orientation", 0);
        this.notifications = this.prefs.getBoolean("config_notifications", true);
        this.fontSize = this.prefs.getInteger("config_fontSize", FONTSIZE_DEFAULT);
        this.character = this.prefs.getInteger("config_character", 1);
        // Unlike the others, this key has no config_ prefix; changing the key string would lose
        // values already saved.
        this.set_category = this.prefs.getInteger("set_category", Categories.CAT_animals);
    }

    /**
     * Maps the code to a LANGUAGE_ constant, so any locale other than es or pt gives LANGUAGE_EN.
     */
    public int GetLang() {
        String lang = GetLangCode();
        return lang.equals("es") ? LANGUAGE_ES : lang.equals("pt") ? LANGUAGE_PT : LANGUAGE_EN;
    }

    /**
     * E.g. a Spanish locale gives "_es", and an unsupported locale gives "_en".
     */
    public String GetLangSufix() {
        return "_" + GetLangCode();
    }

    /**
     * Only es and pt pass through; every other locale falls back to en.
     */
    public String GetLangCode() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        if (lang.equals("es") || lang.equals("pt")) return lang;
        return "en";
    }

    public void SetLangDefault(String newcode) {
        this.langDefault = newcode;
        this.prefs.putString("config_langDefault", this.langDefault).flush();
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

    /**
     * The platform hook runs only when notifications are being turned on and platform parameters
     * exist; turning them off only stores the flag.
     */
    public void ToggleNotifications(AppGlobal appGlobal) {
        this.notifications = !this.notifications;
        this.prefs.putBoolean("config_notifications", this.notifications).flush();
        if (this.notifications && appGlobal.GetPlatformParameters() != null)
            appGlobal.GetPlatformParameters().SetNotificationsEnabled();
    }

    public void SetFontSize(int fontSize) {
        this.fontSize = fontSize;
        this.prefs.putInteger("config_fontSize", this.fontSize).flush();
    }

    public void SetCharacter(int character) {
        this.character = character;
        this.prefs.putInteger("config_character", this.character).flush();
    }

    public void SetCategory(int category) {
        this.set_category = category;
        this.prefs.putInteger("set_category", this.set_category).flush();
    }
}
