/*
 * Top-level game object: create loads the global state, routes to the menu and queries past
 * purchases; ChangeScreen builds a new MenuScreen or GameScreen for each switch, and platform
 * callbacks reach the current screen through ExecutePlatformCallback. ChangeScreen and
 * ExecutePlatformCallback are synchronized on this object, so a callback never runs in the middle
 * of a screen switch.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.Gdx;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.framework.AppGlobalInterface;

import java.util.ArrayList;

public class MainGame extends LorveraGame {

    //pantallas
    public static final int SCREEN_MENU = 1;
    public static final int SCREEN_GAME = 2;
    public static final int SCREEN_GAME_COTD = 3;

    /**
     * Code last passed to ChangeScreen; the one-argument overload hands it on as previous_screen.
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
        // Keeps the Android back key from closing the app, so screens can handle it.
        Gdx.input.setCatchBackKey(true);
        ChangeScreen(SCREEN_MENU, 0);

        //consulta compras hechas, si hay alguna, le avisa para que procese la compra
        appGlobal.InAppQueryInventory();
    }

    public synchronized void ChangeScreen(int screen_code, int previous_screen) {
        // Any code other than the two game codes opens the menu; a new screen, and so a new
        // puzzle, is made on every call.
        if (screen_code == SCREEN_GAME || screen_code == SCREEN_GAME_COTD)
            setScreen(new GameScreen(this, screen_code == SCREEN_GAME_COTD));
        else
            setScreen(new MenuScreen(this));
        m_current_screen = screen_code;
    }

    public synchronized void ChangeScreen(int screen_code) {
        ChangeScreen(screen_code, m_current_screen);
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
        // Returning 0 here makes Exit fall back to Gdx.app.exit.
        if (platformParameters == null)
            return 0;
        return platformParameters.ExecuteOption(what, extra_parameter);
    }

    @Override
    public synchronized int ExecutePlatformCallback(int what, String value) {
        final AbstractScreen current_screen = (AbstractScreen) getScreen();
        // The result is 0 on every path.
        if (current_screen == null) return 0;

        if (what == 4) { //ha acabado la compra de In-App Purchases
            appGlobal.GetCoins().AddCoins(Coins.GetCoinsFromSKU(value));
            current_screen.RebuildStage();
        } else if (what == 8) { //muestra un mensaje
            current_screen.ShowToast(value);
        }
        return 0;
    }

    @Override
    public AppGlobalInterface GetAppGlobal() {
        return appGlobal;
    }
}
