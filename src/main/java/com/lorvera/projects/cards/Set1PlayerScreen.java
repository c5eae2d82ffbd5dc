/*
 * Shown when a saved one-player game exists, this screen offers two big buttons: continue that
 * game or set up a new one. The whole stage is torn down and rebuilt on resize and resume, so the
 * layout and theme colour always follow the current size and config. Each rebuild stacks a
 * background table under a UI layer. Both buttons share one click listener that tells them apart
 * by actor name.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

// Hay una partida de 1 jugador guardada: seguirla o preparar una nueva
public class Set1PlayerScreen extends AbstractScreen {

    /**
     * Only the first frames use light grey; RebuildStage replaces it with the configured theme
     * background colour.
     */
    Color backColor = Color.LIGHT_GRAY;

    public Set1PlayerScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_SET1PLAYER, MainGame.SCREEN_MENU);
        // The constructor hooks input to the base class's stage, and every rebuild hooks it again
        // to the new stage.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        // Clearing with the theme colour fills any area the background image does not cover.
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1f);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // The toast is drawn after the stage so it stays on top of the buttons.
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Sizes are taken from the stage at build time, so a resize needs a full rebuild rather
        // than a relayout.
        RebuildStage();
    }

    @Override
    public void resume() {
        super.resume();
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        backColor = GetAppGlobal().GetGameConfig().GetColorThemeBack();
        // NewStage swaps in a fresh stage, so the old actors are gone and input must be pointed at
        // the new one below.
        NewStage();
        Stack stack = new Stack();
        Table background = new Table();
        // The background is added to the stack first, so the UI layer is drawn over it.
        GetAppGlobal().GetGameConfig().SetImageBackground(stage, background);
        stack.add(background);
        stack.add(buildUILayer());
        stage.addActor(stack);
        Gdx.input.setInputProcessor(stage);
        // The back listener is added to each new stage; without it, back would do nothing after a
        // rebuild.
        helper_AddStageBackListener(stage);
    }

    private Table buildUILayer() {
        final AppGlobal appGlobal = GetAppGlobal();
        Table mainTable = new Table();
        new ControlHeader(this).Create(appGlobal, mainTable, ControlHeader.GetSize(appGlobal, stage), appGlobal.LANG_GET("set1player_title"), false, false);
        // The scroll area spans the full width and runs from 0.005 to 0.925 of the height, leaving
        // the top strip for the header.
        Rectangle rect = UIScreenUtils.GetScreenRect(stage, 0f, 1f, 0.005f, 0.925f);
        Skin skin = appGlobal.GetSkin();

        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Button actor names ("continue" or "new") decide the action, so they must match
                // the names set in the loop below.
                String actorName = event.getListenerActor().getName();
                if (actorName.equals("continue")) {
                    // The last-played code is saved and flushed before the switch, so the game
                    // screen and later launches know the one-player game is active.
                    appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER).flush();
                    mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
                } else if (actorName.equals("new")) {
                    mainGame.ChangeScreen(MainGame.SCREEN_SET1PLAYER_NEW, whatScreen);
                }
            }
        };

        // In landscape each button takes half of 90% of the width: on a 1280x720 stage that is
        // 1280*0.9/2 = 576; in portrait on 720x1280 it is 720*0.9 = 648.
        float buttonWidth = Math.round(stage.getWidth() * 0.9f / (stage.getWidth() > stage.getHeight() ? 2 : 1));
        // The height equals five character heights (4 * 1.25).
        float buttonHeight = Math.round(appGlobal.charsizey * 4f * 1.25f);
        Table table = new Table(skin);
        table.top().padTop(appGlobal.pad * 2);
        // Row order puts "continue" above "new"; each name also builds the text key, e.g.
        // "setplayers_continue".
        for (String name : new String[]{"continue", "new"}) {
            TextButton button = new TextButton(appGlobal.LANG_GET("setplayers_" + name), skin, "button_big");
            button.setName(name);
            button.addListener(listener);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
            table.row();
            table.add(button).size(buttonWidth, buttonHeight).pad(appGlobal.pad / 2);
        }
        // The buttons scroll vertically when the screen is too short to show both.
        ScrollPane scrollPane = new ScrollPane(table, skin, "scrollpane_transparent");
        scrollPane.setSize(rect.width, rect.height);
        scrollPane.setPosition(rect.x, rect.y);
        mainTable.addActor(scrollPane);
        return mainTable;
    }
}
