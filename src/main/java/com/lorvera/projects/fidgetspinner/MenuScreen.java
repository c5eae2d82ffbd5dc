/*
 * Shows the fidget spinner menu over a full-stage background: title, coin count, a button to the
 * prize wheel with a status line under it, and a quit button. render clears the screen to a fixed
 * colour, advances and draws the stage, then draws any toast. resize rebuilds the whole stage.
 * RebuildStage starts UpdateButWheel, which refreshes the wheel status line and schedules itself
 * again every half second through an action on that label.
 */
package com.lorvera.projects.fidgetspinner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;

// Menu: la rueda de premios y salir
public class MenuScreen extends AbstractScreen {
    /**
     * Packed RGBA colour used only to clear the screen in render, where alpha is forced to 1.
     */
    private final Color backColor = new Color(0xe180c3ff);
    private Label labelWheel;

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilding on resize recomputes every size that derives from the stage width and height.
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        NewStage();
        AppGlobal appGlobal = GetAppGlobal();

        // The region is set by MyAssets.LoadBackground and stays null until that has been called.
        Image background = new Image(appGlobal.GetAssets().background);
        background.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(background);

        Table table = new Table();
        table.setFillParent(true);
        table.add(new Label(appGlobal.LANG_GET("fidgetspinner_name"), appGlobal.GetSkin(), "label_big")).padBottom(appGlobal.pad * 2);
        table.row();
        table.add(new Label(appGlobal.GetCoins().GetCurrentCoinString(true), appGlobal.GetSkin())).padBottom(appGlobal.pad);
        table.row();
        // Both buttons share this size: 80% of the stage width capped at 30 character widths, and
        // 3 character heights tall.
        float w = Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30), h = appGlobal.charsizey * 3;

        TextButton butWheel = new TextButton(appGlobal.LANG_GET("wheel_title"), appGlobal.GetSkin(), "button_big");
        butWheel.setName("but_wheel");
        butWheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                mainGame.ChangeScreen(MainGame.SCREEN_WHEEL, MainGame.SCREEN_MENU);
            }
        });
        table.add(butWheel).size(w, h);
        table.row();
        // Created empty; UpdateButWheel fills it in before the first frame is drawn.
        labelWheel = new Label("", appGlobal.GetSkin(), "label_small");
        table.add(labelWheel).padBottom(appGlobal.pad);
        table.row();

        TextButton butQuit = new TextButton(appGlobal.LANG_GET("quit_game_tit"), appGlobal.GetSkin(), "button_big");
        butQuit.setName("but_quit");
        butQuit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });
        table.add(butQuit).size(w, h);
        stage.addActor(table);

        // Must come after labelWheel is created, because it writes to that label.
        UpdateButWheel();
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    // El estado de la rueda, cada medio segundo
    private void UpdateButWheel() {
        AppGlobal appGlobal = GetAppGlobal();
        boolean available = appGlobal.GetWheel().IsAvailable();
        // When the wheel is not available, the text is the unavailable string followed by the wait
        // that GetTimeForAvailable returns.
        labelWheel.setText(available ? appGlobal.LANG_GET("wheel_play") : appGlobal.LANG_GET("wheel_unavailable") + " " + appGlobal.GetWheel().GetTimeForAvailable());
        labelWheel.setColor(available ? Color.GREEN : Color.LIGHT_GRAY);
        // The delayed run action calls this method again, so the label refreshes every 0.5 s while
        // its stage is acted; each rebuild makes a new label that starts its own loop.
        labelWheel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                UpdateButWheel();
            }
        })));
    }
}
