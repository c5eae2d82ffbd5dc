/*
 * Builds one non-interactive celebration particle: a square image of the chosen texture, tinted
 * with the given colour.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Particula de la celebracion: circulo (0) o estrella (1)
public class ActorParticle extends Image {
    public ActorParticle(AppGlobal appGlobal, int type, Color color, float size, float x, float y) {
        super(appGlobal.GetAssets().GetParticleTextureRegion(type));
        setSize(size, size);
        setPosition(x, y);
        setColor(color);
        // Disabled touch keeps particles from catching taps meant for the widgets beneath them.
        setTouchable(Touchable.disabled);
    }
}
