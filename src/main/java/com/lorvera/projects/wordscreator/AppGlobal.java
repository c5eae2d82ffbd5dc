/*
 * Holds the services shared by one app: preferences, config, coins, wheel, assets, skin, current
 * level, language bundles and the platform hooks. Load must run before any getter is used, since
 * the service fields start null and are filled there in dependency order. Text lookups, sounds,
 * help text and platform options all go through this object. Platform calls are skipped or return
 * a default when no PlatformParameters was given.
 */
package com.lorvera.projects.wordscreator;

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
import com.lorvera.libs.framework.wheel.Wheel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
    private final String APP_CODE_NAME;

    private Preferences m_prefs = null;
    private MyAssets m_myAssets = null;
    private Skin m_skin = null;
    private FileHandle m_languagesHandle = null;
    private I18NBundle m_langBundle = null;
    private I18NBundle m_appLangBundle = null;
    private GameConfig m_gameConfig = null;
    private Coins m_coins = null;
    private LevelCurrent m_levelCurrent = null;
    private Wheel m_wheel = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random = null;
    /**
     * Defaults until Load copies in the measured font sizes and padding.
     */
    public float charsizex = 20, charsizey = 20, pad = 20;

    public boolean isTablet = false, isIOS = false;

    public AppGlobal(final String appCodeName) {
        super();
        APP_CODE_NAME = appCodeName;
    }

    @Override
    public String GetGameConfigLangCode() {
        return m_gameConfig.GetLangCode();
    }

    @Override
    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
    }

    public void LoadingProgress_STEP() {
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventStep();
    }

    public void Load(final PlatformParameters platformParameters) {
        m_platformParameters = platformParameters;
        // Without platform parameters the device counts as not a tablet.
        isTablet = (m_platformParameters != null ? m_platformParameters.isTablet : false);
        isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);

        // The preferences file is named after the app code, so each app code keeps its own
        // settings.
        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        m_random = new Random();

        // Config and the stores after it read from prefs, so prefs must be opened first.
        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();

        m_coins = new Coins(this, m_prefs);
        m_coins.Load();

        m_wheel = new Wheel(m_prefs);
        m_wheel.Load();

        m_myAssets = new MyAssets(this);
        m_myAssets.load();

        // The skin is built on the loaded UI atlas, and the default font must be registered before
        // reading the skin JSON that refers to it.
        m_skin = new Skin(m_myAssets.uiControlsAtlas);
        m_skin.add("default-font", m_myAssets.myFonts.fontNormal);
        m_skin.load(Gdx.files.internal("images/uiskin.json"));
        m_myAssets.myFonts.skinRebuild(this);
        // These are copied after skinRebuild so that layouts use the measured font sizes.
        charsizex = m_myAssets.myFonts.charsizex;
        charsizey = m_myAssets.myFonts.charsizey;
        pad = m_myAssets.myFonts.pad;

        m_languagesHandle = Gdx.files.internal("languages/strings");
        // Needs the config loaded above, because the locale comes from its default language.
        LanguageInit();

        m_levelCurrent = new LevelCurrent(this);
        m_levelCurrent.Load();
        // The splash is told loading is done only after the current level has loaded.
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventFinish();
    }

    @Override
    public String GetLangCurrentLocale() {
        return m_langBundle.getLocale().toString();
    }

    public void LanguageChange(final String _langCode) {
        m_gameConfig.SetLangDefault(_langCode);
        LanguageInit();
    }

    /** Textos compartidos (languages/strings) y, delante, los propios de la app (languages/<app code>) */
    public void LanguageInit() {
        // With no language chosen the device locale is used; English maps to the empty locale,
        // which selects the base bundle files.
        Locale locale = TextUtils.isEmpty(m_gameConfig.langDefault) ? Locale.getDefault()
                : new Locale(m_gameConfig.langDefault.equals("en") ? "" : m_gameConfig.langDefault);
        m_langBundle = I18NBundle.createBundle(m_languagesHandle, locale);
        m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), locale);
    }

    @Override
    public String LANG_GET(final String key) {
        try {
            // App text wins; I18NBundle.get throws on a missing key, and that falls through to the
            // shared bundle.
            return m_appLangBundle.get(key);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(key);
        } catch (Exception e) {
            // A key found in neither bundle comes back as @key, so it shows on screen.
            return "@" + key;
        }
    }

    public void OrientationChange(final int _orientation) {
        m_gameConfig.SetOrientation(_orientation);
        ExecuteOption(11, _orientation + "");
    }

    // 1 aplauso, 2 fallo, 4 campana, 5 botón, 8 monedas, 13 tic, 30 rueda, 31 premio de la rueda
    public void Sound(final int nTypeSound) {
        if (!m_gameConfig.sounds)
            return;
        // Codes not in this chain give no name and play nothing.
        String name = nTypeSound == 1 ? "applause" : nTypeSound == 2 ? "bad1" : nTypeSound == 4 ? "bell" :
                nTypeSound == 5 ? "button" : nTypeSound == 8 ? "coinadd" : nTypeSound == 13 ? "tick" :
                        nTypeSound == 30 ? "wheel" : nTypeSound == 31 ? "wheelok" : null;
        Sound sou = name == null ? null : m_myAssets.GetSound(name + ".wav");
        if (sou != null) sou.play(m_gameConfig.sounds_volume);
    }

    /** La ayuda de la app: languages/<app code>_help[_<idioma>].txt */
    public String GetHelpString() {
        String langCurrent = GetLangCurrentLocale();
        // Tries the help file for the current locale first, then the generic file, and returns an
        // empty string when neither exists.
        FileHandle h = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help" + (TextUtils.isEmpty(langCurrent) ? "" : "_" + langCurrent) + ".txt");
        if (!h.exists()) h = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help.txt");
        return h.exists() ? h.readString("UTF-8") : "";
    }

    public int ExecuteOption(int nOption) {
        return ExecuteOption(nOption, null);
    }

    public int ExecuteOption(int nOption, String strData) {
        if (m_platformParameters == null)
            return 0;
        return m_platformParameters.ExecuteOption(nOption, strData);
    }

    public boolean GetIsNoAds() {
        if (m_platformParameters == null)
            return false;
        return m_platformParameters.GetIsNoAds();
    }

    public void InAppQueryInventory() {
        if (m_platformParameters != null) {
            // Asks the store about the five coin packs.
            ArrayList<String> slist = new ArrayList<>();
            slist.add(Coins.INAPP_SKU_coins10);
            slist.add(Coins.INAPP_SKU_coins20);
            slist.add(Coins.INAPP_SKU_coins30);
            slist.add(Coins.INAPP_SKU_coins40);
            slist.add(Coins.INAPP_SKU_coins50);
            m_platformParameters.InAppQueryInventory(slist);
        }
    }

    public LevelCurrent GetLevelCurrent() {
        return m_levelCurrent;
    }

    public final String GetAppCode() {
        return APP_CODE_NAME;
    }

    public final MyAssets GetAssets() {
        return m_myAssets;
    }

    public Coins GetCoins() {
        return m_coins;
    }

    public GameConfig GetGameConfig() {
        return m_gameConfig;
    }

    @Override
    public MyAssetsInterface GetMyAssets() {
        return m_myAssets;
    }

    @Override
    public PlatformParameters GetPlatformParameters() {
        return m_platformParameters;
    }

    @Override
    public Preferences GetPreferences() {
        return m_prefs;
    }

    public final Random GetRandom() {
        return m_random;
    }

    @Override
    public final Skin GetSkin() {
        return m_skin;
    }

    public Wheel GetWheel() {
        return m_wheel;
    }
}
