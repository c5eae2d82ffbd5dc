/*
 * Central service object that loads and then hands out the app's shared resources: preferences,
 * game config, coin balance, wheel state, assets, UI skin, language bundle, random source, stats
 * and spinner unlocks. Load must run once before any getter or helper is used, because every field
 * stays null until then. Calls that need native features (toasts, text input, in-app queries, ads,
 * numbered options) go through the optional PlatformParameters and fall back to a no-op, a default
 * value or a scene2d dialog when it is null. Sound and text lookups read the loaded GameConfig and
 * MyAssets.
 */
package com.lorvera.projects.fidgetspinner;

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
import com.lorvera.libs.utils.WindowEdit;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
	public static final int TOTAL_SPLASHSCREEN_STEPS = 18;
	/**
	 * Character size and padding in pixels; the 20 defaults hold only until skinRebuild copies the
	 * font-derived values during Load.
	 */
	public float charsizex = 20, charsizey = 20, pad = 20;
	public boolean isTablet = false;
	public boolean isIOS=false;

	private Preferences m_prefs = null;
	private MyAssets m_myAssets = null;
	private Skin m_skin = null;

	private final String APP_CODE_NAME;
	private FileHandle m_languagesHandle = null;
	private I18NBundle m_langBundle = null;

	private GameConfig m_gameConfig = null;
	private PlatformParameters m_platformParameters = null;
	private Random m_random = null;
	private Stats m_stats = null;
	private CustomSpinnerUnlocks m_customSpinnerUnlocks = null;
	private Coins m_coins = null;
	private Wheel m_wheel=null;

	public String GetGameConfigLangCode() {
		return m_gameConfig.GetLangCode();
	}

	public int GetGameConfigFontSize() {
		return m_gameConfig.fontSize;
	}

	private static final int RECENT_USED_WORDS_MAX = 150;


	public void LoadingProgress_STEP(){
		if (m_platformParameters!=null) m_platformParameters.SplashProgressEventStep();
	}

	public void LoadingProgress_FINISH(){
		if (m_platformParameters!=null) m_platformParameters.SplashProgressEventFinish();
	}

	/**
	 * Order matters: GameConfig must load before MyAssets, which reads its background, and the
	 * assets must load before skinRebuild, which uses their UI atlas and fonts. The language
	 * handle must be set before LanguageInit. Each LoadingProgress_STEP advances the platform
	 * splash screen. Stats and spinner unlocks are created only after LoadingProgress_FINISH.
	 */
	public void Load(PlatformParameters m_platformParameters) {

		LoadingProgress_STEP();

		this.m_platformParameters = m_platformParameters;

		isTablet = (m_platformParameters!=null ? m_platformParameters.isTablet : false);

		isIOS = (Gdx.app.getType() == Application.ApplicationType.iOS);

		LoadingProgress_STEP();

		// One preferences file per app code; for code "abc" it is named "abc_prefs" and is shared
		// by config, coins, wheel and unlocks.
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
		m_myAssets.LoadBackground(m_gameConfig.background);

		LoadingProgress_STEP();

		skinRebuild();

		LoadingProgress_STEP();

		m_languagesHandle = Gdx.files.internal("languages/strings");

		LanguageInit();

		m_random = new Random();

		LoadingProgress_FINISH();

		m_stats = new Stats(this);
		m_stats.Load();

		m_customSpinnerUnlocks = new CustomSpinnerUnlocks(m_prefs);


	}

	public String GetLangCurrentLocale() {
		Locale locale = m_langBundle.getLocale();
		return locale.toString();
	}

	public void LanguageChange(String lang) {
		m_gameConfig.SetLangDefault(lang);
		LanguageInit();
	}

	/**
	 * An empty saved language uses the device default locale. "en" maps to the root locale, so the
	 * base strings file is used. Any other code, such as "de", picks the bundle for that locale.
	 */
	public void LanguageInit() {
		String langDefault = m_gameConfig.langDefault;
		if (com.ZaldaNo.Utils.TextUtils.isEmpty(langDefault))
			m_langBundle = I18NBundle.createBundle(m_languagesHandle);
		else {
			if (langDefault.equals("en"))
				m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(""));
			else {
				m_langBundle = I18NBundle.createBundle(m_languagesHandle, new Locale(langDefault));
			}
		}
	}

	public String LANG_GET(String s) {
		try {
			return m_langBundle.get(s);
		} catch (Exception e) {
			return "@" + s;
		}
	}

	/**
	 * The orientation is saved first, then sent to the platform as option 11 with the value as a
	 * string.
	 */
	public void OrientationChange(int o) {
		m_gameConfig.SetOrientation(o);
		ExecuteOption(11, "" + o);
	}

	/**
	 * Returns at once when sounds are off. Numbers with no case, such as 6 or 12, leave sound null
	 * and play nothing. Otherwise the sound plays at the configured volume.
	 */
	public void Sound(int what) {
		if (!m_gameConfig.sounds)
			return;
		Sound sound = null;
		switch (what) {
			case 1:
				sound = m_myAssets.sound_applause;
				break;
			case 2:
				sound = m_myAssets.sound_bad1;
				break;
			case 3:
				sound = m_myAssets.sound_bad2;
				break;
			case 4:
				sound = m_myAssets.sound_bell;
				break;
			case 5:
				sound = m_myAssets.sound_button;
				break;
			case 7:
				sound = m_myAssets.sound_chat;
				break;
			case 8:
				sound = m_myAssets.sound_coinadd;
				break;
			case 9:
				sound = m_myAssets.sound_hint;
				break;
			case 10:
				sound = m_myAssets.sound_no;
				break;
			case 13:
				sound = m_myAssets.sound_tick;
				break;
			case 14:
				sound = m_myAssets.sound_change;
				break;
			case 30:
				sound = m_myAssets.sound_wheel;
				break;
			case 31:
				sound = m_myAssets.sound_wheelok;
				break;
		}
		if (sound != null)
			sound.play(m_gameConfig.sounds_volume);
	}


	/**
	 * The sound is queued as an actor action, so it plays only once that actor's act calls have
	 * run past delay seconds.
	 */
	public void Sound_delayed(Actor actor, final int whatsound, float delay) {
		actor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
				Sound(whatsound);
            }
        })));
	}

	/**
	 * The JSON skin is built first, and the atlas regions are added before the fonts rebuild it,
	 * since fonts may refer to them. The size fields are then refreshed from the fonts.
	 */
	private void skinRebuild() {
		m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
		com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = m_myAssets.uiControlsAtlas;
		m_skin.addRegions(atlas);
		m_myAssets.myFonts.skinRebuild(this);
		charsizex = m_myAssets.myFonts.charsizex;
		charsizey = m_myAssets.myFonts.charsizey;
		pad = m_myAssets.myFonts.pad;
	}

	/**
	 * The file name follows the active bundle's locale: "es" gives languages/help_es.txt, while
	 * the root locale's empty string gives languages/help.txt.
	 */
	public String GetHelpString() {
		String helpFile = "languages/help";
		String langLocale = GetLangCurrentLocale();
		if (!com.ZaldaNo.Utils.TextUtils.isEmpty(langLocale))
			helpFile += "_" + langLocale;
		helpFile += ".txt";
		FileHandle handle = Gdx.files.internal(helpFile);
		if (handle != null)
			return handle.readString("UTF-8");
		return "";
	}

	public String GetFinishMsg() {
		// nextInt(10)+1 ranges from 1 to 10, so the key is finish_msg1 to finish_msg10.
		return LANG_GET("finish_msg" + (m_random.nextInt(10) + 1));
	}

	public int ExecuteOption(int option) {
		return ExecuteOption(option, null);
	}

	/**
	 * Returns 0 when there is no platform layer; otherwise it returns whatever that layer reports.
	 */
	public int ExecuteOption(int option, String param) {
		if (m_platformParameters == null)
			return 0;
		int res = m_platformParameters.ExecuteOption(option, param);
		return res;
	}

	public boolean GetIsNoAds() {
		if (m_platformParameters == null)
			return false;
		boolean ret = m_platformParameters.GetIsNoAds();
		return ret;
	}

	public void UIGetTextInput(Input.TextInputListener listener, Stage stage, String title, String text, String tooltip) {

		// Desktop builds, and runs with no platform layer, use the in-stage WindowEdit dialog
		// rather than the native input.
		if (m_platformParameters != null && Gdx.app.getType() != Application.ApplicationType.Desktop)
			m_platformParameters.getTextInput(listener, title, text, tooltip);
		else
			WindowEdit.GetTextInput(listener, this, stage, title, text, tooltip);

	}

	public void UIShowToast(String msg) {
		// Always logged, even when no platform can show the toast.
		Log.d("ERR", msg);
		if (m_platformParameters != null)
			m_platformParameters.ShowToast(msg);
	}

	public void InAppQueryInventory() {
		if (m_platformParameters != null) {
			ArrayList<String> query = new ArrayList<String>();
			query.add(Coins.INAPP_SKU_coins10);
			query.add(Coins.INAPP_SKU_coins20);
			query.add(Coins.INAPP_SKU_coins30);
			query.add(Coins.INAPP_SKU_coins40);
			query.add(Coins.INAPP_SKU_coins50);
			m_platformParameters.InAppQueryInventory(query);
		}
	}

	/**
	 * Counts AdsForceShowSet calls. The getter turns true from the third call on: 0, 1 and 2 give
	 * false, and 3 gives true.
	 */
	int adsForceShow = 0;

	public boolean AdsForceShowGet() {
		return adsForceShow > 2;
	}

	public void AdsForceShowSet() {
		adsForceShow++;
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

	public CustomSpinnerUnlocks GetCustomSpinnerUnlocks() {
		return m_customSpinnerUnlocks;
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
	public Stats GetStats() {
		return m_stats;
	}
	public Wheel GetWheel() {
		return m_wheel;
	}

	/**
	 * The app code names the preferences file opened in Load.
	 */
	public AppGlobal(String aPP_CODE_NAME) {
		APP_CODE_NAME = aPP_CODE_NAME;
	}


}
