/*
 * Main menu laid out as one centered column: the game name, then buttons for the two template
 * sets, all saved paintings, the daily-painting calendar and quit. Each screen change passes
 * SCREEN_MENU as the screen to return to. Quit just goes back from the menu, whose own previous
 * screen is 0.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Menú: las plantillas de los juegos 1 y 2, mis dibujos, el dibujo del día y salir
public class MenuScreen extends AbstractScreen {
    /**
     * A new table is made in each RebuildStage and AddButton appends to it, so it must exist
     * before any AddButton call.
     */
    private Table table;

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    private void AddButton(String name, String text, ClickListener listener) {
        AppGlobal appGlobal = GetAppGlobal();
        TextButton button = new TextButton(text, appGlobal.GetSkin(), "button_big");
        button.setName(name);
        button.addListener(listener);
        // Width is 80% of the stage but at most 30 character widths. Height is three character
        // heights, with half a pad above each button.
        table.add(button).size(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30), appGlobal.charsizey * 3).padTop(appGlobal.pad / 2f);
        table.row();
    }

    private ClickListener GoTo(final int screen) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opening the calendar always resets its chosen day to today, so a day picked on
                // an earlier visit is dropped.
                if (screen == MainGame.SCREEN_CALENDAR) GetAppGlobal().GetGameConfig().CalendarSetToday();
                mainGame.ChangeScreen(screen, MainGame.SCREEN_MENU);
            }
        };
    }

    @Override
    public void RebuildStage() {
        NewStage();
        AppGlobal appGlobal = GetAppGlobal();
        table = new Table();
        table.setFillParent(true);
        table.add(new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big")).padBottom(appGlobal.pad * 2);
        table.row();
        AddButton("but1", appGlobal.LANG_GET("menu_but1"), GoTo(MainGame.SCREEN_TEMPLATES1));
        AddButton("but2", appGlobal.LANG_GET("menu_but2"), GoTo(MainGame.SCREEN_TEMPLATES2));
        AddButton("but3", appGlobal.LANG_GET("menu_but3"), GoTo(MainGame.SCREEN_MYART_ALL));
        // Read again on every rebuild, so the done suffix appears once today's daily painting is
        // finished.
        boolean done = new POTD(appGlobal).GetState() == POTD.STATE_FINISHED;
        AddButton("but4", appGlobal.LANG_GET("menu_but4") + (done ? " - " + appGlobal.LANG_GET("potd_done") : ""), GoTo(MainGame.SCREEN_CALENDAR));
        AddButton("but5", appGlobal.LANG_GET("quit_game_tit"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
