/*
 * Holds the texture atlases and fonts that the UI draws from, and loads sounds the first time they
 * are asked for. load must run before any region getter is called, because the atlas fields stay
 * null until then. It reports loading progress to AppGlobal twice: after the first three atlases
 * and after the fonts.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.MyFonts;

import java.util.HashMap;

public class MyAssets implements MyAssetsInterface {
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    public TextureAtlas uiMenuAtlas;
    public TextureAtlas langsAtlas;
    public TextureAtlas quarzoappsAtlas;
    public TextureAtlas avatarsAtlas;
    public MyFonts myFonts;

    /**
     * Keyed by file name under sounds/; entries are never removed here.
     */
    private final HashMap<String, Sound> sounds = new HashMap<>();

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        uiMenuAtlas = new TextureAtlas(Gdx.files.internal("images/uimenu.atlas"));
        langsAtlas = new TextureAtlas(Gdx.files.internal("images/langs.atlas"));
        appGlobal.LoadingProgress_STEP();
        quarzoappsAtlas = new TextureAtlas(Gdx.files.internal("images/quarzoapps.atlas"));
        avatarsAtlas = new TextureAtlas(Gdx.files.internal("images/avatars.atlas"));

        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
        appGlobal.LoadingProgress_STEP();
    }

    /** Sonido de sounds/, cargado la primera vez que se pide */
    public Sound GetSound(String name) {
        Sound sound = sounds.get(name);
        if (sound == null) {
            FileHandle fh = Gdx.files.internal("sounds/" + name);
            // A missing file returns null and is not cached, so each later request checks the file
            // system again.
            if (!fh.exists()) return null;
            sound = Gdx.audio.newSound(fh);
            sounds.put(name, sound);
        }
        return sound;
    }

    public TextureRegion GetUIControlsTextureRegion(String region) {
        return uiControlsAtlas.findRegion(region);
    }

    public TextureRegion GetUIMenuTextureRegion(String region) {
        return uiMenuAtlas.findRegion(region);
    }

    public TextureRegion GetLangTextureRegion(String lang) {
        // A null or empty language code becomes "en", and a code with no region in the atlas also
        // falls back to the "en" flag. For example, "xx" finds no region and returns "en".
        if (TextUtils.isEmpty(lang)) lang = "en";
        TextureRegion region = langsAtlas.findRegion(lang);
        return region != null ? region : langsAtlas.findRegion("en");
    }

    public TextureRegion GetAvatarTextureRegion(String avatar) {
        // An empty name skips the lookup; an unknown or empty avatar falls back to region "0".
        TextureRegion region = TextUtils.isEmpty(avatar) ? null : avatarsAtlas.findRegion(avatar);
        return region != null ? region : avatarsAtlas.findRegion("0");
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
        return avatarsAtlas;
    }

    @Override
    public TextureAtlas GetFlagsTextureAtlas() {
        return langsAtlas;
    }

    @Override
    public TextureAtlas GetReactionsTextureAtlas() {
        // There is no reactions atlas, so callers always get null.
        return null;
    }

    @Override
    public MyFonts GetMyFonts() {
        return myFonts;
    }
}
