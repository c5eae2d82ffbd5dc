/*
 * Creates tinted rounded panel images as nine-patches cut from two atlas regions, one
 * low-resolution and one high-resolution. Load must run before any PanelCreate call. The high
 * region falls back to the low one when it is missing. Panels ignore touches, so they never take
 * input themselves.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

// Paneles redondeados (nine-patch de panels.atlas), teñidos
public class Panels {
    public enum RESOLUTION {LOW, HIGH}

    private TextureRegion regionLow, regionHigh;

    public void Load(TextureAtlas panelsAtlas) {
        regionLow = panelsAtlas.findRegion("panel1s180");
        regionHigh = panelsAtlas.findRegion("panel1");
        if (regionHigh == null) regionHigh = regionLow;
    }

    public Image PanelCreate(RESOLUTION resolution) {
        TextureRegion r = resolution == RESOLUTION.LOW ? regionLow : regionHigh;
        // The border is a quarter of the region width on every side; a 180-pixel region gives
        // 45-pixel borders.
        int b = r.getRegionWidth() / 4;
        Image image = new Image(new NinePatchDrawable(new NinePatch(r, b, b, b, b)));
        image.setTouchable(Touchable.disabled);
        return image;
    }

    public Image PanelCreate(Rectangle rect, Color color, RESOLUTION resolution) {
        Image image = PanelCreate(resolution);
        image.setBounds(rect.x, rect.y, rect.width, rect.height);
        image.setColor(color);
        return image;
    }

    public Image PanelCreate(Rectangle rect, Color color) {
        // Without a resolution argument, the high region is used.
        return PanelCreate(rect, color, RESOLUTION.HIGH);
    }

    /** Barra de titulo de alto titleHeight en la parte de arriba del rectangulo */
    public Image TitleCreate(Rectangle back, float titleHeight, Color color) {
        // y grows upward, so the bar's bottom edge sits at back.y + back.height − titleHeight.
        return PanelCreate(new Rectangle(back.x, back.y + back.height - titleHeight, back.width, titleHeight), color);
    }
}
