/*
 * Shows a button that lets the human player claim a renuncio. After the given delay, Update shows
 * the button only when the game is running, it is the human's turn and a renuncio exists;
 * otherwise it hides the button. The button is created the first time it is needed. A click sends
 * a CLAIM_RENUNCIO move carrying the cards reported by the game data.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Botón para reclamar el renuncio: la captura que el jugador anterior no hizo
public class ControlGameEscobaRenuncio {
    private final ControlGameEscoba controlGame;
    private TextButton button = null;

    public ControlGameEscobaRenuncio(ControlGameEscoba controlGame) {
        this.controlGame = controlGame;
    }

    // tras delay, se ve si al jugador le toca y puede reclamar
    public void Update(float delay) {
        // Nothing is scheduled without a UI layer or game data.
        if (controlGame.layerUI == null || controlGame.gameData == null) return;
        controlGame.gameScreen.timers.Add(delay, new Runnable() {
            @Override
            public void run() {
                GameDataEscoba gameData = controlGame.gameData;
                boolean visible = !gameData.IsFinished() && controlGame.gameState.IsHumanTurn() && gameData.RenuncioExists();
                if (!visible) {
                    ButtonHide();
                    return;
                }
                if (button == null) Create();
                // Re-enables touch in case ButtonDisable ran earlier.
                button.setTouchable(Touchable.enabled);
                button.setVisible(true);
            }
        });
    }

    private void Create() {
        // The label is set once here and never changes, unlike the escoba en mano button.
        button = new TextButton(controlGame.appGlobal.LANG_GET("game_button_renuncio"), controlGame.appGlobal.GetSkin(), "button_normal");
        button.setName("BUT_RENUNCIO");
        button.pad(controlGame.appGlobal.pad / 2);
        // pack runs before positioning so the measured width and height can be used to right-align
        // the button and line its top up with the top of the table area.
        button.pack();
        button.setPosition(controlGame.stage.getWidth() - button.getWidth() - controlGame.appGlobal.pad / 2,
                controlGame.rectangleTable.y + controlGame.rectangleTable.height - button.getHeight());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameDataEscoba gameData = controlGame.gameData;
                // Checked again on click because the turn or the game state may have changed since
                // the button was shown.
                if (gameData.IsFinished() || !controlGame.gameState.IsHumanTurn() || !gameData.RenuncioExists()) return;
                // The move carries no card of its own, only the list of cards from
                // RenuncioGetCards.
                controlGame.DoMoveRenuncio(new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_RENUNCIO, null, gameData.RenuncioGetCards()), 0f);
            }
        });
        controlGame.layerUI.addActor(button);
    }

    public void ButtonDisable() {
        // Stays visible but ignores touches until Update enables it again.
        if (button != null) button.setTouchable(Touchable.disabled);
    }

    public void ButtonHide() {
        if (button != null) button.setVisible(false);
    }
}
