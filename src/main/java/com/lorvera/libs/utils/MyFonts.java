/*
 * Creates the app's fonts from libGDX's default bitmap font, sized to the shorter screen side and
 * the font size setting, then puts them into the skin's label, button and window styles. Load must
 * run before skinRebuild, which only reads the fonts Load made.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.ObjectMap;
import com.lorvera.libs.framework.AppGlobalInterface;

// Fuentes de la aplicacion (la fuente de bitmap propia de libGDX), a la medida de la pantalla y del tamaño de letra (1 a 5)
public class MyFonts {
    private static final float FACTOR_TINY = 0.7f, FACTOR_SMALL = 0.85f, FACTOR_BIG = 1.4f;

    public float charsizex, charsizey, pad;
    public BitmapFont fontNormal, fontTiny, fontSmall, fontBig, fontOutline, fontToast;

    public static float GetFactorTiny() {
        return FACTOR_TINY;
    }

    public static float GetFactorSmall() {
        return FACTOR_SMALL;
    }

    public void Load(AppGlobalInterface appGlobal) {
        float screenMin = Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / UIScreenUtils.GetPixelsScale();
        // For a 1080x1920 screen with pixel scale 1 and font size 2: 1080 / 26 is about 41.5 units
        // per line, times 1.0. Each step of the setting adds or removes 10 %.
        charsizey = screenMin / 26f * (0.8f + 0.1f * appGlobal.GetGameConfigFontSize());
        charsizex = charsizey * 0.6f;
        pad = charsizey;
        fontNormal = NewFont(1f);
        fontTiny = NewFont(FACTOR_TINY);
        fontSmall = NewFont(FACTOR_SMALL);
        fontBig = NewFont(FACTOR_BIG);
        fontOutline = NewFont(1f);
        fontToast = NewFont(FACTOR_SMALL);
    }

    /** Fuente con la escala incorporada a los glifos, para que setFontScale de las etiquetas sea relativo */
    private BitmapFont NewFont(float factor) {
        BitmapFont font = new BitmapFont();
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        BitmapFont.BitmapFontData data = font.getData();
        data.markupEnabled = true;
        // This factor maps the font's line height to the wanted one. It is applied to every glyph
        // metric below instead of being kept as a font scale.
        float s = charsizey * factor / data.lineHeight;
        data.setScale(s);
        for (BitmapFont.Glyph[] page : data.glyphs) {
            if (page == null) continue;
            for (BitmapFont.Glyph g : page) {
                if (g == null) continue;
                g.width = Math.round(g.width * s);
                g.height = Math.round(g.height * s);
                g.xoffset = Math.round(g.xoffset * s);
                g.yoffset = Math.round(g.yoffset * s);
                g.xadvance = Math.round(g.xadvance * s);
                // Kerning is stored in bytes, so scaled values are clamped to -128..127 before the
                // cast so they do not wrap around.
                if (g.kerning != null)
                    for (byte[] k : g.kerning)
                        if (k != null)
                            for (int i = 0; i < k.length; i++) k[i] = (byte) Math.max(-128, Math.min(127, Math.round(k[i] * s)));
            }
        }
        // The scale fields are reset directly, not through setScale, so the line metrics that
        // setScale already adjusted keep their new size while the glyphs carry the scale. Label
        // font scales then work relative to 1.
        data.scaleX = 1f;
        data.scaleY = 1f;
        return font;
    }

    /** Pone las fuentes en los estilos del skin */
    public void skinRebuild(AppGlobalInterface appGlobal) {
        Skin skin = appGlobal.GetSkin();
        // Styles are matched by name. Any other label style, any button style except button_big,
        // and every window title get fontNormal.
        for (ObjectMap.Entry<String, Label.LabelStyle> e : skin.getAll(Label.LabelStyle.class))
            e.value.font = e.key.equals("label_tiny") ? fontTiny : e.key.equals("label_small") ? fontSmall :
                    e.key.equals("label_big") ? fontBig : e.key.equals("label_outline") ? fontOutline : fontNormal;
        for (ObjectMap.Entry<String, TextButton.TextButtonStyle> e : skin.getAll(TextButton.TextButtonStyle.class))
            e.value.font = e.key.equals("button_big") ? fontBig : fontNormal;
        for (ObjectMap.Entry<String, Window.WindowStyle> e : skin.getAll(Window.WindowStyle.class))
            e.value.titleFont = fontNormal;
    }
}
