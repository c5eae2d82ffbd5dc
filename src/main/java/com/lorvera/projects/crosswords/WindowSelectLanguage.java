/*
 * Modal dialog that lets the player pick the app language from a grid of image buttons, one for
 * each region in the language atlas. InitializeControls lays out a scrollable grid above a single
 * close button. Picking a tile calls LanguageChange with that region's name, tells the optional
 * listener that the "language" setting changed, and hides the window. The constructor stores the
 * AppGlobal and listener that the click handlers read later.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectLanguage extends WindowModal {
    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener = null;

    /**
     * Key handed to the listener so it can tell which setting this dialog changed.
     */
    public static final String SETTING_LANGUAGE = "language";

    public WindowSelectLanguage(AppGlobal _appGlobal, SettingsChangedListener _settingsChangedListener) {
        super(_appGlobal.LANG_GET("window_language_title"), _appGlobal.GetSkin(), "dialog");

        appGlobal = _appGlobal;
        settingsChangedListener = _settingsChangedListener;
    }


    @Override
    public void InitializeControls(Stage stage) {

        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);

        Skin skin = getSkin();

        // The first window row holds the scrolling grid and grows to fill the space; after row(),
        // the second row holds only the close button.
        Table tabContainer = new Table(skin);
        add(tabContainer).expand().fill();
        row();

        Table tabButtons = new Table(skin);
        add(tabButtons);
        Table tabContent = new Table(skin);

        // The square tile edge is six paddings, rounded; with pad 10 each button is 60 by 60.
        float tileSize = Math.round(appGlobal.pad*6);
        TextureRegion atlasRegion;
        TextureRegionDrawable tileTexture;


        Array<TextureAtlas.AtlasRegion> regions = appGlobal.GetAssets().langsAtlas.getRegions();
        ImageButton langButton ;
        for (int i = 0; i < regions.size; i++)
        {
            // Even indices open a new row, so tiles pair up: 0 and 1 share the first row, 2 and 3
            // the second, and an odd count leaves one tile alone on the last row.
            if (i%2 == 0)
                tabContent.row().colspan(2);

            // The region name is both the texture lookup key and the value passed to
            // LanguageChange; it is declared inside the loop so each click handler keeps its own
            // name.
            String name =regions.get(i).name;

            atlasRegion = appGlobal.GetAssets().GetLangTextureRegion(name);
            tileTexture  =new TextureRegionDrawable(atlasRegion);
            langButton = new ImageButton(tileTexture);
            langButton.pad(appGlobal.pad);
            langButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    appGlobal.LanguageChange(name);
                    // The listener is told only after LanguageChange has run, so it reads the new
                    // language.
                    if (settingsChangedListener != null)
                        settingsChangedListener.HasChanged(SETTING_LANGUAGE);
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

        // The close button is sized from its own preferred size at creation, 1.5 times wider and
        // 1.3 times taller.
        tabButtons.add(button_close ).size(button_close.getWidth() * 1.5f, button_close.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

}
