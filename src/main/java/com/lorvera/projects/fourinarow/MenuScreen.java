/*
 * Runs the main menu: a computer-versus-computer game plays on a background board while buttons,
 * footer icons and, when allowed, an in-house ad sit above it. RebuildStage, called from resize,
 * stacks a background layer holding the ControlBoard under an absolutely positioned UI layer, then
 * flags render to add button overlays after one drawn frame. The demo game lives in gameState:
 * IAMove computes a move on a worker thread, waits, and posts DoMove to the render thread, which
 * updates model and board and chains the next move or, once the game ends, restarts with a new
 * game and board four seconds later.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.Apps;
import com.ZaldaNo.Utils.InHouseAds;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.PromotePremium;
import com.lorvera.libs.framework.FirstRun;
import com.lorvera.libs.framework.LegalUtils;
import com.lorvera.libs.utils.CalcPercentages;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.RectangleUtils;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;

import java.util.Random;

/**
 * Screen for MainGame.SCREEN_MENU; stage, toast, whatScreen and the Show*, NewStage and
 * ScreenPrevious helpers used below are inherited from AbstractScreen.
 */
public class MenuScreen extends AbstractScreen{

    /**
     * Set by RebuildStage and consumed once in render, so PostInitializeControls runs only after
     * the new actors have been acted and drawn once, not while they are being built.
     */
    boolean mustPostInitialize = false;
	/**
	 * Per-frame clear color; starts light gray and is replaced by the theme back color on each
	 * RebuildStage.
	 */
	Color backColor = Color.LIGHT_GRAY;

    /**
     * Visual board for the demo game; CreateBoard makes a new one on every rebuild and after every
     * finished game.
     */
    ControlBoard controlBoard = null;
	/**
	 * Model of the demo game; CreateBoard builds the board from gameState.gameData, so a game must
	 * exist before any board is created.
	 */
	GameState gameState = null;

    /**
     * Wraps the ControlBoard inside layer_background; DoMove's restart removes it and CreateBoard
     * replaces it.
     */
    Table layer_controlBoard = null;
    Table layer_background = null;

    /**
     * Worker of the most recent AI move; each IAMove interrupts the previous one before replacing
     * this reference.
     */
    private Thread threadIA = null;

    /**
     * Fill colors for the five menu buttons, built from packed RGBA ints; each button's pressed
     * shade is derived with ColorDarken and colb is passed as the third style color.
     */
    Color col1 = new Color (1450704095);
    Color col2 = new Color (1731901407);
    Color col3 = new Color (-1677217569);
    Color col4 = new Color (-1222478625);
    Color col5 = new Color (-383884321);
    Color colb = new Color (538976479);

    //CONSTRUCTOR===================================================================================================================
    public MenuScreen (MainGame mainGame) {

        super(mainGame, MainGame.SCREEN_MENU, 0);

        // Routes input to this screen's stage so the menu buttons receive clicks.
        Gdx.input.setInputProcessor(stage);

        //occasionally report the current settings
        if (System.currentTimeMillis() % 10 == 0) {
            // The millisecond check passes only when the clock value ends in zero, so about one
            // construction in ten sends these. Each call passes option 6 with a string shaped
            // appcode_Config10_name|value; booleans become 1 or 0 and the volume fraction becomes
            // a whole percent, e.g. 0.75 gives 75.
            GameConfig gc = GetAppGlobal().GetGameConfig();
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_sound|" + ((gc.sounds) ? "1" : "0"));
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_lang|" + gc.GetLang());
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_orientation|" + gc.orientation);
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_soundvolume|" + Math.round(gc.sounds_volume * 100));
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_game_ialevel|" + gc.game_ialevel);
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_boardset|" + gc.boardset);
            mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_Config10_theme|" + gc.theme);
        }

        // Creates the AI-versus-AI game model that CreateBoard and the move loop read.
        CreateAutoGame();

    }

    //COMMON METHODS================================================================================================================

    public Skin GetSkin() {
        // Text widgets in this screen, including the ad widget, are styled from this shared skin.
        return  mainGame.appGlobal.GetSkin();
    }

    @Override
    public void render (float delta) {

        // Clears with the theme back color at full alpha before the stage is drawn over it.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        // Acting the stage also advances the four-second delay action that DoMove schedules
        // between demo games.
        float deltaTime = Gdx.graphics.getDeltaTime();
        stage.act(deltaTime);
        stage.draw();

        // The toast renders after the stage so it appears on top of the menu.
        if (toast != null)
        {
            toast.render(Gdx.graphics.getDeltaTime());
        }

        if (mustPostInitialize) {
            // Clearing the flag before the call makes the overlays get added only once per rebuild
            // even though render runs every frame.
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Every size change rebuilds the whole stage, which creates a new board and restarts the
        // AI loop through GameUpdate.
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();
        // Interrupting the worker makes it return at its interrupted check or during its sleep, so
        // no move is posted while paused.
        IAThreadInterrupt();
    }

    @Override
    public void resume() {
        super.resume();
        // Restarts the AI move loop if the demo game has not finished.
        GameUpdate();
    }

    /**
     * Order matters: the background layer creates controlBoard, the UI table is added to the stack
     * after it so it sits on top, and GameUpdate runs only once the board exists because DoMove
     * draws pieces on it.
     */
    @Override
    public void RebuildStage()
    {
        // The theme may have changed since the last build, so the clear color is refreshed here.
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        NewStage();
        Stack mainStack = new Stack();
        mainStack.setFillParent(true);

        Table background = buildBackgroundLayer();
        Table uiTable = buildUILayer();

        mainStack.add(background);
        mainStack.add(uiTable);

        stage.addActor(mainStack);

        // NewStage replaced the stage object, so the input processor has to be pointed at the new
        // one or clicks would go to the old stage.
        Gdx.input.setInputProcessor(stage);

        helper_AddStageBackListener(stage);
        mustPostInitialize = true;

        // Starts moves on the new board; IAMove interrupts any worker left from the previous stage
        // first.
        GameUpdate();

        ShowLog(true);

        // The privacy dialog is shown here only when the platform enables first-time consent and
        // LegalUtils reports it is needed.
        if (mainGame.platformParameters.FIRST_TIME_SHOW_COOKIES_CONSENT) {
            if (LegalUtils.isDialogNeeded(mainGame.appGlobal)) {
                ShowPrivacy(false);
            }
        }
    }

    /**
     * The table is stored in layer_background before CreateBoard is called, because CreateBoard
     * adds the board table into that field.
     */
    private Table buildBackgroundLayer() {

        Table background = new Table();
        layer_background = background;
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, layer_background);

        CreateBoard();
        return background;
    }

    /**
     * Portrait gives the board the stage fraction x 0.1 to 0.9, y 0.75 to 0.98; landscape uses x
     * 0.05 to 0.40, which leaves room for the buttons that buildUILayer places from x 0.44.
     */
    private void CreateBoard() {
        layer_controlBoard = new Table();
        Rectangle boardRectPercent = null;
        if (stage.getWidth()<stage.getHeight()) {
            boardRectPercent = UIScreenUtils.GetScreenRect(stage, 0.1f, 0.9f, 0.75f, 0.98f);
        }
        else {
            boardRectPercent = RectangleUtils.GetScreenRect(stage, 0.05f, 0.40f, 0.25f, 0.90f);
        }
        controlBoard = new ControlBoard();
        // The background game is silenced so demo moves make no sound behind the menu.
        controlBoard.SetNoSound();
        controlBoard.Create (GetAppGlobal(), stage, layer_controlBoard, boardRectPercent, gameState.gameData, false,null);

        // Added to the background layer, so the board stays beneath the UI table in the stack.
        layer_background.addActor(layer_controlBoard);

    }

    /**
     * Every actor is placed by absolute position and size from stage-fraction rectangles rather
     * than table cells, with separate rectangle sets for portrait and landscape.
     */
    private Table buildUILayer() {

        Skin skin = GetSkin();
        AppGlobal appGlobal = GetAppGlobal();
        MyAssets assets = appGlobal.GetAssets();

        float stageWidth = stage.getWidth();
        // Height excludes the top notch so the quit icon, placed from this value, stays below it.
        float stageHeight = stage.getHeight() - UIScreenUtils.GetTopNotchSize();

        int borderpx = Math.round(Math.round (0.92f * stageWidth) * 0.69f);
        float pad = appGlobal.pad;

        Table table = new Table();

        // Ads show only without no-ads and from the tenth run on; otherwise RectangleExpand
        // stretches every layout rectangle into the fraction range 0.15 to 1.00 in portrait or
        // 0.20 to 1.00 in landscape, using the space the ad would take.
        boolean checkDoShowAds = (!appGlobal.GetIsNoAds() && FirstRun.GetRunsCount(appGlobal.GetPreferences()) >= 10);
        int doShowAds = checkDoShowAds? 1:0;


        Rectangle rectTitle;
        Rectangle rectBut1;
        Rectangle rectBut2;
        Rectangle rectBut3;
        Rectangle rectBut4;
        Rectangle rectBut5;
        Rectangle rectFooter;

        if (stageWidth < stageHeight) {  //PORTRAIT
            // Five 18-unit button slots alternate with 1-unit gaps across 0.27 to 0.75; the
            // weights total 94, so split by weight each slot covers about 0.092 of the stage and
            // each gap about 0.005. Buttons use the even indices, button 1 at 8 down to button 5
            // at 0.
            CalcPercentages cp = new CalcPercentages("18,1,18,1,18,1,18,1,18", 0.27f, 0.75f);
            rectTitle = UIScreenUtils.GetScreenRect(stage, 0.15f, 0.85f, 0.85f, 1.00f);
            rectBut1 = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, cp.p1(8), cp.p2(8));
            rectBut2 = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, cp.p1(6), cp.p2(6));
            rectBut3 = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, cp.p1(4), cp.p2(4));
            rectBut4 = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, cp.p1(2), cp.p2(2));
            rectBut5 = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, cp.p1(0), cp.p2(0));
            rectFooter = UIScreenUtils.GetScreenRect(stage, 0.05f, 0.95f, 0.15f, 0.25f);

            if (doShowAds == 0) {

                RectangleUtils.RectangleExpand (stage, 0.15f, 1.00f, 0.01f, 1f, rectTitle, rectBut1, rectBut2, rectBut3, rectBut4, rectBut5, rectFooter);
            }
        }
        else {  //LANDSCAPE
            // Landscape uses 19-unit slots with 1-unit gaps across 0.37 to 0.99; the weights total
            // 99, so each slot covers about 0.119 of the stage.
            CalcPercentages cp = new CalcPercentages("19,1,19,1,19,1,19,1,19", 0.37f, 0.99f);
            rectTitle = RectangleUtils.GetScreenRect(stage, 0.05f, 0.40f, 0.77f, 0.95f);
            rectBut1  = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, cp.p1(8), cp.p2(8));
            rectBut2  = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, cp.p1(6), cp.p2(6));
            rectBut3  = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, cp.p1(4), cp.p2(4));
            rectBut4  = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, cp.p1(2), cp.p2(2));
            rectBut5  = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, cp.p1(0), cp.p2(0));
            rectFooter = RectangleUtils.GetScreenRect(stage, 0.46f, 0.99f, 0.20f, 0.35f);

            if (doShowAds == 0) {
                RectangleUtils.RectangleExpand(stage, 0.20f, 1.00f, 0f, 1f, rectTitle, rectBut1, rectBut2, rectBut3, rectBut4, rectBut5, rectFooter);
            }
        }

        //LOGO
        String langCode = appGlobal.GetGameConfig().GetLangCode();
        // The region name has the language code appended, so each language needs its own title
        // image in the atlas.
        Image img_logo = new Image(assets.GetUIMenuTextureRegion("title1"+langCode));
        UIUtils.ActorPosition(img_logo, rectTitle, 0.01f);
        table.addActor(img_logo);

        //BUTTON1
        TextButton textButton = new TextButton(appGlobal.LANG_GET("menu_but1"), skin, "button_big");

        textButton.getLabel().setFontScale(1.5f);
        // Names let PostInitializeControls find each button with findActor to add its icon
        // overlay.
        textButton.setName("but1");

        textButton.setPosition(rectBut1.x, rectBut1.y);
        textButton.setSize(rectBut1.width,rectBut1.height);
        // The pressed shade is col1 darkened by 0.6; the other buttons darken by 0.7 or 0.8.
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col1, ColorUtils.ColorDarken(col1,0.6f), colb );

        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Every navigation click stops the AI worker first so no DoMove is posted on this
                // screen after leaving it.
                IAThreadInterrupt();
                mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
            }
        });
        table.addActor(textButton);

        //BUTTON2
        textButton = new TextButton(appGlobal.LANG_GET("menu_but2"), skin, "button_big");
        UIStyles.ApplyStyle(textButton,0.85f);

        textButton.setName("but2");

        textButton.setPosition(rectBut2.x, rectBut2.y);
        textButton.setSize(rectBut2.width,rectBut2.height);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col2, ColorUtils.ColorDarken(col2,0.7f), colb );
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                IAThreadInterrupt();
                mainGame.ChangeScreen(MainGame.SCREEN_SET1PLAYER, whatScreen);
            }
        });
        table.addActor(textButton);

        //BUTTON3
        textButton = new TextButton(appGlobal.LANG_GET("menu_but3"), skin, "button_big");
        textButton.setName("but3");

        textButton.setPosition(rectBut3.x, rectBut3.y);
        textButton.setSize(rectBut3.width,rectBut3.height);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col3, ColorUtils.ColorDarken(col3,0.8f), colb );
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                IAThreadInterrupt();
                mainGame.ChangeScreen(MainGame.SCREEN_SET2PLAYERS, whatScreen);
            }
        });
        table.addActor(textButton);

        //BUTTON4
        if (rectBut4!=null) {
            textButton = new TextButton(appGlobal.LANG_GET("menu_but4"), skin, "button_big");
            textButton.setName("but4");

            textButton.setPosition(rectBut4.x, rectBut4.y);
            textButton.setSize(rectBut4.width, rectBut4.height);
            UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col4, ColorUtils.ColorDarken(col4, 0.8f), colb);
            textButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    IAThreadInterrupt();
                    mainGame.ChangeScreen(MainGame.SCREEN_ONLINE, whatScreen);
                }
            });
            table.addActor(textButton);
        }

        //BUTTON5
        textButton = new TextButton(appGlobal.LANG_GET("menu_but5"), skin, "button_big");
        UIStyles.ApplyStyle(textButton,0.85f);
        textButton.setName("but5");

        textButton.setPosition(rectBut5.x, rectBut5.y);
        textButton.setSize(rectBut5.width,rectBut5.height);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col5, ColorUtils.ColorDarken(col5,0.8f), colb );
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                IAThreadInterrupt();
                mainGame.ChangeScreen(MainGame.SCREEN_PUZZLES1, whatScreen);
            }
        });
        table.addActor(textButton);


        //RECT FOOTER

        //LABEL COPYRIGHT
        Color colortext = new Color( appGlobal.GetGameConfig().GetColorThemeFore() );  //copy to not mess up themecolor
        Label label0 = new Label ("[#"+colortext.toString()+"]Northwind Studio  © 2024[]", skin, "label_tiny");
        label0.setAlignment(Align.left);
        label0.setPosition(rectFooter.x, rectFooter.y+(rectFooter.height/2));
        table.addActor(label0);

        // Footer icons are four character widths square and are laid out right to left from the
        // footer's right edge, each one shifted left by its size plus pad/6; e.g. charsizex 10 and
        // pad 12 give 40-wide icons placed 42 apart.
        float settingSize = mainGame.appGlobal.charsizex * 4;
        // The icons' bottom edge sits half a character height below the footer's vertical midline.
        float howtoY = rectFooter.y + (rectFooter.height/2) - mainGame.appGlobal.charsizey/2;
        float settingsX = rectFooter.x + rectFooter.getWidth() - settingSize;

        //BUTTON SETTINGS
        Image imgBut_Settings = new Image (GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butsettings2"));
        imgBut_Settings.setSize(settingSize,settingSize);
        imgBut_Settings.setPosition(settingsX, howtoY);
        // Tinting with the copied fore color keeps the icons matching the footer text.
        imgBut_Settings.setColor(colortext);
        imgBut_Settings.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShowSettings();
            }
        } );
        table.addActor(imgBut_Settings);

        //BUTTON HELP
        float helpX = settingsX - ((appGlobal.pad/6)+settingSize);
        Image imgBut_Help = new Image (GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buthelp2"));
        imgBut_Help.setSize(settingSize,settingSize);
        imgBut_Help.setPosition(helpX, howtoY);
        imgBut_Help.setColor(colortext);

        imgBut_Help.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShowHelp();
            }
        } );
        table.addActor(imgBut_Help);

        //BUTTON TROPHY
        float trophyX = helpX - ((appGlobal.pad/6)+settingSize);
        Image imgBut_Trophy = new Image (GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buttrophy"));
        imgBut_Trophy.setSize(settingSize,settingSize);
        imgBut_Trophy.setPosition(trophyX, howtoY);
        imgBut_Trophy.setColor(colortext);

        imgBut_Trophy.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShowStats();
            }
        } );
        table.addActor(imgBut_Trophy);

        //BUTTON THEME
        float themeX = trophyX - ((appGlobal.pad/6)+settingSize);
        Image imgBut_Theme = new Image (GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buttheme"));
        imgBut_Theme.setSize(settingSize,settingSize);
        imgBut_Theme.setPosition(themeX, howtoY);
        imgBut_Theme.setColor(colortext);
        table.addActor(imgBut_Theme);

        imgBut_Theme.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ThemeChange();
            }
        } );


        //BUTTON QUIT (NOT ON IOS)
        float appPad = appGlobal.pad;
        // The quit icon is half the footer icon size and sits pad/2 below the notch-free top; e.g.
        // size 40, pad 12, height 800 give a 20-wide icon at y 774. Landscape aligns its right
        // edge with the title rectangle, portrait with the stage edge minus pad/2.
        if (!appGlobal.isIOS) {
            float quitSize = settingSize/2;
            float quitPad = pad/2;

            float quitY = stageHeight - quitSize - quitPad;
            float quitX;
            if(stageWidth>stageHeight) {
                quitX = rectTitle.x + rectTitle.width - quitSize;
            }
            else {
                quitX = stageWidth - quitSize - quitPad;
            }

            Image imgBut_quit = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butquit"));
            imgBut_quit.setSize(quitSize, quitSize);
            imgBut_quit.setPosition(quitX, quitY);
            imgBut_quit.setColor(colortext);

            table.addActor(imgBut_quit);

            imgBut_quit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ScreenPrevious();
                }
            });
        }

        //BUTTON AD
        if (doShowAds != 0) {
            // PromotePremium.Check decides whether the widget advertises premium instead of the
            // in-house app.
            final InHouseAds.AppData inHouseAd = InHouseAds.GetAppData(Apps.APP.fourinarow, appGlobal.GetLangCurrentLocale(), appGlobal.isIOS);
            boolean doPromotePremium = PromotePremium.Check(inHouseAd, appGlobal.GetPreferences(), appGlobal.GetLangCurrentLocale(), appGlobal.GetIsNoAds());

            if (inHouseAd != null) {

                String strTitle = inHouseAd.strTitle;
                String strText = inHouseAd.strText;
                String urlApp = inHouseAd.strPackageOrAppleId;

                Pixmap pm;
                pm = new Pixmap (1, 1, Pixmap.Format.RGBA8888);
                pm.setColor(Color.WHITE);
                pm.fill();

                Pixmap pm2;
                // A 1x1 pixmap filled with a packed color becomes the widget's background
                // drawable, stretched over the whole widget.
                pm2 = new Pixmap (1, 1, Pixmap.Format.RGBA8888);
                pm2.setColor(new Color (538976400));
                pm2.fill();

                SpriteDrawable sp = new SpriteDrawable(new Sprite(new Texture(pm2)));

                // The widget spans the stage minus a margin of 4% of the shorter side on each
                // edge; e.g. 720 by 1280 gives 720 - 57.6 = 662.4.
                float butWidth = stageWidth - (Math.min(stageWidth, stageHeight) *0.04f*2);

                float imageSize = 5 * appGlobal.charsizex;

                // Icon lookup falls back in order: the ad's own icon, the premium icon when
                // promoting premium, then the launcher icon if the chosen lookup returned null.
                TextureAtlas.AtlasRegion ar = GetAppGlobal().GetAssets().quarzoappsAtlas.findRegion(inHouseAd.strIcon);
                if (doPromotePremium) {
                    ar = GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("icon_premium");
                }
                if (ar == null) ar = GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("ic_launcher");

                ButtonImageTextTextWidget2 adWidget = new ButtonImageTextTextWidget2(skin);
                // Create returns 0 when icon, title or text is missing; the widget then gets only
                // the padding height added below.
                float adWidgetHeight = adWidget.Create(butWidth, 0, ar, strTitle, strText, sp, imageSize);

                adWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Each click sends option 6 with the ad's icon name, then either opens the
                        // premium offer or passes the app's package or store id as option 10.
                        appGlobal.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_InHouseAd|" + inHouseAd.strIcon);
                        if (doPromotePremium) {
                            ShowPremium();
                        } else {
                            appGlobal.ExecuteOption(10, urlApp);
                        }
                    }
                });

                // The widget starts at y = pad; if its top (pad + height) would pass rectFooter.y,
                // y becomes footer y - height, so the top ends pad above the footer bottom even if
                // y goes negative; e.g. pad 10, height 200, footer y 150 gives y -40.
                adWidgetHeight = adWidgetHeight + (pad*2);
                float adWidgetY = pad + adWidgetHeight;
                if (adWidgetY > rectFooter.y) {
                    adWidgetY = pad - (adWidgetY - (rectFooter.y) - pad) ;
                }
                else{
                    adWidgetY = pad;
                }
                adWidget.setPosition((stageWidth - butWidth) / 2, adWidgetY);
                adWidget.setSize (butWidth, adWidgetHeight);

                table.addActor(adWidget);

                LegalUtils.AddAdBadge(appGlobal, stage, table, adWidget);

            }
        }


        return table;
    }

    /**
     * Table holding an icon beside a column of a title line and a wrapped body text, over a
     * background drawable; Create fills it and returns the content height the caller uses to size
     * it.
     */
    private class ButtonImageTextTextWidget2 extends Table {
        Skin skin;
        public ButtonImageTextTextWidget2 (Skin skin) {
            super(skin);
            this.skin = skin;
        }

        /**
         * Returns the larger of the icon size and the two labels' summed heights, measured before
         * layout; the body is measured at the wrapped column width butWidth - imageSize - 2*pad,
         * e.g. 662 - 50 - 24 = 588.
         */
        public float Create (float butWidth, float pad0, TextureRegion ar, String strTitle, String strText, Drawable sp, float imageSize) {
            // Missing icon or text leaves the table empty and reports zero height.
            if (ar == null || strTitle == null || strText == null) return 0;

            if (sp!=null) {
                setBackground(sp);
            }

            float pad = GetAppGlobal().pad;

            // The table is made touchable itself so the caller's click listener fires on its
            // background as well as on its children.
            this.setTouchable(Touchable.enabled);

            Image icon = new Image(new TextureRegionDrawable(ar));
            icon.setSize(imageSize, imageSize);
            icon.setScaling(Scaling.fillX);
            icon.setName ("image2");

            Table tt = new Table();
            Label label1 = new Label(strTitle, skin, "label_small");
            label1.setColor(Color.WHITE);
            label1.setName ("label1");
            label1.setAlignment(Align.left);
            tt.add(label1).align(Align.left);
            float height1 = UIUtils.GetTextHeight(label1, 0);

            tt.row();

            Label label2 = new Label(strText, skin, "label_tiny");
            label2.setColor(Color.WHITE);
            label2.setName ("label2");
            label2.setWrap(true);
            label2.setAlignment(Align.left);
            tt.add(label2).align(Align.left).width(butWidth - imageSize - (pad * 2));

            float height2 = UIUtils.GetTextHeight(label2, butWidth - imageSize - (pad * 2));

            // Top alignment keeps the icon at the top when the wrapped text is taller than the
            // icon.
            add(icon).width(imageSize).height(imageSize).align(Align.top).padLeft(pad * 2);
            add(tt).width(butWidth - imageSize);

            this.pad(pad / 2);

            return Math.max(height1 + height2, imageSize);

        }
    }

    /**
     * Adds an icon overlay to each named menu button and, on the puzzles button, a completion
     * line; each findActor result is null-checked so a missing button is simply skipped.
     */
    private void PostInitializeControls()
    {
        AppGlobal appGlobal = GetAppGlobal();

        TextureRegion texture = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_play");
        TextButton textButton = stage.getRoot().findActor("but1");
        if (textButton != null) {
            UIOverlays.OverlayImage(textButton, texture,0.55f, 0.08f, 0.50f);
        }

        texture = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_player1");
        textButton = stage.getRoot().findActor("but2");
        if (textButton != null) {
            UIOverlays.OverlayImage(textButton, texture,0.55f, 0.08f, 0.50f);
        }

        texture = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_player2");
        textButton = stage.getRoot().findActor("but3");
        if (textButton!=null) {
            UIOverlays.OverlayImage(textButton, texture,0.55f, 0.08f, 0.50f);
        }

        texture = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_online");
        textButton = stage.getRoot().findActor("but4");
        if (textButton!=null) {
            UIOverlays.OverlayImage(textButton, texture, 0.55f, 0.08f, 0.50f);
        }

        texture = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_puzzles");
        textButton = stage.getRoot().findActor("but5");
        if (textButton!=null) {
            UIOverlays.OverlayImage(textButton, texture, 0.55f, 0.08f, 0.50f);

            // pct accumulates the total puzzle count and completed the solved count over packs 1
            // to 5; e.g. five packs of 40 with 30 solved give 200 and 30, both passed to
            // percFormat.
            int pct = 0;
            int completed = 0;
            for (int pack = 1; pack <= 5; pack++) {
                PuzzlesCurrent pc = new PuzzlesCurrent(appGlobal, pack);
                pct += pc.GetPackProgress().puzzles_count;
                completed += pc.GetPackProgress().puzzles_completed;
            }
            UIOverlays.OverlayText(textButton, "[#E2E2E2]( " + appGlobal.LANG_GET("puzzles_label_completed") +" "+ TextUtils.percFormat(pct, completed, 0, true) + " )[]", appGlobal.GetSkin(), "label_tiny", 0.5f, 0.2f, Align.center);
        }
    }

    /**
     * Replaces the model only; a board already on screen must be rebuilt by the caller, as
     * DoMove's restart does with CreateBoard.
     */
    private void CreateAutoGame()
    {
        gameState = new GameState();
        gameState.CreateIAAutoPlay();
    }

    private void GameUpdate() {
        int finished = gameState.gameData.GetFinished();
        // DoMove treats any nonzero result as a finished game, so the next AI move is requested
        // only at 0.
        if (finished == 0) {
            IAMove();
        }
    }

    /**
     * Runs on the render thread through postRunnable. The landing row and the mover are read
     * before the model move so the board draws the piece in the right cell for the right player.
     */
    private void DoMove(int column) {
        final AppGlobal appGlobal = GetAppGlobal();
        int whoPlay = this.gameState.gameData.currentTurn;
        int finished;
        int row = gameState.gameData.boardData.GetColumnHeight(column);

        gameState.gameData.DoMove(column);
        controlBoard.AddPiece(column,row, whoPlay, true);

        finished = gameState.gameData.GetFinished();
        if (finished != 0) {
            // Any nonzero result ends the game; value 3 gets no highlighted line, every other
            // value shows the four in a row.
            if (finished != 3) {
                controlBoard.ShowWin(gameState.gameData, true);  //show 4 in a row
            }
            // After four seconds a new model replaces the old one, the old board table is removed
            // and a new board is built from it, then the loop restarts; CreateAutoGame must come
            // first because CreateBoard reads gameState.
            stage.addAction (Actions.sequence(Actions.delay(4), Actions.run(new Runnable () {
                @Override
                public void run () {
                    CreateAutoGame();
                    layer_controlBoard.remove(); //board
                    CreateBoard();
                    GameUpdate();
                }
            }) ) );

        } else {   //no win, no tie , next turn

            IAMove();
        }
    }

    /**
     * Synchronized with IAMove so the check and interrupt act on the current threadIA.
     */
    private synchronized void IAThreadInterrupt()
    {
        if (threadIA!=null)
            if (threadIA.isAlive()) threadIA.interrupt();
    }


    private synchronized void IAMove() {
        // The previous worker is interrupted before threadIA is replaced, so it returns at its
        // check or sleep instead of posting a second move.
        IAThreadInterrupt();

        threadIA = new Thread(new Runnable(){

            public void run() {

                Random random = GetAppGlobal().GetRandom();
                // The AI searches a copy of the board so the render thread can keep using the live
                // board data meanwhile.
                final int col = IA.GetMove(random, new BoardData(gameState.gameData.boardData), gameState.gameData.currentTurn, gameState.GetIALevel());

                // An interrupt during the search is noticed only here, after GetMove returns.
                if (Thread.currentThread().isInterrupted()) return;

                try {
                    // Waits 500 to 1999 ms, since nextInt(1500) yields 0 to 1499, so demo moves
                    // appear paced.
                    Thread.sleep(random.nextInt(1500)+500);
                }
                catch (Exception ex) {
                    // An interrupt during the sleep lands here and ends the worker without posting
                    // a move.
                    return;
                }

                // DoMove changes the stage and board, so it is handed to the render thread rather
                // than run on the worker.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (Thread.currentThread().isInterrupted()) return;
                        DoMove(col);
                    }
                });

            }
        });
        threadIA.start();

    }

}
