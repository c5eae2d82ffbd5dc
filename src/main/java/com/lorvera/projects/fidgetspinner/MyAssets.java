/*
 * Loads and holds the fidget spinner app's atlases, sounds and fonts behind MyAssetsInterface.
 * load() opens the UI, backgrounds and wheel atlases, steps the loading progress, loads the
 * sounds, steps again and then loads the fonts. background stays null until LoadBackground picks a
 * region from the backgrounds atlas, so load() must come first. Missing sound files leave their
 * fields null. Avatar, flag and reaction atlases are returned as null.
 */
package com.lorvera.projects.fidgetspinner;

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
    public TextureAtlas backgroundsAtlas;
    public TextureAtlas wheelAtlas;
    public TextureRegion background;
    public MyFonts myFonts;

    public Sound sound_applause, sound_bad1, sound_bad2, sound_bell, sound_button, sound_chat, sound_coinadd,
            sound_hint, sound_no, sound_tick, sound_change, sound_wheel, sound_wheelok;

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        backgroundsAtlas = new TextureAtlas(Gdx.files.internal("images/backgrounds.atlas"));
        wheelAtlas = new TextureAtlas(Gdx.files.internal("images/wheel.atlas"));
        appGlobal.LoadingProgress_STEP();

        sound_applause = newSound("applause.wav");
        sound_bad1 = newSound("bad1.wav");
        sound_bad2 = newSound("bad2.wav");
        sound_bell = newSound("bell.wav");
        sound_button = newSound("button.wav");
        sound_chat = newSound("chat.wav");
        sound_coinadd = newSound("coinadd.wav");
        sound_hint = newSound("hint.wav");
        sound_no = newSound("no.wav");
        sound_tick = newSound("tick.wav");
        // The field sound_change is loaded from the file change01.wav.
        sound_change = newSound("change01.wav");
        sound_wheel = newSound("wheel.wav");
        sound_wheelok = newSound("wheelok.wav");
        appGlobal.LoadingProgress_STEP();

        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
    }

    /** Sonido de sounds/ (null si la app no lo trae) */
    private Sound newSound(String name) {
        FileHandle fh = Gdx.files.internal("sounds/" + name);
        // The exists() check turns a missing file into null instead of a failed load.
        return fh.exists() ? Gdx.audio.newSound(fh) : null;
    }

    public void LoadBackground(int background) {
        // The region name is "back" + number + "v", e.g. 4 gives "back4v"; if the atlas has no
        // such region, background becomes null.
        this.background = backgroundsAtlas.findRegion("back" + background + "v");
    }

    public TextureRegion GetUIControlsTextureRegion(String region) {
        return uiControlsAtlas.findRegion(region);
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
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
