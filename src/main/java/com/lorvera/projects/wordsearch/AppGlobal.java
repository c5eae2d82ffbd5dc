/*
 * Holds the application-wide state that screens share: preferences, game config, assets, skin,
 * layout metrics, language bundles, random source, recent-word store and texts, plus a bridge to
 * platform features. Load must run before the getters are used, and its order matters: the skin
 * takes the assets' atlas and fonts, and LanguageInit reads both the config and the languages
 * handle set just before it. Calls that need the platform fall back or return defaults when no
 * PlatformParameters was given.
 */
package com.lorvera.projects.wordsearch;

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
import com.lorvera.libs.utils.RecentUsed;
import com.lorvera.libs.utils.WindowEdit;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
    private static final int RECENT_USED_WORDS_MAX = 250;

    public static final int TOTAL_SPLASHSCREEN_STEPS = 18;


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
    private RecentUsed m_recentUsedGame=null;
    private Texts m_texts=null;

    /**
     * Layout metrics default to 20 until skinRebuild copies the values measured by the fonts.
     */
    public float charsizex=20f,charsizey=20f;
    public float pad=20f;
    public boolean isTablet=false,isIOS=false;


    public AppGlobal(String appCodeName) {
        APP_CODE_NAME=appCodeName;
    }

    public void LoadingProgress_STEP() {
        if (m_platformParameters!=null)
            m_platformParameters.SplashProgressEventStep();
    }

    public void LoadingProgress_FINISH() {
        if (m_platformParameters!=null)
            m_platformParameters.SplashProgressEventFinish();
    }

    public void Load(PlatformParameters platformParameters) {
        LoadingProgress_STEP();

        m_platformParameters = platformParameters;
        // Without platform parameters the app is treated as a phone.
        isTablet=(m_platformParameters!=null?m_platformParameters.isTablet:false);
        isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);
        LoadingProgress_STEP();

        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        LoadingProgress_STEP();

        m_gameConfig = new GameConfig(this, m_prefs);
        m_gameConfig.Load();
        LoadingProgress_STEP();

        m_myAssets = new MyAssets(this);
        m_myAssets.load();
        LoadingProgress_STEP();

        skinRebuild();
        LoadingProgress_STEP();

        // Must be set before LanguageInit, which builds the shared bundle from this handle.
        m_languagesHandle = Gdx.files.internal("languages/strings");
        LanguageInit();
        m_random = new Random();

        LoadingProgress_FINISH();

        // Recent words are stored in the same preferences under the key recusewor, with a limit of
        // 250 passed in.
        m_recentUsedGame=new RecentUsed(m_prefs,"recusewor",RECENT_USED_WORDS_MAX);
        m_texts=new Texts();
    }

    public String GetLangCurrentLocale() {
        return m_langBundle.getLocale().toString();
    }

    public void LanguageChange(String newLang) {
        this.m_gameConfig.SetLangDefault(newLang);
        LanguageInit();
    }

    public void LanguageInit() {
        // An empty langDefault uses the device locale. "en" maps to the root locale, so the
        // unsuffixed base files are read. Any other code is used as the language, e.g. "es" loads
        // the _es files.
        Locale locale = TextUtils.isEmpty(m_gameConfig.langDefault) ? Locale.getDefault() : new Locale(m_gameConfig.langDefault.equals("en") ? "" : m_gameConfig.langDefault);
        m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), locale); // textos propios de la app delante de los compartidos
        if (TextUtils.isEmpty(this.m_gameConfig.langDefault))
            this.m_langBundle = I18NBundle.createBundle(m_languagesHandle);
        else {
            if (this.m_gameConfig.langDefault.equals("en"))
                this.m_langBundle = I18NBundle.createBundle(m_languagesHandle,new Locale(""));
            else
                this.m_langBundle = I18NBundle.createBundle(m_languagesHandle,new Locale(this.m_gameConfig.langDefault));
        }
    }

    public String LANG_GET(String str) {
        try {
            return m_appLangBundle.get(str);
        } catch (Exception e) {
        }
        try {
            return m_langBundle.get(str);
        }catch (Exception e) {
            return "@"+str;
        }
    }

    public void OrientationChange(int newOrientation) {
        this.m_gameConfig.SetOrientation(newOrientation);
        // The new orientation is also sent to the platform as option 11, with the value as text.
        ExecuteOption(11, ""+newOrientation);
    }

    public void Sound(int whatsound) {
        // Nothing plays when sounds are off. Codes map to fixed assets; 20 to 28 index the bubble
        // array, e.g. 23 plays sound_bub[3], and unmatched codes such as 1 or 14 play nothing.
        // Volume comes from the config.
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

        if (sound!=null) sound.play(m_gameConfig.sounds_volume);
    }

    public void Sound_delayed(Actor actor, final int whatsound, final float delay) {
        // Uses the actor's action queue, so the sound plays only if a stage is acting on the actor
        // when the delay ends.
        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                Sound(whatsound);
            }
        })));
    }


    /**
     * The atlas regions are added before myFonts.skinRebuild runs, and the layout metrics are
     * copied afterwards so they match the rebuilt fonts.
     */
    private void skinRebuild() {
        m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
        m_skin.addRegions(m_myAssets.uiControlsAtlas);

        m_myAssets.myFonts.skinRebuild(this);
        charsizex=m_myAssets.myFonts.charsizex;
        charsizey=m_myAssets.myFonts.charsizey;
        pad=m_myAssets.myFonts.pad;
    }

    public String GetHelpString() {
        String localeActual = GetLangCurrentLocale();
        // Tries a locale-specific file such as <code>_help_es.txt. The root locale's string is
        // empty, so English reads the plain <code>_help.txt, which is also the fallback when the
        // specific file is missing.
        String fileHelpName = "languages/"+APP_CODE_NAME+"_help"+(TextUtils.isEmpty(localeActual)?"":"_"+localeActual)+".txt";
        FileHandle helpFh =  Gdx.files.internal(fileHelpName);
        if (!helpFh.exists()) helpFh = Gdx.files.internal("languages/"+APP_CODE_NAME+"_help.txt");
        String help="";
        if (helpFh!=null) help=helpFh.readString("UTF-8");
        return help;
    }

    public String GetFinishMsg() {
        // nextInt(10)+1 yields 1 to 10, so keys finish_msg1 through finish_msg10 are looked up; a
        // missing one comes back @-prefixed from LANG_GET.
        int num = m_random.nextInt(10)+1;
        String msg = LANG_GET("finish_msg"+num);
        return msg;
    }


    public int ExecuteOption(int what){
        return ExecuteOption(what,null);
    }

    public int ExecuteOption(int what,String strParam){
        // Without a platform every option does nothing and returns 0.
        if (m_platformParameters==null) return 0;
        return m_platformParameters.ExecuteOption(what, strParam);
    }


    public boolean GetIsNoAds() {
        if (m_platformParameters==null) return false;
        return m_platformParameters.GetIsNoAds();
    }

    public void InAppQueryInventory() {
        if (m_platformParameters!=null) {
            ArrayList<String> skuList = new ArrayList<String> ();
            // Only the premium SKU is queried.
            skuList.add(WindowPremium.INAPP_PREMIUM_CODE);
            m_platformParameters.InAppQueryInventory(skuList);
        }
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

    public void UIGetTextInput(Input.TextInputListener ti, Stage stage, String title, String text, String hint) {

        // Desktop runs and runs without a platform use the in-game WindowEdit dialog; other
        // platforms use their native text input.
        if (m_platformParameters==null || Gdx.app.getType() == Application.ApplicationType.Desktop) {
            WindowEdit.GetTextInput(ti, this, stage, title, text, hint);
        }else if (m_platformParameters!=null) {
            m_platformParameters.getTextInput(ti, title, text, hint);
        }
    }


    public void UIShowToast(String msg) {
        // Every toast is also logged under the ERR tag, even when no platform is present to show
        // it.
        Log.d("ERR", msg);
        if (m_platformParameters!=null) {
            m_platformParameters.ShowToast(msg);
        }
    }

    public final String GetAppCode() { return APP_CODE_NAME; }
    public final MyAssets GetAssets() { return m_myAssets; }

    public RecentUsed GetUsedRecentWordsGame() { return m_recentUsedGame; }
    public  Texts GetTexts() { return m_texts; }
}
