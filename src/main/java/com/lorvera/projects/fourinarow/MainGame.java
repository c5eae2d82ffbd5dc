/*
 * Builds the shared app state, reopens the screen the user last had open, and swaps screens on
 * request. create loads AppGlobal with the platform parameters, updates the run count and catches
 * the back key. It then calls ChangeScreen with the screen codes saved in preferences.
 * ChangeScreen writes the new and previous codes back to preferences before it builds the screen,
 * so a restart resumes there. Requests to the platform go out through ExecuteOption, and the
 * platform calls back into ExecutePlatformCallback.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.Gdx;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;

import java.util.ArrayList;

public abstract class MainGame extends LorveraGame {

    //pantallas
    public static int SCREEN_MENU = 1;
    /**
     * Screen codes are saved as integers under "last_screen" and "previous_screen"; ChangeScreen
     * shows the menu for any code it does not match.
     */
    public static int SCREEN_GAME = 10;
    public static int SCREEN_SET1PLAYER = 19;
    public static int SCREEN_SET2PLAYERS = 20;
    public static int SCREEN_ONLINE = 30;
    public static int SCREEN_PUZZLES1 = 40;

    /**
     * Code of the screen now shown; the one-argument ChangeScreen passes it on as the previous
     * screen.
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
        this(appCode, new PlatformParameters());
    }

    @Override
    public ArrayList<NotificationData> GetNotifications() {
        return null;
    }

    @Override
    public void create() {
        appGlobal.Load(platformParameters);
        FirstRun.UpdateRunsCount(appGlobal.GetPreferences());
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);
        ChangeScreen(appGlobal.GetPreferences().getInteger("last_screen", MainGame.SCREEN_MENU), appGlobal.GetPreferences().getInteger("previous_screen", MainGame.SCREEN_MENU));
    }

    /**
     * Synchronized so a platform callback and the render thread cannot swap screens at the same
     * time.
     */
    public synchronized void ChangeScreen(int screen_code, int previous_screen) {
        // una partida online no sigue tras cerrar la app
        if (screen_code == SCREEN_GAME && !GameScreen.ExistsGame(appGlobal)) {
            // With no saved game, the last game code goes back to one player; at startup, when no
            // screen exists yet, the menu opens instead of an empty game screen.
            appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER);
            if (getScreen() == null) screen_code = SCREEN_MENU;
        }
        // Saved before the screen is built, so closing the app while on this screen reopens it
        // next time.
        appGlobal.GetPreferences().putInteger("last_screen", screen_code);
        appGlobal.GetPreferences().putInteger("previous_screen", previous_screen);
        appGlobal.GetPreferences().flush();

        // The old screen is kept and disposed only after setScreen, because libGDX calls hide on
        // the current screen inside setScreen.
        com.badlogic.gdx.Screen old = getScreen();
        this.setScreen(screen_code == SCREEN_GAME ? new GameScreen(this, previous_screen) :
                screen_code == SCREEN_SET1PLAYER ? new Set1PlayerScreen(this) :
                        screen_code == SCREEN_SET2PLAYERS ? new Set2PlayersScreen(this) :
                                screen_code == SCREEN_ONLINE ? new OnlineScreen(this) :
                                        screen_code == SCREEN_PUZZLES1 ? new PuzzlesScreen(this) :
                                                new MenuScreen(this));
        if (old != null) old.dispose();
        this.m_current_screen = screen_code;
    }

    public synchronized void ChangeScreen(int screen_code) {
        ChangeScreen(screen_code, this.m_current_screen);
    }

    public void Exit() {
        // A nonzero result means the platform took care of this option, so the app does not exit
        // itself.
        if (ExecuteOption(9) != 0) return;
        Gdx.app.exit();
    }

    public int ExecuteOption(int what) {
        return ExecuteOption(what, null);
    }

    public int ExecuteOption(int what, String extra_parameter) {
        // With no platform parameters every option returns 0, the same as "not handled".
        if (platformParameters == null)
            return 0;
        return platformParameters.ExecuteOption(what, extra_parameter);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int what, String value) {
        // Only callback 8 is handled: its value is shown as a toast when the current screen is an
        // AbstractScreen, and 1 is returned; every other case returns 0.
        if (what == 8 && getScreen() instanceof AbstractScreen) {
            ((AbstractScreen) getScreen()).ShowToast(value);
            return 1;
        }
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }
}
