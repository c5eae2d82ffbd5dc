/*
 * Runs the online lobby screen: a scrollable menu that shows the server's message of the day, an
 * account button and buttons for ranked play, custom games and leaderboards. The constructor
 * initialises the shared OnlineController and sets mustGetOnlineData. Every RebuildStage call
 * recreates the whole stage and sets mustPostInitialize, so the next render frame adds icons and
 * badges to the named buttons. It then either logs in at once or schedules a refresh 30 seconds
 * later. A successful login saves the user to preferences, clears mustGetOnlineData and rebuilds
 * the stage, which starts the timed refresh cycle. Button clicks are routed by actor name to
 * dialogs or to the game screen.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesGames;
import com.lorvera.libs.framework.MessagesLeaderboard;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.UserEnvironment;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.framework.online.OnlineMOTD;
import com.lorvera.libs.framework.windows.WindowGames;
import com.lorvera.libs.framework.windows.WindowLeaderboard;
import com.lorvera.libs.framework.windows.WindowModalJoinGame;
import com.lorvera.libs.framework.windows.WindowModalTask;
import com.lorvera.libs.framework.windows.WindowUserOptions;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowAlert;

/**
 * Screen registered as SCREEN_ONLINE, with SCREEN_MENU passed as its back target. Its two boolean
 * flags are polled by render and decide what happens after each rebuild.
 */
public class OnlineScreen extends AbstractScreen {
    /**
     * Replaced with a new header each time buildUILayer runs, so it always belongs to the current
     * stage.
     */
    ControlHeader controlHeader = null;
    /**
     * Light gray only until the first RebuildStage, which replaces it with the theme's background
     * color.
     */
    Color backColor = Color.LIGHT_GRAY;
    FPSLogger fpsLogger;
    /**
     * Set by RebuildStage and consumed once in render. Post-initialization therefore runs after
     * the new stage has had an act and draw pass, when its named buttons exist and the table has
     * laid them out.
     */
    boolean mustPostInitialize = false;
    /**
     * True means the next post-initialization logs in immediately; false means it only schedules
     * the timed refresh. The constructor and RefreshStage set it, and only a successful login
     * clears it.
     */
    boolean mustGetOnlineData = false;


    OnlineController onlineController;

    /**
     * Delay in seconds, used by Actions.delay, between timed refresh attempts.
     */
    private final static float SECONDS_REFRESH_GETDATA = 30.0f;


    /**
     * Initialises the singleton controller with a fixed app code, the version string, the
     * configured language and a per-install identifier read from preferences. The stage itself is
     * built later, through RebuildStage.
     */
    public OnlineScreen(MainGame game )  {
        super(game, MainGame.SCREEN_ONLINE, MainGame.SCREEN_MENU);
        Gdx.input.setInputProcessor(stage);
        fpsLogger = new FPSLogger();

        onlineController = OnlineController.GetInstance();
        onlineController.Init("fir",
                game.appGlobal.LANG_GET("VERSION_CODE"),
                game.appGlobal.GetGameConfigLangCode(),
                UserEnvironment.GetUniPseIdent(game.appGlobal.GetPreferences()));

        // A user already held in memory is kept; stored credentials are loaded only when the
        // controller's user is empty.
        if(onlineController.GetUser().IsEmpty()) {
            onlineController.GetUser().FromPreferences(game.GetAppGlobal().GetPreferences());
        }
        mustGetOnlineData = true;
    }

    public Skin GetSkin() { return mainGame.appGlobal.GetSkin();}

    /**
     * Clears the screen to the theme color, advances and draws the stage, draws any toast on top,
     * then runs the pending post-initialization at most once per rebuild.
     */
    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        float dt = Gdx.graphics.getDeltaTime();
        stage.act(dt);
        stage.draw();

        if(toast != null) toast.render(Gdx.graphics.getDeltaTime());

        if(mustPostInitialize) {
            mustPostInitialize = false;
            PostInitializeControls();
        }
    }

    /**
     * Layout sizes are computed from the stage width and height at build time, so a resize has to
     * rebuild everything.
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        RebuildStage();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Rebuilds on resume so the UI matches the current theme and controller data.
     */
    @Override
    public void resume() {
        super.resume();
        RebuildStage();
    }


    /**
     * NewStage replaces the stage, so the input processor and back-key listener must be attached
     * again to the new one. Otherwise input would still go to the discarded stage. The Stack
     * places the background table under the UI table.
     */
    @Override
    public void RebuildStage() {
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        NewStage();
        Stack stack = new Stack();
        stack.add(buildBackgroundLayer());
        stack.add(buildUILayer());
        stage.addActor(stack);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        mustPostInitialize = true;
    }
    /**
     * Forces a fresh login on the next post-initialization rather than just redrawing the cached
     * data.
     */
    @Override
    public void RefreshStage() {
        mustGetOnlineData = true;
        RebuildStage();
    }

    /**
     * Converts the given fractions to a rectangle in this stage's coordinates through
     * UIScreenUtils.
     */
    private Rectangle getScreenRect(float x, float y, float width, float height) {
        return UIScreenUtils.GetScreenRect(stage,x,y,width,height);
    }





    private String GetTitle() {
        return GetAppGlobal().LANG_GET("online_title");
    }

    /**
     * The theme config fills this table with the background image for the current stage.
     */
    private Table buildBackgroundLayer() {
        Table layer = new Table();
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, layer);
        return layer;
    }

    /**
     * Builds the header and a scroll pane holding the lobby table. The three pads are truncated to
     * whole pixels: with pad 10, pad_2 is 5 and pad_4 is 2.
     */
    private Table buildUILayer() {
        final AppGlobal appGlobal = GetAppGlobal();
        float w = stage.getWidth();
        float h = stage.getHeight();
        float pad = (int) appGlobal.pad;
        float pad_2 = (int) (appGlobal.pad / 2);
        float pad_4 = (int) (appGlobal.pad / 4);

        Table layer = new Table();


        // The header is added to the same layer as the scroll pane, sized from the app settings
        // and the stage.
        controlHeader = new ControlHeader(this);
        {
            controlHeader.Create(appGlobal, layer, ControlHeader.GetSize(GetAppGlobal(), stage), GetTitle(), false, false);
        }




        // The fractions below are passed to UIScreenUtils.GetScreenRect. The resulting rectangle
        // gives the size and position of the scroll pane at the end of this method.
        Rectangle rect_body;
        {
            float factor_height_body = 0.925f;
            float margen_width = 0.005f;

            rect_body = getScreenRect(0, 1.0f, margen_width, factor_height_body);
        }

        Skin skin = GetSkin();


        Table tableBody = new Table(skin);
        {
            // Landscape uses 66% of the width and portrait 90%. For example, a 1280x720 stage
            // gives round(844.8) = 845. The row height is 3 character heights in landscape and 4
            // in portrait.
            float w_table = Math.round(w * ((w > h) ? 0.66f : 0.9f));
            float h_label = Math.round(appGlobal.charsizey *
                    ((w > h) ? 3f : 4f));

            {
                SettingsChangedListener listener = new SettingsChangedListener() {
                    @Override
                    public void HasChanged(String settingName) {
                        RebuildStage();
                    }
                };
            }

            // One listener is shared by all four menu buttons. It dispatches on the name each
            // button was given with setName, so those names and the strings compared here must
            // stay identical.
            ClickListener menuClickListener = new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final AppGlobal appGlobal_2 = appGlobal;
                    String clickedName = event.getListenerActor().getName();

                    if(clickedName.equals("user")) {
                        WindowUserOptions.Show(appGlobal_2, stage, OnlineScreen.this);
                    }
                    else if(clickedName.equals("playranked")) {
                        PlayRankedGame();
                    }
                    else if(clickedName.equals("playcustom")) {
                        // The custom games window calls back into this screen's StartGame when the
                        // player enters a game.
                        WindowGames.Show(appGlobal_2, stage,
                                Messages.GET(appGlobal_2, MessagesGames.Title),
                                OnlineScreen.this, new WindowGames.WindowGamesListener() {
                            @Override
                            public void StartGame() {
                                OnlineScreen.this.StartGame();
                            }
                        });
                    }
                    else if(clickedName.equals("leaderboards")) {
                        // Opens the leaderboard window over the current stage.
                        WindowLeaderboard.Show(appGlobal_2, stage,
                                Messages.GET(appGlobal_2, MessagesLeaderboard.Title),
                                OnlineScreen.this);
                    }

                }
            };

            MyAssets assets = appGlobal.GetAssets();

            Color fontColor = mainGame.appGlobal.GetGameConfig().GetColorThemeFore();
            Color fontMiniColor = ColorUtils.ColorSetAlpha(fontColor, 0.5f);


            Cell cell;

            {
                // The message of the day and the player count come from the controller's last
                // successful login, not from a new request.
                OnlineMOTD entityMOTD = onlineController.GetMOTD();
                String labelWelcome = Messages.GET(appGlobal, MessagesOnline.Welcome);
                String labelPlayersOnline = "( " + entityMOTD.countUsersOnline + " " + Messages.GET(appGlobal, MessagesOnline.Label_players_online) + " )";
                String title = entityMOTD.msgTitle;
                String buttonTitle = entityMOTD.msgLabelButton;
                String message = entityMOTD.msgText;

                // With zero players online the line gets empty text, but its row is still added,
                // so the layout keeps its spacing.
                if(entityMOTD.countUsersOnline == 0) {
                    labelPlayersOnline = "";
                }

                {
                    Label label = new Label(labelWelcome, skin, "default");
                    label.setColor(fontColor);
                    label.setAlignment(Align.center);
                    label.setWrap(true);
                    cell = tableBody.add(label).center().padLeft(pad_4).padRight(pad_4).width(w_table);
                }
                tableBody.row();

                {
                    Label label = new Label(labelPlayersOnline, skin, "label_tiny");
                    label.setColor(fontMiniColor);
                    label.setAlignment(Align.center);
                    label.setWrap(true);
                    cell = tableBody.add(label).center().padLeft(pad_4).padRight(pad_4).padTop(pad_4).width(w_table);
                }
                tableBody.row();

                {
                    // Opens an alert with the full message text. The same listener is attached to
                    // the title label and to the optional button label.
                    ClickListener clickMessage = new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {

                            new WindowAlert(appGlobal.GetSkin(), 
                                    Messages.GET(appGlobal, Messages.Notice),
                                    message,
                                    Messages.GET(appGlobal, Messages.Close)).show(stage);
                        }
                    };
                    {
                        Label label = new Label(title, skin, "label_small");
                        label.setColor(fontColor);
                        label.setAlignment(Align.center);
                        label.setWrap(true);
                        cell = tableBody.add(label).center().padLeft(pad_4).padRight(pad_4).padTop(pad_2).width(w_table);
                    }
                    tableBody.row();
                    {
                        // Here cell still refers to the title label just added, so the click
                        // listener goes on the title.
                        cell.getActor().setTouchable(Touchable.enabled);
                        cell.getActor().addListener(clickMessage);
                    }
                    // The second clickable label appears only when the message of the day supplies
                    // a button caption.
                    if (!TextUtils.isEmpty(buttonTitle)) {
                        {
                            Label label = new Label(buttonTitle, skin, "label_tiny");
                            label.setColor(fontColor);
                            label.setAlignment(Align.center);
                            label.setWrap(true);
                            cell = tableBody.add(label).center().padLeft(pad_4).padRight(pad_4).padTop(pad_4).width(w_table);
                        }
                        {
                            cell.getActor().setTouchable(Touchable.enabled);
                            cell.getActor().addListener(clickMessage);
                        }
                    }

                }

            }            {
                    // The text is the player's name. The name "user" is what both the click
                    // dispatch and PostInitializeControls look up.
                    TextButton textButton = new TextButton(onlineController.GetUser().name, skin, "button_big");
                    textButton.setName("user");
                    textButton.addListener(menuClickListener);
                    UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
                    tableBody.row();
                    cell = tableBody.add(textButton).size(w_table, h_label * 1.5f).padLeft(pad_4).padRight(pad_4).padTop(pad_4);
                }
            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();


            {
                // The 0.75 style is applied first and the transparent style second, using the UI
                // controls atlas.
                TextButton textButton = new TextButton(Messages.GET(appGlobal, MessagesOnline.Play_Ranked), skin, "button_big");
                UIStyles.ApplyStyle(textButton, 0.75f);
                textButton.setName("playranked");
                textButton.addListener(menuClickListener);
                UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
                tableBody.row();
                cell = tableBody.add(textButton).size(w_table, h_label * 1.2f).padLeft(pad_4).padRight(pad_4).padTop(pad);
            }

                {
                    TextButton textButton = new TextButton(Messages.GET(appGlobal, MessagesOnline.Play_Custom), skin, "button_big");
                    UIStyles.ApplyStyle(textButton, 0.75f);
                    textButton.setName("playcustom");
                    textButton.addListener(menuClickListener);
                    UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
                    tableBody.row();
                    cell = tableBody.add(textButton).size(w_table, h_label * 1.2f).padLeft(pad_4).padRight(pad_4).padTop(pad);
                }

            {
                TextButton textButton = new TextButton(Messages.GET(appGlobal, MessagesOnline.Leaderboards), skin, "button_big");
                textButton.setName("leaderboards");
                textButton.addListener(menuClickListener);
                UIStyles.ApplyStyle(textButton, UIStyles.Styles.STYLE_TRANSPARENT, assets.uiControlsAtlas);
                tableBody.row();
                // The extra bottom padding leaves scrollable space below the last button.
                cell = tableBody.add(textButton).size(w_table, h_label * 1.2f).padLeft(pad_4).padRight(pad_4).padTop(pad).padBottom(pad*3f);
            }

        }

        // The pane is added with addActor and explicit bounds rather than as a table cell, so the
        // layer's table layout does not size it.
        ScrollPane scrBody = new ScrollPane(tableBody, skin, "scrollpane_transparent");
        scrBody.setSize(rect_body.width, rect_body.height);
        scrBody.setPosition(rect_body.x, rect_body.y);

        layer.addActor(scrBody); 

        return layer;
    }


    /**
     * Decorates the built buttons, found by name, with icons and status text, then starts either
     * an immediate login or the timed refresh. It relies on the stage having been rebuilt and
     * drawn once.
     */
    private void PostInitializeControls() {
        AppGlobal appGlobal = GetAppGlobal();
        float pad = appGlobal.pad;

        String avatar = onlineController.GetUser().avatar;
        // Without a stored avatar, the atlas region named "0" is used.
        if (TextUtils.isEmpty(avatar))
            avatar = "0";

        TextureAtlas.AtlasRegion textureRegion = appGlobal.GetAssets().avatarsAtlas.findRegion(avatar);

        Actor pl;

        // findActor searches the whole actor tree. A missing actor is skipped, while a found actor
        // is assumed to be a TextButton by the cast.
        pl = stage.getRoot().findActor("user");
        if(pl != null) {
            TextButton textButton = (TextButton)pl;
            UIOverlays.OverlayImage(textButton, textureRegion, 0.65f, 0.1f, 0.5f);
            UIOverlays.OverlayText(textButton,
                    "( " + Messages.GET(GetAppGlobal(), MessagesOnline.Account_options) + " )", GetSkin(), "label_tiny", 0.5f, 0.15f, Align.center);
        }


        TextureRegion textureRegionMenuIcon = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_online1");
        pl = stage.getRoot().findActor("playranked");
            if(pl != null) {
                TextButton textButton = (TextButton) pl;

                UIOverlays.OverlayImage(textButton, textureRegionMenuIcon, 0.65f, 0.1f, 0.5f);
                // A gold notice is shown only while the controller reports that a ranked game has
                // been found.
                if(onlineController.GetUser().gameFoundPlaying) {
                    UIOverlays.OverlayText(textButton,
                            Messages.GET(GetAppGlobal(), MessagesOnline.Game_found), GetSkin(),
                            "label_tiny", 0.5f, 0.15f, Align.center).setColor(Color.GOLD);
                }
            }

        textureRegionMenuIcon = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_online2");
        pl = stage.getRoot().findActor("playcustom");
            if(pl != null) {
                TextButton textButton = (TextButton) pl;
                UIOverlays.OverlayImage(textButton, textureRegionMenuIcon, 0.65f, 0.1f, 0.5f);
                // A gold badge is drawn only for a positive count; for example, 3 custom games
                // shows "( 3 )" near the right edge.
                int gamesCount = onlineController.GetUser().gamesCountCustom;
                if(gamesCount>0) {
                    UIOverlays.OverlayText(textButton,
                            "( " + gamesCount + " )", GetSkin(),
                            "label_tiny", 0.9f, 0.5f, Align.center).setColor(Color.GOLD);
                }
            }

        textureRegionMenuIcon = appGlobal.GetAssets().GetUIControlsTextureRegion("menu_leaderboards");
        pl = stage.getRoot().findActor("leaderboards");
            if(pl != null) {
                TextButton textButton = (TextButton) pl;
                UIOverlays.OverlayImage(textButton, textureRegionMenuIcon, 0.65f, 0.1f, 0.5f);
            }

        // After a successful login the flag is false, so the rebuild that follows only schedules
        // the next refresh instead of logging in again straight away.
        if(mustGetOnlineData)
            GetOnlineDate();
        else
            TimerGetOnlineData();

    }

    /**
     * Runs as an action on the stage. After the delay it logs in if the screen has focus;
     * otherwise it waits another full interval and checks again. For example, while a dialog holds
     * the focus, the login waits in 30-second steps.
     */
    private void TimerGetOnlineData() {
        final OnlineScreen onlineScreen = this;

        onlineScreen.stage.addAction(Actions.sequence(
                Actions.delay(SECONDS_REFRESH_GETDATA),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (onlineScreen.HasTheFocus()) {
                            GetOnlineDate();
                        } else {
                            TimerGetOnlineData();
                        }
                    }
                })));
    }

    /**
     * Reads the name and digested password before opening a non-cancellable modal task, whose work
     * runs the login request. On success it finishes the login, saves the user, clears the flag
     * and rebuilds the stage, which schedules the next timed refresh.
     */
    private void GetOnlineDate() {
        AppGlobalInterface appGlobal = GetAppGlobal();
        final String userNick = onlineController.GetUser().name;
        final String userPassword = onlineController.GetUser().passwordDigested;

        WindowModalTask windowModalTask = new WindowModalTask(appGlobal, Messages.GET(appGlobal, MessagesOnline.Connecting),
                new WindowModalTask.WorkListener() {
                    @Override
                    public void DoWork(WindowModalTask windowTask) {


                        onlineController.UserLogin(userNick,
                                userPassword,
                                new OnlineController.Response() {
                                    @Override
                                    public void Ok(String responseStr) {
                                        onlineController.FinishedUserLogin(responseStr);
                                        onlineController.GetUser().ToPreferences(GetAppGlobal().GetPreferences());
                                        windowTask.hide();
                                        mustGetOnlineData = false;
                                        RebuildStage();
                                    }

                                    // On failure the modal is hidden and an error toast is shown.
                                    // The flag stays set and no new refresh is scheduled here; the
                                    // next rebuild will try the login again.
                                    @Override
                                    public void Error(int errorCode, String errorText) {
                                        windowTask.hide();
                                        OnlineErrors.ShowErrorToast(OnlineScreen.this, appGlobal, errorCode, errorText);
                                    }
                                });
                    }
                });
        windowModalTask.setNoCancellable().show(stage);

    }

    /**
     * Opens a non-cancellable join window for a ranked online game and starts the game when a
     * match is accepted.
     */
    private void PlayRankedGame() {
        final AppGlobal appGlobal = GetAppGlobal();
        WindowModalJoinGame windowModalTask = new WindowModalJoinGame(appGlobal, Messages.GET(GetAppGlobal(), MessagesOnline.Finding_game), WindowModalJoinGame.Type.ONLINE_RANKED, null,
                new WindowModalJoinGame.Listener() {
                    @Override
                    public void Ok(Stage stage) {
                        StartGame();
                    }

                    // Error code 21 triggers RefreshStage, which forces a new login. Any other
                    // code only rebuilds the stage with the cached data.
                    @Override
                    public void Error(int errorCode, String errorText) {
                        OnlineErrors.ShowErrorToast(OnlineScreen.this, GetAppGlobal(), errorCode, errorText);
                        if (errorCode == 21)
                            RefreshStage();
                        else
                            RebuildStage();
                    }
                });
        windowModalTask.setNoCancellable().show(stage);
    }

    /**
     * Resets the online game state before switching to the game screen, passing this screen's
     * whatScreen value along with the change.
     */
    private void StartGame() {
        GameScreen.ResetOnlineGame(GetAppGlobal());

        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
    }

}
