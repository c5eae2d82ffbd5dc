/*
 * Application entry point: create loads AppGlobal first, then opens whichever screen the
 * preferences remember, so a restart lands back in the menu or the last game. ChangeScreen and
 * StartGame record last_screen and game_id before switching, and the previous screen is disposed
 * only after the new one is set.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;

import java.util.ArrayList;

public abstract class MainGame extends LorveraGame {
    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;

    public AppGlobal appGlobal;
    public PlatformParameters platformParameters;

    public MainGame(String gameName) {
        appGlobal = new AppGlobal(gameName);
        platformParameters = new PlatformParameters();
    }

    @Override
    public ArrayList<NotificationData> GetNotifications() {
        return null;
    }

    @Override
    public void create() {
        // Must run first: ChangeScreen reads preferences and builds screens that use the loaded
        // assets.
        appGlobal.Load(platformParameters);
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);
        ChangeScreen(appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU));
        appGlobal.InAppQueryInventory();
    }

    public synchronized void ChangeScreen(int newScreen) {
        // Saved before the switch so that create can reopen this screen on the next launch.
        appGlobal.GetPreferences().putInteger("last_screen", newScreen).flush();
        Screen old = getScreen();
        if (newScreen == SCREEN_GAME)
            setScreen(new GameScreen(this, appGlobal.GetPreferences().getInteger("game_id", GamesList.IDS[0])));
        else
            setScreen(new MenuScreen(this));
        // Disposal is posted to run later on the app thread, after setScreen has moved away from
        // the old screen, rather than inside this call.
        if (old != null) Gdx.app.postRunnable(old::dispose);
    }

    // nueva partida del juego id, o la que quedó sin terminar
    public void StartGame(int id) {
        appGlobal.GetPreferences().putInteger("game_id", id).flush();
        ChangeScreen(SCREEN_GAME);
    }

    public void Exit() {
        // Exits only when ExecuteOption returns 0, which it also returns when there are no
        // platform parameters.
        if (ExecuteOption(9) == 0) Gdx.app.exit();
    }

    public int ExecuteOption(int optionId) {
        return platformParameters == null ? 0 : platformParameters.ExecuteOption(optionId, null);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int command, String param) {
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }
}
