/*
 * Faded marker for one suit's pile: asks the assets for the fountain region of that suit and draws
 * it at 35% alpha within the given bounds.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorvera.libs.cards.DeckType;

// Hueco de un palo (suit 1..4)
public class ActorFountain12 extends Image {

    public ActorFountain12(Game game, DeckType deckType, int suit, float x, float y, float w, float h, String name) {
        super(game.GetAppGlobal().GetAssets().GetFountainTextureRegion(deckType, suit));
        setBounds(x, y, w, h);
        setName(name);
        setColor(1, 1, 1, 0.35f);
    }
}
