/*
 * Loads and holds the game's texture atlases, fonts and sounds, and hands out texture regions by
 * name. load() must run before any getter, because the atlases, fonts and sounds are only assigned
 * there. It reports progress to the shared AppGlobal as it goes. The atlas getters look names up
 * in the loaded atlases and fall back to a default region when a name is missing. GetLevelImage
 * instead builds a new Texture from a file on every call.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorvera.libs.framework.MyAssetsInterface;
import com.lorvera.libs.utils.MyFonts;

public class MyAssets implements MyAssetsInterface {

    /**
     * Slot i is loaded from images/letters(i+1).atlas, so slot 0 holds letters1.atlas.
     * GetLetterTextureRegion maps a 1-based color onto these slots.
     */
    public TextureAtlas lettersAtlas[];
    public TextureAtlas uiControlsAtlas, uiMenuAtlas, langsAtlas, particlesAtlas, quarzoappsAtlas;
    public TextureAtlas helpAtlas;
    public TextureAtlas calendarAtlas;
    public MyFonts myFonts; //fonts

    /**
     * Sets the size of sound_bub. Values up to 9 keep the two-digit file names bub01 to bub09 that
     * load() builds from "bub0" plus the index.
     */
    public static final int SOUND_BUB_LENGTH = 9;


    //region Sounds

    public static final int SOUND_BAD1 = 2;
    public static final int SOUND_BAD2 = 3;
    public static final int SOUND_BELL = 4;
    public static final int SOUND_BUTTON = 5;
    public static final int SOUND_CHANGE01 = 6;
    public static final int SOUND_CHAT = 7;
    public static final int SOUND_COINADD = 8;
    public static final int SOUND_HINT = 9;
    public static final int SOUND_NO = 10;
    public static final int SOUND_OK0 = 11;
    public static final int SOUND_OK1 = 12;
    public static final int SOUND_TICK = 13;
    public static final int SOUND_WHEEL = 50;
    public static final int SOUND_WHEELOK = 51;
    public static final int SOUND_CLICK1 = 52;
    public static final int SOUND_BUB01 = 20;

    /**
     * sound_bub is filled in load() with SOUND_BUB_LENGTH entries, in file order bub01 first.
     */
    public Sound sound_bad1, sound_bad2, sound_bell, sound_button, sound_change01, sound_chat, sound_coinadd, sound_hint,
            sound_no, sound_ok0, sound_ok1, sound_tick, sound_bub[];
    public Sound sound_wheel, sound_wheelok, sound_click1;
    //endregion

    public static final String UI_CARDBORDERR = "cardborderr";
    public static final String UI_CARDBORDERG = "cardborderg";


    public static final String UI_BUTEXIT = "butexit";
    public static final String UI_BUTUNDO = "butundo";
    public static final String UI_BUTGAME = "butgame";
    public static final String UI_BUTSETTINGS = "butsettings";
    public static final String UI_BUTCLOSE = "butclose";
    public static final String UI_BUTMENU1 = "butmenu1";
    public static final String UI_BUTMENU2 = "butmenu2";
    public static final String UI_SHADOW = "shadow";
    public static final String UI_SOLNEW_EN = "solnew_en";
    public static final String UI_SOLNEW_ES= "solnew_es";

    public static final String UI_BOX0 = "check0";
    public static final String UI_BOX1 = "check1";
    public static final String UI_BOX2 = "check2";

    /**
     * Number of letter atlases loaded, and the upper bound used when a letter color is mapped to
     * an atlas index.
     */
    private static final int LETTERS_COUNT=4;

    /**
     * Receives the loading progress steps and is passed to MyFonts.Load, so it must be ready
     * before load() runs.
     */
    private final AppGlobal appGlobal;

    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }

    //region Load
    private Pixmap pixmapTextureScratch = null;
    /**
     * Reads the file from internal assets. Nothing keeps a reference to the returned texture, so
     * disposing it is up to the caller.
     */
    private Texture loadTexture(String path) {
        Texture newTexture = new Texture(Gdx.files.internal(path));
        return newTexture;
    }
    private Sound loadSound(String path) {
        return Gdx.audio.newSound(Gdx.files.internal(path));
    }

    /**
     * Makes ten LoadingProgress_STEP calls in all, one before each atlas, plus steps around the
     * letter atlases, the fonts and the sounds. Each getter below reads fields that stay null
     * until this method has run.
     */
    public void load() {

        appGlobal.LoadingProgress_STEP();

        uiControlsAtlas = new TextureAtlas(Gdx.files.internal("images/uicontrols.atlas"));

        appGlobal.LoadingProgress_STEP();
        uiMenuAtlas = new TextureAtlas(Gdx.files.internal("images/uimenu.atlas"));

        appGlobal.LoadingProgress_STEP();
        langsAtlas = new TextureAtlas(Gdx.files.internal("images/langs.atlas"));

        appGlobal.LoadingProgress_STEP();
        particlesAtlas = new TextureAtlas(Gdx.files.internal("images/particles.atlas"));

        appGlobal.LoadingProgress_STEP();
        quarzoappsAtlas = new TextureAtlas(Gdx.files.internal("images/quarzoapps.atlas"));

        appGlobal.LoadingProgress_STEP();
        helpAtlas = new TextureAtlas(Gdx.files.internal("images/help.atlas"));

        appGlobal.LoadingProgress_STEP();
        calendarAtlas = new TextureAtlas(Gdx.files.internal("images/calendar.atlas"));

        // The four letter atlases are loaded back to back with no progress step between them.
        lettersAtlas = new TextureAtlas[LETTERS_COUNT];
        for (int i=0;i<lettersAtlas.length;i++)
            lettersAtlas[i] = new TextureAtlas(Gdx.files.internal("images/letters"+(i+1)+".atlas"));


        appGlobal.LoadingProgress_STEP();

        //Fonts
        appGlobal.LoadingProgress_STEP();
        myFonts = new MyFonts();
        myFonts.Load(this.appGlobal);

        appGlobal.LoadingProgress_STEP();
        //Sounds
        sound_bad1 = loadSound("sounds/bad1.wav");
        sound_bad2 = loadSound("sounds/bad2.wav");
        sound_bell = loadSound("sounds/bell.wav");
        sound_button = loadSound("sounds/button.wav");
        sound_change01 = loadSound("sounds/change01.wav");
        sound_chat = loadSound("sounds/chat.wav");
        sound_coinadd = loadSound("sounds/coinadd.wav");
        sound_hint = loadSound("sounds/hint.wav");
        sound_no = loadSound("sounds/no.wav");
        sound_ok0 = loadSound("sounds/ok0.wav");
        sound_ok1 = loadSound("sounds/ok1.wav");
        sound_tick = loadSound("sounds/tick.wav");
        sound_bub = new Sound[SOUND_BUB_LENGTH];
        for (int i = 0; i < sound_bub.length; i++) {
            sound_bub[i] = loadSound("sounds/bub0" + (i+1) + ".wav");
        }
        sound_wheel = loadSound("sounds/wheel.wav");
        sound_wheelok = loadSound("sounds/wheelok.wav");
        sound_click1 = loadSound("sounds/click1.wav");

    }
    //endregion

    public TextureRegion GetLevelImage(int cat, int idx) {
        // The path joins the category folder with a name built from the pattern l%d.%03d.jpg.
        // Under standard format rules, cat 2 and idx 7 give levels/2/l2.007.jpg.
        Texture newTexture = loadTexture( "levels/" + cat + "/" + TextUtils.StringFormat("l%d.%03d.jpg",cat, idx) );
        // Linear filtering on both min and mag smooths the image when it is drawn scaled.
        newTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(newTexture);
        return textureRegion;
    }

    public TextureRegion GetUIControlsTextureRegion(String strReg)
    {
        // TextureAtlas.findRegion returns null for an unknown name, and so does this getter and
        // GetUIMenuTextureRegion.
        return uiControlsAtlas.findRegion(strReg);
    }

    public TextureRegion GetUIMenuTextureRegion(String strReg)
    {
        return uiMenuAtlas.findRegion(strReg);
    }

    public TextureRegion GetParticleTextureRegion(int type)
    {
        String reg="";
        // Type 0 selects the circle region; every other value, negatives included, selects the
        // star.
        if (type==0) reg="particlecircle";
        else reg="particlestar";
        return particlesAtlas.findRegion(reg);
    }

    public TextureRegion GetLangTextureRegion(String langSymbol)
    {
        // An empty symbol, and any symbol with no region in the atlas, both resolve to the "en"
        // region.
        if (TextUtils.isEmpty(langSymbol)) langSymbol="en";
        TextureAtlas.AtlasRegion reg=langsAtlas.findRegion(langSymbol);
        if (reg==null) {
            langSymbol="en";
            reg=langsAtlas.findRegion(langSymbol);
        }
        return reg;
    }

    public TextureRegion GetLetterTextureRegion(String letter, int color)
    {
        final String strReg="let";

        // colors are 1-based; out of range falls back to the first atlas
        int index = color - 1;
        // Example: color 5 gives index 4, which is not below the length of 4, so atlas 0 is used;
        // color 0 gives index -1, which also becomes 0.
        if (index<0 || index>=lettersAtlas.length) index=0;

        // Region names are "let" followed by the letter, so "A" looks up "letA". A miss falls back
        // to "let000" in the same atlas, and the result can still be null if that region is absent
        // too.
        TextureAtlas.AtlasRegion reg=lettersAtlas[index].findRegion(strReg + letter);
        if (reg==null) {
            reg=lettersAtlas[index].findRegion(strReg + "000");
        }
        return reg;
    }

    @Override
    public MyFonts GetMyFonts() {
        return myFonts;
    }

    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    /**
     * Returns null, as do the flags and reactions getters below, since no such atlases are loaded
     * here.
     */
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

}
