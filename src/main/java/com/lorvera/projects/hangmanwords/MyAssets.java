/*
 * Holds the game's texture atlases, fonts and sounds, and hands out regions from them. load must
 * run before any getter, because the atlas fields stay null until then. load reads the UI and
 * language atlases first, then the rest, then one atlas per character and the fonts, and reports a
 * progress step after each group. Sounds are loaded only on first request and then cached by file
 * name.
 */
package com.lorvera.projects.hangmanwords;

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
    public TextureAtlas backgroundsAtlas;
    public TextureAtlas helpAtlas;
    public TextureAtlas wheelAtlas;
    public TextureAtlas tilesAtlas;
    /**
     * Holds one atlas per character, loaded from hangman1 upward, so the index is the character
     * number minus one.
     */
    private final TextureAtlas[] charactersAtlas = new TextureAtlas[GameConfig.CHARACTERS_COUNT];
    public TextureRegion textureSelectedGlow1, textureSelectedGlow2;
    public MyFonts myFonts;

    /**
     * Cache of loaded sounds, keyed by the file name under sounds/.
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
        backgroundsAtlas = new TextureAtlas(Gdx.files.internal("images/backgrounds.atlas"));
        helpAtlas = new TextureAtlas(Gdx.files.internal("images/help.atlas"));
        wheelAtlas = new TextureAtlas(Gdx.files.internal("images/wheel.atlas"));
        tilesAtlas = new TextureAtlas(Gdx.files.internal("images/tiles.atlas"));
        appGlobal.LoadingProgress_STEP();
        for (int c = 0; c < charactersAtlas.length; c++)
            charactersAtlas[c] = new TextureAtlas(Gdx.files.internal("images/hangman" + (c + 1) + ".atlas"));
        // The glow regions come from the tiles atlas, so it must be loaded before these lines run.
        textureSelectedGlow1 = tilesAtlas.findRegion("glow1");
        textureSelectedGlow2 = tilesAtlas.findRegion("glow2");

        myFonts = new MyFonts();
        myFonts.Load(appGlobal);
        appGlobal.LoadingProgress_STEP();
    }

    /** Sonido de sounds/, cargado la primera vez que se pide */
    public Sound GetSound(String name) {
        Sound sound = sounds.get(name);
        // A missing file returns null and is not cached, so the existence check runs again on
        // every request for that name.
        if (sound == null) {
            FileHandle fh = Gdx.files.internal("sounds/" + name);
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

    public TextureRegion GetBackground(String name) {
        return backgroundsAtlas.findRegion(name);
    }

    public TextureRegion GetLangTextureRegion(String lang) {
        // Both an empty language code and a code with no flag region fall back to the English
        // flag.
        if (TextUtils.isEmpty(lang)) lang = "en";
        TextureRegion region = langsAtlas.findRegion(lang);
        return region != null ? region : langsAtlas.findRegion("en");
    }

    /** Ficha de la letra (código de Tiles), normal o seleccionada */
    public TextureRegion GetTileTextureRegion(int tileCode, boolean selected) {
        // Looks up the region by name plus index, where the index is the tile code from Tiles, so
        // B has code 1 and uses region index 1.
        return tilesAtlas.findRegion(selected ? "tile_selected" : "tile", tileCode);
    }

    /** Dibujos del personaje elegido: regiones e1..eN, una por fallo */
    public TextureAtlas GetCharacterTextureAtlas() {
        int c = appGlobal.GetGameConfig().character;
        // The configured character is 1-based, and any value outside 1..count uses character 1;
        // with four atlases, 3 maps to index 2 and 0 or 9 map to index 0.
        return charactersAtlas[(c >= 1 && c <= charactersAtlas.length ? c : 1) - 1];
    }

    public TextureAtlas GetCharacterTextureAtlas(int character) {
        // Takes a 1-based character number and does no range check.
        return charactersAtlas[character - 1];
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    /**
     * Returns null because no avatar atlas is provided.
     */
    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
        return null;
    }

    @Override
    public TextureAtlas GetFlagsTextureAtlas() {
        return langsAtlas;
    }

    /**
     * Returns null because no reactions atlas is provided.
     */
    @Override
    public TextureAtlas GetReactionsTextureAtlas() {
        return null;
    }

    @Override
    public MyFonts GetMyFonts() {
        return myFonts;
    }
}
