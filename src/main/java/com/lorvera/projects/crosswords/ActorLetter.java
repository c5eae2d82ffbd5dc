/*
 * An image actor for one letter tile that carries two optional selection images. Each draw moves
 * both images to the letter's position, so they follow it while it moves, and SetBlink runs a fade
 * animation on the second image.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ActorLetter extends Image {
    static public final float FACTORXY = 1.0f;
    static public final int ZINDEX_TOP = 9999;
    Image imaSelection1 = null;
    boolean isSelected = false;
    Image imaSelection2 = null;
    public final char letter;

    /**
     * Fades the second selection image in after fInMove seconds, keeps it visible for fInVisible
     * seconds, then fades it out. Its alpha is set to zero first so it starts hidden.
     * SetImageSelectors must have been called before this, because imaSelection2 is used without a
     * null check.
     */
    public void SetBlink(Color color, float fInVisible, float fInMove) {
        imaSelection2.setColor(color.r, color.g, color.b, 0);
        imaSelection2.setPosition(getX(), getY());
        imaSelection2.addAction(Actions.sequence(
                Actions.delay(fInMove),
                Actions.fadeIn(0.033333335F),
                Actions.delay(fInVisible),
                Actions.fadeOut(0.033333335F)));
    }

    public ActorLetter(final char letter, TextureRegion r) {
        super(r);
        this.letter = letter;
    }

    //adjust position in drawing
    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (imaSelection1 != null)
            imaSelection1.setPosition(getX(), getY()); // selection images follow the letter
        if (imaSelection2 != null)
            imaSelection2.setPosition(getX(), getY());

        super.draw(batch, parentAlpha);
    }

    public void SetImageSelectors(Image first, Image second) {
        this.imaSelection1 = first;
        this.imaSelection2 = second;
    }

}
