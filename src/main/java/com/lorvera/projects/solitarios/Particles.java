/*
 * Spawns a burst of tinted squares at a rectangle's centre on the GameScreen particles layer. Each
 * square flies off in a random direction while fading out, then removes itself.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Random;

// Chispas que salen de una carta (carta a la fuente, pareja...)
public class Particles {
    private static final int NUM_PARTICLES = 40;
    private static final Color COLOR = new Color(0xFFE060FF);

    public static void CardCreate(GameScreen gs, Rectangle rect, float sizeCoef) {
        CardCreate(gs, rect, sizeCoef, 0f);
    }

    public static void CardCreate(GameScreen gs, Rectangle rect, float sizeCoef, float delay) {
        Table layer = gs.GetParticlesLayer();
        // Without a particles layer the call does nothing.
        if (layer == null) return;
        AppGlobal glob = gs.GetAppGlobal();
        Random random = glob.GetRandom();
        Vector2 vec = new Vector2();
        float cx = rect.x + rect.width / 2, cy = rect.y + rect.height / 2;
        // The count scales with sizeCoef: 0.5 gives 20 particles, and anything below 0.025 gives
        // none.
        for (int i = 0; i < (int) (NUM_PARTICLES * sizeCoef); i++) {
            // Each side is 0.3 to 0.5 character heights, each flight covers 8 to 16 sides, and
            // each lasts 0.5 to 1.5 seconds.
            float size = glob.charsizey * (0.3f + 0.2f * random.nextFloat());
            float time = 0.5f + random.nextFloat();
            Image p = new Image(glob.GetAssets().uiControlsAtlas.findRegion("white"));
            p.setColor(COLOR);
            p.setBounds(cx - size / 2, cy - size / 2, size, size);
            vec.set(1, 0).setAngleDeg(random.nextFloat() * 360).setLength(size * (8 + 8 * random.nextFloat()));
            // Delayed particles start hidden and appear when their delay ends; a negative delay
            // counts as none.
            p.setVisible(delay <= 0);
            p.addAction(Actions.sequence(Actions.delay(Math.max(delay, 0)), Actions.visible(true),
                    Actions.parallel(Actions.moveBy(vec.x, vec.y, time), Actions.fadeOut(time)), Actions.removeActor()));
            layer.addActor(p);
        }
    }
}
