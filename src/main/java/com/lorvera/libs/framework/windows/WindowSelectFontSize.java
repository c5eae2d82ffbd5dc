/*
 * Dialog that offers one button per font size, taken from atlas regions "fontsize1" to
 * "fontsize5". It tints the configured size blue and reports the chosen number through
 * ChangedListener before closing. The separate close button hides the dialog without reporting
 * anything.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.utils.MyFonts;
import com.lorvera.libs.utils.WindowModal;

// Tamaño de letra, de 1 a 5; el actual se marca en azul
public class WindowSelectFontSize extends WindowModal {
    private static final int NUM_SIZES = 5;
    private static final Color COLOR_SELECTED = new Color(0x4FA8FFff);

    public interface ChangedListener {
        void Changed(int fontSize);
    }

    private final AppGlobalInterface appGlobal;
    private final ChangedListener listener;

    public WindowSelectFontSize(AppGlobalInterface appGlobal, ChangedListener listener) {
        super(appGlobal.LANG_GET("window_fontsize_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
    }

    @Override
    public void InitializeControls(Stage stage) {
        MyFonts fonts = appGlobal.GetMyAssets().GetMyFonts();
        pad(fonts.pad);
        padTop(fonts.pad * 3);
        Skin skin = getSkin();
        Table buttons = new Table(skin);
        // The base button size is four font pads, rounded to whole pixels.
        float size = Math.round(fonts.pad * 4);
        int current = appGlobal.GetGameConfigFontSize();
        for (int n = 1; n <= NUM_SIZES; n++) {
            ImageButton button = new ImageButton(new TextureRegionDrawable(appGlobal.GetMyAssets().GetUITextureAtlas().findRegion("fontsize" + n)));
            button.setName("fontsize" + n);
            // Only the button equal to the configured size is tinted. A configured value outside 1
            // to 5 leaves every button white.
            button.getImage().setColor(n == current ? COLOR_SELECTED : Color.WHITE);
            // A final copy of the loop counter is needed so each listener reports its own size.
            final int fontSize = n;
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener may be null, in which case choosing a size only closes the
                    // dialog.
                    if (listener != null) listener.Changed(fontSize);
                    hide();
                }
            });
            // Buttons grow by 0.1 of the base per step: a base of 40 gives 28 for size 1 up to 44
            // for size 5. Bottom alignment keeps the icons on one baseline.
            buttons.add(button).size(size * (0.6f + 0.1f * n)).pad(fonts.pad / 4).bottom();
        }
        add(buttons).expand().fill();
        row();
        TextButton close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is enlarged from the size the TextButton took from its own text.
        add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(fonts.pad);
    }
}
