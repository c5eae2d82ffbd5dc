package com.lorvera.projects.cards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;

import java.util.ArrayList;

// Las cartas de la mano de un jugador, colocadas en su sitio de la pantalla
public class ActorCardsHand {
    public enum Place {BOTTOM, TOP, LEFT_SMALL, RIGHT_SMALL, TOP_SMALL}

    private static final float SCALE_TOP = 0.8f, SCALE_SMALL = 0.6f;
    private static final float TIME_PLACE = 0.3f;

    private final ControlGame controlGame;
    private final Stage stage;
    private final Table layer;
    private final ArrayList<ActorCard> actorCards = new ArrayList<>();
    private final ArrayList<ActorCard> dealing = new ArrayList<>();
    private Place place;
    private float cardW, cardH, scale;
    private final Vector2 center = new Vector2();
    private boolean canTouch = false, canDrag = false;

    public ActorCardsHand(ControlGame controlGame, Stage stage, Table layer, int numPlayers) {
        this.controlGame = controlGame;
        this.stage = stage;
        this.layer = layer;
    }

    public void Init(Place place, int numPlayers, int numRows, int maxCards, float cardW, float cardH) {
        this.place = place;
        this.cardW = cardW;
        this.cardH = cardH;
        AppGlobal appGlobal = controlGame.GetAppGlobal();
        float pad = appGlobal.pad;
        float w = stage.getWidth(), h = stage.getHeight();
        float top = h - ControlHeader.GetSize(appGlobal, stage).height;
        scale = place == Place.BOTTOM ? 1f : (place == Place.TOP ? SCALE_TOP : SCALE_SMALL);
        float sw = cardW * scale, sh = cardH * scale;
        switch (place) {
            case BOTTOM: center.set(w / 2, pad / 2 + sh / 2); break;
            case TOP: case TOP_SMALL: center.set(w / 2, top - pad / 2 - sh / 2); break;
            case LEFT_SMALL: center.set(pad / 4 + sw / 2, h * 0.55f); break;
            case RIGHT_SMALL: center.set(w - pad / 4 - sw / 2, h * 0.55f); break;
        }
    }

    private boolean IsVertical() {
        return place == Place.LEFT_SMALL || place == Place.RIGHT_SMALL;
    }

    // posicion (esquina inferior izquierda) de la carta i de n
    private Vector2 GetCardPosition(int i, int n) {
        float sw = cardW * scale, sh = cardH * scale;
        float step = IsVertical() ? sh * 0.4f : Math.min(sw * 1.08f, (stage.getWidth() - sw) / Math.max(1, n - 1));
        float offset = (i - (n - 1) / 2f) * step;
        Vector2 p = new Vector2(center.x - cardW / 2, center.y - cardH / 2);
        if (IsVertical()) p.y -= offset;
        else p.x += offset;
        return p;
    }

    public Vector2 GetCenter() {
        return new Vector2(center);
    }

    public float GetLimitTopY() {
        float n = Math.max(1, actorCards.size());
        return center.y + cardH * scale / 2 + (IsVertical() ? cardH * scale * 0.4f * (n - 1) / 2 : 0);
    }

    // coloca las cartas directamente, sin animacion
    public void AddCards(ArrayList<Card> cards, ArrayList<Card> secondRow) {
        for (Card card : cards) {
            ActorCard actorCard = new ActorCard(controlGame, card, 0, 0, cardW, cardH);
            AddActorCard(actorCard);
        }
        for (int i = 0; i < actorCards.size(); i++) {
            Vector2 p = GetCardPosition(i, actorCards.size());
            actorCards.get(i).setPosition(p.x, p.y);
            actorCards.get(i).SetCurrentPositions();
        }
    }

    // reparte una carta desde (x, y) hasta su sitio en la mano (el que tenga al salir)
    public ActorCard DealCard(float x, float y, Card card, boolean secondRow, float delay, boolean reversed) {
        card.isReverse = true;
        final ActorCard actorCard = new ActorCard(controlGame, card, x, y, cardW, cardH);
        AddActorCard(actorCard);
        dealing.add(actorCard);
        PlaceCards(actorCards.size() - 1);
        actorCard.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                dealing.remove(actorCard);
                Vector2 p = GetCardPosition(actorCards.indexOf(actorCard), actorCards.size());
                actorCard.SetCurrentPositions(p.x, p.y);
                actorCard.addAction(Actions.moveTo(p.x, p.y, controlGame.GetDealingTime(), Interpolation.sine));
            }
        })));
        actorCard.ConfirmCardReverseDelayed(reversed, delay + controlGame.GetDealingTime());
        controlGame.GetAppGlobal().Sound_delayed(actorCard, "CARD", delay);
        return actorCard;
    }

    public void AddActorCard(ActorCard actorCard) {
        actorCard.actorCardsHand = this;
        actorCard.setScale(scale);
        actorCard.SetShowShadow(true);
        actorCard.SetCanTouchDrag(canTouch);
        actorCard.SetCanDrag(canDrag);
        actorCards.add(actorCard);
        layer.addActor(actorCard);
    }

    public void RemoveActorCard(ActorCard actorCard) {
        actorCards.remove(actorCard);
        actorCard.actorCardsHand = null;
        actorCard.SetCanTouchDrag(false);
        actorCard.setScale(1f);
    }

    public void RemoveAll() {
        for (ActorCard actorCard : actorCards) actorCard.remove();
        actorCards.clear();
    }

    // recoloca las cartas que quedan en la mano
    public void RePlace() {
        PlaceCards(actorCards.size());
    }

    // recoloca las primeras count cartas
    private void PlaceCards(int count) {
        for (int i = 0; i < count; i++) {
            if (dealing.contains(actorCards.get(i))) continue;
            Vector2 p = GetCardPosition(i, actorCards.size());
            ActorCard actorCard = actorCards.get(i);
            actorCard.SetCurrentPositions(p.x, p.y);
            actorCard.addAction(Actions.moveTo(p.x, p.y, TIME_PLACE, Interpolation.sine));
        }
    }

    public ActorCard FindCard(Card card) {
        for (ActorCard actorCard : actorCards)
            if (actorCard.card.Equals(card)) return actorCard;
        return null;
    }

    public boolean ExistsCard(Card card) {
        return FindCard(card) != null;
    }

    public void UpdateCanTouchDrag(boolean touch, boolean drag) {
        canTouch = touch;
        canDrag = drag;
        for (ActorCard actorCard : actorCards) {
            actorCard.SetCanTouchDrag(touch);
            actorCard.SetCanDrag(drag);
        }
    }
}
