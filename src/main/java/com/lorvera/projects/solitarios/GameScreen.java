/*
 * Runs one solitaire on its own stage. The constructor creates the game through GamesList,
 * restores any saved game stored under "save_<gameId>" and picks the deck design. RebuildStage
 * then lays out the game's selection, cards and particle layers under a header of buttons. Each
 * frame, render advances the game clock, the start delay and the auto-finish timer, and saves
 * whenever the move count differs from the count at the last save. GameFinished deletes the save,
 * counts the result and shows the end dialog after a delay. The header height is static and set by
 * each rebuild, so GetHeight reflects the last screen built.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lorvera.libs.utils.UIScreenUtils;

// Pantalla de un solitario: cabecera (menú, nueva, deshacer, terminar), tiempo y puntos, capas de la mesa,
// partida guardada tras cada jugada y al pausar
public class GameScreen extends ScreenAdapter {
    /**
     * Static so that the static GetHeight can subtract it; it stays 0 until the first
     * RebuildStage, so GetHeight returns the full stage height before any build.
     */
    private static float headerH = 0;

    public final MainGame mainGame;
    private final int gameId;
    private final Stage stage;
    private final Game game;
    private Table cardsLayer, particlesLayer;
    private TextButton butAutoFinish;
    private Label labelInfo;
    /**
     * autoFinishWait is negative while no auto-finish runs; otherwise it counts down the seconds
     * to the next AutoFinishNextMove call.
     */
    private float timeToStart = 0, autoFinishWait = -1;
    /**
     * finishedShown keeps GameFinished to a single run; discarded stops SaveGame from writing back
     * a game abandoned with the New button.
     */
    private boolean finishedShown = false, discarded = false;
    /**
     * savedMoves is the move count at the last save or load, and render saves when GameState.moves
     * differs from it. lastWidth and lastHeight let resize skip unchanged sizes.
     */
    private int savedMoves = -1, lastWidth, lastHeight;

    public GameScreen(MainGame mainGame, int gameId) {
        this.mainGame = mainGame;
        this.gameId = gameId;
        ScreenViewport vp = new ScreenViewport();
        vp.setUnitsPerPixel(UIScreenUtils.GetPixelsScale());
        stage = new Stage(vp);
        game = GamesList.Create(gameId, this, stage);
        GameState s = game.GetState();
        String saved = GetPrefs().getString("save_" + gameId, "");
        if (!saved.isEmpty()) {
            // Load overwrites the freshly dealt state in place, and state is then cleared from the
            // dealt marker 10 to 0.
            s.Load(saved);
            s.state = 0;
        }
        // Starting from the loaded (or fresh) move count keeps render from saving again on its
        // first frame.
        savedMoves = s.moves;
        GameConfig config = GetAppGlobal().GetGameConfig();
        config.deckDesign = config.GetDeck(gameId, s.deckType);
        // If the configured design cannot be used with the deck the game was dealt with, the dealt
        // deck type is used instead.
        if (!game.IsDeckCompatible(s.deckType, config.deckDesign)) config.deckDesign = s.deckType;
        stage.addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Back and Escape both save the game and return to the menu.
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
                    GoMenu();
                    return true;
                }
                return false;
            }
        });
    }

    public static float GetWidth(Stage stage) {
        return stage.getWidth();
    }

    public static float GetHeight(Stage stage) {
        // Only the space below the header is left for the table.
        return stage.getHeight() - headerH;
    }

    public static float GetNotchX() {
        return 0;
    }

    public AppGlobal GetAppGlobal() {
        return mainGame.appGlobal;
    }

    public Skin GetSkin() {
        return GetAppGlobal().GetSkin();
    }

    public Stage GetStage() {
        return stage;
    }

    public Game GetGame() {
        return game;
    }

    public Table GetParticlesLayer() {
        return particlesLayer;
    }

    public void SetTimeToStart(float secs) {
        timeToStart = secs;
    }

    public float GetTimeToStart() {
        return timeToStart;
    }

    private Preferences GetPrefs() {
        return GetAppGlobal().GetPreferences();
    }

    public void RebuildStage() {
        AppGlobal appGlobal = GetAppGlobal();
        Skin skin = appGlobal.GetSkin();
        GameState s = game.GetState();
        stage.unfocusAll();
        // Everything is rebuilt from the current GameState, which is why undo and the end of
        // auto-finish call this method.
        stage.getRoot().clearChildren();
        // Set before the game prepares its layers, so any GetHeight call made while preparing them
        // already subtracts the new header.
        headerH = appGlobal.charsizey * 2.4f;
        game.PrepareRebuild(stage);
        Table selectionLayer = game.PrepareSelectionLayer();
        cardsLayer = game.PrepareCardsLayer();
        // The order in which the layers are added sets the drawing order: selection, then cards,
        // then particles on top. Particles ignore touches so they never block the cards.
        particlesLayer = new Table();
        particlesLayer.setTouchable(Touchable.disabled);
        stage.addActor(selectionLayer);
        stage.addActor(cardsLayer);
        stage.addActor(particlesLayer);
        // The first build after a deal moves the state from the dealt marker 10 to 0.
        if (s.state == 10) s.state = 0;

        Table header = new Table(skin);
        header.setBounds(0, stage.getHeight() - headerH, stage.getWidth(), headerH);
        float pad = appGlobal.pad * 0.2f;
        header.add(Button("but_menu", "sol_but_menu", new Runnable() {
            public void run() {
                GoMenu();
            }
        })).pad(pad);
        header.add(Button("but_new", "sol_but_new", new Runnable() {
            public void run() {
                // Marked as discarded before the save is removed, so no later SaveGame from this
                // screen writes the abandoned game back.
                discarded = true;
                GetPrefs().remove("save_" + gameId);
                GetPrefs().flush();
                mainGame.StartGame(gameId);
            }
        })).pad(pad);
        if (game.UndoAdmitted())
            header.add(Button("but_undo", "sol_but_undo", new Runnable() {
                public void run() {
                    Undo();
                }
            })).pad(pad);
        // Kept in a field so that UpdateButtonAutoFinish can show or hide it.
        butAutoFinish = Button("but_autofinish", "sol_but_autofinish", new Runnable() {
            public void run() {
                AutoFinishStart();
            }
        });
        header.add(butAutoFinish).pad(pad);
        labelInfo = new Label("", skin, "label_small");
        // Position 2 puts the info label in a centered strip at the bottom of the stage; any other
        // value puts it at the right of the header.
        if (game.GetPointsTimePosition() == 2) {
            labelInfo.setAlignment(Align.center);
            labelInfo.setBounds(0, 0, stage.getWidth(), appGlobal.charsizey * 1.5f);
            stage.addActor(labelInfo);
        } else header.add(labelInfo).expandX().right().pad(pad);
        stage.addActor(header);
        game.uiUpdate();
        UpdateButtonAutoFinish();
        // A game that is rebuilt already finished still opens the end dialog, but only once.
        if (s.IsFinished() && !finishedShown) GameFinished();
    }

    private TextButton Button(String name, String key, final Runnable action) {
        TextButton b = new TextButton(GetAppGlobal().LANG_GET(key), GetSkin(), "button_normal");
        b.setName(name);
        b.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        return b;
    }

    public void Undo() {
        GameState s = game.GetState();
        // Undo is refused during auto-finish, after the end dialog and while the start delay runs.
        // A successful undo rebuilds the stage because the layers show the restored state.
        if (!game.UndoAdmitted() || s.IsAutoFinishing() || finishedShown || timeToStart > 0) return;
        if (s.Undo()) RebuildStage();
    }

    private void GoMenu() {
        SaveGame();
        mainGame.ChangeScreen(MainGame.SCREEN_MENU);
    }

    public void UpdateButtonAutoFinish() {
        GameState s = game.GetState();
        if (butAutoFinish != null)
            butAutoFinish.setVisible(s.CanAutoFinish() && !s.IsAutoFinishing() && !s.IsFinished());
    }

    private void AutoFinishStart() {
        GameState s = game.GetState();
        if (!s.CanAutoFinish() || s.IsAutoFinishing()) return;
        s.SetAutoFinishing(true);
        UpdateButtonAutoFinish();
        // When AutoFinishInit returns true, the first step is scheduled almost at once, on the
        // next render. When it returns false, the auto-finish flag is cleared again.
        autoFinishWait = game.AutoFinishInit() ? 0.01f : -1;
        if (autoFinishWait < 0) s.SetAutoFinishing(false);
    }

    public void GameFinished() {
        if (finishedShown) return;
        finishedShown = true;
        final GameState s = game.GetState();
        GetPrefs().remove("save_" + gameId);
        // The count goes to "won_<id>" or "played_<id>"; the single flush writes both the removed
        // save and the new count.
        String key = (s.IsWon() ? "won_" : "played_") + gameId;
        GetPrefs().putInteger(key, GetPrefs().getInteger(key, 0) + 1).flush();
        // The 1.2 s delay runs as a stage action, so the dialog appears from within stage.act in
        // render.
        stage.addAction(Actions.sequence(Actions.delay(1.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                AppGlobal appGlobal = GetAppGlobal();
                Dialog dialog = new Dialog(appGlobal.LANG_GET(s.IsWon() ? "sol_won" : "sol_lost"), GetSkin(), "dialog") {
                    @Override
                    protected void result(Object object) {
                        // The New button returns true and starts a fresh game; the Menu button
                        // returns false.
                        if (Boolean.TRUE.equals(object)) mainGame.StartGame(gameId);
                        else mainGame.ChangeScreen(MainGame.SCREEN_MENU);
                    }
                };
                dialog.setName("finished");
                dialog.pad(appGlobal.pad);
                dialog.text(InfoText());
                dialog.button(appGlobal.LANG_GET("sol_but_new"), true);
                dialog.button(appGlobal.LANG_GET("sol_but_menu"), false);
                dialog.show(stage);
            }
        })));
    }

    private String InfoText() {
        GameState s = game.GetState();
        int secs = (int) s.time;
        // Example: a time of 125.7 s gives secs 125, shown as "2:05".
        String text = GetAppGlobal().LANG_GET("sol_time") + " " + secs / 60 + ":" + (secs % 60 < 10 ? "0" : "") + secs % 60;
        // Points are prefixed only when GetScore is non-negative, because -1 means the game has no
        // points.
        if (s.GetScore() >= 0) text = GetAppGlobal().LANG_GET("sol_points") + " " + s.GetScore() + "   " + text;
        return text;
    }

    private void SaveGame() {
        GameState s = game.GetState();
        if (discarded) return;
        // A finished game leaves no save behind. Updating savedMoves stops render from saving
        // again until the next move.
        if (s.IsFinished()) GetPrefs().remove("save_" + gameId);
        else GetPrefs().putString("save_" + gameId, s.Save());
        GetPrefs().flush();
        savedMoves = s.moves;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void resize(int width, int height) {
        // Same-size resizes are skipped, except before the first build (cardsLayer still null).
        if (cardsLayer != null && width == lastWidth && height == lastHeight) return;
        lastWidth = width;
        lastHeight = height;
        stage.getViewport().update(width, height, true);
        RebuildStage();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.08f, 0.36f, 0.18f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Nothing is updated until the first RebuildStage, which resize triggers.
        if (cardsLayer == null) return;
        GameState s = game.GetState();
        // The clock stops once the game is finished.
        if (!s.IsFinished()) s.time += delta;
        if (timeToStart > 0) timeToStart -= delta;
        if (autoFinishWait >= 0) {
            autoFinishWait -= delta;
            // When the wait drops below zero, the next step runs. A positive result schedules the
            // following step; 0 ends auto-finish and rebuilds, unless the game is finished.
            if (autoFinishWait < 0) {
                float next = game.AutoFinishNextMove();
                if (next > 0) autoFinishWait = next;
                else {
                    s.SetAutoFinishing(false);
                    if (!s.IsFinished()) RebuildStage();
                }
            }
        }
        // Moves made during auto-finish are not saved one by one; they are saved once the flag
        // clears, because moves still differs from savedMoves.
        if (s.moves != savedMoves && !s.IsAutoFinishing()) SaveGame();
        game.uiUpdate();
        labelInfo.setText(InfoText());
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void pause() {
        // Pausing the application also saves the game.
        SaveGame();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public Actor FindActor(String name) {
        return stage.getRoot().findActor(name);
    }
}
