/*
 * Holds the app-wide services: preferences, settings, assets, skin, font metrics, language
 * bundles, sounds and the platform bridge. Load must run once before the getters are used; it
 * builds these in dependency order and reports splash progress through the optional
 * PlatformParameters. Text lookups go through LANG_GET, which prefers the app's own bundle over
 * the shared one. LanguageChange stores the new language in GameConfig before both bundles are
 * rebuilt.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.MyAssetsInterface;

import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {

    /**
     * Names both the preferences file and the app's own language bundle.
     */
    private final String APP_CODE_NAME;
    public GameConfig GetGameConfig() { return m_gameConfig; }

    public String GetGameConfigLangCode() {
        return m_gameConfig.GetLangCode();
    }

    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
    }

    private Preferences m_prefs = null;
    private MyAssets m_myAssets= null;
    private Skin m_skin = null;
    private FileHandle m_languagesHandle = null;
    private I18NBundle m_langBundle = null;
    private I18NBundle m_appLangBundle = null;
    private GameConfig m_gameConfig = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random= null;

    /**
     * These defaults hold until Load copies the font metrics.
     */
    public float charsizex=20f,charsizey=20f;
    public float pad=20f;
    public boolean isTablet=false,isIOS=false;

    public AppGlobal(String appCodeName) {
        APP_CODE_NAME=appCodeName;
    }

    public void LoadingProgress_STEP() {
        // Progress calls are skipped when no platform parameters were given.
        if (m_platformParameters!=null)
            m_platformParameters.SplashProgressEventStep();
    }

    public void LoadingProgress_FINISH() {
        if (m_platformParameters!=null)
            m_platformParameters.SplashProgressEventFinish();
    }

    public void Load(PlatformParameters platformParameters) {
        m_platformParameters = platformParameters;
        // Without platform parameters the app is treated as a phone.
        isTablet=(m_platformParameters!=null?m_platformParameters.isTablet:false);
        isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);
        LoadingProgress_STEP();

        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        m_random = new Random();

        // Config is loaded before the languages because LanguageInit reads langDefault.
        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();

        m_myAssets = new MyAssets(this);
        m_myAssets.load();

        // The skin needs the assets' UI atlas and is then rebuilt with the app fonts, so it comes
        // after m_myAssets.load().
        m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
        m_skin.addRegions(m_myAssets.uiControlsAtlas);
        m_myAssets.myFonts.skinRebuild(this);
        charsizex=m_myAssets.myFonts.charsizex;
        charsizey=m_myAssets.myFonts.charsizey;
        pad=m_myAssets.myFonts.pad;

        m_languagesHandle = Gdx.files.internal("languages/strings");
        LanguageInit();

        LoadingProgress_FINISH();
    }

    public String GetLangCurrentLocale() {
        // Needs LanguageInit to have run; GameConfig.GetLangCode relies on this.
        return m_langBundle.getLocale().toString();
    }

    public void LanguageChange(String newLang) {
        this.m_gameConfig.SetLangDefault(newLang);
        LanguageInit();
    }

    /** Textos compartidos (languages/strings) y, delante, los propios de la app (languages/<app code>) */
    public void LanguageInit() {
        // An empty langDefault follows the device locale; "en" maps to the root locale, so the
        // base strings file is used.
        Locale locale = TextUtils.isEmpty(m_gameConfig.langDefault) ? Locale.getDefault()
                : new Locale(m_gameConfig.langDefault.equals("en") ? "" : m_gameConfig.langDefault);
        m_langBundle = I18NBundle.createBundle(m_languagesHandle, locale);
        m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), locale);
    }

    public String LANG_GET(String str) {
        try {
            // Any failure here, such as a missing key, falls through to the shared bundle.
            return m_appLangBundle.get(str);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(str);
        }catch (Exception e) {
            // A key found in neither bundle comes back as "@" plus the key, which makes it visible
            // on screen.
            return "@"+str;
        }
    }

    public void Sound(int whatsound) {
        // Codes 20 to 28 pick sound_bub[whatsound - 20], so 23 gives index 3; unlisted codes leave
        // sound null and play nothing.
        if (!m_gameConfig.sounds) return;
        Sound sound = null;
        if (whatsound==2) sound = m_myAssets.sound_bad1;
        else if (whatsound==3) sound = m_myAssets.sound_bad2;
        else if (whatsound==4) sound = m_myAssets.sound_bell;
        else if (whatsound==5) sound = m_myAssets.sound_button;
        else if (whatsound==6) sound = m_myAssets.sound_change01;
        else if (whatsound==7) sound = m_myAssets.sound_chat;
        else if (whatsound==8) sound = m_myAssets.sound_coinadd;
        else if (whatsound==9) sound = m_myAssets.sound_hint;
        else if (whatsound==10) sound = m_myAssets.sound_no;
        else if (whatsound==11) sound = m_myAssets.sound_ok0;
        else if (whatsound==12) sound = m_myAssets.sound_ok1;
        else if (whatsound==13) sound = m_myAssets.sound_tick;
        else if (whatsound>=20 && whatsound<29) sound = m_myAssets.sound_bub[whatsound-20];
        else if (whatsound==50) sound = m_myAssets.sound_wheel;
        else if (whatsound==51) sound = m_myAssets.sound_wheelok;
        else if (whatsound==52) sound = m_myAssets.sound_click1;

        // Plays at the configured volume, from 0 to 1.
        if (sound!=null) sound.play(m_gameConfig.sounds_volume);
    }

    public int ExecuteOption(int what){
        return ExecuteOption(what,null);
    }

    public int ExecuteOption(int what,String strParam){
        // Returns 0 when there is no platform bridge.
        if (m_platformParameters==null) return 0;
        return m_platformParameters.ExecuteOption(what, strParam);
    }

    public MyAssetsInterface GetMyAssets() {
        return m_myAssets;
    }
    public PlatformParameters GetPlatformParameters() { return m_platformParameters; }
    public Preferences GetPreferences() { return m_prefs; }
    public final Random GetRandom() { return m_random; }
    public final Skin GetSkin() {
        return m_skin;
    }

    public final String GetAppCode() { return APP_CODE_NAME; }
    public final MyAssets GetAssets() { return m_myAssets; }
}
