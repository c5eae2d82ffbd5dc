/*
 * Spawns short-lived ActorParticle bursts into a scene2d Table and drives each one with libGDX
 * actions. The two RectangleCreate variants place particles just outside a random edge of a
 * rectangle and move each to a point at a random distance from the rectangle's centre, in the
 * direction of its spawn point. While moving, each particle fades out, flickers its scale, and
 * then removes itself. WinCreate instead drops pastel particles from above the stage to below its
 * bottom. Every method draws from the shared Random from global.GetRandom(), so any change to the
 * number or order of draws shifts all later values from that generator.
 */
package com.lorvera.projects.fidgetspinner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.utils.ColorsRandom;

import java.util.Random;

public class Particles {
    /**
     * Base particle count for the rectangle bursts, scaled by coeff_size; for example 0.5 gives
     * 50, and the int cast truncates, so any coeff_size below 0.01 spawns nothing.
     */
    private static final int NUM_PARTICLES = 100;
    /**
     * Fixed tint applied to every particle made by the five-argument overload.
     */
    private static final Color BLUE = new Color(0xB9DAE8FF);

    /**
     * Shorthand for a burst with no start delay, so particles are visible and moving at once.
     */
    public static void RectangleCreate(final AppGlobal global, final Table table, final Rectangle rect, final float coeff_size) {
        RectangleCreate(global, table, rect, coeff_size, 0.0f);
    }
    /**
     * Builds one particle per loop pass and hands it to the table. Its move, scale, fade and
     * removal actions all run independently on the actor.
     */
    public static void RectangleCreate(final AppGlobal global, final Table table, final Rectangle rect, final float coeff_size, final float fDelayStart) {
        // Returning before any random draw leaves the shared generator untouched when there is no
        // table.
        if(table ==null) return;

        Random rand = global.GetRandom();
        Vector2 vec = new Vector2();
        int num_part = (int)(NUM_PARTICLES * coeff_size);
        for(int i=0; i<num_part; i++) {
            // Size falls in charsizey times [0.4, 0.6).
            float ssize = global.charsizey * (0.4f +0.20000002f*rand.nextFloat());
            // value drawn but unused, keeps the random sequence
            rand.nextFloat();
            // alpha_time lies in [1, 2) and sets one full scale-flicker cycle. move_time lies in
            // [0.5, 1.5) and sets both the travel time and the fade time.
            float alpha_time = 1.0f*rand.nextFloat()+1;
            float move_time = 1.0f*rand.nextFloat()+0.5f;
            // Target distance from the centre is 15 to 25 particle sizes, so the end point usually
            // lies well outside the rectangle.
            float orbit_radius = ssize * (15+10*rand.nextFloat());
            int side, factor;
            float x=0.0f, y=0.0f;
            // Side 0 is left, 1 is right, 2 is below and 3 is above. Subtracting ssize on the left
            // and bottom makes the particle touch the edge from outside. rect.height and
            // rect.width must be at least 1 after the int cast, because Random.nextInt throws when
            // its bound is not positive.
            side = rand.nextInt(4);
            factor = rand.nextInt(2);

            if(side==0) {
                x = rect.x - ssize;
                y = rect.y + rand.nextInt((int)rect.height);
            }
            else if(side==1) {
                x = rect.x + rect.width;
                y = rect.y + rand.nextInt((int)rect.height);
            }
            else if(side==2) {
                y = rect.y - ssize;
                x = rect.x + rand.nextInt((int)rect.width);
            }
            else if(side==3) {
                y = rect.y + rect.height;
                x = rect.x + rand.nextInt((int)rect.width);
            }
            Color color = BLUE;

            ActorParticle par;
            par = new ActorParticle(global, 0, color, ssize, x, y);

            par.setOrigin(ssize/2,ssize/2);

            float rectx = rect.x + rect.width/2;
            float recty = rect.y+rect.height/2;
            // The vector keeps the centre-to-spawn direction and takes the new length. For
            // example, centre (100,100), spawn (150,100) and orbit_radius 200 give target
            // (300,100). A spawn exactly at the centre gives a zero vector, which setLength leaves
            // at zero, so the target becomes the centre.
            vec.set(x - rectx, y - recty);
            vec.setLength(orbit_radius);


            float vecx = vec.x;
            float vecy = vec.y;
            if(fDelayStart>0.0f) {
                par.addAction(
                        Actions.sequence(
                                Actions.delay(fDelayStart),
                                Actions.moveTo(rectx + vecx, recty + vecy, move_time)
                        ));
            }
            else {
                par.addAction(
                        Actions.moveTo(rectx + vecx, recty + vecy, move_time)
                );
            }
            // Factor 0 squashes the width to zero and back; factor 1 squashes the height. Each
            // half-step takes alpha_time/2, and 99 repeats last far longer than the particle
            // lives.
            if(factor == 0){
                float delay = alpha_time/2;
                par.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(0,1,delay), Actions.scaleTo(1,1,delay))));
            } else {
                float delay = alpha_time/2;
                par.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(1,0,delay), Actions.scaleTo(1,1,delay))));
            }
            // The particle stays hidden during the delay so it does not sit still at its spawn
            // point. The fade and the removal both finish at fDelayStart + move_time, matching the
            // arrival time.
            if(fDelayStart>0.0f) {
                par.setVisible(false);
                par.addAction(
                        Actions.sequence(
                                Actions.delay(fDelayStart),
                                Actions.visible(true),
                                Actions.alpha(0, move_time)
                        ));
                par.addAction(
                        Actions.sequence(
                                Actions.delay(move_time+fDelayStart),
                                Actions.removeActor()
                        ));
            }
            else {
                // The fade and the removal share move_time, so the actor is removed at the moment
                // it becomes fully transparent and reaches its target.
                par.addAction(Actions.alpha(0, move_time));
                par.addAction(Actions.sequence(Actions.delay(move_time),
                        Actions.removeActor()));
            }
            table.addActor(par);
        }
    }


    /**
     * Variant with a caller-chosen colour and particle type. Compared with the first overload,
     * particles are three times larger, all timings are doubled, and the target distance is one
     * tenth as large per unit of size. Type 1 also spins.
     */
    public static void RectangleCreate(final AppGlobal global, final Table table, final Rectangle rect, final float coeff_size,
                                       final Color color,  final int type, final float fDelayStart) {
        if(table ==null) return;

        Random rand = global.GetRandom();
        Vector2 vec = new Vector2();
        int num_part = (int)(NUM_PARTICLES * coeff_size);
        for(int i=0; i<num_part; i++) {
            // Size range is charsizey times [1.2, 1.8).
            float ssize = 3*global.charsizey * (0.4f +0.20000002f*rand.nextFloat());
            float orbit_time = 1.0f*rand.nextFloat()+1;
            orbit_time*=2;
            float alpha_time = 1.0f*rand.nextFloat()+1;
            alpha_time*=2;
            float move_time = 1.0f*rand.nextFloat()+0.5f;
            move_time*=2;
            // 0.1 times (15 to 25) gives 1.5 to 2.5 of the already enlarged size. Targets
            // therefore sit close to the rectangle's centre, unlike the first overload.
            float orbit_radius = 0.1f * ssize * (15+10*rand.nextFloat());

            int side, factor;
            float x=0.0f, y=0.0f;
            side = rand.nextInt(4);
            factor = rand.nextInt(2);

            if(side==0) {
                x = rect.x - ssize;
                y = rect.y + rand.nextInt((int)rect.height);
            }
            else if(side==1) {
                x = rect.x + rect.width;
                y = rect.y + rand.nextInt((int)rect.height);
            }
            else if(side==2) {
                y = rect.y - ssize;
                x = rect.x + rand.nextInt((int)rect.width);
            }
            else if(side==3) {
                y = rect.y + rect.height;
                x = rect.x + rand.nextInt((int)rect.width);
            }

            ActorParticle par;
            par = new ActorParticle(global, type, color, ssize, x, y);

            par.setOrigin(ssize/2,ssize/2);

            float rectx = rect.x + rect.width/2;
            float recty = rect.y+rect.height/2;
            vec.set(x - rectx, y - recty);
            vec.setLength(orbit_radius);

            float vecx = vec.x;
            float vecy = vec.y;


            if(fDelayStart>0.0f) {
                par.addAction(
                        Actions.sequence(
                                Actions.delay(fDelayStart),
                                Actions.moveTo(rectx + vecx, recty + vecy, move_time)
                        ));
            }
            else {
                par.addAction(
                        Actions.moveTo(rectx + vecx, recty + vecy, move_time)
                );
            }

            // Type 1 gets a random start angle and turns a full 360 degrees every orbit_time,
            // which is 2 to 4 seconds here.
            if(type==1){
                par.setRotation(    rand.nextInt(360));
                par.addAction(Actions.repeat(99, Actions.rotateBy(360, orbit_time)));
            }

            if(factor == 0){
                float delay = alpha_time/2;
                par.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(0,1,delay), Actions.scaleTo(1,1,delay))));
            } else {
                float delay = alpha_time/2;
                par.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(1,0,delay), Actions.scaleTo(1,1,delay))));
            }
            if(fDelayStart>0.0f) {
                par.setVisible(false);
                par.addAction(
                        Actions.sequence(
                                Actions.delay(fDelayStart),
                                Actions.visible(true),
                                Actions.alpha(0, move_time)
                        ));
                par.addAction(
                        Actions.sequence(
                                Actions.delay(move_time+fDelayStart),
                                Actions.removeActor()
                        ));
            }
            else {
                par.addAction(Actions.alpha(0, move_time));
                par.addAction(Actions.sequence(Actions.delay(move_time),
                        Actions.removeActor()));
            }

            table.addActor(par);
        }
    }

    /**
     * Spawns 200 particles spread across the stage width, each a random type 0 or 1. They fall
     * past the bottom edge and are removed without fading.
     */
    public static void WinCreate(final AppGlobal global, final Table table, final Stage stage) {
        if(table ==null) return;

        Random rand = global.GetRandom();
        float y, x;
        float screenWidth, screenHeight;
        screenWidth = stage.getWidth();
        screenHeight= stage.getHeight();

        ActorParticle part;
        for(int i=0;i<200;i++) {

            int type = rand.nextInt(2);

            // Doubling gives sizes in charsizey times [0.8, 1.2).
            float ssize = global.charsizey * (0.4f+ 0.20000002f*rand.nextFloat());
            ssize *= 2.0f;
            float orbit_time = 1.0f*rand.nextFloat()+1;
            float alpha_time = 1.0f*rand.nextFloat()+1;
            float move_time = 1.0f*rand.nextFloat()+0.5f;
            // Fall time becomes 2.5 to 7.5 seconds.
            move_time *= 5;
            // Used here only to raise the start height, by 0 to 50 sizes above the stage top, so
            // the particles arrive staggered.
            float orbit_radius = ssize*2*25*rand.nextFloat();

            // Horizontal drift over the fall, within plus or minus two particle sizes.
            float target_x_variation = (rand.nextFloat()-0.5f)*ssize*4;

            int factor;
            factor = rand.nextInt(2);
            x = screenWidth*rand.nextFloat();
            y = screenHeight+ orbit_radius;
            // Picking the pastel colour also draws from rand, which shifts the values that follow.
            part = new ActorParticle(global, type, ColorsRandom.GetRandomColorPastel(rand), ssize, x, y);

            part.setOrigin(ssize/2,ssize/2);


            // The end point is two sizes below the stage's bottom edge, so the particle leaves the
            // screen before it stops.
            part.addAction(Actions.moveTo(x + target_x_variation,-ssize*2, move_time));
            if(type==1){
                part.setRotation(    rand.nextInt(360));
                part.addAction(Actions.repeat(99, Actions.rotateBy(360, orbit_time)));
            }


            if(factor == 0){
                float delay = alpha_time/2;
                part.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(0,1,delay), Actions.scaleTo(1,1,delay))));
            } else {
                float delay = alpha_time/2;
                part.addAction(Actions.repeat(99, Actions.sequence(Actions.scaleTo(1,0,delay), Actions.scaleTo(1,1,delay))));
            }

            // Removal comes at 1.1 times move_time, a little after the fall ends, so the particle
            // is already off screen when it disappears.
            part.addAction(Actions.sequence(Actions.delay(move_time*1.1f),
                    Actions.removeActor()));

            table.addActor(part);
        }
    }


}
