/*
 * Shows the game's help text, followed by the app name, version and a credit line, in a modal
 * window. The text scrolls vertically inside a width that depends on orientation, and a single
 * button closes the window. The help string's [TITLE] and [BOLD] markers are turned into colour
 * tags before the label is built.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowHelp extends WindowModal {

    AppGlobal appGlobal;

    public WindowHelp(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_help_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // The window can grow to 99% of the stage in each direction but never shrink below
        // 160x160.
        return new WindowMinMaxSize(160, 160, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
    }

    @Override
    public void InitializeControls(Stage stage) {
        String strText = appGlobal.GetHelpString();

        // The name and version come from the language table, so they follow the current locale.
        strText += "\n\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\n";
        strText += "Northwind Studio 2017-2024";

        // Each marker becomes a colour tag, so headings and emphasis show in different colours.
        strText = strText.replace("[TITLE]", "[#00AEFF]");
        strText = strText.replace("[BOLD]", "[#73D2D5]");

        float stageW = stage.getWidth();
        float stageH = stage.getHeight();
        // Landscape uses 65% of the width and portrait 85%: on a 1280x720 stage that is 832, and
        // on 720x1280 it is 612.
        float labelWidth = Math.round((stageW > stageH ? 0.65f : 0.85f) * stageW);

        float pad = appGlobal.pad;
        pad(pad);
        padTop(pad * 3);

        Skin skin = this.getSkin();
        Table tableText = new Table(skin);
        Table tableButton = new Table(skin);
        // The text table expands to fill the window, while the button row below keeps its natural
        // size.
        this.add(tableText).expand().fill();
        this.row();
        this.add(tableButton);

        Label label = new Label(strText, skin, "label_small");
        label.setName("help_text");
        // Wrapping only works because the scroll pane width below is fixed.
        label.setWrap(true);

        ScrollPane scroller = new ScrollPane(label, skin);
        scroller.setScrollbarsOnTop(true);
        // Horizontal scrolling is off, so long lines wrap and only vertical scrolling remains.
        scroller.setScrollingDisabled(true, false);
        // The height is capped at 75% of the stage, and longer help text scrolls.
        tableText.add(scroller).width(labelWidth).maxHeight(stageH * 0.75f);

        TextButton butOk = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        butOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        tableButton.add(butOk).size(butOk.getWidth() * 1.5f, butOk.getHeight() * 1.3f).padTop(pad);
    }
}
