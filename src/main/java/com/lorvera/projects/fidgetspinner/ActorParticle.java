/*
 * Creates a square, non-touchable image for effects, tinted with the given colour; type 0 uses the
 * circle region and any other type uses the star region.
 */
package com.lorvera.projects.fidgetspinner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Particula de los efectos: 0 circulo, 1 estrella
public class ActorParticle extends Image {
    public ActorParticle(AppGlobal appGlobal, int type, Color color, float size, float x, float y) {
        super(appGlobal.GetAssets().GetUIControlsTextureRegion(type == 0 ? "particlecircle" : "particlestar"));
        setColor(color);
        setBounds(x, y, size, size);
        setTouchable(Touchable.disabled);
    }
}
