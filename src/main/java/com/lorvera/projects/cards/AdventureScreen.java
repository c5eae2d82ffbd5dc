/*
 * Builds and drives the adventure screen: a progress panel showing level and trophies, a row with
 * the player's avatar and name, and one card per mission slot. Each mission card's state comes
 * from a saved game stored in preferences. RebuildStage throws away the whole stage and rebuilds
 * it from the Adventure model whenever size, settings or missions change. Work that needs laid-out
 * widgets is deferred through mustPostInitialize to the next render. If a finished mission is
 * found, its trophies fly into the progress panel and the card slides away, and then the stage is
 * rebuilt again.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIHover;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowQuestion;
import com.lorvera.projects.cards.games.MatchData;
import com.lorvera.projects.cards.games.MissionData;
import com.lorvera.projects.cards.games.PlayersData;
import com.lorvera.projects.cards.games.RulesData;

import java.util.ArrayList;

public class AdventureScreen extends AbstractScreen {

    /**
     * Color-markup tag with the same hex as COLOR_YELLOW; it is embedded in label strings and
     * closed with "[]".
     */
    public static final String COLOR_YELLOW_LABEL = "[#FED218]";
    public static final Color COLOR_YELLOW = new Color(0xFED218FF);

    /**
     * Set from AppGlobal.pad at the start of every buildUILayer. pad2 and pad4 are its half and
     * quarter, and the widget Create methods read them, so they are only valid after a build.
     */
    float pad;
    float pad2;
    float pad4;
    Adventure adventure;
    /**
     * Replaced on every rebuild. The trophy animation reads its position and updates its counter,
     * so it must belong to the current stage.
     */
    ProgressWidget progressWidget;
    ControlHeader controlHeader = null;
    Color backColor = Color.LIGHT_GRAY;
    /**
     * Set by RebuildStage and consumed by render after the new stage has been drawn once.
     */
    boolean mustPostInitialize = false;
    FPSLogger fpsLogger;

    /**
     * 1-based slot of the first finished mission found in the last build, or 0 when none is
     * finished.
     */
    int iMissionFinished = 0;

    /**
     * The Adventure model is created and loaded once here and survives every stage rebuild; only
     * the actors are recreated.
     */
    public AdventureScreen(final MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_ADVENTURE, MainGame.SCREEN_MENU);
        Gdx.input.setInputProcessor(stage);
        fpsLogger = new FPSLogger();
        adventure = new Adventure(mainGame.GetAppGlobal().GetPreferences());
        adventure.Load();
    }

    public Skin GetSkin() {
        return mainGame.appGlobal.GetSkin();
    }

    @Override
    public void render(float delta) {
        // clear the screen ready for next set of images to be drawn
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);

        // Acts and draws before post-initialization, so the freshly built tables have been laid
        // out before their positions are read.
        float delta2 = Gdx.graphics.getDeltaTime();
        stage.act(delta2);
        stage.draw();

        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());

        // Finish initialization once the stage has been built
        if (mustPostInitialize) {
            // The flag is cleared before the call, so a rebuild requested during
            // post-initialization sets it again instead of being lost.
            mustPostInitialize = false;
            PostInitializeControls();
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Every layout size is derived from the stage width and height, so a resize needs a full
        // rebuild.
        RebuildStage();
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // Rebuilds on resume so the screen reflects any preference or mission changes made while
        // it was away.
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        // Theme back color is re-read on each rebuild and used by render to clear the screen.
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        NewStage();
        // Stack children are drawn in insertion order, so the background layer goes first and the
        // UI is drawn over it.
        Stack stackLayers = new Stack();
        stackLayers.add(buildBackgroundLayer());
        stackLayers.add(buildUILayer());
        stage.addActor(stackLayers);
        Gdx.input.setInputProcessor(stage);     //New stage, so need to select me as the receiver
        helper_AddStageBackListener(stage);
        // Post-initialization overlays the avatar and may start the finished-mission animation;
        // both need the layout from the first draw.
        mustPostInitialize = true;
    }

    private Rectangle getScreenRect(float x, float y, float w, float h) {
        return UIScreenUtils.GetScreenRect(stage, x, y, w, h);
    }

    private String GetTitle() {
        return GetAppGlobal().LANG_GET("adventure_title");
    }

    private Table buildBackgroundLayer() {
        Table mainTable = new Table();
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, mainTable);
        return mainTable;
    }

    private Table buildUILayer() {
        final AppGlobal appGlobal = GetAppGlobal();
        float width = stage.getWidth();
        float height = stage.getHeight();
        // pad, pad2 and pad4 must be set here before any widget Create call, because those methods
        // position actors with them.
        pad = GetAppGlobal().pad;
        pad2 = pad / 2;
        pad4 = pad / 4;

        Table mainTable = new Table();

        //Título
        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, mainTable, ControlHeader.GetSize(GetAppGlobal(), stage), GetTitle(), false, false);

        Rectangle rMTableUI = getScreenRect(0, 1, 0.005f, 0.925f);

        Skin skin = GetSkin();

        //Main table
        Table mTableUI = new Table(skin);

        // 65% of the stage width in landscape and 92% in portrait. For example, 1280x720 gives
        // 832, and 720x1280 gives 662.4, which rounds to 662.
        final float componentWidth = Math.round(width * (width>height?0.65f:0.92f));
        final float componentHeight = Math.round(appGlobal.charsizey * 4.5);
        final Color color1 = new Color(0x0E2048CC);
        final Color color2 = new Color(0x204A87CC);
        final Color color3 = new Color(0x103A67CC);
        final Color color4 = new Color(0x20874ACC);
        final Color color5 = new Color(0x21CF00CC);
        final Color color6 = new Color(0x80272ACC);
        // Any change made from the name dialog or the avatar window is applied by rebuilding the
        // whole stage.
        final SettingsChangedListener settingsListener = new SettingsChangedListener() {
            @Override
            public void HasChanged(String setting) {
                RebuildStage();
            }
        };

        // One listener shared by the progress widget and both player buttons. It dispatches on the
        // actor name, so actors without a name, such as the progress widget, do nothing.
        ClickListener listenerbutton = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                Actor target = event.getListenerActor();
                String name = target.getName();
                if (name == null) return;

                if (name.equals("name0")) {
                    Input.TextInputListener myinputlistener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // The entered name is filtered with a limit of 20 and stored as player
                            // 0's game name before the stage is rebuilt.
                            appGlobal.GetGameConfig().SetGameName(TextUtils.FilterChars(text, 20), 0);

                            // Text input callbacks can arrive outside the rendering thread, so the
                            // rebuild is posted to run there.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (settingsListener != null) settingsListener.HasChanged("name0");
                                }
                            });
                        }

                        @Override
                        public void canceled() {
                        }
                    };

                    String current = appGlobal.GetGameConfig().game_name0;
                    appGlobal.UIGetTextInput(myinputlistener, AdventureScreen.this.GetStage(), appGlobal.LANG_GET("window_name_title"), current, "");
                } else if (name.equals("avatar0")) {
                    new WindowSelectAvatar(appGlobal, settingsListener, 0).show(AdventureScreen.this.stage);
                }
            }
        };

        progressWidget = new ProgressWidget();
        float dyWidget = progressWidget.Create(appGlobal, componentWidth, color1);

        progressWidget.setTouchable(Touchable.enabled);
        progressWidget.addListener(listenerbutton);

        mTableUI.row();
        mTableUI.add(progressWidget)
                .size(componentWidth, dyWidget)
                .padLeft(appGlobal.pad / 4)
                .padRight(appGlobal.pad / 4)
                .padTop(appGlobal.pad / 2);

        // The avatar button takes 22% of the component width, and the name button takes the rest
        // less half a pad. For example, width 832 and pad 20 give 183.04 and 638.96.
        float playerDim = componentWidth * 0.22f;
        float playerW = componentWidth - playerDim - GetAppGlobal().pad * 0.5f;
        Table layer1 = new Table();

        TextButton button = new TextButton("", GetSkin(), "button_normal");
        button.setName("avatar0");
        button.addListener(listenerbutton);
        UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color3, ColorUtils.ColorDarken(color3, 0.6f));
        layer1.add(button).size(playerDim, componentHeight * 1.1f).padLeft(GetAppGlobal().pad / 4).padTop(GetAppGlobal().pad / 2);
        String namePlayer = appGlobal.GetGameConfig().game_name0;
        // Falls back to the localized default player label when no name is saved.
        if(TextUtils.isEmpty(namePlayer)) namePlayer = GetAppGlobal().LANG_GET("setplayers_player");
        button = new TextButton("  " + namePlayer, skin, "button_big");
        button.getLabel().setAlignment(Align.left);
        button.setName("name0");
        button.addListener(listenerbutton);
        UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas, color3, ColorUtils.ColorDarken(color3, 0.6f));
        layer1.add(button).size(playerW, componentHeight * 1.1f).padLeft(GetAppGlobal().pad / 2).padRight(GetAppGlobal().pad / 4).padTop(GetAppGlobal().pad / 2);

        mTableUI.row();
        mTableUI.add(layer1);

        iMissionFinished = 0;
        // Exactly three mission slots are shown. Slot i holds the adventure's current mission
        // number, and its state is read from the saved game of slot i+1.
        for (int i = 0; i < 3; i++) {
            int nMission = adventure.GetCurrentNMission(i);
            final MissionData missionData = GetAppGlobal().GetGameID().GetMissionData(GetAppGlobal(), nMission);
            missionData.state = GetMissionState(i+1);

            // Card color by state: unstarted uses color2, playing uses color4, a win uses color5
            // and a loss uses color6.
            Color color = missionData.state.HasStarted() ? color4 : color2;
            if (missionData.state == MissionData.State.FINISHED_WIN) color = color5;
            if (missionData.state == MissionData.State.FINISHED_LOST) color = color6;

            MissionWidget missionWidget = new MissionWidget();
            float dyWidget2 = missionWidget.Create(appGlobal, componentWidth, color, missionData, i + 1);
            mTableUI.row();
            mTableUI.add(missionWidget)
                    .size(componentWidth, dyWidget2)
                    .padLeft(appGlobal.pad / 4)
                    .padRight(appGlobal.pad / 4)
                    .padTop(appGlobal.pad / 2);
            // Finished cards are not clickable. Only the first finished slot is remembered, so one
            // is animated per rebuild.
            if (missionData.state.IsFinished()) {
                missionWidget.setTouchable(Touchable.disabled);
                if(iMissionFinished==0) iMissionFinished=i+1;
            }
        }


        ScrollPane menuScroll = new ScrollPane(mTableUI, skin, "scrollpane_transparent");
        menuScroll.setSize(rMTableUI.width, rMTableUI.height);
        menuScroll.setPosition(rMTableUI.x, rMTableUI.y);
        mainTable.addActor(menuScroll);

        return mainTable;
    }

    /**
     * Reads the saved game under "game_modeAdventure_G" + slot. An empty value, or one that
     * FromString does not parse with return 0, counts as UNSTARTED. A game with every match
     * finished is FINISHED_LOST only when player 0's overall result is LOST; any other result
     * counts as FINISHED_WIN. An unfinished game is PLAYING.
     */
    private MissionData.State GetMissionState(int nMission) {
        MissionData.State state;
        state = MissionData.State.UNSTARTED;
        String code = "game_modeAdventure_G" + nMission;
        String jsongGame = GetAppGlobal().GetPreferences().getString(code);
        if (!TextUtils.isEmpty(jsongGame)) {
            GameState gameState = new GameState();
            int iRet = gameState.FromString(GetAppGlobal().GetGameID(), jsongGame);
            if (iRet == 0) {
                if (gameState.match.IsFinishedAll(gameState)) {
                    MatchData.Result result = gameState.match.GetResultAll(gameState, 0);
                    if (result == MatchData.Result.LOST) state = MissionData.State.FINISHED_LOST;
                    else state = MissionData.State.FINISHED_WIN;
                } else {
                    state = MissionData.State.PLAYING;
                }
            }
        }
        return state;
    }


    /**
     * Runs once per rebuild, after the first draw. The avatar button is found by the name
     * "avatar0" given in buildUILayer.
     */
    private void PostInitializeControls() {
        AppGlobal appGlobal = GetAppGlobal();
        float iTitleHeight = appGlobal.pad;
        TextureAtlas.AtlasRegion avatarRegion = appGlobal.GetAssets().avatarsAtlas.findRegion(appGlobal.GetGameConfig().game_avatar0);
        TextButton button = stage.getRoot().findActor("avatar0");
        if (button != null) {
            // The overlays use the avatar region named by the configured avatar0 value and a small
            // "player 1" caption, with pad as the caption height.
            UIOverlays.OverlayImage(button, avatarRegion, 0.6f, 0.5f, 0.45f);
            UIOverlays.OverlayText(button, appGlobal.LANG_GET("adventure_player1"), GetSkin(), "label_tiny", iTitleHeight, 0.9f, Align.left);
        }

        // Reset after starting, so the animation is not started again until a later build finds a
        // finished mission.
        if (iMissionFinished > 0) {
            AnimateFinishedMission(iMissionFinished);
            iMissionFinished = 0;
        }
    }


    /**
     * Marks which rules are unlocked from the mission's full rule list and its adventure rule list
     * before opening the editor. The editor is disabled once the mission has started, and the
     * stage is rebuilt only when the window reports a change.
     */
    private void ButtonRules(final MissionData missionData) {
        final AppGlobal appGlobal = GetAppGlobal();
        RulesData rulesData = missionData.rules;
        ArrayList<RulesData.Rule> vRules = rulesData.GetRules(appGlobal);
        ArrayList<RulesData.Rule> vAdVRules = rulesData.GetRulesForAdventure(appGlobal);
        rulesData.SetUnlocked(vRules, vAdVRules);

        boolean started = missionData.state.HasStarted();

        new WindowRulesEdit(GetAppGlobal(), rulesData, vRules, new WindowRulesEdit.ClosedListener() {
            @Override
            public void HasClosed(boolean modified) {
                if (modified) {
                    RebuildStage();
                }
            }
        }).SetDisabled(started).show(GetStage());

    }


    private void ButtonPlay(final MissionData missionData, int nMission) {
        // Stores the same key that GetMissionState reads as "lastcode" and flushes it before
        // switching, so the game screen can find the save slot. nMission here is the 1-based slot,
        // not missionData.nMission.
        GetAppGlobal().GetPreferences().putString("lastcode", "game_modeAdventure_G" + nMission).flush();
        adventure.SetPlayMission(nMission);
        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
    }

    /**
     * Asks with a different question when a game is in progress. On Yes, the mission is removed
     * from the adventure by its own number, and the saved game of the slot iMission is reset.
     */
    private void ButtonRemove(final MissionWidget missionWidget, final MissionData missionData, final int iMission) {
        boolean talked = missionData.state == MissionData.State.PLAYING;
        final AppGlobal appGlobal = GetAppGlobal();
        String title = appGlobal.LANG_GET("adventure_remove_mission_title");
        String question = appGlobal.LANG_GET(talked ? "adventure_remove_mission_question2" : "adventure_remove_mission_question1");
        new WindowQuestion(appGlobal.GetSkin(), title, question, Messages.GET(appGlobal, Messages.Yes), Messages.GET(appGlobal, Messages.No),
                new WindowQuestion.WindowQuestionListenerYes() {
                    @Override
                    public void PressedYes() {
                        adventure.RemoveMission(missionData.nMission);
                        GameScreen.ResetAdventureMission(appGlobal, iMission);

                        float xEnd = stage.getWidth() * 1.05f;
                        float yEnd = missionWidget.getY();
                        // Disabled at once so the card cannot be clicked again while it slides
                        // out.
                        missionWidget.setTouchable(Touchable.disabled);
                        // The card slides past the right edge (105% of the stage width) over 0.65
                        // s after a 0.15 s pause. It waits a further 0.65 s and rebuilds the stage
                        // about 1.45 s after Yes.
                        missionWidget.addAction(Actions.sequence(
                                Actions.delay(0.15f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        appGlobal.Sound("change01.wav");
                                    }
                                }),
                                Actions.moveTo(xEnd, yEnd, 0.65f, Interpolation.sine),
                                Actions.delay(0.65f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        appGlobal.Sound("coinadd.wav");
                                        RebuildStage();
                                    }
                                })
                        ));
                    }
                }).show(stage);
    }

    /**
     * Locates the card through the name and user object set in MissionWidget.Create, for the
     * 1-based slot that was found finished.
     */
    private void AnimateFinishedMission(int nMission) {
        final AppGlobal appGlobal = GetAppGlobal();
        MissionWidget missionWidget = (MissionWidget) stage.getRoot().findActor("MissionWidget" + nMission);
        if (missionWidget == null) return;

        // The trophy total is read before FinishMission, so the counter animation counts up from
        // the old value.
        int nTrophies = adventure.GetCurrentTrophies();
        MissionData missionData = (MissionData) missionWidget.getUserObject();
        if (missionData != null) {
            // Only a win is passed to FinishMission, but both wins and losses reset the slot's
            // saved game.
            if (missionData.state == MissionData.State.FINISHED_WIN) adventure.FinishMission(missionData);

            GameScreen.ResetAdventureMission(appGlobal, nMission);
        }


        // dur grows with the trophy count to hold back the final rebuild, and dela staggers each
        // trophy's start.
        float dur =0.05f;
        float dela = 0.25f;

        if(missionData.state == MissionData.State.FINISHED_WIN) {

            TextureRegion advControlsTextureRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("trophy");
            float trophySize = appGlobal.charsizey * 5f;
            if(advControlsTextureRegion != null) {
                // Trophies fly to a point at 25% of the width and 62% of the height of the
                // progress panel, which is next to its trophy label.
                float xEnd = progressWidget.getX()+progressWidget.getWidth()*0.25f;
                float yEnd = progressWidget.getY()+progressWidget.getHeight()*0.62f;

                // Each trophy image is added to the stage root rather than to the card, so it can
                // move across the whole screen. It starts hidden and centered on the card.
                for (int i = 0; i < missionData.trophiesToWin; i++) {
                    Image image = new Image(advControlsTextureRegion);
                    image.setSize(trophySize, trophySize);
                    image.setVisible(false);

                    UIUtils.ActorCenter(image, missionWidget);

                    stage.addActor(image);

                    // Incremented before use, so the first trophy starts at 0.5 s and each next
                    // one 0.25 s later. With 3 trophies the last one starts at 1.0 s and lands at
                    // 1.25 s.
                    dela += 0.25f;
                    dur += 0.25f;
                    // Each landing shows the running total. With 10 trophies before, the three
                    // landings display 11, 12 and 13.
                    int finalCurrentTrophies = nTrophies + i + 1;
                    // A trophy waits, appears, moves and shrinks to 10% over 0.25 s, hides, then
                    // plays a sound and updates the counter.
                    image.addAction(Actions.sequence(
                            Actions.delay(dela),
                            Actions.visible(true),
                            Actions.parallel(
                                    Actions.moveTo(xEnd, yEnd, 0.25f, Interpolation.sine),
                                    Actions.scaleTo(0.1f, 0.1f, 0.25f, Interpolation.pow4In)
                            ),
                            Actions.visible(false),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    appGlobal.Sound("coinadd.wav");
                                    progressWidget.UpdateCurrentTrophies(finalCurrentTrophies);
                                }
                            })
                    ));
                }
            }
        }

        float xEnd = stage.getWidth() * 1.05f;
        float yEnd = missionWidget.getY();
        // The card leaves after 0.8 s, takes 0.65 s, and then waits dur. With 3 trophies, dur is
        // 0.8, so the rebuild comes at 2.25 s. In general it comes 1 s after the last trophy
        // lands.
        missionWidget.addAction(Actions.sequence(
                Actions.delay(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        appGlobal.Sound("change01.wav");
                    }
                }),
                Actions.moveTo(xEnd, yEnd, 0.65f, Interpolation.sine),
                Actions.delay(dur),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RebuildStage();
                    }
                })
        ));

    }


    /**
     * Card for one mission slot, drawn with absolute actor positions inside the table. Create
     * returns its height so the caller can size the table cell.
     */
    public class MissionWidget extends Table {

        public float Create(AppGlobal appGlobal, float width, Color color, final MissionData missionData, final int iMission) {
            // This name and the user object are what AnimateFinishedMission uses to find the card
            // and its mission.
            setName("MissionWidget" + iMission);
            setUserObject(missionData);

            // Nine-patch background with 30-pixel borders, tinted with the state color chosen by
            // the caller.
            NinePatch patchfondo = new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("butcustom"), 30, 30, 30, 30);
            Drawable dFondo = new NinePatchDrawable(new NinePatch(patchfondo, color));
            setBackground(dFondo);

            Color advMissionPlayerColor10 = new Color(0xffffff80);
            Color advMissionPlayerNameColor = new Color(0xD2D2E2FF);
            Color advMissionPlayColor = new Color(0x2B95FFFF);
            Color advMissionPlayColor2 = new Color(0x21CF00FF);
            Color advMissionRulesColor = new Color(0x22229BFF);
            Color advMissionRulesColor2 = new Color(0x496D41FF);

            // Height is 6.5 character heights plus one pad, and every y position below is measured
            // up from the bottom of this height.
            float dyWidget = (5.0f + 1.5f) * appGlobal.charsizey + pad;
            boolean canContinue = missionData.state == MissionData.State.PLAYING;

            String label1 = "[#FED218]"+ appGlobal.LANG_GET("adventure_challenge") + " " + iMission;
            String labelTrofeos = "";
            // Adds one "¥" character for each trophy the mission awards.
            for (int i = 0; i < missionData.trophiesToWin; i++) labelTrofeos += "¥";
            String labelPlay = appGlobal.LANG_GET("adventure_play");
            String labelContinue = appGlobal.LANG_GET("adventure_continue");
            String labelRules = appGlobal.LANG_GET("adventure_rules");

            //RULES COMUNES AL JUEGO Y AL MODO
            ArrayList<RulesData.Rule> vRules1 = missionData.rules.GetRules(appGlobal);
            ArrayList<RulesData.Rule> vRules2 = missionData.rules.GetRulesForAdventure(appGlobal);
            // Only rules found in both the mission's rule list and its adventure rule list are
            // listed. Each appears as "short : value" with the value in yellow markup, and entries
            // are joined by " | ".
            ArrayList<RulesData.Rule> vRulesU = missionData.rules.RulesIntersection(vRules1, vRules2);
            StringBuilder sb2 = new StringBuilder();
            for(RulesData.Rule r : vRulesU) {
                if(sb2.length()>0) sb2.append(" | ");
                sb2.append(r.shortDescription).append(" : ").append(COLOR_YELLOW_LABEL).append(r.value).append("[]");
            }


            String labelModes = sb2.toString().trim();

            // The "[]" after the title closes the yellow markup, so the "¥" characters use the
            // label's own color.
            Label label = new Label(label1 + " : []" + labelTrofeos, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(label, width * 0.45f);
            label.setPosition(pad, dyWidget - label.getHeight() + pad2, Align.left);
            addActor(label);

            // Player tile size is the smaller of a fifth of the card width and four character
            // heights.
            float iPlayerSize = Math.min(width / 5f, appGlobal.charsizey * 4f);
            float xBasePlayer = pad;
            float yBasePlayer = dyWidget - iPlayerSize - label.getHeight()-pad2;
            // Starts at position 1, so position 0 is not drawn. Tiles are placed left to right,
            // each pad2 apart.
            for (int i = 1; i < missionData.players.Size(); i++) {
                final PlayersData.PlayerData playerData = missionData.players.GetPlayerByPos(i);

                Image rect = UIActorCreator.Rectangle(advMissionPlayerColor10, xBasePlayer, yBasePlayer, iPlayerSize, iPlayerSize);
                addActor(rect);

                //AVATAR
                TextureRegion advControlsTextureRegion = appGlobal.
                        GetAssets().GetAvatarTextureRegion(playerData.avatar);
                if (advControlsTextureRegion != null) {
                    Image image = new Image(advControlsTextureRegion);
                    // The avatar is inset by pad4 on each side of the tile's background square.
                    image.setSize(iPlayerSize - pad2, iPlayerSize - pad2);
                    image.setPosition(xBasePlayer + pad4, yBasePlayer + pad4);
                    addActor(image);
                }

                //AILEVEL
                TextureAtlas.AtlasRegion regionAILevel = appGlobal.GetAssets().uiControlsAtlas.findRegion("level" + playerData.ailevel);
                if (regionAILevel != null) {
                    Image imageAILevel = new Image(regionAILevel);
                    // The level badge keeps its aspect ratio at 75% of the tile width and is
                    // centered on the tile's bottom edge.
                    float prop = imageAILevel.getWidth() / imageAILevel.getHeight();
                    float sizex = iPlayerSize * 0.75f;
                    imageAILevel.setSize(sizex, sizex / prop);
                    imageAILevel.setPosition(xBasePlayer + iPlayerSize * 0.5f, yBasePlayer - pad4, Align.center);
                    addActor(imageAILevel);
                }

                //BOTTOM NAME
                Label labelT2 = new Label(playerData.name, appGlobal.GetSkin(), "label_outline");
                // Packed after setting the scale, and again after fitting the width, so the
                // centered position uses the final size.
                labelT2.setFontScale(0.66f);
                labelT2.pack();
                UIUtils.LabelScaleToFitW(labelT2, iPlayerSize - pad);
                labelT2.pack();
                labelT2.setPosition(xBasePlayer + iPlayerSize * 0.5f, yBasePlayer + pad2 + pad4*0.5f, Align.center);
                labelT2.setColor(advMissionPlayerNameColor);
                addActor(labelT2);

                //TOP TEAM
                if (missionData.players.ExistsTeams()) {
                    // Team labels are drawn only when the players form teams. Position 2 gets the
                    // first team name in blue, and every other position gets the second in red.
                    String sTeam = appGlobal.LANG_GET(i == 2 ? "setplayers_team1" : "setplayers_team2");
                    Label labelT3 = new Label(sTeam, appGlobal.GetSkin(), "label_outline");
                    labelT3.setFontScale(0.33f);
                    labelT3.pack();
                    labelT3.setPosition(xBasePlayer + iPlayerSize * 0.5f, yBasePlayer + iPlayerSize, Align.center);
                    labelT3.setColor(i == 2 ? Color.BLUE : Color.RED);
                    addActor(labelT3);
                }

                xBasePlayer += pad2 + iPlayerSize;
            }

            float iButSize = appGlobal.charsizex * 1.75f;
            // Only unfinished missions get the delete icon, which sits top right, level with the
            // title.
            if(!missionData.state.IsFinished()) {

                //ELIMINAR ICON
                TextureAtlas.AtlasRegion advControlsTextureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("butdelete");
                UIHover.ImageButton imageButton = new UIHover.ImageButton(appGlobal, new TextureRegionDrawable(advControlsTextureRegion));
                imageButton.setSize(iButSize, iButSize);
                imageButton.setPosition(width - pad2, dyWidget - label.getHeight() + pad2, Align.right);
                imageButton.getImage().setColor(Color.LIGHT_GRAY);
                imageButton.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        ButtonRemove(MissionWidget.this, missionData, iMission);
                    }
                });
                addActor(imageButton);

            }


            //del juego: tipo y modo
            Label labelModesInfo = new Label(labelModes, appGlobal.GetSkin(), "label_tiny");
            UIUtils.LabelScaleToFitW(labelModesInfo, width * 0.4f);
            // Right-aligned to leave room for the delete icon, and scaled to at most 40% of the
            // card width.
            labelModesInfo.setPosition(width - pad - iButSize, dyWidget - label.getHeight() + pad2, Align.right);
            addActor(labelModesInfo);


            // Finished cards show only a victory or loss caption instead of the play and rules
            // buttons.
            if(missionData.state.IsFinished()) {
                String strFinished = appGlobal.LANG_GET(missionData.state == MissionData.State.FINISHED_WIN ? "adventure_victory":"adventure_lost");
                label = new Label(strFinished, appGlobal.GetSkin(), "label_outline");
                label.setPosition(width - pad - iButSize, pad * 2, Align.right);
                addActor(label);
            }
            else {
                //JUGAR LA MISION
                final float butdimX = appGlobal.charsizex * 11.5f;
                final float butdimY = appGlobal.charsizey * 3f;
                TextButton button;
                // A mission with a game in progress shows "continue" in the second color pair, and
                // otherwise it shows "play".
                button = new TextButton(canContinue ? labelContinue : labelPlay, appGlobal.GetSkin(), "button_big");
                button.setSize(butdimX, butdimY);
                button.setPosition(width - pad2, pad2, Align.right | Align.bottom);
                UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                        (canContinue ? advMissionPlayColor2 : advMissionPlayColor),
                        ColorUtils.ColorDarken((canContinue ? advMissionPlayColor2 : advMissionPlayColor), 0.6f));
                button.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        ButtonPlay(missionData, iMission);
                    }
                });
                addActor(button);

                //RULES
                TextButton buttonRules = new TextButton(labelRules, appGlobal.GetSkin(), "button_normal");
                UIStyles.ApplyStyle(buttonRules, 0.75f);
                buttonRules.setSize(butdimX, butdimY * 0.5f);
                // The rules button is half as tall as the play button and is stacked pad4 above it
                // at the same right edge.
                buttonRules.setPosition(width - pad2, (button.getY() + button.getHeight() + pad4), Align.right | Align.bottom);
                UIStyles.ApplyStyle(buttonRules, UIStyles.Styles.STYLE_CUSTOM, GetAppGlobal().GetAssets().uiControlsAtlas,
                        (canContinue ? advMissionRulesColor2 : advMissionRulesColor),
                        ColorUtils.ColorDarken((canContinue ? advMissionRulesColor2 : advMissionRulesColor), 0.6f));
                buttonRules.addListener(new ClickListener() {
                    public void clicked(InputEvent event, float x, float y) {
                        ButtonRules(missionData);
                    }
                });
                addActor(buttonRules);
            }

            return dyWidget;
        }
    }

    /**
     * Panel showing the adventure level, trophy totals and progress toward the next level. It
     * keeps the trophies label so the trophy animation can change its text.
     */
    public class ProgressWidget extends Table {

        private Label labelCurrentTrophies = null;

        public float Create(AppGlobal appGlobal, float width, Color color) {
            NinePatch patchfondo = new NinePatch(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("butcustom"), 30, 30, 30, 30);
            Drawable dFondo = new NinePatchDrawable(new NinePatch(patchfondo, color));
            setBackground(dFondo);

            // Height is 4.5 character heights plus one pad.
            float dyWidget = (4.5f - 0f) * appGlobal.charsizey + pad;

            float percLevel = adventure.GetCurrentPerc();

            String sLabel1 = appGlobal.LANG_GET("adventure_level") + " " + TextUtils.intFormat(adventure.GetCurrentLevel());
            String sLabel2 = appGlobal.LANG_GET("adventure_trophies") + ": " + TextUtils.intFormat(adventure.GetCurrentTrophies()) + "[]¥";
            String sLabel3 = appGlobal.LANG_GET("adventure_next_level") + ": " + TextUtils.intFormat(adventure.GetNextLevelTrophies()) + "[]¥";
            String sBar1 = appGlobal.LANG_GET("adventure_level").toUpperCase() + " " + TextUtils.intFormat(adventure.GetCurrentLevel());
            String sBar2 = appGlobal.LANG_GET("adventure_level").toUpperCase() + " " + TextUtils.intFormat(adventure.GetCurrentLevel() + 1);

            Label label = new Label(sLabel1, appGlobal.GetSkin(), "label_outline");
            label.setPosition(width * 0.5f, dyWidget - pad + label.getHeight() * 0.25f, Align.center);
            label.setColor(Color.YELLOW);
            addActor(label);

            label = new Label(sLabel2, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(label, width * 0.45f);
            label.setPosition(pad2, dyWidget - label.getHeight() - pad2, Align.left);
            addActor(label);
            // Kept so UpdateCurrentTrophies can rewrite it. The next-level label reuses its height
            // to sit on the same line.
            labelCurrentTrophies = label;

            label = new Label(sLabel3, appGlobal.GetSkin(), "label_small");
            UIUtils.LabelScaleToFitW(label, width * 0.45f);
            label.setPosition(width - pad2, dyWidget - labelCurrentTrophies.getHeight() - pad2, Align.right);
            addActor(label);

            float iSizeY = GetAppGlobal().charsizey * 1.25f;
            // The bar spans the width less one pad, starting pad2 from the left and bottom, and is
            // 1.25 character heights tall.
            DrawProgressBar(this, pad2, pad2, width - pad, iSizeY, percLevel);

            // Captions above the bar name the current level at the left and the next level at the
            // right.
            label = new Label(sBar1, appGlobal.GetSkin(), "label_outline");
            label.setFontScale(0.5f);
            label.pack();
            label.setPosition(pad2, iSizeY + pad2, Align.left);
            addActor(label);

            label = new Label(sBar2, appGlobal.GetSkin(), "label_outline");
            label.setFontScale(0.5f);
            label.pack();
            label.setPosition(width - pad2, iSizeY + pad2, Align.right);
            addActor(label);

            return dyWidget;
        }

        /**
         * Only the text is replaced, without fitting it to the width again. Calls before Create do
         * nothing.
         */
        public void UpdateCurrentTrophies(int currentTrophies) {
            String labelTrofeos = GetAppGlobal().LANG_GET("adventure_trophies") + ": " + currentTrophies + "[]¥";
            if (labelCurrentTrophies != null) {
                labelCurrentTrophies.setText(labelTrofeos);
            }
        }
    }


    /**
     * Draws a dark frame rectangle and, when perc is above 0, a green fill inset by di on every
     * side whose width is scaled by perc, then a centered percentage label. For example, width
     * 800, di 2 and perc 0.4 give a fill 318.4 wide and the text from perc*100.
     */
    private void DrawProgressBar(Table table, float xi, float yi, float width, float height, float perc) {

        final Color progressColor1 = new Color(0x202020FF);
        final Color progressColor2 = new Color(0x00D500FF);
        final Color colorTexto = new Color(0xBFFFBFFF);

        // The inset is a third of pad4, but never less than 1 unit.
        float di = Math.max(1, pad4 * 0.33f);

        Image rect = UIActorCreator.Rectangle(progressColor1, xi, yi, width, height);
        // All bar parts ignore touches, so clicks reach the progress widget beneath.
        rect.setTouchable(Touchable.disabled);
        table.addActor(rect);

        if (perc > 0) {
            rect = UIActorCreator.Rectangle(progressColor2, xi + di, yi + di, (width - 2 * di) * (perc), height - 2 * di);
            rect.setTouchable(Touchable.disabled);
            table.addActor(rect);
        }

        String label = TextUtils.percFormat(perc * 100f, 0, true);
        Label labelPlay = new Label(label, GetSkin(), "label_outline");
        // The percentage text is scaled to 1.15 times the bar height and set a little above its
        // center.
        UIUtils.LabelScaleToFitH(labelPlay, height * 1.15f);
        labelPlay.setColor(colorTexto);
        labelPlay.setTouchable(Touchable.disabled);
        labelPlay.setPosition(xi + width * 0.5f, yi + height * 0.66f, Align.center);
        table.addActor(labelPlay);
    }

}
