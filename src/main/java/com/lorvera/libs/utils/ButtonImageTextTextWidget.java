/*
 * Touchable table with a square icon beside a column holding a white title over a wrapped
 * light-gray description. Create builds it once and returns the text height, so the caller can
 * size the row. SetImage swaps the icon later and relies on Create having set the image first.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;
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

// Boton con icono a la izquierda, titulo y descripcion debajo
public class ButtonImageTextTextWidget extends Table {
    private Image image;

    public ButtonImageTextTextWidget(Skin skin) {
        super(skin);
    }

    /** height: alto del icono; devuelve el alto del texto */
    public float Create(float width, float height, TextureRegion region, String title, String text, Drawable background) {
        if (background != null) setBackground(background);
        setTouchable(Touchable.enabled);
        // The icon takes 75% of the given height.
        float iconSize = height * 0.75f;
        // A null region gives an empty image that SetImage can fill later.
        image = new Image(region == null ? null : new TextureRegionDrawable(region));
        image.setScaling(Scaling.fit);

        // The icon's right pad is 0.25×height, and another 0.25×height is left as margin. For
        // example, width 500 and height 80 give icon 60 and text 500-60-40 = 400.
        float textWidth = width - iconSize - height * 0.5f;
        Table texts = new Table();
        Label label1 = new Label(title, getSkin());
        label1.setColor(Color.WHITE);
        texts.add(label1).left().width(textWidth);
        texts.row();
        Label label2 = new Label(text, getSkin(), "label_tiny");
        label2.setColor(Color.LIGHT_GRAY);
        label2.setWrap(true);
        label2.setAlignment(Align.left);
        texts.add(label2).left().width(textWidth);

        add(image).size(iconSize, iconSize).top().padRight(height * 0.25f);
        add(texts).width(textWidth);
        // The title is measured unwrapped and the description at the text width. The icon is not
        // included, so the result can be smaller than the icon.
        return UIUtils.GetTextHeight(label1, 0) + UIUtils.GetTextHeight(label2, textWidth);
    }

    public void SetImage(TextureRegion region) {
        image.setDrawable(new TextureRegionDrawable(region));
    }
}
