/*
 * Builds and runs the main menu of a card game on a libGDX scene2d stage. The constructor
 * sometimes reports configuration values through ExecuteOption(6, ...). Each resize calls
 * RebuildStage, which swaps in a new stage holding a Stack of a background table and a UI table.
 * The UI table's buttons, footer icons and optional ad are placed at absolute positions computed
 * for portrait or landscape. RebuildStage then sets mustPostInitialize, and render acts on it
 * after the next draw by calling PostInitializeControls, which finds the buttons by name and
 * overlays icons on them.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.InHouseAds;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.PromotePremium;
import com.lorvera.libs.framework.FirstRun;
import com.lorvera.libs.framework.LegalUtils;
import com.lorvera.libs.utils.ButtonImageTextTextWidget2;
import com.lorvera.libs.utils.CalcPercentages;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.RectangleUtils;
import com.lorvera.libs.utils.UIHover;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.projects.cards.games.Games;

public class MenuScreen extends AbstractScreen {
    /**
     * When true the menu gets an extra button named "but4". Both layouts then reserve one more
     * slot for it, using the longer separation strings and starting the slot index at 10 instead
     * of 8.
     */
    private boolean SHOW_2PL = true;
    /**
     * Read when "but4" or "but5" is clicked and in PostInitializeControls. When false, those
     * buttons show an "online_soon" toast instead of changing screen, and they get an overlaid
     * notice label.
     */
    private boolean IS_ONLINE_AVILABLE = true;

    // Indica si se ha de inicializar la parte grafica de la interfaz de usuario, una vez el stage ya esta listo
    boolean mustPostInitialize = false;

    /**
     * Clear colour used by render. It starts light gray and is replaced from the theme on every
     * RebuildStage.
     */
    Color backColor = Color.LIGHT_GRAY;

    //capas de renderizacion con los tipos de objetos que contienen, orden de menos a mas profundidad
    Table layer_background = null; //fondo (imagen)


    public MenuScreen(MainGame game) {
        super(game, MainGame.SCREEN_MENU, 0);

        // Lets the stage take input at once. RebuildStage sets the processor again for every new
        // stage.
        Gdx.input.setInputProcessor(stage);

        // Whether this fires depends only on the millisecond clock at construction. Each value
        // goes out as "<appcode>_Config10_<key>|<value>" with option 6. Volume is sent as a whole
        // percentage, so 0.756 becomes 76.
        if ((System.currentTimeMillis() % 10)==0) { // aproximadamente una de cada 10 veces se envia la configuracion actual
            GameConfig gc = this.GetAppGlobal().GetGameConfig();
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_sound|" + (gc.sounds ? "1" : "0"));
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_lang|" + gc.GetLangCode());
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_orientation|" + gc.orientation);
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_soundvolume|" + Math.round(gc.sounds_volume * 100));
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_game_ialevel|" + gc.game_ialevel2);
            game.ExecuteOption(6, this.GetAppGlobal().GetAppCode() + "_Config10_theme|" + gc.theme);
        }
    }

    /**
     * Shared skin from the app global object; every button and label built in buildUILayer uses
     * it.
     */
    public Skin GetSkin() { return mainGame.appGlobal.GetSkin(); }

    @Override
    public void render(float delta) {
        // The clear colour comes from the theme through backColor, so a theme change takes effect
        // only after RebuildStage reloads it.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        float dt = Gdx.graphics.getDeltaTime();
        stage.act(dt);
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // Checked after stage.draw, so the controls of a freshly rebuilt stage have been drawn
        // once before overlays are added. The flag is cleared first so the overlays are added only
        // once per rebuild.
        if (mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Every resize throws away the current widgets and rebuilds the whole menu for the new
        // size, so any state kept only in actors is lost.
        RebuildStage();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void pause() {
        super.pause();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void resume() {
        super.resume();
    }

    //------------------------------------------------------------------------------------------

    @Override
    public void RebuildStage() {
        // Reads the theme background before rebuilding so the next render clears with the matching
        // colour.
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();

        NewStage();

        // A Stack draws its children in the order they are added, so the background table sits
        // beneath the UI table. setFillParent makes the stack cover the whole stage.
        Stack st = new Stack();
        st.setFillParent(true);

        st.add(buildBackgroundLayer());
        st.add(buildUILayer());

        stage.addActor(st);

        // The rebuilt stage must become the input processor again; otherwise input would keep
        // going to the old stage.
        Gdx.input.setInputProcessor(stage);

        helper_AddStageBackListener(stage);

        //postinitialize
        mustPostInitialize = true;
        ShowLog(true);
        // The privacy dialog opens only when the platform asks for consent on first run and
        // LegalUtils reports that the dialog is still needed.
        if ((mainGame.platformParameters.FIRST_TIME_SHOW_COOKIES_CONSENT) && LegalUtils.isDialogNeeded(mainGame.appGlobal)) {
            ShowPrivacy(false);
        }
    }

    //------------------------------------------------------------------------------------------

    private Table buildBackgroundLayer () {
        // Kept in layer_background so the field always refers to the current stage's background.
        // The game config fills the table with the theme image.
        layer_background = new Table();
        this.GetAppGlobal().GetGameConfig().SetImageBackground(stage, layer_background);
        return layer_background;
    }

    //----------------------------------------------------------------------------------------------

    Color col1 = new Color(0xCC66CC);
    Color col2 = new Color(0xB366CC);
    Color col3 = new Color(0x9966CC);
    Color col4 = new Color(0x8066CC);
    Color col5 = new Color(0x6666CC);
    Color col6 = new Color(0x4545DD);
    /**
     * Translucent dark colour passed as the third colour to every custom button style. col1 to
     * col5 are the per-button fills, and each is darkened for its second colour.
     */
    Color colb = new Color(0x202020DF);


    /**
     * Builds the foreground table. It computes one rectangle per element from fractions of the
     * stage size, places the title, the game buttons, footer label and icon buttons inside them,
     * and optionally adds an ad widget. The buttons are named "but1" to "but6" so
     * PostInitializeControls can find them later.
     */
    private Table buildUILayer () {
        Skin skin = GetSkin();
        AppGlobal agl = GetAppGlobal();
        MyAssets assets =  agl.GetAssets();

        float stage_width = stage.getWidth();
        float stage_height = stage.getHeight();

        float butCardImageSize = Math.round(Math.round(stage_width * 0.92f) * 0.69f);
        float pad = agl.pad;
        float local_char_size = agl.charsizex;

        Rectangle rectTitle, rectBut1, rectBut2, rectBut3, rectButOnline, rectButStats, rectFooter, rectButOnline2PL;

        Table table;
        table = new Table(); // Creates new table positioned with respect to the Stage
        boolean useAds = false;
        // Ads appear only for users without the no-ads flag who have launched the app at least 10
        // times. The same flag decides whether the layout rectangles are stretched into the space
        // the ad would use.
        if ((!agl.GetIsNoAds()) && (FirstRun.GetRunsCount(agl.GetPreferences())>=10)) {
            useAds = true;
        }

        //cuando es un rectángulo más alto que ancho
        if (stage_width < stage_height) {
            // Portrait layout: the button column runs vertically from button1ExpandUp + 0.12 to 1
            // − baseRelativePosY. With SHOW_2PL that is 0.26 to 0.77, the title takes 0.77 to 1.0,
            // and the footer takes 0.14 to 0.24.
            float baseRelativePosY = SHOW_2PL ? 0.23f : 0.25f;
            float button1ScaleBase=0.15f;
            float button1ExpandUp=0.14f;
            // The footer base sits at 0.14 with the extra button and 0.15 without it.
            if (SHOW_2PL) button1ExpandUp = 0.14f;
            else button1ExpandUp = 0.15f;
            float button1ExpandDown=1f-baseRelativePosY;
            // Alternating button and gap weights. With SHOW_2PL this joins to
            // "15,1,18,1,18,1,18,1,18,1,20", which has 11 entries, against 9 entries without it.
            String separations = SHOW_2PL ? "15" + "," + "1" + "," + "18" + "," + "1" + "," + "18" + "," + "1" + "," + "18" + "," + "1" + "," + "18" + "," + "1" + "," + "20" :
                    "16,3,18,3,18,3,18,3,21";
            CalcPercentages calc1 = new CalcPercentages(separations, button1ExpandUp + 0.12f, button1ExpandDown);
            // Buttons take the even indices, and iter drops by 2 after each one so the gap entries
            // in between are skipped. With 11 entries the slots used are 10, 8, 6, 4, 2 and 0 for
            // six buttons. With 9 entries they are 8 down to 0 for five buttons, with no 2-player
            // slot.
            int iter = SHOW_2PL ? 10 : 8;
            rectTitle = RectangleUtils.GetScreenRect(stage, 0.15f, 0.85f, button1ExpandDown, 1f);
            rectBut1 = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectBut2 = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectBut3 = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            if (SHOW_2PL) {
                rectButOnline2PL = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter));
                iter -= 2;
            }
            else
                rectButOnline2PL = null;
            rectButOnline = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectButStats = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, calc1.p1(iter), calc1.p2(iter));
            rectFooter = RectangleUtils.GetScreenRect(stage, 0.05f, 0.95f, button1ExpandUp, button1ExpandUp+0.10f);
            // Without an ad, RectangleExpand stretches all layout rectangles together with the
            // given fractions, filling space that would otherwise be left for the ad.
            if (!useAds) {
                RectangleUtils.RectangleExpand(stage, button1ScaleBase, 1.00f, 0.01f, 1f, rectTitle, rectBut1, rectBut2, rectBut3,
                        rectButOnline2PL, rectButOnline, rectButStats, rectFooter);
            }
        } else {
            // Landscape layout: the title sits on the left (0.05 to 0.40 across) and the buttons
            // stack on the right (0.44 to 0.99 across, 0.37 to 0.99 up). Slots are picked with the
            // same even-index stepping as in portrait.
            CalcPercentages calc1 = new CalcPercentages(SHOW_2PL ? "31" + "," + "1" + "," + "35" + "," + "1" + "," + "35" + "," + "1" + "," + "35" + "," + "1" + "," + "35" + "," + "1" + "," + "39" :
                                                                    "31,1,35,1,35,1,35,1,39", 0.37f, 0.99f);
            int iter = SHOW_2PL ? 10 : 8;
            rectTitle = RectangleUtils.GetScreenRect(stage, 0.05f, 0.40f, 0.35f, 0.95f);
            rectBut1 = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectBut2 = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectBut3 = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            if (SHOW_2PL) {
                rectButOnline2PL = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter));
                iter -= 2;
            }
            else {
                rectButOnline2PL = null;
            }
            rectButOnline = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter)); iter -= 2;
            rectButStats = RectangleUtils.GetScreenRect(stage, 0.44f, 0.99f, calc1.p1(iter), calc1.p2(iter));
            // The landscape footer lies under the button column, 0.20 to 0.35 of the stage height.
            rectFooter = RectangleUtils.GetScreenRect(stage, 0.46f , 0.99f, 0.20f, 0.35f);
            if (!useAds) {
                RectangleUtils.RectangleExpand(stage, 0.20f, 1.00f, 0.00f, 1f, rectBut1, rectBut2, rectBut3,
                        rectButOnline2PL, rectButOnline, rectButStats, rectFooter);
            }
        }

        //titulo
        String langSuf = agl.GetGameConfig().GetLangCode();
        Image image;
        // Three game IDs use the plain "title" region, and ESCOBA also enlarges its title
        // rectangle by 1.1. Other games look up "title" plus the language code, for example
        // "titlees" for "es", and fall back to "titleen" when that region is missing.
        if ((agl.GetGameID()==Games.CHINCHON) || (agl.GetGameID()==Games.GINRUMMY)) {
            image = new Image(assets.GetUIMenuTextureRegion("title"));
        } else {
            if(agl.GetGameID()==Games.ESCOBA) {
                image = new Image(assets.GetUIMenuTextureRegion("title"));
                rectTitle = RectangleUtils.RectangleScale(rectTitle, 1.1f);
            } else {
                TextureRegion tr = assets.GetUIMenuTextureRegion("title" + langSuf);
                if (tr==null) tr = assets.GetUIMenuTextureRegion("titleen");
                image = new Image(tr);
            }
        }
        UIUtils.ActorPosition(image, rectTitle, 0.05f);
        table.addActor(image);


        // Botones
        TextButton buttonPlay = new TextButton(agl.LANG_GET("menu_but1"), skin, "button_big");
        buttonPlay.getLabel().setFontScale(1.5f);
        // The name is the only link PostInitializeControls has to this button, so renaming it
        // drops the button's overlay icon.
        buttonPlay.setName("but1");
        buttonPlay.setPosition(rectBut1.x, rectBut1.y);
        buttonPlay.setSize(rectBut1.width, rectBut1.height);
        UIStyles.ApplyStyle(buttonPlay, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
            col1, ColorUtils.ColorDarken(col1, 0.6f), colb);

        buttonPlay.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Until the "played_tutorial" preference is true, Play starts the tutorial. A
                // missing preference counts as false.
                if (!agl.GetPreferences().getBoolean("played_tutorial", false))
                    StartTutorial();
                else
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
            }
        });
        table.addActor(buttonPlay);

        TextButton buttonPlay1Player = new TextButton(agl.LANG_GET("menu_but2"), skin, "button_big");
        buttonPlay1Player.setName("but2");
        buttonPlay1Player.setPosition(rectBut2.x, rectBut2.y);
        buttonPlay1Player.setSize(rectBut2.width, rectBut2.height);
        UIStyles.ApplyStyle(buttonPlay1Player, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                col2, ColorUtils.ColorDarken(col2, 0.7f), colb);
        buttonPlay1Player.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Resumes the setup screen when a saved single-player game exists, and otherwise
                // opens the new-game variant.
                boolean GameStarted = GameScreen.Exists1PlayerGame(agl);
                mainGame.ChangeScreen(GameStarted ? MainGame.SCREEN_SET1PLAYER : MainGame.SCREEN_SET1PLAYER_NEW, whatScreen);
            }
        });
        table.addActor(buttonPlay1Player);

        TextButton buttonAdventure = new TextButton(agl.LANG_GET("menu_but3"), skin, "button_big");
        buttonAdventure.setName("but3");
        buttonAdventure.setPosition(rectBut3.x, rectBut3.y);
        buttonAdventure.setSize(rectBut3.width, rectBut3.height);
        UIStyles.ApplyStyle(buttonAdventure, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                col2, ColorUtils.ColorDarken(col2, 0.7f), colb);
        buttonAdventure.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                mainGame.ChangeScreen(MainGame.SCREEN_ADVENTURE, whatScreen);
            }
        } );
        table.addActor(buttonAdventure);


        TextButton buttonPlay2Player = null;
        // This is the only case in which rectButOnline2PL was given a rectangle, so its fields are
        // read only here.
        if (SHOW_2PL) {
            buttonPlay2Player = new TextButton(agl.LANG_GET("menu_but4"), skin, "button_big");
            buttonPlay2Player.setName("but4");
            buttonPlay2Player.setPosition(rectButOnline2PL.x, rectButOnline2PL.y);
            buttonPlay2Player.setSize(rectButOnline2PL.width, rectButOnline2PL.height);
            UIStyles.ApplyStyle(buttonPlay2Player, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                    col3, ColorUtils.ColorDarken(col3, 0.8f), colb);
            buttonPlay2Player.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // The flag is read at click time, not when the button is built.
                    if (IS_ONLINE_AVILABLE) {
                        mainGame.ChangeScreen(MainGame.SCREEN_ONLINE_CUS, whatScreen);
                    }
                    else
                        ShowToast(agl.LANG_GET("online_soon"));
                }
            });
            table.addActor(buttonPlay2Player);
        }

        TextButton buttonPlayOnline = new TextButton(agl.LANG_GET("menu_but5"), skin, "button_big");
        buttonPlayOnline.setName("but5");
        buttonPlayOnline.setPosition(rectButOnline.x, rectButOnline.y);
        buttonPlayOnline.setSize(rectButOnline.width, rectButOnline.height);
        UIStyles.ApplyStyle(buttonPlayOnline, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                col4, ColorUtils.ColorDarken(col4, 0.8f), colb);
        buttonPlayOnline.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (IS_ONLINE_AVILABLE) {
                    mainGame.ChangeScreen(MainGame.SCREEN_ONLINE, whatScreen);
                }
                else
                    ShowToast(agl.LANG_GET("online_soon"));
            }
        });
        table.addActor(buttonPlayOnline);

        TextButton buttonStats = new TextButton(agl.LANG_GET("menu_but6"), skin, "button_big");
        UIStyles.ApplyStyle(buttonStats, 0.9f);
        buttonStats.setName("but6");
        buttonStats.setPosition(rectButStats.x, rectButStats.y);
        buttonStats.setSize(rectButStats.width, rectButStats.height);
        UIStyles.ApplyStyle(buttonStats, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                col5, ColorUtils.ColorDarken(col5, 0.8f), colb);
        buttonStats.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ShowStats();
            }
        });
        table.addActor(buttonStats);

        // The theme foreground colour tints the footer text and all the icon buttons.
        // Color.toString gives the eight-digit hex that the colour markup tag expects.
        Color back2col = new Color(agl.GetGameConfig().GetColorThemeFore());
        Label footer_label = new Label("[#" + back2col.toString() + "]Northwind Studio  © 2024[]", skin, "label_tiny");
        footer_label.setFontScale(0.75f);
        footer_label.setAlignment(Align.left);
        // Anchors the label at the vertical middle of the footer rectangle.
        footer_label.setPosition(rectFooter.x, rectFooter.y + rectFooter.height/2f);
        table.addActor(footer_label);

        //botón settings
        float iconSize = mainGame.appGlobal.charsizex * 4.0f;
        // Centres on the footer midline by half a character height, not half the icon size.
        float image_y = rectFooter.y + rectFooter.height/2f - mainGame.appGlobal.charsizey/2f;
        float image_x = rectFooter.x + rectFooter.getWidth() - iconSize;
        UIHover.Image image2 = new UIHover.Image(GetAppGlobal(), GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("butsettings2"));
        image2.setSize(iconSize, iconSize);
        image2.setPosition(image_x, image_y);
        image2.setColor(back2col);
        image2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ShowSettings();
            }
        });
        table.addActor(image2);

        //botón help
        image_x -= (iconSize + agl.pad / 6f);
        image2 = new UIHover.Image(GetAppGlobal(), "buthelp2");
        image2.setSize(iconSize, iconSize);
        image2.setPosition(image_x, image_y);
        image2.setColor(back2col);
        image2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ShowHelp();
            }
        });
        table.addActor(image2);

        //botón theme
        image_x -= (iconSize + agl.pad / 6f);
        image2 = new UIHover.Image(GetAppGlobal(), "buttheme");
        image2.setSize(iconSize, iconSize);
        image2.setPosition(image_x, image_y);
        image2.setColor(back2col);
        image2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ThemeChange();
            }
        });
        table.addActor(image2);

        //Botón quit
        float local_pad = agl.pad;
        // The quit icon is left out on iOS.
        boolean showQuit = !agl.isIOS;
        if (showQuit) {
            float quit_butw = iconSize / 2f;
            float quit_buth = iconSize / 2f;
            // Placed half a pad below the top edge. In landscape it lines up with the title's
            // right edge, and in portrait with the stage's right edge.
            float quit_y = stage_height - quit_buth - local_pad / 2f;
            float quit_x;
            if (stage_width > stage_height)
                quit_x = rectTitle.x + rectTitle.width - quit_butw;
            else
                quit_x = stage_width - quit_butw - local_pad / 2f;

            image2 = new UIHover.Image(GetAppGlobal(), "butquit");
            image2.setSize(quit_butw,quit_buth);
            image2.setPosition(quit_x, quit_y);
            image2.setColor(back2col);
            table.addActor(image2);
            image2.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    ScreenPrevious();
                }
            });
        }

        if (useAds) {
            //InHouseAds
            InHouseAds.AppData adcurrent = InHouseAds.GetAppData(mainGame.GetInHouseAdsAppId(), agl.GetLangCurrentLocale(), agl.isIOS);
            boolean adPremium = false;
            // When premium is available and PromotePremium.Check agrees, the ad promotes premium
            // instead of the listed app.
            if (agl.isPremiumAvailable) {
                if (PromotePremium.Check(adcurrent, agl.GetPreferences(), agl.GetLangCurrentLocale(), agl.GetIsNoAds()))
                    adPremium = true;
            }

            if (adcurrent!=null) {
                Pixmap pixbackground = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixbackground.setColor(Color.WHITE);
                pixbackground.fill();
                // A 1x1 translucent dark pixmap that is stretched as the ad's background drawable.
                Pixmap pixbackground2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixbackground2.setColor(new Color(0x20202090));
                pixbackground2.fill();
                Drawable drbackground = new SpriteDrawable(new Sprite(new Texture(pixbackground2)));
                // Full width minus a margin of 4% of the shorter side on each side; for example,
                // 1080x1920 gives 1080 − 2 × 43.2 = 993.6.
                float adWidth = stage_width - Math.min(stage_width, stage_height) * 0.04f * 2f;
                // Icon choice: the app icon from the ads atlas, replaced by the premium icon when
                // promoting premium, and falling back to the launcher icon when the region is
                // missing.
                TextureRegion trIcon = assets.quarzoappsAtlas.findRegion(adcurrent.strIcon);
                if (adPremium)
                    trIcon = assets.uiControlsAtlas.findRegion("icon_premium");
                if (trIcon==null)
                    trIcon = assets.uiControlsAtlas.findRegion("ic_launcher");
                String adTitle = adcurrent.strTitle;
                String adFootLabel = adcurrent.strText;
                float adIconSize = local_char_size*5f;

                ButtonImageTextTextWidget2 adtble3 =new ButtonImageTextTextWidget2(skin);

                // Create lays out the widget for the given width and returns its height. Padding
                // is then added above and below.
                float adButHeight = (float)adtble3.Create( GetAppGlobal(), adWidth, 0f, trIcon, adTitle, adFootLabel, drbackground, adIconSize);
                // Copied into a final local so the anonymous listener can capture it.
                boolean finPremium = adPremium;
                adtble3.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        // Each click is first reported with option 6. It then opens either the
                        // premium dialog or, through option 10, the advertised app's package or
                        // store id.
                        agl.ExecuteOption(6, GetAppGlobal().GetAppCode() + "_InHouseAd|" + adcurrent.strIcon);
                        if (finPremium)
                            ShowPremium();
                        else
                            agl.ExecuteOption(10, adcurrent.strPackageOrAppleId);
                    }
                });

                adButHeight += pad*2f;
                float adY = pad;
                // If the ad would reach past the footer's bottom, it is shifted down so its top
                // lands at rectFooter.y + pad. For example, pad 10, height 200 and footer y 150
                // give adY = 10 − (210 − 150 − 10) = −40, which is below the stage edge.
                if ((adY + adButHeight) > rectFooter.y) {
                    adY = pad - ((adY + adButHeight) - rectFooter.y - pad);
                }

                // Centres the ad horizontally in the stage.
                adtble3.setPosition( (stage_width-adWidth)/2f, adY);
                adtble3.setSize(adWidth,  adButHeight);
                table.addActor(adtble3);

                LegalUtils.AddAdBadge( agl, stage, table, adtble3);

            }
        }


        return table;
    }

    /**
     * Adds the icon overlays, and the "online_soon0" notices when online play is off, onto the
     * buttons built in buildUILayer. It finds each button by name and skips any that is missing.
     * It runs from render once per rebuild, after the new stage has been drawn.
     */
    private void PostInitializeControls() {
        AppGlobal gl = GetAppGlobal();


        TextureRegion tr =gl.GetAssets().GetUIControlsTextureRegion("menu_play");

        TextButton btnPlay = stage.getRoot().findActor("but1");
        if (btnPlay!=null) {
            UIOverlays.OverlayImage(btnPlay, tr, 0.55f, 0.08f, 0.5f);
        }

        tr =gl.GetAssets().GetUIControlsTextureRegion("menu_player1");

        TextButton btnPlayPlayer1 = stage.getRoot().findActor("but2");
        if (btnPlayPlayer1!=null) {
            UIOverlays.OverlayImage(btnPlayPlayer1, tr, 0.55f, 0.08f, 0.5f);
        }

        tr =gl.GetAssets().GetUIControlsTextureRegion("menu_adventure");

        TextButton btnPlayAdventure = stage.getRoot().findActor("but3");
        if (btnPlayAdventure!=null) {
            UIOverlays.OverlayImage(btnPlayAdventure, tr, 0.55f, 0.08f, 0.5f);
        }

        tr = gl.GetAssets().GetUIControlsTextureRegion("menu_player2");
        // findActor returns null when SHOW_2PL is false, because no "but4" was created, so the
        // null check skips it.
        TextButton btnPlayPlayer2 = stage.getRoot().findActor("but4");
        if (btnPlayPlayer2!=null) {
            UIOverlays.OverlayImage(btnPlayPlayer2, tr, 0.55f, 0.08f, 0.50f);
            if (!IS_ONLINE_AVILABLE) {
                // The orange notice is drawn at font scale 0.7 on this button and 0.5 on the
                // online button.
                Label lb = UIOverlays.OverlayText(btnPlayPlayer2, "[#FCAF3E]" + gl.LANG_GET("online_soon0") + "[]", gl.GetSkin(), "label_outline", 0.8f, 0.50f, Align.center);
                lb.setFontScale(0.7f);
            }
        }


        tr =gl.GetAssets().GetUIControlsTextureRegion("menu_online");

        TextButton btnOnline = stage.getRoot().findActor("but5");
        if (btnOnline!=null) {
            UIOverlays.OverlayImage(btnOnline, tr, 0.55f, 0.08f, 0.5f);
            if (!IS_ONLINE_AVILABLE) {
                Label lb = UIOverlays.OverlayText(btnOnline, "[#FCAF3E]" + gl.LANG_GET("online_soon0") + "[]", gl.GetSkin(), "label_outline", 0.8f, 0.50f, Align.center);
                lb.setFontScale(0.5f);
            }
        }

        tr =gl.GetAssets().GetUIControlsTextureRegion("menu_stats");

        TextButton btnStats = stage.getRoot().findActor("but6");
        if (btnStats!=null) {
            // The stats icon uses 0.6875 for the first overlay parameter, where the other buttons
            // use 0.55.
            UIOverlays.OverlayImage(btnStats, tr, 0.6875f, 0.08f, 0.5f);
        }

    }
}
