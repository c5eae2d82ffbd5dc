/*
 * Builds a table holding one wrapped, left-aligned tiny label and returns the height that label
 * needs, so a caller can size the row around it.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

// Texto descriptivo partido en lineas, debajo de un ajuste
public class LabelTextWidget extends Table {

    public LabelTextWidget(Skin skin) {
        super(skin);
    }

    public float Create(float width, float height, String text, Drawable background) {
        if (background != null) setBackground(background);
        Label label = new Label(text, getSkin(), "label_tiny");
        label.setWrap(true);
        label.setAlignment(Align.left);
        // Padding is an eighth of the height on every side: for width 400 and height 80, pad is
        // 10, the text wraps at 380, and the result is its wrapped height plus 20.
        float pad = height / 8f;
        add(label).width(width - pad * 2).pad(pad);
        return UIUtils.GetTextHeight(label, width - pad * 2) + pad * 2;
    }
}
