/*
 * Game entry point: create loads AppGlobal, counts the run, reopens the screen saved last time and
 * asks the platform about purchases. ChangeScreen builds the screen for a code and saves it, with
 * the previous one, in preferences, so the next start resumes there. Platform events arrive
 * through ExecutePlatformCallback, which adds coins or shows toasts on the current screen. Coin
 * windows and toasts are posted to the render thread with Gdx.app.postRunnable.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;

import java.util.ArrayList;

public class MainGame extends LorveraGame {

    //pantallas
    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;

    public static int SCREEN_LEVELS1 = 5;
    public static int SCREEN_WHEEL = 40;

    /**
     * Code of the screen shown; it is passed on as the previous screen when ChangeScreen is called
     * without one.
     */
    private int m_current_screen;

    public AppGlobal appGlobal;
    public PlatformParameters platformParameters;

    public MainGame(String appCode, PlatformParameters platformParameters) {
        super();
        appGlobal = new AppGlobal(appCode);
        this.platformParameters = platformParameters;
    }

    public MainGame(String appCode) {
        super();
        appGlobal = new AppGlobal(appCode);
        // Without a given PlatformParameters, a new default one is used, so this constructor never
        // leaves platformParameters null.
        this.platformParameters = new PlatformParameters();
    }

    private String getRandomString(String code, int size) {
        // Picks a numbered key from 1 to size; for example, size 2 looks up code + "1" or code +
        // "2".
        return appGlobal.LANG_GET(code + (appGlobal.GetRandom().nextInt(size) + 1));
    }

    @Override
    public ArrayList<NotificationData> GetNotifications() {

        if (appGlobal.GetGameConfig().notifications) {
            try {
                ArrayList<NotificationData> notifications_list = new ArrayList<NotificationData>();

                int seconds = appGlobal.GetWheel().GetSecondsForAvailable();
                // The delay is at least 30 seconds until the wheel is free, plus 0 to 599 random
                // seconds. An exception while building the list returns null, as do notifications
                // being turned off.
                if (seconds <= 30) seconds = 30;
                notifications_list.add(new NotificationData(1, seconds + appGlobal.GetRandom().nextInt(600), getRandomString("wheel_notification_msg", 2)));

                return notifications_list;
            } catch (Exception ex2) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void create() {
        appGlobal.Load(platformParameters);

        FirstRun.UpdateRunsCount(appGlobal.GetPreferences());

        // The back key is delivered to the game instead of closing the app.
        Gdx.input.setCatchBackKey(true);

        //lee de dónde hay que arrancar
        ChangeScreen(appGlobal.GetPreferences().getInteger("last_screen", MainGame.SCREEN_MENU), appGlobal.GetPreferences().getInteger("previous_screen", MainGame.SCREEN_MENU));

        //consulta compras hechas, si hay alguna, le avisa para que procese la compra
        appGlobal.InAppQueryInventory();

    }

    public synchronized void ChangeScreen(int screen_code, int previous_screen) {

        // The codes are flushed so that create resumes at this screen on the next run. An unknown
        // code shows the menu but is still stored and kept as current.
        appGlobal.GetPreferences().putInteger("last_screen", screen_code);
        appGlobal.GetPreferences().putInteger("previous_screen", previous_screen);
        appGlobal.GetPreferences().flush();

        this.setScreen(screen_code == SCREEN_MENU ? new MenuScreen(this) :
                screen_code == SCREEN_GAME ? new GameScreen(this, previous_screen) :
                        screen_code == SCREEN_LEVELS1 ? new LevelsScreen(this, previous_screen) :
                                screen_code == SCREEN_WHEEL ? new WheelScreen(this, previous_screen) :
                                        new MenuScreen(this));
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
        if (platformParameters == null)
            return 0;
        return platformParameters.ExecuteOption(what, extra_parameter);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int what, String value) {

        AbstractScreen current_screen = (AbstractScreen) this.getScreen();
        // Callbacks that arrive before any screen exists are ignored.
        if (current_screen == null) return 0;

        if (what == 2) { //el vídeo no puede abrirse
            ShowToast(appGlobal.LANG_GET("rewarded_video_unavailable"));
        } else if (what == 3) { //ha acabado el vídeo
            // Code 3 grants 15 coins. The counter is refreshed only while the game screen is
            // shown, and the cast relies on m_current_screen matching the actual screen type.
            int coins = appGlobal.GetCoins().AddCoins(15);
            if (this.m_current_screen == SCREEN_GAME)        ((GameScreen) current_screen).UpdateCoins(coins);
            ShowCoinsWindow(coins, 1, current_screen);

        } else if (what == 4) {//ha acabado la compra de In-App Purchases
            // An unknown SKU gives 0 coins but still opens the coins window.
            int coins_bought = Coins.GetCoinsFromSKU(value);
            int coins = appGlobal.GetCoins().AddCoins(coins_bought);
            if (this.m_current_screen == SCREEN_GAME)        ((GameScreen) current_screen).UpdateCoins(coins);
            ShowCoinsWindow(coins, 2, current_screen);
        } else if (what == 6) {
            ShowToast(appGlobal.LANG_GET("buy_premium_restore_no"));
        } else if (what == 8) { //muestra un mensaje
            ShowToast(value);
        }

        return 0;
    }

    private void ShowCoinsWindow(int coins, int type, AbstractScreen current_screen) {

        final int coins_bought = coins;
        final int type_coins = type;
        final AbstractScreen screen = current_screen;

        try {
            // Posts to the render thread, which starts a thread that waits 200 ms and then posts
            // back. The window is therefore created on the render thread about 200 ms later, and
            // the wait never blocks rendering.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    //esto es para crear el thread aparte
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (Exception ex) {
                            }

                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    new WindowCoinsInfo(appGlobal, coins_bought, type_coins).show(screen.GetStage());
                                }
                            });
                        }
                    }).start();
                }
            });
        } catch (Exception ex) {
        }//error al ejecutar en la ventana
    }

    public void ShowToast(String msg) {
        AbstractScreen current_screen = (AbstractScreen) this.getScreen();
        if (current_screen == null) return;

        final String msg_final = msg;
        final AbstractScreen screenfinal = current_screen;
        try {
            // The toast appears on the render thread in a later frame, on the screen that was
            // current at call time, even if the screen changes in between.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screenfinal.ShowToast(msg_final);
                }
            });
        } catch (Exception ex2) {
        }
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }

}
