/*
 * Setup screen for two players on one device: it edits both names, who starts and how many wins
 * take the series, then starts a game. Each choice is written to GameConfig right away and the
 * stage is rebuilt, so the button labels show the new values. The option value arrays are shared
 * with Set1PlayerScreen. A resize also rebuilds the stage.
 */
package com.lorvera.projects.fourinarow;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ScreenUtils;

// 2 jugadores en el mismo dispositivo: los dos nombres, quien empieza y partidas para ganar la serie
public class Set2PlayersScreen extends AbstractScreen {
    /**
     * Read from the theme on each rebuild and used to clear the screen every frame.
     */
    private Color backColor;

    public Set2PlayersScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_SET2PLAYERS, MainGame.SCREEN_MENU);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(backColor.r, backColor.g, backColor.b, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null && !toast.render(Gdx.graphics.getDeltaTime())) toast = null;
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }

    @Override
    public void RebuildStage() {
        final AppGlobal appGlobal = GetAppGlobal();
        final GameConfig config = appGlobal.GetGameConfig();
        backColor = config.GetColorThemeBack();
        NewStage();
        Table layer = new Table();
        Stack st = new Stack();
        st.setFillParent(true);
        st.add(layer);
        stage.addActor(st);
        Rectangle rectHeader = ControlHeader.GetSize(appGlobal, stage);
        new ControlHeader(this).Create(appGlobal, layer, rectHeader, appGlobal.LANG_GET("menu_but3"), false, false);

        Table body = new Table();
        // The body ends where the header begins, so the buttons never lie under it.
        body.setBounds(0, 0, stage.getWidth(), rectHeader.y);
        float w = stage.getWidth() * 0.8f, h = appGlobal.charsizey * 3.2f, pad = appGlobal.pad;
        for (int p = 1; p <= 2; p++) {
            final int player = p;
            // Labels use the keys "setplayers_player1" and "setplayers_player2", followed by that
            // player's current name.
            AddButton(body, "name" + p, appGlobal.LANG_GET("setplayers_player" + p) + ": " + config.GetGameName(p), w, h, pad, new Runnable() {
                @Override
                public void run() {
                    appGlobal.UIGetTextInput(new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            // Input is limited to 20 characters by FilterChars and stored for this
                            // player; cancelling keeps the old name.
                            config.SetGameName(TextUtils.FilterChars(text, 20), player);
                            RebuildStage();
                        }

                        @Override
                        public void canceled() {
                        }
                    }, stage, appGlobal.LANG_GET("window_name_title"), config.GetGameName(player), "");
                }
            });
        }
        // The value label key is built by adding the stored value to the prefix, e.g.
        // game_whostarts 2 gives "setplayers_whostarts2".
        AddButton(body, "whostarts", appGlobal.LANG_GET("setplayers_whostarts") + ": " + appGlobal.LANG_GET("setplayers_whostarts" + config.game_whostarts), w, h, pad, new Runnable() {
            @Override
            public void run() {
                Choose("setplayers_whostarts", Set1PlayerScreen.OPTIONS_WHOSTARTS, config.game_whostarts, new WindowSelectOptions.WindowSelectOptionsListener() {
                    @Override
                    public void HasChanged(int idx) {
                        // The window reports an index into the options; it is mapped back to the
                        // stored value here.
                        config.SetGameWhoStarts(Set1PlayerScreen.OPTIONS_WHOSTARTS[idx]);
                        RebuildStage();
                    }
                });
            }
        });
        AddButton(body, "numwins", appGlobal.LANG_GET("setplayers_numwins") + ": " + appGlobal.LANG_GET("setplayers_numwins" + config.game_numwins), w, h, pad, new Runnable() {
            @Override
            public void run() {
                Choose("setplayers_numwins", Set1PlayerScreen.OPTIONS_NUMWINS, config.game_numwins, new WindowSelectOptions.WindowSelectOptionsListener() {
                    @Override
                    public void HasChanged(int idx) {
                        config.SetGameNumWins(Set1PlayerScreen.OPTIONS_NUMWINS[idx]);
                        RebuildStage();
                    }
                });
            }
        });
        // The play button is 1.2 times taller and has double top padding to set it apart.
        AddButton(body, "play", appGlobal.LANG_GET("setplayers_play2"), w, h * 1.2f, pad * 2, new Runnable() {
            @Override
            public void run() {
                // Reset before the switch so the game screen starts a new two-player game; this
                // screen becomes the previous one for back.
                GameScreen.Reset2PlayersGame(appGlobal);
                mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
            }
        });
        body.top();
        layer.addActor(body);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    /**
     * Builds one label per value by adding the value to key, and preselects the entry equal to
     * current. For values {1, 3, 5} and current 3, index 1 is preselected; if nothing matches,
     * index 0 is preselected.
     */
    private void Choose(String key, int[] values, int current, WindowSelectOptions.WindowSelectOptionsListener listener) {
        AppGlobal appGlobal = GetAppGlobal();
        String[] options = new String[values.length];
        int currentIdx = 0;
        for (int i = 0; i < values.length; i++) {
            options[i] = appGlobal.LANG_GET(key + values[i]);
            if (values[i] == current) currentIdx = i;
        }
        new WindowSelectOptions(appGlobal, listener, appGlobal.LANG_GET(key), options, currentIdx).show(stage);
    }

    private void AddButton(Table body, String name, String text, float w, float h, float padTop, final Runnable action) {
        TextButton b = new TextButton(text, GetAppGlobal().GetSkin(), "button_big");
        b.setName(name);
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        body.add(b).size(w, h).padTop(padTop);
        body.row();
    }
}
