/*
 * Presents a modal single-choice list built from a string array, with a tick icon on the current
 * index and a grey circle on the others. Gray separators frame every option, and the list scrolls
 * vertically above a close button. Clicking an option sends its index to the optional listener and
 * closes the window. The close button closes without sending anything.
 */
package com.lorvera.projects.wordsearch;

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

public class WindowSelectOptions extends WindowModal
{
    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    String[] values;
    /**
     * Index of the option drawn as selected; a value outside the array marks no option.
     */
    int valueCurrent;

    public WindowSelectOptions(AppGlobal appGlobal, WindowSelectOptionsListener listener, String title, String[] values, int valueCurrent)
    {
        super(title, appGlobal.GetSkin(), "dialog");

        this.appGlobal =appGlobal;

        this.listener = listener;
        this.values = values;
        this.valueCurrent = valueCurrent;

    }

    public interface WindowSelectOptionsListener
    {
        void HasChanged(int result);
    }

    @Override
    public void InitializeControls(Stage stage)
    {
        final WindowSelectOptions window = this;

        Pixmap pixgray = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixgray.setColor(Color.GRAY);
        pixgray.fill();

        pad(appGlobal.pad); //Internal padding for the window
        padTop(appGlobal.pad*3f);

        Skin skin = getSkin();

        Table table = new Table(skin);
        this.add(table).expand().fill();
        this.row();
        Table table_buttons = new Table(skin);
        this.add(table_buttons);

        Table table_options = new Table(skin);

        // Options are 25 character widths wide and 2.2 character heights tall; the icon is 75% of
        // that height.
        float buttonsWidth = Math.round(appGlobal.charsizex*25f);
        float buttonsHeight = Math.round(appGlobal.charsizey*2.2f);

        TextureRegion offReg = appGlobal.GetAssets().GetUIControlsTextureRegion("grey_circle");
        TextureRegion onReg = appGlobal.GetAssets().GetUIControlsTextureRegion("blue_boxTick");

        for (int i = 0; i < values.length; i++)
        {
            String option = values[i];

            ButtonTextImageWidget but = new ButtonTextImageWidget(skin);
            but.pad(appGlobal.pad);

            // Only the option at valueCurrent gets the tick; all the others get the grey circle.
            final TextureRegion valueReg = (i==valueCurrent) ? onReg : offReg;
            // A final copy of the loop index, so each listener reports its own position in values.
            final int index = i;

            but.Create(buttonsWidth, buttonsHeight, option, valueReg, null, buttonsHeight*0.75f);
            but.addListener(new ClickListener()
            {
                public void clicked(InputEvent event, float x, float y)
                {
                    // The listener gets the array index, not the option text; with a null listener
                    // the window just closes.
                    if (listener != null) listener.HasChanged(index);
                    window.hide();
                }
            });

            table_options.row();
            Image imgsep = new Image( new Texture(pixgray) );
            table_options.add(imgsep).size(buttonsWidth, Math.max(1f,(buttonsHeight) / 100f)).pad(appGlobal.pad/4f);

            table_options.row();
            table_options.add(but).size(buttonsWidth,buttonsHeight).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f);
        }

        // Closes the list with a separator, so n options are drawn with n+1 separators, for
        // example 4 for 3 options and 1 for an empty array.
        table_options.row();
        Image imgsep = new Image( new Texture(pixgray) );
        table_options.add(imgsep).size(buttonsWidth, Math.max(1f,(buttonsHeight) / 100f)).pad(appGlobal.pad/4f);

        ScrollPane scrollPane = new ScrollPane( table_options, skin, "scrollpane_transparent" );
        // Only vertical scrolling is allowed, so the fixed-width options never move sideways.
        scrollPane.setScrollingDisabled(true, false);

        table.add(scrollPane);

        TextButton closeButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal" );
        closeButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                window.hide();
            }
        });

        table_buttons.add(closeButton).size(closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f)
                .padTop(appGlobal.pad);

        return;
    }


}
