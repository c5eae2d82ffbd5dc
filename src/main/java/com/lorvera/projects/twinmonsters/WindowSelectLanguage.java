/*
 * Builds a modal dialog that lets the player pick a language by tapping a flag image.
 * InitializeControls lays out a scrollable two-column grid with one button per region of the
 * language atlas, with a close button below it. Clicking a flag switches the app language by that
 * region's name, notifies the optional listener with the language key, and hides the dialog.
 */
package com.lorvera.projects.twinmonsters;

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

    /**
     * Key passed to the listener so it can tell which setting changed.
     */
    public final static String SETTING_LANGUAGE = "language";
    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener;

    public WindowSelectLanguage(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener) {
        // The title comes from the constructor parameter, because the field is not assigned until
        // after the super call.
        super(appGlobal.LANG_GET("window_language_title"), appGlobal.GetSkin(), "dialog" );
        this.appGlobal = appGlobal;
        this.settingsChangedListener = settingsChangedListener;
    }

    @Override
    public void InitializeControls(Stage stage){
        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);
        Skin skin = getSkin();
        // The top cell expands and fills to hold the scroll pane, and the row below holds the
        // close button.
        Table hija = new Table(skin);
        add(hija).expand().fill();

        row();
        Table botonera = new Table(skin);
        add(botonera);

        Table grid = new Table(skin);

        int wide = 2;       //2 columnas

        // The cell side is pad times six, rounded; for example, a pad of 5 gives 30 by 30 flag
        // buttons.
        float avanva = Math.round(appGlobal.pad * 6);
        float pixavanva = Math.round(avanva);
        Array<TextureAtlas.AtlasRegion> langs = appGlobal.GetAssets().langsAtlas.getRegions();
        for (int avanzy = 0; avanzy< langs.size; avanzy++) {
            // A new row starts at every even index, so five flags give rows of 2, 2 and 1.
            if ((avanzy%wide)==0)
                grid.row().colspan(wide);

            // The region name is both the key for the flag image and the language passed to
            // LanguageChange; it is final so the listener can capture it.
            final String name = langs.get(avanzy).name;

            TextureRegion flagName = appGlobal.GetAssets().GetLangTextureRegion(name);
            ImageButton imgButton = new ImageButton(new TextureRegionDrawable(flagName));
            imgButton.pad(appGlobal.pad);
            imgButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    appGlobal.LanguageChange(name);
                    // With no listener, only the language changes.
                    if (settingsChangedListener!=null)
                        settingsChangedListener.HasChanged(SETTING_LANGUAGE);
                    hide();
                }
            });

            grid.add(imgButton).size(pixavanva,pixavanva);
        }


        ScrollPane scroll = new ScrollPane(grid, skin);
        scroll.setScrollbarsOnTop(true);
        hija.add(scroll);


        TextButton textButton1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        textButton1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                hide();
            }
        });
        // The close button is stretched to 1.5 times its width and 1.3 times its height.
        botonera.add(textButton1).size(textButton1.getWidth() * 1.5f, textButton1.getHeight() * 1.3f).padTop(appGlobal.pad);

    }

}
