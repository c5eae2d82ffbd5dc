/*
 * Builds the crossword main menu as one table that fills the stage: title, coin count, world
 * progress, then large buttons for the next adventure game, the crossword of the day, help,
 * settings and quit. RebuildStage starts from NewStage and reads everything fresh from AppGlobal.
 * The settings windows call RebuildStage again after any change, so every text picks up a new
 * language or orientation. AddButton gives each button a fixed name, a common size and a click
 * handler that runs the action it is given.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.SettingsChangedListener;

// Menu: la siguiente partida de la aventura, el crucigrama del dia, ayuda, ajustes y salir
public class MenuScreen extends AbstractScreen {

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    @Override
    public void RebuildStage() {
        // Each call starts from NewStage, so the menu is laid out again from current state rather
        // than patched.
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Adventure adventure = appGlobal.GetAdventure();
        // COTD is created here only to read today's text and the solved state for the caption
        // under the daily button.
        COTD cotd = new COTD(appGlobal);

        Table table = new Table();
        table.setFillParent(true);
        table.add(new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big")).padBottom(appGlobal.pad);
        table.row();
        table.add(new Label(appGlobal.GetCoins().GetCurrentCoinString(false), appGlobal.GetSkin())).padBottom(appGlobal.pad);
        table.row();
        // The "$$$" placeholder in the localized text gets the current world number, and the
        // completion percentage is appended after rounding, e.g. 42.6 becomes "43%".
        Label labelWorld = new Label(appGlobal.LANG_GET("crosswords_world").replace("$$$", "" + adventure.GetCurrentWorld())
                + "  " + Math.round(adventure.GetCurrentPerc()) + "%", appGlobal.GetSkin(), "label_small");
        labelWorld.setName("label_world");
        table.add(labelWorld).padBottom(appGlobal.pad);
        table.row();

        AddButton(table, "but_play", appGlobal.LANG_GET("crosswords_play"), new Runnable() {
            @Override
            public void run() {
                mainGame.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_MENU);
            }
        });
        // The puzzle counts as solved only when its state is STATE_FINISHED; then the caption gets
        // the localized solved suffix and turns green, otherwise it shows GetToday() alone in
        // white.
        boolean solved = cotd.GetState() == COTD.STATE_FINISHED;
        Label labelCotd = new Label(cotd.GetToday() + (solved ? "  " + appGlobal.LANG_GET("crosswords_cotd_solved") : ""), appGlobal.GetSkin(), "label_small");
        labelCotd.setName("label_cotd");
        labelCotd.setColor(solved ? Color.GREEN : Color.WHITE);
        AddButton(table, "but_cotd", appGlobal.LANG_GET("crosswords_cotd"), new Runnable() {
            @Override
            public void run() {
                mainGame.ChangeScreen(MainGame.SCREEN_GAME_COTD, MainGame.SCREEN_MENU);
            }
        });
        // The caption row goes in after AddButton has already closed the button's row, so it sits
        // directly under the daily button.
        table.add(labelCotd);
        table.row();
        AddButton(table, "but_help", appGlobal.LANG_GET("window_help_title"), new Runnable() {
            @Override
            public void run() {
                ShowHelp();
            }
        });
        AddButton(table, "but_settings", appGlobal.LANG_GET("window_settings_title"), new Runnable() {
            @Override
            public void run() {
                ShowSettings();
            }
        });
        AddButton(table, "but_quit", appGlobal.LANG_GET("quit_game_tit"), new Runnable() {
            @Override
            public void run() {
                ScreenPrevious();
            }
        });
        stage.addActor(table);

        // The new stage must become the input processor on every rebuild, or clicks would keep
        // going to the stage that was replaced; the back listener is attached to the same stage.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private void AddButton(Table table, String name, String text, final Runnable action) {
        AppGlobal appGlobal = GetAppGlobal();
        TextButton button = new TextButton(text, appGlobal.GetSkin(), "button_big");
        button.setName(name);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        // Width is 80% of the stage width capped at 30 character widths, and height is 3 character
        // heights; e.g. a stage 1000 wide with charsizex 20 gives min(800, 600) = 600. This reads
        // stage, so it only works after NewStage.
        table.add(button).size(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30), appGlobal.charsizey * 3).padTop(appGlobal.pad / 2);
        table.row();
    }

    // ajustes: idioma y orientacion
    private void ShowSettings() {
        final AppGlobal appGlobal = GetAppGlobal();
        // Both settings windows share this listener, which rebuilds the whole menu on any option
        // change so labels show the new setting.
        final SettingsChangedListener rebuild = new SettingsChangedListener() {
            @Override
            public void HasChanged(String optionName) {
                RebuildStage();
            }
        };
        new WindowSelectOptions(appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {
            @Override
            public void HasChanged(int valueSelected) {
                // Index 0, the first entry (language), opens the language window; any other index
                // opens the orientation window.
                if (valueSelected == 0) new WindowSelectLanguage(appGlobal, rebuild).show(stage);
                else new WindowSelectOrientation(appGlobal, rebuild).show(stage);
            }
        }, appGlobal.LANG_GET("window_settings_title"), new String[]{appGlobal.LANG_GET("window_language_title"),
                appGlobal.LANG_GET("window_orientation_title")}, -1).show(stage);
    }
}
