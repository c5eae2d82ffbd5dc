/*
 * Builds and runs the main menu: a full-screen stack holding a themed background layer and a layer
 * of absolutely placed buttons (play, levels, daily challenge, reward wheel, stats), footer icons,
 * and an optional in-house promotion widget. Layout comes from the stage size, with separate
 * portrait and landscape branches, and every resize throws away the stage and builds it again.
 * After the first rendered frame of each rebuilt stage, render calls PostInitializeControls once.
 * That call finds buttons by the names given in buildUILayer, adds icon and text overlays, and
 * starts a half-second refresh loop. The loop compares the wheel and daily challenge state with
 * values cached in fields and rebuilds only the overlays whose state changed.
 */
package com.lorvera.projects.wordscreator;

import com.ZaldaNo.Utils.Apps;
import com.ZaldaNo.Utils.InHouseAds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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

public class MenuScreen extends AbstractScreen {
    /**
     * Set by RebuildStage and cleared by render, so the overlays are added exactly once per
     * rebuilt stage, after that stage has been acted and drawn one time.
     */
    boolean mustPostInitialize = false;

    Color backColor = Color.LIGHT_GRAY;

    /**
     * Fill colours for the buttons: col1 play, col2 levels, col3 challenge and col6 stats, each
     * paired with a darkened copy as its second colour. colb is the third colour passed with each
     * of them.
     */
    Color col1 = new Color(-593674523);
    Color col2 = new Color(-881253659);
    Color col3 = new Color(-1537600539);
    Color col4 = new Color(2001350117);

    /**
     * The wheel button uses col5yes when the wheel is available and col5no when it is not, in both
     * buildUILayer and UpdateButWheel.
     */
    Color col5no = new Color(-1600085787);
    Color col5yes = new Color(12206821);
    Color col6 = new Color(1665348069);
    Color colb = new Color(538976485);

    /**
     * The overlay actors are kept so the refresh loop can restyle them in place or remove them
     * before new ones are made.
     */
    private Image but3Image;
    private Label but3SubText;
    private Label but3DayText;
    private Image but5Image;
    private Label but5SubText;
    /**
     * Last wheel availability the overlays were built for; WheelButtonUpdate rebuilds the wheel
     * overlays when the live value differs from it.
     */
    private boolean currentWheelAvailable = false;
    /**
     * Last challenge state the overlays were built for. It starts at -1 until UpdateButCOTD first
     * stores a value from cotd.GetState().
     */
    private int currentCOTD = -1;

    /**
     * Source of the daily challenge state, remaining-time text and day number shown on the
     * challenge button.
     */
    COTD cotd;

    public MenuScreen(MainGame _mainGame) {
        super(_mainGame, MainGame.SCREEN_MENU, 0);
        Gdx.input.setInputProcessor(stage);
        //a veces envía la configuración actual
        if(System.currentTimeMillis()%20 ==0) {
            final GameConfig gameConfig = GetAppGlobal().GetGameConfig();
            _mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+ "_sound" + "|" + (gameConfig.sounds?"1" :"0"));
            _mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+ "_lang" + "|" + gameConfig.GetLang());
            _mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+ "_orientation" + "|" +gameConfig.orientation );
            _mainGame.ExecuteOption(6, GetAppGlobal().GetAppCode()+ "_theme" + "|" +gameConfig.theme );
        }

        cotd = new COTD(mainGame.appGlobal);
    }

    /**
     * The skin belongs to the shared app global, so this screen does not own or dispose it.
     */
    public Skin GetSkin() {return mainGame.appGlobal.GetSkin();}

    @Override
    public void render(float delta) {
        // Clears to backColor with alpha forced to 1. RebuildStage refreshes backColor from the
        // theme, so a theme change shows after the next rebuild.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        float deltaTime = Gdx.graphics.getDeltaTime();

        stage.act(deltaTime);
        stage.draw();

        // The toast is drawn after the stage, so it appears above every menu actor.
        if(toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // This check runs after the first act and draw of a new stage, so the named buttons
        // already exist in the tree when PostInitializeControls searches for them.
        if(mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }

    }

    @Override
    public void resize(int width, int height) {
        // Width and height are not used directly; buildUILayer reads the new size from the stage
        // itself.
        RebuildStage();
    }

    @Override
    public void RebuildStage() {

        // Read before the stage is built so the clear colour and the background image follow the
        // same theme.
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();

        this.NewStage();

        // The Stack fills the stage and draws its children in insertion order, so the background
        // layer is added first and stays under the UI layer.
        Stack raiz = new Stack();

        Table fondo = buildBackgroundLayer();
        Table uiLayer = buildUILayer();

        raiz.setFillParent(true);

        raiz.add(fondo);
        raiz.add(uiLayer);

        stage.addActor(raiz);
        // The input processor is set again because NewStage replaces the stage the constructor
        // registered.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        // Defers overlay creation to render; buildUILayer only creates the plain buttons.
        mustPostInitialize = true;
        this.ShowLog(true);

        // The privacy dialog is considered only when the platform flag is set and LegalUtils
        // reports it is needed, and only after the stage is rebuilt.
        if(mainGame.platformParameters.FIRST_TIME_SHOW_COOKIES_CONSENT) {
            if(LegalUtils.isDialogNeeded(mainGame.appGlobal)) {
                //privacy policy / cookies
                ShowPrivacy(false);
            }
        }
    }


    /**
     * Fractions are of the stage size, in the order left, right, top, bottom, as used by every
     * layout rectangle below.
     */
    private Rectangle getScreenRect(float left, float right, float top, float bottom) {
        return UIScreenUtils.GetScreenRect(stage, left, right, top, bottom);
    }



    private Table buildBackgroundLayer() {
        Table layer = new Table();
        // Align.right is passed to the config so the themed image is anchored on the right of the
        // stage.
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, layer, Align.right);
        return layer;
    }


    private Table buildUILayer() {
        Rectangle rectButtonsR1;
        Rectangle rectButtonsR2;
        Rectangle rectButtonsR3;
        Rectangle rectTitle;
        Rectangle rectFooter;
        Rectangle rectBanner;
        Rectangle rectAd;
        boolean adIsShowed;

        Table layer = new Table();


        Skin skin = GetSkin();
        AppGlobal appGlobal = GetAppGlobal();
        MyAssets assets = appGlobal.GetAssets();

        float widthScreen = stage.getWidth();
        float heightScreen = stage.getHeight();

        float pad = GetAppGlobal().pad;

        String lang = appGlobal.GetGameConfig().GetLangSufix();


        // Ads appear only without the no-ads flag and from the tenth run onward; with a run count
        // of 9 adIsShowed stays false.
        if(appGlobal.GetIsNoAds() || FirstRun.GetRunsCount(appGlobal.GetPreferences()) < 10)
            adIsShowed = false;
        else adIsShowed = true;

        // Portrait branch. The title sits near the top, the button rows and the wheel/stats pair
        // take slots from calcPct, and the footer sits in a fixed band.
        if(widthScreen < heightScreen) {
            // Only indices 0, 2, 4 and 6 are used below, so the weight-1 entries between them act
            // as spacers between the four rows.
            CalcPercentages calcPct = new CalcPercentages("14,1,14,1,14,1,18", 0.27f, 0.7f); //como estan repartidos los elementos de la pantalla (en consecutivo uno tras otro)

            rectTitle = getScreenRect(0, 1,  0.75f, 1.02f);
            rectButtonsR1 = getScreenRect(0.05f, 0.95f,   calcPct.p1(6), calcPct.p2(6));
            rectButtonsR2 = getScreenRect(0.05f, 0.95f,  calcPct.p1(4), calcPct.p2(4));
            rectButtonsR3 = getScreenRect(0.05f, 0.95f,   calcPct.p1(2), calcPct.p2(2));
            // The wheel button and the stats button share slot 0 and split it left and right with
            // a small gap in the middle.
            rectBanner = getScreenRect(0.05f, 0.49f,  calcPct.p1(0), calcPct.p2(0));
            rectAd = getScreenRect(0.51f, 0.95f,  calcPct.p1(0), calcPct.p2(0));
            rectFooter = getScreenRect(0.05f, 0.95f,  0.17f, 0.25f);
            // When no ad widget will be added, all seven rectangles go through RectangleExpand so
            // the layout can use the space the ad would have taken.
            if(!adIsShowed) RectangleUtils.RectangleExpand(stage,0.15f, 1, 0.01f, 1, rectTitle, rectButtonsR1, rectButtonsR2,rectButtonsR3, rectBanner, rectAd, rectFooter);
        }
        else {
            // Landscape branch. The title and footer fill the left part of the screen and every
            // button goes into the right column, from 0.46 to 0.99 of the width.
            CalcPercentages calcPct = new CalcPercentages("14,1,14,1,14,1,18", 0.26f, 0.99f); //como estan repartidos los elementos de la pantalla (en consecutivo uno tras otro)
            rectTitle = getScreenRect(0, 0.45f,  0.35f, 1.00f);
            rectButtonsR1 = getScreenRect(0.46f, 0.99f,  calcPct.p1(6), calcPct.p2(6));
            rectButtonsR2 = getScreenRect(0.46f, 0.99f,  calcPct.p1(4), calcPct.p2(4));
            rectButtonsR3 = getScreenRect(0.46f, 0.99f,  calcPct.p1(2), calcPct.p2(2));
            rectBanner = getScreenRect(0.46f, 0.72f,  calcPct.p1(0), calcPct.p2(0));
            rectAd = getScreenRect(0.73f, 0.99f,  calcPct.p1(0), calcPct.p2(0));
            rectFooter = getScreenRect(0.02f, 0.45f,  0.2f, 0.35f);
            if(!adIsShowed) RectangleUtils.RectangleExpand(stage,0.2f, 1, 0.0f, 1, rectTitle, rectButtonsR1, rectButtonsR2, rectButtonsR3, rectBanner, rectAd, rectFooter);
        }

        //***** Title
        Image imgTitle = new Image(assets.GetUIMenuTextureRegion("title"+lang));
        // Only portrait moves the title down by 15% of its height. This changes rectTitle itself,
        // but the quit icon reads rectTitle only in landscape, so that icon does not see the
        // shift.
        if(widthScreen < heightScreen) {

            rectTitle.y -= rectTitle.height * 0.15f;
            UIUtils.ActorPosition(imgTitle, rectTitle,-0.1f);
        } else
            UIUtils.ActorPosition(imgTitle, rectTitle,0.2f);

        imgTitle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            }});
        String menuTitle = appGlobal.LANG_GET("menu_title"); // title is inside the title image
        float sizeTitle = rectTitle.getWidth();
        layer.addActor(imgTitle);

        TextButton buttonPlay;

        //*** BUT1
        AppGlobal appGlob = GetAppGlobal();

        // The names "but1" to "but6" are the keys PostInitializeControls and the refresh methods
        // use in findActor to attach overlays.
        buttonPlay = new TextButton(appGlobal.LANG_GET("menu_but1"), skin, "button_big");
        UIStyles.ApplyStyle(buttonPlay, 1.25f);
        buttonPlay.setName("but1");
        buttonPlay.setPosition(rectButtonsR1.x, rectButtonsR1.y);
        buttonPlay.setSize(rectButtonsR1.width,rectButtonsR1.height);
        UIStyles.ApplyStyle(buttonPlay, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col1, ColorUtils.ColorDarken(col1, 0.6f), colb);
        buttonPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The current level is loaded before the check and the screen change, so the game
                // screen opens on the loaded level. SCREEN_MENU is passed as the screen to return
                // to.
                appGlob.GetLevelCurrent().Load();

                GameScreen.CheckCurrentGameNoCOTD(appGlob);
                mainGame.ChangeScreen(MainGame.SCREEN_GAME,MainGame.SCREEN_MENU);
            }});

        layer.addActor(buttonPlay);


        //LEVELS
        TextButton buttonLevels = new TextButton(appGlobal.LANG_GET("menu_but2"), skin, "button_big");
        buttonLevels.setName("but2");
        buttonLevels.setPosition(rectButtonsR2.x, rectButtonsR2.y);
        buttonLevels.setSize(rectButtonsR2.width,rectButtonsR2.height);
        UIStyles.ApplyStyle(buttonLevels, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col2, ColorUtils.ColorDarken(col2, 0.7f),  colb);
        buttonLevels.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainGame.ChangeScreen(MainGame.SCREEN_LEVELS1,MainGame.SCREEN_MENU);
            }});

        layer.addActor(buttonLevels);

        //CHALLENGES
        TextButton buttonChallenges = new TextButton(appGlobal.LANG_GET("menu_challenge_cotd"), skin, "button_big");
        UIStyles.ApplyStyle(buttonChallenges, 0.75f);
        buttonChallenges.setName("but3");
        buttonChallenges.setPosition(rectButtonsR3.x, rectButtonsR3.y);
        buttonChallenges.setSize(rectButtonsR3.width,rectButtonsR3.height);
        UIStyles.ApplyStyle(buttonChallenges, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col3, ColorUtils.ColorDarken(col3, 0.8f),  colb);
        buttonChallenges.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The calendar is moved to today before the switch, so the calendar screen opens
                // on the current day rather than the last one viewed.
                GetAppGlobal().GetGameConfig().CalendarSetToday();
                mainGame.ChangeScreen(MainGame.SCREEN_CALENDAR, whatScreen);
            }});


        layer.addActor(buttonChallenges);


        // WHEEL
        boolean available = appGlob.GetWheel().IsAvailable();
        Color colorWheel = available? col5yes: col5no  ;
        Color colorWheelBorder = available? ColorUtils.ColorDarken(col5yes, 0.8f) : col5no;

        TextButton buttonWheel = new TextButton("   " + appGlobal.LANG_GET("menu_but5"), skin, "button_big");
        UIStyles.ApplyStyle(buttonWheel, 0.75f);

        buttonWheel.setName("but5");
        buttonWheel.setPosition(rectBanner.x, rectBanner.y);
        buttonWheel.setSize(rectBanner.width,rectBanner.height);

        UIStyles.ApplyStyle(buttonWheel, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, colorWheel, colorWheelBorder, colorWheelBorder);

        // setDisabled changes the style state but does not block clicks, so the IsAvailable check
        // in the listener is what stops navigation.
        buttonWheel.setDisabled(!available);

        buttonWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(GetAppGlobal().GetWheel().IsAvailable())
                    mainGame.ChangeScreen(MainGame.SCREEN_WHEEL, whatScreen);
            }});


        layer.addActor(buttonWheel);


        //STATS
        TextButton buttonStats = new TextButton("   " + appGlobal.LANG_GET("menu_but6"), skin, "button_big");
        UIStyles.ApplyStyle(buttonStats, 0.75f);
        buttonStats.setName("but6");
        buttonStats.setPosition(rectAd.x, rectAd.y);
        buttonStats.setSize(rectAd.width,rectAd.height);
        UIStyles.ApplyStyle(buttonStats, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, col6, ColorUtils.ColorDarken(col6, 0.8f),  colb);
        buttonStats.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShowStats();
            }});


        layer.addActor(buttonStats);




           // One colour is used for the footer label and all footer icons. The label wraps its
           // text in colour markup built from the colour's hex string and closes it with "[]".
           Color iconColor = GameConfig.COLOR_IMA7_FORE;

        //***** Footer
            Label labelLorveraApps = new Label("[#" + iconColor.toString() + "]Example Studio  \u00a9 2024" + "[]",
                    GetSkin(), "label_tiny");
            labelLorveraApps.setAlignment(Align.left);
            labelLorveraApps.setPosition(rectFooter.x, rectFooter.y + rectFooter.height / 2);
            layer.addActor(labelLorveraApps);

            // Icons are four character widths square. paddingTopIcons puts their bottom at the
            // footer's vertical middle minus half a character height; a footer at y 100 with
            // height 40 and a character height of 20 gives 110.
            float sizeIcons = mainGame.appGlobal.charsizex * 4f;
            float paddingTopIcons = (rectFooter.y + rectFooter.height / 2) - (mainGame.appGlobal.charsizey / 2);

            //Settings
            float posX = (rectFooter.x + rectFooter.getWidth()) - sizeIcons;
            float posY = paddingTopIcons;
            Image imagePosSet = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butsettings2"));
            imagePosSet.setSize(sizeIcons, sizeIcons);
            imagePosSet.setPosition(posX, posY);
            imagePosSet.setColor(iconColor);
            imagePosSet.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ShowSettings();
                }
            });
            layer.addActor(imagePosSet);

            //Help
            posX -= sizeIcons + mainGame.appGlobal.pad / 6;
            Image imageHelp = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("buthelp2"));
            imageHelp.setSize(sizeIcons, sizeIcons);
            imageHelp.setPosition(posX, posY);
            imageHelp.setColor(iconColor);
            imageHelp.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    ShowHelp();
                }
            });
            layer.addActor(imageHelp);

            //Coins
            posX -= sizeIcons + mainGame.appGlobal.pad / 6;
            Image imageCoins = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butplus"));
            imageCoins.setSize(sizeIcons, sizeIcons);
            imageCoins.setPosition(posX, posY);
            imageCoins.setColor(iconColor);
            imageCoins.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The stage is taken from the layer when the click happens, so the coins
                    // action gets the stage the icon is actually on.
                    ButtonCoins(layer.getStage());
                }
            });
            layer.addActor(imageCoins);

            //Quit (not on iOS)
            if (!appGlobal.isIOS) {
                // The quit icon is half the footer icon size and sits pad/2 below the top edge. In
                // landscape it aligns to the title area's right edge, and in portrait to the
                // screen's right edge minus pad/2.
                float sizeIconsQuit = sizeIcons / 2;
                posY = heightScreen - sizeIconsQuit - pad / 2;
                if(widthScreen > heightScreen) {
                    posX = rectTitle.x + rectTitle.width - sizeIconsQuit;
                } else
                    posX = widthScreen - sizeIconsQuit - pad / 2;

                Image imageQuit = new Image(GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butquit"));
                imageQuit.setSize(sizeIconsQuit, sizeIconsQuit);
                imageQuit.setPosition(posX, posY);
                imageQuit.setColor(iconColor);
                layer.addActor(imageQuit);
                imageQuit.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        ScreenPrevious();
                    }
                });
            }

        if(adIsShowed) {

            // The offer can be null, in which case no widget is added. PromotePremium.Check
            // decides whether the widget promotes premium instead of the offered app.
            InHouseAds.AppData appOffer = InHouseAds.GetAppData(Apps.APP.crosswords, appGlobal.GetLangCurrentLocale(), appGlobal.isIOS);
            boolean showPremium = PromotePremium.Check(appOffer,appGlobal.GetPreferences(),  appGlobal.GetLangCurrentLocale(), appGlobal.GetIsNoAds());
            if(appOffer != null) {
                Pixmap pixmapColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmapColor.setColor(Color.WHITE);
                pixmapColor.fill();

                // A 1x1 pixmap filled with one fixed colour becomes a texture that SpriteDrawable
                // stretches across the whole widget as its background.
                Pixmap pixmapColorTrans = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmapColorTrans.setColor( new Color(0x20202090));
                pixmapColorTrans.fill();
                Drawable d = new SpriteDrawable(new Sprite(new Texture(pixmapColorTrans)));

                // The side margin is 4% of the shorter screen side and the widget is centred. At
                // 1080x1920 the margin is 43.2, the width 993.6 and the x position 43.2.
                float paddingText = Math.min(widthScreen, heightScreen)*0.04f;

                float widthTable = widthScreen - paddingText * 2;

                TextureAtlas.AtlasRegion icon = appGlobal.GetAssets().quarzoappsAtlas.findRegion(appOffer.strIcon);
                // Icon order: the offered app's icon, then the premium icon when premium is
                // promoted, then the launcher icon if the chosen region is missing.
                if(showPremium) icon = appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium");
                if(icon == null) icon = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                String title = appOffer.strTitle;
                String text = appOffer.strText;


                float imageAdIconSize = appGlobal.charsizex * 5;

                ButtonImageTextTextWidget2 widgetAd = new ButtonImageTextTextWidget2(skin);
                // Create returns the content height, or 0 when the icon, title or text is null.
                // pad*2 is added to it below for the table padding.
                float heightTable = widgetAd.Create(widthTable, 0, icon, title, text, d, imageAdIconSize);
                widgetAd.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        // Every click is reported with the offer's icon name before acting.
                        // Premium offers open the coins flow, and other offers pass the store
                        // identifier with option 10.
                        appGlobal.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_InHouseAd" + "|" + appOffer.strIcon);
                        if(showPremium) {
                            ButtonCoins(layer.getStage());
                        } else
                            appGlobal.ExecuteOption(10, appOffer.strPackageOrAppleId);
                    }
                });


                heightTable += pad * 2;
                float posXAd = (widthScreen - widthTable)/2;
                float posYAd = pad;
                // If the widget's top would pass the footer's bottom, it is pushed down until its
                // top sits pad above the footer's bottom. With pad 10, height 200 and footer y
                // 150, posYAd becomes -40 and the top ends at 160.
                if (posYAd + heightTable > rectFooter.y)
                    posYAd = pad - (posYAd + heightTable - rectFooter.y - pad);//move down
                widgetAd.setPosition(posXAd, posYAd);
                widgetAd.setSize(widthTable, heightTable);

                layer.addActor(widgetAd);


                // The badge is attached to this widget and layer after the widget has its final
                // position and size.
                LegalUtils.AddAdBadge(appGlobal, stage, layer, widgetAd);


            }
        }
        return layer;
    }

    /**
     * Runs once per rebuilt stage from render. It overlays icons on the buttons found by name,
     * skipping any that are missing, then starts the refresh loop through updateUI.
     */
    private void PostInitializeControls() {
        AppGlobal appGlob = GetAppGlobal();
        MyAssets as = appGlob.GetAssets();

        TextureRegion textureRegion;

        textureRegion = as.GetUIControlsTextureRegion("menu_play");
        TextButton but1 = (TextButton) stage.getRoot().findActor("but1");
        if (but1 != null) UIOverlays.OverlayImage(but1, textureRegion, 0.55f, 0.08f, 0.5f);

        textureRegion = as.GetUIControlsTextureRegion("butbook");
        TextButton but2 = (TextButton) stage.getRoot().findActor("but2");
        if (but2 != null) UIOverlays.OverlayImage(but2, textureRegion, 0.55f, 0.08f, 0.5f);

        // The challenge and wheel overlays are built by their own methods because the refresh loop
        // calls the same methods again when their state changes.
        UpdateButCOTD();

        UpdateButWheel();

        textureRegion = as.uiControlsAtlas.findRegion("trophy3");
        TextButton but6 = (TextButton) stage.getRoot().findActor("but6");
        if (but6 != null) UIOverlays.OverlayImage(but6, textureRegion, 0.55f*1.05f, 0.14f, 0.5f);

        updateUI();

    }


    /**
     * Builds the wheel overlays for the current availability and stores that value in
     * currentWheelAvailable for WheelButtonUpdate to compare against. The subtext starts empty and
     * is filled by the refresh loop.
     */
    private void UpdateButWheel() {
        AppGlobal appGlob = GetAppGlobal();
        MyAssets as = appGlob.GetAssets();

        currentWheelAvailable = GetAppGlobal().GetWheel().IsAvailable();

        TextureRegion textureRegion = as.GetUIControlsTextureRegion(currentWheelAvailable ? "coinswheel":"coinswheelbw");

        TextButton but5 = (TextButton) stage.getRoot().findActor("but5");
        if (but5 != null) {
            // An available wheel uses the coloured image at a larger scale; an unavailable one
            // uses the grey image at a smaller scale and a different offset.
            but5Image = UIOverlays.OverlayImage(but5, textureRegion, 0.55f*(currentWheelAvailable?1.5f:0.84f), currentWheelAvailable?0.16f:0.14f, 0.5f);
            but5SubText = UIOverlays.OverlayText(but5, "", appGlob.GetSkin(), "label_tiny",0.55f, 0.20f, Align.center);

            boolean available = currentWheelAvailable;
            Color colorWheel = available? col5yes: col5no;
            Color colorWheelBorder = available? ColorUtils.ColorDarken(col5yes, 0.8f) : col5no;
            // The button style is applied again here because availability may have changed since
            // buildUILayer styled it.
            UIStyles.ApplyStyle(but5, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, colorWheel, colorWheelBorder, colorWheelBorder);
            but5.setDisabled(!currentWheelAvailable);

            if (currentWheelAvailable) {
                // The origin is set to the image centre so the rotation spins it in place instead
                // of around its corner.
                but5Image.setOrigin(but5Image.getWidth() / 2f, but5Image.getHeight() / 2f);
                // Each cycle turns the image three times by -900 degrees, that is 2.5 turns each,
                // over 10, 9 and then 8 seconds with sine easing. The 9999 repeats keep it
                // spinning for the life of the screen.
                but5Image.addAction(
                        Actions.repeat(9999, Actions.sequence(
                                Actions.rotateBy(-15f * 60f, 10f, Interpolation.sine),
                                Actions.rotateBy(-15f * 60f, 9f, Interpolation.sine),
                                Actions.rotateBy(-15f * 60f, 8f, Interpolation.sine)
                        )));
            }
        }

    }

    /**
     * Called every half second. If availability flipped, the old image and subtext are removed and
     * rebuilt for the new state; otherwise only the subtext is refreshed.
     */
    private void WheelButtonUpdate() {
        boolean available = GetAppGlobal().GetWheel().IsAvailable();
        if(currentWheelAvailable != available) {
            but5Image.remove();
            but5SubText.remove();
            UpdateButWheel();
        } else if (but5SubText != null) {

            if (available) {
                long timeSeconds = System.currentTimeMillis() / 1000;
                // The colour switches between two greens on even and odd seconds, so with a
                // half-second refresh the "play" text blinks once per second.
                String colorHex =
                        timeSeconds % 2 == 0 ? "66FF66" : "CCFFCC";
                but5SubText.setText("[#" + colorHex + "]"
                        + GetAppGlobal().LANG_GET("wheel_play")+"[]");
            } else {
                // While the wheel is unavailable, the subtext shows the time left until it becomes
                // available again, refreshed on each tick.
                but5SubText.setText("[#EEEEEE]"
                        + GetAppGlobal().LANG_GET("wheel_unavailable")+ " "
                        + GetAppGlobal().GetWheel().GetTimeForAvailable()+"[]");
            }
        }
    }


    /**
     * Alternates between two frame names on even and odd seconds, which animates the challenge
     * image when called from the refresh loop.
     */
    private String GetCOTDFrame() {
        long timeSeconds = System.currentTimeMillis() / 1000;
        String frame = timeSeconds % 2 == 0 ? "cotd1" : "cotd2";
        return frame;
    }
    /**
     * Builds the challenge overlays for the current state and caches that state in currentCOTD.
     * States 1 and 2 get green text and the blinking frame, state 3 gets the remaining-time text
     * and a fixed frame, and any other state keeps both strings empty.
     */
    private void UpdateButCOTD() {
        AppGlobal appGlob = GetAppGlobal();
        MyAssets as = appGlob.GetAssets();

        String subText = "";
        String frame = "";
        String dayText = "";
        int estado = cotd.GetState();
        currentCOTD = estado;
        if (estado == 1) {
            subText = "[#66FF66]" + appGlob.LANG_GET("menu_challenge_cotd_1") + "[]";
            frame = GetCOTDFrame();
        } else if (estado == 2) {
            subText = "[#66FF66]" + appGlob.LANG_GET("menu_challenge_cotd_2") + "[]";
            frame = GetCOTDFrame();
        } else if (estado == 3) {
            subText = appGlob.LANG_GET("menu_challenge_cotd_3") + " " + cotd.GetRemaining();
            frame = "cotd3";
        }
        // The day number is placed near the button's left edge, apart from the centred subtext.
        dayText = "" + cotd.GetToday();

        TextureRegion textureRegion = as.GetUIMenuTextureRegion(frame);

        TextButton but3 = (TextButton) stage.getRoot().findActor("but3");
        if (but3 != null) {
            but3Image = UIOverlays.OverlayImage(but3, textureRegion, 0.53f, 0.08f, 0.6f);
            but3SubText = UIOverlays.OverlayText(but3, subText, appGlob.GetSkin(), "label_tiny",0.5f, 0.20f, Align.center);
            but3DayText = UIOverlays.OverlayText(but3, dayText, appGlob.GetSkin(), "label_tiny",0.08f, 0.22f, Align.center);
        }
    }

    /**
     * Each tick restores the button title, then either rebuilds the overlays when the state
     * changed or updates them in place. Outside state 3 the frame is swapped to animate it, and in
     * state 3 the remaining-time text is refreshed.
     */
    private void COTDButtonUpdate() {
        AppGlobal appGlob = GetAppGlobal();
        TextButton but3 = (TextButton) stage.getRoot().findActor("but3");
        String title = appGlob.LANG_GET("menu_challenge_cotd");
        but3.setText(title);

        int estado = cotd.GetState();
        if(currentCOTD != estado) {
            but3Image.remove();
            but3SubText.remove();
            UpdateButCOTD();
        } else {
            if (but3Image != null && currentCOTD != 3) {
                TextureRegion textureRegion = appGlob.GetAssets().GetUIMenuTextureRegion(GetCOTDFrame());
                Drawable newDrawable = new TextureRegionDrawable(textureRegion);
                but3Image.setDrawable(newDrawable);
            }
            if (but3SubText != null && currentCOTD == 3) {
                String subText = appGlob.LANG_GET("menu_challenge_cotd_3") + " " + cotd.GetRemaining();
                but3SubText.setText(subText);
            }

        }
    }
    /**
     * Refreshes both buttons and schedules itself again after 0.5 seconds through a stage action.
     * The loop runs only while that stage is acted in render, and each PostInitializeControls call
     * starts one such loop.
     */
    private void updateUI() {
        WheelButtonUpdate();
        COTDButtonUpdate();


        if(stage != null) {
            stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                public void run() {
                    updateUI();
                }
            })));
        }
    }


    private String GetQuizSubText() {
        String[] texts = new String []{
                "\u00a1Nuevo juego!",
                "Aprende nuevo vocabulario",
                "Aprende sin\u00f3nimos",
                "Aprende definiciones nuevas",
                "Entrena tu mente",
                "Definiciones y sin\u00f3nimos",
                "Practica y mejora tu vocabulario",
                "Miles de preguntas",
                "\u00bfSer\u00e1s capaz de batir tu mejor marca?",
                "Practica para ser un maestro de crucigramas",
                "Aprende nuevas palabras",
                "Miles de definiciones y sin\u00f3nimos",
                "Aprende ortograf\u00eda y gram\u00e1tica",
                "Juega y practica vocabulario",
                "Juega ya y bate tu puntuaci\u00f3n",
                "Entrena para mejorar tu vocabulario",
                "Aprende nuevas definiciones",
                "Aprende sin\u00f3nimos de palabras",
                "Juego para mejorar tus conocimientos",
        };
        Random random = GetAppGlobal().GetRandom();
        return texts[random.nextInt(texts.length)];
    }

    private void QuizPlayGame() {

    }

    /**
     * A touchable table that shows an icon on the left and, on the right, a column with a title
     * above a wrapped text. The ad widget in buildUILayer uses it and takes its height from
     * Create.
     */
    private class ButtonImageTextTextWidget2 extends Table {
        Skin skin;


        public ButtonImageTextTextWidget2(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        public float Create(float widthTable, float y, TextureRegion imageRegion, String title, String text, Drawable d, float iconSize) {
            float res = 0;
            // Returns height 0 and adds nothing when any required content is null. The caller then
            // gives the widget only its padding as height.
            if(imageRegion == null || title == null || text == null) return res;

            if(d != null) this.setBackground(d);

            float pad = GetAppGlobal().pad;
            // Making the whole table touchable lets a listener on the table receive clicks
            // anywhere on it, not only on the labels.
            this.setTouchable(Touchable.enabled);

            //icon
            Image imageIcon = new Image(new TextureRegionDrawable(imageRegion));

            imageIcon.setSize(iconSize, iconSize);
            imageIcon.setScaling(Scaling.fillX);
            imageIcon.setName("image2");

            Table table;

            String strTitle = title;
            String strText = text;

            //title
            table = new Table();
            Label labelTitle = new Label(strTitle, skin, "label_small");
            labelTitle.setColor(Color.WHITE);
            labelTitle.setName("label1");
            labelTitle.setAlignment(Align.left);
            table.add(labelTitle).align(Align.left);
            float hTitle = UIUtils.GetTextHeight(labelTitle, 0);

            table.row();
            Label labelText = new Label(strText, skin, "label_tiny");
            labelText.setColor(Color.WHITE);
            labelText.setName("label2");
            labelText.setWrap(true);
            labelText.setAlignment(Align.left);
            // The wrap width and the height measurement below use the same width, widthTable minus
            // the icon and two pads, so the measured height matches the wrapped layout.
            table.add(labelText).align(Align.left).width(widthTable - iconSize - pad * 2);
            float hText = UIUtils.GetTextHeight(labelText, widthTable - iconSize - pad * 2);


            // The icon is aligned to the top so a tall text column grows downward beside it
            // instead of centring the icon.
            this.add(imageIcon).width(iconSize).height(iconSize).align(Align.top).padLeft(pad * 2);
            this.add(table).width(widthTable - iconSize);

            this.pad(pad / 2);

            // The result is the larger of the two text heights added together and the icon size.
            // With a title of 30, text of 60 and icon of 100 it returns 100.
            res = Math.max(hTitle + hText, iconSize);

            return res;
        }
    }
}
