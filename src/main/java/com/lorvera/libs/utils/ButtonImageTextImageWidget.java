/*
 * Touchable table row built by one Create call. It holds an optional left image, a label given the
 * leftover width, and a right image, each image fit into a square of its given size.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

// Fila de opcion: imagen a la izquierda (opcional), texto, e imagen a la derecha (marca o circulo)
public class ButtonImageTextImageWidget extends Table {

    public ButtonImageTextImageWidget(Skin skin) {
        super(skin);
    }

    public void Create(float width, float height, TextureRegion leftImage, String text, TextureRegion rightImage, Drawable background, float leftSize, float rightSize) {
        if (background != null) setBackground(background);
        setTouchable(Touchable.enabled);
        // The 0.3×height accounts for two gaps of 0.15×height. For example, width 600, height 100,
        // left 80 and right 60 give 600-60-80-30 = 430. The full 0.3 is subtracted even when there
        // is no left image and only one gap exists.
        float textWidth = width - rightSize - (leftImage != null ? leftSize : 0) - height * 0.3f;
        if (leftImage != null) {
            Image left = new Image(leftImage);
            left.setScaling(Scaling.fit);
            add(left).size(leftSize, leftSize).padRight(height * 0.15f);
        }
        add(new Label(text, getSkin())).width(textWidth).left();
        Image right = new Image(rightImage);
        right.setScaling(Scaling.fit);
        add(right).size(rightSize, rightSize).padLeft(height * 0.15f);
    }
}
