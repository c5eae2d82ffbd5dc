/*
 * Holds the app-wide services a card game uses: preferences, game configuration, assets, UI skin,
 * language bundles, a random generator and the platform bridge. The constructor only records the
 * app code and the game id. Load fills everything else and must run before the getters are used,
 * in this order: configuration from preferences, then assets, then languages and skin. The skin
 * needs the loaded atlas and fonts, and language setup reads the configured language. Calls that
 * reach the platform parameters do nothing or return a default when no platform was given. Text
 * lookups try the app's own bundle before the shared one.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.WindowEdit;
import com.lorvera.projects.cards.games.Games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {

    /**
     * Prefix for the preferences file name and for the app-specific language and help files under
     * languages/.
     */
    private final String APP_CODE_NAME;
    /**
     * Resolved once from the app code through Games.FromAppCode and never changed afterwards.
     */
    private final Games m_gameID;

    private Preferences m_prefs = null;
    private MyAssets m_myAssets = null;
    private Skin m_skin = null;
    private FileHandle m_languagesHandle = null;
    private I18NBundle m_langBundle = null;
    private I18NBundle m_appLangBundle = null; // textos propios de la app (languages/<app code>), si los tiene
    private GameConfig m_gameConfig = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random = null;

    /**
     * Default layout units until skinRebuild copies the real font metrics over them.
     */
    public float charsizex = 20f, charsizey = 20f;
    public float pad = 20f;
    public boolean isTablet = false, isIOS = false;
    public boolean isPremiumAvailable = true;

    public AppGlobal(String appCodeName) {
        APP_CODE_NAME = appCodeName;
        m_gameID = Games.FromAppCode(appCodeName);
    }

    /**
     * Advances the splash progress by one step, or does nothing when no platform parameters are
     * set.
     */
    public void LoadingProgress_STEP() {
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventStep();
    }

    /**
     * A null platform is accepted: isTablet then stays false and the splash step and finish calls
     * are skipped.
     */
    public void Load(PlatformParameters platformParameters) {
        m_platformParameters = platformParameters;
        LoadingProgress_STEP();
        isTablet = (m_platformParameters != null && m_platformParameters.isTablet);
        isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);

        // For an app code "abc", the preferences are stored under "abc_prefs".
        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        m_random = new Random();
        // The configuration shares this preferences object, and LanguageInit later reads its
        // langDefault.
        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();
        LoadingProgress_STEP();

        m_myAssets = new MyAssets(this);
        m_myAssets.load();
        LoadingProgress_STEP();

        // Base handle of the shared bundle, to which I18NBundle adds the locale suffix and
        // ".properties".
        m_languagesHandle = Gdx.files.internal("languages/strings");
        LanguageInit();
        // Comes after the assets load because the skin takes its atlas and fonts from them.
        skinRebuild();
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventFinish();
    }

    /**
     * "default-font" is registered before the JSON is loaded so that styles in uiskin.json which
     * name it can resolve. Afterwards the font helper adds its own entries, and its metrics
     * replace charsizex, charsizey and pad.
     */
    public void skinRebuild() {
        m_skin = new Skin(m_myAssets.uiControlsAtlas);
        m_skin.add("default-font", m_myAssets.myFonts.fontNormal);
        m_skin.load(Gdx.files.internal("images/uiskin.json"));
        m_myAssets.myFonts.skinRebuild(this);
        charsizex = m_myAssets.myFonts.charsizex;
        charsizey = m_myAssets.myFonts.charsizey;
        pad = m_myAssets.myFonts.pad;
    }

    /**
     * Empty when the bundle uses the root locale, for example after choosing "en"; otherwise a tag
     * such as "fr".
     */
    public String GetLangCurrentLocale() {
        return m_langBundle.getLocale().toString();
    }

    /**
     * No configured language uses the device locale. "en" maps to the root Locale(""), so English
     * comes from the base strings file. Any other code, for example "fr", asks for strings_fr with
     * the usual fallback. The app bundle is built only if its base .properties file exists, and it
     * uses the locale the shared bundle resolved, so both bundles agree.
     */
    public void LanguageInit() {
        if (TextUtils.isEmpty(this.m_gameConfig.langDefault))
            this.m_langBundle = I18NBundle.createBundle(m_languagesHandle);
        else if (this.m_gameConfig.langDefault.equals("en"))
            this.m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(""));
        else
            this.m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(this.m_gameConfig.langDefault));
        FileHandle appLanguages = Gdx.files.internal("languages/" + APP_CODE_NAME);
        if (Gdx.files.internal(appLanguages.path() + ".properties").exists())
            this.m_appLangBundle = I18NBundle.createBundle(appLanguages, m_langBundle.getLocale());
    }

    /**
     * Persists the choice first because LanguageInit reads it back from the configuration; labels
     * already on screen are not re-translated here.
     */
    public void LanguageChange(String newLang) {
        m_gameConfig.SetLangDefault(newLang);
        LanguageInit();
    }

    /**
     * The saved orientation goes to the platform through ExecuteOption code 11, as a decimal
     * string.
     */
    public void OrientationChange(int newOrientation) {
        m_gameConfig.SetOrientation(newOrientation);
        ExecuteOption(11, "" + newOrientation);
    }

    /** Texto de ayuda del idioma actual (languages/help_xx.txt), o el de languages/help.txt; antes, el de la app (languages/<app code>_help) */
    public String GetHelpString() {
        // Four files are tried in order: app plus locale, app only, shared plus locale, shared
        // only. The method returns "" if none exists. With locale "fr" the first try is
        // languages/<code>_help_fr.txt. With the root locale the suffix is dropped, so the first
        // two tries name the same file.
        String locale = GetLangCurrentLocale();
        FileHandle fh = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help" + (TextUtils.isEmpty(locale) ? "" : "_" + locale) + ".txt");
        if (!fh.exists()) fh = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help.txt");
        if (!fh.exists()) fh = Gdx.files.internal("languages/help" + (TextUtils.isEmpty(locale) ? "" : "_" + locale) + ".txt");
        if (!fh.exists()) fh = Gdx.files.internal("languages/help.txt");
        return fh.exists() ? fh.readString("UTF-8") : "";
    }

    // ninguna plataforma de la app tiene Cast
    public boolean IsCastSupported() {
        return false;
    }

    public void CastButton() {
    }

    /**
     * The platform store is asked about a single product, the premium code.
     */
    public void InAppQueryInventory() {
        if (m_platformParameters != null)
            m_platformParameters.InAppQueryInventory(new ArrayList<>(Collections.singletonList(WindowPremium.INAPP_PREMIUM_CODE)));
    }

    public String LANG_GET(String str) {
        try {
            if (m_appLangBundle != null) return m_appLangBundle.get(str);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(str);
        } catch (Exception e) {
            return "@" + str;
        }
    }

    /** Sonido por nombre de fichero de sounds/; "CARD" es el sonido de carta */
    public void Sound(String name) {
        // Muted when sounds are off; the name "CARD" maps to the card sound constant, an unknown
        // name yields no sound, and playback uses the configured volume.
        if (!m_gameConfig.sounds) return;
        Sound sound = m_myAssets.GetSound(name.equals("CARD") ? MyAssets.SOUND_CARD : name);
        if (sound != null) sound.play(m_gameConfig.sounds_volume);
    }

    /**
     * The delay runs as an action on the actor, so the sound plays only while that actor is being
     * acted by a stage.
     */
    public void Sound_delayed(Actor actor, final String name, final float delay) {
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                Sound(name);
            }
        })));
    }

    /**
     * On desktop, or with no platform, an in-app edit window on the given stage is used; otherwise
     * the platform's native text input is used.
     */
    public void UIGetTextInput(Input.TextInputListener listener, Stage stage, String title, String text, String hint) {
        if (m_platformParameters == null || Gdx.app.getType() == Application.ApplicationType.Desktop)
            WindowEdit.GetTextInput(listener, this, stage, title, text, hint);
        else
            m_platformParameters.getTextInput(listener, title, text, hint);
    }

    public int ExecuteOption(int what) {
        return ExecuteOption(what, null);
    }

    /**
     * Returns 0 when there is no platform to run the option.
     */
    public int ExecuteOption(int what, String strParam) {
        if (m_platformParameters == null) return 0;
        return m_platformParameters.ExecuteOption(what, strParam);
    }

    /**
     * Without a platform the no-ads state is reported as false.
     */
    public boolean GetIsNoAds() {
        if (m_platformParameters == null) return false;
        return m_platformParameters.GetIsNoAds();
    }

    public Games GetGameID() {
        return m_gameID;
    }

    public GameConfig GetGameConfig() {
        return m_gameConfig;
    }

    /**
     * A new object on each call, so it reflects the current animationsSpeed: at 200 the factor is
     * 100/200 = 0.5, giving an AI move time of 0.35 s; speeds below 10 are treated as 10.
     */
    public GameConstants GetGameConstants() {
        return new GameConstants(m_gameConfig);
    }

    public String GetGameConfigLangCode() {
        return m_gameConfig.GetLangCode();
    }

    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
    }

    public MyAssetsInterface GetMyAssets() {
        return m_myAssets;
    }

    public PlatformParameters GetPlatformParameters() {
        return m_platformParameters;
    }

    public Preferences GetPreferences() {
        return m_prefs;
    }

    public final Random GetRandom() {
        return m_random;
    }

    public final Skin GetSkin() {
        return m_skin;
    }

    public final String GetAppCode() {
        return APP_CODE_NAME;
    }

    public final MyAssets GetAssets() {
        return m_myAssets;
    }
}
