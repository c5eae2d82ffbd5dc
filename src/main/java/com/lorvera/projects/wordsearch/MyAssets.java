/*
 * Loads and hands out the word-search game's shared graphics, fonts, panels and sounds. load()
 * fills the public atlas, font, panel and sound fields in a fixed order and reports loading
 * progress through AppGlobal as it goes. After that the getters resolve names or numbers to
 * texture regions, with clamping or fallback regions for bad input. Every field except appGlobal
 * stays null until load() has run, so no getter may be called before it.
 */
package com.lorvera.projects.wordsearch;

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
    private final AppGlobal appGlobal;
    public TextureAtlas uiControlsAtlas;
    /**
     * One atlas per letter set, LETTERS_COUNT long; GetLetterTextureRegion indexes it with a
     * 1-based set number.
     */
    public TextureAtlas[] lettersAtlas;
    public TextureAtlas particlesAtlas;
    public TextureAtlas langsAtlas;
    public TextureAtlas uiMenuAtlas;
    public TextureAtlas selectorsAtlas;
    public TextureAtlas levelsAtlas;
    public TextureAtlas quarzoappsAtlas;
    public TextureAtlas panelsAtlas;
    public TextureAtlas helpAtlas;
    public TextureAtlas calendarAtlas;

    // SOUNDS

    public Sound sound_bad1;
    public Sound sound_bad2;
    public Sound sound_bell;
    public Sound sound_button;
    public Sound sound_change01;
    public Sound sound_chat;
    public Sound sound_coinadd;
    /**
     * Filled in load() with SOUND_BUB_LENGTH variants, from bub01.wav upward.
     */
    public Sound[] sound_bub;
    public Sound sound_wheel;
    public Sound sound_wheelok;
    public Sound sound_hint;
    public Sound sound_no;
    public Sound sound_ok0;
    public Sound sound_ok1;
    public Sound sound_tick;
    public Sound sound_click1;

    /**
     * Only stores the context; no asset is read until load() is called.
     */
    public MyAssets(AppGlobal appGlobal) {
        this.appGlobal = appGlobal;
    }


    private Texture loadTexture(String file) {
        return new Texture(Gdx.files.internal(file));
    }

    private Sound loadSound(String filename) {
        return Gdx.audio.newSound(Gdx.files.internal(filename));
    }

    /**
     * Letter atlases are read as images/letters1.atlas through images/letters5.atlas.
     */
    private static final int LETTERS_COUNT = 5;

    /**
     * Calls appGlobal.LoadingProgress_STEP() thirteen times, so a loading screen can advance
     * between the heavier steps.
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
        appGlobal.LoadingProgress_STEP();
        selectorsAtlas = new TextureAtlas(Gdx.files.internal("images/selectorsB.atlas"));

        appGlobal.LoadingProgress_STEP();
        panelsAtlas = new TextureAtlas(Gdx.files.internal("images/panels.atlas"));

        appGlobal.LoadingProgress_STEP();
        levelsAtlas = new TextureAtlas(Gdx.files.internal("images/levels.atlas"));
        // A Gdx.files.internal path is built for each set, e.g. index 0 gives
        // "images/letters1.atlas".
        lettersAtlas = new TextureAtlas[LETTERS_COUNT];
        for (int l = 0; l < lettersAtlas.length; l++) {
            lettersAtlas[l] = new TextureAtlas(Gdx.files.internal("images/letters" + (l + 1) + ".atlas"));
        }
        appGlobal.LoadingProgress_STEP();

        appGlobal.LoadingProgress_STEP();

        // Fonts load after the atlases, using the same AppGlobal the progress steps go to.
        this.myFonts = new MyFonts();
        this.myFonts.Load(appGlobal);

        this.myPanels = new Panels();
        // Panels are cut from panelsAtlas, so this must stay after that atlas is loaded.
        this.myPanels.Load(this.panelsAtlas);

        appGlobal.LoadingProgress_STEP();


        // SOUNDS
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

        // The name uses a literal "0" before the number, so it gives bub01 to bub09 for a length
        // of 9; a length of 10 or more would ask for "bub010".
        sound_bub = new Sound[SOUND_BUB_LENGTH];
        for (int s = 0; s < sound_bub.length; s++) {
            sound_bub[s] = loadSound("sounds/bub0" + (s + 1) + ".wav");
        }
        sound_wheel = loadSound("sounds/wheel.wav");
        sound_wheelok = loadSound("sounds/wheelok.wav");
        sound_click1 = loadSound("sounds/click1.wav");
    }

    /**
     * String keys for UI controls; they are not referenced in this class.
     */
    public static final String UI_BUTEXIT = "butexit";
    public static final String UI_BUTGAME = "butgame";
    public static final String UI_BUTUNDO = "butundo";
    public static final String UI_BUTCLOSE = "butclose";
    public static final String UI_SHADOW = "shadow";
    public static final String UI_BUTSETTINGS = "butsettings";
    public static final String UI_BUTMENU1 = "butmenu1";
    public static final String UI_BUTMENU2 = "butmenu2";
    public static final String UI_BOX0 = "check0";
    public static final String UI_BOX1 = "check1";
    public static final String UI_BOX2 = "check2";
    public static final String UI_SOLNEW_EN = "solnew_en";
    public static final String UI_SOLNEW_ES = "solnew_es";
    public static final String UI_CARDBORDERR = "cardborderr";
    public static final String UI_CARDBORDERG = "cardborderg";



    /**
     * Integer sound identifiers. SOUND_BUB_LENGTH is a count, not an identifier: it sets the size
     * of sound_bub in load().
     */
    public static final int SOUND_BAD1 = 2;
    public static final int SOUND_BAD2 = 3;
    public static final int SOUND_BELL = 4;
    public static final int SOUND_BUTTON = 5;
    public static final int SOUND_CHANGE01 = 6;
    public static final int SOUND_CHAT = 7;
    public static final int SOUND_COINADD = 8;
    public static final int SOUND_BUB01 = 20;
    public static final int SOUND_BUB_LENGTH = 9;
    public static final int SOUND_WHEEL = 50;
    public static final int SOUND_WHEELOK = 51;
    public static final int SOUND_CLICK1 = 52;
    public static final int SOUND_HINT = 9;
    public static final int SOUND_NO = 10;
    public static final int SOUND_OK0 = 11;
    public static final int SOUND_OK1 = 12;
    public static final int SOUND_TICK = 13;


    public MyFonts myFonts;
    public Panels myPanels;


    @Override
    public TextureAtlas GetUITextureAtlas() {
        return uiControlsAtlas;
    }

    @Override
    public TextureAtlas GetAvatarsTextureAtlas() {
        // This game has no avatar atlas; callers of the interface must accept null here and from
        // the flags and reactions getters below.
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


    public TextureRegion GetUIControlsTextureRegion(String region) {
        TextureRegion region1 = uiControlsAtlas.findRegion(region);
        return region1;
    }

    public TextureRegion GetUIMenuTextureRegion(String region) {
        TextureRegion region1 = uiMenuAtlas.findRegion(region);
        return region1;
    }

    /**
     * 0 selects the circle particle; any other value, negative included, selects the star.
     */
    public TextureRegion GetParticleTextureRegion(int n) {
        String name;
        if (n == 0) name = "particlecircle";
        else name = "particlestar";
        TextureRegion region1 = particlesAtlas.findRegion(name);
        return region1;
    }

    /**
     * An empty code becomes "en", and a code with no flag region in langsAtlas also falls back to
     * "en", e.g. "xx" returns the "en" region.
     */
    public TextureRegion GetLangTextureRegion(String lang) {
        if (TextUtils.isEmpty(lang)) lang = "en";
        TextureAtlas.AtlasRegion region1 = langsAtlas.findRegion(lang);
        if (region1 == null)
            region1 = langsAtlas.findRegion("en");
        return region1;
    }

    /**
     * The set is 1-based, and a set outside 1..LETTERS_COUNT falls back to set 1, e.g. set 6 gives
     * index 5, which fails the bound check and becomes 0. A letter with no "let<letter>" region
     * falls back to "let000".
     */
    public TextureRegion GetLetterTextureRegion(String letter, int set) {
        int auxset = set - 1;
        if ((auxset >= lettersAtlas.length) || (auxset < 0)) auxset = 0;
        TextureAtlas auxAtlas = lettersAtlas[auxset];
        TextureAtlas.AtlasRegion region1 = auxAtlas.findRegion("let" + letter);
        if (region1 == null)
            region1 = auxAtlas.findRegion("let000");
        return region1;
    }

    private static final int MAX_SELECTOR_SIZE = 14;

    /**
     * The selector number is clamped to 1..MAX_SELECTOR_SIZE and a "d" suffix picks the disabled
     * look, e.g. sel 20 with disabled gives "sel14d" and sel 0 gives "sel1".
     */
    public TextureRegion GetRegionSelector(int sel, boolean disabled) {
        if (sel < 1) sel = 1;
        else if (sel > MAX_SELECTOR_SIZE) sel = MAX_SELECTOR_SIZE;
        TextureRegion region = selectorsAtlas.findRegion("sel" + sel + ((disabled) ? "d" : ""));
        return region;
    }

    private Pixmap pixmapTextureScratch = null;

    /**
     * Builds a path such as "levels/2/l2.007.jpg" for group 2, level 7, with the level padded to
     * three digits. A new Texture is loaded on every call and is not kept here, so the caller owns
     * it and must dispose it. Linear filtering smooths the image when it is drawn scaled.
     */
    public TextureRegion GetLevelImage(int group, int level) {
        TextureRegion aux2 = new TextureRegion(loadTexture("levels/" + group + "/" + TextUtils.StringFormat("l%d.%03d.jpg", group, level)));
        aux2.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return aux2;
    }

    @Override
    public MyFonts GetMyFonts() {
        return this.myFonts;
    }

    public Panels GetPanels() {
        return this.myPanels;
    }


}
