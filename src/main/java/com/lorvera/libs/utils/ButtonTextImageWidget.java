/*
 * Touchable settings row with a wrapped label filling the left and a square icon on the right.
 * Create builds both and returns the height it was given. SetLabelImage changes the text and icon
 * later and relies on Create having made them.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

// Fila de ajustes: texto a la izquierda e icono a la derecha
public class ButtonTextImageWidget extends Table {
    private Label label;
    private Image image;

    public ButtonTextImageWidget(Skin skin) {
        super(skin);
    }

    /** imageSize 0: el icono ocupa 3/4 del alto */
    public float Create(float width, float height, String text, TextureRegion region, Drawable background, float imageSize) {
        if (background != null) setBackground(background);
        setTouchable(Touchable.enabled);
        // For example, imageSize 50 with height 40 gives 40, since the icon is capped at the row
        // height. imageSize 0 with height 40 gives 30.
        float size = imageSize > 0 ? Math.min(imageSize, height) : height * 0.75f;
        label = new Label(text, getSkin());
        label.setWrap(true);
        label.setAlignment(Align.left);
        image = new Image();
        image.setScaling(Scaling.fit);
        // Initial content goes through SetLabelImage, so a null region is handled the same way
        // here as on later updates, leaving the image without a drawable.
        SetLabelImage(text, region);
        add(label).expandX().fillX().left();
        add(image).size(size, size).right();
        return height;
    }

    public void SetLabelImage(String text, TextureRegion region) {
        label.setText(text);
        image.setDrawable(region == null ? null : new TextureRegionDrawable(region));
    }
}
