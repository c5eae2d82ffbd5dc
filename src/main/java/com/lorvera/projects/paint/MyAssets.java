/*
 * Loads the UI texture atlas and the fonts, then hands them to screens and actors. load must run
 * before any getter, because both fields stay null until then. The avatar, flag and reaction
 * atlases are returned as null.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.MyFonts;

public class MyAssets implements MyAssetsInterface {
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    public MyFonts myFonts;

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    public void load() {
        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));
        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
    }

    public TextureRegion GetUIControlsTextureRegion(String region) {
        // findRegion gives null when the atlas has no region by that name.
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
