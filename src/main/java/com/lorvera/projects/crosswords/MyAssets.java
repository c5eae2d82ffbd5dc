/*
 * Loads and holds the crossword app's textures, sounds and fonts and serves them through
 * MyAssetsInterface. load() must run before any getter: it opens three atlases, steps the loading
 * progress, loads the sounds, steps again and then loads the fonts. A sound whose file is missing
 * from sounds/ stays null, so callers must allow null Sound fields. Avatar, flag and reaction
 * atlases are not provided, and their getters return null.
 */
package com.lorvera.projects.crosswords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.MyFonts;

public class MyAssets implements MyAssetsInterface {
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    public TextureAtlas helpAtlas;
    public TextureAtlas langsAtlas;
    public MyFonts myFonts;

    public Sound sound_applause, sound_bad1, sound_bad2, sound_bell, sound_button, sound_change01, sound_chat, sound_coinadd,
            sound_hint, sound_no, sound_ok0, sound_ok1, sound_tick, sound_wheel, sound_wheelok, sound_click1;
    /**
     * Nine bubble sounds, filled by load() from bub1.wav through bub9.wav.
     */
    public final Sound[] sound_bub = new Sound[9];

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        helpAtlas = new TextureAtlas(Gdx.files.internal("images/help.atlas"));
        langsAtlas = new TextureAtlas(Gdx.files.internal("images/langs.atlas"));
        appGlobal.LoadingProgress_STEP();

        sound_applause = newSound("applause.wav");
        sound_bad1 = newSound("bad1.wav");
        sound_bad2 = newSound("bad2.wav");
        sound_bell = newSound("bell.wav");
        sound_button = newSound("button.wav");
        sound_change01 = newSound("change01.wav");
        sound_chat = newSound("chat.wav");
        sound_coinadd = newSound("coinadd.wav");
        sound_hint = newSound("hint.wav");
        sound_no = newSound("no.wav");
        sound_ok0 = newSound("ok0.wav");
        sound_ok1 = newSound("ok1.wav");
        sound_tick = newSound("tick.wav");
        sound_wheel = newSound("wheel.wav");
        sound_wheelok = newSound("wheelok.wav");
        sound_click1 = newSound("click1.wav");
        // Index i loads file number i+1, so sound_bub[0] is bub1.wav and sound_bub[8] is bub9.wav.
        for (int i = 0; i < sound_bub.length; i++) sound_bub[i] = newSound("bub" + (i + 1) + ".wav");
        appGlobal.LoadingProgress_STEP();

        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
    }

    /** Sonido de sounds/ (null si la app no lo trae) */
    private Sound newSound(String name) {
        FileHandle fh = Gdx.files.internal("sounds/" + name);
        // The exists() check turns a missing file into null instead of letting newSound fail on
        // it.
        return fh.exists() ? Gdx.audio.newSound(fh) : null;
    }

    public TextureRegion GetLangTextureRegion(String lang) {
        // An empty code is treated as English.
        if (TextUtils.isEmpty(lang)) lang = "en";
        TextureRegion region = langsAtlas.findRegion(lang);
        // A code with no region of its own falls back to the "en" region, e.g. a code absent from
        // the atlas shows the English image.
        return region != null ? region : langsAtlas.findRegion("en");
    }

    public TextureRegion GetUIControlsTextureRegion(String region) {
        // TextureAtlas.findRegion returns null when no region has that name.
        return uiControlsAtlas.findRegion(region);
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
        // This app has no avatar atlas, so interface callers get null.
        return null;
    }

    @Override
    public TextureAtlas GetFlagsTextureAtlas() {
        return null;
    }

    @Override
    public TextureAtlas GetReactionsTextureAtlas() {
        return null;
    }

    @Override
    public MyFonts GetMyFonts() {
        return myFonts;
    }
}
