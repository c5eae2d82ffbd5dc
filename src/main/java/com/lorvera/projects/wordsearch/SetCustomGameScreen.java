package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIStyles;

public class SetCustomGameScreen extends AbstractScreen {

    private int OPTIONS_SIZES[] = {4, 6, 9, 16};

    FPSLogger fpsLogger;
    ControlHeader controlHeader = null;
    GameConfig gameConfig;


    Color backColor = Color.LIGHT_GRAY;
    boolean mustPostInitialize = false;

    public SetCustomGameScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_SETCUSTOM, MainGame.SCREEN_MENU);
        Gdx.input.setInputProcessor(stage);
        fpsLogger = new FPSLogger();
        gameConfig = GetAppGlobal().GetGameConfig();
    }

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }


    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        float dt = Gdx.graphics.getDeltaTime();

        stage.act(dt);
        stage.draw();

        if (toast != null) {
            toast.render(Gdx.graphics.getDeltaTime());
        }
        if(mustPostInitialize) {
            mustPostInitialize=false;
            PostInitializeControls();
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        RebuildStage();
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        final Theme theme = GetAppGlobal().GetGameConfig().GetTheme();
        backColor = theme.ui.colorBack;
        NewStage();

        Stack stack = new Stack();

        stack.add(buildBackgroundLayer());
        stack.add(buildUILayer());

        stage.addActor(stack);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);

        mustPostInitialize = true;
    }

    private Rectangle getScreenRect(float x, float x2, float y, float y2) {
        float w = stage.getWidth();
        float h = stage.getHeight();
        float x1a = x * w;
        float y1a = y * h;
        float wa = x2 * w - x1a;
        float ha = y2 * h - y1a;
        return new Rectangle(x1a, y1a, wa, ha);
    }

    private String GetTitle() {
        return GetAppGlobal().LANG_GET("setcustom_title");
    }


    private Table buildBackgroundLayer() {
        // Game background.
        Table layer = new Table();
        float w = stage.getWidth();
        float h = stage.getHeight();

        return layer;
    }

    private String GetSizeLabel() {
        return gameConfig.set_size + " x " + gameConfig.set_size;
    }

    private String GetLevelLabel() {
        return GetAppGlobal().LANG_GET("level" + gameConfig.set_level);
    }

    private Table buildUILayer() {
        AppGlobal appGlobal = GetAppGlobal();
        float w = stage.getWidth();
        float h = stage.getHeight();

        Table table = new Table();

        //Header
        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, table, getScreenRect(0f, 1f, 0.93f, 1f), GetTitle(), false);
        //Lo demas
        Rectangle rect = getScreenRect(0, 1f, 0.005f, 0.925f);


        Skin skin = GetSkin();

        Table scrolltable = new Table(skin);

        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String childName = event.getListenerActor().getName();

                if (childName.equals("size")) {
                    final String[] names = new String[OPTIONS_SIZES.length];
                    int iSelected = -1;
                    for (int i = 0; i < names.length; i++) {
                        names[i] = OPTIONS_SIZES[i] + " x " + OPTIONS_SIZES[i];
                        if (OPTIONS_SIZES[i] == gameConfig.set_size) iSelected = i;
                    }
                    WindowSelectOptions win = new WindowSelectOptions(mainGame.appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {
                        @Override
                        public void HasChanged(int position) {
                            gameConfig.SetSize(OPTIONS_SIZES[position]);
                            RebuildStage();
                        }
                    }, appGlobal.LANG_GET("setcustom_size") , names, iSelected);
                    win.show(GetStage());
                } else if (childName.equals("level")) {
                } else if (childName.equals("continue")) {
                    mainGame.appGlobal.GetPreferences().putString("lastcode", "game_modeCust_").flush();
                    ChangeScreenGameWithAd();
                } else if (childName.equals("play")) {
                    WordSearchParameters parameters = new WordSearchParameters();
                    parameters.mode = 1;
                    parameters.language = 2;
                    parameters.category = 1;
                    parameters.level = 2;
                    parameters.numwords = 20;
                    parameters.sizex = 10;
                    parameters.sizey = 10;
                    parameters.gamecode = "KK1";
                    parameters.title = "Title1";
                    parameters.explanation = "Explanation of WS1";

                    WindowCreatingWordsearch wincreate = new WindowCreatingWordsearch(mainGame, parameters, new WindowCreatingWordsearch.Listener() {
                        @Override
                        public void Finished(WordSearchData wsData) {
                            GameState gameState = GameState.NewGame(wsData, 2);

                            GameScreen.SaveGameStateToPlay(appGlobal, gameState, "game_modeCust_");
                            ChangeScreenGameWithAd();
                        }
                    }).setNoCancellable();
                    wincreate.show(GetStage());
                }
            }
        };



        appGlobal.GetAssets();
        Color color1 = new Color(0xcb7922df);
        Color color3 = new Color(0x202020df);
        TextButton textButton;

        textButton = new TextButton(appGlobal.LANG_GET("setcustom_continue"), skin, "button_normal");
        textButton.setName("continue");
        textButton.addListener(clickListener);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color1, ColorUtils.ColorDarken(color1, 0.6f), color3);
        scrolltable.row();
        scrolltable.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 4f))
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f)
                .padTop(appGlobal.pad / 2f).padBottom(appGlobal.pad / 2f);


        textButton = new TextButton(appGlobal.LANG_GET("setcustom_level") + " : " + GetLevelLabel(), skin, "button_normal");
        textButton.setName("level");
        textButton.addListener(clickListener);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color1, ColorUtils.ColorDarken(color1, 0.6f), color3);
        scrolltable.row();
        scrolltable.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 4f))
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f)
                .padTop(appGlobal.pad / 2f);

        Color color12 = new Color(0xa45a13df);
        Color color32 = new Color(0x202020df);
        textButton = new TextButton(appGlobal.LANG_GET("setcustom_play2"), skin, "button_big");
        textButton.setName("play");
        textButton.addListener(clickListener);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color12, ColorUtils.ColorDarken(color12, 0.6f), color32);
        scrolltable.row();
        scrolltable.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 4f) * 1.25f)
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f)
                .padTop(appGlobal.pad / 2f);


        ScrollPane scrollPane = new ScrollPane(scrolltable, skin, "scrollpane_transparent");
        scrollPane.setSize(rect.width, rect.height);
        scrollPane.setPosition(rect.x, rect.y);
        table.addActor(scrollPane);

        return table;
    }

    private void PostInitializeControls() {
        AppGlobal appGlobal = GetAppGlobal();
    }
}
