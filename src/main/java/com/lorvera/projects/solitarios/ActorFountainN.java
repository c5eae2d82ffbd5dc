/*
 * Faded neutral table slot: fetches the fountain region for kind, with no deck type, and draws it
 * at 35% alpha.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Hueco neutro de la mesa
public class ActorFountainN extends Image {

    public ActorFountainN(Game game, int kind, float x, float y, float w, float h, String name) {
        super(game.GetAppGlobal().GetAssets().GetFountainTextureRegion(null, kind));
        setBounds(x, y, w, h);
        setName(name);
        setColor(1, 1, 1, 0.35f);
    }
}
