/*
 * A card actor that draws either the card back or a blank front with the number and a suit letter
 * written on it in a suit color, and turns touches into calls on the game. A touch asks
 * game.CardTouching with phase 1. A move past a small threshold reports CardDragging phases 1, 2
 * and 3 while the actor follows the finger; a release without dragging reports CardTouching phase
 * 3. currentX and currentY keep the resting spot that MoveBack and Shake return to. canTouch and
 * canDrag decide whether the actor takes touches at all.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.DeckType;

// Una carta de la mesa: cara (número y palo escritos sobre el marcador en blanco) o dorso; se toca o se arrastra
public class ActorCard extends Actor {
    /**
     * Measured as x distance plus y distance in actor units, so a move of 3 across and 4 up adds
     * to 7 and still counts as a tap.
     */
    private static final float DRAG_MIN_DISTANCE = 8f;
    /**
     * Indexed by card.suit, which is clamped to 5 when drawing; index 0 writes no letter.
     */
    private static final String[] SUITS_SPANISH = {"", "O", "C", "E", "B", "J"};
    private static final String[] SUITS_FRENCH = {"", "D", "H", "S", "C", "J"};
    private static final Color[] COLOR_SUITS_SPANISH = {Color.BLACK, new Color(0xB08800FF), new Color(0xC02020FF), new Color(0x2040B0FF), new Color(0x207020FF), Color.BLACK};
    private static final Color RED = new Color(0xC02020FF);

    public Card card;
    /**
     * A logical table position set through SetDataPos, separate from the actor's on-screen x and
     * y.
     */
    public int data_posx = 0, data_posy = 0;
    /**
     * With mode 1 the card comes to the front on touch or at drag start; any other value leaves
     * the z order alone.
     */
    public int changeZIndexWhenTouchingMode = 1, changeZIndexWhenDraggingMode = 1;
    public boolean isDraggingManually = false;
    private final Game game;
    private boolean canTouch = false, canDrag = false;
    /**
     * The resting position. It is set at construction and by SetCurrentPositions, never by
     * dragging, so MoveBack returns here rather than to where a drag left the card.
     */
    private float currentX, currentY;
    private String nameFaceDown;

    public ActorCard(Game game, Card card, float x, float y, float w, float h, String name) {
        this.game = game;
        this.card = card;
        setBounds(x, y, w, h);
        setOrigin(w / 2, h / 2);
        // boca abajo responde a su nombre (DECK_...); vuelta por la partida y aún no en la mesa, con "R" delante de la carta (DECK_R...)
        if (card.isReverse && name != null && name.endsWith("_" + card)) nameFaceDown = name;
        setName(name);
        SetCurrentPositions(x, y);
        addListener(new InputListener() {
            float startX, startY;
            boolean dragging, tapping;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer is handled, and only while the card can be touched or
                // dragged.
                if (pointer > 0 || (!canTouch && !canDrag)) return false;
                tapping = ActorCard.this.game.CardTouching(ActorCard.this, event.getStageX(), event.getStageY(), 1);
                // If the game refuses the tap and the card cannot be dragged, the touch is
                // declined and this listener gets no drag or up events for it.
                if (!tapping && !canDrag) return false;
                if (changeZIndexWhenTouchingMode == 1) toFront();
                startX = x;
                startY = y;
                dragging = false;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!canDrag) return;
                if (!dragging) {
                    if (Math.abs(x - startX) + Math.abs(y - startY) < DRAG_MIN_DISTANCE) return;
                    dragging = true;
                    if (changeZIndexWhenDraggingMode == 1) toFront();
                    // Phase 1 is reported once, when the threshold is first passed and before the
                    // first move.
                    ActorCard.this.game.CardDragging(ActorCard.this, CenterX(), CenterY(), 1);
                }
                // Local coordinates move with the actor, so moving by the offset from the grab
                // point keeps that point under the finger.
                moveBy(x - startX, y - startY);
                ActorCard.this.game.CardDragging(ActorCard.this, CenterX(), CenterY(), 2);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A drag always ends with phase 3. A tap ends with phase 3 only if the game
                // accepted it at touchDown and touching is still allowed.
                if (dragging) ActorCard.this.game.CardDragging(ActorCard.this, CenterX(), CenterY(), 3);
                else if (canTouch && tapping) ActorCard.this.game.CardTouching(ActorCard.this, event.getStageX(), event.getStageY(), 3);
                dragging = false;
            }
        });
    }

    private float CenterX() {
        return getX() + getWidth() / 2;
    }

    private float CenterY() {
        return getY() + getHeight() / 2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        AppGlobal appGlobal = game.GetAppGlobal();
        MyAssets assets = appGlobal.GetAssets();
        GameConfig config = appGlobal.GetGameConfig();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        // Uses POKER_A when no deck design is configured.
        DeckType deckType = config.deckDesign != null ? config.deckDesign : DeckType.POKER_A;
        // Every face-up card of a deck type draws the same blank front; DrawLabel writes the
        // number and suit on it.
        TextureRegion region = card.isReverse ? assets.GetCardBack(config.reverseCardName) : assets.GetCardFront(deckType);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // Resets the batch tint so actors drawn later are not tinted by this card's color.
        batch.setColor(Color.WHITE);
        if (!card.isReverse && !card.isNull()) DrawLabel(batch, assets.myFonts.fontNormal, deckType, c.a * parentAlpha);
    }

    private void DrawLabel(Batch batch, BitmapFont font, DeckType deckType, float alpha) {
        // Depends on enum order: every deck type declared up to SPANISH48_SOL counts as Spanish.
        boolean spanish = deckType.ordinal() <= DeckType.SPANISH48_SOL.ordinal();
        // The scale makes the line height width / 2.2, so a card 110 units wide gets a 50-unit
        // line.
        float scale = getWidth() * getScaleX() / (font.getLineHeight() * 2.2f);
        font.getData().setScale(scale);
        // In French decks suits 1 and 2 are red and every other suit black.
        Color col = spanish ? COLOR_SUITS_SPANISH[Math.min(card.suit, 5)] : (card.suit == 1 || card.suit == 2 ? RED : Color.BLACK);
        font.setColor(col.r, col.g, col.b, alpha);
        // The number goes at the top left, 8% in from the side and 96% up; the suit letter goes
        // one line below it.
        float lx = getX() + getWidth() * 0.08f, top = getY() + getHeight() * 0.96f;
        font.draw(batch, deckType.NumberToLabel(card.number), lx, top);
        font.draw(batch, (spanish ? SUITS_SPANISH : SUITS_FRENCH)[Math.min(card.suit, 5)], lx, top - font.getLineHeight());
        // The font is shared, so its scale and color are put back for other users.
        font.getData().setScale(1f);
        font.setColor(Color.WHITE);
    }

    @Override
    public String getName() {
        String name = super.getName();
        // Gives the form with "R" only when the card is face up, nameFaceDown is set and the
        // stored name still equals it. SetReverse clears nameFaceDown, so after that call the
        // plain name comes back.
        if (card.isReverse || nameFaceDown == null || !nameFaceDown.equals(name)) return name;
        return name.substring(0, name.length() - card.toString().length()) + "R" + card;
    }

    public void SetReverse(boolean reverse) {
        card.isReverse = reverse;
        nameFaceDown = null;
    }

    public void ConfirmCardReverseDelayed(final boolean reverse, float delay) {
        // A negative delay is clamped to 0. Even at 0 the flip waits for the actor's act, unlike
        // PlaySoundDelayed.
        addAction(Actions.sequence(Actions.delay(Math.max(delay, 0)), Actions.run(new Runnable() {
            @Override
            public void run() {
                SetReverse(reverse);
            }
        })));
    }

    public void PlaySoundDelayed(final int sound, float delay) {
        // A zero or negative delay plays the sound right away, without adding an action.
        if (delay <= 0) {
            game.GetAppGlobal().Sound(sound);
            return;
        }
        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                game.GetAppGlobal().Sound(sound);
            }
        })));
    }

    public void SetDataPos(int x, int y) {
        data_posx = x;
        data_posy = y;
    }

    public void SetCurrentPositions(float x, float y) {
        currentX = x;
        currentY = y;
    }

    public void MoveBack(float time, Interpolation interpolation) {
        addAction(Actions.moveTo(currentX, currentY, time, interpolation));
    }

    public void Shake() {
        // Moves 8% of the width right, then left, then back home over 0.2 s in total; a 100-unit
        // card swings 8 units to each side.
        float d = getWidth() * 0.08f;
        addAction(Actions.sequence(Actions.moveTo(currentX + d, currentY, 0.05f), Actions.moveTo(currentX - d, currentY, 0.1f),
                Actions.moveTo(currentX, currentY, 0.05f)));
    }

    public void SetCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        // Touchable stays enabled while either flag is true. With both off, the stage skips the
        // card when hit-testing.
        setTouchable(canTouch || canDrag ? Touchable.enabled : Touchable.disabled);
    }

    public void SetCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        setTouchable(canTouch || canDrag ? Touchable.enabled : Touchable.disabled);
    }
}
