package com.lorvera.projects.cards;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.projects.cards.games.GameMove;

// Parte grafica y de control de un juego de cartas dentro de GameScreen
public abstract class ControlGame {

    public static class CardSize {
        public float width;
        public boolean isHorizontal;
    }

    public abstract void Create(GameScreen gameScreen, Stage stage, Table layer, Rectangle position);

    public abstract void CreateUI(Table layerUI);

    // state: 2 arrastrando, 3 soltada
    public abstract void CardDragging(ActorCard actorCard, float x, float y, int state);

    // state: 3 soltada
    public abstract boolean CardTouching(ActorCard actorCard, float x, float y, int state);

    // anima una jugada de la IA, del tutorial o del jugador
    public abstract boolean DoMove(GameMove move, float delay);

    public abstract boolean FinishedShowHideCards();

    public abstract AppGlobal GetAppGlobal();

    public abstract float GetDealingTime();

    public abstract boolean IsHorizontalLayout();

    // tutorial: ordena y marca los grupos de la mano del jugador
    public void TutorialShowMyGroups() {
    }
}
