/*
 * Abstract end-of-round panel. Games.NewFinishedWidget supplies the per-game subclass, Create
 * builds its contents, the Update methods refresh parts of it later, and user actions go back
 * through FinishedWidgetListener.
 */
package com.lorvera.projects.cards.games;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;

// Panel del final de ronda; el tamaño se pone antes de Create
public abstract class FinishedWidget extends WidgetGroup {

    /**
     * Callbacks the panel uses to report its button presses and its showing or hiding.
     */
    public interface FinishedWidgetListener {
        void ButtonNextRoundOrNewGame(boolean allFinished);

        void ButtonSendRematch();

        void ButtonShowHideCards();

        void ButtonShowGameInfo();

        void Hide();

        void Show();
    }

    public abstract void Create(AppGlobal appGlobal, GameScreen game, GameState gameState, OnlineController onlineController, FinishedWidgetListener listener);

    public abstract void UpdateButtonShowCards(boolean visible);

    public abstract void UpdateOnlineFinishedPoints(int[][] onlinePoints);

    public abstract void UpdateTimeToNextRound(int sec);
}
