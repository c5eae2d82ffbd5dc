/*
 * Draws one card on the table and turns pointer input into card moves. draw layers an optional
 * shadow and border, the face or back image and a colour overlay, then writes the number and suit
 * letter on face-up cards. The input listener tells a tap from a drag and reports either to
 * ControlGame, phase 2 while dragging and 3 on release; the setters decide which of these the card
 * allows. currentX and currentY hold the home position MoveBack returns to.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.DeckType;

// Una carta en la mesa: cara o dorso, sombra, borde y capa de color; se toca o se arrastra
public class ActorCard extends Actor {
    private static final Color COLOR_SHADOW = new Color(0, 0, 0, 0.35f);
    /**
     * Indexed by suit; a suit past the last entry uses the last colour.
     */
    private static final Color[] COLOR_SUITS = {Color.BLACK, new Color(0xB08800FF), new Color(0xC02020FF), new Color(0x2040B0FF), new Color(0x207020FF)};
    /**
     * A drag starts once the pointer has moved 8 units counted as |dx| + |dy|, e.g. 5 across and 4
     * up.
     */
    private static final float DRAG_MIN_DISTANCE = 8f;

    public final Card card;
    private final ControlGame controlGame;
    private boolean showShadow = false;
    private Color colorBorder = null, colorOverLayer = null;
    private boolean canDrag = false, canTouch = false, disabled = false, dragging = false, dragCancelled = false;
    boolean mustPlay = false;
    private float currentX, currentY;
    ActorCardsHand actorCardsHand = null;

    public ActorCard(ControlGame controlGame, Card card, float x, float y, float w, float h) {
        this.controlGame = controlGame;
        this.card = card;
        setBounds(x, y, w, h);
        setOrigin(w / 2, h / 2);
        SetCurrentPositions(x, y);
        setName("CARD_" + card);
        addListener(new InputListener() {
            float startX, startY;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A card that is disabled, still running an action, or allows neither touch nor
                // drag refuses the press; returning true keeps the later drag and release events
                // coming to this listener.
                if (disabled || IsMoving() || (!canDrag && !canTouch)) return false;
                startX = x;
                startY = y;
                dragging = false;
                toFront();
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!canDrag) return;
                // Smaller jitter is ignored so a tap is not turned into a drag; once started,
                // dragging stays on until the next press or DragCancel.
                if (!dragging && Math.abs(x - startX) + Math.abs(y - startY) < DRAG_MIN_DISTANCE) return;
                dragging = true;
                // x and y are relative to the card, which follows the pointer, so each call moves
                // it only by the new offset from the pressed point.
                moveBy(x - startX, y - startY);
                ActorCard.this.controlGame.CardDragging(ActorCard.this, getX(), getY(), 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // DragCancel sets this flag only while cancelTouchFocus delivers the release, so
                // that release is not reported.
                if (dragCancelled) return;
                if (dragging) ActorCard.this.controlGame.CardDragging(ActorCard.this, getX(), getY(), 3);
                else if (canTouch) ActorCard.this.controlGame.CardTouching(ActorCard.this, x, y, 3);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        AppGlobal appGlobal = controlGame.GetAppGlobal();
        MyAssets assets = appGlobal.GetAssets();
        // The batch colour is copied and restored so the tints below do not leak into later draws.
        Color old = batch.getColor().cpy();
        float x = getX(), y = getY(), w = getWidth(), h = getHeight();
        float sx = getScaleX(), sy = getScaleY(), rot = getRotation(), ox = getOriginX(), oy = getOriginY();
        TextureRegion white = assets.GetUIControlsTextureRegion("white");
        if (showShadow) {
            batch.setColor(COLOR_SHADOW.r, COLOR_SHADOW.g, COLOR_SHADOW.b, COLOR_SHADOW.a * parentAlpha);
            // The shadow is the white region, shifted right by 5% of the width and down by 4% of
            // the height.
            batch.draw(white, x + w * 0.05f, y - h * 0.04f, ox, oy, w, h, sx, sy, rot);
        }
        if (colorBorder != null) {
            float b = w * 0.06f;
            batch.setColor(colorBorder.r, colorBorder.g, colorBorder.b, colorBorder.a * parentAlpha);
            // The border grows by 6% of the width on each side, e.g. 6 for a 100-wide card, and
            // its origin moves by the same amount so it turns about the card's centre.
            batch.draw(white, x - b, y - b, ox + b, oy + b, w + 2 * b, h + 2 * b, sx, sy, rot);
        }
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        GameConfig config = appGlobal.GetGameConfig();
        TextureRegion region = card.isReverse ? assets.GetCardBack(config.reverseCardName) : assets.GetCardFront(config.deckType);
        batch.draw(region, x, y, ox, oy, w, h, sx, sy, rot);
        if (colorOverLayer != null) {
            batch.setColor(colorOverLayer.r, colorOverLayer.g, colorOverLayer.b, colorOverLayer.a * parentAlpha);
            batch.draw(white, x, y, ox, oy, w, h, sx, sy, rot);
        }
        batch.setColor(old);
        if (!card.isReverse && !card.isNull()) DrawLabel(batch, assets.myFonts.fontNormal, config.deckType, parentAlpha);
    }

    // la cara de la carta es un marcador en blanco: se escribe su numero y su palo
    private void DrawLabel(Batch batch, BitmapFont font, DeckType deckType, float parentAlpha) {
        // Scale makes 2.2 line heights span the drawn width, e.g. width 110 and line height 25
        // give 110 / 55 = 2; the line height is read at scale 1 because the scale is reset at the
        // end.
        float scale = getWidth() * getScaleX() / (font.getLineHeight() * 2.2f);
        font.getData().setScale(scale);
        Color suitColor = COLOR_SUITS[Math.min(card.suit, COLOR_SUITS.length - 1)];
        font.setColor(suitColor.r, suitColor.g, suitColor.b, getColor().a * parentAlpha);
        // Rotations that round to 90 or 270 count as turned: the visible width and height swap and
        // the text is placed from the visible corner.
        boolean turned = Math.round(getRotation()) % 180 != 0;
        float vw = (turned ? getHeight() : getWidth()) * getScaleX(), vh = (turned ? getWidth() : getHeight()) * getScaleY();
        float left = getX() + getOriginX() - vw / 2, top = getY() + getOriginY() + vh / 2;
        // Text sits 8% of the width in from the left edge when upright, or 36% of the width in
        // from the right edge when turned.
        float lx = turned ? left + vw - getWidth() * 0.36f : left + getWidth() * 0.08f;
        font.draw(batch, deckType.NumberToLabel(card.number), lx, top - getHeight() * 0.04f);
        font.draw(batch, SUITS[Math.min(card.suit, SUITS.length - 1)], lx, top - getHeight() * 0.04f - font.getLineHeight());
        // The font is shared, so its scale and colour go back to 1 and white.
        font.getData().setScale(1f);
        font.setColor(Color.WHITE);
    }

    private static final String[] SUITS = {"", "O", "C", "E", "B", "J"};

    @Override
    protected void sizeChanged() {
        // Keeps rotation and scaling centred after any resize.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public void SetReverse(boolean reverse) {
        card.isReverse = reverse;
    }

    // gira la carta (se ve el dorso o la cara) tras un tiempo
    public void ConfirmCardReverseDelayed(final boolean reverse, float delay) {
        // The pending action makes IsMoving true until the flip runs, so presses are refused
        // during the delay.
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                SetReverse(reverse);
            }
        })));
    }

    public void SetShowShadow(boolean show) {
        showShadow = show;
    }

    public void SetColorBorder(Color color) {
        colorBorder = color;
    }

    public void SetColorOverLayer(Color color) {
        colorOverLayer = color;
    }

    public void SetCurrentPositions() {
        SetCurrentPositions(getX(), getY());
    }

    public void SetCurrentPositions(float x, float y) {
        currentX = x;
        currentY = y;
    }

    // modos de la mesa de la Escoba (1 = al tocarla o arrastrarla sube al frente y muestra sombra)
    public int showShadowWhenTouchMode = 0;
    public int changeZIndexWhenTouchingMode = 0;
    public int changeZIndexWhenDraggingMode = 0;

    public void MoveBack(float time, Interpolation interpolation) {
        // Returns to the position last stored by SetCurrentPositions.
        addAction(Actions.moveTo(currentX, currentY, time, interpolation));
    }

    public boolean IsMoving() {
        return getActions().size > 0;
    }

    public void SetCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        // The card takes touches while it allows either drag or touch.
        setTouchable(canDrag || canTouch ? Touchable.enabled : Touchable.disabled);
    }

    public void SetCanTouchDrag(boolean canTouchDrag) {
        // canTouch is set first so SetCanDrag sees it when it sets touchability.
        canTouch = canTouchDrag;
        SetCanDrag(canTouchDrag);
    }

    public void SetDisabled() {
        disabled = true;
    }

    public ActorCardsHand GetActorCardsHand() {
        return actorCardsHand;
    }

    public boolean IsDisabled() {
        return disabled;
    }

    public boolean GetCanDrag() {
        return canDrag;
    }

    public boolean HasColorBorder() {
        return colorBorder != null;
    }

    public boolean HasColorOverLayer() {
        return colorOverLayer != null;
    }

    // una carta del mazo que ya se ha llevado a la mano: se roba aunque se suelte fuera
    public void SetMustPlayThisCard() {
        mustPlay = true;
    }

    public boolean MustPlayThisCard() {
        return mustPlay;
    }

    // deja de arrastrarla (el que llama la devuelve a su sitio)
    public void DragCancel() {
        dragging = false;
        dragCancelled = true;
        // Dropping the touch focus stops further drag events for this press.
        if (getStage() != null) getStage().cancelTouchFocus(this);
        dragCancelled = false;
    }

    // la carta queda derecha al llegar a una mano o a la mesa
    public void SetRotateXScreen(float width, int mode) {
        setRotation(0);
    }

    public void SetRotateXScreen(float width) {
        setRotation(0);
    }
}
