/*
 * Spawns burst effects made of ActorParticle actors placed just outside a rectangle's edges. The
 * count is a fraction of 100. Each particle moves outward from the rectangle's centre, pulses in
 * scale, fades out and removes itself once added to the given Table. The four-argument overload
 * forwards to the five-argument one with no delay. The seven-argument one takes a color and a
 * particle type, triples the base size, doubles the timings, scales travel by 0.1 and spins type-1
 * particles. Every random value comes from AppGlobal's shared Random, so each call advances that
 * sequence.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Random;

public class Particles {

    /**
     * Fixed tint used by the five-argument overload.
     */
    private static final Color BLUE = new Color(0xB9DAE8FF);
    /**
     * Multiplied by percentMax and truncated: 0.5 gives 50 particles, 0.333 gives 33, and anything
     * below 0.01 gives none.
     */
    private static final int NUM_PARTICLES = 100;

    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float percentMax)
    {
        RectangleCreate(appGlobal, table, rectangle, percentMax, 0);
    }

    /**
     * The rectangle's width and height must each be at least 1 after the int cast. Random.nextInt
     * throws IllegalArgumentException for a bound of zero or less. A null table returns before any
     * random value is drawn.
     */
    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float percentMax, float delayAction)
    {
        Vector2 direction = new Vector2();

        if (table==null) return;
        Random rnd = appGlobal.GetRandom();

        int numParticles = (int)(NUM_PARTICLES * percentMax);

        // This overload always uses particle type 0.
        int particleType = 0;
        for  (int i=0;i<numParticles;i++) {
            float mysize=appGlobal.charsizey;
            // Size is 0.4 to 0.6 of charsizey. With charsizey 20 and a multiplier of 0.5, the size
            // is 10.
            float sizemult=0.4f + rnd.nextFloat()*0.20f;
            mysize*=sizemult;


            rnd.nextFloat(); // unused draw, keeps the random sequence
            float pulseSpeed =  1.0f+rnd.nextFloat()*1.0f;
            float moveSpeed =  0.5f+(rnd.nextFloat()*1.0f);

            // With that size of 10, travel is 150 to 250 units from the centre.
            float movesize = (15f+rnd.nextFloat()*10f)*mysize; //mas grande, se mueve mas rapido

            // what picks the edge: 0 is left of x, 1 is at x + width, 2 is below y, 3 is at y +
            // height. Subtracting the size on the low edges keeps the whole particle outside the
            // rectangle.
            int what=rnd.nextInt(4);
            int pulseType=rnd.nextInt(2);

            float xx=0;
            float yy=0;
            if (what==0) {
                xx=rectangle.x-mysize;
                yy=rectangle.y + rnd.nextInt((int) rectangle.height);
            }
            else if (what==1) {
                xx=rectangle.x + rectangle.width;
                yy=rectangle.y + rnd.nextInt((int) rectangle.height);
            }

            // This chain is separate from the one above, but the values of what do not overlap, so
            // exactly one branch sets the position.
            if (what==2) {
                yy=rectangle.y-mysize;
                xx=rectangle.x + rnd.nextInt((int) rectangle.width);
            }
            else if (what==3) {
                yy=rectangle.y+rectangle.height;
                xx=rectangle.x + rnd.nextInt((int) rectangle.width);
            }
            ActorParticle p = new ActorParticle(appGlobal, particleType, BLUE, mysize, xx, yy); //xx,yy coordenadas globales
            p.setOrigin(mysize/2,mysize/2);

            float realOriginX=rectangle.x + rectangle.width/2;
            float realOriginY=rectangle.y + rectangle.height/2;
            // move outwards from the rectangle center
            direction.set(xx - realOriginX, yy - realOriginY);
            // The end point is the centre plus this vector. Each particle therefore stops movesize
            // units from the centre, whatever its starting distance.
            direction.setLength(movesize);
            if (delayAction>0) {
                p.addAction(Actions.sequence(Actions.delay(delayAction), Actions.moveTo(realOriginX + direction.x, realOriginY + direction.y, moveSpeed)));
            }
            else
                p.addAction(Actions.moveTo(realOriginX + direction.x, realOriginY + direction.y, moveSpeed));

            // Pulse type 0 squashes the width to zero and back; type 1 squashes the height. Each
            // cycle lasts pulseSpeed seconds, 1 to 2 s here, and repeats 99 times.
            if (pulseType==0) {
                p.addAction(Actions.repeat(99,
                        Actions.sequence(
                                Actions.scaleTo(0.0f, 1.0f, pulseSpeed / 2f),
                                Actions.scaleTo(1.0f, 1.0f, pulseSpeed / 2f)
                        )));
            }
            else
            {
                p.addAction(Actions.repeat(99,
                        Actions.sequence(
                                Actions.scaleTo(1.0f, 0.0f, pulseSpeed / 2f),
                                Actions.scaleTo(1.0f, 1.0f, pulseSpeed / 2f)
                        )));
            }

            // Hidden until the delay ends, then fades over the same moveSpeed as the move. Removal
            // is scheduled at delay + moveSpeed, so the actor leaves the table when both the fade
            // and the move finish.
            if (delayAction>0) {
                p.setVisible(false);
                p.addAction(Actions.sequence(Actions.delay(delayAction), Actions.visible(true), Actions.alpha(0.0f, moveSpeed)));
                p.addAction(Actions.sequence(Actions.delay(moveSpeed + delayAction), Actions.removeActor()));
            }
            else {
                p.addAction(Actions.alpha(0.0f, moveSpeed));
                p.addAction(Actions.sequence(Actions.delay(moveSpeed), Actions.removeActor()));
            }
            table.addActor(p);
        }
    }

    /**
     * Same layout as the five-argument overload, but with the caller's color and particle type.
     */
    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float percentMax, Color color, int particleType, float delayAction)
    {
        Vector2 direction = new Vector2();

        if (table==null) return;
        Random rnd = appGlobal.GetRandom();

        int numParticles = (int)(NUM_PARTICLES * percentMax);

        for  (int i=0;i<numParticles;i++) {
            // Base size is three times charsizey, so with charsizey 20 the size is 24 to 36.
            float mysize=appGlobal.charsizey*3;
            float sizemult=0.4f + rnd.nextFloat()*0.20f;
            mysize*=sizemult;


            // Each timing is doubled, so moves take 1 to 3 s and a pulse or turn takes 2 to 4 s.
            float rotateSpeed = (1.0f + rnd.nextFloat() * 1.0f)*2;
            float pulseSpeed =  (1.0f+rnd.nextFloat()*1.0f)*2;
            float moveSpeed =  (0.5f+(rnd.nextFloat()*1.0f))*2;

            // Travel is 1.5 to 2.5 times the size. A size of 30 ends 45 to 75 units from the
            // centre.
            float movesize = ((15f+rnd.nextFloat()*10f)*0.1f)*mysize; //mas grande, se mueve mas rapido

            int what=rnd.nextInt(4);
            int pulseType=rnd.nextInt(2);

            float xx=0;
            float yy=0;
            if (what==0) {
                xx=rectangle.x-mysize;
                yy=rectangle.y + rnd.nextInt((int) rectangle.height);
            }
            else if (what==1) {
                xx=rectangle.x + rectangle.width;
                yy=rectangle.y + rnd.nextInt((int) rectangle.height);
            }

            if (what==2) {
                yy=rectangle.y-mysize;
                xx=rectangle.x + rnd.nextInt((int) rectangle.width);
            }
            else if (what==3) {
                yy=rectangle.y+rectangle.height;
                xx=rectangle.x + rnd.nextInt((int) rectangle.width);
            }
            ActorParticle p = new ActorParticle(appGlobal, particleType, color, mysize, xx, yy); //xx,yy coordenadas globales
            p.setOrigin(mysize/2,mysize/2);

            float realOriginX=rectangle.x + rectangle.width/2;
            float realOriginY=rectangle.y + rectangle.height/2;
            // move outwards from the rectangle center
            direction.set(xx - realOriginX, yy - realOriginY);
            direction.setLength(movesize);
            if (delayAction>0) {
                p.addAction(Actions.sequence(Actions.delay(delayAction), Actions.moveTo(realOriginX + direction.x, realOriginY + direction.y, moveSpeed)));
            }
            else
                p.addAction(Actions.moveTo(realOriginX + direction.x, realOriginY + direction.y, moveSpeed));

            // Type-1 particles start at a random whole-degree angle and turn a full 360 degrees
            // every rotateSpeed seconds, repeated 99 times.
            if (particleType==1) {
                p.setRotation(rnd.nextInt(360));
                p.addAction(Actions.repeat(99,
                        Actions.rotateBy(360f, rotateSpeed)));
            }

            if (pulseType==0) {
                p.addAction(Actions.repeat(99,
                        Actions.sequence(
                                Actions.scaleTo(0.0f, 1.0f, pulseSpeed / 2f),
                                Actions.scaleTo(1.0f, 1.0f, pulseSpeed / 2f)
                        )));
            }
            else
            {
                p.addAction(Actions.repeat(99,
                        Actions.sequence(
                                Actions.scaleTo(1.0f, 0.0f, pulseSpeed / 2f),
                                Actions.scaleTo(1.0f, 1.0f, pulseSpeed / 2f)
                        )));
            }

            if (delayAction>0) {
                p.setVisible(false);
                p.addAction(Actions.sequence(Actions.delay(delayAction), Actions.visible(true), Actions.alpha(0.0f, moveSpeed)));
                p.addAction(Actions.sequence(Actions.delay(moveSpeed + delayAction), Actions.removeActor()));
            }
            else {
                p.addAction(Actions.alpha(0.0f, moveSpeed));
                p.addAction(Actions.sequence(Actions.delay(moveSpeed), Actions.removeActor()));
            }
            table.addActor(p);
        }
    }
}
