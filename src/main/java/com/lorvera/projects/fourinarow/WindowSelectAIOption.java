/*
 * Modal list of the computer's levels taken from Set1PlayerScreen.OPTIONS_IALEVELS; the current
 * row shows a tick and the others a grey circle. A click on a row reports its index to the
 * listener and closes the window; the close button closes it without a report. Thin grey lines
 * from a one-pixel texture separate the rows, and the list scrolls only up and down.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.ButtonImageTextImageWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectAIOption extends WindowModal {

    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    String[] values;
    /**
     * An index into OPTIONS_IALEVELS, not a level value; it is compared with the row index.
     */
    int valueCurrent;

    public interface WindowSelectOptionsListener
    {
        /**
         * Receives the index of the clicked row.
         */
        void HasChanged(int valueChanged);
    }

    public WindowSelectAIOption(AppGlobal appGlobal, WindowSelectOptionsListener listenerChanged, int valueCurrent) {
        super(appGlobal.LANG_GET("setplayers_playeria"), appGlobal.GetSkin(), "dialog" );
        this.appGlobal = appGlobal;
        this.listener = listenerChanged;
        this.valueCurrent = valueCurrent;

        values = new String[Set1PlayerScreen.OPTIONS_IALEVELS.length];
        for (int i=0;i < values.length;i++)
            values[i] = appGlobal.LANG_GET("setplayers_ialevels") + " : " + Set1PlayerScreen.OPTIONS_IALEVELS[i];
    }

    @Override
    public void InitializeControls(Stage stage){
        // A 1x1 grey pixmap that is stretched into the separator lines.
        Pixmap pix = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pix.setColor(Color.GRAY);
        pix.fill();


        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);
        Skin skin = getSkin();
        Table hija = new Table(skin);
        add(hija).expand().fill();

        row();
        Table botonera = new Table(skin);
        add(botonera);

        Table grid = new Table(skin);

        // Rows are 25 character widths by 2.4 character heights, rounded to whole pixels.
        float var_chartwidth = Math.round(appGlobal.charsizex * 25);
        float var_chartheight = Math.round(appGlobal.charsizey * 2.4f);


        TextureRegion imgCircleTextureRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        TextureRegion imgTickTextureRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("blue_boxTick");

        for (int lang = 0; lang < values.length; lang++){

            String valLang = values[lang];

            ButtonImageTextImageWidget buttonLanguage = new ButtonImageTextImageWidget(skin);
            buttonLanguage.pad(appGlobal.pad);


            // The row equal to valueCurrent gets the tick; a value outside the range leaves every
            // row unticked.
            buttonLanguage.Create(var_chartwidth, var_chartheight, null, valLang,
                    (lang==valueCurrent)?imgTickTextureRegion:imgCircleTextureRegion,
                    null, var_chartheight*0.95f, var_chartheight*0.75f);
            final int butid = lang;
            buttonLanguage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    // With no listener, the click only closes the window.
                    if (listener!=null) {
                        listener.HasChanged(butid);
                    }
                    hide();
                }
            });

            grid.row();
            // The line is 1% of the row height but at least 1 pixel, so a 48-pixel row gives 0.48
            // and then 1; each line builds its own Texture from the pixmap.
            grid.add(new Image(new Texture(pix))).size(var_chartwidth, Math.max(1, var_chartheight / 100)).pad(appGlobal.pad / 4);

            grid.row();
            grid.add(buttonLanguage).size(var_chartwidth, var_chartheight).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);
        }

        grid.row();
        // A last line closes the list below the final row.
        grid.add(new Image(new Texture(pix))).size(var_chartwidth, Math.max(1, var_chartheight / 100)).pad(appGlobal.pad / 4);


        ScrollPane scroll = new ScrollPane(grid, skin, "scrollpane_transparent");
        // Horizontal scrolling is off, so only vertical scrolling remains.
        scroll.setScrollingDisabled(true, false);

        hija.add(scroll);


        TextButton textButton1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal");
        textButton1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                hide();
            }
        });
        // The close button is 1.5 times its natural width and 1.3 times its natural height.
        botonera.add(textButton1).size(textButton1.getWidth() * 1.5f, textButton1.getHeight() * 1.3f).padTop(appGlobal.pad);

    }

}
