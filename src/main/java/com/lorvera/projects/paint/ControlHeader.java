/*
 * Builds the top bar shared by the screens: a back image at the left edge of the given rectangle
 * and a title label centered in it. Tapping the image calls ScreenPrevious on the screen passed to
 * the constructor.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// Cabecera de las pantallas: volver y título
public class ControlHeader {
    private final AbstractScreen screen;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public void Create(final AppGlobal appGlobal, Table layer, Rectangle rect, String title) {
        // The back image is a square 80% of the bar height. For a bar 100 high it is 80, so it
        // leaves 10 above and 10 below, and it sits half a pad in from the left.
        float size = rect.height * 0.8f;
        Image back = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("butback"));
        back.setName("header_back");
        back.setBounds(rect.x + appGlobal.pad / 2f, rect.y + (rect.height - size) / 2f, size, size);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.ScreenPrevious();
            }
        });
        layer.addActor(back);

        Label labelTitle = new Label(title, appGlobal.GetSkin(), "label_small");
        labelTitle.setPosition(rect.x + rect.width / 2f, rect.y + rect.height / 2f, Align.center);
        layer.addActor(labelTitle);
    }
}
