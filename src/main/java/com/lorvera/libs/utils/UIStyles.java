/*
 * Restyles text buttons with tinted nine-patches from the UI atlas. The short overloads pass null
 * for the colors they lack, and the full one builds and sets a new style.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class UIStyles {

    public enum Styles {STYLE_CUSTOM, STYLE_TRANSPARENT, STYLE_GREEN}

    private static final Color COLOR_GREEN = new Color(0x2E8B3Aff);

    /**
     * Changes only the label's font scale and leaves the style untouched.
     */
    public static void ApplyStyle(TextButton button, float fontScale) {
        button.getLabel().setFontScale(fontScale);
    }

    public static void ApplyStyle(TextButton button, Styles style, TextureAtlas uiAtlas) {
        ApplyStyle(button, style, uiAtlas, null, null, null);
    }

    public static void ApplyStyle(TextButton button, Styles style, TextureAtlas uiAtlas, Color up) {
        ApplyStyle(button, style, uiAtlas, up, null, null);
    }

    public static void ApplyStyle(TextButton button, Styles style, TextureAtlas uiAtlas, Color up, Color down) {
        ApplyStyle(button, style, uiAtlas, up, down, null);
    }

    /** Estilo nuevo (manteniendo la fuente) con el 9-patch del atlas tintado: arriba, pulsado y deshabilitado */
    public static void ApplyStyle(TextButton button, Styles style, TextureAtlas uiAtlas, Color up, Color down, Color third) {
        // Copying the current style keeps its font and colors while the backgrounds are replaced.
        TextButton.TextButtonStyle newStyle = new TextButton.TextButtonStyle(button.getStyle());
        if (style == Styles.STYLE_TRANSPARENT) {
            newStyle.up = Patch(uiAtlas, "trans_button00", 10, up != null ? up : Color.WHITE);
            newStyle.down = Patch(uiAtlas, "trans_button01", 10, down != null ? down : Color.LIGHT_GRAY);
        } else {
            // The green style ignores up. Without up the button is gray, and without down the
            // pressed look is the up color darkened with factor 0.7.
            Color colUp = style == Styles.STYLE_GREEN ? COLOR_GREEN : (up != null ? up : Color.GRAY);
            newStyle.up = Patch(uiAtlas, "butcustom", 30, colUp);
            newStyle.down = Patch(uiAtlas, "butcustom", 30, down != null ? down : ColorUtils.ColorDarken(colUp, 0.7f));
        }
        // Hover and checked backgrounds from the copied style are cleared so they do not show the
        // old look.
        newStyle.over = null;
        newStyle.checked = null;
        // Disabled is replaced only when a third color is given; otherwise the copied one stays.
        // It uses the same region and border as up.
        if (third != null) newStyle.disabled = Patch(uiAtlas, style == Styles.STYLE_TRANSPARENT ? "trans_button00" : "butcustom", style == Styles.STYLE_TRANSPARENT ? 10 : 30, third);
        button.setStyle(newStyle);
    }

    /**
     * Stretches the region with equal borders on all four sides, tinted by the color.
     */
    private static NinePatchDrawable Patch(TextureAtlas atlas, String region, int border, Color color) {
        TextureRegion tr = atlas.findRegion(region);
        NinePatch patch = new NinePatch(tr, border, border, border, border);
        patch.setColor(color);
        return new NinePatchDrawable(patch);
    }
}
