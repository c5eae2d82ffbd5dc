/*
 * Lets one player type the word the other player will guess. The write button opens a text input.
 * SetWord checks the text against the keyboard for the current language and shows a toast if it
 * fails. Otherwise it saves the word in preferences under GameScreen.PREF_WORD2 and opens
 * GameScreen, whose two-player branch reads that key.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.WindowEdit;

// 2 jugadores: uno escribe la palabra y el otro la adivina
public class Set2PlayersScreen extends AbstractScreen {

    public Set2PlayersScreen(MainGame mainGame) {
        super(mainGame, MainGame.SCREEN_SET2PLAYERS, MainGame.SCREEN_MENU);
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0f, 0.35f, 0.4f, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    /** La palabra en mayúsculas si vale (letras del teclado y espacios, alguna letra), o null */
    public static String CheckWord(String word, String keyboard) {
        // Letters are checked after upper-casing, so lower case passes: with the English keyboard
        // " casa " gives "CASA", while "niño" fails on Ñ and "a-b" fails on the hyphen.
        if (word == null) return null;
        word = word.trim().toUpperCase();
        // Inner spaces are kept, so several words are allowed, but input made only of spaces
        // returns null.
        if (word.replace(" ", "").isEmpty()) return null;
        for (int i = 0; i < word.length(); i++)
            if (word.charAt(i) != ' ' && keyboard.indexOf(word.charAt(i)) < 0) return null;
        return word;
    }

    public void SetWord(String text) {
        AppGlobal appGlobal = GetAppGlobal();
        String word = CheckWord(text, Hangman.Keyboard(appGlobal.GetGameConfig().GetLangCode()));
        if (word == null) {
            ShowToast(appGlobal.LANG_GET("set2_word_invalid"));
            return;
        }
        // flush persists the word, and the GameScreen created on the next line reads it under the
        // same key.
        appGlobal.GetPreferences().putString(GameScreen.PREF_WORD2, word).flush();
        // whatScreen is passed as the previous screen, and GameScreen's two-player branch needs it
        // to equal SCREEN_SET2PLAYERS.
        mainGame.ChangeScreen(MainGame.SCREEN_GAME, whatScreen);
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, .93f, 1f), appGlobal.LANG_GET("menu_but3"));

        Rectangle r = UIScreenUtils.GetScreenRect(stage, .1f, .9f, .5f, .6f);
        Label label = new Label(appGlobal.LANG_GET("set2_word_msg"), appGlobal.GetSkin());
        // The message is centered two band heights above the band's bottom, which is one height
        // above the top of the write button.
        label.setPosition(r.x + r.width / 2f, r.y + r.height * 2f, Align.center);
        layer.addActor(label);

        TextButton write = new TextButton(appGlobal.LANG_GET("set2_word_title"), appGlobal.GetSkin(), "button_big");
        write.setName("write");
        write.setBounds(r.x, r.y, r.width, r.height);
        write.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WindowEdit.GetTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String text) {
                        SetWord(text);
                    }

                    @Override
                    public void canceled() {
                    }
                }, appGlobal, stage, appGlobal.LANG_GET("set2_word_title"), "", appGlobal.LANG_GET("set2_word_msg"));
            }
        });
        layer.addActor(write);

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }
}
