/*
 * Lets one player pick a category before playing against the computer. The category button shows
 * the name stored in the game config and opens a selection window. Choosing an entry saves it and
 * rebuilds the screen so the button shows the new name. Play opens GameScreen with this screen as
 * the previous one, and GameScreen then takes a random word from the saved category.
 */
package com.lorvera.projects.hangmanwords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

// 1 contra el ordenador: se elige la categoría y el ordenador elige la palabra
public class Set1PlayerScreen extends AbstractScreen {

    public Set1PlayerScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_SET1PLAYER, MainGame.SCREEN_MENU);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0f, 0.47f, 0.54f, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f), appGlobal.LANG_GET("menu_but2"));

        // The label is centered on this band's top edge, the category button sits one band height
        // below it, and the play button three heights below, leaving one empty band between the
        // two buttons.
        Rectangle r = UIScreenUtils.GetScreenRect(stage, .1f, .9f, .6f, .7f);
        Label label = new Label(appGlobal.LANG_GET("set_category"), appGlobal.GetSkin());
        label.setPosition(r.x + r.width / 2f, r.y + r.height, Align.center);
        layer.addActor(label);

        // names is 0-based while category numbers run from 1 to CAT_LENGTH, so category c is
        // stored at names[c - 1].
        final String[] names = new String[Categories.CAT_LENGTH];
        for (int c = 1; c <= Categories.CAT_LENGTH; c++) names[c - 1] = TextUtils.Capitalize(Categories.GetName(c));
        TextButton category = new TextButton(names[appGlobal.GetGameConfig().set_category - 1], appGlobal.GetSkin(), "button_big");
        category.setName("category");
        category.setBounds(r.x, r.y - r.height, r.width, r.height);
        category.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new WindowSelectOptions(appGlobal, new WindowSelectOptions.WindowSelectOptionsListener() {
                    @Override
                    public void HasChanged(int idxSelected) {
                        // The window reports a 0-based index, which is stored as the 1-based
                        // category number.
                        appGlobal.GetGameConfig().SetCategory(idxSelected + 1);
                        RebuildStage();
                    }
                }, appGlobal.LANG_GET("set_category"), names, appGlobal.GetGameConfig().set_category - 1).show(stage);
            }
        });
        layer.addActor(category);

        TextButton play = new TextButton(appGlobal.LANG_GET("set_play"), appGlobal.GetSkin(), "button_big");
        play.setName("play");
        play.setBounds(r.x, r.y - r.height * 3f, r.width, r.height);
        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // whatScreen is passed as the previous screen, and GameScreen's one-player branch
                // needs it to equal SCREEN_SET1PLAYER.
                mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
            }
        });
        layer.addActor(play);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
