/*
 * Builds the menu of solitaires on its own stage and rebuilds it on every resize. For each id in
 * GamesList.IDS it creates a game with no screen or stage, only to read its default deck type and
 * which deck types are compatible with it. Each row has a name button that starts that game and a
 * deck button that cycles through the compatible designs, storing the choice in the game config.
 * Back, Escape and the quit button all ask before exiting.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.WindowQuestion;

import java.util.ArrayList;

// La lista de solitarios: tocar el nombre abre el juego; el botón de al lado cambia el diseño de baraja
public class MenuScreen extends ScreenAdapter {
    private final MainGame mainGame;
    private final Stage stage;

    public MenuScreen(MainGame mainGame) {
        this.mainGame = mainGame;
        ScreenViewport vp = new ScreenViewport();
        vp.setUnitsPerPixel(UIScreenUtils.GetPixelsScale());
        stage = new Stage(vp);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    AskQuit();
                    return true;
                }
                return false;
            }
        });
    }

    public Stage GetStage() {
        return stage;
    }

    private void RebuildStage() {
        stage.unfocusAll();
        stage.getRoot().clearChildren();
        final AppGlobal appGlobal = mainGame.appGlobal;
        Skin skin = appGlobal.GetSkin();
        float pad = appGlobal.pad * 0.4f;
        Table root = new Table(skin);
        root.setFillParent(true);
        root.add(new Label(appGlobal.LANG_GET("sol_title"), skin, "label_big")).pad(pad).colspan(2).row();
        Table list = new Table(skin);
        for (final int id : GamesList.IDS) {
            final ArrayList<DeckType> decks = new ArrayList<>();
            // With null screen and stage, only its state and its deck compatibility are read.
            Game game = GamesList.Create(id, null, null);
            DeckType def = game.GetState().deckType;
            // The compatible decks keep the order of DeckType.values(), which is the order the
            // deck button cycles through.
            for (DeckType t : DeckType.values())
                if (game.IsDeckCompatible(def, t)) decks.add(t);
            // The stored design is used only while it is still compatible; otherwise the game's
            // default is shown.
            final DeckType current = decks.contains(appGlobal.GetGameConfig().GetDeck(id, def)) ? appGlobal.GetGameConfig().GetDeck(id, def) : def;
            TextButton name = new TextButton(appGlobal.LANG_GET(GamesList.GetNameKey(id)), skin, "button_normal");
            name.setName("game_" + id);
            name.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.StartGame(id);
                }
            });
            final TextButton deck = new TextButton(appGlobal.LANG_GET("sol_deck_" + current.toNumber()), skin, "button_grey");
            deck.setName("deck_" + id);
            deck.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Rereads the stored design on every click, with the initial one as fallback,
                    // then moves one place with wrap-around. Example: three decks with the stored
                    // design at index 2 gives (2+1)%3 = 0. A design not in the list gives indexOf
                    // -1, so the first deck is chosen.
                    DeckType now = appGlobal.GetGameConfig().GetDeck(id, current);
                    DeckType next = decks.get((decks.indexOf(now) + 1) % decks.size());
                    appGlobal.GetGameConfig().SetDeck(id, next);
                    deck.setText(appGlobal.LANG_GET("sol_deck_" + next.toNumber()));
                }
            });
            list.add(name).growX().pad(pad);
            list.add(deck).pad(pad).row();
        }
        // The game list scrolls, so any number of rows fits the screen.
        root.add(new ScrollPane(list, skin)).grow().row();
        Table bottom = new Table(skin);
        TextButton premium = new TextButton(appGlobal.LANG_GET("buy_premium_title"), skin, "button_normal");
        premium.setName("premium");
        premium.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new WindowPremium(mainGame).show(stage);
            }
        });
        TextButton quit = new TextButton(appGlobal.LANG_GET("sol_quit"), skin, "button_normal");
        quit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AskQuit();
            }
        });
        bottom.add(premium).pad(pad);
        bottom.add(quit).pad(pad);
        root.add(bottom);
        stage.addActor(root);
    }

    private void AskQuit() {
        AppGlobal appGlobal = mainGame.appGlobal;
        // Exits only when the player answers yes.
        new WindowQuestion(appGlobal.GetSkin(), appGlobal.LANG_GET("quit_game_tit"), appGlobal.LANG_GET("quit_game_msg"),
                appGlobal.LANG_GET("label_yes"), appGlobal.LANG_GET("label_no"), new WindowQuestion.WindowQuestionListenerYes() {
            @Override
            public void PressedYes() {
                mainGame.Exit();
            }
        }).show(stage);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        // The whole menu is rebuilt at the new size; this is also its first build.
        RebuildStage();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.08f, 0.3f, 0.16f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
