/*
 * Touchable table with an icon on the left and a column of a small white title over wrapped tiny
 * white text. Create builds it and returns the height the row needs, at least the icon size. The
 * widths come from the button width, the image size, the font pad and an extra left indent pad0.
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
import com.lorvera.libs.framework.AppGlobalInterface;

// Boton con icono a la izquierda, titulo y texto debajo (anuncio propio)
public class ButtonImageTextTextWidget2 extends Table {
    private final Skin skin;

    public ButtonImageTextTextWidget2(Skin skin) {
        super(skin);
        this.skin = skin;
    }

    public float Create(AppGlobalInterface appGlobal, float butWidth, float pad0, TextureRegion icon, String strTitle, String strText, Drawable background, float imageSize) {
        // Nothing is built and 0 is returned when the icon, title or text is null, so a zero
        // height tells the caller the row is empty.
        if (icon == null || strTitle == null || strText == null) return 0;
        if (background != null) setBackground(background);
        float pad = appGlobal.GetMyAssets().GetMyFonts().pad;
        setTouchable(Touchable.enabled);

        Image image = new Image(new TextureRegionDrawable(icon));
        image.setScaling(Scaling.fit);
        image.setName("image2");

        Table texts = new Table();
        Label label1 = new Label(strTitle, skin, "label_small");
        label1.setColor(Color.WHITE);
        label1.setName("label1");
        texts.add(label1).align(Align.left);
        float height1 = UIUtils.GetTextHeight(label1, 0);
        texts.row();
        // For example, butWidth 600, imageSize 100, font pad 10 and pad0 20 give a wrap width of
        // 600-100-20-20 = 460.
        float textWidth = butWidth - imageSize - pad * 2 - pad0;
        Label label2 = new Label(strText, skin, "label_tiny");
        label2.setColor(Color.WHITE);
        label2.setName("label2");
        label2.setWrap(true);
        texts.add(label2).align(Align.left).width(textWidth);
        float height2 = UIUtils.GetTextHeight(label2, textWidth);

        add(image).width(imageSize).height(imageSize).align(Align.top).padLeft(pad0 + pad);
        // The text column is given butWidth-imageSize-pad0, which is 2×pad wider than the wrapped
        // description inside it.
        add(texts).width(butWidth - imageSize - pad0);
        pad(pad / 2);
        // The row is as tall as the larger of the stacked texts and the icon.
        return Math.max(height1 + height2, imageSize);
    }
}
