/*
 * Holds the shared services of the app under one code name: preferences, configuration, coins,
 * wheel, assets, skin, language bundles, adventure progress, a random source and two recent-word
 * lists. Load must run before any getter, since every field starts null. It builds the fields in
 * dependency order while stepping the splash progress. Text lookups try an app-specific bundle
 * before a shared one. Platform actions go to PlatformParameters when it was supplied; otherwise
 * they do nothing or fall back to an in-stage dialog.
 */
package com.lorvera.projects.crosswords;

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
import com.lorvera.libs.Log;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.framework.wheel.Wheel;
import com.lorvera.libs.utils.RecentUsed;
import com.lorvera.libs.utils.WindowEdit;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
    private final String APP_CODE_NAME;

    public static final int TOTAL_SPLASHSCREEN_STEPS = 18;
    private static final int RECENT_USED_WORDS_MAX = 300;

    private Preferences m_prefs = null;
    private MyAssets m_myAssets = null;
    private Skin m_skin = null;
    private FileHandle m_languagesHandle = null;
    private I18NBundle m_langBundle = null;
    private I18NBundle m_appLangBundle = null;
    private GameConfig m_gameConfig = null;
    private Coins m_coins = null;
    private Adventure m_adventure = null;
    private Wheel m_wheel = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random = null;
    private RecentUsed m_recentUsedGame = null;
    private RecentUsed m_recentUsedQuiz = null;
    /**
     * Character size and padding used for layout. They hold 20 until skinRebuild copies the values
     * measured by the fonts.
     */
    public float charsizex = 20, charsizey = 20, pad = 20;

    public boolean isTablet = false, isIOS = false;

    private int adsForceShow = 0; //counter of forced ad requests

    public AppGlobal(final String appCodeName) {
        super();
        APP_CODE_NAME = appCodeName;
    }


    @Override
    public String GetGameConfigLangCode() {
        return m_gameConfig.GetLangCode();
    } //for AppGLobalInterface


    @Override
    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
    } //for AppGLobalInterface


    public void LoadingProgress_STEP() {
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventStep();
    }

    public void LoadingProgress_FINISH() {
        if (m_platformParameters != null)
            m_platformParameters.SplashProgressEventFinish();
    }

    /**
     * Order matters here. Preferences come before every object that reads them. Assets come before
     * skinRebuild, which needs the UI atlas and fonts. The game config and the strings handle come
     * before LanguageInit. The splash is stepped eight times and finished before the two
     * recent-used lists are created.
     */
    public void Load(final PlatformParameters platformParameters) {
        LoadingProgress_STEP();
        m_platformParameters = platformParameters;
        isTablet = (m_platformParameters != null ? m_platformParameters.isTablet : false);
        isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);

        LoadingProgress_STEP();
        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");

        LoadingProgress_STEP();
        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();

        LoadingProgress_STEP();
        m_coins = new Coins(this, m_prefs);
        m_coins.Load();

        m_wheel = new Wheel(m_prefs);
        m_wheel.Load();

        LoadingProgress_STEP();
        m_myAssets = new MyAssets(this);
        m_myAssets.load();

        LoadingProgress_STEP();
        skinRebuild();

        LoadingProgress_STEP();
        m_languagesHandle = Gdx.files.internal("languages/strings");
        LanguageInit();
        LoadingProgress_STEP();


        m_adventure = new Adventure(GetPreferences());
        m_adventure.Load();

        m_random = new Random();

        LoadingProgress_FINISH();

        // Both lists share the preferences but use separate keys, and each keeps at most 300
        // words.
        m_recentUsedGame = new RecentUsed(m_prefs, "recusewor", RECENT_USED_WORDS_MAX);
        m_recentUsedQuiz = new RecentUsed(m_prefs, "recuseworquiz", RECENT_USED_WORDS_MAX);
    }

    @Override
    public String GetLangCurrentLocale() { //for interface AppGlobalInterface
        return m_langBundle.getLocale().toString();
    }

    public void LanguageChange(final String _langCode) {
        m_gameConfig.SetLangDefault(_langCode);
        LanguageInit();
    }

    /**
     * An empty default uses the platform's default locale. "en" maps to the root locale so the
     * base strings file is used, and any other code asks for that locale. The app-specific bundle
     * is then opened with the locale the shared bundle actually resolved to, so both bundles use
     * the same language.
     */
    public void LanguageInit() {
        if (TextUtils.isEmpty(m_gameConfig.langDefault))
            m_langBundle = I18NBundle.createBundle(m_languagesHandle);
        else {
            if (m_gameConfig.langDefault.equals("en"))
                m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(""));
            else
                m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(m_gameConfig.langDefault));

        }
        m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), m_langBundle.getLocale());
    }


    @Override
    public String LANG_GET(final String key) {
        try {
            return m_appLangBundle.get(key);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(key);
        } catch (Exception e) {
            return "@" + key;
        }
    }

    public void OrientationChange(final int _orientation) {
        m_gameConfig.SetOrientation(_orientation);
        // Option 11 passes the new orientation to the platform as a string. Without platform
        // parameters the orientation is only stored.
        ExecuteOption(11, _orientation + "");
    }


    /**
     * Maps a numeric code to a loaded sound and plays it at the configured volume, doing nothing
     * when sounds are off. Codes 20 to 28 index the nine bubble sounds, so 23 plays sound_bub[3].
     * Unknown codes play nothing.
     */
    public void Sound(final int nTypeSound) {
        if (!m_gameConfig.sounds)
            return;

        Sound sou = null;

        if (nTypeSound == 1) sou = m_myAssets.sound_applause;
        else if (nTypeSound == 2) sou = m_myAssets.sound_bad1;
        else if (nTypeSound == 3) sou = m_myAssets.sound_bad2;
        else if (nTypeSound == 4) sou = m_myAssets.sound_bell;
        else if (nTypeSound == 5) sou = m_myAssets.sound_button;
        else if (nTypeSound == 6) sou = m_myAssets.sound_change01;
        else if (nTypeSound == 7) sou = m_myAssets.sound_chat;
        else if (nTypeSound == 8) sou = m_myAssets.sound_coinadd;
        else if (nTypeSound == 9) sou = m_myAssets.sound_hint;
        else if (nTypeSound == 10) sou = m_myAssets.sound_no;
        else if (nTypeSound == 11) sou = m_myAssets.sound_ok0;
        else if (nTypeSound == 12) sou = m_myAssets.sound_ok1;
        else if (nTypeSound == 13) sou = m_myAssets.sound_tick;
        else if (nTypeSound >= 20 && nTypeSound <= 28) sou = m_myAssets.sound_bub[nTypeSound - 20];
        else if (nTypeSound == 30) sou = m_myAssets.sound_wheel;
        else if (nTypeSound == 31) sou = m_myAssets.sound_wheelok;
        else if (nTypeSound == 32) sou = m_myAssets.sound_click1;
        else
            sou = null;
        if (sou != null) sou.play(m_gameConfig.sounds_volume);
    }

    /**
     * The sound is queued as an action on the actor, so it plays only after the actor's act has
     * been called for the given delay, normally by its stage.
     */
    public void Sound_delayed(final Actor actor, final int whatsound, final float delay) {
        actor.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        Sound(whatsound);
                    }
                })));
    }

    /**
     * Builds the skin from the JSON file and adds the UI atlas regions. It then lets the fonts
     * register themselves and copies their measured sizes into the public fields.
     */
    private void skinRebuild() {
        m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
        m_skin.addRegions(m_myAssets.uiControlsAtlas);

        m_myAssets.myFonts.skinRebuild(this);

        charsizex = m_myAssets.myFonts.charsizex;
        charsizey = m_myAssets.myFonts.charsizey;
        pad = m_myAssets.myFonts.pad;
    }

    /**
     * The path ends with the current locale string, for example languages/<code>_help_es.txt. With
     * the root locale used for English that string is empty, so the unsuffixed file is read.
     */
    public String GetHelpString() {
        String langCurrent = GetLangCurrentLocale();
        String strFile = "languages/" + APP_CODE_NAME + "_help";
        if (TextUtils.isEmpty(langCurrent)) strFile = strFile + "";
        else strFile = strFile + "_" + langCurrent;
        strFile = strFile + ".txt";
        FileHandle h = Gdx.files.internal(strFile);
        if (h != null)
            return h.readString("UTF-8");
        else
            return "";
    }

    public String GetFinishMsg() {
        // nextInt(10) + 1 gives 1 to 10, so one of the keys finish_msg1 to finish_msg10 is chosen.
        final int what = m_random.nextInt(10) + 1;
        return LANG_GET("finish_msg" + what);
    }

    /* Options */
    public int ExecuteOption(int nOption) {
        return ExecuteOption(nOption, null);
    }

    /**
     * Returns 0 when no platform parameters were supplied, so callers get a neutral result on such
     * platforms.
     */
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

    /**
     * On desktop, or when no platform parameters exist, WindowEdit draws the input dialog inside
     * the stage. Elsewhere the platform's own text input is used.
     */
    public void UIGetTextInput(final Input.TextInputListener listener, final Stage stage, final String title, final String text, final String hint) {
        if (m_platformParameters != null && Gdx.app.getType() != Application.ApplicationType.Desktop) {
            m_platformParameters.getTextInput(listener, title, text, hint);
        } else {
            WindowEdit.GetTextInput(listener, this, stage, title, text, hint);
        }
    }


    /**
     * The message is always logged, but it is shown to the user only when platform parameters
     * exist.
     */
    public void UIShowToast(final String strMsg) {
        Log.d("ERR", strMsg);
        if (m_platformParameters != null)
            m_platformParameters.ShowToast(strMsg);
    }

    /**
     * Asks the platform about the five coin products by their identifiers. Nothing happens without
     * platform parameters.
     */
    public void InAppQueryInventory() {
        if (m_platformParameters != null) {
            ArrayList<String> slist = new ArrayList<>();
            slist.add("coins10");
            slist.add("coins20");
            slist.add("coins30");
            slist.add("coins40");
            slist.add("coins50");

            m_platformParameters.InAppQueryInventory(slist);
        }
    }

    public int AdsForceShowGet() {
        return adsForceShow;
    }

    public void AdsForceShowInc() {
        adsForceShow++;
    }

    public Adventure GetAdventure() {
        return m_adventure;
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

    public RecentUsed GetUsedRecentWordsGame() {
        return m_recentUsedGame;
    }

    public RecentUsed GetUsedRecentWordsQuiz() {
        return m_recentUsedQuiz;
    }

    public Wheel GetWheel() {
        return m_wheel;
    }
}
