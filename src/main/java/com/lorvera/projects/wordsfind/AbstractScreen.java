/*
 * Base for the game's screens: it owns one SpriteBatch for its whole life and a Stage that
 * subclasses replace through NewStage whenever RebuildStage draws the interface again. It also
 * holds the shared navigation (back key, previous screen, home) and opens the common windows
 * (settings, help, privacy, log, stats, coin shop) on the current stage. Toasts come from a
 * factory made on first use, and subclasses must draw the toast field in their own render.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lorvera.libs.framework.LegalUtils;
import com.lorvera.libs.framework.ScreenInterface;
import com.lorvera.libs.framework.windows.WindowLog;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.Toast;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.WindowQuestion;

abstract public class AbstractScreen implements Screen, ScreenInterface {

    protected Stage stage;
    protected Toast.ToastFactory toastFactory = null;
    protected Toast toast = null;
    public final MainGame mainGame;
    public final int whatScreen;
    /**
     * A previousScreen of 0 means there is nothing to go back to, so pressing back then asks
     * whether to quit.
     */
    public final int previousScreen;
    private final SpriteBatch batch;

    public AppGlobal GetAppGlobal() {
        return mainGame.appGlobal;
    }

    public AbstractScreen(MainGame mainGame, int whatScreen, int previousScreen) {
        this.mainGame = mainGame;
        this.whatScreen = whatScreen;
        this.previousScreen = previousScreen;

        // The batch is created before NewStage because every stage is built on this same batch; it
        // outlives them all and is disposed once in dispose.
        batch = new SpriteBatch();
        NewStage();
    }

    public void NewStage() {
        // The old stage's actors are cleared before the field points to a fresh stage whose
        // ScreenViewport uses the shared pixel scale.
        if (stage != null)
            stage.clear();
        ScreenViewport vp = new ScreenViewport();
        vp.setUnitsPerPixel(UIScreenUtils.GetPixelsScale());
        stage = new Stage(vp, batch);
    }

    public abstract void RebuildStage();

    @Override
    public abstract void render(float delta);

    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        batch.dispose();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    public void helper_AddStageBackListener(Stage stage) {
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back and Escape go to the previous screen and consume the event. Any other key
                // goes to the screenshot helper and returns false, leaving it for other listeners.
                if ((event.getKeyCode() == Keys.BACK) || (event.getKeyCode() == Keys.ESCAPE)) {
                    ScreenPrevious();
                    return true;
                } else {
                    UIScreenUtils.AddScreenshotF12(event);
                }
                return false;
            }
        });
    }

    public void ScreenPrevious() {
        pause();
        // pause runs first so subclasses can stop their state before either the quit question or
        // the screen change.
        if (previousScreen == 0) { // exit game
            AppGlobal appGlobal = GetAppGlobal();
            WindowQuestion windowQuestion = new WindowQuestion(appGlobal.GetSkin(),
                    appGlobal.LANG_GET("quit_game_tit"), appGlobal.LANG_GET("quit_game_msg"),
                    appGlobal.LANG_GET("label_yes"),
                    appGlobal.LANG_GET("label_no"),
                    new WindowQuestion.WindowQuestionListenerYes() {
                        @Override
                        public void PressedYes() {
                            mainGame.Exit();
                        }
                    });
            windowQuestion.show(GetStage());
        } else {
            mainGame.ChangeScreen(previousScreen, MainGame.SCREEN_MENU);
        }
    }

    public void ScreenHome() {
        pause();
        mainGame.ChangeScreen(MainGame.SCREEN_MENU, 0);
    }

    public void ShowSettings() {
        WindowSettings windowSettings = new WindowSettings(mainGame, new SettingsChangedListener() {
            @Override
            public void HasChanged(String what) {
                // On the menu a language change rebuilds the stage in place, so its LANG_GET texts
                // are read again; on any other screen it returns to the menu. The other strings
                // open the matching windows on this screen's stage, and unknown values are
                // ignored.
                if (what.equals("language")) {
                    if (whatScreen == MainGame.SCREEN_MENU)
                        RebuildStage();
                    else
                        ScreenHome();
                } else if (what.equals("SHOW_HELP")) {
                    ShowHelp();
                } else if (what.equals("SHOW_PRIVACY")) {
                    ShowPrivacy(true);
                } else if (what.equals("SHOW_LOG")) {
                    ShowLog(false);
                }
            }
        });
        windowSettings.show(GetStage());
    }

    public void ShowHelp() {
        new WindowHelp(GetAppGlobal()).show(GetStage());
    }

    public void ShowPrivacy(boolean user) {
        LegalUtils.ShowCMPOrWindow(GetAppGlobal(), GetStage(), user);
    }

    public void ShowLog(boolean autoled) {
        WindowLog.ShowWindowLog(autoled, GetAppGlobal(), GetStage());
    }

    public void ShowStats() {
        new WindowStats(GetAppGlobal()).show(GetStage());
    }

    /** La tienda de monedas */
    public void ButtonCoins(Stage stage) {
        // The shop's change listener does nothing, so nothing on this screen is refreshed from
        // here.
        new WindowCoins(mainGame, new SettingsChangedListener() {
            @Override
            public void HasChanged(String what) {
            }
        }).show(stage);
    }

    @Override
    public void ShowToast(final String msg) {
        AppGlobal appGlobal = GetAppGlobal();
        // The factory is built on the first toast and then reused; its font comes from the loaded
        // assets, so the assets must be ready by then.
        if (toastFactory == null) {
            Toast.ToastFactory.Builder builder = new Toast.ToastFactory.Builder();
            toastFactory = builder.font(appGlobal.GetAssets().myFonts.fontToast).backgroundColor(new Color(0.1f, 0.1f, 0.1f, 1f)).fadingDuration(1.2f).fontColor(new Color(0xffdb3bff)).maxTextRelativeWidth(0.95f).positionY(80).build();
        }
        // Creation is posted to the render thread, so ShowToast can be called from any thread.
        // Each new toast replaces the field, so only the latest one is drawn.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                toast = toastFactory.create(msg, Toast.Length.LONG);
            }
        });
    }

    @Override
    public void RefreshStage() {
        RebuildStage();
    }

    public Stage GetStage() {
        return stage;
    }
}
