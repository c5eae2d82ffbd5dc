/*
 * Runs one round of hangman on screen, and the word it uses depends on which screen came before.
 * The two-player setup supplies the word stored under PREF_WORD2. The one-player setup gives a
 * random word from the configured category, and any other screen gives a random word from the
 * adventure's current category. A Hangman instance holds the round's state. Every accepted guess
 * or hint calls RebuildStage, which drops the stage and draws the drawing, counter, word tiles and
 * either the keyboard or the end panel from that state. The end-panel buttons open a new screen
 * instead of resetting this one.
 */
package com.lorvera.projects.hangmanwords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

// Partida del ahorcado: aventura (mundo actual), contra el ordenador (categoría elegida) o a dos (palabra escrita)
public class GameScreen extends AbstractScreen {
    /**
     * Preferences key that the two-player setup screen writes and the constructor here reads, so
     * both sides must use this same constant.
     */
    public static final String PREF_WORD2 = "set2_word";

    private final Hangman game;
    private final String subtitle;
    private ControlHeader controlHeader;

    /**
     * previousScreen selects the mode and is kept for the whole round, because IsAdventure, Guess
     * and the again button all test it again later.
     */
    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        AppGlobal appGlobal = GetAppGlobal();
        if (previousScreen == MainGame.SCREEN_SET2PLAYERS) {
            // The stored word is read only here, and if nothing was stored the fixed default word
            // is played.
            game = new Hangman(appGlobal.GetPreferences().getString(PREF_WORD2, "HANGMAN"));
            subtitle = appGlobal.LANG_GET("menu_but3");
        } else {
            // One-player uses the category saved in the game config, and adventure uses the
            // category of the current world.
            int category = previousScreen == MainGame.SCREEN_SET1PLAYER ? appGlobal.GetGameConfig().set_category
                    : appGlobal.GetAdventure().GetCurrentCategory(appGlobal);
            game = new Hangman(appGlobal.GetWords().GetRandomWord(category, appGlobal.GetRandom()));
            // Only adventure adds the world label, the world number and a dash before the
            // category, while one-player shows just the capitalized category name.
            subtitle = (previousScreen == MainGame.SCREEN_SET1PLAYER ? "" : appGlobal.LANG_GET("menu_label_world") + " "
                    + appGlobal.GetAdventure().GetCurrentWorld() + " - ") + TextUtils.Capitalize(Categories.GetName(category));
        }
    }

    public Hangman GetGame() {
        return game;
    }

    /**
     * Any previous screen other than the two setup screens counts as adventure for world progress
     * and rewards.
     */
    private boolean IsAdventure() {
        return previousScreen != MainGame.SCREEN_SET1PLAYER && previousScreen != MainGame.SCREEN_SET2PLAYERS;
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0f, 0.55f, 0.6f, 1);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void RebuildStage() {
        // Each rebuild starts from a new stage, so every actor below is recreated and every value
        // is read again from game.
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        MyAssets assets = appGlobal.GetAssets();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);

        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, layer, rect(.93f, 1f), appGlobal.LANG_GET("NAME"));

        // Bands are fractions of stage height: header .93-1, drawing .62-.92, info .56-.62, word
        // .46-.55, and keyboard or end panel .05-.42.
        Rectangle rDraw = rect(.62f, .92f);
        // With no errors no drawing is added, and after n errors region e<n> of the chosen
        // character's atlas is shown, so that atlas needs regions e1 to e6.
        if (game.GetErrors() > 0) {
            Image drawing = new Image(assets.GetCharacterTextureAtlas().findRegion("e" + game.GetErrors()));
            drawing.setName("drawing");
            drawing.setScaling(Scaling.fit);
            drawing.setBounds(rDraw.x, rDraw.y, rDraw.width, rDraw.height);
            layer.addActor(drawing);
        }

        Rectangle rInfo = rect(.56f, .62f);
        Label info = new Label(subtitle + "   " + appGlobal.LANG_GET("game_errors") + " " + game.GetErrors() + "/" + Hangman.MAX_ERRORS,
                appGlobal.GetSkin(), "label_small");
        info.setName("info");
        info.setPosition(rInfo.x + rInfo.width / 2f, rInfo.y + rInfo.height / 2f, Align.center);
        layer.addActor(info);

        // la palabra, una ficha por letra
        Rectangle rWord = rect(.46f, .55f);
        String shown = game.GetShown();
        // Each letter gets a square cell no taller than the band, and the word is sized as if it
        // had at least six letters, so a 600-wide band and a 4-letter word give 600/6 = 100 per
        // cell.
        float size = Math.min(rWord.height, rWord.width / Math.max(shown.length(), 6));
        // x0 centers the row: four 100-wide cells use 400 of the 600, so the row starts 100 in
        // from the band's left edge.
        float x0 = rWord.x + (rWord.width - size * shown.length()) / 2f;
        for (int i = 0; i < shown.length(); i++) {
            char c = shown.charAt(i);
            // A space gets no tile but keeps its cell, because each position is computed from i.
            if (c == ' ') continue;
            // The tile is chosen from the real letter in the word, not from the shown string, so
            // hidden letters already have their tile and only the label over it hides them.
            TextureRegion region = assets.GetTileTextureRegion(Tiles.CharToTileCode(game.word.charAt(i)), false);
            ActorTile tile = new ActorTile(null, game.word.charAt(i), region);
            tile.setBounds(x0 + i * size + size * 0.05f, rWord.y, size * 0.9f, size * 0.9f);
            tile.setColor(0.95f, 0.9f, 0.75f, 1f);
            layer.addActor(tile);
            // A hidden position gets an empty label, and a shown letter is wrapped in a dark color
            // markup tag.
            Label letter = new Label(c == '_' ? "" : "[#202020]" + c + "[]", appGlobal.GetSkin(), "label_big");
            letter.setName("word" + i);
            letter.setPosition(tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f, Align.center);
            layer.addActor(letter);
        }

        // A finished round, won or lost, puts the result panel in the same band where the keyboard
        // would go.
        if (game.IsFinished()) {
            BuildFinish(layer, rect(.05f, .42f));
        } else {
            BuildKeyboard(layer, rect(.05f, .42f));
        }

        // The stage is new after every rebuild, so input has to be pointed at it again each time.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    /**
     * Returns a band across the stage width with a 2% margin on each side, between the given
     * height fractions.
     */
    private Rectangle rect(float y1, float y2) {
        return UIScreenUtils.GetScreenRect(stage, 0.02f, 0.98f, y1, y2);
    }

    /**
     * Lays out keys in rows of seven from the top of the band downward, keeps the bottom row for
     * the hint button, and caps key height at 1.2 times key width.
     */
    private void BuildKeyboard(Table layer, Rectangle r) {
        final AppGlobal appGlobal = GetAppGlobal();
        String keys = Hangman.Keyboard(appGlobal.GetGameConfig().GetLangCode());
        // rows is ceil(keys / 7) + 1, so 26 or 27 keys give 4 key rows plus 1 row for the hint, 5
        // in all.
        int cols = 7, rows = (keys.length() + cols - 1) / cols + 1;
        float w = r.width / cols, h = Math.min(r.height / rows, w * 1.2f);
        float top = r.y + r.height;
        for (int k = 0; k < keys.length(); k++) {
            final char c = keys.charAt(k);
            // Letters already tried are drawn grey and disabled, and Guess also ignores them
            // because Hangman.Guess returns -1 for a repeated letter.
            TextButton key = new TextButton(String.valueOf(c), appGlobal.GetSkin(), game.IsTried(c) ? "button_grey" : "button_normal");
            key.setName("key_" + c);
            // A key goes in column k % 7 and row k / 7, counting rows down from the top with a 5%
            // margin in each cell, so key 9 sits in column 2 of the second row.
            key.setBounds(r.x + (k % cols) * w + w * 0.05f, top - (k / cols + 1) * h + h * 0.05f, w * 0.9f, h * 0.9f);
            key.setDisabled(game.IsTried(c));
            key.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Guess(c);
                }
            });
            layer.addActor(key);
        }
        TextButton hint = new TextButton(appGlobal.LANG_GET("game_hint") + " (" + Coins.GetCoinString(Coins.COST_HINT1, false) + ")", appGlobal.GetSkin(), "button_normal");
        hint.setName("hint");
        // The hint button fills the free bottom row, half the band wide and centered.
        hint.setBounds(r.x + r.width * 0.25f, r.y, r.width * 0.5f, h * 0.9f);
        hint.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Hint();
            }
        });
        layer.addActor(hint);
    }

    private void BuildFinish(Table layer, Rectangle r) {
        AppGlobal appGlobal = GetAppGlobal();
        // Shows the win or loss text with the whole word on the next line, so a lost word is also
        // revealed.
        Label result = new Label(appGlobal.LANG_GET(game.IsWon() ? "game_won" : "game_lost") + "\n" + game.word,
                appGlobal.GetSkin(), "label_big");
        result.setName("result");
        result.setAlignment(Align.center);
        result.setPosition(r.x + r.width / 2f, r.y + r.height * 0.75f, Align.center);
        layer.addActor(result);

        TextButton again = new TextButton(appGlobal.LANG_GET(game.IsWon() ? "game_next" : "game_retry"), appGlobal.GetSkin(), "button_big");
        again.setName("again");
        again.setBounds(r.x + r.width * 0.1f, r.y + r.height * 0.2f, r.width * 0.38f, r.height * 0.22f);
        again.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Two-player returns to the setup screen for a new word; the other modes open a
                // fresh GameScreen with the same previous screen, which draws a new random word,
                // from the current world in adventure.
                if (previousScreen == MainGame.SCREEN_SET2PLAYERS) mainGame.ChangeScreen(MainGame.SCREEN_SET2PLAYERS, MainGame.SCREEN_MENU);
                else mainGame.ChangeScreen(MainGame.SCREEN_GAME, previousScreen);
            }
        });
        layer.addActor(again);

        TextButton menu = new TextButton(appGlobal.LANG_GET("game_menu"), appGlobal.GetSkin(), "button_big");
        menu.setName("menu");
        menu.setBounds(r.x + r.width * 0.52f, r.y + r.height * 0.2f, r.width * 0.38f, r.height * 0.22f);
        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenHome();
            }
        });
        layer.addActor(menu);
    }

    /** Prueba una letra; al acabar: en aventura, ganar pasa de mundo; ganar contra el ordenador o en aventura da monedas */
    public void Guess(char c) {
        AppGlobal appGlobal = GetAppGlobal();
        int found = game.Guess(c);
        // -1 means the round is over or the letter was already tried, so no sound plays and the
        // stage is not rebuilt.
        if (found < 0) return;
        appGlobal.Sound(found > 0 ? 13 : 2);
        if (game.IsWon()) {
            appGlobal.Sound(1);
            if (IsAdventure()) appGlobal.GetAdventure().FinishGame();
            // Coins are added after FinishGame, and both happen before the rebuild that shows the
            // end panel.
            if (previousScreen != MainGame.SCREEN_SET2PLAYERS)
                appGlobal.GetCoins().AddCoins(Coins.REWARD_FINISHED_LEVEL);
        }
        // Redraws the whole screen from the new state, including the switch to the end panel after
        // the last guess.
        RebuildStage();
    }

    /** Pista: descubre una letra que falta, por monedas */
    public void Hint() {
        AppGlobal appGlobal = GetAppGlobal();
        String shown = game.GetShown();
        // The first hidden position picks the letter, and guessing it reveals every position with
        // that letter, so _A_A for PAPA becomes fully revealed.
        int pos = shown.indexOf('_');
        // With no hidden letter left there is nothing to reveal, so no coins are taken.
        if (pos < 0) return;
        // A 0 from SubtractCoins is treated as not paid: the coins button is shown and no letter
        // is revealed.
        if (appGlobal.GetCoins().SubtractCoins(Coins.COST_HINT1) == 0) {
            ButtonCoins(stage);
            return;
        }
        Guess(game.word.charAt(pos));
    }

    /**
     * The added amount is not used and the header shows the current total instead; controlHeader
     * is null until the first RebuildStage.
     */
    public void UpdateCoins(int added) {
        if (controlHeader != null) controlHeader.CoinsUpdate(GetAppGlobal().GetCoins().GetCurrent());
    }
}
