/*
 * Starts a desktop LWJGL3 window running one of the games. main takes the app code from the first
 * argument, falling back to Brisca. It titles the window with the code and hands CreateGame's
 * result to Lwjgl3Application. CreateGame is the only place that maps codes to game classes.
 */
package com.lorvera.brisca;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.lorvera.projects.cards.MainGame;

/** Launches the desktop application: the app code chooses the game (default Brisca). */
public class DesktopLauncher {
    public static void main(String[] args) {
        // Only the first argument is read; extra arguments are ignored.
        String appCode = args.length > 0 ? args[0] : CardsBriscaGame.APP_CODE;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(appCode);
        // 480x854 gives a portrait window.
        config.setWindowedMode(480, 854);
        new Lwjgl3Application(CreateGame(appCode), config);
    }

    /**
     * Tests codes in order against fixed strings; several entries add {} to create an anonymous
     * subclass instead of a direct instance.
     */
    public static Game CreateGame(String appCode) {
        if (appCode.equals(CardsBriscaGame.APP_CODE)) return new CardsBriscaGame();
        if (appCode.equals("cardsescoba")) return new com.lorvera.projects.cards.MainGame(appCode) {};
        if (appCode.equals("cardschinchon")) return new MainGame("cardschinchon") {};
        if (appCode.equals("cardsginrummy")) return new MainGame("cardsginrummy") {};
        if (appCode.equals("solitarios")) return new com.lorvera.projects.solitarios.MainGame(appCode) {};
        if (appCode.equals("hangmanwords")) return new com.lorvera.projects.hangmanwords.MainGame(appCode);
        if (appCode.equals("fourinarow")) return new com.lorvera.projects.fourinarow.MainGame(appCode) {};
        if (appCode.equals("wordscreator")) return new com.lorvera.projects.wordscreator.MainGame(appCode);
        if (appCode.equals("wordsfind")) return new com.lorvera.projects.wordsfind.MainGame(appCode);
        if (appCode.equals("anagramwords")) return new com.lorvera.projects.anagramwords.MainGame(appCode);
        if (appCode.equals("paint")) return new com.lorvera.projects.paint.MainGame(appCode) {};
        if (appCode.equals("fidgetspinner")) return new com.lorvera.projects.fidgetspinner.MainGame(appCode);
        if (appCode.equals("wordsearch")) return new com.lorvera.projects.wordsearch.MainGame(appCode) {};
        if (appCode.equals("crosswords")) return new com.lorvera.projects.crosswords.MainGame(appCode);
        if (appCode.equals("sudoku")) return new com.lorvera.projects.sudoku.MainGame(appCode);
        // Any unlisted code stops startup with this exception.
        throw new IllegalArgumentException("Unknown app code: " + appCode);
    }
}
