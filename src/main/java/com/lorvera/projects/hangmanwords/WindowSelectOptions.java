/*
 * Shows a modal list of string choices and reports which one the user picks. The constructor only
 * stores the choices, the preselected index and the callback; InitializeControls builds the layout
 * later: a scrollable column of image-and-text buttons above a close button. Clicking a choice
 * passes its array index to the listener and hides the window, while the close button hides it
 * without any callback.
 */
package com.lorvera.projects.hangmanwords;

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
import com.lorvera.libs.utils.ButtonTextImageWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectOptions extends WindowModal { //WINDOW FRAME
    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    /**
     * Labels shown in order; a label's position in this array is the index later reported to the
     * listener.
     */
    String[] values;
    /**
     * Index of the entry drawn with the tick image; a value outside 0..values.length-1 leaves
     * every entry with the grey circle.
     */
    int valueCurrent;

    public interface WindowSelectOptionsListener {
        /**
         * Receives the array index of the clicked entry, before the window hides.
         */
        void HasChanged(int idxSelected);
    }

    public WindowSelectOptions(AppGlobal appGlobal, WindowSelectOptionsListener listener, String Title, String[] values, int valueCurrent) {
        super(Title, appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
        this.values = values;
        this.valueCurrent = valueCurrent;
    }

    @Override
    public void InitializeControls(Stage stage) {
        Pixmap bgPixmap;
        // One-pixel gray image that each separator cell stretches into a thin line; every
        // separator builds its own Texture from it.
        bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(Color.GRAY);
        bgPixmap.fill();
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3f);
        final Skin skin = getSkin();

        Table tableTop = new Table(skin);
        // The top cell expands and fills so the list takes the spare height, while the bottom
        // table keeps the close button at its own size.
        add(tableTop).expand().fill();
        row();
        Table tableBot = new Table(skin);
        add(tableBot);

        Table tableList = new Table(skin);

        // Button size follows the font metrics, about 25 characters wide and 2.2 lines high:
        // charsizex 10 and charsizey 20 give 250 by 44.
        float wbutton = Math.round(appGlobal.charsizex * 25f);
        float hbutton = Math.round(appGlobal.charsizey * 2.2f);
        TextureRegion imgNotSelected = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        TextureRegion imgSelected = appGlobal.GetAssets().GetUIControlsTextureRegion("blue_boxTick");

        for (int i = 0; i < values.length; i++) {
            // Final copy of the index so each click listener captures its own entry's value, not
            // the loop variable.
            final int butid = i;
            String vname = values[butid];


            ButtonTextImageWidget butImgText = new ButtonTextImageWidget(skin);
                butImgText.pad(appGlobal.pad);
                TextureRegion img = butid == valueCurrent ? imgSelected : imgNotSelected;
                butImgText.Create(wbutton, hbutton, vname, img, null, hbutton * 0.75f);
                butImgText.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The listener is optional; with null the click only closes the window.
                        if (listener != null)
                            listener.HasChanged(butid);
                        hide();
                    }
                });

            tableList.row();
            // Separator above each entry, hbutton/100 high but never under one pixel: a 44-pixel
            // button gives 0.44, which is raised to 1.
            tableList.add(new Image(new Texture(bgPixmap)))
                    .size(wbutton, Math.max(1f, hbutton / 100.0f)).pad(appGlobal.pad / 4f);

            tableList.row();
            tableList.add(butImgText).
                    size(wbutton, hbutton).padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f);
        }
        tableList.row();
        // Closing separator after the loop, so every entry sits between two lines; with an empty
        // array it is the only row.
        tableList.add(new Image(new Texture(bgPixmap)))
                .size(wbutton, Math.max(1f, hbutton / 100.0f)).pad(appGlobal.pad / 4f);


        ScrollPane scrollPane = new ScrollPane(tableList, skin, "scrollpane_transparent");
        // Horizontal scrolling is off and vertical is on, so a long list scrolls while staying at
        // the button width.
        scrollPane.setScrollingDisabled(true, false);
        tableTop.add(scrollPane);

        TextButton but;
        but = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal");
        but.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        tableBot.add(but).size(but.getWidth() * 1.5f, but.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

}
