/*
 * Abstract game entry point that loads app-wide state, restores the last open screen and maps
 * integer screen codes to concrete screen objects. create() loads AppGlobal with the platform
 * parameters, counts the run, then reopens the screen and previous screen saved in preferences.
 * ChangeScreen stores both codes before building the new screen, so a restart returns to the same
 * place. Exit requests and platform callbacks go through PlatformParameters, and any UI feedback
 * they trigger is posted to the render thread against the current screen.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;
import com.lorvera.libs.utils.WindowAlert;

import java.util.ArrayList;
import java.util.Random;

public abstract class MainGame extends LorveraGame {

    public PlatformParameters platformParameters;
    public AppGlobal appGlobal;


    public static int SCREEN_MENU = 1;
    public static int SCREEN_TEMPLATES1 = 5;
    public static int SCREEN_TEMPLATES2 = 6;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_MYART_ALL = 20;
    public static int SCREEN_MYART_TEMPLATE = 21;
    public static int SCREEN_CALENDAR = 41;

    /**
     * Code of the active screen, which ChangeScreen(int) passes on as the previous screen; it
     * stays 0 until the first screen change.
     */
    private int m_current_screen;




    public MainGame(String game_dir, PlatformParameters platformParameters) {
        this.appGlobal = new AppGlobal(game_dir);
        this.platformParameters = platformParameters;

    }

    public MainGame(String game_dir) {
        this.appGlobal = new AppGlobal(game_dir);
        this.platformParameters = new PlatformParameters();

    }

    /**
     * Builds the key prefix+n with n in 1..max, so max 4 gives one of prefix1 to prefix4, then
     * returns its localized text.
     */
    private String getRandomString(String prefix, int max) {
        int n = appGlobal.GetRandom().nextInt(max)+1; //entre 1 y max
        return appGlobal.LANG_GET(prefix + n);
    }
    @Override
    public ArrayList<NotificationData> GetNotifications() {
        if(appGlobal.GetGameConfig().notifications) {
            int seconds;
            try {
                ArrayList<NotificationData> nots = new ArrayList<NotificationData>();
                Random rnd = appGlobal.GetRandom();
                POTD potd = new POTD(appGlobal);
                // Remaining seconds are added only when the POTD state is 3; in any other state
                // the delay counts from now.
                int seconds_potd = potd.GetState() == 3 ? potd.GetRemainingSeconds() : 0;

                // nextInt gives 0..21599, so num_sec is 600..22199 seconds; for example, 3000 plus
                // 1000 remaining POTD seconds schedules the notification at 4000 seconds.
                int num_sec = rnd.nextInt(6 * 3600) + (10 * 60);  //Entre 10 minutos y 6 horas 10 minutos
                seconds = num_sec + seconds_potd;
                String msg = getRandomString("potd_notification_msg", 4);

                nots.add(new NotificationData(2, seconds, msg));
                return nots;
            } catch (Exception e) {
                // Any failure returns null, the same as disabled notifications, so callers must
                // handle null rather than an empty list.
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public void create() {
        appGlobal.Load(platformParameters);
        FirstRun.UpdateRunsCount(appGlobal.GetPreferences());

        // The back key is captured so the game handles it instead of the system closing the app.
        Gdx.input.setCatchBackKey (true);
        // On a first run neither key exists, so both codes default to the menu.
        ChangeScreen(appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU),
                appGlobal.GetPreferences().getInteger("previous_screen", SCREEN_MENU));

        appGlobal.InAppQueryInventory();

    }



    public synchronized void ChangeScreen(int newscreen) {
        ChangeScreen(newscreen, m_current_screen);
    }

    public synchronized void ChangeScreen(int newscreen, int previous_screen) {
        appGlobal.GetPreferences().putInteger("last_screen", newscreen);
        appGlobal.GetPreferences().putInteger("previous_screen", previous_screen);
        // The codes are flushed before the screen switch, so they are already saved even if the
        // app stops during the switch.
        appGlobal.GetPreferences().flush();

        Screen s;

        if(newscreen == SCREEN_MENU)
            s = new MenuScreen(this);
        else if(newscreen == SCREEN_TEMPLATES1)
            s = new TemplatesScreen(this, 1);
        else if(newscreen == SCREEN_TEMPLATES2)
            s = new TemplatesScreen(this, 2);
        else if(newscreen == SCREEN_GAME)
            s = new GameScreen(this, previous_screen);
        else if(newscreen == SCREEN_MYART_ALL)
            s = new MyArtScreen(this, true);
        else if(newscreen == SCREEN_MYART_TEMPLATE)
            s = new MyArtScreen(this, false);
        else if(newscreen == SCREEN_CALENDAR)
            s = new CalendarScreen(this, previous_screen);
        else
            s = new MenuScreen(this);


        setScreen(s);

        // This is set after setScreen, so while the new screen is being built m_current_screen
        // still holds the old code.
        m_current_screen = newscreen;

    }

    public void Exit() {

        // Option 9 lets the platform handle exit first; 0 means it was not handled, which is also
        // the result when platformParameters is null.
        int code = ExecuteOption(9);
        if(code == 0) { //si no se ha manejado, salir
            Gdx.app.exit();
        }

    }

    public int ExecuteOption(int option) {
        return ExecuteOption(option, null);
    }
    public int ExecuteOption(int option, String params) {
        if (platformParameters == null)
            return 0;
        else
            return platformParameters.ExecuteOption(option, params);
    }

    public void ShowToast(final String msg){
        // The screen is captured now, so the toast goes to the screen that was active at call
        // time; postRunnable runs it on the render thread.
        final AbstractScreen screen = (AbstractScreen)getScreen();
        if (screen == null) return;
        try {

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.ShowToast(msg);
                }
            });
        } catch (Exception e) {

        }


    }

    @Override
    public synchronized int ExecutePlatformCallback (int callback, String data) {
        // Callback 4 shows the premium dialog, 6 shows a restore-failed toast and 8 shows data as
        // a toast; every other code is ignored, and 0 is always returned.
        if(callback == 4) {
                ShowPremiumBought();
        }else if(callback == 6) {
            ShowToast(appGlobal.LANG_GET("buy_premium_restore_no"));

        }else if(callback == 8) {
            ShowToast(data);
        }
        return 0;
    }

    public void ShowPremiumBought() {
        final AbstractScreen screen = (AbstractScreen)getScreen();
        if (screen == null) return;

        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {

                    new WindowAlert(appGlobal.GetSkin(),
                        appGlobal.LANG_GET("buy_premium_title"),
                            appGlobal.LANG_GET("buy_premium_bought"),
                            appGlobal.LANG_GET("but_label_close"),
                        new WindowAlert.WindowCloseListener () {
                            @Override
                            public void PressedClose() {
                                // Closing the alert sends the captured screen back to its home.
                                screen.ScreenHome();
                            }
                        } ).show(screen.GetStage());

                }
            });
        } catch (Exception e) {

        }


    }



    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }

}
