/*
 * Draws the 9x9 board and a ten-key pad for the game loaded from preferences, and turns taps into
 * edits of that GameState. RebuildStage lays out every actor from the stage size and runs again on
 * each resize. Tapping a cell stores its index in selected. Tapping a key sends its value through
 * Enter to GameState.SetValue. After each accepted change the state is saved, a sound plays and
 * UpdateCells repaints all 81 cells from the state, so the actors hold no game data of their own.
 */
package com.lorvera.projects.sudoku;

import com.ZaldaNo.Utils.DateTimeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.UIStyles;

// Tablero 9x9 y teclado de numeros: se elige una casilla y se pone un numero (0 la borra)
public class GameScreen extends AbstractScreen {
    /**
     * Cell and digit colours; UpdateCells picks a cell colour by priority, and COLOR_WRONG wins
     * over every other state.
     */
    private static final Color COLOR_BACK = new Color(0x3FDFEFFF), COLOR_LINES = new Color(0x37474FFF),
            COLOR_CELL = Color.WHITE, COLOR_GIVEN = new Color(0xECEFF1FF), COLOR_RELATED = new Color(0xD6EEF8FF),
            COLOR_SELECTED = new Color(0xFFF59DFF), COLOR_WRONG = new Color(0xFF8A80FF), COLOR_DIGIT_GIVEN = new Color(0x263238FF);

    private final GameState state;
    /**
     * Index 0..80 of the chosen cell, or -1 before any tap; it is not reset by RebuildStage, so a
     * resize keeps the selection.
     */
    private int selected = -1;
    /**
     * Cell images and their digit labels, indexed row * 9 + column like GameState's arrays, and
     * refilled by every RebuildStage.
     */
    private final Image[] cells = new Image[Sudoku.CELLS];
    private final Label[] digits = new Label[Sudoku.CELLS];
    private Table layer;
    private Rectangle rectBoard;
    private Label labelStatus;

    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        // MainGame only builds this screen after GameState.Load has returned a saved game.
        state = GameState.Load(mainGame.appGlobal);
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        NewStage();
        layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        float w = stage.getWidth(), h = stage.getHeight();

        Rectangle rectHeader = UIScreenUtils.GetScreenRect(stage, 0f, 1f, 0.93f, 1f);
        // A daily puzzle (date above 0) gets the calendar title with its formatted date; a normal
        // game shows the app name.
        String title = state.date > 0 ? appGlobal.LANG_GET("calendar_title") + " " + DateTimeUtils.dateFormatDM(state.date) : appGlobal.LANG_GET("NAME");
        new ControlHeader(this).Create(appGlobal, layer, rectHeader, title, true);

        // The board is square and takes the smaller of 96% of the width and 58% of the height,
        // which leaves room below for the status line and key pad.
        float side = Math.min(w * 0.96f, h * 0.58f);
        rectBoard = new Rectangle((w - side) / 2, rectHeader.y - appGlobal.pad / 2 - side, side, side);
        layer.addActor(UIActorCreator.Rectangle(COLOR_LINES, rectBoard.x, rectBoard.y, side, side));
        // The dark rectangle behind the cells shows through the gaps between them as grid lines.
        float thin = side * 0.004f, thick = side * 0.012f;
        // Four thick lines (two borders and two box separators) and six thin ones share the side
        // with nine cells, e.g. side 500 gives thin 2, thick 6 and cs = (500 - 24 - 12) / 9 ≈
        // 51.6.
        float cs = (side - 4 * thick - 6 * thin) / Sudoku.SIZE;
        float[] pos = new float[Sudoku.SIZE];
        float p = thick;
        for (int i = 0; i < Sudoku.SIZE; i++) {
            pos[i] = p;
            // A thick gap follows the third, sixth and ninth cell and a thin one follows the
            // others, so with side 500 pos starts 6, 59.6, 113.1, 170.7.
            p += cs + (i % Sudoku.BOX == Sudoku.BOX - 1 ? thick : thin);
        }
        for (int idx = 0; idx < Sudoku.CELLS; idx++) {
            final int cell = idx;
            // Stage y grows upward, so row 0 ends up at the top by measuring its offset down from
            // the board's top edge.
            float x = rectBoard.x + pos[idx % Sudoku.SIZE], y = rectBoard.y + side - pos[idx / Sudoku.SIZE] - cs;
            Image image = UIActorCreator.Rectangle(COLOR_CELL, x, y, cs, cs);
            image.setName("cell" + idx);
            image.setTouchable(Touchable.enabled);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Select(cell);
                }
            });
            layer.addActor(image);
            cells[idx] = image;
            Label label = new Label("", appGlobal.GetSkin());
            label.setName("digit" + idx);
            label.setFontScale(cs * 0.7f / appGlobal.charsizey);
            label.setAlignment(Align.center);
            label.setBounds(x, y, cs, cs);
            // The label lies over the cell image, so it must ignore touches for taps to reach the
            // cell's listener.
            label.setTouchable(Touchable.disabled);
            layer.addActor(label);
            digits[idx] = label;
        }

        labelStatus = new Label("", appGlobal.GetSkin());
        labelStatus.setName("status");
        labelStatus.setColor(ControlHeader.COLOR_BACK);
        labelStatus.setAlignment(Align.center);
        labelStatus.setBounds(0, rectBoard.y - appGlobal.charsizey * 2, w, appGlobal.charsizey * 2);
        layer.addActor(labelStatus);

        // teclado: 1-5 y 6-9 + borrar
        float padTop = labelStatus.getY() - appGlobal.pad / 2;
        // Keys are sized so that a row of five fits the width and two rows fit between the status
        // line and the bottom pad.
        float butSize = Math.min(w / 5.6f, (padTop - appGlobal.pad) / 2.2f), gap = butSize * 0.1f;
        for (int v = 0; v <= Sudoku.SIZE; v++) {
            final int value = v;
            // Digits 1..9 take slots 0..8 and the erase key (value 0) takes slot 9, the last place
            // of the second row.
            int slot = v == 0 ? 9 : v - 1;
            Color color = v == 0 ? COLOR_DIGIT_GIVEN : Colors.GetColorDarken(v);
            TextButton but = new TextButton(v == 0 ? "X" : String.valueOf(v), appGlobal.GetSkin(), "button_normal");
            but.setName("pad" + v);
            UIStyles.ApplyStyle(but, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_CELL, COLOR_GIVEN, null);
            but.getLabel().setColor(color);
            but.getLabel().setFontScale(butSize * 0.5f / appGlobal.charsizey);
            float rowW = 5 * butSize + 4 * gap;
            // Rows are centred and stack downward from padTop, e.g. slot 7 is column 2 of row 1,
            // placed at padTop - 2 * (butSize + gap).
            but.setBounds((w - rowW) / 2 + (slot % 5) * (butSize + gap), padTop - (slot / 5 + 1) * (butSize + gap), butSize, butSize);
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Enter(value);
                }
            });
            layer.addActor(but);
        }

        UpdateCells();
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    private void Select(int idx) {
        selected = idx;
        UpdateCells();
    }

    private void Enter(int value) {
        AppGlobal appGlobal = GetAppGlobal();
        // Nothing happens with no cell chosen, or when SetValue rejects the edit (clue cell, same
        // value, finished game), so nothing is saved and no sound plays.
        if (selected < 0 || !state.SetValue(selected, value)) return;
        state.Save(appGlobal.GetPreferences());
        appGlobal.Sound(state.IsWrong(selected) ? MyAssets.SOUND_BAD1 : MyAssets.SOUND_CLICK1);
        UpdateCells();
        if (state.finished) Finished();
    }

    private void Finished() {
        AppGlobal appGlobal = GetAppGlobal();
        // Only a daily puzzle records completion for its date.
        if (state.date > 0) COTD.PutFinished(appGlobal.GetPreferences(), state.date);
        appGlobal.Sound(MyAssets.SOUND_BELL);
        Particles.RectangleCreate(appGlobal, layer, rectBoard, 1.0f);
        // nextInt gives 0..COLORS_COUNT-1, and the + 1 shifts it to 1..COLORS_COUNT.
        Particles.RectangleCreate(appGlobal, layer, rectBoard, 0.3f, Colors.GetColor(appGlobal.GetRandom().nextInt(Colors.COLORS_COUNT) + 1), 1, 0.5f);
    }

    private void UpdateCells() {
        for (int idx = 0; idx < Sudoku.CELLS; idx++) {
            // A cell is related when it shares the row, column or 3x3 box of the selection; with
            // no selection nothing is related.
            boolean related = selected >= 0 && (idx / Sudoku.SIZE == selected / Sudoku.SIZE || idx % Sudoku.SIZE == selected % Sudoku.SIZE
                    || Sudoku.Box(idx) == Sudoku.Box(selected));
            // Priority is wrong value, then the selected cell, then related cells, then clues,
            // then plain white, so a wrong selected cell stays red.
            cells[idx].setColor(state.IsWrong(idx) ? COLOR_WRONG : idx == selected ? COLOR_SELECTED : related ? COLOR_RELATED
                    : state.IsGiven(idx) ? COLOR_GIVEN : COLOR_CELL);
            int v = state.values[idx];
            digits[idx].setText(v == 0 ? "" : String.valueOf(v));
            // Clues and empty cells use the dark colour, wrong digits are white on red, and player
            // digits take the darkened colour of their value.
            digits[idx].setColor(state.IsGiven(idx) || v == 0 ? COLOR_DIGIT_GIVEN : state.IsWrong(idx) ? Color.WHITE : Colors.GetColorDarken(v));
        }
        // The status line shows the solved text or the key for the current level, e.g. level 3
        // reads game_level3.
        labelStatus.setText(GetAppGlobal().LANG_GET(state.finished ? "game_solved" : "game_level" + state.level));
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(COLOR_BACK.r, COLOR_BACK.g, COLOR_BACK.b, 1);
        stage.act(delta);
        stage.draw();
        if (toast != null) toast.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        RebuildStage();
    }

    @Override
    public void pause() {
        // Saving on pause keeps progress if the app is then closed.
        state.Save(GetAppGlobal().GetPreferences());
    }
}
