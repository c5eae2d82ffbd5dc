/*
 * Spawns short-lived particle actors into a scene2d Table to animate effects. The two
 * RectangleCreate variants that do the work place particles on the four edges of a rectangle and
 * send each toward a point set by its direction from the rectangle's center, while it fades and is
 * removed. WinCreate drops pastel particles from above the stage to below its bottom. Each
 * particle gets several actions at once, which scene2d runs in parallel: a move, a repeating
 * squash pulse, an optional spin, and a timed removeActor. All randomness comes from the Random in
 * glob, so the order of draws per particle decides the values it gets.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.utils.ColorsRandom;

import java.util.Random;

public class Particles {
    private static final int NUM_PARTICLES = 100;
    /**
     * Packed RGBA8888 int, as libGDX's Color(int) constructor reads it; the fixed tint for
     * particles of the overloads without a color argument.
     */
    private final static Color BLUE = new Color(-1176835841);

    /**
     * Same as the delayed overload with delay 0, so particles show and start moving at once.
     */
    public static void RectangleCreate(AppGlobal glob, Table tableEffects, Rectangle rect, float sizeCoef) {
        RectangleCreate(glob, tableEffects, rect, sizeCoef, 0.0f);
    }

    public static void RectangleCreate(AppGlobal glob, Table tableEffects, Rectangle rect, float sizeCoef, float delay) {
        // A null table means nothing is spawned and no random values are drawn.
        if (tableEffects == null) return;
        Random random = glob.GetRandom();
        Vector2 vec = new Vector2();

        // sizeCoef scales the count and truncates: 0.5 gives 50 particles, 1.25 gives 125, and
        // anything below 0.01 gives none.
        int numParticles = (int) (NUM_PARTICLES * sizeCoef); //how many particles
        for (int i = 0; i < numParticles; i++) {
            // Size spans 40% to 60% of glob.charsizey; with charsizey 20 that is 8 to 12.
            float size = glob.charsizey * (0.4f + 0.20000002f * random.nextFloat());
            // consumed to keep the random sequence, not used for rotation here
            float rotTime = (1 + random.nextFloat() * 1.0f);
            float pulseTime = (1 + random.nextFloat() * 1.0f);
            float time = (0.5f + random.nextFloat() * 1.0f);
            // Travel distance is 15 to 25 particle sizes, e.g. 150 to 250 for size 10.
            float dist = size * (15 + 10 * random.nextFloat());
            // 0 is the left edge, 1 the right, 2 the bottom, 3 the top; left and bottom starts are
            // shifted back by size so the particle begins outside the rectangle.
            int start = random.nextInt(4);
            int particletype = random.nextInt(2);
            float xstart = 0;
            float ystart = 0;
            if (start == 0) {
                xstart = rect.x - size;
                // nextInt needs a positive bound, so rect.height and rect.width must be at least 1
                // after truncation to int, or this throws IllegalArgumentException.
                ystart = rect.y + random.nextInt((int)rect.height);
            } else if (start == 1) {
                xstart = rect.x + rect.width;
                ystart = rect.y + random.nextInt((int)rect.height);
            }
            if (start == 2) {
                ystart = rect.y - size;
                xstart = rect.x + random.nextInt((int)rect.width);
            } else if (start == 3) {
                ystart = rect.y + rect.height;
                xstart = rect.x + random.nextInt((int)rect.width);
            }

            Color color = BLUE;
            ActorParticle newParticle = new ActorParticle(glob, 0, color, size, xstart, ystart);
            newParticle.setOrigin(size / 2, size / 2);

            float xcentro = rect.x + rect.width/2;
            float ycentro = rect.y + rect.height/2;
            // The endpoint lies dist from the center along the start's direction. Example: rect
            // (0,0,100,50), start 1, ystart 25 gives center (50,25) and vec (50,0), rescaled to
            // (dist,0), so the particle ends at x 50+dist. It moves outward only when dist exceeds
            // the start's own distance from the center.
            vec.set(xstart - xcentro, ystart - ycentro);
            vec.setLength(dist);

            float mv = vec.x;
            if (delay > 0) {
                newParticle.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(xcentro + vec.x, ycentro + vec.y, time)));
            } else {
                newParticle.addAction(Actions.moveTo(xcentro + vec.x, ycentro + vec.y, time));
            }

            // Type 0 squashes width to 0 and back, type 1 squashes height; each cycle takes
            // pulseTime (1 to 2 s). The pulse is not delayed, so it is already running while a
            // delayed particle is hidden.
            if (particletype == 0) {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(0f, 1, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            } else {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(1f, 0, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            }

            // With a delay the particle stays hidden until the delay ends, then fades to alpha 0
            // over time; removal at time+delay falls when the fade ends, and the move above is
            // delayed by the same amount.
            if (delay > 0) {
                newParticle.setVisible(false);
                newParticle.addAction(Actions.sequence(
                        Actions.delay(delay), Actions.visible(true), Actions.alpha(0, time)));
                newParticle.addAction(Actions.sequence(Actions.delay(time+delay), Actions.removeActor()));
            } else {
                // Without a delay the fade, the move and the removal all end after time seconds.
                newParticle.addAction(Actions.alpha(0, time));
                newParticle.addAction(Actions.sequence(Actions.delay(time), Actions.removeActor()));
            }
            tableEffects.addActor(newParticle);
        }
    }

    /**
     * Takes the tint and particle type from the caller and passes both to ActorParticle. Particles
     * are three times larger and every duration is doubled. Travel is scaled by 0.1, and type 1
     * also spins.
     */
    public static void RectangleCreate(AppGlobal glob, Table tableEffects, Rectangle rect, float sizeCoef,
                                       Color colorBase, int type, float delay) {
        if (tableEffects == null) return;
        Random random = glob.GetRandom();
        Vector2 vec = new Vector2();

        int numParticles = (int) (NUM_PARTICLES * sizeCoef); //how many particles
        for (int i = 0; i < numParticles; i++) {
            float size = 3 * glob.charsizey * (0.4f + 0.20000002f * random.nextFloat());
            float rotTime = (1 + random.nextFloat() * 1.0f) * 2.0f;
            float pulseTime = (1 + random.nextFloat() * 1.0f) * 2.0f;
            // Time runs 1 to 3 s here, while pulseTime and rotTime run 2 to 4 s.
            float time = (0.5f + random.nextFloat() * 1.0f) * 2.0f;
            // Size 30 gives a dist of 45 to 75, so on a wide enough rectangle the endpoint falls
            // inside it and the particle drifts inward toward the center.
            float dist = 0.1f * size * (15 + 10 * random.nextFloat());
            int start = random.nextInt(4);
            int particletype = random.nextInt(2);
            float xstart = 0;
            float ystart = 0;
            if (start == 0) {
                xstart = rect.x - size;
                ystart = rect.y + random.nextInt((int)rect.height);
            } else if (start == 1) {
                xstart = rect.x + rect.width;
                ystart = rect.y + random.nextInt((int)rect.height);
            }
            if (start == 2) {
                ystart = rect.y - size;
                xstart = rect.x + random.nextInt((int)rect.width);
            } else if (start == 3) {
                ystart = rect.y + rect.height;
                xstart = rect.x + random.nextInt((int)rect.width);
            }

            Color color = colorBase;
            ActorParticle newParticle = new ActorParticle(glob, type, color, size, xstart, ystart);
            newParticle.setOrigin(size / 2, size / 2);

            float xcentro = rect.x + rect.width/2;
            float ycentro = rect.y + rect.height/2;
            vec.set(xstart - xcentro, ystart - ycentro);
            vec.setLength(dist);

            float mv = vec.x;
            if (delay > 0) {
                newParticle.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(xcentro + vec.x, ycentro + vec.y, time)));
            } else {
                newParticle.addAction(Actions.moveTo(xcentro + vec.x, ycentro + vec.y, time));
            }

            // Only type 1 spins, from a random start angle through a full turn every rotTime; the
            // extra nextInt draw happens only here, which shifts the values later particles
            // receive.
            if (type == 1) {
                newParticle.setRotation(random.nextInt(360));
                newParticle.addAction(Actions.repeat(99, Actions.rotateBy(360, rotTime)));
            }

            if (particletype == 0) {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(0f, 1, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            } else {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(1f, 0, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            }

            if (delay > 0) {
                newParticle.setVisible(false);
                newParticle.addAction(Actions.sequence(
                        Actions.delay(delay), Actions.visible(true), Actions.alpha(0, time)));
                newParticle.addAction(Actions.sequence(Actions.delay(time+delay), Actions.removeActor()));
            } else {
                newParticle.addAction(Actions.alpha(0, time));
                newParticle.addAction(Actions.sequence(Actions.delay(time), Actions.removeActor()));
            }
            tableEffects.addActor(newParticle);
        }
    }


    /**
     * Scatters 200 particles at random x above the top of the stage and lets each fall, with
     * sideways drift, to just below the bottom, spinning when its form is 1, then removes it.
     */
    public static void WinCreate(AppGlobal glob, Table tableEffects, Stage stage) {
        if (tableEffects == null) return;
        Random random = glob.GetRandom();
        float width = stage.getWidth();
        float height = stage.getHeight();

        // A fixed count, with no size coefficient.
        int numParticles = 200; //how many particles
        for (int i = 0; i < numParticles; i++) {
            int particleform = random.nextInt(2);
            float size = glob.charsizey * 2 * (0.4f + 0.20000002f * random.nextFloat());
            float rotTime = (1 + random.nextFloat() * 1.0f);
            float pulseTime = (1 + random.nextFloat() * 1.0f);
            // Fall duration is 2.5 to 7.5 s.
            float time = (0.5f + random.nextFloat() * 1.0f) * 5.0f;
            // Dist runs from 0 to 50 sizes and only staggers how far above the top edge each
            // particle starts, so they enter the screen at different moments.
            float dist = size * 2 * 25 * random.nextFloat();
            // Horizontal drift over the whole fall is between -2 and +2 sizes.
            float dirhoriz = (random.nextFloat()-0.5f) * (4 * size);
            int particletype = random.nextInt(2);

            float xstart = width * random.nextFloat();
            float ystart = height + dist;

            // particleform chooses both the ActorParticle type and, below, whether the particle
            // spins; the pastel color is drawn from the same Random.
            ActorParticle newParticle = new ActorParticle(glob, particleform, ColorsRandom.GetRandomColorPastel(random), size, xstart, ystart);
            newParticle.setOrigin(size / 2, size / 2);

            // falls from above the stage to below its bottom edge
            newParticle.addAction(Actions.moveTo(xstart +dirhoriz, -size*2, time));

            if (particleform == 1) {
                newParticle.setRotation(random.nextInt(360));
                newParticle.addAction(Actions.repeat(99, Actions.rotateBy(360, rotTime)));
            }

            if (particletype == 0) {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(0f, 1, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            } else {
                newParticle.addAction(Actions.repeat(99,
                        Actions.sequence(Actions.scaleTo(1f, 0, pulseTime / 2), Actions.scaleTo(1f, 1f, pulseTime / 2))));
            }

            // There is no fade here; removal comes at 1.1 times the fall time, after the particle
            // has passed the bottom edge at -2 sizes.
            newParticle.addAction(Actions.sequence(Actions.delay(time*1.1f), Actions.removeActor()));
            tableEffects.addActor(newParticle);
        }
    }

}
