/*
 * Generic modal picker that shows labelled options and reports which index was chosen. The caller
 * supplies the title, the labels and the current index. InitializeControls builds one button per
 * label, gives the current one a ticked-box icon and the rest a grey circle, and puts thin grey
 * lines between them. Picking an option passes its position in values to the listener and closes
 * the window, while the close button closes it without reporting anything.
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
import com.lorvera.libs.utils.ButtonTextImageWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectOptions extends WindowModal {
    /**
     * Callback that receives the zero-based index into values of the option the user picked.
     */
    public interface WindowSelectOptionsListener {
        void HasChanged(int value);
    }
    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    String[] values;
    /**
     * Index of the option shown as selected; if it matches no position, for example -1, no button
     * gets the tick icon.
     */
    int valueCurrent;


    public WindowSelectOptions(AppGlobal appGlobal, WindowSelectOptionsListener _listener, String title, String[] _values, int _valueCurrent) {
        super(title, appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        listener = _listener;
        values = _values;
        valueCurrent = _valueCurrent;

    }


    @Override
    public void InitializeControls(Stage stage) {
        // A one-pixel grey pixmap is stretched into each separator line, and a new Texture is made
        // from it for every separator, values.length + 1 in all.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();
        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);

        Skin mskin = this.getSkin();

        Table tableMain = new Table(mskin);
        this.add(tableMain).expand().fill();
        this.row();
        Table tableButtons = new Table(mskin);
        this.add(tableButtons);

        // Button size follows the character metrics: 25 times charsizex wide and 2.2 times
        // charsizey high.
        float wButton = Math.round(25 * appGlobal.charsizex);
        float hButton = Math.round(2.2f * appGlobal.charsizey);

        TextureRegion trgrey = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        TextureRegion trblue = appGlobal.GetAssets().GetUIControlsTextureRegion("blue_boxTick");

        Table tableButtonsOptions = new Table(mskin);
        for(int i=0;i<values.length;i++) {
            // Copy of the loop index for the click listener, so each button reports its own
            // position.
            final int index = i;
            ButtonTextImageWidget buttonTextImageWidget = new ButtonTextImageWidget(mskin);
            buttonTextImageWidget.pad(appGlobal.pad);

            TextureRegion tr = trgrey;
            if (i == valueCurrent) tr = trblue;

            buttonTextImageWidget.Create(wButton, hButton, values[i], tr, null, 0.75f * hButton);

            buttonTextImageWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) listener.HasChanged(index);
                    hide();
                }
            });

            // Each iteration adds a separator row and then the button row, and one more separator
            // follows the loop, so every button sits between two lines.
            tableButtonsOptions.row();
            // Separator thickness is a hundredth of the button height but never below 1; a button
            // 44 units high gives 0.44, which is raised to 1.
            tableButtonsOptions.add(new Image(new Texture(pixmap))).size(wButton, Math.max(1f,hButton / 100)).pad(appGlobal.pad/4);;

            tableButtonsOptions.row();
            tableButtonsOptions.add(buttonTextImageWidget).size(wButton, hButton).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4);
        }

        tableButtonsOptions.row();
        tableButtonsOptions.add(new Image(new Texture(pixmap))).size(wButton, Math.max(1f,hButton / 100)).pad(appGlobal.pad/4);  // separador

        final ScrollPane scroller = new ScrollPane(tableButtonsOptions, mskin, "scrollpane_transparent");
        // Horizontal scrolling is off and vertical scrolling stays on, so a long list scrolls only
        // up and down.
        scroller.setScrollingDisabled(true, false);
        tableMain.add(scroller);


        TextButton textButtonClose = new TextButton(appGlobal.LANG_GET("but_label_close"),mskin, "button_normal");
        textButtonClose.addListener(new ClickListener(){
            public void clicked(InputEvent event,
                                float x,
                                float y) {
                hide();
            }});
        tableButtons.add(textButtonClose).size(textButtonClose.getWidth() * 1.5f, textButtonClose.getHeight()	* 1.3f).padTop(appGlobal.pad);


    }
}
