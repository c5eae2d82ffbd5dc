/*
 * Shows a small label below the header naming the player who deals the round. The label is created
 * hidden, and only ShowDealer changes its text or visibility.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.projects.cards.games.PlayersData;

// Datos de los jugadores en la pantalla de juego: quien reparte la ronda
public class ControlPlayers {
    private final GameScreen gameScreen;
    private final Label labelDealer;

    public ControlPlayers(GameScreen gameScreen, Table layer, Rectangle rectHeader) {
        this.gameScreen = gameScreen;
        AppGlobal appGlobal = gameScreen.GetAppGlobal();
        labelDealer = new Label("", appGlobal.GetSkin(), "label_tiny");
        labelDealer.setName("dealer");
        labelDealer.setTouchable(Touchable.disabled);
        // Placed half a pad from the left edge and 1.2 character heights below the bottom of the
        // header.
        labelDealer.setPosition(appGlobal.pad / 2, rectHeader.y - appGlobal.charsizey * 1.2f);
        labelDealer.setVisible(false);
        layer.addActor(labelDealer);
    }

    // turnDealer: 1-based
    public void ShowDealer(int turnDealer, boolean visible) {
        // Converts the 1-based dealer turn to a 0-based player position. When no player sits
        // there, the label is hidden and keeps its old text.
        PlayersData.PlayerData player = gameScreen.GetGameState().players.GetPlayerByPos(turnDealer - 1);
        labelDealer.setVisible(visible && player != null);
        if (player == null) return;
        labelDealer.setText(gameScreen.GetAppGlobal().LANG_GET("game_label_dealer") + " " + player.name);
        labelDealer.pack();
    }
}
