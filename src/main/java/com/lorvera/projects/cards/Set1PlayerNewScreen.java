/*
 * Builds the setup screen for a one-player game with scene2d. It lays out a scrollable column:
 * player count, the local player's avatar and name, one AI button per other seat, a rules summary
 * and a start button. Every button sends clicks to one listener, which picks an action from the
 * actor's name. Each setting change is written to the game config and then the whole stage is
 * rebuilt, so the widgets always show the stored config. After each rebuild, the next render adds
 * image and text overlays to buttons, which are looked up again by name.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.projects.cards.games.AI;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;

public class Set1PlayerNewScreen extends AbstractScreen {

    /**
     * The AI-level window works with indexes into this array. Index 0 stores level 1 and index 4
     * stores level 5.
     */
    public static final int[] OPTIONS_IALEVELS = new int[] {1,2,3,4,5};

    /**
     * The value 104 is the same code that buildUILayer shows as "2vs2" and that switches
     * PostInitializeControls to team labels.
     */
    public static final int[] OPTIONS_NUMPLAYERS_4with2vs2 = new int[] {2,3,4,104};
    public static final int[] OPTIONS_NUMPLAYERS_4 = new int[] {2,3,4};
    public static final int[] OPTIONS_IALEVELS_WITH_HUMAN = new int[] {0,2,3,4,5};

    /**
     * A new header is created on every rebuild, so this always refers to the one on the current
     * stage.
     */
    ControlHeader controlHeader = null;

    /**
     * This is only a default until RebuildStage reads the theme's background color.
     */
    Color backColor = Color.LIGHT_GRAY;
    /**
     * RebuildStage sets this and render clears it, so overlays are added once per rebuild and only
     * after the new actors have been acted and drawn.
     */
    boolean mustPostInitialize = false;
    FPSLogger fpsLogger;
    int depth;

    public Set1PlayerNewScreen(final MainGame game) {
        // The third argument depends on whether a one-player game already exists:
        // SCREEN_SET1PLAYER when one does, otherwise SCREEN_MENU.
        super(game, MainGame.SCREEN_SET1PLAYER_NEW, GameScreen.Exists1PlayerGame(game.appGlobal) ? MainGame.SCREEN_SET1PLAYER : MainGame.SCREEN_MENU);

        Gdx.input.setInputProcessor(stage);

        fpsLogger = new FPSLogger();
        depth = depth;

    }

    public Skin GetSkin() { return mainGame.appGlobal.GetSkin(); }

    @Override
    public void render(float delta) {
        // The clear uses the theme color read in RebuildStage, with alpha forced to 1.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        float deltaTime = Gdx.graphics.getDeltaTime();
        stage.act(deltaTime);
        stage.draw();
        // The toast is rendered after the stage, so it appears on top of it.
        if (this.toast != null) this.toast.render(Gdx.graphics.getDeltaTime());
        // The flag is cleared before the call, so overlays are not added again on later frames
        // unless another rebuild sets it.
        if (mustPostInitialize) { mustPostInitialize = false; PostInitializeControls(); }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Every size is computed from the stage width and height when the layout is built, so a
        // resize must rebuild everything.
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();

    }

    @Override
    public void resume () {
        super.resume();
        RebuildStage();
    }

    @Override
    public void RebuildStage() {

        // This is read first so the clear in render uses the current theme from the next frame on.
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();

        NewStage();

        // Stack children are drawn in the order added, so the UI layer sits over the background.
        Stack stackMain = new Stack();
        stackMain.add(buildBackgroundLayer());
        stackMain.add(buildUILayer());
        stage.addActor(stackMain);
        // Input is pointed at the stage in use after NewStage, so clicks reach the actors just
        // added.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        // Overlays need the laid-out actors, so they are added on the next render
        mustPostInitialize = true;

    }

    /**
     * Arguments are fractions of the stage size and are turned into a stage-space rectangle.
     */
    private Rectangle getScreenRect(float xpercent, float ypercent, float wpercent, float hpercent) {
        return UIScreenUtils.GetScreenRect(stage, xpercent, ypercent, wpercent, hpercent);
    }

    private String GetTitle() {
        AppGlobal appGlobal = GetAppGlobal();
        return appGlobal.LANG_GET("set1player_title");
    }

    private Table buildBackgroundLayer () {
        Table table = new Table();
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, table);
        return table;
    }

    /**
     * Reads the current game config and builds the header plus a scroll pane of option buttons.
     * Every button's name is the key the shared click listener uses to pick its action.
     */
    private Table buildUILayer() {

        final AppGlobal appGlobal = GetAppGlobal();
        Rectangle screenRect;
        float sw = stage.getWidth(); //xmax - xmin
        float sh = stage.getHeight(); //ymax - ymin

        Table table = new Table();


        controlHeader = new ControlHeader(this);
        Rectangle rectHeader = ControlHeader.GetSize(GetAppGlobal(), stage);

        controlHeader.Create(appGlobal, table, rectHeader, GetTitle(), false, false);

        // The scroll pane takes its size and position from this rectangle. It is added as a free
        // actor, not as a table cell.
        screenRect = getScreenRect(0f, 1f, 0.005f, 1f* 0.925f);


        Skin skin = GetSkin();

        // Each setting change rebuilds the whole stage instead of updating one widget, so labels,
        // counts and overlays all re-read the config.
        SettingsChangedListener changedListener = new SettingsChangedListener() {
            @Override
            public void HasChanged(String actorName) {
                RebuildStage();
            }
        };

        // All option actors share this listener. The names set below with setName must match these
        // branches exactly, or the click does nothing.
        ClickListener listener0 = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String actorName = event.getListenerActor().getName();
                if (actorName.equals("name0")) {

                    Input.TextInputListener nameListener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // The entered text goes through TextUtils.FilterChars with a limit of
                            // 20 before it is stored as player 0's name.
                            appGlobal.GetGameConfig().SetGameName(TextUtils.FilterChars(text, 20), 0);
                            // The rebuild is posted with postRunnable, so it runs on the rendering
                            // thread at the start of a later frame instead of inside the
                            // text-input callback.
                            Gdx.app.postRunnable(new Runnable() {@Override public void run() {
                                if (changedListener!=null) changedListener.HasChanged("name0");
                            }});
                        }
                        @Override
                        public void canceled() {
                        }
                    };
                    // The stored name is passed in, so the dialog opens with the current value.
                    String inputname=appGlobal.GetGameConfig().game_name0;
                    appGlobal.UIGetTextInput(nameListener, GetStage(), appGlobal.LANG_GET("window_name_title"), inputname, "");


                } else if (actorName.equals("avatar0")) {
                    new WindowSelectAvatar(appGlobal, changedListener, 0).show(stage);

                } else if (actorName.equals("numplayers")) {

                    // The current count is passed in, so the window can start from the stored
                    // value.
                    int curr_numplayers = appGlobal.GetGameConfig().game_numplayers;
                    new WindowSelectNumPlayers(mainGame.appGlobal, new WindowSelectNumPlayers.WindowSelectOptionsListener() {
                        @Override
                        public void HasChanged(int numplayers) {
                            appGlobal.GetGameConfig().SetNumPlayers(numplayers);
                            if (changedListener!=null) changedListener.HasChanged("numplayers");
                        }
                    }, (curr_numplayers)).show(GetStage());


                } else if (actorName.equals("ialevel2") || actorName.equals("ialevel3") || actorName.equals("ialevel4")) {

                    // The seat number is the last character of the name, for example "ialevel3"
                    // gives 3. This only works for single-digit seats.
                    int numplayer = TextUtils.parseInt(actorName.substring(actorName.length() - 1));
                    // The stored level is turned back into an index. For example, level 3 gives
                    // index 2. The value stays -1 when the stored level, such as 0, is not in
                    // OPTIONS_IALEVELS.
                    int curr_ialevel = -1;
                    for (int i=0; i<OPTIONS_IALEVELS.length; i++) {
                        if (OPTIONS_IALEVELS[i] == appGlobal.GetGameConfig().GetGameIALevel(numplayer)) curr_ialevel = i;
                    }

                    new WindowSelectAIOption(mainGame.appGlobal, false, curr_ialevel,
                            new WindowSelectAIOption.WindowSelectOptionsListener() {
                                @Override
                                public void HasChanged(int value) {
                                    // An index outside the array leaves the config unchanged, but
                                    // the stage is still rebuilt.
                                    if (value>=0 && value<OPTIONS_IALEVELS.length) {
                                        appGlobal.GetGameConfig().SetGameIALevel(OPTIONS_IALEVELS[value], numplayer);
                                    }
                                    if (changedListener!=null) changedListener.HasChanged("ialevel");
                                }
                            }).show(GetStage());
                } else if (actorName.equals("rules")) {

                    // Editar las reglas
                    RulesData rulesData = appGlobal.GetGameID().NewRulesData();
                    // The rules are rebuilt from the current config for the one-player mode, the
                    // same way RulesWidget builds the summary.
                    rulesData.Create(appGlobal.GetRandom(), appGlobal.GetGameConfig(), GameState.GameMode.MODE_1PLAYER);
                    ArrayList<RulesData.Rule> lr = rulesData.GetRules(GetAppGlobal());

                    new WindowRulesEdit(GetAppGlobal(), rulesData, lr, new WindowRulesEdit.ClosedListener() {
                        @Override
                        public void HasClosed(boolean hasChanged) {
                            // The stage is rebuilt only when the editor reports a change, so the
                            // summary shows the new rules.
                            if (hasChanged) RebuildStage();
                        }
                    }
                    ).show(GetStage());

                } else if (actorName.equals("continue")) {
                    // The "lastcode" preference is flushed before the screen changes, so it is
                    // saved even if the app stops during the switch.
                    mainGame.appGlobal.GetPreferences()
                            .putString("lastcode", "game_mode1pl")
                            .flush();
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                } else if (actorName.equals("play")) {
                    // The saved one-player game is reset first, so the game screen starts fresh
                    // rather than continuing.
                    GameScreen.Reset1PlayerGame(appGlobal);
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                }
            }
        };

        MyAssets myAssets = appGlobal.GetAssets();

        GameScreen.Exists1PlayerGame(appGlobal);

        Cell cell;

        Table tableOptions = new Table(skin);
        float scrollFactor = 0.9f;
        float buttonWidth;
        float buttonHeight;

        // In landscape the button takes half of 90% of the width, otherwise all of 90%. For
        // example, sw=1200, sh=800 gives 540, and a portrait sw=600 also gives 540.
        if (sw>sh) {
            buttonWidth = Math.round(sw * scrollFactor / 2);
        } else {
            buttonWidth = Math.round(sw * scrollFactor);
        }

        // The row height is four character heights, rounded to a whole pixel.
        buttonHeight = Math.round(appGlobal.charsizey * 4f);


        // Número de jugadores / Equipos
        {

            // The code 104 is shown as "2vs2" instead of the raw number.
            String valuenumplayers = "" + appGlobal.GetGameConfig().game_numplayers;
            if (appGlobal.GetGameConfig().game_numplayers == 104) valuenumplayers = "2vs2";
            TextButton button = new TextButton(appGlobal.LANG_GET("setplayers_players") + " : " + "[#80FF80]" + valuenumplayers, skin, "button_normal");
            button.setName("numplayers");
            button.addListener(listener0);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, myAssets.uiControlsAtlas);
            tableOptions.row();
            tableOptions.add(button).size(buttonWidth, buttonHeight).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).padTop(appGlobal.pad / 2);
        }


        // Jugador local
        {
            // The avatar gets 22% of the row and the name gets the rest minus half a pad. For
            // example, buttonWidth 540 and pad 20 give 118.8 and 411.2.
            float avatarwidth = buttonWidth*0.22f;
            float namewidth = buttonWidth-avatarwidth - appGlobal.pad * 0.5f;


            Table modeTable = new Table();
            TextButton button = null;

            button = new TextButton("", skin, "button_normal");
            button.setName("avatar0");
            button.addListener(listener0);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, myAssets.uiControlsAtlas);
            cell = modeTable.add(button);
            cell.size(avatarwidth, buttonHeight * 1.1f).padLeft(appGlobal.pad / 4).padTop(appGlobal.pad / 2);

            String gamename0 = appGlobal.GetGameConfig().game_name0;
            // An empty stored name is shown as the generic localized "player" label, but the
            // config is not changed.
            String gamename0mostrar = TextUtils.isEmpty(gamename0) ? appGlobal.LANG_GET("setplayers_player") : gamename0;


            button = new TextButton("  " + gamename0mostrar, skin, "button_big");
            button.getLabel().setAlignment(Align.left);
            button.setName("name0");
            button.addListener(listener0);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, myAssets.uiControlsAtlas);
            cell = modeTable.add(button);
            cell.size(namewidth, buttonHeight * 1.1f).padLeft(appGlobal.pad / 2).padRight(appGlobal.pad / 4).padTop(appGlobal.pad / 2);

            tableOptions.row();
            tableOptions.add(modeTable);
        }


        // The number of seats comes from GetCountPlayers, not game_numplayers, because
        // game_numplayers can hold the code 104.
        int game_numplayers = appGlobal.GetGameConfig().GetCountPlayers();
        boolean playin4partnersmode = (appGlobal.GetGameConfig().game_numplayers == 104);
        // El resto de IA'S
        for (int i = 2; i<=game_numplayers; i++) {


            float padRow = appGlobal.pad;
            // The button text is the AI name for this seat's stored level.
            String iaName = AI.GetAIName(appGlobal, appGlobal.GetGameConfig().GetGameIALevel(i));
            Table modeTable = new Table();
            TextButton button = null;

            button = new TextButton(iaName, skin, "button_big");


            // The click handler recognises ialevel2 to ialevel4, and PostInitializeControls finds
            // these buttons by the same names.
            button.setName("ialevel"+i);
            button.addListener(listener0);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, myAssets.uiControlsAtlas);
            cell = modeTable.add(button);
            // In 2vs2 mode, seat 3 keeps a top pad of pad/4 while the other AI rows get no top
            // pad.
            cell.size(buttonWidth, buttonHeight*1.1f).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).padTop(playin4partnersmode && (i!=3) ? 0 : appGlobal.pad / 4);

            tableOptions.row();
            tableOptions.add(modeTable);
        }

        // Resumen de reglas
        {
            RulesWidget rulesWidget = new RulesWidget();
            // Create returns the summed height of its labels, and that height is used for the
            // cell, so the whole summary fits without clipping.
            float rulesHeight = rulesWidget.Create(appGlobal, buttonWidth);
            rulesWidget.setName("rules");
            // Touchable is enabled so this Table receives the clicks that open the rules editor.
            rulesWidget.setTouchable(Touchable.enabled);
            rulesWidget.addListener(listener0);
            tableOptions.row();
            tableOptions.add(rulesWidget).size(buttonWidth, rulesHeight).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).padTop(appGlobal.pad/2);
        }



        // Widget de start
        {
            TextButton button = new TextButton(appGlobal.LANG_GET("setplayers_play_start"), skin, "button_big");
            button.setName("play");
            button.addListener(listener0);
            tableOptions.row();
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, myAssets.uiControlsAtlas);
            cell = tableOptions.add(button);
            // The start button is 1.25 row heights tall, taller than the other option rows.
            cell.size(buttonWidth, buttonHeight*1.25f).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).padTop(appGlobal.pad/2);
        }

        // The options table scrolls inside this pane when its rows are taller than the screen
        // rectangle.
        ScrollPane scrollPane = new ScrollPane(tableOptions, skin,"scrollpane_transparent");

        scrollPane.setSize(screenRect.width, screenRect.height);
        scrollPane.setPosition(screenRect.x, screenRect.y);
        table.addActor(scrollPane);

        return table;
    }


    /**
     * Runs once after a rebuild has been drawn. It finds buttons by name and lays images and small
     * labels over them, using the sizes they received in layout.
     */
    private void PostInitializeControls() {

        AppGlobal appGlobal = GetAppGlobal();
        float imgPad = appGlobal.pad / 2;

        int game_numplayers = appGlobal.GetGameConfig().GetCountPlayers();
        boolean playin4partnersmode = (appGlobal.GetGameConfig().game_numplayers == 104);


        String nameteam1 = appGlobal.LANG_GET("setplayers_team1");
        String nameteam2 = appGlobal.LANG_GET("setplayers_team2");


        // The region name is "numpla" followed by the raw stored value, so the 2vs2 mode looks up
        // "numpla104".
        TextureAtlas.AtlasRegion imgNumPlayers = appGlobal.GetAssets().uiControlsAtlas.findRegion("numpla" + appGlobal.GetGameConfig().game_numplayers);
        TextButton button = stage.getRoot().findActor("numplayers");
        // When a button is not found by its name, its overlay is skipped instead of failing.
        if (button != null) UIOverlays.OverlayImage(button, imgNumPlayers, 0.65f, 0.1f, 0.50f);

        TextureAtlas.AtlasRegion imgAvatar0 = appGlobal.GetAssets().avatarsAtlas.findRegion(appGlobal.GetGameConfig().game_avatar0);
        button = stage.getRoot().findActor("avatar0");
        if (button != null) {

            UIOverlays.OverlayImage(button, imgAvatar0, 0.60f, 0.5f, 0.45f);
            // In 2vs2 mode the local player is labelled as team 1; otherwise it gets the "player
            // 1" label.
            UIOverlays.OverlayText(button, (playin4partnersmode) ? nameteam1 : appGlobal.LANG_GET("setplayers_player1"), GetSkin(), "label_tiny", imgPad, 0.9f, Align.left);
        }

        for (int i=2; i<=game_numplayers; i++) {
            String name = "ialevel" + i;
            TextureAtlas.AtlasRegion playerImage01 = appGlobal.GetAssets().avatarsAtlas.findRegion(appGlobal.GetGameConfig().GetAvatarFromIA(i));
            button = stage.getRoot().findActor(name);

            if (button != null) {
                UIOverlays.OverlayImage(button, playerImage01, 0.6f, 0.1f, 0.45f);
                // In 2vs2 mode seat 3 joins the local player on team 1 and every other seat is
                // labelled team 2. Otherwise each seat gets its own "player" label.
                UIOverlays.OverlayText(button, (playin4partnersmode) ? ((i==3) ? nameteam1 : nameteam2) : appGlobal.LANG_GET("setplayers_player"+i), GetSkin(), "label_tiny", imgPad, 0.9f, Align.left);
            }
        }
    }


    /**
     * A table that lists the current rules as coloured lines, and swaps its background while it is
     * being pressed.
     */
    public class RulesWidget extends Table {
        Drawable backOri=null;
        Drawable backNew=null;

        public float Create(AppGlobal appGlobal, float widthrule) {
            // The background is a nine-patch with 10-pixel fixed borders on every side, so it
            // stretches without distorting its corners.
            setBackground(new NinePatchDrawable(new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("trans_button00"), 10, 10, 10, 10)));

            float pad =appGlobal.pad;
            float halfpad =appGlobal.pad/2;
            float halfhalfpad =appGlobal.pad/4;
            float height = 0;

            // Creo las reglas para este juego
            RulesData rulesData = appGlobal.GetGameID().NewRulesData();
            rulesData.Create(appGlobal.GetRandom(), appGlobal.GetGameConfig(), GameState.GameMode.MODE_1PLAYER);

            // Escribo un título con las reglas
            Label label = new Label(appGlobal.LANG_GET("setplayers_rules"), appGlobal.GetSkin(), "label_outline");
            label.setFontScale(0.75f);
            label.pack();
            label.setAlignment(Align.center);
            add(label).padBottom(halfpad).center();
            row();
            // The height is built up by hand from each packed label plus its bottom pad, and
            // becomes the return value.
            height += label.getHeight()+halfpad+0;

            // escribo cada regla en una linea
            ArrayList<RulesData.Rule> lr = rulesData.GetRules(appGlobal);
            for (RulesData.Rule r : lr) {
                String description = r.description;
                String value = r.value;

                String msg = description+" : ";
                if (!TextUtils.isEmpty(value)) {
                    // A value equal to the localized "No" is shown grey and any other value green.
                    // A rule with an empty value shows only its description.
                    boolean valueno = value.equals(Messages.GET(appGlobal, Messages.No));
                    msg += (valueno) ? "[#AAAAAA]" : "[#80FF80]";
                    msg += value;
                }
                label = new Label(msg, appGlobal.GetSkin());
                label.setColor(Color.WHITE);
                label.setAlignment(Align.left);
                // The width is set before wrapping and packing, so pack computes the height of the
                // wrapped text.
                label.setWidth(widthrule-pad);
                label.setWrap(true);
                label.pack();
                add(label).width(widthrule-pad).padLeft(pad).padBottom(halfhalfpad);
                row();
                height += label.getHeight()+halfhalfpad;

            }
            return height;
        }

        /**
         * Saves the current background, so HoverFinish can restore it. The pressed drawable is
         * created on first use and then reused.
         */
        private void HoverStart() {
            this.backOri = this.getBackground();
            if (backNew==null) this.backNew = new NinePatchDrawable(new NinePatch(GetAppGlobal().GetMyAssets().GetUITextureAtlas().findRegion("trans_button01"), 10, 10, 10, 10));
            this.setBackground(this.backNew);
        }
        private void HoverFinish() {
            this.setBackground(this.backOri);
        }
        /**
         * A ClickListener is wrapped so that pressing changes the background before the click is
         * forwarded. Any other listener is added unchanged.
         */
        @Override
        public boolean addListener(EventListener listener)
        {
            if (listener instanceof ClickListener)
                return super.addListener(
                        new ClickListener()
                        {
                            @Override
                            public void clicked(InputEvent event, float x, float y)
                            {
                                // The normal background is restored before forwarding, because the
                                // forwarded click can rebuild the stage.
                                HoverFinish();
                                ((ClickListener)listener).clicked(event, x, y);
                            }
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                            {
                                HoverStart();
                                // The super call is what starts the click tracking, so its result
                                // must be returned for touchUp and clicked to follow.
                                return super.touchDown(event, x, y, pointer, button);
                            }
                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                            {
                                // Restoring here as well covers a touch that ends outside the
                                // widget, where clicked does not fire.
                                HoverFinish();
                                super.touchUp(event, x, y, pointer, button);
                            }
                        });
            return super.addListener(listener);
        }

    }

}
