/*
 * Account options dialog with buttons that prompt for a new name or password, and a grid of at
 * most fifteen avatars from the avatar atlas. Each choice calls Update with one value set and the
 * other two null, which sends it through OnlineController.UserUpdate. On success the user is
 * written to preferences, the window hides and the screen refreshes, so the name shown elsewhere
 * is current. On failure an error toast appears and the window stays open.
 */
package com.lorvera.libs.framework.windows;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.ScreenInterface;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.utils.WindowEdit;
import com.lorvera.libs.utils.WindowModal;

// Opciones de la cuenta online: nombre, clave y avatar
public class WindowUserOptions extends WindowModal {
    /**
     * Five per row, so fifteen avatars make three full rows.
     */
    private static final int AVATARS_PER_ROW = 5, AVATARS_MAX = 15;
    private final AppGlobalInterface g;
    private final ScreenInterface screen;
    private final OnlineController online = OnlineController.GetInstance();

    public static void Show(AppGlobalInterface g, Stage s, ScreenInterface screen) {
        new WindowUserOptions(g, screen).show(s);
    }

    private WindowUserOptions(AppGlobalInterface g, ScreenInterface screen) {
        super(Messages.GET(g, MessagesOnline.Account_options), g.GetSkin(), "dialog");
        this.g = g;
        this.screen = screen;
    }

    @Override
    public void InitializeControls(final Stage stage) {
        float pad = stage.getHeight() * 0.02f;
        pad(pad);
        padTop(pad * 3);
        // The name button's label embeds the current name, so it is only current until the next
        // update refreshes the screen.
        getContentTable().add(Edit(stage, "nick", Messages.GET(g, MessagesOnline.Name) + ": " + online.GetUser().name, false)).width(stage.getWidth() * 0.7f);
        getContentTable().row();
        getContentTable().add(Edit(stage, "password", Messages.GET(g, MessagesOnline.Password), true)).width(stage.getWidth() * 0.7f).padTop(pad);
        getContentTable().row();
        Table avatars = new Table();
        float size = stage.getWidth() * 0.12f;
        Array<TextureAtlas.AtlasRegion> regions = g.GetMyAssets().GetAvatarsTextureAtlas().getRegions();
        // Only the first min(15, region count) atlas regions are shown. Any further regions are
        // left out.
        for (int i = 0; i < Math.min(AVATARS_MAX, regions.size); i++) {
            final String name = regions.get(i).name;
            Image image = new Image(regions.get(i));
            image.setName("avatar_" + name);
            image.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Update(null, null, name);
                }
            });
            avatars.add(image).size(size).pad(pad / 4);
            // A row break follows every fifth image, at i = 4, 9 and 14.
            if (i % AVATARS_PER_ROW == AVATARS_PER_ROW - 1) avatars.row();
        }
        getContentTable().add(avatars).padTop(pad);
        AddCloseButton(Messages.GET(g, Messages.Close), pad);
    }

    private TextButton Edit(final Stage stage, String name, final String text, final boolean password) {
        TextButton button = new TextButton(text, getSkin(), "button_normal");
        button.setName(name);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WindowEdit.GetTextInput(new Input.TextInputListener() {
                    @Override
                    public void input(String value) {
                        // Passwords go through the same IsValidNickName check, with 3 and 20, as
                        // names do. Input failing it only shows a toast and sends nothing.
                        if (!TextUtils.IsValidNickName(value, 3, 20)) {
                            screen.ShowToast(Messages.GET(g, MessagesOnline.Error_name_invalid));
                        } else if (password) {
                            // The password is sent as the TextUtils.simpledigest of the input, not
                            // as the typed text.
                            Update(null, TextUtils.simpledigest(value), null);
                        } else {
                            Update(value, null, null);
                        }
                    }

                    @Override
                    public void canceled() {
                    }
                }, g, stage, text, password ? "" : online.GetUser().name, "");
            }
        });
        return button;
    }

    private void Update(String nick, String pass, String avatar) {
        online.UserUpdate(nick, pass, avatar, new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                // Preferences are written only after the server confirms, so a failed update
                // leaves the stored user unchanged.
                online.GetUser().ToPreferences(g.GetPreferences());
                hide();
                screen.RefreshStage();
            }

            @Override
            public void Error(int errorCode, String errorText) {
                // On error the window stays open, so the user can try another value.
                OnlineErrors.ShowErrorToast(screen, g, errorCode, errorText);
            }
        });
    }
}
