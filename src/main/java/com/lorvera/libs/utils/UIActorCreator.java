/*
 * Makes scene2d images and drawables of a solid color by tinting one lazily created 1x1 white
 * texture shared by all of them. The pixmap variants instead wrap a new texture on each call.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

// Imagenes de un color, hechas con un pixmap de 1x1
public class UIActorCreator {
    /**
     * Created on the first call to White and kept for the life of the class.
     */
    private static Texture white = null;

    private static Texture White() {
        if (white == null) {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.setColor(Color.WHITE);
            p.fill();
            white = new Texture(p);
            p.dispose();
        }
        return white;
    }

    public static Image Rectangle(Color color, float x, float y, float w, float h) {
        Image image = new Image(White());
        image.setColor(color);
        image.setBounds(x, y, w, h);
        return image;
    }

    public static Image RectangleCentered(Color color, float cx, float cy, float w, float h) {
        return Rectangle(color, cx - w / 2, cy - h / 2, w, h);
    }

    /** Linea con la textura del pixmap */
    public static Image Line(com.badlogic.gdx.graphics.Pixmap pixmap, float x, float y, float length, boolean horizontal, float thickness) {
        // Builds a white line for the bounds, then swaps in a new texture made from the pixmap,
        // stretched over those bounds.
        Image image = Line(Color.WHITE, x, y, length, horizontal, thickness);
        image.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new Texture(pixmap)));
        return image;
    }

    public static com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable Background(Color color) {
        com.badlogic.gdx.graphics.g2d.Sprite sprite = new com.badlogic.gdx.graphics.g2d.Sprite(White());
        sprite.setColor(color);
        return new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(sprite);
    }

    public static Image Rectangle(Color color) {
        Image image = new Image(White());
        image.setColor(color);
        return image;
    }

    // imagen con el dibujo del pixmap
    public static Image Rectangle(Pixmap pixmap, float x, float y, float w, float h) {
        Image image = new Image(new Texture(pixmap));
        image.setBounds(x, y, w, h);
        return image;
    }

    /**
     * Thickness is centered on the given coordinate: a horizontal line at y 10 with thickness 4
     * spans y 8 to 12 and runs length to the right of x. A vertical one runs up from y.
     */
    public static Image Line(Color color, float x, float y, float length, boolean horizontal, float thickness) {
        return horizontal ? Rectangle(color, x, y - thickness / 2, length, thickness) : Rectangle(color, x - thickness / 2, y, thickness, length);
    }
}
