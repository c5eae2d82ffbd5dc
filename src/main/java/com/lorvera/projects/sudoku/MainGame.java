package com.lorvera.projects.sudoku;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.lorvera.libs.PlatformParameters;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.FirstRun;

import java.util.ArrayList;
import java.util.Random;

public abstract class MainGame extends LorveraGame {

    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_CALENDAR = 41;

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
    public void create() {
        this.appGlobal.Load(this.platformParameters);
        FirstRun.UpdateRunsCount(this.appGlobal.GetPreferences());
        Gdx.input.setCatchBackKey(true);

        int lastscreen = this.appGlobal.GetPreferences().getInteger("last_screen", SCREEN_MENU);
        int previousscreen = this.appGlobal.GetPreferences().getInteger("previous_screen", SCREEN_MENU);

        ChangeScreen(lastscreen, previousscreen);
    }


    public synchronized void ChangeScreen(int newScreen, int origenScreen) {
        this.appGlobal.GetPreferences().putInteger("last_screen", newScreen);
        this.appGlobal.GetPreferences().putInteger("previous_screen", origenScreen);
        this.appGlobal.GetPreferences().flush();

        Screen screen;
        if (newScreen == SCREEN_MENU)
            screen = new MenuScreen(this);
        else if (newScreen == SCREEN_GAME)
            screen = new GameScreen(this, origenScreen);
        else if (newScreen == SCREEN_CALENDAR)
            screen = new CalendarScreen(this, origenScreen);
        else
            screen = new MenuScreen(this);

        setScreen(screen);
        this.m_current_screen = newScreen;
    }

    public synchronized void ChangeScreen(int newScreen) {
        ChangeScreen(newScreen, this.m_current_screen);
    }

    public void Exit() {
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
    public ArrayList<NotificationData> GetNotifications() {
        return null;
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
