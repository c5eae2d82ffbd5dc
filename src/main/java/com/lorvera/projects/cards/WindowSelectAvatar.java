package com.lorvera.projects.cards;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

// Elegir el avatar de un jugador entre los del atlas de avatares
public class WindowSelectAvatar extends WindowModal {
    public final static String SETTING_AVATAR = "avatarName";
    private final AppGlobal appGlobal;
    private final SettingsChangedListener settingsChangedListener;
    private final int whatplayer;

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
        Table grid = new Table(getSkin());
        int wide = stage.getWidth() > stage.getHeight() ? 6 : 4;
        float size = Math.min(appGlobal.pad * 5, stage.getWidth() * 0.8f / wide);
        int n = 0;
        for (TextureAtlas.AtlasRegion region : appGlobal.GetAssets().avatarsAtlas.getRegions()) {
            final String nameava = region.name;
            if (n++ % wide == 0) grid.row();
            ImageButton imgButton = new ImageButton(new TextureRegionDrawable(region));
            imgButton.setName("avatar_" + nameava);
            imgButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                    appGlobal.GetGameConfig().SetGameAvatar(nameava, whatplayer);
                    if (settingsChangedListener != null) settingsChangedListener.HasChanged(SETTING_AVATAR);
                    hide();
                }
            });
            grid.add(imgButton).size(size).pad(appGlobal.pad / 4);
            imgButton.getImageCell().expand().fill();
        }
        getContentTable().add(new ScrollPane(grid, getSkin(), "scrollpane_transparent")).maxHeight(stage.getHeight() * 0.7f);
        button(new TextButton(appGlobal.LANG_GET("but_label_close"), getSkin(), "button_normal"));
    }
}
