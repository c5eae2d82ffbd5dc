/*
 * Faded marker for an empty pile: shows the kind-0 fountain region at the given bounds and name,
 * drawn at 35% alpha.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorvera.libs.cards.DeckType;

// Hueco de una fuente (base vacía de un montón)
public class ActorFountain1 extends Image {

    public ActorFountain1(Game game, DeckType deckType, float x, float y, float w, float h, String name) {
        super(game.GetAppGlobal().GetAssets().GetFountainTextureRegion(deckType, 0));
        setBounds(x, y, w, h);
        setName(name);
        setColor(1, 1, 1, 0.35f);
    }
}
