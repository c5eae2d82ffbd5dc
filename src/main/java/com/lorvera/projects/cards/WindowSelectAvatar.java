/*
 * Modal window that lets the player pick an avatar from a fixed list of atlas regions.
 * InitializeControls builds one image button per entry of AVATARS inside a scrollable grid.
 * Clicking a button stores that avatar in the game config for the player index given to the
 * constructor, tells the optional listener that SETTING_AVATAR changed, and hides the window.
 */
package com.lorvera.projects.cards;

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

public class WindowSelectAvatar extends WindowModal {
    /**
     * Key passed to SettingsChangedListener.HasChanged so the listener can tell which setting was
     * changed.
     */
    public final static String SETTING_AVATAR = "avatarName";
    // avatares del jugador en avatarsAtlas (los de la IA son "ia<nivel>")
    public final static String[] AVATARS = {"0", "A01", "A02", "A03", "A04", "FE01", "FE02", "FE03", "FE04"};

    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener;
    /**
     * Player index handed to SetGameAvatar when an avatar is clicked.
     */
    int whatplayer;

    public WindowSelectAvatar(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener, int whatplayer) {
        super(appGlobal.LANG_GET("window_avatar_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.settingsChangedListener = settingsChangedListener;
        this.whatplayer = whatplayer;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();
        Table grid = new Table(skin);
        // Columns per row are 6 when the stage is wider than tall and 4 otherwise. With the nine
        // avatars that gives rows of 6 and 3 in landscape, and rows of 4, 4 and 1 in portrait.
        int wide = stage.getWidth() > stage.getHeight() ? 6 : 4;
        float size = Math.round(appGlobal.pad * 5);
        for (int i = 0; i < AVATARS.length; i++) {
            // A new row starts at every multiple of wide, including index 0.
            if (i % wide == 0) grid.row();
            // Copied into a final local so the click listener below can capture it.
            final String avatar = AVATARS[i];
            ImageButton button = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().avatarsAtlas.findRegion(avatar)));
            button.setName("avatar_" + avatar);
            button.pad(appGlobal.pad / 2);
            // Tints green the button whose avatar equals the config's game_avatar0, so the stored
            // choice stands out.
            if (avatar.equals(appGlobal.GetGameConfig().game_avatar0)) button.getImage().setColor(0.5f, 1f, 0.5f, 1f);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    appGlobal.GetGameConfig().SetGameAvatar(avatar, whatplayer);
                    if (settingsChangedListener != null) settingsChangedListener.HasChanged(SETTING_AVATAR);
                    hide();
                }
            });
            grid.add(button).size(size, size);
            // Lets the image fill the whole button cell rather than keep its natural size.
            button.getImageCell().expand().fill();
        }
        ScrollPane scroll = new ScrollPane(grid, skin);
        scroll.setScrollbarsOnTop(true);
        getContentTable().add(scroll).expand().fill();

        AddCloseButton(appGlobal.LANG_GET("but_label_close"), appGlobal.pad);
    }
}
