/*
 * Holds the app-wide state behind AppGlobalInterface: preferences, game config, coins, prize
 * wheel, assets, skin and two language bundles. Load must run once before the getters are used,
 * since the stored objects start null; it fills them in dependency order and then tells the
 * platform the splash can finish. LANG_GET and GetHelpString resolve text, looking first at the
 * app's own files and then at the shared ones.
 */
package com.lorvera.projects.anagramwords;

import com.ZaldaNo.Utils.TextUtils;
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

import java.util.Locale;

public class AppGlobal implements AppGlobalInterface {
	/**
	 * Font metrics copied from the loaded fonts in Load; 20 until then.
	 */
	public float charsizex = 20, charsizey = 20, pad = 20;

	private Preferences m_prefs = null;
	private Assets m_assets = null;
	private Skin m_skin = null;

	private final String APP_CODE_NAME;
	private I18NBundle m_langBundle = null;
	private I18NBundle m_appLangBundle = null;

	private GameConfig m_gameConfig = null;
	private PlatformParameters m_platformParameters = null;
	private Coins m_coins = null;
	private Wheel m_wheel = null;

	public AppGlobal(String appCode) {
		APP_CODE_NAME = appCode;
	}

	public void Load(PlatformParameters platformParameters) {
		this.m_platformParameters = platformParameters;

		// One preferences file per app code holds the config, coins and wheel state.
		m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");

		m_gameConfig = new GameConfig(this, m_prefs);
		m_gameConfig.Load();

		m_coins = new Coins(this, m_prefs);
		m_coins.Load();

		m_wheel = new Wheel(m_prefs);
		m_wheel.Load();

		// Language setup reads langDefault, so the config must already be loaded.
		LanguageInit();

		m_assets = new Assets(this);
		m_assets.load();

		m_skin = new Skin(Gdx.files.internal("images/uiskin.json"));
		// The UI atlas must be loaded before its regions join the skin.
		m_skin.addRegions(m_assets.uiControlsAtlas);
		m_assets.myFonts.skinRebuild(this);
		charsizex = m_assets.myFonts.charsizex;
		charsizey = m_assets.myFonts.charsizey;
		pad = m_assets.myFonts.pad;

		if (m_platformParameters != null) m_platformParameters.SplashProgressEventFinish();
	}

	/** Textos compartidos (languages/strings) y, delante, los propios de la app (languages/<app code>) */
	public void LanguageInit() {
		String langDefault = m_gameConfig.langDefault;
		// An empty setting follows the device locale; "en" maps to a locale with an empty
		// language, so the bundles' base files are used; any other code selects that language,
		// e.g. "es".
		Locale locale = TextUtils.isEmpty(langDefault) ? Locale.getDefault() : new Locale(langDefault.equals("en") ? "" : langDefault);
		m_langBundle = I18NBundle.createBundle(Gdx.files.internal("languages/strings"), locale);
		m_appLangBundle = I18NBundle.createBundle(Gdx.files.internal("languages/" + APP_CODE_NAME), locale);
	}

	public String LANG_GET(String s) {
		// I18NBundle.get throws on a missing key, so the app bundle is tried first and then the
		// shared one; a key in neither comes back as "@" plus the key, e.g. "@NAME".
		try {
			return m_appLangBundle.get(s);
		} catch (Exception e) {
		}
		try {
			return m_langBundle.get(s);
		} catch (Exception e) {
			return "@" + s;
		}
	}

	public String GetLangCurrentLocale() {
		return m_langBundle.getLocale().toString();
	}

	public void Sound(int what) {
		if (!m_gameConfig.sounds)
			return;
		Sound sound = null;
		// Codes: 1 applause, 4 bell, 8 coinadd, 30 wheel, 31 wheelok; any other code plays
		// nothing.
		switch (what) {
			case 1:
				sound = m_assets.sound_applause;
				break;
			case 4:
				sound = m_assets.sound_bell;
				break;
			case 8:
				sound = m_assets.sound_coinadd;
				break;
			case 30:
				sound = m_assets.sound_wheel;
				break;
			case 31:
				sound = m_assets.sound_wheelok;
				break;
		}
		if (sound != null)
			sound.play(m_gameConfig.sounds_volume);
	}

	/** Ayuda de la app en el idioma actual (languages/<app code>_help_xx.txt), o la de languages/<app code>_help.txt */
	public String GetHelpString() {
		String langLocale = GetLangCurrentLocale();
		// With locale "es" this reads "languages/<app code>_help_es.txt" and falls back to the
		// file without suffix when that is absent; an empty locale string goes straight to the
		// plain file.
		FileHandle handle = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help" + (TextUtils.isEmpty(langLocale) ? "" : "_" + langLocale) + ".txt");
		if (!handle.exists()) handle = Gdx.files.internal("languages/" + APP_CODE_NAME + "_help.txt");
		return handle.readString("UTF-8");
	}

	public final String GetAppCode() {
		return APP_CODE_NAME;
	}

	public final Assets GetAssets() {
		return m_assets;
	}

	public Coins GetCoins() {
		return m_coins;
	}

	public GameConfig GetGameConfig() {
		return m_gameConfig;
	}

	public Wheel GetWheel() {
		return m_wheel;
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
		return m_assets;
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
