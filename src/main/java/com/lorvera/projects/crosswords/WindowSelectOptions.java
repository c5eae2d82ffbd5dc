/*
 * Modal list dialog that shows one string per option and reports the index the player taps. Each
 * option is a ButtonTextImageWidget whose icon is a tick for the entry at valueCurrent and a grey
 * circle for every other one. Options are stacked in one column between thin grey separators
 * inside a vertically scrolling pane. Tapping an option passes its index to the optional listener
 * and hides the window, while the close button hides it without calling the listener.
 */
package com.lorvera.projects.crosswords;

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
    AppGlobal appGlobal;

    /**
     * Callback that receives the zero-based index into values of the chosen option.
     */
    public interface WindowSelectOptionsListener {
        public void HasChanged(int valueSelected);
    }

    WindowSelectOptionsListener listener = null;
    String[] values;
    /**
     * Index of the option drawn as selected; a value outside 0 to values.length-1 leaves every
     * option unticked.
     */
    int valueCurrent;

    public WindowSelectOptions(AppGlobal _appGlobal, WindowSelectOptionsListener _settingsChangedListener, String title, String[] _values, int _valueCurrent) {
        super(title, _appGlobal.GetSkin(), "dialog");

        appGlobal = _appGlobal;
        listener = _settingsChangedListener;

        values = _values;
        valueCurrent = _valueCurrent;
    }


    @Override
    public void InitializeControls(Stage stage) {

        // A single grey pixel, stretched by the layout into each separator line; each separator
        // builds its own Texture from it.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();

        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);

        Skin skin = getSkin();

        Table tabContainer = new Table(skin);
        add(tabContainer).expand().fill();
        row();

        Table tabButtons = new Table(skin);
        add(tabButtons);
        Table tabContent = new Table(skin);

        // Button size follows the character metrics: with charsizex 12 and charsizey 20, each
        // option is 300 by 44.
        float buttonSizeX = Math.round(appGlobal.charsizex*25);
        float buttonSizeY = Math.round(appGlobal.charsizey*2.2f);
        TextureRegion optionRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        TextureRegion selectedRegion = appGlobal.GetAssets().GetUIControlsTextureRegion("blue_boxTick");

        for (int idx = 0; idx < values.length; idx++) {
            String value = values[idx];

            ButtonTextImageWidget b = new ButtonTextImageWidget(skin);

            b.pad(appGlobal.pad);
            // Copy of the loop index for the click handler to capture, since idx itself changes on
            // each pass.
            int idx2 = idx;
            TextureRegion selected = (idx == valueCurrent) ? selectedRegion : optionRegion;
            // The last argument is three quarters of the button height, e.g. 33 for a button 44
            // high.
            b.Create(buttonSizeX,buttonSizeY, value,selected,null, buttonSizeY*0.75f);
            b.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null)
                        listener.HasChanged(idx2);
                    hide();
                }
            });

            // thin separator line above each option
            tabContent.row();
            // The height is a hundredth of the button height but never under one pixel; a button
            // 44 high gives 0.44, so the line is 1 pixel.
            tabContent.add(new Image(new Texture(pixmap))).size(buttonSizeX, Math.max(1,buttonSizeY/100)).pad(appGlobal.pad/4);
            tabContent.row();
            tabContent.add(b).size(buttonSizeX, buttonSizeY).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4);
        }
        // Closing separator under the last option; with an empty values array this is the only
        // line shown.
        tabContent.row();
        tabContent.add(new Image(new Texture(pixmap))).size(buttonSizeX, Math.max(1,buttonSizeY/100)).pad(appGlobal.pad/4);

       ScrollPane scrollPane = new ScrollPane(tabContent, skin,"scrollpane_transparent");
        // Horizontal scrolling is off and vertical scrolling is on, so a long list moves up and
        // down within a fixed width.
        scrollPane.setScrollingDisabled(true, false);
        tabContainer.add(scrollPane);

        TextButton button_close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal");
        button_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        tabButtons.add(button_close ).size(button_close.getWidth() * 1.5f, button_close.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

}
