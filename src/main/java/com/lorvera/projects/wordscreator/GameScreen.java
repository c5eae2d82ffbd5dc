/*
 * Plays one puzzle: either the player's current pack, level and sublevel, or the daily challenge
 * whose date the constructor reads from PREF_COTD. Letter taps, clear and submit change the shared
 * current word, used indices and message. Every such change rebuilds the whole stage from the
 * WordsGame state, so a resize keeps a half-typed word. Submit hands the word to WordsGame.Try and
 * records the outcome: hidden words and completed puzzles go to LevelCurrent for regular levels,
 * and a finished challenge goes to COTD.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.UIScreenUtils;

import java.util.ArrayList;

// El juego: el tablero del nivel y la rueda de sus letras; cada palabra hecha con ellas llena su sitio o cuenta como oculta
public class GameScreen extends AbstractScreen {
    /**
     * Holds 0 for the regular level or a yyyymmdd date for a daily challenge. It is read once per
     * GameScreen.
     */
    private static final String PREF_COTD = "game_cotd";

    private final WordsGame game;
    private final int cotdDate; // 0: nivel actual; si no, el reto de ese día
    private final int pack, level, sublevel;
    /**
     * The word being built and the wheel indices already tapped are kept in step, so each letter
     * tile is used at most once per word.
     */
    private final StringBuilder current = new StringBuilder();
    private final ArrayList<Integer> used = new ArrayList<>();
    /**
     * Feedback for the last submission; it is kept across rebuilds and shown above the hidden-word
     * count.
     */
    private String message = "";
    private ControlHeader controlHeader;

    /** Antes de jugar el nivel actual: la partida deja de ser el reto del día */
    public static void CheckCurrentGameNoCOTD(AppGlobal appGlobal) {
        // Must run before a regular level's GameScreen is built; otherwise a leftover challenge
        // date would make the constructor load that challenge again.
        appGlobal.GetPreferences().putInteger(PREF_COTD, 0).flush();
    }

    /** Jugar el reto del día de esa fecha */
    public static void SetCurrentGameCOTD(AppGlobal appGlobal, int date_ymd) {
        appGlobal.GetPreferences().putInteger(PREF_COTD, date_ymd).flush();
    }

    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        AppGlobal appGlobal = GetAppGlobal();
        cotdDate = appGlobal.GetPreferences().getInteger(PREF_COTD, 0);
        if (cotdDate != 0) {
            // COTD maps the date to a level triple in pack, level, sublevel order. The challenge
            // is flagged as started as soon as the screen is built.
            int[] l = COTD.GetLevel(cotdDate);
            pack = l[0];
            level = l[1];
            sublevel = l[2];
            COTD.PutStarted(appGlobal.GetPreferences(), cotdDate);
        } else {
            LevelCurrent levelCurrent = appGlobal.GetLevelCurrent();
            pack = levelCurrent.GetCurrentPack();
            level = levelCurrent.GetCurrentLevel();
            sublevel = levelCurrent.GetCurrentSublevel();
        }
        // The pack, level and sublevel chosen above select the puzzle line. GetLevelData returns
        // null when that line fails to parse or has an empty field.
        game = new WordsGame(Levels.GetLevelData(appGlobal.GetGameConfig().GetLang(), pack, level, sublevel));
        // Hidden words found earlier are restored only for regular levels. A challenge starts with
        // none, because Submit never saves them for challenges.
        if (cotdDate == 0) game.hiddensFound.addAll(appGlobal.GetLevelCurrent().LoadHiddenWords());
    }

    public WordsGame GetGame() {
        return game;
    }

    @Override
    public void render(float delta) {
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

        // A challenge title shows day/month from the packed date, so low digits 0309 give 9/3. A
        // regular level shows the pack name plus level.sublevel.
        String title = cotdDate != 0 ? appGlobal.LANG_GET("menu_challenge_cotd") + " " + (cotdDate % 100) + "/" + (cotdDate / 100 % 100)
                : Levels.GetPackName(appGlobal, pack) + " " + level + "." + sublevel;
        controlHeader = new ControlHeader(this);
        controlHeader.Create(appGlobal, layer, rect(0f, 1f, .93f, 1f), title);

        // tablero
        Rectangle rGrid = rect(.05f, .95f, .5f, .92f);
        int n = game.data.size;
        // Cells are square, sized from the smaller side of rGrid, and x0 and y0 centre the n by n
        // board inside it.
        float cell = Math.min(rGrid.width, rGrid.height) / n;
        float x0 = rGrid.x + (rGrid.width - cell * n) / 2f, y0 = rGrid.y + (rGrid.height - cell * n) / 2f;
        for (int r = 0; r < n; r++)
            for (int c = 0; c < n; c++) {
                if (!game.IsLetter(r, c)) continue;
                // Row 0 is drawn at the top because stage y grows upward. With n = 5, row 0 gets
                // y0 + 4 * cell and row 4 gets y0.
                float x = x0 + c * cell, y = y0 + (n - 1 - r) * cell;
                Image box = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("white"));
                box.setBounds(x + cell * 0.04f, y + cell * 0.04f, cell * 0.92f, cell * 0.92f);
                // Revealed cells get a solid tile and their letter. Unrevealed letter cells get a
                // translucent tile and an empty label that still carries the cell name.
                box.setColor(game.IsCellShown(r, c) ? new Color(0xF7E7A1ff) : new Color(0xFFFFFF60));
                layer.addActor(box);
                Label letter = new Label(game.IsCellShown(r, c) ? "[#303030]" + game.data.grid[r][c] + "[]" : "", appGlobal.GetSkin(), "label_big");
                letter.setName("cell_" + r + "_" + c);
                letter.setPosition(x + cell / 2f, y + cell / 2f, Align.center);
                layer.addActor(letter);
            }

        // Hidden progress reads found over the level's extra-word count, for example 2/5. An empty
        // message just leaves a blank first line.
        Label info = new Label(message + "\n" + appGlobal.LANG_GET("game_hidden") + " " + game.hiddensFound.size() + "/" + game.data.extra_words.length,
                appGlobal.GetSkin(), "label_small");
        info.setName("info");
        info.setAlignment(Align.center);
        Rectangle rInfo = rect(0f, 1f, .43f, .5f);
        info.setPosition(rInfo.x + rInfo.width / 2f, rInfo.y + rInfo.height / 2f, Align.center);
        layer.addActor(info);

        // The finish panel replaces the wheel, so no further letters can be entered once the
        // puzzle is finished.
        if (game.IsFinished()) BuildFinish(layer, rect(.1f, .9f, .05f, .42f));
        else BuildWheel(layer, rect(.05f, .95f, .02f, .42f));

        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private void BuildWheel(Table layer, Rectangle r) {
        AppGlobal appGlobal = GetAppGlobal();
        Label word = new Label(current.toString(), appGlobal.GetSkin(), "label_big");
        word.setName("current");
        word.setPosition(r.x + r.width / 2f, r.y + r.height * 0.95f, Align.center);
        layer.addActor(word);

        float cx = r.x + r.width / 2f, cy = r.y + r.height * 0.5f;
        // Letter buttons sit on a circle whose radius is 32% of the smaller side, and each button
        // is 55% of that radius wide.
        float radius = Math.min(r.width, r.height) * 0.32f, size = radius * 0.55f;
        for (int i = 0; i < game.letters.length; i++) {
            final int index = i;
            // Starting at 90 degrees and stepping clockwise puts letter 0 at the top. With four
            // letters the angles are 90, 0, -90 and -180, which is top, right, bottom, left.
            float angle = 90f - 360f * i / game.letters.length;
            // Used letters are greyed but keep their listener; AddLetter ignores them.
            TextButton letter = new TextButton(String.valueOf(game.letters[i]), appGlobal.GetSkin(), used.contains(i) ? "button_grey" : "button_big");
            letter.setName("letter" + i);
            letter.setBounds(cx + MathUtils.cosDeg(angle) * radius - size / 2f, cy + MathUtils.sinDeg(angle) * radius - size / 2f, size, size);
            letter.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AddLetter(index);
                }
            });
            layer.addActor(letter);
        }

        TextButton clear = new TextButton(appGlobal.LANG_GET("game_clear"), appGlobal.GetSkin(), "button_normal");
        clear.setName("clear");
        clear.setBounds(r.x, r.y, r.width * 0.3f, size * 0.8f);
        clear.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The text and the used indices are reset together so they stay in step.
                current.setLength(0);
                used.clear();
                RebuildStage();
            }
        });
        layer.addActor(clear);

        TextButton submit = new TextButton(appGlobal.LANG_GET("game_submit"), appGlobal.GetSkin(), "button_normal");
        submit.setName("submit");
        submit.setBounds(r.x + r.width * 0.7f, r.y, r.width * 0.3f, size * 0.8f);
        submit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Submit();
            }
        });
        layer.addActor(submit);
    }

    private void BuildFinish(Table layer, Rectangle r) {
        AppGlobal appGlobal = GetAppGlobal();
        Label done = new Label(appGlobal.LANG_GET("game_finished"), appGlobal.GetSkin(), "label_big");
        done.setName("finished");
        done.setPosition(r.x + r.width / 2f, r.y + r.height * 0.8f, Align.center);
        layer.addActor(done);

        // The label reads calendar for a challenge and next otherwise, matching the routing in the
        // listener below.
        TextButton next = new TextButton(appGlobal.LANG_GET(cotdDate != 0 ? "game_calendar" : "game_next"), appGlobal.GetSkin(), "button_big");
        next.setName("next");
        next.setBounds(r.x, r.y + r.height * 0.35f, r.width, r.height * 0.2f);
        next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A challenge returns to the calendar with the menu as the screen behind it. A
                // regular level, already advanced by Submit, opens a new GameScreen built from
                // LevelCurrent.
                if (cotdDate != 0) mainGame.ChangeScreen(MainGame.SCREEN_CALENDAR, MainGame.SCREEN_MENU);
                else mainGame.ChangeScreen(MainGame.SCREEN_GAME, previousScreen);
            }
        });
        layer.addActor(next);

        TextButton menu = new TextButton(appGlobal.LANG_GET("game_menu"), appGlobal.GetSkin(), "button_big");
        menu.setName("menu");
        menu.setBounds(r.x, r.y + r.height * 0.05f, r.width, r.height * 0.2f);
        menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenHome();
            }
        });
        layer.addActor(menu);
    }

    public void AddLetter(int index) {
        // A tile can be added once per word; repeated taps on it do nothing.
        if (used.contains(index)) return;
        used.add(index);
        current.append(game.letters[index]);
        GetAppGlobal().Sound(13);
        RebuildStage();
    }

    /** La palabra formada: llena su sitio, o es oculta, o no vale; el nivel acabado queda guardado y el progreso avanza */
    public int Submit() {
        AppGlobal appGlobal = GetAppGlobal();
        String word = current.toString();
        // The input is cleared before the check, so the wheel is reset whatever the result.
        current.setLength(0);
        used.clear();
        // Words shorter than two letters are rejected without reaching Try.
        int result = word.length() < 2 ? WordsGame.RESULT_NO_WORD : game.Try(word);
        message = appGlobal.LANG_GET(result == WordsGame.RESULT_WORD ? "game_word_ok" : result == WordsGame.RESULT_HIDDEN ? "game_word_hidden"
                : result == WordsGame.RESULT_REPEATED ? "game_word_repeated" : "game_word_no") + " " + word;
        appGlobal.Sound(result == WordsGame.RESULT_NO_WORD ? 2 : 13);
        // Hidden words are saved only for regular levels. Each SaveHiddenWordFound call adds one
        // to every counter and stores the whole found list.
        if (result == WordsGame.RESULT_HIDDEN && cotdDate == 0)
            appGlobal.GetLevelCurrent().SaveHiddenWordFound(game.data.extra_words.length, game.hiddensFound);
        // Completion is tested only when the word filled a board slot.
        if (result == WordsGame.RESULT_WORD && game.IsFinished()) {
            appGlobal.Sound(1);
            if (cotdDate != 0) {
                COTD.PutFinished(appGlobal.GetPreferences(), cotdDate);
            } else {
                // The slot count is passed as words found. SavePuzzleCompeted skips a sublevel
                // already counted, but AdvanceNext still moves the position on.
                appGlobal.GetLevelCurrent().SavePuzzleCompeted(game.slots.size(), game.data.extra_words.length);
                appGlobal.GetLevelCurrent().AdvanceNext();
            }
        }
        RebuildStage();
        // The result code is also returned; the submit button's listener ignores it.
        return result;
    }

    public void UpdateCoins(int added) {
        // The added amount is not used: the header shows the current total. Nothing happens before
        // the first RebuildStage creates the header.
        if (controlHeader != null) controlHeader.CoinsUpdate(GetAppGlobal().GetCoins().GetCurrent());
    }
}
