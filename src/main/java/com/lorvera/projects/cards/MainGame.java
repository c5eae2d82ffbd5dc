/*
 * Entry point of the libGDX application, holding the shared AppGlobal and the platform parameters.
 * On create it loads the globals, counts the run, catches the Back key and reopens the screen
 * saved from the last run. ChangeScreen maps screen ids to screen objects, saves the id and its
 * origin in preferences, and disposes the screen it replaces. Options go to the platform layer,
 * and platform callbacks can show a toast or refresh the screen after a premium purchase.
 */
package com.lorvera.projects.cards;

import com.ZaldaNo.Utils.Apps;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;
import com.lorvera.projects.cards.games.Games;

import java.util.ArrayList;

public abstract class MainGame extends LorveraGame {

    /**
     * These ids are saved in preferences as last_screen and previous_screen, so changing a value
     * changes which screen a saved id restores.
     */
    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_SET1PLAYER = 11;
    public static int SCREEN_SET1PLAYER_NEW = 12;
    public static int SCREEN_ADVENTURE = 13;
    public static int SCREEN_ONLINE = 20;
    public static int SCREEN_ONLINE_CUS = 21;

    /**
     * Id of the screen on show, used as the origin by the one-argument ChangeScreen.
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
        // No notifications are provided; callers get null, not an empty list.
        return null;
    }

    @Override
    public void create() {
        this.appGlobal.Load(this.platformParameters);
        FirstRun.UpdateRunsCount(this.appGlobal.GetPreferences());
        // Catching Back stops the platform's own back handling, so screens can react to the key
        // themselves.
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);

        // The screen from the last run is reopened, and the menu is used when nothing was saved.
        int lastscreen = this.appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU);
        int previousscreen = this.appGlobal.GetPreferences().getInteger("previous_screen", SCREEN_MENU);
        ChangeScreen(lastscreen, previousscreen);
    }

    public synchronized void ChangeScreen(int newScreen, int origenScreen) {
        // The requested id is saved even when it is unknown; on the next start create passes it
        // back here, and it falls to the menu again.
        this.appGlobal.GetPreferences().putInteger("last_screen", newScreen);
        this.appGlobal.GetPreferences().putInteger("previous_screen", origenScreen);
        this.appGlobal.GetPreferences().flush();

        Screen old = getScreen();
        Screen screen;
        if (newScreen == SCREEN_GAME)
            screen = new GameScreen(this, origenScreen);
        else if (newScreen == SCREEN_ADVENTURE)
            screen = new AdventureScreen(this);
        else if (newScreen == SCREEN_SET1PLAYER)
            screen = new Set1PlayerScreen(this);
        else if (newScreen == SCREEN_SET1PLAYER_NEW)
            screen = new Set1PlayerNewScreen(this);
        else if (newScreen == SCREEN_ONLINE || newScreen == SCREEN_ONLINE_CUS)
            screen = new OnlineScreen(this, newScreen);
        else {
            screen = new MenuScreen(this);
            newScreen = SCREEN_MENU;
        }
        setScreen(screen);
        // The new screen is set before the old one is disposed, so the old screen is not used
        // after its disposal.
        if (old != null) old.dispose();
        this.m_current_screen = newScreen;
    }

    public synchronized void ChangeScreen(int newScreen) {
        ChangeScreen(newScreen, this.m_current_screen);
    }

    public Apps.APP GetInHouseAdsAppId() {
        Games game = appGlobal.GetGameID();
        if (game == Games.CHINCHON) return Apps.APP.chinchon;
        if (game == Games.ESCOBA) return Apps.APP.escoba;
        if (game == Games.GINRUMMY) return Apps.APP.ginrummy;
        // Any game not matched above gets the brisca id.
        return Apps.APP.brisca;
    }

    public void Exit() {
        // The app exits only when the platform returns 0 for option 9; with no platform parameters
        // ExecuteOption returns 0, so it exits.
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
        // The return value is 1 when the callback was handled and 0 otherwise; command 8 shows
        // param as a toast on the current screen.
        if (command == 8 && getScreen() instanceof AbstractScreen) {
            ((AbstractScreen) getScreen()).ShowToast(param);
            return 1;
        }
        if (command == 4 && WindowPremium.INAPP_PREMIUM_CODE.equals(param) && getScreen() instanceof AbstractScreen) {
            //compra del premium acabada: sin anuncios, y la pantalla y la ventana de premium al dia
            AbstractScreen screen = (AbstractScreen) getScreen();
            boolean windowShown = false;
            // The actors are scanned before RebuildStage so the scan sees the stage as it was, and
            // ShowPremium reopens the window only if one was open.
            for (Actor actor : screen.GetStage().getActors()) windowShown |= actor instanceof WindowPremium;
            screen.RebuildStage();
            if (windowShown) screen.ShowPremium();
            return 1;
        }
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return this.appGlobal;
    }
}
