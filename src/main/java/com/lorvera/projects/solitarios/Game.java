package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.DeckType;

// Un solitario: su mesa (capas de selección y de cartas) y su entrada; las reglas están en su GameState
public abstract class Game {

    public Game() {
    }

    public abstract AppGlobal GetAppGlobal();

    public abstract void PrepareRebuild(Stage stage);

    public abstract Table PrepareSelectionLayer();

    public abstract Table PrepareCardsLayer();

    public abstract boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2);

    // state: 1 empieza, 2 se mueve, 3 se suelta
    public abstract void CardDragging(ActorCard actorCard, float x, float y, int state);

    // state: 1 pulsa (devuelve si la acepta), 3 toque terminado
    public abstract boolean CardTouching(ActorCard actorCard, float x, float y, int state);

    // 1 arriba a la derecha, 2 abajo
    public abstract int GetPointsTimePosition();

    public abstract GameState GetState();

    public abstract boolean UndoAdmitted();

    public boolean AutoFinishInit() {
        return false;
    }

    // segundos hasta el siguiente paso; 0 = terminado
    public float AutoFinishNextMove() {
        return 0;
    }

    public void uiUpdate() {
    }
}
