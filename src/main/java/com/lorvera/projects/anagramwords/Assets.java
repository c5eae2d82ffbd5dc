/*
 * Loads and hands out the app's graphics, sounds and fonts through MyAssetsInterface. AppGlobal
 * creates it and calls load once; until then the public fields are null.
 */
package com.lorvera.projects.anagramwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.MyFonts;

public class Assets implements MyAssetsInterface {
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    public TextureAtlas helpAtlas;
    public TextureAtlas wheelAtlas;
    public MyFonts myFonts;

    public Sound sound_applause, sound_bell, sound_coinadd, sound_wheel, sound_wheelok;

    public Assets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        // uiControlsAtlas is added to the skin by AppGlobal right after this load.
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        helpAtlas = new TextureAtlas(Gdx.files.internal("images/help.atlas"));
        wheelAtlas = new TextureAtlas(Gdx.files.internal("images/wheel.atlas"));

        sound_applause = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
        sound_bell = Gdx.audio.newSound(Gdx.files.internal("sounds/bell.wav"));
        sound_coinadd = Gdx.audio.newSound(Gdx.files.internal("sounds/coinadd.wav"));
        sound_wheel = Gdx.audio.newSound(Gdx.files.internal("sounds/wheel.wav"));
        sound_wheelok = Gdx.audio.newSound(Gdx.files.internal("sounds/wheelok.wav"));

        myFonts = new MyFonts();
        // Fonts load last and receive the AppGlobal, which by this point already has its config
        // and language bundles.
        myFonts.Load(appGlobal);
    }

    public TextureRegion GetUIControlsTextureRegion(String region) {
        // findRegion returns null when the atlas has no region of that name.
        return uiControlsAtlas.findRegion(region);
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
        // No avatar, flag or reaction atlas is loaded by this class, so these three getters return
        // null.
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
