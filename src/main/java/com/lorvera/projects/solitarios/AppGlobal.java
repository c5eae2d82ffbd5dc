/*
 * Holds the app-wide services a screen reaches through one object: preferences, game settings,
 * assets, UI skin, translated strings, platform hooks and one shared Random. None of these work
 * until Load runs. Load builds them in dependency order: preferences feed GameConfig, the assets
 * supply the atlas and font the skin is made from, and the font metrics are copied into charsizex,
 * charsizey and pad last. Lookups such as Sound and LANG_GET fail quietly instead of throwing.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.MyAssetsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AppGlobal implements AppGlobalInterface {
    /**
     * Sound ids index this table, and Sound rejects ids at or below 0 and ids at or past its
     * length.
     */
    private static final String[] SOUNDS = {"", "card.wav", "button.wav", "button.wav", "button.wav", "coinadd.wav", "change01.wav", "tick.wav"};

    private final String APP_CODE_NAME;
    private Preferences m_prefs = null;
    private MyAssets m_myAssets = null;
    private Skin m_skin = null;
    private I18NBundle m_langBundle = null;
    private GameConfig m_gameConfig = null;
    private PlatformParameters m_platformParameters = null;
    private Random m_random = null;

    /**
     * Font metrics used for layout; these defaults hold only until Load copies the real values
     * from the loaded fonts.
     */
    public float charsizex = 20f, charsizey = 20f;
    public float pad = 20f;

    public AppGlobal(String appCodeName) {
        APP_CODE_NAME = appCodeName;
    }

    public void Load(PlatformParameters platformParameters) {
        m_platformParameters = platformParameters;
        m_prefs = Gdx.app.getPreferences(APP_CODE_NAME + "_prefs");
        m_random = new Random();
        m_gameConfig = new GameConfig(m_prefs);
        m_gameConfig.Load();
        m_myAssets = new MyAssets(this);
        m_myAssets.load();
        FileHandle languages = Gdx.files.internal("languages/strings");
        m_langBundle = I18NBundle.createBundle(languages);
        m_skin = new Skin(m_myAssets.uiControlsAtlas);
        // The font is registered before the JSON is read, so styles in uiskin.json that name
        // default-font can resolve it.
        m_skin.add("default-font", m_myAssets.myFonts.fontNormal);
        m_skin.load(Gdx.files.internal("images/uiskin.json"));
        m_myAssets.myFonts.skinRebuild(this);
        charsizex = m_myAssets.myFonts.charsizex;
        charsizey = m_myAssets.myFonts.charsizey;
        pad = m_myAssets.myFonts.pad;
    }

    public String LANG_GET(String str) {
        try {
            // Any lookup failure, such as a missing key, returns the key prefixed with @, so
            // "menu" becomes "@menu" and the gap shows on screen.
            return m_langBundle.get(str);
        } catch (Exception e) {
            return "@" + str;
        }
    }

    // 1 carta, 5 pareja, 6 volver a dar el mazo, 7 carta a la fuente / puntos
    public void Sound(int id) {
        if (!m_gameConfig.sounds || id <= 0 || id >= SOUNDS.length) return;
        // Sound files load on first use, and GetSound returns null when the file is missing, so a
        // lost sound is simply skipped.
        Sound sound = m_myAssets.GetSound(SOUNDS[id]);
        if (sound != null) sound.play(m_gameConfig.sounds_volume);
    }

    public void InAppQueryInventory() {
        if (m_platformParameters != null)
            m_platformParameters.InAppQueryInventory(new ArrayList<>(Collections.singletonList(WindowPremium.INAPP_PREMIUM_CODE)));
    }

    public boolean GetIsNoAds() {
        return m_platformParameters != null && m_platformParameters.GetIsNoAds();
    }

    public GameConfig GetGameConfig() {
        return m_gameConfig;
    }

    public final MyAssets GetAssets() {
        return m_myAssets;
    }

    public final Random GetRandom() {
        return m_random;
    }

    @Override
    public final Skin GetSkin() {
        return m_skin;
    }

    @Override
    public Preferences GetPreferences() {
        return m_prefs;
    }

    @Override
    public PlatformParameters GetPlatformParameters() {
        return m_platformParameters;
    }

    @Override
    public MyAssetsInterface GetMyAssets() {
        return null;
    }

    @Override
    public String GetLangCurrentLocale() {
        return m_langBundle.getLocale().toString();
    }

    @Override
    public String GetGameConfigLangCode() {
        return "";
    }

    @Override
    public int GetGameConfigFontSize() {
        return m_gameConfig.fontSize;
    }
}
