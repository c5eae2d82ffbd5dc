/*
 * Places images and labels as children of a button, at positions given as fractions of its size.
 * Both are made untouchable so that input still reaches the button.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

// Imagenes y textos sobrepuestos dentro de un boton, en posiciones relativas a su tamaño
public class UIOverlays {

    public static Image OverlayImage(Button button, TextureRegion region, float sizeFactor, float xRel, float yRel) {
        Image image = new Image(region);
        // The image is a square sized from the button height. xRel sets its left edge and yRel its
        // vertical center: a 200x80 button with factor 0.5 and yRel 0.5 gives a 40 square at y 20.
        float size = button.getHeight() * sizeFactor;
        image.setSize(size, size);
        image.setPosition(button.getWidth() * xRel, button.getHeight() * yRel - size / 2f);
        image.setTouchable(Touchable.disabled);
        button.addActor(image);
        return image;
    }

    public static Label OverlayText(Button button, String text, Skin skin, String labelStyle, float xRel, float yRel, int align) {
        Label label = new Label(text, skin, labelStyle);
        label.setAlignment(align);
        label.setTouchable(Touchable.disabled);
        // Packing first gives the label its size, which is needed to shift it. Centered alignment
        // moves it left by half its width and right alignment by its full width, so xRel marks
        // that anchor point.
        label.pack();
        float x = button.getWidth() * xRel, y = button.getHeight() * yRel - label.getHeight() / 2f;
        if (Align.isCenterHorizontal(align)) x -= label.getWidth() / 2f;
        else if (Align.isRight(align)) x -= label.getWidth();
        label.setPosition(x, y);
        button.addActor(label);
        return label;
    }
}
