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
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIScreenUtils;

// Tablero 9x9 y teclado de numeros: se elige una casilla y se pone un numero; los errores se ven en rojo
public class GameScreen extends AbstractScreen {
    private static final Color BACK = new Color(0x3FDFEFFF), CELL = Color.WHITE, CELL_SEL = new Color(0xFFE9A0FF),
            LINES = new Color(0x004A52FF), WRONG = new Color(0xE02020FF), GIVEN = new Color(0x202020FF);

    GameState gameState;
    int selected = -1;
    private Label[] labels;
    private Image[] cells;
    private Table particlesLayer;
    private Rectangle rectBoard;
    private long lastMillis;

    public GameScreen(MainGame mainGame, int previousScreen) {
        super(mainGame, MainGame.SCREEN_GAME, previousScreen);
        gameState = GameState.FromString(GetAppGlobal().GetPreferences().getString(GetAppGlobal().GetPreferences().getString("lastcode")));
        if (gameState == null) {
            gameState = GameState.NewGame(System.currentTimeMillis(), GameConfig.SET_LEVEL_DEFAULT, GameState.GAMEMODE_NEW);
            gameState.Save(GetAppGlobal().GetPreferences());
        }
        lastMillis = System.currentTimeMillis();
    }

    @Override
    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        NewStage();
        Table layer = new Table();
        layer.setFillParent(true);
        stage.addActor(layer);
        String title = gameState.gameMode == GameState.GAMEMODE_COTD
                ? appGlobal.LANG_GET("calendar_title") + " " + DateTimeUtils.dateFormatDM(gameState.cotd_date) : appGlobal.LANG_GET("game_title");
        new ControlHeader(this).Create(appGlobal, layer, UIScreenUtils.GetScreenRect(stage, 0f, 1f, 0.93f, 1f), title, true);

        float w = stage.getWidth(), h = stage.getHeight();
        float size = Math.min(w * 0.96f, h * 0.6f), cell = size / Sudoku.SIZE;
        rectBoard = new Rectangle((w - size) / 2, h * 0.9f - size, size, size);
        layer.addActor(UIActorCreator.Rectangle(LINES, rectBoard.x - 3, rectBoard.y - 3, size + 6, size + 6));
        labels = new Label[Sudoku.CELLS];
        cells = new Image[Sudoku.CELLS];
        for (int pos = 0; pos < Sudoku.CELLS; pos++) {
            final int p = pos;
            int row = pos / Sudoku.SIZE, col = pos % Sudoku.SIZE;
            float x = rectBoard.x + col * cell + (col / 3) * 2, y = rectBoard.y + size - (row + 1) * cell - (row / 3) * 2;
            Image image = UIActorCreator.Rectangle(CELL, x + 1, y + 1, cell - 4, cell - 4);
            image.setName("cell" + pos);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Select(p);
                }
            });
            layer.addActor(image);
            cells[pos] = image;
            Label label = new Label("", appGlobal.GetSkin());
            label.setTouchable(Touchable.disabled);
            label.setAlignment(Align.center);
            label.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
            layer.addActor(label);
            labels[pos] = label;
        }

        float padw = w * 0.96f / 5, padh = Math.min(padw * 0.8f, h * 0.12f);
        for (int v = 0; v <= 9; v++) {
            final int value = v;
            TextButton but = new TextButton(v == 0 ? "X" : String.valueOf(v), appGlobal.GetSkin(), "button_big");
            but.setName("num" + v);
            int i = v == 0 ? 9 : v - 1;
            but.setBounds(w * 0.02f + (i % 5) * padw + 2, rectBoard.y - h * 0.03f - (i / 5 + 1) * padh, padw - 4, padh - 4);
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Enter(value);
                }
            });
            layer.addActor(but);
        }
        Label state = new Label("", appGlobal.GetSkin());
        state.setName("state");
        state.setColor(GIVEN);
        state.setPosition(w / 2, h * 0.03f, Align.center);
        layer.addActor(state);
        particlesLayer = new Table();
        particlesLayer.setTouchable(Touchable.disabled);
        stage.addActor(particlesLayer);
        Update();
        Gdx.input.setInputProcessor(stage);
        helper_AddStageBackListener(stage);
    }

    void Select(int pos) {
        selected = pos;
        Update();
    }

    void Enter(int value) {
        if (selected < 0 || !gameState.SetValue(selected, value)) return;
        AppGlobal appGlobal = GetAppGlobal();
        appGlobal.Sound(gameState.IsWrong(selected) ? MyAssets.SOUND_BAD1 : MyAssets.SOUND_CLICK1);
        if (gameState.IsStateFinished()) {
            if (gameState.gameMode == GameState.GAMEMODE_COTD) COTD.PutFinished(appGlobal.GetPreferences(), gameState.cotd_date);
            appGlobal.Sound(MyAssets.SOUND_BELL);
            Particles.RectangleCreate(appGlobal, particlesLayer, rectBoard, 1f);
        }
        Save();
        Update();
    }

    private void Update() {
        for (int pos = 0; pos < Sudoku.CELLS; pos++) {
            int v = gameState.GetValue(pos);
            labels[pos].setText(v == 0 ? "" : String.valueOf(v));
            labels[pos].setColor(gameState.IsGiven(pos) ? GIVEN : gameState.IsWrong(pos) ? WRONG : Colors.GetColorDarken(v) != null ? Colors.GetColorDarken(v) : GIVEN);
            cells[pos].setColor(pos == selected ? CELL_SEL : gameState.IsWrong(pos) ? new Color(0xFFD0D0FF) : CELL);
        }
        Label state = stage.getRoot().findActor("state");
        state.setText(gameState.IsStateFinished() ? GetAppGlobal().LANG_GET("game_finished") : DateTimeUtils.secondsFormat(Math.round(gameState.secs_played), "hms"));
    }

    private void Save() {
        long now = System.currentTimeMillis();
        if (!gameState.IsStateFinished()) gameState.secs_played += (now - lastMillis) / 1000f;
        lastMillis = now;
        gameState.Save(GetAppGlobal().GetPreferences());
    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(BACK.r, BACK.g, BACK.b, 1);
        if (!gameState.IsStateFinished()) {
            Label state = stage.getRoot().findActor("state");
            if (state != null) state.setText(DateTimeUtils.secondsFormat(Math.round(gameState.secs_played + (System.currentTimeMillis() - lastMillis) / 1000f), "hms"));
        }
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
        Save();
    }

    @Override
    public void resume() {
        lastMillis = System.currentTimeMillis();
    }
}
