/*
 * Modal grid of the avatars in Avatars.AVATARS. A click stores the chosen name in GameConfig for
 * player whatplayer, tells the listener with SETTING_AVATAR, and closes the window. The grid has
 * six columns in landscape and four in portrait, and it sits in a scroll pane above a close
 * button.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.Avatars;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.libs.utils.WindowModal;

public class WindowSelectAvatar extends WindowModal {
    /**
     * Passed to the listener so it can tell which setting changed.
     */
    public final static String SETTING_AVATAR = "avatarName";
    AppGlobal appGlobal;
    SettingsChangedListener settingsChangedListener;
    int whatplayer;

    public WindowSelectAvatar(AppGlobal appGlobal, SettingsChangedListener settingsChangedListener, int whatplayer) {
        super(appGlobal.LANG_GET("window_avatar_title"), appGlobal.GetSkin(), "dialog" );
        this.appGlobal = appGlobal;
        this.settingsChangedListener = settingsChangedListener;
        this.whatplayer = whatplayer;
    }

    @Override
    public void InitializeControls(Stage stage){
        pad((int)appGlobal.pad);
        padTop((int)(appGlobal.pad*3));
        Skin skin = getSkin();
        Table hija = new Table(skin);
        add(hija).expand().fill();

        row();
        Table botonera = new Table(skin);
        add(botonera);

        Table grid = new Table(skin);

        // The orientation is read once, while the window builds its controls.
        int wide = (UIScreenUtils.IsHorizontal()?6:4);      //columnas

        // Cells are square and five pads wide; both sizes come from the same rounded value.
        float avanva = Math.round(appGlobal.pad * 5);
        float pixavanva = Math.round(avanva);
        for (int avanzy = 0; avanzy<Avatars.AVATARS.length; avanzy++) {
            // A new row starts every wide avatars; with four columns, indices 0, 4 and 8 each
            // begin a row.
            if ((avanzy%wide)==0)
                grid.row().colspan(wide);

            final String nameava = Avatars.AVATARS[avanzy];

            // Unknown names show avatar "0", through the fallback in GetAvatarTextureRegion.
            ImageButton imgButton = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetAvatarTextureRegion(nameava)));
            imgButton.pad((int)(appGlobal.pad/2));
            imgButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    appGlobal.GetGameConfig().SetGameAvatar(nameava, whatplayer);
                    if (settingsChangedListener!=null)
                        settingsChangedListener.HasChanged(SETTING_AVATAR);
                    hide();
                }
            });

            grid.add(imgButton).size((int)avanva,(int)pixavanva);
            // The image grows to fill the padded button cell.
            imgButton.getImageCell().expand().fill();
        }


        ScrollPane scroll = new ScrollPane(grid, skin);
        // Scrollbars are drawn over the content instead of taking space beside it.
        scroll.setScrollbarsOnTop(true);
        hija.add(scroll);


        TextButton textButton1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_normal");
        textButton1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                hide();
            }
        });
        botonera.add(textButton1).size(textButton1.getWidth() * 1.5f, textButton1.getHeight() * 1.3f).padTop(appGlobal.pad);

    }

}
