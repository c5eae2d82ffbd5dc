/*
 * Spawns short-lived particle actors around the edges of a rectangle to make a burst effect. Each
 * RectangleCreate call adds a number of particles scaled by intensity to the given Table. Every
 * particle starts just outside a random side, moves outward away from the rectangle's centre,
 * pulses in scale, fades out and is removed from the stage by its own actions. One overload uses a
 * fixed blue look; the other takes a colour and letter set, makes bigger, slower particles, and
 * spins them when the set is 1.
 */
package com.lorvera.projects.wordsearch;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Random;

public class Particles {

    /**
     * The hex literal is RGBA8888, the order that libGDX's Color(int) constructor reads.
     */
    private static final Color BLUE = new Color(0xb9dae8ff);
    private static final int NUM_PARTICLES = 100;

    /**
     * Same effect with no start delay.
     */
    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float intensity) {
        RectangleCreate(appGlobal, table, rectangle, intensity, 0);
    }

    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float intensity, float delay) {
        // A null table skips the effect without creating or adding anything.
        if (table == null) return;
        Random random = appGlobal.GetRandom();
        Vector2 v = new Vector2();
        // Particle count scales linearly, e.g. intensity 0.5 gives 50 particles; intensity below
        // 0.01 truncates to zero and adds nothing.
        int numP = (int) (NUM_PARTICLES * intensity);
        for (int i = 0; i < numP; i++) {
            // Particle size is 0.4 to 0.6 times charsizey.
            float size = appGlobal.charsizey * (0.4f + random.nextFloat() * 0.20000002f);
            // value is drawn but not used
            random.nextFloat();
            float pulseSpeed = 1f + random.nextFloat() * 1f;
            float disapearSpeed = 0.5f + random.nextFloat() * 1f;
            // Travel distance is 15 to 25 particle sizes from the centre.
            float distance = size * (15f + random.nextFloat() * 10f);

            float Xstart = 0;
            float Ystart = 0;
            // 0 is the left side, 1 the right, 2 the bottom and 3 the top. Each branch sets both
            // coordinates. Random.nextInt needs a positive bound, so the rectangle's width and
            // height must each be at least 1 or this throws.
            int quePared = random.nextInt(4);
            int quePulsar = random.nextInt(2);
            if (quePared == 0) {
                Xstart = rectangle.x - size;
                Ystart = rectangle.y + random.nextInt((int) rectangle.height);
            } else if (quePared == 1) {
                Xstart = rectangle.x + rectangle.width;
                Ystart = rectangle.y + random.nextInt((int) rectangle.height);
            }
            if (quePared == 2) {
                Ystart = rectangle.y - size;
                Xstart = rectangle.x + random.nextInt((int) rectangle.width);
            } else if (quePared == 3) {
                Ystart = rectangle.y + rectangle.height;
                Xstart = rectangle.x + random.nextInt((int) rectangle.width);
            }

            ActorParticle actor = new ActorParticle(appGlobal, 0, BLUE, size, Xstart, Ystart);
            actor.setOrigin(size / 2, size / 2);

            float centerX = rectangle.x + rectangle.width / 2;
            float centerY = rectangle.y + rectangle.height / 2;
            // The vector points from the centre to the start point, and its length is then reset.
            // The target is the centre plus that vector, so the particle ends `distance` away from
            // the centre on the side where it began. Example: rectangle (0,0,100,40), left start
            // (-10,20), centre (50,20), v=(-60,0) with length 200 gives target (-150,20).
            v.set(Xstart - centerX, Ystart - centerY);
            v.setLength(distance);
            float destinationX = v.x;
            //Move
            if (delay > 0) {
                actor.addAction(sequence(delay(delay), moveTo(centerX + v.x, centerY + v.y, disapearSpeed)));
            } else {
                actor.addAction(moveTo(centerX + v.x, centerY + v.y, disapearSpeed));
            }


            //Pulsar
            if (quePulsar == 0) {
                actor.addAction(repeat(99, sequence(scaleTo(0, 1, pulseSpeed / 2), scaleTo(1, 1, pulseSpeed / 2))));
            } else {
                actor.addAction(repeat(99, sequence(scaleTo(1, 0, pulseSpeed / 2), scaleTo(1, 1, pulseSpeed / 2))));
            }

            //Disapear
            if (delay > 0) {
                actor.setVisible(false);
                actor.addAction(sequence(delay(delay), visible(true), alpha(0f, disapearSpeed)));
                actor.addAction(sequence(delay(delay + disapearSpeed), removeActor()));
            } else {
                actor.addAction(alpha(0, disapearSpeed));
                actor.addAction(sequence(delay(disapearSpeed), removeActor()));
            }
            table.addActor(actor);
        }
    }

    /**
     * Variant with a caller-chosen colour and letter set for the particle image; the first
     * overload passes set 0 and BLUE.
     */
    public static void RectangleCreate(AppGlobal appGlobal, Table table, Rectangle rectangle, float intensity, Color color, int letterset, float delay) {
        if (table == null) return;
        Random random = appGlobal.GetRandom();
        Vector2 v = new Vector2();
        int numP = (int) (NUM_PARTICLES * intensity);
        for (int i = 0; i < numP; i++) {
            // Particles are three times the size of the first overload's.
            float size = 3 * appGlobal.charsizey * (0.4f + random.nextFloat() * 0.20000002f);
            float rotationSpeed = (1f + random.nextFloat() * 1f) * 2;
            float pulseSpeed = (1f + random.nextFloat() * 1f) * 2;
            float disapearSpeed = (0.5f + random.nextFloat() * 1f) * 2;
            // Movement, pulse and fade times are doubled, but distance is cut to 1.5 to 2.5
            // particle sizes, so these particles drift a short way and linger.
            float distance = 0.1f * size * (15f + random.nextFloat() * 10f);

            float Xstart = 0;
            float Ystart = 0;
            int quePared = random.nextInt(4);
            int quePulsar = random.nextInt(2);
            if (quePared == 0) {
                Xstart = rectangle.x - size;
                Ystart = rectangle.y + random.nextInt((int) rectangle.height);
            } else if (quePared == 1) {
                Xstart = rectangle.x + rectangle.width;
                Ystart = rectangle.y + random.nextInt((int) rectangle.height);
            }
            if (quePared == 2) {
                Ystart = rectangle.y - size;
                Xstart = rectangle.x + random.nextInt((int) rectangle.width);
            } else if (quePared == 3) {
                Ystart = rectangle.y + rectangle.height;
                Xstart = rectangle.x + random.nextInt((int) rectangle.width);
            }

            ActorParticle actor = new ActorParticle(appGlobal, letterset, color, size, Xstart, Ystart);
            actor.setOrigin(size / 2, size / 2);

            float centerX = rectangle.x + rectangle.width / 2;
            float centerY = rectangle.y + rectangle.height / 2;
            v.set(Xstart - centerX, Ystart - centerY);
            v.setLength(distance);
            float destinationX = v.x;

            //Move
            if (delay > 0) {
                actor.addAction(sequence(delay(delay), moveTo(centerX + v.x, centerY + v.y, disapearSpeed)));
            } else {
                actor.addAction(moveTo(centerX + v.x, centerY + v.y, disapearSpeed));
            }

            //Rotation
            if (letterset == 1) {
                actor.setRotation(random.nextInt(360));
                actor.addAction(repeat(99, rotateBy(360, rotationSpeed)));
            }

            //Pulsar
            if (quePulsar == 0) {
                actor.addAction(repeat(99, sequence(scaleTo(0, 1, pulseSpeed / 2), scaleTo(1, 1, pulseSpeed / 2))));
            } else {
                actor.addAction(repeat(99, sequence(scaleTo(1, 0, pulseSpeed / 2), scaleTo(1, 1, pulseSpeed / 2))));
            }

            //Disapear
            if (delay > 0) {
                actor.setVisible(false);
                actor.addAction(sequence(delay(delay), visible(true), alpha(0f, disapearSpeed)));
                actor.addAction(sequence(delay(delay + disapearSpeed), removeActor()));
            } else {
                actor.addAction(alpha(0, disapearSpeed));
                actor.addAction(sequence(delay(disapearSpeed), removeActor()));
            }
            table.addActor(actor);
        }
    }
}
