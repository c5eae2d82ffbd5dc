/*
 * Builds a screen's top bar in a table: a back icon on the left, optional settings and help icons
 * packed from the right edge, and a title that fills the space between them. GetSize returns the
 * bar rectangle at the top of the stage, which Create then lays out. Icon clicks call the owning
 * screen's ScreenPrevious, ShowSettings or ShowHelp.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIHover;
import com.lorvera.libs.utils.UIUtils;

// Barra superior de las pantallas: volver, titulo y, si se piden, ajustes y ayuda
public class ControlHeader {
    private final AbstractScreen screen;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public static Rectangle GetSize(AppGlobal appGlobal, Stage stage) {
        float height = appGlobal.charsizey * 3f;
        // The bar is the full stage width and 3 character heights tall, anchored to the top edge.
        return new Rectangle(0, stage.getHeight() - height, stage.getWidth(), height);
    }

    public void Create(AppGlobal appGlobal, Table table, Rectangle rect, String title, boolean showSettings, boolean showHelp) {
        // Icons are 70% of the bar height and centred vertically.
        float size = rect.height * 0.7f;
        float y = rect.y + (rect.height - size) / 2;
        float pad = appGlobal.pad / 2;
        Image back = AddIcon(appGlobal, table, "butback", rect.x + pad, y, size, new Runnable() {
            @Override
            public void run() {
                screen.ScreenPrevious();
            }
        });
        back.setName("header_back");
        // right starts at the slot of the rightmost icon and moves left by one icon plus pad for
        // each optional icon, so help sits left of settings; at the end it is the title's right
        // limit.
        float right = rect.x + rect.width - pad - size;
        if (showSettings) {
            AddIcon(appGlobal, table, "butsettings2", right, y, size, new Runnable() {
                @Override
                public void run() {
                    screen.ShowSettings();
                }
            }).setName("header_settings");
            right -= size + pad;
        }
        if (showHelp) {
            AddIcon(appGlobal, table, "buthelp2", right, y, size, new Runnable() {
                @Override
                public void run() {
                    screen.ShowHelp();
                }
            }).setName("header_help");
            right -= size + pad;
        }
        Label label = new Label(title, appGlobal.GetSkin(), "default");
        label.pack();
        // The title starts just past the back icon and its padding.
        float left = rect.x + pad * 2 + size;
        // Scales the label down so that it fits between the back icon and the first right-hand
        // icon.
        UIUtils.LabelScaleToFitW(label, right - left);
        // With Align.left the label's left edge sits at left and its vertical centre on the bar's
        // middle.
        label.setPosition(left, rect.y + rect.height / 2, Align.left);
        label.setColor(appGlobal.GetGameConfig().GetColorThemeFore());
        table.addActor(label);
    }

    public static Image AddIcon(AppGlobal appGlobal, Table table, String region, float x, float y, float size, final Runnable action) {
        UIHover.Image image = new UIHover.Image(appGlobal, region);
        image.setBounds(x, y, size, size);
        // Icons take the theme's text colour, matching the title.
        image.setColor(appGlobal.GetGameConfig().GetColorThemeFore());
        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                action.run();
            }
        });
        table.addActor(image);
        return image;
    }
}
