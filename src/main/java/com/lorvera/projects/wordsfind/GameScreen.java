/*
 * Runs one level: the constructor builds a WordsFind game for the current level. Every touch or
 * resize calls RebuildStage, which replaces the stage and draws the whole interface again from the
 * game state, the pending first letter and the last message. Touch collects two letters and passes
 * them to Try, which checks the word, sets the message and the sound, and saves the level once the
 * last word is found. A finish panel then offers the next level or the menu.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

// El juego: el tablero de letras del nivel y sus palabras; se marca cada palabra tocando su primera y su última letra
public class GameScreen extends AbstractScreen {
    private final WordsFind game;
    /**
     * Row and column of the first touched letter; -1 in both means no letter is waiting for its
     * partner.
     */
    private int selectedRow = -1, selectedCol = -1;
    private String message = "";
    private ControlHeader controlHeader;

    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        game = new WordsFind(Levels.GetLevelData(GetAppGlobal().GetLevelCurrent().GetCurrentLevel()));
    }

    public WordsFind GetGame() {
        return game;
    }

    @Override
    public void render(float delta) {
        // Only the RGB of the theme background is used; alpha is forced to 1.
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

    private Rectangle rect(float x1, float x2, float y1, float y2) {
        return UIScreenUtils.GetScreenRect(stage, x1, x2, y1, y2);
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);

        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, layer, rect(0f, 1f, .93f, 1f), appGlobal.LANG_GET("level_label") + " " + game.data.level);

        // tablero
        Rectangle rGrid = rect(.05f, .95f, .42f, .92f);
        int n = game.data.size;
        // Cells are square, sized from the shorter side, and the grid is centred: a 900 by 500
        // area with 10 rows gives 50 px cells and a 500 px grid starting 200 px from the area's
        // left edge.
        float cell = Math.min(rGrid.width, rGrid.height) / n;
        float x0 = rGrid.x + (rGrid.width - cell * n) / 2f, y0 = rGrid.y + (rGrid.height - cell * n) / 2f;
        for (int r = 0; r < n; r++)
            for (int c = 0; c < n; c++) {
                final int row = r, col = c;
                boolean selected = r == selectedRow && c == selectedCol;
                TextButton letter = new TextButton(String.valueOf(game.data.grid[r][c]), appGlobal.GetSkin(), game.IsCellFound(r, c) || selected ? "button_big" : "button_grey");
                letter.setName("cell_" + r + "_" + c);
                // Row 0 is placed at the top because stage y grows upwards. Each button is inset
                // by 4% and takes 92% of its cell, which leaves gaps between the letters.
                letter.setBounds(x0 + c * cell + cell * 0.04f, y0 + (n - 1 - r) * cell + cell * 0.04f, cell * 0.92f, cell * 0.92f);
                if (game.IsCellFound(r, c)) letter.setColor(new Color(0x7CD67Cff));
                letter.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        Touch(row, col);
                    }
                });
                layer.addActor(letter);
            }

        // las palabras del nivel: las encontradas, en verde
        StringBuilder words = new StringBuilder();
        for (String w : game.data.words)
            words.append(game.found.contains(w) ? "[#7CD67C]" + w + "[]" : w).append("   ");
        Label wordsLabel = new Label(words.toString().trim() + "\n" + message, appGlobal.GetSkin(), "label_small");
        wordsLabel.setName("words");
        wordsLabel.setAlignment(Align.center);
        wordsLabel.setWrap(true);
        Rectangle rWords = rect(.05f, .95f, .3f, .42f);
        wordsLabel.setBounds(rWords.x, rWords.y, rWords.width, rWords.height);
        layer.addActor(wordsLabel);

        if (game.IsFinished()) BuildFinish(layer, rect(.1f, .9f, .02f, .3f));

        // The stage is new after each rebuild, so input must be pointed at it and the back-key
        // listener added again.
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private void BuildFinish(Table layer, Rectangle r) {
        AppGlobal appGlobal = GetAppGlobal();
        Label done = new Label(appGlobal.LANG_GET("game_finished"), appGlobal.GetSkin(), "label_big");
        done.setName("finished");
        done.setPosition(r.x + r.width / 2f, r.y + r.height * 0.85f, Align.center);
        layer.addActor(done);

        TextButton next = new TextButton(appGlobal.LANG_GET("game_next"), appGlobal.GetSkin(), "button_big");
        next.setName("next");
        next.setBounds(r.x, r.y + r.height * 0.4f, r.width, r.height * 0.25f);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Opens the game screen again. SaveFinished has already advanced the current
                // level, which the constructor reads.
                mainGame.ChangeScreen(MainGame.SCREEN_GAME, previousScreen);
            }
        });
        layer.addActor(next);

        TextButton menu = new TextButton(appGlobal.LANG_GET("game_menu"), appGlobal.GetSkin(), "button_big");
        menu.setName("menu");
        menu.setBounds(r.x, r.y + r.height * 0.05f, r.width, r.height * 0.25f);
        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenHome();
            }
        });
        layer.addActor(menu);
    }

    /** Primer toque: la primera letra; segundo: la última, y se prueba la palabra entre ambas */
    public void Touch(int row, int col) {
        // Touches are ignored once the level is done. Every accepted touch rebuilds the stage so
        // the highlight and the message show at once.
        if (game.IsFinished()) return;
        if (selectedRow < 0) {
            selectedRow = row;
            selectedCol = col;
            GetAppGlobal().Sound(13);
        } else {
            Try(selectedRow, selectedCol, row, col);
            selectedRow = selectedCol = -1;
        }
        RebuildStage();
    }

    /** La palabra marcada: vale si es del nivel; el nivel acabado queda guardado y el progreso avanza */
    public int Try(int r1, int c1, int r2, int c2) {
        AppGlobal appGlobal = GetAppGlobal();
        // Read runs before Try so the message can show the marked letters whatever the result;
        // when Read returns null, no word is appended.
        String word = game.Read(r1, c1, r2, c2);
        int result = game.Try(r1, c1, r2, c2);
        message = appGlobal.LANG_GET(result == WordsFind.RESULT_WORD ? "game_word_ok" : result == WordsFind.RESULT_REPEATED ? "game_word_repeated"
                : "game_word_no") + (word != null ? " " + word : "");
        appGlobal.Sound(result == WordsFind.RESULT_NO_WORD ? 2 : 13);
        // Saving happens only on the word that completes the level; Touch blocks any later try.
        // The number of level words is stored, and LevelCurrent adds it to the progress totals.
        if (result == WordsFind.RESULT_WORD && game.IsFinished()) {
            appGlobal.Sound(1);
            appGlobal.GetLevelCurrent().SaveFinished(game.data.words.length);
        }
        return result;
    }

    public void UpdateCoins(int added) {
        // added is not used, because the counter shows the current total. The null check covers
        // calls made before the first RebuildStage.
        if (controlHeader != null) controlHeader.CoinsUpdate(GetAppGlobal().GetCoins().GetCurrent());
    }
}
