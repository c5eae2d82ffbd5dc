/*
 * Menu screen for online play, built after connecting through the shared OnlineController. The
 * constructor starts the controller with the game name, version, language and a device id, and
 * loads the saved user when none is in memory. RebuildStage draws the background, the header and a
 * body made from the controller's current user and MOTD; on the first build, or after
 * RefreshStage, it also starts a login whose success saves the user and rebuilds the screen with
 * the fresh data. Buttons open the account options, ranked matchmaking, the custom games window or
 * the leaderboards, and a started game resets the online game and switches to the game screen.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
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
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowAlert;

// Juego online: SCREEN_ONLINE (clasificatorias y clasificacion) y SCREEN_ONLINE_CUS (partidas privadas), tras entrar en el servidor
public class OnlineScreen extends AbstractScreen {
    /**
     * A shared singleton, so the user and MOTD data outlive this screen.
     */
    private final OnlineController onlineController;
    /**
     * Chooses the header title and which buttons the body shows.
     */
    private final boolean custom;
    /**
     * True at construction and after RefreshStage. Both login callbacks clear it, so the rebuild
     * done after a login does not start another one.
     */
    private boolean mustGetOnlineData = true;
    /**
     * Set from the theme on each RebuildStage and used by render to clear the screen.
     */
    private Color backColor;

    public OnlineScreen(MainGame game, int whatScreen) {
        super(game, whatScreen, MainGame.SCREEN_MENU);
        custom = whatScreen == MainGame.SCREEN_ONLINE_CUS;
        AppGlobal appGlobal = game.appGlobal;
        onlineController = OnlineController.GetInstance();
        onlineController.Init(appGlobal.GetGameID().name().toLowerCase(), appGlobal.LANG_GET("VERSION_CODE"),
                appGlobal.GetGameConfigLangCode(), UserEnvironment.GetUniPseIdent(appGlobal.GetPreferences()));
        // The preferences are read only when the controller holds no user, so a user already in
        // the singleton is kept.
        if (onlineController.GetUser().IsEmpty()) onlineController.GetUser().FromPreferences(appGlobal.GetPreferences());
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // A toast is dropped once its render returns false.
        if (toast != null && !toast.render(Gdx.graphics.getDeltaTime())) toast = null;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The whole stage is rebuilt for the new size; no new login starts unless one is still
        // pending.
        RebuildStage();
    }

    @Override
    public void RefreshStage() {
        // Forces a new login on the rebuild that follows.
        mustGetOnlineData = true;
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        backColor = appGlobal.GetGameConfig().GetColorThemeBack();
        NewStage();
        Table layerBackground = new Table();
        appGlobal.GetGameConfig().SetImageBackground(stage, layerBackground);
        Table layerUI = new Table();
        Stack st = new Stack();
        st.setFillParent(true);
        st.add(layerBackground);
        st.add(layerUI);
        stage.addActor(st);
        Rectangle rectHeader = ControlHeader.GetSize(appGlobal, stage);
        new ControlHeader(this).Create(appGlobal, layerUI, rectHeader, appGlobal.LANG_GET(custom ? "menu_but4" : "menu_but5"), false, false);
        // The header's y is used as the height of the body, so the body fills the space below the
        // header.
        BuildBody(layerUI, rectHeader.y);
        // Input is pointed at the stage just built, along with its back listener.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
        // The login starts after the stage is built, so its modal window shows on the new stage.
        if (mustGetOnlineData) GetOnlineData();
    }

    private void BuildBody(Table layer, float top) {
        final AppGlobal appGlobal = GetAppGlobal();
        final Skin skin = appGlobal.GetSkin();
        float w = stage.getWidth();
        float pad = appGlobal.pad;
        // Landscape uses 66% of the width and portrait 90%; a 1280x720 stage gives round(844.8) =
        // 845, and 720x1280 gives 648.
        float wTable = Math.round(w * (w > stage.getHeight() ? 0.66f : 0.9f));
        // The base height is four character heights; the user button is 1.5 times that and the
        // play buttons 1.2 times.
        float hButton = appGlobal.charsizey * 4f;
        Color fontColor = appGlobal.GetGameConfig().GetColorThemeFore();

        // One listener serves every button and tells them apart by the actor name that AddButton
        // sets, so those names must match the strings checked here.
        ClickListener clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();
                if (name.equals("user")) WindowUserOptions.Show(appGlobal, stage, OnlineScreen.this);
                else if (name.equals("playranked")) PlayRankedGame();
                else if (name.equals("playcustom")) WindowGames.Show(appGlobal, stage, Messages.GET(appGlobal, MessagesGames.Title),
                        OnlineScreen.this, new WindowGames.WindowGamesListener() {
                            @Override
                            public void StartGame() {
                                OnlineScreen.this.StartGame();
                            }
                        });
                else if (name.equals("leaderboards")) WindowLeaderboard.Show(appGlobal, stage, Messages.GET(appGlobal, MessagesLeaderboard.Title), OnlineScreen.this);
            }
        };

        Table body = new Table(skin);
        final OnlineMOTD motd = onlineController.GetMOTD();
        Label welcome = new Label(Messages.GET(appGlobal, MessagesOnline.Welcome), skin, "default");
        welcome.setColor(fontColor);
        body.add(welcome).width(wTable).padTop(pad);
        welcome.setAlignment(Align.center);
        body.row();
        // Empty while the count is 0; a count of 12 shows "( 12 " followed by the localized label
        // and " )".
        Label playersOnline = new Label(motd.countUsersOnline == 0 ? "" : "( " + motd.countUsersOnline + " " + Messages.GET(appGlobal, MessagesOnline.Label_players_online) + " )", skin, "label_tiny");
        playersOnline.setName("playersonline");
        playersOnline.setColor(fontColor);
        playersOnline.setAlignment(Align.center);
        body.add(playersOnline).width(wTable).padTop(pad / 4);
        body.row();
        // The MOTD title shows only when present, and tapping it opens msgText in an alert.
        if (!TextUtils.isEmpty(motd.msgTitle)) {
            Label title = new Label(motd.msgTitle, skin, "label_small");
            title.setColor(fontColor);
            title.setWrap(true);
            title.setAlignment(Align.center);
            title.setTouchable(Touchable.enabled);
            title.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    new WindowAlert(skin, Messages.GET(appGlobal, Messages.Notice), motd.msgText, Messages.GET(appGlobal, Messages.Close)).show(stage);
                }
            });
            body.add(title).width(wTable).padTop(pad / 2);
            body.row();
        }

        TextButton user = AddButton(body, "user", onlineController.GetUser().name, wTable, hButton * 1.5f, pad / 4, clickListener);
        // Avatar "0" is used when the user has none.
        UIOverlays.OverlayImage(user, appGlobal.GetAssets().GetAvatarTextureRegion(TextUtils.isEmpty(onlineController.GetUser().avatar) ? "0" : onlineController.GetUser().avatar), 0.65f, 0.1f, 0.5f);
        UIOverlays.OverlayText(user, "( " + Messages.GET(appGlobal, MessagesOnline.Account_options) + " )", skin, "label_tiny", 0.5f, 0.15f, Align.center);
        if (custom) {
            TextButton b = AddButton(body, "playcustom", Messages.GET(appGlobal, MessagesOnline.Play_Custom), wTable, hButton * 1.2f, pad, clickListener);
            UIOverlays.OverlayImage(b, appGlobal.GetAssets().GetUIControlsTextureRegion("menu_player2"), 0.65f, 0.1f, 0.5f);
            // The custom games count is overlaid in gold only when it is positive.
            if (onlineController.GetUser().gamesCountCustom > 0)
                UIOverlays.OverlayText(b, "( " + onlineController.GetUser().gamesCountCustom + " )", skin, "label_tiny", 0.9f, 0.5f, Align.center).setColor(Color.GOLD);
        } else {
            TextButton b = AddButton(body, "playranked", Messages.GET(appGlobal, MessagesOnline.Play_Ranked), wTable, hButton * 1.2f, pad, clickListener);
            UIOverlays.OverlayImage(b, appGlobal.GetAssets().GetUIControlsTextureRegion("menu_online"), 0.65f, 0.1f, 0.5f);
            // When gameFoundPlaying is set, the ranked button shows the "game found" text in gold.
            if (onlineController.GetUser().gameFoundPlaying)
                UIOverlays.OverlayText(b, Messages.GET(appGlobal, MessagesOnline.Game_found), skin, "label_tiny", 0.5f, 0.15f, Align.center).setColor(Color.GOLD);
            AddButton(body, "leaderboards", Messages.GET(appGlobal, MessagesOnline.Leaderboards), wTable, hButton * 1.2f, pad, clickListener);
        }

        // The body scrolls inside a pane that spans the full width up to the header, and body.top
        // keeps short content at the top.
        ScrollPane scroll = new ScrollPane(body, skin, "scrollpane_transparent");
        scroll.setBounds(0, 0, w, top);
        body.top();
        layer.addActor(scroll);
    }

    /**
     * Each button is added on its own row with the transparent style, and it is returned so
     * callers can add overlays.
     */
    private TextButton AddButton(Table body, String name, String text, float w, float h, float padTop, ClickListener listener) {
        AppGlobal appGlobal = GetAppGlobal();
        TextButton button = new TextButton(text, appGlobal.GetSkin(), "button_big");
        button.setName(name);
        button.addListener(listener);
        UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        body.add(button).size(w, h).padTop(padTop);
        body.row();
        return button;
    }

    // entra en el servidor con el usuario guardado (o uno nuevo) y rehace la pantalla con lo que responde
    private void GetOnlineData() {
        final AppGlobal appGlobal = GetAppGlobal();
        new WindowModalTask(appGlobal, Messages.GET(appGlobal, MessagesOnline.Connecting), new WindowModalTask.WorkListener() {
            @Override
            public void DoWork(final WindowModalTask windowTask) {
                // Logs in with the stored name and digested password inside a modal window that
                // cannot be cancelled.
                onlineController.UserLogin(onlineController.GetUser().name, onlineController.GetUser().passwordDigested, new OnlineController.Response() {
                    @Override
                    public void Ok(String response) {
                        // The controller takes the response first, then the user it now holds is
                        // saved to preferences, so the next construction can restore it.
                        onlineController.FinishedUserLogin(response);
                        onlineController.GetUser().ToPreferences(appGlobal.GetPreferences());
                        windowTask.hide();
                        // The flag is cleared before RebuildStage, otherwise the rebuild would
                        // start another login.
                        mustGetOnlineData = false;
                        RebuildStage();
                    }

                    @Override
                    public void Error(int errorCode, String errorText) {
                        windowTask.hide();
                        // The flag is also cleared on error, so no retry happens until
                        // RefreshStage, and the screen keeps the stage built before the login.
                        mustGetOnlineData = false;
                        OnlineErrors.ShowErrorToast(OnlineScreen.this, appGlobal, errorCode, errorText);
                    }
                });
            }
        }).setNoCancellable().show(stage);
    }

    private void PlayRankedGame() {
        final AppGlobal appGlobal = GetAppGlobal();
        // Matchmaking runs in a modal window that cannot be cancelled; Ok starts the game, and an
        // error shows a toast.
        new WindowModalJoinGame(appGlobal, Messages.GET(appGlobal, MessagesOnline.Finding_game), WindowModalJoinGame.Type.ONLINE_RANKED, null,
                new WindowModalJoinGame.Listener() {
                    @Override
                    public void Ok(Stage stage) {
                        StartGame();
                    }

                    @Override
                    public void Error(int errorCode, String errorText) {
                        OnlineErrors.ShowErrorToast(OnlineScreen.this, appGlobal, errorCode, errorText);
                        // Error code 21 also triggers RefreshStage, which logs in again and
                        // rebuilds.
                        if (errorCode == 21) RefreshStage();
                    }
                }).setNoCancellable().show(stage);
    }

    private void StartGame() {
        // The online game is reset before the switch, and this screen's id goes as the origin,
        // which ChangeScreen saves as previous_screen.
        GameScreen.ResetOnlineGame(GetAppGlobal());
        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
    }
}
