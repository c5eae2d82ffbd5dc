/*
 * Draws a screen's header strip into the given rect: a themed background, a back button on the
 * left, a menu button on the right and a title between them, scaled to fit. The buttons call back
 * into the owning screen's ButtonBack and ButtonMenu. The Button helper, which makes named icon
 * buttons tinted with the theme colour, is also used by ControlButtonsTop.
 */
package com.lorvera.projects.wordsearch;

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

// Cabecera de las pantallas: volver, titulo y menu de opciones
public class ControlHeader {
    private final AbstractScreen screen;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public void Create(AppGlobal appGlobal, Table layer, Rectangle rect, String title, boolean gameScreen) {
        Theme theme = appGlobal.GetGameConfig().GetTheme();
        Image back = UIActorCreator.Rectangle(theme.buttons.colorBack, rect.x, rect.y, rect.width, rect.height);
        layer.addActor(back);

        // Buttons take 80% of the header height, with equal margins above and below; a height of
        // 100 gives size 80 and pad 10.
        float size = rect.height * 0.8f, pad = (rect.height - size) / 2;
        ImageButton butBack = Button(appGlobal, MyAssets.UI_BUTEXIT, "header_back", theme.buttons.colorFore);
        butBack.setBounds(rect.x + pad, rect.y + pad, size, size);
        butBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.ButtonBack();
            }
        });
        layer.addActor(butBack);

        ImageButton butMenu = Button(appGlobal, MyAssets.UI_BUTMENU1, "header_menu", theme.buttons.colorFore);
        butMenu.setBounds(rect.x + rect.width - pad - size, rect.y + pad, size, size);
        butMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The screen's stage is fetched at click time, so a stage replaced by a rebuild is
                // still the one used.
                screen.ButtonMenu(screen.GetStage());
            }
        });
        layer.addActor(butMenu);

        // Game screens use a smaller title style than other screens.
        Label label = new Label(title, appGlobal.GetSkin(), gameScreen ? "label_small" : "default");
        label.setName("header_title");
        label.setColor(theme.buttons.colorFore);
        // The title fits the space between both buttons and their margins; a width of 1000 with
        // size 80 and pad 10 leaves 800.
        UIUtils.LabelScaleToFitW(label, rect.width - 2 * (size + 2 * pad));
        label.setPosition(rect.x + rect.width / 2, rect.y + rect.height / 2, Align.center);
        layer.addActor(label);
    }

    static ImageButton Button(AppGlobal appGlobal, String region, String name, Color color) {
        ImageButton but = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion(region)));
        // The tint goes on the image rather than the button, so only the icon takes the theme
        // foreground colour.
        but.getImage().setColor(color);
        but.setName(name);
        return but;
    }
}
