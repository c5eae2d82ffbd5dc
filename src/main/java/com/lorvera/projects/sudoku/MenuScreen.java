/*
 * Builds the main menu as one centred column: the title, then buttons to continue, start a new
 * game, open the daily calendar and quit. The continue button only appears for a saved game that
 * is not finished. The calendar button shows today's day and a done marker taken from COTD. Each
 * click plays a sound, then moves to another screen through MainGame or the inherited helpers.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIStyles;

// Menu principal: continuar, sudoku nuevo, sudoku del dia (calendario), salir
public class MenuScreen extends AbstractScreen {
    private final Color backColor = new Color(0x3FDFEFFF);
    private final Color labelColor = new Color(0x007B87FF);

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        NewStage();
        // Buttons are at most 85% of the width or 30 characters wide, and at least 48 pixels or
        // 2.4 character heights tall.
        float butw = Math.min(stage.getWidth() * 0.85f, appGlobal.charsizex * 30), buth = Math.max(48, appGlobal.charsizey * 2.4f);

        Table table = new Table(appGlobal.GetSkin());
        table.setFillParent(true);
        Label title = new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big");
        title.setColor(labelColor);
        table.add(title).padBottom(appGlobal.pad * 2).row();

        GameState state = GameState.Load(appGlobal);
        COTD cotd = new COTD(appGlobal);
        for (final String id : new String[]{"menu_continue", "menu_new", "menu_calendar", "menu_quit"}) {
            // The continue button is skipped when no game loads or the loaded one is already
            // solved.
            if (id.equals("menu_continue") && (state == null || state.finished)) continue;
            String text = appGlobal.LANG_GET(id);
            if (id.equals("menu_calendar"))
                text += " " + cotd.GetToday() + (cotd.GetState() == COTD.STATE_FINISHED ? " " + appGlobal.LANG_GET("menu_calendar_done") : "");
            TextButton but = new TextButton(text, appGlobal.GetSkin(), "button_normal");
            but.setName(id);
            UIStyles.ApplyStyle(but, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, labelColor,
                    ColorUtils.ColorDarken(labelColor, 0.6f), null);
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Clicked(id);
                }
            });
            table.add(but).size(butw, buth).pad(appGlobal.pad / 3).row();
        }
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private void Clicked(String id) {
        AppGlobal appGlobal = GetAppGlobal();
        appGlobal.Sound(MyAssets.SOUND_BUTTON);
        if (id.equals("menu_continue")) ChangeScreenGameWithAd();
        else if (id.equals("menu_new")) {
            // The fresh game is saved first, because the game screen loads whichever game was
            // saved last.
            GameState.SaveNewGame(appGlobal);
            ChangeScreenGameWithAd();
        } else if (id.equals("menu_calendar")) {
            // Points the calendar at today before switching to it.
            appGlobal.GetGameConfig().CalendarSetToday();
            mainGame.ChangeScreen(MainGame.SCREEN_CALENDAR, MainGame.SCREEN_MENU);
        } else if (id.equals("menu_quit")) ScreenPrevious();
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(delta);
        stage.draw();
        if (toast != null) toast.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        // The layout depends on the stage size, so every resize rebuilds it.
        RebuildStage();
    }
}
