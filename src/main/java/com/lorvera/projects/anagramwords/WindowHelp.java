/*
 * Shows the help window: an animated image that cycles through localized help frames, above the
 * help text with the app name and version, all inside a scroll pane, plus a close button.
 * Constructing the window records in preferences that help has been shown. The language suffix
 * read at construction selects which atlas regions the image uses. GetMinMaxSize lets the window
 * grow to almost the whole stage.
 */
package com.lorvera.projects.anagramwords;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
    AppGlobal appGlobal;
    /**
     * This suffix is appended to every help region name, so each language can have its own images.
     */
    String langSufix;

    public WindowHelp(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("window_help_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;

        langSufix = appGlobal.GetGameConfig().GetLangSufix();

        Preferences preferences = appGlobal.GetPreferences();
        // Writes and flushes only the first time, so later openings do not touch storage.
        if (!preferences.getBoolean("shown_help", false)) {
            preferences.putBoolean("shown_help", true).flush();
        }
    }

    @Override
    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        float maxWidth = stage.getWidth()*0.99f;
        float maxHeight = stage.getHeight()*0.99f;
        // The minimum is 160 by 160, and the maximum is 99% of the stage on each side; an 800x480
        // stage, for example, allows up to 792x475.2.
        return new WindowMinMaxSize(160,160,maxWidth, maxHeight);
    }


    Image image;
    /**
     * Frame counter for the animation, running from 1 to 5. It is a field so the runnable can
     * change it from one tick to the next.
     */
    int numimage = 1;

    @Override
    public void InitializeControls(final Stage stage) {
        String text = appGlobal.GetHelpString() + "\""+appGlobal.LANG_GET("NAME")+"\" v."+ appGlobal.LANG_GET("VERSION")+"\nSample Games © 2017-2024";
        // The inline [TITLE] and [BOLD] markers in the help string are swapped for hex colour
        // tags.
        text = text.replace("[TITLE]", "[#00AEFF]");
        text = text.replace("[BOLD]", "[#73D2D5]");

        float width = stage.getWidth();
        float height = stage.getHeight();
        // The text column is 65% of the width in landscape and 85% in portrait, rounded; for
        // example, 1000x600 gives 650.
        float realWidth = (width>height) ? width *0.65f : width *0.85f;
        realWidth = Math.round(realWidth);


        //set padding
        this.pad(appGlobal.pad);
        this.padTop(appGlobal.pad * 3); //para la cabcera

        Skin skin = this.getSkin();

        Table window = this;
        Table tblWrapper = new Table(skin);
        window.add(tblWrapper).expand().fill();
        window.row();
        Table buttons = new Table(skin);
        window.add(buttons);

        //--------------------------------------------
        //image
        TextureRegion textureRegion = appGlobal.GetAssets().helpAtlas.findRegion("help1" + langSufix);
        float pad = appGlobal.pad*(0.5f);

        Table tblImage = new Table();

        // The image width is 90% of the stage width divided by 2.5 in landscape or 1.2 in
        // portrait. The height is 95% of that, rounded, then times 0.85; for example, 1000x600
        // gives 360 by 290.7.
        float anchoImagenSuperior = Math.round((width * (0.9f)) / ((width > height) ? 2.5f : 1.2f));
        float altoImagenSuperior = Math.round(anchoImagenSuperior * 0.95f) * 0.85f;

        Image ib = new Image(new TextureRegionDrawable(textureRegion));
        // Scaling.fit keeps each frame's aspect ratio inside that box.
        ib.setScaling(Scaling.fit);
        ib.setName("image2");

        tblImage.add(ib).size(anchoImagenSuperior,altoImagenSuperior).pad(pad/2).padBottom(pad*2);

        // tweening... a bit of fancy graphic
        ib.addAction(Actions.repeat(9999,
                Actions.sequence(
                        Actions.delay(0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Every 0.8 s the counter goes 2, 3, 4, 5, 1, and so on. Values 4
                                // and 5 both load help4, so the last frame stays for two ticks
                                // (1.6 s) before the cycle restarts at help1.
                                numimage++;
                                if (numimage > 5) numimage = 1;
                                TextureRegion textureRegion=appGlobal.GetAssets().helpAtlas.findRegion("help" + (numimage<4 ? numimage : 4) + langSufix);
                                ib.setDrawable(new TextureRegionDrawable(textureRegion));
                            }
                        })
                )
        ));


        //real text
        Label guide = new Label(text, skin);
        guide.setWrap(true);

        //Place the label in a table to make it expand
        Table wrapper = new Table(skin);
        wrapper.add(tblImage);
        wrapper.row().pad(appGlobal.pad/2f);
        // The label width must be fixed for wrapping to work; the pad is subtracted so the text
        // plus its padding stays within realWidth.
        wrapper.add(guide).pad(appGlobal.pad/2f).width(realWidth-appGlobal.pad);

        //Place the wrapper in a scroll pane to allow user scrolling
        final ScrollPane bigScrollPane;
        bigScrollPane = new ScrollPane(wrapper, skin);
        bigScrollPane.setScrollbarsOnTop(true);
        tblWrapper.add(bigScrollPane);

        //Button in the buttons table to close this message
        TextButton but1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        but1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        buttons.add(but1).size(but1.getWidth()*1.5f, but1.getHeight()*1.3f).padTop(appGlobal.pad);

    }



}
