/*
 * Runs the word search play screen: it keeps one GameState, restores it from preferences through
 * the code stored under "lastcode", and generates a new puzzle when nothing usable is stored. The
 * stage is rebuilt from scratch on resize, resume, settings close and new games. Each rebuild lays
 * out screen fractions for portrait or landscape and stacks background, game, input, header and
 * particle layers. ControlWordSearch reports selections through a listener, which this screen
 * forwards to ControlWords, to finish handling and to particle effects. Pause saves the state
 * under its game code, and finishing records stats and progress.
 */
package com.lorvera.projects.wordsearch;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.ZaldaNo.Utils.MathUtils;
import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.Log;
import com.lorvera.libs.utils.ParticleEffectActorQz;
import com.lorvera.libs.utils.WindowQuestion;

public class GameScreen extends AbstractScreen {
    /**
     * Template effect, reloaded on every rebuild; each swipe particle is a copy of it, and its
     * emitter tint is changed in place by ParticlesAddToTile.
     */
    ParticleEffect particleEffect1;
    /**
     * Disposed and reloaded together with the template on each rebuild.
     */
    private TextureAtlas particleAtlas = null;

    Table ui_layer = null;
    Table particles_layer = null;
    Table input_layer = null;

    /**
     * Controls created in RebuildStage receive this instance, so after it is replaced a rebuild is
     * needed for them to show the new game.
     */
    GameState gameState = null;

    /**
     * True when the stage is narrower than it is tall; recomputed on each rebuild.
     */
    boolean vertical = true;

    ControlHeader controlHeader = null;
    ControlButtonsTop controlButtonsTop = null;
    ControlWords controlWords = null;
    ControlWordSearch controlWordSearch = null;
    DEBUGControlButtons DEBUGcontrolButtons = null;

    /**
     * Overwritten from the current theme at the start of every rebuild.
     */
    Color backColor = Color.LIGHT_GRAY;

    private Actor lastLetter = null;
    private long lastTime = 0L;

    FPSLogger fpsLogger;

    /**
     * Only loads or creates the game here; stage content is built later by RebuildStage from
     * resize and resume.
     */
    public GameScreen(MainGame game, int appState) {
        super(game, MainGame.SCREEN_GAME, appState);
        Gdx.input.setInputProcessor(stage);

        fpsLogger = new FPSLogger();

        gameState = new GameState();

        LoadLastGameAndCheck();
    }

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }

    @Override
    public void render(float delta) {
		ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        float dt = Gdx.graphics.getDeltaTime();

        // Texts are refreshed before act and draw, so the time and state label shown match this
        // frame.
        uiUpdate();
        stage.act(dt);
        stage.draw();

        // Drawn after the stage, so the toast appears above every layer.
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // All layout rectangles come from the stage size, so any size change needs a full rebuild.
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();

        String gameCode = gameState.GetGameCode();

        // The code is written as "lastcode" even when SaveGame skips an empty state, so the next
        // load looks for this key.
        mainGame.appGlobal.GetPreferences().putString("lastcode", gameCode).flush();
        SaveGame(gameCode);
    }

    @Override
    public void resume() {
        super.resume();

        // Reads the stored game into the current state before the layers are rebuilt around it.
        LoadLastGameAndCheck();

        RebuildStage();
    }

    @Override
    public void RebuildStage() {

        // Controls are re-created below, so they always start from the fresh theme color and
        // current gameState.
        backColor = GetAppGlobal().GetGameConfig().GetTheme().ui.colorBack;

        NewStage();

        // Particle resources are reloaded here because swipe particles copy this template.
        ParticlesRebuildStage();

        float grid_xzone1 = 0.0f;
        float grid_xzone2 = 1.0f;

        float grid_yzone1 = 0.0f;
        float grid_yzone2 = 1.0f;

        float OriginalWidth = stage.getWidth();
        float OriginalHeight = stage.getHeight();

        // Height divided by width, for example 1080/1920 = 0.5625 for a wide landscape screen.
        float ratio = MathUtils.Divide(OriginalHeight, OriginalWidth);

        vertical = false;
        if (OriginalWidth < OriginalHeight) {
            vertical = true;
        }

        Rectangle rect_words_xy;
        Rectangle rect_wordsearch_xy;
        Rectangle rect_buttons_xy;


        // Portrait: grid spans the full width from 5% to 65% of the height, and the word list sits
        // from 70% to 92%. No button rectangle is set, so buildInputLayer falls back to the bottom
        // 5% strip.
        if (vertical) {

            grid_yzone1 = 0.05f;
            grid_yzone2 = 0.65f;

            grid_xzone1 = 0.0f;
            grid_xzone2 = 1.0f;

            rect_words_xy = getScreenRect(0.0f, 1.0f, 0.70f, 0.92f);
            rect_wordsearch_xy = getScreenRect(grid_xzone1, grid_xzone2, grid_yzone1, grid_yzone2);
            rect_buttons_xy = null;

        } else { //horizontal

            grid_yzone1 = 0.01f;
            grid_yzone2 = 0.93f;

            // Grid width fraction by aspect ratio. From 0.90 up it is 0.70. From 0.55 to 0.90 it
            // is mapped by Proportion onto 0.55–0.70. Up to 0.40 it is mapped from 0.25–0.40 onto
            // 0.25–0.55. Between 0.40 and 0.55 it is a flat 0.55, for example 800x360 gives ratio
            // 0.45 and grid_w 0.55.
            float grid_w = 0.70f;
            if (ratio>=0.9f) {
                grid_w = 0.70f;
            } else if (ratio >= 0.55f) {
                grid_w = MathUtils.Proportion(ratio, 0.55f, 0.90f, 0.55f, 0.70f);
            } else if (ratio <= 0.40f) {
                grid_w = MathUtils.Proportion(ratio, 0.25f, 0.40f, 0.25f, 0.55f);
            } else {
                grid_w = 0.55f;
            }

            // Buttons take the column right of the grid, between 87% and 93% of the height.
            rect_buttons_xy = getScreenRect(grid_w, 1.0f, 0.87f, 0.93f);

            // Grid runs from the left edge to grid_w, minus a 0.5% gap before the right column.
            rect_wordsearch_xy = getScreenRect(0, grid_w - 0.005f, grid_yzone1, grid_yzone2);

            //adjust rect_buttons
            if (rect_wordsearch_xy.height > rect_wordsearch_xy.width) {
                // When the grid area is taller than wide, the buttons' top is placed 99% of half
                // the width above the area's center. For y=10, height 800, width 500 and button
                // height 40: 410 + 247.5 - 40 = 617.5.
                rect_buttons_xy.y = (rect_wordsearch_xy.y + rect_wordsearch_xy.height / 2) + 0.99f*(rect_wordsearch_xy.width / 2) - rect_buttons_xy.height;
            }

            // The word list fills the right column from the grid's bottom edge up to the buttons'
            // bottom edge.
            rect_words_xy = new Rectangle(rect_buttons_xy.x, rect_wordsearch_xy.y,
                    rect_buttons_xy.width, rect_buttons_xy.y - rect_wordsearch_xy.y);
        }

        // Later children of the Stack are drawn on top, so particles appear over everything, the
        // header over the inputs, and so on.
        Stack rootStack = new Stack();

        rootStack.add(buildBackgroundLayer());
        rootStack.add(buildGameLayer(rect_words_xy, rect_wordsearch_xy));
        rootStack.add(buildInputLayer(rect_buttons_xy));
        rootStack.add(buildUILayer());
        rootStack.add(buildParticlesLayer());
        stage.addActor(rootStack);

        // Set again because the rebuilt stage must receive input; the back listener is then
        // attached to it.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);

        // Help is shown on every rebuild for as long as this preference is false.
        boolean shown_help = GetAppGlobal().GetPreferences().getBoolean("shown_help", false);
        // si nunca se ha mostrado Help, mostrarlo
        if (!shown_help) {
            ShowHelp();
        }

    }

    /**
     * Defers the rebuild by 0.1 s through a stage action, rather than rebuilding inside the click
     * or dialog handler that asked for it.
     */
    private void RebuildStageDelayed() {
        stage.addAction(Actions.sequence(Actions.delay(0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RebuildStage();
                    }
                })));
    }

    /**
     * Turns stage fractions into pixels, measured from the bottom-left. On a 1000x2000 stage, (0,
     * 1, 0.05, 0.65) gives x=0, y=100, w=1000, h=1200.
     */
    private Rectangle getScreenRect(float xzone1, float xzone2, float yzone1, float yzone2) {
        // 1 = bottom left, 2 = top right coord. 0,0->1,1 all the screen
        float wRef = stage.getWidth();
        float hRef = stage.getHeight();

        float x = xzone1 * wRef;
        float y = yzone1 * hRef;
        float w = xzone2 * wRef - x;
        float h = yzone2 * hRef - y;
        return new Rectangle(x, y, w, h);
    }

    //
    //One Layer for background.
    //Reserved for extra background not used now.
    //
    private Table buildBackgroundLayer() {
        Table layer = new Table();
        return layer;
    }

    //
    //One Layer for Game.
    //
    private Stack buildGameLayer(Rectangle rect_words_xy, Rectangle rect_wordsearch_xy) {
        // backLayer, holding the word list, is added first, so the grid in gameLayer is drawn and
        // hit-tested above it.
        Stack gameStack = new Stack();

        Table backLayer = new Table();
        Table gameLayer = new Table();

        gameStack.add(backLayer);
        gameStack.add(gameLayer);

        //Words
        {
            controlWordSearch = new ControlWordSearch();
            // The listener bridges grid events to this screen. The ControlWords calls read the
            // controlWords field when they fire, and that field is assigned only after Create
            // returns.
            controlWordSearch.Create(this.GetAppGlobal(), stage, gameLayer, rect_wordsearch_xy, gameState,
                new ControlWordSearch.ControlWordSearchListener() {
                    @Override
                    public int WordSelected(int xBeg, int yBeg, int xEnd, int yEnd, String word) {
                        return GameScreen.this.WordSelected(word);
                    }

                    @Override
                    public void WordFoundFinished(int xBeg, int yBeg, int xEnd, int yEnd, String word) {
                        GameScreen.this.WordFoundFinished(xBeg, yBeg, xEnd, yEnd, word);
                    }

                    @Override
                    public void LetterSwipe(Actor a, Color cellColor) {
                        ParticlesAddToTile(a, 0.00f, cellColor);
                    }

                    @Override
                    public boolean ControlWordsIsPointerInside(float x, float y) {
                        return GameScreen.this.controlWords.IsPointerInside(x, y);
                    }

                    @Override
                    public void ControlWordsShow() {
                        GameScreen.this.controlWords.WordsShow();
                    }

                    @Override
                    public void ControlWordsHide() {
                        GameScreen.this.controlWords.WordsHide();
                    }

                });
            {
                // ControlWords is sized against the grid's final rectangle, so the grid control
                // must be created first.
                Rectangle rWordSearch = controlWordSearch.GetGridRectangle();
                controlWords = new ControlWords();
                controlWords.Create(this.GetAppGlobal(), stage, backLayer, rect_words_xy, rWordSearch, gameState);
            }

        }
        return gameStack;
    }

    //
    //One Layer for Input
    //
    private Table buildInputLayer(Rectangle rect_buttons_xy) {
        Table inputLayer = new Table();
        this.input_layer = inputLayer;

        // The portrait layout passes null, so buttons go in the bottom 5% of the screen.
        if (rect_buttons_xy == null) rect_buttons_xy = getScreenRect(0.0f, 1.0f, 0.0f, 0.05f);
        controlButtonsTop = new ControlButtonsTop();
        // The flag tells the button bar whether the game is in mode 3, the mode that GetTitle
        // labels as the calendar challenge.
        controlButtonsTop.Create(GetAppGlobal(), inputLayer, rect_buttons_xy, gameState.gameMode == 3, new ControlButtonsTop.ControlButtonsListener() {
            @Override
            public int ButtonPressed(int button, String option) {
                // Dispatches on the button id; unlisted ids do nothing, and the result is always
                // 0.
                if (button == ControlButtonsTop.BUT_ROTATE) controlWordSearch.Rotate();
                else if (button == ControlButtonsTop.BUT_THEME) ThemeChange();
                else if (button == ControlButtonsTop.BUT_FONT) FontStyleChange();
                else if (button == ControlButtonsTop.BUT_SETTINGS) GameShowSettings();
                else if (button == ControlButtonsTop.BUT_RESTART) GameRestart();
                else if (button == ControlButtonsTop.BUT_NEW) GameNew2(GetAppGlobal().GetGameConfig().set_level);
                else if (button == ControlButtonsTop.BUT_CLOSECOTD) GameCloseCOTD();
                return 0;
            }
        });

        return inputLayer;
    }

    //
    //One Layer for User interface (info, buttons)
    //
    private void uiUpdate() {
        // Runs every frame. State 30 shows the finished label, 20 the paused label, and any other
        // state an empty text.
        String textTop = "";

        if (gameState.state == 30) textTop = GetAppGlobal().LANG_GET("state_finished");
        else if (gameState.state == 20) textTop = GetAppGlobal().LANG_GET("state_paused");

        boolean showTime = GetAppGlobal().GetGameConfig().showTime;

        if (controlButtonsTop != null) {
            controlButtonsTop.UpdateText(30, textTop);
            // Slot 31 is updated only when the time display is enabled in the config.
            if (showTime) controlButtonsTop.UpdateText(31, gameState.GetTimeStr());
        }
    }

    private String GetTitle() {
        String title = "";
        // Mode 3 titles append the challenge date as day and month; every other mode uses the
        // generic level label.
        if (gameState.gameMode == 3) {
            title = GetAppGlobal().LANG_GET("calendar_challenge") + " " + DateTimeUtils.dateFormatDM(gameState.cotd_date);
        } else {
            title = GetAppGlobal().LANG_GET("level");
        }
        return title;
    }

    private Table buildUILayer() {
        Table layer = new Table();
        controlHeader = new ControlHeader(this);
        // Header occupies the top 7% of the screen, from 0.93 to 1.0 of the height.
        controlHeader.Create(this.GetAppGlobal(), layer, getScreenRect(0.0f, 1.0f, 0.93f, 1.0f), GetTitle(), true);

        ui_layer = layer;
        return layer;
    }

    //
    //One Layer for particles
    //
    private Table buildParticlesLayer() {
        Table layer = new Table();

        // The particle overlay covers the whole screen, so it is made untouchable to let touches
        // reach the grid below.
        layer.setTouchable(Touchable.disabled);

        particles_layer = layer;

        return layer;
    }

    /**
     * Leaves the calendar game by pointing "lastcode" at the custom game key and loading into a
     * fresh GameState. If no custom game is stored, LoadLastGameAndCheck therefore generates a new
     * one. A finished game switches at once; otherwise the player must confirm first.
     */
    public void GameCloseCOTD() {
        if (gameState.IsStateFinished()) {
            mainGame.appGlobal.GetPreferences().putString("lastcode", "game_modeCust_").flush();
            gameState = new GameState();
            LoadLastGameAndCheck(); //loads CUSTOM
            RebuildStage();
        } else {
            final AppGlobal appGlobal = this.GetAppGlobal();
            new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("game_cotd_tit"),
                    appGlobal.LANG_GET("game_cotd_msg"),
                    appGlobal.LANG_GET("label_yes"), appGlobal.LANG_GET("label_no"),
                    new WindowQuestion.WindowQuestionListenerYes() {
                        @Override
                        public void PressedYes() {
                            mainGame.appGlobal.GetPreferences().putString("lastcode", "game_modeCust_").flush();
                            gameState = new GameState();
                            LoadLastGameAndCheck(); //loads CUSTOM
                            RebuildStage();
                        }
                    }).show(GetStage());
        }
    }

    /**
     * Restarts the same puzzle through GameState.GameRestart, asking for confirmation only while
     * the game is unfinished.
     */
    public void GameRestart() {
        if (gameState.IsStateFinished()) {
            NewGame(true, 0);
        } else {
            final AppGlobal appGlobal = this.GetAppGlobal();
            new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("game_restart_tit"),
                    appGlobal.LANG_GET("game_restart_msg"),
                    appGlobal.LANG_GET("label_yes"), appGlobal.LANG_GET("label_no"),
                    new WindowQuestion.WindowQuestionListenerYes() {
                        @Override
                        public void PressedYes() {
                            NewGame(true, 0);
                        }
                    }).show(GetStage());
        }
    }

    public void GameNew() {
    }

    public void GameNew2(final int level) {
        if (gameState.IsStateFinished()) {
            NewGame(false, level);
        } else {
            final AppGlobal appGlobal = this.GetAppGlobal();
            String msgText = appGlobal.LANG_GET("game_new_msg");
            // The level name is wrapped in color markup and replaces the $LEVEL$ placeholder in
            // the confirmation text.
            String levelText = "[#8AE234]" + appGlobal.LANG_GET("level" + level) + "[]";
            msgText = msgText.replace("$LEVEL$", levelText);
            new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("game_new_tit"),
                    msgText,
                    appGlobal.LANG_GET("label_yes"), appGlobal.LANG_GET("label_no"),
                    new WindowQuestion.WindowQuestionListenerYes() {
                        @Override
                        public void PressedYes() {
                            NewGame(false, level);
                        }
                    }).show(GetStage());
        }
    }


    /**
     * The stage is rebuilt only when the dialog reports "*CLOSE*", so changed options take effect
     * once it closes.
     */
    public void GameShowSettings() {
        new WindowHints(mainGame, new WindowHints.WindowHintsChangedListener() {
            @Override
            public void HasChanged(String paramName) {
                if (paramName.equals("*CLOSE*")) {
                    RebuildStage();
                }
            }
        }
        ).show(stage);
    }

    /**
     * A restart reuses the current state. Otherwise a puzzle is generated from the custom-game
     * parameters with the level overridden, as mode 2. The rebuild is delayed because this runs
     * from button and dialog handlers.
     */
    public void NewGame(boolean restart, int level) {
        if (restart) {
            gameState.GameRestart();
        } else {
            WordSearchParameters wsParams = SetCustomGameScreen.GetParameters(GetAppGlobal());
            wsParams.level = level;
            gameState = GameState.NewGame(WordSearchData.PrepareNew(GetAppGlobal(), wsParams), 2);
        }
        ShowAdInterstitial();

        RebuildStageDelayed();

    }

    @Override
    public void ScreenPrevious() {
        super.ScreenPrevious();
    }

    @Override
    public void ScreenHome() {
        super.ScreenHome();
    }

    /**
     * Stores the serialized state under its type key and marks that key as "lastcode", so the next
     * load of this screen opens it.
     */
    public static void SaveGameStateToPlay(AppGlobal appGlobal, GameState gameState, String gameType) {
        Preferences prefs = appGlobal.GetPreferences();

        prefs.putString(gameType, gameState.ToString());
        prefs.putString("lastcode", gameType);

        prefs.flush();
    }

    /**
     * An empty entry makes ExistsCustomGame return false and makes LoadGame skip the key.
     */
    public static void ResetCustomGame(AppGlobal appGlobal) {
        Preferences prefs = appGlobal.GetPreferences();
        prefs.putString("game_modeCust_", "").flush();
    }

    public static boolean ExistsCustomGame(AppGlobal appGlobal) {
        Preferences prefs = appGlobal.GetPreferences();
        String stringgame = prefs.getString("game_modeCust_","");
        return !TextUtils.isEmpty(stringgame);
    }



    private void SaveGame() {
        SaveGame(gameState.GetGameCode());
    }

    /**
     * Empty states are not written. The state is paused before serializing, and LoadGame calls
     * Resume after reading it back.
     */
    private void SaveGame(String gameCode) {
        if (!gameState.IsEmpty()) {
            gameState.Pause();
            String s = gameState.ToString();
            mainGame.appGlobal.GetPreferences().putString(gameCode, s).flush();
        }
    }

    /**
     * Reads into the existing gameState. A nonzero error code from FromString is only logged, and
     * Resume still runs.
     */
    private void LoadGame( String gameCode ) {
        String s = mainGame.appGlobal.GetPreferences().getString(gameCode);
        if (!TextUtils.isEmpty(s)) {
            int errorcode = gameState.FromString(s);
            if (errorcode!=0) Log.d("@@@MAIN", "(error in loadgame " + errorcode +")");
            gameState.Resume();
            // Calendar games take their date from the text after "game_modeCotd_" in the key. A
            // missing prefix, a parse failure or a value of 0 or less falls back to today.
            if (gameState.gameMode == 3) {
                int date = 0;
                try {
                    String pref = "game_modeCotd_";
                    int ixPref = gameCode.indexOf(pref);
                    if (ixPref >= 0) {
                        date = Integer.parseInt(gameCode.substring(ixPref + pref.length()));
                    }
                } catch (Exception ex) {
                    date = 0;
                }
                if (date <= 0) date = DateTimeUtils.dateToday();
                gameState.cotd_date = date;
            }
        }
    }

    /**
     * A new game is generated when there is no "lastcode", its stored entry is empty, or the
     * loaded state is still empty.
     */
    private void LoadLastGameAndCheck() {
        String gameCode = mainGame.appGlobal.GetPreferences().getString("lastcode");
        if (!TextUtils.isEmpty(gameCode)) LoadGame(gameCode);

        if (gameState.IsEmpty()) {
            NewGame();
        }
    }

    /**
     * Only replaces gameState at the configured level; callers must rebuild the stage to show it.
     */
    private void NewGame() {
        GameConfig gameCfg = GetAppGlobal().GetGameConfig();
        int userLevel = gameCfg.set_level;

        WordSearchData wsData;
        WordSearchParameters wsParams = SetCustomGameScreen.GetParameters(GetAppGlobal());
        wsParams.level = userLevel;
        wsData = WordSearchData.PrepareNew(GetAppGlobal(), wsParams);

        gameState = GameState.NewGame(wsData, 2);


    }

    /**
     * Passes the partial selection to the word list for display; the return value is always 0.
     */
    public int WordSelected(String word) {
        if (controlWords != null) {
            controlWords.UpdateSelecting(word);
        }
        return 0;
    }

    /**
     * Completion is checked after every found word, and the finish steps run once the state
     * reports finished.
     */
    public void WordFoundFinished(int xBeg, int yBeg, int xEnd, int yEnd, String word) {
        if (controlWords != null) {
            controlWords.UpdateNewWordFound();
        }
        gameState.CheckCompleted();
        if (gameState.IsStateFinished()) GameFinished();
    }

    /**
     * Records stats. Mode 3 marks its calendar date as done and mode 1 marks its map level. The
     * game is then saved, and the sound, toast and particles are played over the grid rectangle.
     */
    private void GameFinished() {
        AppGlobal appGlobal = GetAppGlobal();
        Stats.SaveFinishGame(appGlobal, gameState);
        if (gameState.gameMode == 3) COTD.PutFinished(appGlobal.GetPreferences(), gameState.cotd_date);
        else if (gameState.gameMode == 1) WorldMap.LevelFinished(appGlobal, gameState.wordSearchData.params.gamecode);
        SaveGame();
        appGlobal.Sound(MyAssets.SOUND_BELL);
        ShowToast(appGlobal.GetFinishMsg());
        Particles.RectangleCreate(appGlobal, particles_layer, controlWordSearch.GetGridRectangle(), 1f, 0.3f);
    }

    /**
     * Emitter 0 is limited to one or two particles, so each per-tile copy stays small.
     */
    private void ParticlesRebuildStage() {
        if (particleAtlas != null) particleAtlas.dispose();
        particleAtlas = new TextureAtlas(Gdx.files.internal("effects/star.atlas"));
        particleEffect1 = new ParticleEffect();
        particleEffect1.load(Gdx.files.internal("effects/stars06.pe"),particleAtlas);
        particleEffect1.scaleEffect(1.0f);

        particleEffect1.getEmitters().get(0).setMaxParticleCount(2);
        particleEffect1.getEmitters().get(0).setMinParticleCount(1);

    }

    //
    // swipe => delay=0; the start delay is delay*1.1f
    //
    private Color lastCol = null;
    private void ParticlesAddToTile(Actor a, float delay, Color cellColor) {

        if ((lastCol == null) || !lastCol.equals(cellColor)) {
            lastCol = (new Color(cellColor));
            float[] col = {cellColor.r, cellColor.g, cellColor.b};
            particleEffect1.getEmitters().get(0).getTint().setColors(col);
        }

        // The effect is a square 60% of the tile width, raised by 60% of that size. A 100-wide
        // tile at (200, 300) gives a 60x60 effect at (200, 336).
        float x = a.getX();
        float y = a.getY();
        float w = a.getWidth()*0.60f;
        float h = w;

        // Each call copies the template, so effects already running keep their own particles.
        ParticleEffect particleEffect0 = new ParticleEffect(particleEffect1);
        ParticleEffectActorQz particleActor = new ParticleEffectActorQz(particleEffect0);
        particleActor.setTouchable(Touchable.disabled);

        particleActor.setPosition(x, y + h*0.60f);
        particleActor.setSize(w, h);

        particles_layer.addActor(particleActor);

        // Swipes pass 0, so their effects start at once.
        particleActor.start_delayed(delay * 1.1f);

    }

    /**
     * Hands the current parameters to the debug screen, then reloads whatever "lastcode" now
     * points to and rebuilds after a delay.
     */
    private void DEBUG_ChangedParams(boolean doPlaySave) {
        DebugLevelsScreen.PlayWithParams(this, gameState.wordSearchData.params, doPlaySave);

        LoadLastGameAndCheck();
        RebuildStageDelayed();

    }
    private void DEBUG_PlayNavigate(boolean doPlaySave) {

        DebugLevelsScreen.PlayNavigate(this, gameState.wordSearchData.params, doPlaySave);

        LoadLastGameAndCheck();
        RebuildStageDelayed();


    }

    /**
     * Null until the first RebuildStage builds the layer.
     */
    public Table GetParticlesLayer() {
        return particles_layer;
    }
}
