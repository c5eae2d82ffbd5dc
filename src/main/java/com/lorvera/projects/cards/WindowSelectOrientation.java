/*
 * Modal window with three image buttons, one per orientation index 0 to 2, each drawn from the
 * "orientation<index>" region of the UI atlas. Clicking a button calls OrientationChange with its
 * index, notifies the optional listener with SETTING_ORIENTATION, and hides the window. The body
 * stacks a table holding a scroll pane of the buttons above a table holding a close button that
 * only hides the window.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectOrientation extends WindowModal {
    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener;

    public WindowSelectOrientation(AppGlobal appGlobal, final SettingsChangedListener settingsChangedListener) {
        super(appGlobal.LANG_GET("window_orientation_title"), appGlobal.GetSkin(), "dialog");


        this.appGlobal = appGlobal;

        this.settingsChangedListener = settingsChangedListener;
    }

    /**
     * Key the listener receives when the orientation changes.
     */
    public static final String SETTING_ORIENTATION = "orientation";

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad *3);

        Skin skin = this.getSkin();
        // Column span applied to every row of buttons.
        final int cols=3;

        final Table ta = new Table(skin);
        this.add(ta).expand().fill(); this.row();
        final Table tb = new Table(skin);
        this.add(tb);

            final Table tabuts = new Table(skin);
            final float button_size = Math.round(appGlobal.pad*6);
            TextureAtlas.AtlasRegion aratlas;
            ImageButton imgButton;
            // Number of buttons. Each index from 0 up to this count minus one serves both as the
            // atlas name suffix and as the value passed to OrientationChange.
            final int NUM_ORIENTATIONS = 3;

            for(int butid=0; butid<NUM_ORIENTATIONS; butid++) {
                // A new row for each button, so the three buttons stack vertically, one per row.
                tabuts.row().colspan(cols);

                String imgName= "orientation"+butid;
                aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion(imgName);
                imgButton = new ImageButton(new TextureRegionDrawable(aratlas));
                imgButton.pad(appGlobal.pad);
                {
                    // Copy of the loop counter: an anonymous listener can capture only a final or
                    // effectively final local, and butid changes on every iteration.
                    final int	butid2 = butid;
                    imgButton.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            appGlobal.OrientationChange(butid2);
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_ORIENTATION);
                            hide();
                        }
                    });
                }
                tabuts.add(imgButton).size(button_size, button_size);
            }
            ScrollPane scrollPane = new ScrollPane(tabuts, skin);
            scrollPane.setScrollbarsOnTop(true);
            ta.add(scrollPane);


        final TextButton button_close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        button_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button takes 1.5 times its initial width and 1.3 times its initial height,
        // with a pad gap above it.
        tb.add(button_close).size(button_close.getWidth()*1.5f, button_close.getHeight()*1.3f).padTop(appGlobal.pad);

    }
}
