/*
 * Starts the app and switches between the menu, game and calendar screens. It stores in
 * preferences which screen was shown and where it came from, so create can reopen that screen on
 * the next start. A request for the game screen falls back to the menu when no saved game can be
 * loaded. It also builds the daily reminder notification and passes platform options to the
 * PlatformParameters it was given.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;

import java.util.ArrayList;

public class MainGame extends LorveraGame {

    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_CALENDAR = 41;

    /**
     * The screen actually shown, which differs from the requested one after a fallback to the
     * menu.
     */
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

    @Override
    public ArrayList<NotificationData> GetNotifications() {
        // With notifications turned off in the config this returns null, not an empty list.
        if (!this.appGlobal.GetGameConfig().notifications) return null;
        COTD cotd = new COTD(appGlobal);
        // The delay starts at 60 seconds, plus the time until midnight when today's daily puzzle
        // is already finished.
        int seconds = 60 + (cotd.GetState() == COTD.STATE_FINISHED ? cotd.GetRemainingSeconds() : 0);
        ArrayList<NotificationData> notifications = new ArrayList<NotificationData>();
        // Adds up to three hours of random delay and picks one of four message keys,
        // cotd_notification_msg1..4.
        notifications.add(new NotificationData(2, seconds + appGlobal.GetRandom().nextInt(3 * 60 * 60), appGlobal.LANG_GET("cotd_notification_msg" + (appGlobal.GetRandom().nextInt(4) + 1))));
        return notifications;
    }

    @Override
    public void create() {
        this.appGlobal.Load(this.platformParameters);
        FirstRun.UpdateRunsCount(this.appGlobal.GetPreferences());
        Gdx.input.setCatchBackKey(true);

        int lastscreen = this.appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU);
        int previousscreen = this.appGlobal.GetPreferences().getInteger("previous_screen", SCREEN_MENU);

        ChangeScreen(lastscreen, previousscreen);
    }

    public synchronized void ChangeScreen(int newScreen, int origenScreen) {
        // The requested id is stored before the fallback below, so a game request that falls back
        // is still remembered as a game request.
        this.appGlobal.GetPreferences().putInteger("last_screen", newScreen);
        this.appGlobal.GetPreferences().putInteger("previous_screen", origenScreen);
        this.appGlobal.GetPreferences().flush();

        Screen screen;
        // The game screen needs a loadable saved game; without one, and for any unknown id, the
        // menu is shown.
        if (newScreen == SCREEN_GAME && GameState.Load(appGlobal) != null)
            screen = new GameScreen(this, origenScreen);
        else if (newScreen == SCREEN_CALENDAR)
            screen = new CalendarScreen(this, origenScreen);
        else {
            newScreen = SCREEN_MENU;
            screen = new MenuScreen(this);
        }

        setScreen(screen);
        this.m_current_screen = newScreen;
    }

    public synchronized void ChangeScreen(int newScreen) {
        ChangeScreen(newScreen, this.m_current_screen);
    }

    public void Exit() {
        int retValue = ExecuteOption(9);
        // The app exits only when the platform returns 0, which is also the result when there are
        // no platform parameters.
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
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return this.appGlobal;
    }
}
