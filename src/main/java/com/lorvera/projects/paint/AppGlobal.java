/*
 * Holds the app-wide services: preferences, random source, game config, language bundles, assets,
 * skin and platform hooks. Each of these stays null until Load runs, and Load's order matters: the
 * config loads before LanguageInit reads its language, and the assets load before the skin takes
 * their UI atlas and the fonts rebuild it. The layout sizes are copied from the fonts last, and
 * the platform is told the splash has finished only after that.
 */
package com.lorvera.projects.paint;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.MyAssetsInterface;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
    public static final String INAPP_SKU_PREMIUM = "prem01";

    private final String APP_CODE_NAME;

    private Preferences m_prefs = null;
    private MyAssets m_myAssets = null;
    private Skin m_skin = null;
    private I18NBundle m_langBundle = null;
    private I18NBundle m_appLangBundle = null;
    private GameConfig m_gameConfig = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random = null;
    /**
     * These default to 20 until Load copies the font-derived sizes; windows use pad for all their
     * spacing.
     */
    public float charsizex = 20, charsizey = 20, pad = 20;

    public AppGlobal(final String appCodeName) {
        APP_CODE_NAME = appCodeName;
    }

    public void Load(final PlatformParameters platformParameters) {
        m_platformParameters = platformParameters;
        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        m_random = new Random();

        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();

        LanguageInit();

        m_myAssets = new MyAssets(this);
        m_myAssets.load();

        m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
        m_skin.addRegions(m_myAssets.uiControlsAtlas);
        m_myAssets.myFonts.skinRebuild(this);
        charsizex = m_myAssets.myFonts.charsizex;
        charsizey = m_myAssets.myFonts.charsizey;
        pad = m_myAssets.myFonts.pad;

        // Signalled only after the skin and sizes are ready, and skipped when no platform is
        // attached.
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventFinish();
    }

    /** Textos compartidos (languages/strings) y, delante, los propios de la app (languages/<app code>) */
    public void LanguageInit() {
        String langDefault = m_gameConfig.langDefault;
        // An empty setting uses the device locale; "en" maps to the root locale so the base
        // properties file is used, and any other code selects its own file.
        Locale locale = TextUtils.isEmpty(langDefault) ? Locale.getDefault() : new Locale(langDefault.equals("en") ? "" : langDefault);
        m_langBundle = I18NBundle.createBundle(Gdx.files.internal("languages/strings"), locale);
        m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), locale);
    }

    @Override
    public String LANG_GET(final String key) {
        try {
            // Keys missing from the app bundle throw and fall through to the shared bundle; if
            // both miss, '@' + key is returned so the gap shows on screen instead of an exception.
            return m_appLangBundle.get(key);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(key);
        } catch (Exception e) {
            return "@" + key;
        }
    }

    @Override
    public String GetLangCurrentLocale() {
        return m_langBundle.getLocale().toString();
    }

    /**
     * Asks only for the premium SKU, and does nothing when there are no platform parameters.
     */
    public void InAppQueryInventory() {
        if (m_platformParameters != null) {
            ArrayList<String> slist = new ArrayList<>();
            slist.add(INAPP_SKU_PREMIUM);
            m_platformParameters.InAppQueryInventory(slist);
        }
    }

    public final String GetAppCode() {
        return APP_CODE_NAME;
    }

    public final MyAssets GetAssets() {
        return m_myAssets;
    }

    public GameConfig GetGameConfig() {
        return m_gameConfig;
    }

    public final Random GetRandom() {
        return m_random;
    }

    @Override
    public String GetGameConfigLangCode() {
        return m_gameConfig.GetLangCode();
    }

    @Override
    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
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

    @Override
    public final Skin GetSkin() {
        return m_skin;
    }
}
