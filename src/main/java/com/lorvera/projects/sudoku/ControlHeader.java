/*
 * Draws the top bar of a screen into a given table. The bar has a coloured background, a back
 * button that plays the button sound and calls the owning screen's ButtonBack, and a centred
 * title. The actors are named header_back and header_title so they can be found later.
 */
package com.lorvera.projects.sudoku;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIUtils;

// Cabecera de las pantallas: volver y titulo
public class ControlHeader {
    /**
     * RGBA8888 value.
     */
    public static final Color COLOR_BACK = new Color(0x007B87FF);

    private final AbstractScreen screen;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public void Create(AppGlobal appGlobal, Table layer, Rectangle rect, String title, boolean gameScreen) {
        layer.addActor(UIActorCreator.Rectangle(COLOR_BACK, rect.x, rect.y, rect.width, rect.height));

        // The button takes 80% of the bar height, with the rest split above and below it: a height
        // of 100 gives size 80 and pad 10.
        float size = rect.height * 0.8f, pad = (rect.height - size) / 2;
        ImageButton butBack = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion("butback")));
        butBack.setName("header_back");
        butBack.setBounds(rect.x + pad, rect.y + pad, size, size);
        butBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                appGlobal.Sound(MyAssets.SOUND_BUTTON);
                screen.ButtonBack();
            }
        });
        layer.addActor(butBack);

        // Game screens use the smaller label style.
        Label label = new Label(title, appGlobal.GetSkin(), gameScreen ? "label_small" : "default");
        label.setName("header_title");
        // Reserves a button-sized slot plus padding on both sides, so the centred title cannot run
        // under the back button: a width of 600 and a height of 100 leave 600 - 2 * (80 + 20) =
        // 400.
        UIUtils.LabelScaleToFitW(label, rect.width - 2 * (size + 2 * pad));
        label.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2, Align.center);
        layer.addActor(label);
    }
}
