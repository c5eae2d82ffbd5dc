/*
 * Screen where the player sets up a custom word search: mode, category, board size, density and
 * level, plus buttons to continue a saved game or start a new one. Every layout change, resize,
 * resume or option change discards the stage and builds it again, so each button label shows the
 * current value. Mode, category and density are stored as preferences, while size and level go
 * through GameConfig. GetParameters reads the same sources to build the WordSearchParameters for a
 * new game. One click listener handles all buttons by the actor name set on each, and Play or
 * Continue leaves for the game screen.
 */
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
    /**
     * Set by RebuildStage and cleared by render after the new stage has acted and drawn once, so
     * PostInitializeControls runs once per rebuild.
     */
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

        // Drawn after the stage so the toast appears on top of it.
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
        // The layout uses fractions of the stage size, so it has to be rebuilt whenever the size
        // changes.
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
        // The background colour is taken from the theme on every rebuild, so a theme change shows
        // after the next resize, resume or option change.
        final Theme theme = GetAppGlobal().GetGameConfig().GetTheme();
        backColor = theme.ui.colorBack;
        NewStage();

        Stack stack = new Stack();

        // The background layer goes into the Stack first, so the UI layer is drawn over it.
        stack.add(buildBackgroundLayer());
        stack.add(buildUILayer());

        stage.addActor(stack);

        // Input is pointed at the stage again on each rebuild so taps reach the controls just
        // built.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);

        // Defers PostInitializeControls until the next render, after the stage has been drawn.
        mustPostInitialize = true;
    }

    /**
     * Turns fractions of the stage size into a pixel rectangle; on a 1000x2000 stage, (0, 1, 0.93,
     * 1) gives x=0, y=1860, width 1000, height 140, which is the top strip because y grows upward.
     */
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

    /**
     * The choice lists for ChooseOption; each value is also appended to a text prefix to look up
     * its label.
     */
    private static final int[] MODES = {WordSearchParameters.MODE_WORDS, WordSearchParameters.MODE_PHRASES,
            WordSearchParameters.MODE_QUESTIONS, WordSearchParameters.MODE_NUMBERS};
    private static final int[] CATEGORIES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, WordSearchParameters.CAT_VARIOUS,
            WordSearchParameters.CAT_ALL, WordSearchParameters.CAT_LETTER_STARTS, WordSearchParameters.CAT_LETTER_CONTAINS,
            WordSearchParameters.CAT_WORD_REPEAT};
    private static final int[] DENSITIES = {1, 2, 3, 4, 5};
    private static final int[] LEVELS = {0, 1, 2, 3, 4};

    private String GetSizeLabel(int size) {
        int[] xy = WordSearchParameters.GetSizeXY(size);
        return xy[0] + " x " + xy[1];
    }

    private int Option(String key) {
        return GetOption(GetAppGlobal(), key);
    }

    private static int GetOption(AppGlobal appGlobal, String key) {
        // The default depends on the key: MODE_WORDS for set_mode, CAT_ALL for set_category,
        // SET_LEVEL_DEFAULT for set_level, and DENSITY_NORMAL for any other key, which here means
        // set_density.
        int def = key.equals("set_mode") ? WordSearchParameters.MODE_WORDS : key.equals("set_category") ? WordSearchParameters.CAT_ALL
                : key.equals("set_level") ? GameConfig.SET_LEVEL_DEFAULT : WordSearchParameters.DENSITY_NORMAL;
        return appGlobal.GetPreferences().getInteger(key, def);
    }

    /** Parametros de una partida personalizada con las opciones elegidas */
    public static WordSearchParameters GetParameters(AppGlobal appGlobal) {
        // The size index from GameConfig is turned into board dimensions first, because both
        // sizex/sizey and the word count depend on it.
        GameConfig gameConfig = appGlobal.GetGameConfig();
        int[] xy = WordSearchParameters.GetSizeXY(gameConfig.set_size);
        WordSearchParameters parameters = new WordSearchParameters();
        parameters.mode = GetOption(appGlobal, "set_mode");
        parameters.language = WordSearchParameters.GetLanguage(appGlobal);
        // Category is only honoured in words mode; every other mode always uses CAT_ALL, which
        // matches the UI hiding the category button in those modes.
        parameters.category = parameters.mode == WordSearchParameters.MODE_WORDS ? GetOption(appGlobal, "set_category") : WordSearchParameters.CAT_ALL;
        parameters.level = gameConfig.set_level;
        parameters.sizex = xy[0];
        parameters.sizey = xy[1];
        // The word count is derived from the board size, mode and density rather than stored, so
        // changing any of the three changes it.
        parameters.numwords = WordSearchParameters.GetNumwordsFromDensity(xy[0], xy[1], parameters.mode, GetOption(appGlobal, "set_density"));
        parameters.gamecode = WordSearchParameters.MANUAL_GAMECODE;
        parameters.CheckAllAvailableForLanguage();
        return parameters;
    }

    private void ChooseOption(final String key, String title, final int[] values, String textPrefix) {
        String[] names = new String[values.length];
        // Stays -1 when the stored value is not in the list, so the window opens with nothing
        // selected.
        int selected = -1;
        for (int i = 0; i < values.length; i++) {
            names[i] = GetAppGlobal().LANG_GET(textPrefix + values[i]);
            // Option(key) reads the preferences again on each pass; the value does not change
            // inside the loop.
            if (values[i] == Option(key)) selected = i;
        }
        new WindowSelectOptions(GetAppGlobal(), new WindowSelectOptions.WindowSelectOptionsListener() {
            @Override
            public void HasChanged(int position) {
                // Level goes through GameConfig.SetLevel because the level label and GetParameters
                // read gameConfig.set_level; every other key is written to preferences and flushed
                // at once.
                if (key.equals("set_level")) gameConfig.SetLevel(values[position]);
                else GetAppGlobal().GetPreferences().putInteger(key, values[position]).flush();
                // Rebuilding the stage is what refreshes the button text with the new choice.
                RebuildStage();
            }
        }, title, names, selected).show(GetStage());
    }

    /**
     * Adds one option button on its own row; the name given here is what the click listener uses
     * to decide what the button does.
     */
    private void AddOption(Table table, ClickListener listener, String name, String text, float w, float h) {
        AppGlobal appGlobal = GetAppGlobal();
        Color color = new Color(0x4A90D9DF);
        TextButton textButton = new TextButton(text, GetSkin(), "button_normal");
        textButton.setName(name);
        textButton.addListener(listener);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, color, ColorUtils.ColorDarken(color, 0.6f), new Color(0x202020df));
        table.row();
        // Width is 90% of the stage, halved in landscape; a 1600x900 stage gives round(1600*0.9/2)
        // = 720. Height is three character heights.
        table.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 3f))
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f).padTop(appGlobal.pad / 4f);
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
        // The header takes the top 7% of the screen, and the scroll area below runs from 0.5% to
        // 92.5% of the height.
        controlHeader.Create(appGlobal, table, getScreenRect(0f, 1f, 0.93f, 1f), GetTitle(), false);
        //Lo demas
        Rectangle rect = getScreenRect(0, 1f, 0.005f, 0.925f);


        Skin skin = GetSkin();

        Table scrolltable = new Table(skin);

        // One listener serves every button and chooses the action by the name set on the clicked
        // actor, so a new button needs both a name and a branch here.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String childName = event.getListenerActor().getName();

                if (childName.equals("size")) {
                    // SIZE_20_22 is used as the number of sizes; sizes are 1-based, so list index
                    // i shows size i+1.
                    final String[] names = new String[WordSearchParameters.SIZE_20_22];
                    for (int i = 0; i < names.length; i++) names[i] = GetSizeLabel(i + 1);
                    WindowSelectOptions win = new WindowSelectOptions(mainGame.appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {
                        @Override
                        public void HasChanged(int position) {
                            // Converts the 0-based list position back to the 1-based size; the
                            // window opens on set_size - 1 for the same reason.
                            gameConfig.SetSize(position + 1);
                            RebuildStage();
                        }
                    }, appGlobal.LANG_GET("setcustom_size") , names, gameConfig.set_size - 1);
                    win.show(GetStage());
                } else if (childName.equals("level")) {
                    ChooseOption("set_level", appGlobal.LANG_GET("setcustom_level"), LEVELS, "level");
                } else if (childName.equals("mode")) {
                    ChooseOption("set_mode", appGlobal.LANG_GET("setcustom_mode"), MODES, "mode");
                } else if (childName.equals("category")) {
                    ChooseOption("set_category", appGlobal.LANG_GET("setcustom_category"), CATEGORIES, "category");
                } else if (childName.equals("density")) {
                    ChooseOption("set_density", appGlobal.LANG_GET("setcustom_density"), DENSITIES, "density");
                } else if (childName.equals("continue")) {
                    // Only records which saved game to resume under the custom-game key and then
                    // leaves; no new board is created.
                    mainGame.appGlobal.GetPreferences().putString("lastcode", "game_modeCust_").flush();
                    ChangeScreenGameWithAd();
                } else if (childName.equals("play")) {
                    // Parameters are read from the stored options at click time, so they match
                    // what the buttons show.
                    WordSearchParameters parameters = GetParameters(appGlobal);

                    WindowCreatingWordsearch wincreate = new WindowCreatingWordsearch(mainGame, parameters, new WindowCreatingWordsearch.Listener() {
                        @Override
                        public void Finished(WordSearchData wsData) {
                            // Mode 2 marks the game as a custom game; Stats.SaveFinishGame counts
                            // mode 2 in totalFinished.
                            GameState gameState = GameState.NewGame(wsData, 2);

                            // The new state is saved under the same key that Continue later sets
                            // as lastcode, so a custom game can be resumed.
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

        // Continue is first in the list and uses the accent colours and the taller
        // four-character-high size.
        textButton = new TextButton(appGlobal.LANG_GET("setcustom_continue"), skin, "button_normal");
        textButton.setName("continue");
        textButton.addListener(clickListener);
        UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color1, ColorUtils.ColorDarken(color1, 0.6f), color3);
        scrolltable.row();
        scrolltable.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 4f))
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f)
                .padTop(appGlobal.pad / 2f).padBottom(appGlobal.pad / 2f);


        int mode = Option("set_mode");
        AddOption(scrolltable, clickListener, "mode", appGlobal.LANG_GET("setcustom_mode") + " : " + appGlobal.LANG_GET("mode" + mode), w, h);
        // The category button is left out outside words mode, where GetParameters ignores the
        // category.
        if (mode == WordSearchParameters.MODE_WORDS)
            AddOption(scrolltable, clickListener, "category", appGlobal.LANG_GET("setcustom_category") + " : " + appGlobal.LANG_GET("category" + Option("set_category")), w, h);
        AddOption(scrolltable, clickListener, "size", appGlobal.LANG_GET("setcustom_size") + " : " + GetSizeLabel(gameConfig.set_size), w, h);
        AddOption(scrolltable, clickListener, "density", appGlobal.LANG_GET("setcustom_density") + " : " + appGlobal.LANG_GET("density" + Option("set_density")), w, h);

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
        // The Play button is 1.25 times the height of the other main buttons.
        scrolltable.add(textButton).size((float)Math.round(w * 0.9f/(w > h ? 2 : 1)), (float)Math.round(appGlobal.charsizey * 4f) * 1.25f)
                .padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f)
                .padTop(appGlobal.pad / 2f);


        // The scroll pane is sized and placed by hand inside the rectangle computed above, not
        // laid out by the table's cells.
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
