/*
 * Shows a header and one button per level in a grid of five columns, coloured green for finished
 * levels. Clicking a button sets the current level and switches to the game screen. Every resize
 * rebuilds the whole stage, so the layout is worked out again from the current stage size each
 * time.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

// Elegir nivel: uno por botón (los acabados, en verde)
public class LevelsScreen extends AbstractScreen {
    private static final int COLUMNS = 5;

    public LevelsScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_LEVELS1, previousScreen);
    }

    @Override
    public void render(float delta) {
        Color back = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        ScreenUtils.clear(back.r, back.g, back.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f), appGlobal.LANG_GET("menu_but2"));

        Rectangle r = UIScreenUtils.GetScreenRect(stage, .05f, .95f, .05f, .9f);
        // rows is count divided by COLUMNS, rounded up: 12 levels give (12+4)/5 = 3 rows.
        int count = Levels.GetLevelsCount(), rows = (count + COLUMNS - 1) / COLUMNS;
        // Cells are w wide and never taller than they are wide, so a grid with few rows still gets
        // square buttons.
        float w = r.width / COLUMNS, h = Math.min(r.height / rows, w);
        for (int l = 1; l <= count; l++) {
            // Copy of the loop counter for the click listener to capture.
            final int levelChosen = l;
            TextButton button = new TextButton(String.valueOf(l), appGlobal.GetSkin(), "button_big");
            button.setName("level" + l);
            if (appGlobal.GetLevelCurrent().IsFinished(l)) button.setColor(new Color(0x7CD67Cff));
            // Levels fill the grid left to right and top to bottom, with y measured up from the
            // bottom of the stage. Level 7 lands in column 1 of row 1, at x = r.x + w + 0.05w and
            // y = r.y + r.height - 2h + 0.05h, which leaves a 5% margin around a button of 90%
            // size.
            button.setBounds(r.x + ((l - 1) % COLUMNS) * w + w * 0.05f, r.y + r.height - ((l - 1) / COLUMNS + 1) * h + h * 0.05f, w * 0.9f, h * 0.9f);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    appGlobal.GetLevelCurrent().SetCurrentLevel(levelChosen);
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, MainGame.SCREEN_LEVELS1);
                }
            });
            layer.addActor(button);
        }
        // Rebuilding makes a new stage, so input has to be pointed at it again each time.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
