/*
 * Adds a mouse-hover zoom to scene2d images and image buttons. A single listener, installed by
 * both subclasses in their constructors, scales the actor up around its centre when the mouse
 * enters and back to 1 when it leaves. The constructors that take a string look up the region by
 * name in the UI texture atlas and pass it to the region or drawable constructor.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.framework.AppGlobalInterface;

// Imagenes que se resaltan al pasar el raton por encima (escritorio)
public class UIHover {

    /**
     * Scale used while hovered: 12% larger than normal.
     */
    private static final float HOVER_SCALE = 1.12f;

    private static void AddHover(final Actor actor) {
        actor.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // scene2d reports pointer -1 for enter and exit caused by plain mouse movement, so
                // touches, which carry a pointer index of 0 or more, never zoom the actor.
                if (pointer == -1) {
                    // The origin is recomputed on every enter because the actor's size can change
                    // after layout; scaling around the centre keeps the enlarged actor centred on
                    // the same spot.
                    actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
                    actor.setScale(HOVER_SCALE);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer == -1) actor.setScale(1f);
            }
        });
    }

    public static class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image {
        public Image(AppGlobalInterface appGlobal, TextureRegion region) {
            super(region);
            AddHover(this);
        }

        public Image(AppGlobalInterface appGlobal, String uiRegionName) {
            this(appGlobal, appGlobal.GetMyAssets().GetUITextureAtlas().findRegion(uiRegionName));
        }
    }

    public static class ImageButton extends com.badlogic.gdx.scenes.scene2d.ui.ImageButton {
        public ImageButton(AppGlobalInterface appGlobal, Drawable drawable) {
            super(drawable);
            // ImageButton is a Group, and a Group draws with its scale only when transform is
            // enabled, so without this line the hover scale would have no visible effect.
            setTransform(true);
            AddHover(this);
        }

        public ImageButton(AppGlobalInterface appGlobal, String uiRegionName) {
            this(appGlobal, new TextureRegionDrawable(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion(uiRegionName)));
        }
    }
}
