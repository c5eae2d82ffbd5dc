/*
 * Shows a modal help dialog with a picture that changes on its own above the help text, the quoted
 * app name and version, and a credit line, all inside a scroll pane, with a close button below.
 * The constructor records in preferences that help has been shown. InitializeControls builds the
 * layout and starts an action that swaps the picture every 0.8 seconds. The pictures are regions
 * of the help atlas named help1 to help4 plus the language suffix read from the game config at
 * construction.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;

public class WindowHelp extends WindowModal {
    Image image;
    AppGlobal appGlobal;
    /**
     * Step of the picture cycle, from 1 to 5; the repeating action advances it and steps 4 and 5
     * both show help4.
     */
    int numimage = 1;
    /**
     * Read once in the constructor, so the pictures keep this suffix even if the language setting
     * changes while the dialog is open.
     */
    String langSufix;

    public WindowHelp(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET( "window_help_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        langSufix = appGlobal.GetGameConfig().GetLangSufix();

        Preferences preferences = appGlobal.GetPreferences();
        // The flag is written and flushed only the first time, so later openings don't write
        // preferences again.
        boolean hasShown = preferences.getBoolean("shown_help", false);
        if (!hasShown) {
            preferences.putBoolean("shown_help", true).flush();
        }

    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        WindowModal.WindowMinMaxSize minmaxsize;
        minmaxsize = new WindowModal.WindowMinMaxSize(160f, 160f, stage.getWidth() * 0.99f, stage.getHeight() * 0.99f);
        return minmaxsize;
    }

    @Override
    public void InitializeControls(Stage stage) {

        String title;
        title = appGlobal.GetHelpString() + "\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\nSample Studio © 2024";
        // The [TITLE] and [BOLD] tags in the help text become libGDX color markup tags; they show
        // as colours only if the font has markup enabled.
        title = title.replace("[TITLE]", "[#00AEFF]").replace("[BOLD]", "[#73D2D5]");

        float widthimage;
        float width, widthText, height;
        width = stage.getWidth();
        height = stage.getHeight();

        // The text column takes 65% of the width in landscape and 85% in portrait: a 1280x720
        // stage gives round(832) = 832.
        widthText = Math.round(width > height ? width * 0.65f : width * 0.85f);

        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();

        Table tableRoot = new Table(skin);
        add(tableRoot).expand().fill();
        row();

        Table tableBottom = new Table(skin);
        add(tableBottom);


        TextureAtlas atlas = appGlobal.GetAssets().helpAtlas;
        String nombreimage = "help1";
        nombreimage += langSufix;

        TextureAtlas.AtlasRegion inputAtlas = atlas.findRegion(nombreimage);
        TextureRegionDrawable trd = new TextureRegionDrawable(inputAtlas);

        float my_pad = appGlobal.pad * 0.5f;

        Table ind1 = new Table();
        {
            // In portrait with width 720, 648/1.2 gives widthimage 540, and the height is
            // round(513)*0.85 = 436.05.
            float factor = width > height ? 2.5f : 1.2f; // imagenes mas pequeñas en apaisado
            widthimage = Math.round(width * 0.9f / factor);
            float heightimage = Math.round(widthimage * 0.95f) * 0.85f;
            image = new Image(trd);
            image.setScaling(Scaling.fit);
            image.setName("image2");
            ind1.add(image).size(widthimage, heightimage).pad(my_pad/2).padBottom(my_pad * 2.0f);

            // Each pass waits 0.8 s and then advances numimage through 2, 3, 4, 5, 1 and so on; 4
            // and 5 both map to help4, so the last picture stays for two ticks before wrapping
            // back to help1.
            image.addAction(Actions.repeat(9999, Actions.sequence(Actions.delay(0.8f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            numimage++;
                            if (numimage > 5)
                                numimage = 1;
                            String nombreimage;

                            TextureAtlas atlas = appGlobal.GetAssets().helpAtlas;
                            nombreimage = "help" + (numimage < 4 ? numimage : 4);
                            nombreimage += langSufix;
                            TextureAtlas.AtlasRegion inputAtlas = atlas.findRegion(nombreimage);
                            TextureRegionDrawable trd = new TextureRegionDrawable(inputAtlas);

                            image.setDrawable(trd);
                        }
                    })
            )));
        }

        Label label = new Label(title, skin);
        label.setWrap(true);

        Table tableSrocollPane = new Table(skin);
        tableSrocollPane.add(ind1);
        // row().pad sets the padding for the cells of the new row, which holds the text label.
        tableSrocollPane.row().pad(appGlobal.pad/2);
        tableSrocollPane.add(label).pad(appGlobal.pad/2).width(widthText - appGlobal.pad);

        final ScrollPane scroller = new ScrollPane(tableSrocollPane, skin);
        scroller.setScrollbarsOnTop(true);
        tableRoot.add(scroller);

        final TextButton buttonclose = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        buttonclose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        tableBottom.add(buttonclose).size(buttonclose.getWidth() * 1.5f, buttonclose.getHeight() * 1.3f).padTop(appGlobal.pad);
    }


}
