package com.lorvera.projects.sudoku;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
    private final AbstractScreen screen;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public void Create(AppGlobal appGlobal, Table layer, Rectangle rect, String title, boolean gameScreen) {
        Color fore = Color.WHITE;
        Image back = UIActorCreator.Rectangle(new Color(0x007B87FF), rect.x, rect.y, rect.width, rect.height);
        layer.addActor(back);

        float size = rect.height * 0.8f, pad = (rect.height - size) / 2;
        ImageButton butBack = Button(appGlobal, MyAssets.UI_BUTEXIT, "header_back", fore);
        butBack.setBounds(rect.x + pad, rect.y + pad, size, size);
        butBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.ButtonBack();
            }
        });
        layer.addActor(butBack);


        Label label = new Label(title, appGlobal.GetSkin(), gameScreen ? "label_small" : "default");
        label.setName("header_title");
        label.setColor(fore);
        UIUtils.LabelScaleToFitW(label, rect.width - 2 * (size + 2 * pad));
        label.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2, Align.center);
        layer.addActor(label);
    }

    static ImageButton Button(AppGlobal appGlobal, String region, String name, Color color) {
        ImageButton but = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion(region)));
        but.getImage().setColor(color);
        but.setName(name);
        return but;
    }
}
