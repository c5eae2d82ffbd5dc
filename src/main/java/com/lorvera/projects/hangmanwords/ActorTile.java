/*
 * A letter tile that reports taps to an ActorTileEvent only while enabled. It can carry two
 * selection images: both are moved to the tile's position on every draw, and the second one can
 * play a timed colored blink.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Ficha de una letra; al tocarla (si se puede) avisa al evento
public class ActorTile extends Image {

    public interface ActorTileEvent {
        boolean LetterTouched(ActorTile actor, char character);
    }

    public final char letter;
    private final ActorTileEvent event;
    /**
     * Starts false, so taps are ignored until SetCanTouch(true) is called.
     */
    private boolean canTouch = false;
    private Image imaSelection1 = null, imaSelection2 = null;

    public ActorTile(ActorTileEvent event, char letter, TextureRegion region) {
        super(region);
        this.letter = letter;
        this.event = event;
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                // The boolean returned by LetterTouched is ignored here.
                if (canTouch && ActorTile.this.event != null)
                    ActorTile.this.event.LetterTouched(ActorTile.this, ActorTile.this.letter);
            }
        });
    }

    public void SetCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Does nothing until SetImageSelectors has supplied a second image. It sets the tint at alpha
     * 0 and clears earlier actions, so a new blink restarts instead of stacking: wait delayBefore,
     * fade in over two frames at 60 fps, hold for delayAfter, then fade out.
     */
    public void SetBlink(Color color, float delayAfter, float delayBefore) {
        if (imaSelection2 == null) return;
        imaSelection2.setColor(color.r, color.g, color.b, 0f);
        imaSelection2.clearActions();
        imaSelection2.addAction(Actions.sequence(
                Actions.delay(delayBefore), Actions.fadeIn(2 / 60f), Actions.delay(delayAfter), Actions.fadeOut(2 / 60f)));
    }

    public void SetImageSelectors(Image imaSelection1, Image imaSelection2) {
        this.imaSelection1 = imaSelection1;
        this.imaSelection2 = imaSelection2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The selectors are only positioned here, not drawn; placing them each frame keeps them on
        // the tile while it moves.
        if (imaSelection1 != null) imaSelection1.setPosition(getX(), getY());
        if (imaSelection2 != null) imaSelection2.setPosition(getX(), getY());
        super.draw(batch, parentAlpha);
    }
}
