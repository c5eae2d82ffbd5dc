/*
 * Image for one grid letter that carries two optional overlay images and moves them to the
 * letter's position each time it draws. SetBlink flashes the second overlay in a given color.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ActorLetter extends Image {
    public static final int ZINDEX_TOP=9999; //this to be in front when solution
    public final static float FACTORXY= 1f;
    public final char letter;

    Image imaSelection1 = null;
    boolean isSelected = false;
    Image imaSelection2 = null;

    public void SetBlink(Color color, float delayAfter, float delayBefore) {
        // SetImageSelectors must be called first. Alpha starts at 0; the overlay then waits
        // delayBefore, fades in over 2/60 s, holds for delayAfter and fades out over 2/60 s.
        imaSelection2.setColor(color.r, color.g, color.b, 0f); //set0
        imaSelection2.setPosition(getX(), getY());
        imaSelection2.addAction(Actions.sequence(
                Actions.delay(delayBefore), Actions.fadeIn(2 / 60f), Actions.delay(delayAfter), Actions.fadeOut(2 / 60f)));
    }

    public ActorLetter(char letter, TextureRegion region) {
        super(region);
        this.letter=letter;
    }

    public void draw (Batch batch, float parentAlpha) {
        // The overlays follow the letter as it moves, because their position is copied before
        // every draw.
        if (imaSelection1 != null) {
            imaSelection1.setPosition(getX(), getY());
        }
        if (imaSelection2 != null) {
            imaSelection2.setPosition(getX(), getY());
        }
        super.draw(batch, parentAlpha);
    }

    public void SetImageSelectors(Image imaSelection1, Image imaSelection2) {

        this.imaSelection1 = imaSelection1;
        this.imaSelection2 = imaSelection2;
    }




}
