/*
 * Modal window that offers one flag button per region of the languages atlas. Clicking a flag
 * calls LanguageChange with that region's name, notifies the optional listener with
 * SETTING_LANGUAGE, and hides the window. A separate close button only hides it. The window body
 * stacks two tables: the top one holds a scroll pane of flags and the bottom one holds the close
 * button.
 */
package com.lorvera.projects.cards;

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

public class WindowSelectLanguage extends WindowModal
{
    public static final String SETTING_LANGUAGE = "language";

    AppGlobal appGlobal;

    SettingsChangedListener settingsChangedListener;

    public WindowSelectLanguage(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener)
    {
        super(appGlobal.LANG_GET("window_language_title"), appGlobal.GetSkin(), "dialog");

        this.appGlobal =appGlobal;

        this.settingsChangedListener = settingsChangedListener;
    }


    @Override
    public void InitializeControls(Stage stage)
    {
        // Kept so the anonymous listeners can reach the window, because inside them this refers to
        // the listener.
        final WindowSelectLanguage window = this;

        pad(appGlobal.pad); //Internal padding for the window
        padTop(appGlobal.pad*3f);

        Skin skin = getSkin();

        Table table = new Table(skin);
        // The top cell expands to take the free space, and row() puts the button table beneath it.
        this.add(table).expand().fill();
        this.row();
        Table table_buttons = new Table(skin);
        this.add(table_buttons);

        Table table_flags = new Table(skin);

        // Flag buttons are square, six pad units on a side, rounded to whole pixels.
        float buttonsWidth = Math.round(appGlobal.pad*6f);

        Array<TextureAtlas.AtlasRegion> regiones = appGlobal.GetAssets().langsAtlas.getRegions();

        for (int i=0; i<regiones.size; i++)
        {
            // Two flags go in each row: indexes 0 and 1 share the first row, 2 and 3 the second,
            // and so on. An odd region count leaves the last row with a single flag.
            if ((i % 2) == 0) table_flags.row().colspan(2);

            TextureAtlas.AtlasRegion region = regiones.get(i);

            // This atlas region name is what LanguageChange receives when the flag is clicked.
            final String name = region.name;
            // The drawable comes from GetLangTextureRegion looked up by name, not from the region
            // taken from the list.
            TextureRegion region2 = appGlobal.GetAssets().GetLangTextureRegion(name);

            TextureRegionDrawable imageDrawable = new TextureRegionDrawable( region2 );

            final ImageButton button = new ImageButton( imageDrawable );
            button.pad(appGlobal.pad);
            button.addListener(new ClickListener()
            {
                public void clicked(InputEvent event, float x, float y)
                {
                    appGlobal.LanguageChange(name);
                    if (settingsChangedListener != null) settingsChangedListener.HasChanged(SETTING_LANGUAGE);
                    window.hide();
                }
            });
            table_flags.add(button).size(buttonsWidth, buttonsWidth);
        }

        ScrollPane scrollPane = new ScrollPane( table_flags, skin );
        scrollPane.setScrollbarsOnTop(true);

        table.add(scrollPane);

        TextButton closeButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big" );
        closeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                window.hide();
            }
        });

        // The close button takes 1.5 times its initial width and 1.3 times its initial height,
        // with a pad gap above it.
        table_buttons.add(closeButton).size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f)
                .padTop(appGlobal.pad);

        return;
    }


}
