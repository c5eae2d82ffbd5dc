/*
 * One button serves two purposes, chosen again on each update: it claims escoba en mano when the
 * human player can, and otherwise passes the turn when passing is allowed. Update defers its check
 * through the screen timers, creates the button on first use and shows or hides it. The click
 * handler checks the game again before sending the move to the controller.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Escoba en mano: botón para cantarla (3 cartas que suman 15) y, sin cartas, para pasar el turno
public class ControlGameEscobaEnMano {
    private final ControlGameEscoba controlGame;
    private TextButton button = null;
    /**
     * Records which action the current label stands for, so a click sends the move that was on
     * screen.
     */
    private boolean isPass = false;

    public ControlGameEscobaEnMano(ControlGameEscoba controlGame) {
        this.controlGame = controlGame;
    }

    public void Update(float delay) {
        // Without a UI layer or game data, nothing is scheduled.
        if (controlGame.layerUI == null || controlGame.gameData == null) return;
        // The state is read only when the timer fires, after the delay, not at the time of the
        // call.
        controlGame.gameScreen.timers.Add(delay, new Runnable() {
            @Override
            public void run() {
                GameDataEscoba gameData = controlGame.gameData;
                boolean human = controlGame.gameState.IsHumanTurn();
                boolean claim = human && gameData.EscobaEnManoExists();
                boolean pass = human && gameData.PassMoveExists();
                if (!claim && !pass) {
                    ButtonHide();
                    return;
                }
                if (button == null) Create();
                // A claim takes priority: when both a claim and a pass are possible, the button
                // claims.
                isPass = !claim;
                button.setText(controlGame.appGlobal.LANG_GET(isPass ? "game_button_passTurn" : "game_button_escobaEnMano"));
                button.pack();
                // Makes the button touchable again in case ButtonDisable turned touch off earlier.
                button.setTouchable(Touchable.enabled);
                button.setVisible(true);
            }
        });
    }

    private void Create() {
        button = new TextButton("", controlGame.appGlobal.GetSkin(), "button_normal");
        button.setName("BUT_ENMANO");
        button.pad(controlGame.appGlobal.pad / 2);
        // Placed at the left edge, two pad units below the top of the table area.
        button.setPosition(controlGame.appGlobal.pad / 2, controlGame.rectangleTable.y + controlGame.rectangleTable.height - controlGame.appGlobal.pad * 2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameDataEscoba gameData = controlGame.gameData;
                // The state may have changed since the button was shown, so each condition is
                // checked again before a move is sent.
                if (gameData.IsFinished() || !controlGame.gameState.IsHumanTurn()) return;
                if (isPass && gameData.PassMoveExists())
                    controlGame.DoMovePassTurn(new GameMoveEscoba(GameMoveEscoba.Verb.PASS_TURN), 0f);
                else if (!isPass && gameData.EscobaEnManoExists())
                    controlGame.DoMoveEscobaMano(new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_ESCOBAMANO), 0f);
            }
        });
        controlGame.layerUI.addActor(button);
    }

    public void ButtonDisable() {
        // Leaves the button visible but ignores touches until the next Update shows it again.
        if (button != null) button.setTouchable(Touchable.disabled);
    }

    public void ButtonHide() {
        if (button != null) button.setVisible(false);
    }
}
