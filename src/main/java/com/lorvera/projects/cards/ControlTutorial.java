/*
 * Drives tutorial mode on the game screen. The scripted move for the current game state comes from
 * the game id, and IsMoveValid accepts only a move equal to it. UpdateMessage shows a localized
 * hint box at the top of the play area on the human's turns, keyed by how many moves have been
 * made. It also schedules the hand-group highlighting once per new step. When the round finishes,
 * MoveDone records the tutorial as played and removes its saved game. It also points the last-game
 * code back to single-player and records the tutorial achievement.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.GameMove;

// Tutorial: cada jugada es la del guion (el jugador solo puede echar esa carta) y en sus turnos se explica con un mensaje
public class ControlTutorial {
    /**
     * Preference key set to true once the tutorial round finishes.
     */
    public static final String PREF_PLAYED = "played_tutorial";
    private static final Color COLOR_BACK = new Color(0, 0, 0, 0.75f);

    private final GameScreen gameScreen;
    private final AppGlobal appGlobal;
    private final Table box;
    private final Label label;
    private final Rectangle rect;
    /**
     * Move count at which the group highlighting was last considered; it starts at -1 so the first
     * step with moves schedules it.
     */
    private int stepShown = -1;

    public ControlTutorial(GameScreen gameScreen, Table layer, Rectangle rect) {
        this.gameScreen = gameScreen;
        this.appGlobal = gameScreen.GetAppGlobal();
        this.rect = rect;
        box = new Table();
        box.setName("tutorial_message");
        box.setTouchable(Touchable.disabled);
        box.setVisible(false);
        label = new Label("", appGlobal.GetSkin(), "label_small");
        label.setWrap(true);
        label.setAlignment(Align.center);
        layer.addActor(box);
    }

    public GameMove GetMove() {
        return appGlobal.GetGameID().GetTutorialMove(gameScreen.GetGameState());
    }

    public boolean IsMoveValid(GameMove move) {
        GameMove scripted = GetMove();
        // A null move on either side is rejected, so nothing is valid once the script has no move
        // left.
        return scripted != null && move != null && scripted.Equals(move);
    }

    // tras cada jugada (fromTutorial: la del jugador, ya comprobada); al acabar la ronda, el tutorial queda hecho
    public void MoveDone(boolean fromTutorial) {
        UpdateMessage();
        GameState gameState = gameScreen.GetGameState();
        if (!gameState.gameData.IsFinished()) return;
        // Both edits go to the same preferences object; the flush on the next line writes them
        // together with the last-code change.
        appGlobal.GetPreferences().putBoolean(PREF_PLAYED, true).remove(GameState.CODE_TUTORIAL);
        appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_1PLAYER).flush();
        Achievements.SaveDone(appGlobal, "tutorial");
    }

    // el mensaje del paso actual, cuando le toca al jugador
    public void UpdateMessage() {
        GameState gameState = gameScreen.GetGameState();
        box.setVisible(false);
        if (!gameState.IsHumanTurn()) return;
        // The key joins the lower-cased game id name and the current move count, so a game id
        // named X with 3 moves made reads "tutorial_x_3"; the game id may then rewrite the text
        // for the current state.
        String text = appGlobal.LANG_GET("tutorial_" + appGlobal.GetGameID().name().toLowerCase() + "_" + gameState.gameData.GetMovesSize());
        text = appGlobal.GetGameID().TutorialMessageParse(text, appGlobal, gameState);
        // The box is the play area minus a pad on each side. The label is one more pad narrower
        // and is inset half a pad, and the box height is the wrapped label height plus a pad.
        float width = rect.width - appGlobal.pad * 2;
        label.setText(text);
        label.setWidth(width - appGlobal.pad);
        label.setHeight(label.getPrefHeight());
        float height = label.getHeight() + appGlobal.pad;
        box.clear();
        box.addActor(UIActorCreator.Rectangle(COLOR_BACK, 0, 0, width, height));
        label.setPosition(appGlobal.pad / 2, appGlobal.pad / 2);
        box.addActor(label);
        // Anchored at the top of the play area, half a pad below its upper edge.
        box.setBounds(rect.x + appGlobal.pad, rect.y + rect.height - height - appGlobal.pad / 2, width, height);
        box.setVisible(true);
        int step = gameState.gameData.GetMovesSize();
        // Step 0 (no moves yet) never schedules the highlighting, and a repeated call on the same
        // step does not schedule it twice. The 0.1 s task goes through the screen timers, so it is
        // bound to the stage that is current at this moment.
        if (step > 0 && step != stepShown) {
            final ControlGame controlGame = gameScreen.GetControlGame();
            gameScreen.timers.Add(0.1f, new Runnable() {
                @Override
                public void run() {
                    controlGame.TutorialShowMyGroups();
                }
            });
        }
        stepShown = step;
    }
}
