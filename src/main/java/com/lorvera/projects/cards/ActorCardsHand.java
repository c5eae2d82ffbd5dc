/*
 * Lays out the actors of one player's hand around a center point and animates them into place.
 * Init must run before any card is added, because it sets the place, scale, card size and center
 * that every position is computed from. Cards live in actorCards in display order. With two rows,
 * the last countSecondRow entries form the lower row, and adds, removes, drops and sorts adjust
 * that count. Cards still waiting to fly in from a deal sit in dealing, and relayouts skip them
 * until their delayed move starts. Removing a card detaches it from the hand but leaves its actor
 * on the layer.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;

import java.util.ArrayList;

// Las cartas de la mano de un jugador, colocadas en su sitio de la pantalla
public class ActorCardsHand {
    public enum Place {BOTTOM, TOP, LEFT_SMALL, RIGHT_SMALL, TOP_SMALL}

    /**
     * The bottom hand uses scale 1, TOP uses 0.8 and the small side and top places use 0.6.
     */
    private static final float SCALE_TOP = 0.8f, SCALE_SMALL = 0.6f;
    private static final float TIME_PLACE = 0.3f;
    private static final float ROW_STEP = 0.45f; // distancia entre filas, en altos de carta

    private final ControlGame controlGame;
    private final Stage stage;
    private final Table layer;
    private final ArrayList<ActorCard> actorCards = new ArrayList<>();
    /**
     * Cards dealt whose delayed move has not started yet. PlaceCards leaves them alone so it does
     * not cut into their deal.
     */
    private final ArrayList<ActorCard> dealing = new ArrayList<>();
    private Place place;
    /**
     * countSecondRow counts the cards at the end of actorCards that belong to the lower row. It
     * stays 0 with one row unless the state is set otherwise.
     */
    private int numPlayers, numRows = 1, countSecondRow = 0;
    private float cardW, cardH, scale;
    private final Vector2 center = new Vector2();
    /**
     * Touch and drag flags given to each card as it joins the hand.
     */
    private boolean canTouch = false, canDrag = false;

    public ActorCardsHand(ControlGame controlGame, Stage stage, Table layer, int numPlayers) {
        this.controlGame = controlGame;
        this.stage = stage;
        this.layer = layer;
    }

    /**
     * Example for BOTTOM on a 1000x600 stage with pad 20 and card height 150: scale is 1 and the
     * center is (500, 10 + 75) = (500, 85). TOP and TOP_SMALL place the center half a pad and half
     * a scaled card below the header. The side places sit a quarter pad in from their edge at 55%
     * of the height.
     */
    public void Init(Place place, int numPlayers, int numRows, int maxCards, float cardW, float cardH) {
        this.place = place;
        this.numPlayers = numPlayers;
        this.numRows = numRows;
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

    /**
     * Left and right small hands spread their cards downward instead of across.
     */
    private boolean IsVertical() {
        return place == Place.LEFT_SMALL || place == Place.RIGHT_SMALL;
    }

    // posicion (esquina inferior izquierda) de la carta i de n; con 2 filas, las ultimas countSecondRow van en la de abajo
    private Vector2 GetCardPosition(int i, int n) {
        float rowY = 0;
        // Example with 7 cards and countSecondRow 3: n1 is 4. Card 2 becomes slot 2 of 4 in the
        // upper row, raised by 0.45 scaled card heights. Card 5 becomes slot 1 of 3 in the lower
        // row.
        if (numRows == 2) {
            int n1 = n - countSecondRow;
            if (i < n1) {
                n = n1;
                rowY = cardH * scale * ROW_STEP;
            } else {
                i -= n1;
                n = countSecondRow;
            }
        }
        Vector2 p = GetCardPositionInRow(i, n);
        p.y += rowY;
        return p;
    }

    private Vector2 GetCardPositionInRow(int i, int n) {
        float sw = cardW * scale, sh = cardH * scale;
        // Across, the step is 1.08 scaled widths unless the row would not fit, in which case it is
        // (stage width - one card) / (n - 1). Example: width 1000, scaled width 100 and 5 cards
        // give min(108, 225) = 108. Down a side, the step is 0.4 scaled heights, or 0.2 with more
        // than 4 cards. Math.max(1, n - 1) avoids dividing by zero with a single card.
        float step = IsVertical() ? sh * (n > 4 ? 0.2f : 0.4f) : Math.min(sw * 1.08f, (stage.getWidth() - sw) / Math.max(1, n - 1));
        // Offsets are centred on the middle slot. With 5 cards and step 108, slot 0 is at -216 and
        // slot 4 at +216.
        float offset = (i - (n - 1) / 2f) * step;
        // The corner is taken from the unscaled card size, while the step uses the scaled one.
        Vector2 p = new Vector2(center.x - cardW / 2, center.y - cardH / 2);
        // On a side hand the offset is subtracted from y, so the first card is the highest.
        if (IsVertical()) p.y -= offset;
        else p.x += offset;
        return p;
    }

    public Vector2 GetCenter() {
        // Returns a copy, so callers cannot move the stored center.
        return new Vector2(center);
    }

    public float GetLimitTopY() {
        float n = Math.max(1, actorCards.size());
        // The top edge is half a scaled card above the center. Two rows add the upper row's raise,
        // and side hands add half the spread of their cards. n is at least 1, so an empty hand
        // still has one card's extent.
        return center.y + cardH * scale / 2 + (numRows - 1) * cardH * scale * ROW_STEP + (IsVertical() ? cardH * scale * (n > 4 ? 0.2f : 0.4f) * (n - 1) / 2 : 0);
    }

    // coloca las cartas directamente, sin animacion
    public void AddCards(ArrayList<Card> cards, ArrayList<Card> secondRow) {
        ArrayList<Card> all = new ArrayList<>(cards);
        // The second row is taken only when the hand has two rows. Otherwise its cards are dropped
        // and countSecondRow ends up 0.
        if (secondRow != null && numRows == 2) all.addAll(secondRow);
        for (Card card : all) {
            ActorCard actorCard = new ActorCard(controlGame, card, 0, 0, cardW, cardH);
            AddActorCard(actorCard);
        }
        countSecondRow = all.size() - cards.size();
        for (int i = 0; i < actorCards.size(); i++) {
            Vector2 p = GetCardPosition(i, actorCards.size());
            actorCards.get(i).setPosition(p.x, p.y);
            // Positions are set at once and stored as the cards' current ones, with no move
            // action.
            actorCards.get(i).SetCurrentPositions();
        }
    }

    /**
     * A secondRow of 1 puts the card in the lower row. Any other value puts it in the upper row.
     */
    public ActorCard DealCard(float x, float y, Card card, int secondRow, float delay, boolean reversed) {
        return DealCard(x, y, card, secondRow == 1, delay, reversed);
    }

    // reparte una carta desde (x, y) hasta su sitio en la mano (el que tenga al salir)
    public ActorCard DealCard(float x, float y, Card card, boolean secondRow, float delay, boolean reversed) {
        // The card starts face down. The face shown at the end comes from the delayed reverse
        // confirmation below.
        card.isReverse = true;
        final ActorCard actorCard = new ActorCard(controlGame, card, x, y, cardW, cardH);
        AddActorCard(actorCard);
        if (secondRow && numRows == 2) countSecondRow++;
        dealing.add(actorCard);
        // Relays out every card except the new last one, but with the total count including it, so
        // the others open a gap for it.
        PlaceCards(actorCards.size() - 1);
        actorCard.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The target is worked out when the delay ends, not when the card is dealt, so
                // cards added in the meantime are taken into account.
                dealing.remove(actorCard);
                Vector2 p = GetCardPosition(actorCards.indexOf(actorCard), actorCards.size());
                actorCard.SetCurrentPositions(p.x, p.y);
                actorCard.addAction(Actions.moveTo(p.x, p.y, controlGame.GetDealingTime(), Interpolation.sine));
            }
        })));
        // The face is confirmed when the move ends, at the delay plus one dealing time. The card
        // sound plays when the move starts.
        actorCard.ConfirmCardReverseDelayed(reversed, delay + controlGame.GetDealingTime());
        controlGame.GetAppGlobal().Sound_delayed(actorCard, "CARD", delay);
        return actorCard;
    }

    public void AddActorCard(ActorCard actorCard) {
        // Adding a card already in the hand only relays out the hand, so the card can never be
        // listed twice.
        if (actorCards.contains(actorCard)) {
            RePlace();
            return;
        }
        actorCard.actorCardsHand = this;
        actorCard.mustPlay = false;
        // The new card takes the hand's scale and current touch and drag flags, and goes at the
        // end of the list.
        actorCard.setScale(scale);
        actorCard.SetShowShadow(true);
        actorCard.SetCanTouchDrag(canTouch);
        actorCard.SetCanDrag(canDrag);
        actorCards.add(actorCard);
        layer.addActor(actorCard);
    }

    public void RemoveActorCard(ActorCard actorCard, boolean rePlace) {
        RemoveActorCard(actorCard);
        if (rePlace) RePlace();
    }

    public void RemoveActorCard(ActorCard actorCard) {
        int index = actorCards.indexOf(actorCard);
        // A card whose index is within the last countSecondRow belongs to the lower row, so the
        // count drops by one. A card not in the hand (index -1) changes nothing.
        if (index >= 0 && index >= actorCards.size() - countSecondRow) countSecondRow--;
        actorCards.remove(actorCard);
        actorCard.actorCardsHand = null;
        actorCard.SetCanTouchDrag(false);
        // The actor stays on the layer. A removed card remains on the table at normal scale with
        // touch disabled.
        actorCard.setScale(1f);
    }

    // vacia la mano; las cartas siguen en la mesa (las que aun se estan jugando llegan a su sitio)
    public void RemoveAll() {
        // Only the back references are cleared. Actions that are already running keep going.
        for (ActorCard actorCard : actorCards) actorCard.actorCardsHand = null;
        actorCards.clear();
        countSecondRow = 0;
    }

    // recoloca las cartas que quedan en la mano
    public void RePlace() {
        PlaceCards(actorCards.size());
    }

    // recoloca las primeras count cartas
    private void PlaceCards(int count) {
        for (int i = 0; i < count; i++) {
            // Cards waiting in dealing keep their delayed move. The others move over TIME_PLACE to
            // their slot, computed for the full count.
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
        // The flags are stored so cards added later get the same ones.
        canTouch = touch;
        canDrag = drag;
        for (ActorCard actorCard : actorCards) {
            actorCard.SetCanTouchDrag(touch);
            actorCard.SetCanDrag(drag);
        }
    }

    // una carta robada entra al final de la mano (con 2 filas, en la de abajo)
    public void AddCardToHand(ActorCard actorCard) {
        AddCardToHand(actorCard, TIME_PLACE);
    }

    public void AddCardToHand(ActorCard actorCard, float time) {
        // A card already in the hand is first taken out, which fixes the row count, and then
        // appended again. With two rows, an appended card always counts in the lower row.
        if (actorCards.contains(actorCard)) RemoveActorCard(actorCard);
        AddActorCard(actorCard);
        if (numRows == 2) countSecondRow++;
        // Brought to the front so it is drawn over the cards it lands beside.
        actorCard.toFront();
        for (int i = 0; i < actorCards.size(); i++) {
            Vector2 p = GetCardPosition(i, actorCards.size());
            ActorCard ac = actorCards.get(i);
            ac.SetCurrentPositions(p.x, p.y);
            // Only the added card uses the given time. The rest move over TIME_PLACE.
            ac.addAction(Actions.moveTo(p.x, p.y, ac == actorCard ? time : TIME_PLACE, Interpolation.sine));
        }
    }

    // vuelve a su sitio en la mano
    public void MoveBack(ActorCard actorCard) {
        // The move itself is done by ActorCard.MoveBack, using this hand's placing time and sine
        // easing.
        actorCard.MoveBack(TIME_PLACE, Interpolation.sine);
    }

    // (x, y): esquina de la carta arrastrada. Devuelve si esta sobre la mano; al soltarla ahi, pasa al sitio y la fila donde cae
    public boolean CardDragging(ActorCard actorCard, float x, float y, int state) {
        float sw = cardW * scale, sh = cardH * scale;
        // The test uses the center of the dragged card, computed from the unscaled size.
        float cx = x + cardW / 2, cy = y + cardH / 2;
        float bottom = center.y - sh / 2, top = GetLimitTopY();
        // The card counts as inside when its center lies between the hand's bottom and top edges,
        // each widened by a quarter scaled card. Side hands never count as inside.
        boolean inside = cy >= bottom - sh * 0.25f && cy <= top + sh * 0.25f && !IsVertical();
        // Only a drop (state 3) of a card already in this hand reorders it. While dragging, or for
        // other cards, the result is just whether the card is over the hand.
        if (!inside || state != 3 || !actorCards.contains(actorCard)) return inside;
        RemoveActorCard(actorCard);
        // The lower row is chosen when the center is below the midpoint between the rows. That
        // midpoint is center.y plus 0.225 scaled heights, since the upper row sits 0.45 heights
        // up.
        boolean second = numRows == 2 && cy < center.y + sh * ROW_STEP / 2;
        int n1 = actorCards.size() - countSecondRow;
        int from = second ? n1 : 0, count = second ? countSecondRow : n1;
        int index = from + count;
        // The card goes before the first slot, in the row as it is after removal, whose center
        // lies right of the dragged center. If there is none, it goes at the end of that row.
        // Example: in an upper row of 3 with the center between slot 0 and slot 1, index is 1.
        for (int i = 0; i < count; i++) {
            if (cx < GetCardPositionInRow(i, count).x + cardW / 2) {
                index = from + i;
                break;
            }
        }
        actorCards.add(index, actorCard);
        // The card is reattached by hand rather than with AddActorCard, which would append it at
        // the end and add the actor to the layer again.
        actorCard.actorCardsHand = this;
        actorCard.setScale(scale);
        actorCard.SetCanTouchDrag(canTouch);
        actorCard.SetCanDrag(canDrag);
        if (second) countSecondRow++;
        RePlace();
        return true;
    }

    // copia de la lista de cartas, en su orden (la fila de arriba primero)
    public ArrayList<Card> GetCardsCopy() {
        ArrayList<Card> cards = new ArrayList<>();
        for (ActorCard actorCard : actorCards) cards.add(actorCard.card);
        return cards;
    }

    public int GetNumRows() {
        return numRows;
    }

    // cartas de la fila 1 (arriba) o 2 (abajo)
    public int GetCountCards(int row) {
        // Any row other than 2 counts as the upper row.
        return row == 2 ? countSecondRow : actorCards.size() - countSecondRow;
    }

    // ordena la mano como las listas (la segunda, null con una fila)
    public void SortCards(ArrayList<Card> row1, ArrayList<Card> row2) {
        ArrayList<Card> all = new ArrayList<>(row1);
        if (row2 != null) all.addAll(row2);
        ArrayList<ActorCard> sorted = new ArrayList<>();
        // Cards are taken in list order, upper row first. A card that is not found, or is already
        // placed, is skipped.
        for (Card card : all) {
            ActorCard actorCard = FindCard(card);
            if (actorCard != null && !sorted.contains(actorCard)) sorted.add(actorCard);
        }
        // Hand cards missing from both lists are kept, after the listed ones.
        for (ActorCard actorCard : actorCards)
            if (!sorted.contains(actorCard)) sorted.add(actorCard);
        actorCards.clear();
        actorCards.addAll(sorted);
        // The lower row gets row2's size, capped at the hand size. With one row or no row2 the
        // count is 0.
        countSecondRow = numRows == 2 && row2 != null ? Math.min(row2.size(), sorted.size()) : 0;
        // Cards are brought to the front in order, so later cards draw over earlier ones.
        for (ActorCard actorCard : actorCards) actorCard.toFront();
        RePlace();
    }

    // franja de la mesa donde se dejan los grupos de este jugador al acabar la ronda (de arriba abajo: el de enfrente, izquierda, derecha, yo)
    public Rectangle GetTablePlacing() {
        AppGlobal appGlobal = controlGame.GetAppGlobal();
        float w = stage.getWidth(), pad = appGlobal.pad;
        // The strip runs from below the header down to above the player's own hand. The top drops
        // by one opponent card row as well, except with three players.
        float top = stage.getHeight() - ControlHeader.GetSize(appGlobal, stage).height - pad / 2;
        if (numPlayers != 3) top -= cardH * (numPlayers == 2 ? SCALE_TOP : SCALE_SMALL) + pad / 2;
        // A horizontal layout leaves room for one card height above the bottom pad. Otherwise it
        // leaves room for 1.45 card heights.
        float bottom = pad + cardH * (controlGame.IsHorizontalLayout() ? 1 : 1 + ROW_STEP) + pad / 2;
        int band;
        // Bands are numbered from the top. BOTTOM takes the last band and TOP the first. With 3
        // players, left and right take bands 0 and 1; otherwise they take 1 and 2.
        if (place == Place.BOTTOM) band = numPlayers - 1;
        else if (place == Place.TOP || place == Place.TOP_SMALL) band = 0;
        else if (place == Place.LEFT_SMALL) band = numPlayers == 3 ? 0 : 1;
        else band = numPlayers == 3 ? 1 : 2;
        // Example: with 4 players, top 500 and bottom 200, each band is 75 high, and BOTTOM's band
        // 3 spans y 200 to 275.
        float h = (top - bottom) / numPlayers;
        // With more than two players, each side keeps a small scaled card width plus half a pad
        // free for the side hands.
        float margin = numPlayers > 2 ? cardW * SCALE_SMALL + pad / 2 : pad;
        return new Rectangle(margin, top - h * (band + 1), w - margin * 2, h);
    }

    // al acabar la ronda la mano se vacía: las cartas que quedan se dejan donde están
    public void PlaceInEnd() {
        // Same as RemoveAll: the cards are only detached and stay where they are.
        for (ActorCard actorCard : actorCards) actorCard.actorCardsHand = null;
        actorCards.clear();
        countSecondRow = 0;
    }
}
