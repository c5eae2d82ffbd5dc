/*
 * Holds the four-in-a-row user settings and stores them in Preferences. Load reads every field,
 * with the same defaults as the initial values. Each setter or toggle writes only its own key and
 * flushes at once, so a change is saved right away. The language code comes from the app's current
 * locale and is reduced to en, es or pt. The 1-based theme selects matching back and text colours
 * from two parallel tables.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class GameConfig {

    private final AppGlobal appGlobal;
    private final Preferences prefs;

    /**
     * Used both as the initial value of fontSize and as the default in Load.
     */
    private static final int FONTSIZE_DEFAULT = 3;

    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_ES = 2;
    public static final int LANGUAGE_PT = 3;

    // temas de color: fondo y texto
    private static final Color[] THEME_BACK = {new Color(0x1E4D7Bff), new Color(0xE8E8E8ff), new Color(0x202020ff), new Color(0x2E6B3Aff)};
    /**
     * Same index as THEME_BACK: it gives the text colour for that background, and both tables have
     * four entries.
     */
    private static final Color[] THEME_FORE = {Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE};

    /**
     * Stored and saved by SetLangDefault; GetLangCode below reads the locale from appGlobal, not
     * this field.
     */
    public String langDefault = "";
    public boolean sounds = true;
    public float sounds_volume = 1f; // 0-1
    public int orientation = 0;
    public boolean notifications = true;
    public int fontSize = FONTSIZE_DEFAULT;
    public int fullscreen = 0;
    /**
     * Themes are numbered from 1; ThemeNext cycles through 1 to 4.
     */
    public int theme = 1;
    public int boardset = 1;
    public int game_ialevel = 3;
    public int game_numwins = 1;
    public int game_whostarts = 1;
    public String game_name0 = "";
    public String game_avatar0 = "0";
    public String game_name1 = "";
    public String game_name2 = "";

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
        this.fullscreen = this.prefs.getInteger("config_fullscreen", 0);
        this.theme = this.prefs.getInteger("config_theme", 1);
        this.boardset = this.prefs.getInteger("config_boardset", 1);
        this.game_ialevel = this.prefs.getInteger("game_ialevel", 3);
        this.game_numwins = this.prefs.getInteger("game_numwins", 1);
        this.game_whostarts = this.prefs.getInteger("game_whostarts", 1);
        this.game_name0 = this.prefs.getString("game_name0", "");
        this.game_avatar0 = this.prefs.getString("game_avatar0", "0");
        this.game_name1 = this.prefs.getString("game_name1", "");
        this.game_name2 = this.prefs.getString("game_name2", "");
    }

    public int GetLang() {
        String lang = GetLangCode();
        // Maps the code to a LANGUAGE_ constant; anything but es or pt gives LANGUAGE_EN.
        return lang.equals("es") ? LANGUAGE_ES : lang.equals("pt") ? LANGUAGE_PT : LANGUAGE_EN;
    }

    public String GetLangCode() {
        String lang = this.appGlobal.GetLangCurrentLocale();
        // Only an exact "es" or "pt" is kept; any other locale string, e.g. "fr", becomes "en".
        if (lang.equals("es") || lang.equals("pt")) return lang;
        return "en";
    }

    public void SetLangDefault(String newcode) {
        this.langDefault = newcode;
        this.prefs.putString("config_langDefault", this.langDefault).flush();
    }

    public Color GetColorThemeBack() {
        // Converts the 1-based theme to an index: theme 1 uses index 0, and theme 5 wraps to index
        // 0.
        return THEME_BACK[(theme - 1) % THEME_BACK.length];
    }

    public Color GetColorThemeFore() {
        return THEME_FORE[(theme - 1) % THEME_FORE.length];
    }

    // los temas son de color liso: no hay imagen de fondo
    public void SetImageBackground(Stage stage, Table table) {
    }

    public void ThemeNext() {
        // Cycles 1, 2, 3, 4, 1: theme 4 gives 4 % 4 + 1 = 1, and theme 2 gives 3.
        theme = theme % THEME_BACK.length + 1;
        this.prefs.putInteger("config_theme", theme).flush();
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
        // 1 minus the value flips between 0 and 1.
        this.fullscreen = 1 - this.fullscreen;
        this.prefs.putInteger("config_fullscreen", this.fullscreen).flush();
    }

    public void ToggleNotifications(AppGlobal appGlobal) {
        this.notifications = !this.notifications;
        this.prefs.putBoolean("config_notifications", this.notifications).flush();
        // The platform is only told when notifications are turned on and platform parameters
        // exist.
        if (this.notifications && appGlobal.GetPlatformParameters() != null)
            appGlobal.GetPlatformParameters().SetNotificationsEnabled();
    }

    // player 0: el jugador de 1 jugador; 1 y 2: los de 2 jugadores
    public void SetGameName(String name, int player) {
        // Player 0 and player 1 set their own fields and any other number sets game_name2; the
        // preference key is "game_name" followed by the player number.
        if (player == 0) game_name0 = name;
        else if (player == 1) game_name1 = name;
        else game_name2 = name;
        this.prefs.putString("game_name" + player, name).flush();
    }

    public String GetGameName(int player) {
        String name = player == 0 ? game_name0 : player == 1 ? game_name1 : game_name2;
        if (!TextUtils.isEmpty(name)) return name;
        // An empty name falls back to a localized default: "setplayers_player" for player 0, and
        // "setplayers_player" plus the number for the others.
        return appGlobal.LANG_GET(player == 0 ? "setplayers_player" : "setplayers_player" + player);
    }

    public void SetGameAvatar(String avatar, int player) {
        this.game_avatar0 = avatar;
        this.prefs.putString("game_avatar0", avatar).flush();
    }

    public void SetGameIALevel(int level) {
        this.game_ialevel = level;
        this.prefs.putInteger("game_ialevel", level).flush();
    }

    public void SetGameNumWins(int numwins) {
        this.game_numwins = numwins;
        this.prefs.putInteger("game_numwins", numwins).flush();
    }

    public void SetGameWhoStarts(int whostarts) {
        this.game_whostarts = whostarts;
        this.prefs.putInteger("game_whostarts", whostarts).flush();
    }

    public String GetAvatarFromIA() {
        // The avatar is derived from the current AI level through IA.GetAIAvatar.
        return IA.GetAIAvatar(game_ialevel);
    }
}
