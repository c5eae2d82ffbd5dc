package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.TextUtils;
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

// Menu: continuar, sudoku nuevo, calendario de sudokus diarios, salir
public class MenuScreen extends AbstractScreen {
    private static final Color BACK = new Color(0x3FDFEFFF), BUTTON = new Color(0x007B87FF);

    public MenuScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_MENU, 0);
    }

    @Override
    public void RebuildStage() {
        final AppGlobal appGlobal = GetAppGlobal();
        NewStage();
        float butw = Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 25), buth = Math.max(48, appGlobal.charsizey * 2.6f);
        Table table = new Table();
        table.setFillParent(true);
        Label title = new Label(appGlobal.LANG_GET("NAME"), appGlobal.GetSkin(), "label_big");
        title.setColor(BUTTON);
        table.add(title).padBottom(appGlobal.pad * 2).row();
        boolean saved = !TextUtils.isEmpty(appGlobal.GetPreferences().getString("lastcode"));
        for (final String id : new String[]{"menu_continue", "menu_new", "menu_calendar", "menu_quit"}) {
            if (id.equals("menu_continue") && !saved) continue;
            TextButton but = new TextButton(appGlobal.LANG_GET(id), appGlobal.GetSkin(), "button_normal");
            but.setName(id);
            UIStyles.ApplyStyle(but, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, BUTTON,
                    ColorUtils.ColorDarken(BUTTON, 0.6f), new Color(0x202020DF));
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    appGlobal.Sound(MyAssets.SOUND_BUTTON);
                    if (id.equals("menu_continue")) ChangeScreenGameWithAd();
                    else if (id.equals("menu_new")) {
                        GameState.NewGame(System.currentTimeMillis(), GameConfig.SET_LEVEL_DEFAULT, GameState.GAMEMODE_NEW).Save(appGlobal.GetPreferences());
                        ChangeScreenGameWithAd();
                    } else if (id.equals("menu_calendar")) mainGame.ChangeScreen(MainGame.SCREEN_CALENDAR, MainGame.SCREEN_MENU);
                    else ScreenPrevious();
                }
            });
            table.add(but).size(butw, buth).pad(appGlobal.pad / 3).row();
        }
        stage.addActor(table);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(BACK.r, BACK.g, BACK.b, 1);
        stage.act(delta);
        stage.draw();
        if (toast != null) toast.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }
}
