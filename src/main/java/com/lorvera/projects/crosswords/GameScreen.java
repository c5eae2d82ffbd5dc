/*
 * Runs one crossword game: the constructor builds the puzzle from COTD or adventure parameters and
 * restores a finished COTD with every answer filled in, RebuildStage lays out the board, and each
 * cell tap selects a word and opens a text prompt whose reply updates typed, blinks the word and
 * may end the game. cells, labelsTyped and labelClue exist only after RebuildStage, and
 * UpdateCells and Answered read them, so the stage must be built before any tap or answer. Once
 * finished is set, taps are ignored and the result overlay is shown.
 */
package com.lorvera.projects.crosswords;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// Partida: el crucigrama de la aventura o el del dia; se toca una casilla y se escribe la palabra
public class GameScreen extends AbstractScreen {
    /**
     * Half-transparent tint laid over the selected word's cells.
     */
    private static final Color COLOR_SELECTED = new Color(1f, 0.85f, 0.2f, 0.45f);

    private final boolean isCotd;
    private final int date;
    private final Crossword crossword;
    /**
     * The word being answered; null until the first tap and again after Finish.
     */
    private Crossword.Word selected = null;
    private boolean finished = false;
    private ActorLetter[][] cells;
    private Label[][] labelsTyped;
    private Label labelClue;

    public GameScreen(MainGame mainGame, boolean isCotd) {
        super(mainGame, isCotd ? MainGame.SCREEN_GAME_COTD : MainGame.SCREEN_GAME, MainGame.SCREEN_MENU);
        AppGlobal appGlobal = GetAppGlobal();
        this.isCotd = isCotd;
        date = DateTimeUtils.dateToday();
        int language = appGlobal.GetGameConfig().GetLang();
        CrosswordParameters parameters = isCotd ? COTD.GetCrosswordParametersCreation(date, language)
                : appGlobal.GetAdventure().GetCrosswordParametersCreation(language);
        // A fresh puzzle is generated each time the screen is created, from the dictionary file
        // and the chosen parameters.
        crossword = new Crossword(parameters, Crossword.LoadWords(Gdx.files.internal("words/crosswords.txt")));
        // Only COTD remembers completion; an unfinished one is recorded as started, and a finished
        // one gets its answers written in so the board shows the solution.
        finished = isCotd && COTD.GetIsFinished(appGlobal.GetPreferences(), date);
        if (isCotd && !finished) COTD.PutStarted(appGlobal.GetPreferences(), date);
        if (finished) for (Crossword.Word w : crossword.words) crossword.SetAnswer(w, w.word);
    }

    public Crossword GetCrossword() {
        return crossword;
    }

    public Crossword.Word GetSelected() {
        return selected;
    }

    @Override
    public void RebuildStage() {
        NewStage();
        final AppGlobal appGlobal = GetAppGlobal();
        float pad = appGlobal.pad;
        float headerH = appGlobal.charsizey * 3;

        Image back = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("butback"));
        back.setName("header_back");
        back.setBounds(pad / 2, stage.getHeight() - headerH + headerH * 0.1f, headerH * 0.8f, headerH * 0.8f);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenPrevious();
            }
        });
        stage.addActor(back);
        Label title = new Label(isCotd ? appGlobal.LANG_GET("crosswords_cotd") + " " + DateTimeUtils.dateFormatDM(date)
                : appGlobal.LANG_GET("crosswords_world").replace("$$$", "" + appGlobal.GetAdventure().GetCurrentWorld()), appGlobal.GetSkin());
        title.setPosition(stage.getWidth() / 2, stage.getHeight() - headerH / 2, Align.center);
        stage.addActor(title);

        float boardW = stage.getWidth() - pad * 2;
        // Cell side fits both the width and the height left after the header and eight text rows
        // for the clue area.
        float cell = Math.min(boardW / crossword.sizex, (stage.getHeight() - headerH - appGlobal.charsizey * 8) / crossword.sizey);
        float x0 = (stage.getWidth() - cell * crossword.sizex) / 2;
        // Stage y grows upward, so row y is drawn at y0 - (y + 1) * cell, below the header.
        float y0 = stage.getHeight() - headerH - pad;
        cells = new ActorLetter[crossword.sizey][crossword.sizex];
        labelsTyped = new Label[crossword.sizey][crossword.sizex];
        for (int y = 0; y < crossword.sizey; y++)
            for (int x = 0; x < crossword.sizex; x++) {
                // Black cells (0) get no actor, so their entries in cells and labelsTyped stay
                // null.
                if (crossword.solution[y][x] == 0) continue;
                final int cx = x, cy = y;
                ActorLetter letter = new ActorLetter(crossword.solution[y][x], appGlobal.GetAssets().GetUIControlsTextureRegion("white"));
                letter.setName("cell_" + x + "_" + y);
                // The 1-pixel inset on each side leaves a 2-pixel gap between neighbouring cells.
                letter.setBounds(x0 + x * cell + 1, y0 - (y + 1) * cell + 1, cell - 2, cell - 2);
                letter.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float px, float py) {
                        CellTouched(cx, cy);
                    }
                });
                Image selection = NewOverlay(letter, COLOR_SELECTED), blink = NewOverlay(letter, Color.CLEAR);
                letter.SetImageSelectors(selection, blink);
                // Order of addition is draw order: the letter, then its selection and blink
                // overlays, then the typed letter on top.
                stage.addActor(letter);
                stage.addActor(selection);
                stage.addActor(blink);
                cells[y][x] = letter;

                Label typed = new Label("", appGlobal.GetSkin());
                typed.setColor(Color.BLACK);
                typed.setAlignment(Align.center);
                typed.setBounds(letter.getX(), letter.getY(), letter.getWidth(), letter.getHeight());
                // Not touchable, so taps reach the cell's listener beneath.
                typed.setTouchable(Touchable.disabled);
                stage.addActor(typed);
                labelsTyped[y][x] = typed;
            }
        for (Crossword.Word w : crossword.words) {
            // Words that share a start cell draw the same number twice on one spot.
            Label number = new Label("" + w.number, appGlobal.GetSkin(), "label_tiny");
            number.setColor(Color.DARK_GRAY);
            number.setFontScale(0.7f);
            number.pack();
            number.setPosition(x0 + w.x * cell + 2, y0 - w.y * cell - 2, Align.topLeft);
            number.setTouchable(Touchable.disabled);
            stage.addActor(number);
        }

        labelClue = new Label("", appGlobal.GetSkin());
        labelClue.setName("label_clue");
        labelClue.setWrap(true);
        labelClue.setAlignment(Align.center);
        labelClue.setBounds(pad, y0 - cell * crossword.sizey - appGlobal.charsizey * 5, stage.getWidth() - pad * 2, appGlobal.charsizey * 4);
        stage.addActor(labelClue);

        UpdateCells();
        // false: a day already finished shows the overlay without the reward line.
        if (finished) ShowFinished(false);
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private Image NewOverlay(ActorLetter letter, Color color) {
        Image image = new Image(GetAppGlobal().GetAssets().GetUIControlsTextureRegion("white"));
        image.setBounds(letter.getX(), letter.getY(), letter.getWidth(), letter.getHeight());
        image.setColor(color);
        image.setVisible(false);
        image.setTouchable(Touchable.disabled);
        return image;
    }

    // la palabra que pasa por la casilla (otra vez: la de la otra direccion) y se pide la respuesta
    private void CellTouched(int x, int y) {
        if (finished) return;
        // Prefers the horizontal word as first; tapping again while first is selected switches to
        // other. E.g. with across A and down D crossing here, taps give A, D, A.
        Crossword.Word first = null, other = null;
        for (Crossword.Word w : crossword.words) {
            if (!w.Contains(x, y)) continue;
            if (first == null || (!first.horizontal && w.horizontal)) {
                if (first != null) other = first;
                first = w;
            } else other = w;
        }
        if (first == null) return;
        selected = (selected == first && other != null) ? other : first;
        UpdateCells();
        AskAnswer();
    }

    private void AskAnswer() {
        final AppGlobal appGlobal = GetAppGlobal();
        // Captured now, so the reply goes to this word even if the selection changes before it
        // arrives.
        final Crossword.Word word = selected;
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < word.word.length(); i++) {
            char c = crossword.typed[word.CellY(i)][word.CellX(i)];
            // Empty cells appear as '_' in the text handed to the prompt.
            current.append(c == 0 ? '_' : c);
        }
        appGlobal.UIGetTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // postRunnable runs Answered on the render thread, where the crossword and stage
                // actors are changed.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Answered(word, text);
                    }
                });
            }

            @Override
            public void canceled() {
            }
        }, stage, ClueText(word), "", current.toString());
    }

    private String ClueText(Crossword.Word w) {
        AppGlobal appGlobal = GetAppGlobal();
        // E.g. "3 <across text>: clue (5)" for a 5-letter word numbered 3.
        return w.number + " " + appGlobal.LANG_GET(w.horizontal ? "crosswords_across" : "crosswords_down") + ": " + w.clue + " (" + w.word.length() + ")";
    }

    private void Answered(Crossword.Word word, String text) {
        crossword.SetAnswer(word, text);
        UpdateCells();
        // Only this word is judged, though SetAnswer may also have changed letters of crossing
        // words.
        boolean right = crossword.IsWordRight(word);
        for (int i = 0; i < word.word.length(); i++)
            cells[word.CellY(i)][word.CellX(i)].SetBlink(right ? Color.GREEN : Color.RED, 0.3f, 0);
        GetAppGlobal().Sound(right ? 12 : 10);
        // Checks every word, since one answer can complete crossing words too.
        if (crossword.IsSolved()) Finish();
    }

    private void UpdateCells() {
        for (int y = 0; y < crossword.sizey; y++)
            for (int x = 0; x < crossword.sizex; x++) {
                if (cells[y][x] == null) continue;
                char c = crossword.typed[y][x];
                labelsTyped[y][x].setText(c == 0 ? "" : "" + c);
                // Highlights each cell of the selected word; with no selection none is lit.
                cells[y][x].imaSelection1.setVisible(selected != null && selected.Contains(x, y));
                // The blink overlay starts tinted Color.CLEAR, so it shows nothing until its
                // colour changes.
                cells[y][x].imaSelection2.setVisible(true);
            }
        labelClue.setText(selected == null ? GetAppGlobal().LANG_GET("crosswords_touch") : ClueText(selected));
    }

    // resuelto: avanza la aventura o marca el dia, y se da el premio
    private void Finish() {
        AppGlobal appGlobal = GetAppGlobal();
        // Set first so further taps are ignored; selected is cleared so no word stays highlighted.
        finished = true;
        selected = null;
        if (isCotd) COTD.PutFinished(appGlobal.GetPreferences(), date);
        else appGlobal.GetAdventure().FinishGame();
        // The reward line is shown only here (paid = true); a COTD reopened after finishing skips
        // Finish and pays nothing.
        appGlobal.GetCoins().AddCoins(Coins.REWARD_FINISHED_LEVEL);
        appGlobal.Sound(1);
        UpdateCells();
        ShowFinished(true);
    }

    private void ShowFinished(boolean paid) {
        AppGlobal appGlobal = GetAppGlobal();
        Table table = new Table(appGlobal.GetSkin());
        table.setName("finished");
        table.setBackground(appGlobal.GetSkin().newDrawable("white", new Color(0, 0, 0, 0.7f)));
        table.add(new Label(appGlobal.GetFinishMsg(), appGlobal.GetSkin(), "label_big")).pad(appGlobal.pad);
        table.row();
        if (paid) {
            table.add(new Label("+" + Coins.GetCoinString(Coins.REWARD_FINISHED_LEVEL, false), appGlobal.GetSkin())).pad(appGlobal.pad / 2);
            table.row();
        }
        TextButton button = new TextButton(appGlobal.LANG_GET("but_label_close"), appGlobal.GetSkin(), "button_big");
        button.setName("but_finished");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing goes to the menu rather than the previous screen.
                mainGame.ChangeScreen(MainGame.SCREEN_MENU, 0);
            }
        });
        table.add(button).size(appGlobal.charsizex * 16, appGlobal.charsizey * 3).pad(appGlobal.pad);
        table.pack();
        table.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);
        stage.addActor(table);
    }
}
