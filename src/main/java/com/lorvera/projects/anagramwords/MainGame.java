/*
 * Game entry point: builds AppGlobal, loads it in create and switches between the menu and the
 * prize-wheel screens. It forwards options to the platform and turns platform callbacks, such as a
 * watched rewarded video or a finished purchase, into coin grants and toasts on the current
 * screen.
 */
package com.lorvera.projects.anagramwords;

import com.badlogic.gdx.Gdx;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;

import java.util.ArrayList;

public class MainGame extends LorveraGame {

    //pantallas
    public static int SCREEN_MENU = 1;
    public static int SCREEN_WHEEL = 40;

    private int m_current_screen;

    public AppGlobal appGlobal;
    public PlatformParameters platformParameters;

    public MainGame(String appCode, PlatformParameters platformParameters) {
        super();
        appGlobal = new AppGlobal(appCode);
        this.platformParameters = platformParameters;
    }

    public MainGame(String appCode) {
        this(appCode, new PlatformParameters());
    }

    @Override
    public ArrayList<NotificationData> GetNotifications() {
        return null;
    }

    @Override
    public void create() {
        // The skin, coins and texts the screens read must be loaded before the first screen is
        // built.
        appGlobal.Load(platformParameters);

        // Lets the Back key reach the stage listeners instead of leaving the app.
        Gdx.input.setCatchBackKey(true);

        ChangeScreen(SCREEN_MENU, 0);
    }

    public synchronized void ChangeScreen(int screen_code, int previous_screen) {
        // A fresh screen each time; any code other than SCREEN_WHEEL gives the menu.
        this.setScreen(screen_code == SCREEN_WHEEL ? new WheelScreen(this, previous_screen) : new MenuScreen(this));
        this.m_current_screen = screen_code;
    }

    public synchronized void ChangeScreen(int screen_code) {
        ChangeScreen(screen_code, this.m_current_screen);
    }

    public void Exit() {
        //Esto es por si la plataforma quiere cerrar el juego nativamente
        if (ExecuteOption(9) != 0) return;

        Gdx.app.exit();
    }

    public int ExecuteOption(int what) {
        return ExecuteOption(what, null);
    }

    public int ExecuteOption(int what, String extra_parameter) {
        // Without platform parameters every option reports 0, which Exit reads as not handled.
        if (platformParameters == null)
            return 0;
        return platformParameters.ExecuteOption(what, extra_parameter);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int what, String value) {
        AbstractScreen current_screen = (AbstractScreen) this.getScreen();
        // No screen yet means nowhere to show anything, so the callback is dropped.
        if (current_screen == null) return 0;

        if (what == 2) { //el vídeo no puede abrirse
            current_screen.ShowToast(appGlobal.LANG_GET("rewarded_video_unavailable"));
        } else if (what == 3) { //ha acabado el vídeo
            ShowCoinsWindow(appGlobal.GetCoins().AddCoins(Coins.REWARDED_VIDEO_WATCHED), 1, current_screen);
        } else if (what == 4) { //ha acabado la compra de In-App Purchases
            // The coins are added and saved at once; an unknown SKU adds 0 but still opens the
            // window.
            ShowCoinsWindow(appGlobal.GetCoins().AddCoins(Coins.GetCoinsFromSKU(value)), 2, current_screen);
        } else if (what == 8) { //muestra un mensaje
            current_screen.ShowToast(value);
        }
        return 0;
    }

    private void ShowCoinsWindow(final int coins, final int type, final AbstractScreen screen) {
        // postRunnable defers the work to the render thread; the stage is rebuilt first so the
        // coin total it shows is current, then the window opens on the new stage.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                screen.RebuildStage();
                new WindowCoinsInfo(appGlobal, coins, type).show(screen.GetStage());
            }
        });
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }
}
