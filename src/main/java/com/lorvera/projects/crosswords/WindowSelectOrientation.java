/*
 * Modal dialog offering three orientation choices as image buttons, drawn from the regions
 * orientation0, orientation1 and orientation2 of the UI controls atlas. Picking one passes its
 * index, 0 to 2, to OrientationChange, tells the optional listener that the "orientation" setting
 * changed, and hides the window. The close button only hides it. The layout matches the language
 * dialog: a scroll pane above a single close button.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectOrientation extends WindowModal {
    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener = null;

    /**
     * Key the listener receives so it knows this dialog changed the orientation.
     */
    public static final String SETTING_ORIENTATION = "orientation";

    public WindowSelectOrientation(AppGlobal _appGlobal, SettingsChangedListener _settingsChangedListener) {
        super(_appGlobal.LANG_GET("window_orientation_title"), _appGlobal.GetSkin(), "dialog");

        appGlobal = _appGlobal;
        settingsChangedListener = _settingsChangedListener;
    }


    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);
        Skin skin = getSkin();
        Table tabContainer = new Table(skin);
        add(tabContainer).expand().fill();
        row();
        Table tabButtons = new Table(skin);
        add(tabButtons);

        Table tabContent = new Table(skin);

        // Six paddings, rounded: pad 10 gives buttons of 60 by 60.
        float tileSize = Math.round(appGlobal.pad*6);

        // The count is fixed at three rather than read from the atlas; indices 0 to 2 map both to
        // region names and to the value passed to OrientationChange.
        for (int idx = 0; idx < 3; idx++)
        {
            // Per-iteration copy so each click handler keeps its own index.
            int idx2 = idx;
            // Starting a row on every pass puts each button on its own line, so the three stack
            // vertically.
            tabContent.row().colspan(3);

            String name="orientation"+idx;
            TextureAtlas.AtlasRegion atlasRegion =
                appGlobal.GetAssets().uiControlsAtlas.findRegion(name);
            TextureRegionDrawable tileTexture  =new TextureRegionDrawable(atlasRegion);
            ImageButton langButton = new ImageButton(tileTexture);
            langButton.pad(appGlobal.pad);
            langButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The index is both the region suffix and the orientation value, so the image
                    // for orientationN has to match what OrientationChange does with N.
                    appGlobal.OrientationChange(idx2);
                    if (settingsChangedListener != null)
                        settingsChangedListener.HasChanged(SETTING_ORIENTATION);
                    hide();
                }
            });
            tabContent.add(langButton).size(tileSize, tileSize);

        }

        ScrollPane scrollPane = new ScrollPane(tabContent, skin);
        scrollPane.setScrollbarsOnTop(true);
        tabContainer.add(scrollPane);

        TextButton button_close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        button_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        tabButtons.add(button_close ).size(button_close.getWidth() * 1.5f, button_close.getHeight() * 1.3f).padTop(appGlobal.pad);
    }
}
