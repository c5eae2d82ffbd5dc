/*
 * Menu screen showing the app name, the coin balance, buttons for coins, the prize wheel, help and
 * quitting, and a wheel status line. The whole stage is rebuilt on every resize and after coin
 * grants, and the status line refreshes itself twice a second while its stage acts.
 */
package com.lorvera.projects.anagramwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;

// Menu: monedas, rueda de premios, ayuda y salir
public class MenuScreen extends AbstractScreen {
    private final Color backColor = new Color(0x3b5b8cff);
    private Label labelWheel;
    private Table table;

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        // Actions, including the wheel status refresh, run only while the stage acts here.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        // Rebuilding rather than relaying out makes every widget size follow the new stage size.
        RebuildStage();
    }

    private TextButton AddButton(String name, String text, ClickListener listener) {
        AppGlobal appGlobal = GetAppGlobal();
        TextButton button = new TextButton(text, appGlobal.GetSkin(), "button_big");
        button.setName(name);
        button.addListener(listener);
        // Width is the smaller of 80% of the stage and 30 characters, e.g. 384 on a 480-wide stage
        // with charsizex 20; height is three characters.
        table.add(button).size(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30), appGlobal.charsizey * 3).padTop(appGlobal.pad / 2f);
        table.row();
        return button;
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();

        table = new Table();
        table.setFillParent(true);
        table.add(new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big")).padBottom(appGlobal.pad * 2);
        table.row();
        // The balance is read once here, so a change shows only after the stage is rebuilt.
        table.add(new Label(appGlobal.GetCoins().GetCurrentCoinString(true), appGlobal.GetSkin())).padBottom(appGlobal.pad);
        table.row();

        AddButton("but_coins", appGlobal.LANG_GET("window_coins_title"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ButtonCoins(stage);
            }
        });
        AddButton("but_wheel", appGlobal.LANG_GET("wheel_title"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The menu is passed as the screen the wheel screen came from.
                mainGame.ChangeScreen(MainGame.SCREEN_WHEEL, MainGame.SCREEN_MENU);
            }
        });
        labelWheel = new Label("", appGlobal.GetSkin(), "label_small");
        table.add(labelWheel);
        table.row();
        AddButton("but_help", appGlobal.LANG_GET("window_help_title"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ShowHelp();
            }
        });
        AddButton("but_quit", appGlobal.LANG_GET("quit_game_tit"), new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });
        stage.addActor(table);

        // The refresh chain lives in this label's actions, so it runs only while the label's stage
        // acts.
        UpdateButWheel();
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    // El estado de la rueda, cada medio segundo
    private void UpdateButWheel() {
        AppGlobal appGlobal = GetAppGlobal();
        boolean available = appGlobal.GetWheel().IsAvailable();
        // When available it shows "wheel_play" in green; otherwise "wheel_unavailable" plus the
        // wheel's time left, in light gray.
        labelWheel.setText(available ? appGlobal.LANG_GET("wheel_play") : appGlobal.LANG_GET("wheel_unavailable") + " " + appGlobal.GetWheel().GetTimeForAvailable());
        labelWheel.setColor(available ? Color.GREEN : Color.LIGHT_GRAY);
        // Each call queues the next one after 0.5 seconds, so the text keeps following the wheel
        // timer.
        labelWheel.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                UpdateButWheel();
            }
        })));
    }
}
