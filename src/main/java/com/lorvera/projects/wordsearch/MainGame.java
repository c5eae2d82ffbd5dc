/*
 * Abstract game entry point that owns the AppGlobal and the platform hooks, restores the last
 * screen on start, and switches between screens. create loads global state, counts runs and
 * reopens the screen ids saved in preferences. ChangeScreen saves the new and previous screen ids
 * before switching, so a relaunch returns to the same place. Platform-specific actions go through
 * PlatformParameters, and GetNotifications schedules one COTD reminder when notifications are
 * enabled.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;

import java.util.ArrayList;
import java.util.Random;

public abstract class MainGame extends LorveraGame {

    /**
     * Screen ids are saved in preferences, so their values must stay stable; an unknown id opens
     * the menu.
     */
    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_WORLDMAP = 15;
    public static int SCREEN_SETCUSTOM = 19;
    public static int SCREEN_CALENDAR = 41;
    public static int SCREEN_DEBUG_LEVELS = 101;

    private int m_current_screen;

    public AppGlobal appGlobal;
    public PlatformParameters platformParameters;

    public MainGame(String gameName) {
        appGlobal = new AppGlobal(gameName);
        platformParameters = new PlatformParameters();
    }

    public MainGame(String gameName, PlatformParameters platformParameters) {
        appGlobal = new AppGlobal(gameName);
        this.platformParameters = platformParameters;
    }

    /**
     * Picks one of range numbered language keys, for example code "x" with range 4 gives "x1" to
     * "x4".
     */
    private String getRandomString(String code, int range) {
        Random random = appGlobal.GetRandom();
        int msgN = random.nextInt(range) + 1;
        return appGlobal.LANG_GET(code + msgN);
    }

    @Override
    public ArrayList<NotificationData> GetNotifications() {

        if (this.appGlobal.GetGameConfig().notifications) {
            try {
                ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();
                Random random = appGlobal.GetRandom();

                COTD cotd = new COTD(appGlobal);
                int remainingSecs = 0;
                // In COTD state 3, the reminder is pushed past the remaining seconds.
                if (cotd.GetState() == 3) {
                    remainingSecs = cotd.GetRemainingSeconds();
                }

                // Example: 600 remaining seconds give a minimum of 660, and with a random 0..10799
                // the delay falls between 660 and 11459 seconds.
                int minSecs = 60 + remainingSecs; //Minimum 60 secs
                int maxSecs = 3 * 60 * 60; //Random delay up to 3 hours
                int randomSecs = random.nextInt(maxSecs);
                int secondsTotal = minSecs + randomSecs;
                notifications.add(new NotificationData(2, secondsTotal, getRandomString("cotd_notification_msg", 4)));

                return notifications;
            } catch (Exception e) {
                return null;
            }
        } else
            return null;
    }


    @Override
    public void create() {
        // Global state must load before preferences are read below.
        this.appGlobal.Load(this.platformParameters);
        FirstRun.UpdateRunsCount(this.appGlobal.GetPreferences());
        Gdx.input.setCatchBackKey(true);

        int lastscreen = this.appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU);
        int previousscreen = this.appGlobal.GetPreferences().getInteger("previous_screen", SCREEN_MENU);

        ChangeScreen(lastscreen, previousscreen);
        this.appGlobal.InAppQueryInventory();
    }


    /**
     * Preferences are flushed before the new screen is built, so the saved ids survive even if
     * construction fails.
     */
    public synchronized void ChangeScreen(int newScreen, int origenScreen) {
        this.appGlobal.GetPreferences().putInteger("last_screen", newScreen);
        this.appGlobal.GetPreferences().putInteger("previous_screen", origenScreen);
        this.appGlobal.GetPreferences().flush();

        Screen screen;
        if (newScreen == SCREEN_MENU)
            screen = new MenuScreen(this);
        else if (newScreen == SCREEN_GAME)
            screen = new GameScreen(this, origenScreen);
        else if (newScreen == SCREEN_WORLDMAP)
            screen = new WorldMapScreen(this, origenScreen);
        else if (newScreen == SCREEN_SETCUSTOM)
            screen = new SetCustomGameScreen(this);
        else if (newScreen == SCREEN_CALENDAR)
            screen = new CalendarScreen(this, origenScreen);
        else if (newScreen == SCREEN_DEBUG_LEVELS)
            screen = new DebugLevelsScreen(this);
        else
            screen = new MenuScreen(this);

        setScreen(screen);
        this.m_current_screen = newScreen;
    }

    /**
     * Uses the current screen as the origin, so callers can return to it.
     */
    public synchronized void ChangeScreen(int newScreen) {
        ChangeScreen(newScreen, this.m_current_screen);
    }

    public void Exit() {
        // The platform handles option 9 and exit happens only when it returns 0; without
        // PlatformParameters ExecuteOption returns 0, so the app exits directly.
        int retValue = ExecuteOption(9);
        if (retValue == 0) {
            Gdx.app.exit();
        }
    }

    public int ExecuteOption(int optionId) {
        return ExecuteOption(optionId, null);
    }

    public int ExecuteOption(int optionId, String param) {
        if (this.platformParameters == null)
            return 0;
        else
            return this.platformParameters.ExecuteOption(optionId, param);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int command, String param) {
        // Platform callbacks are accepted and ignored here, always returning 0.
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return this.appGlobal;
    }
}
