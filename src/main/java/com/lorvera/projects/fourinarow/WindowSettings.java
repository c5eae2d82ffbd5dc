/*
 * Builds the modal settings window: a scrolling list of setting rows (sounds with a volume slider
 * beneath, language, orientation, fullscreen, and a cast row when cast is supported), then a set
 * of info boxes, then a close button. InitializeControls creates every widget once and names each
 * setting row "WINDOW_SETTING" plus its one-based case number. updateAll later finds rows by those
 * names and rewrites their label and image from the current game config. Click handlers change the
 * config, notify the listener given to the constructor where they report at all, then call
 * updateAll so the rows show the new state.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.ButtonImageTextTextWidget;
import com.lorvera.libs.utils.ButtonTextImageWidget;
import com.lorvera.libs.utils.LabelTextWidget;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.SliderWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowSettings extends WindowModal {
    /**
     * Created only by InitializeControls, together with the sounds row; updateAll dereferences it,
     * so updateAll must not run before InitializeControls.
     */
    SliderWidget sliderVolumeWidget=null;

    /**
     * Names passed to the settings listener when a toggle changes, so the receiver can tell which
     * setting moved.
     */
    public final static String SETTING_SOUNDS="sounds";
    public final static String SETTING_NOTIFICATIONS="notifications";

    final MainGame mainGame;
    final AppGlobal appGlobal;

    /**
     * Receives setting names and the info-box names SHOW_HELP, SHOW_PRIVACY, SHOW_PREMIUM and
     * SHOW_LOG; the click handlers check it for null before each call.
     */
    final SettingsChangedListener settingsChangedListener;

    public WindowSettings(MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_settings_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;

        this.settingsChangedListener=settingsChangedListener;
    }

    /**
     * Refreshes the existing rows in place from the game config and resets the slider, without
     * rebuilding the table; its switch must stay in step with the one in InitializeControls for
     * cases 1 to 6.
     */
    public void updateAll() {
        TextureRegion textureRegion = null;
        String label1 = "";
        ButtonTextImageWidget buttonTextImageWidget = null;
        // Covers cases 1 to 6 only, so the cast row (case 7), whose image never changes, is left
        // as built; case 2 falls to default.
        for (int butid=0;butid< 6;butid++) {
            switch (butid+1) {
                case 1:
                    label1 = appGlobal.LANG_GET("window_settings_sounds");
                    textureRegion = (appGlobal.GetGameConfig().sounds) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 3:
                    label1 = appGlobal.LANG_GET("window_settings_language");
                    textureRegion = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                    break;
                case 4:
                    label1 = appGlobal.LANG_GET("window_settings_orientation");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation"+appGlobal.GetGameConfig().orientation);
                    break;
                case 5:
                    label1 = appGlobal.LANG_GET("window_settings_fullscreen");
                    textureRegion = (appGlobal.GetGameConfig().fullscreen==1) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 6:
                    label1 = appGlobal.LANG_GET("window_settings_notifications");
                    textureRegion = (appGlobal.GetGameConfig().notifications) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                default:
                    label1 = "";
                    textureRegion = null;
                    break;
            }
            // Rows skipped by InitializeControls were never added, so findActor gives null for
            // them and the check below leaves them alone.
            buttonTextImageWidget = (ButtonTextImageWidget)(this.findActor("WINDOW_SETTING"+(butid+1)));
            if (buttonTextImageWidget!=null) buttonTextImageWidget.SetLabelImage(label1, textureRegion);
        }

        // The config holds volume as 0 to 1 while the slider works in 0 to 100, so 0.4 is shown as
        // 40.
        sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume*100);
    }

    @Override
    public void InitializeControls(Stage stage)
    {
        int butid;
        String label1;
        String label2;
        TextureRegion textureRegion;

        this.pad(appGlobal.pad);
        this.padTop(appGlobal.pad*3);

        final Skin skin = this.getSkin();

        // tblWhere expands to fill the window and later holds the scroll pane; tblButtons, in the
        // row below, holds only the close button.
        Table tblWhere = new Table(skin);
        this.add(tblWhere).expand().fill();
        this.row();

        Table tblButtons = new Table(skin);
        this.add(tblButtons);

        Table tblContent;

        tblContent = new Table(skin);

        Pixmap pixmap;
        float w, h;

        // One-pixel textures: the white one draws the dividers between info boxes, the clear one
        // spaces the setting rows, and the two tinted ones are wrapped as drawables, with
        // drawableSemiTransp used as the setting-row background.
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        Pixmap pixmapBlanco=pixmap;

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.CLEAR);
        pixmap.fill();
        Pixmap pixmapClear=pixmap;

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x20202040));
        pixmap.fill();
        Pixmap pixmapGris1=pixmap;
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0xAAAAAA40));
        pixmap.fill();
        Pixmap pixmapGris2=pixmap;

        Drawable drawableSemiTransp1 = new SpriteDrawable(new Sprite(new Texture(pixmapGris1)));
        Drawable drawableSemiTransp = new SpriteDrawable(new Sprite(new Texture(pixmapGris2)));

        // Given to the language and orientation sub-windows; on a change it first refreshes this
        // window, so the new flag or orientation icon appears, and then forwards the name to the
        // outer listener.
        final SettingsChangedListener relayListener = new SettingsChangedListener() {
            @Override
            public void HasChanged(String name) {
                updateAll();

                settingsChangedListener.HasChanged(name);
            }
        };

        // Row width is 80% of the stage width capped at 30 character widths, rounded; e.g. a
        // 1000-wide stage with charsizex 20 gives min(800, 600) = 600. Row height is four
        // character heights.
        w = Math.round(Math.min(stage.getWidth() * 0.80f, appGlobal.charsizex * 30f));
        h = Math.round(appGlobal.charsizey*4.0f);

        final ScrollPane scrollPaneRef = new ScrollPane(tblContent, skin);
        scrollPaneRef.setScrollbarsOnTop(true);

        Drawable drawable;

        // butid is zero-based while the switch and row names use butid + 1; ids 1 and 5 are always
        // skipped, and id 6, the cast row, is added only when IsCastSupported is true.
        for (butid=0;butid<7;butid++) {
            if (butid == 1 || butid == 5) continue; //ocultos
            if (butid == 6 && !appGlobal.IsCastSupported()) continue; //cast no activo

            // Every shown row gets the semi-transparent background; only the default case clears
            // it.
            drawable = drawableSemiTransp;
            switch (butid + 1) {
                case 1:
                    label1 = appGlobal.LANG_GET("window_settings_sounds");
                    textureRegion = (appGlobal.GetGameConfig().sounds) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 3:
                    label1 = appGlobal.LANG_GET("window_settings_language");
                    textureRegion = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                    break;
                case 4:
                    label1 = appGlobal.LANG_GET("window_settings_orientation");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation"+appGlobal.GetGameConfig().orientation);
                    break;
                case 5:
                    label1 = appGlobal.LANG_GET("window_settings_fullscreen");
                    textureRegion = (appGlobal.GetGameConfig().fullscreen==1) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 6:
                    label1 = appGlobal.LANG_GET("window_settings_notifications");
                    textureRegion = (appGlobal.GetGameConfig().notifications) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 7:
                    label1 = appGlobal.LANG_GET("window_settings_cast");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("butcast");
                    break;
                default:
                    label1 = "";
                    textureRegion = null;
                    drawable = null;
                    break;
            }

            float textUp=0f;
            // Of the rows actually shown, the sounds and fullscreen rows get a textUp of two
            // character heights; the others pass 0.
            if (butid == 0 || butid == 1 || butid == 4 || butid == 5) textUp = appGlobal.charsizey*2; //textUp y textDown

            ButtonTextImageWidget buttonTextImageWidget;
            buttonTextImageWidget = new ButtonTextImageWidget(skin);
            buttonTextImageWidget.pad(appGlobal.pad);
            buttonTextImageWidget.Create(w, h, label1, textureRegion, drawable, textUp);
            // This name is the key updateAll searches for, so both places must keep the same
            // "WINDOW_SETTING" plus case-number scheme.
            buttonTextImageWidget.setName("WINDOW_SETTING"+(butid+1));

            // The loop variable keeps changing, so each listener captures this final copy to know
            // which row it belongs to.
            final int butid2=butid;
            buttonTextImageWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    switch (butid2 + 1) {
                        case 1:
                            // Toggle first, then notify, then refresh, so both the listener and
                            // the redrawn checkbox see the new value.
                            appGlobal.GetGameConfig().ToggleSounds();
                            if (settingsChangedListener!=null) settingsChangedListener.HasChanged(SETTING_SOUNDS);
                            updateAll();

                            break;
                        case 3:
                            {
                            // The sub-window reports back through relayListener, so this window
                            // refreshes only once a choice is made there.
                            new WindowSelectLanguage(appGlobal, relayListener).show(stage);
                                break;
                            }

                        case 4:
                            {
                            new WindowSelectOrientation(appGlobal, relayListener).show(stage);
                                break;
                            }

                        case 5:
                            {
                                // Unlike sounds, the fullscreen change is not reported to the
                                // settings listener; only the checkbox row is refreshed
                                // afterwards.
                                appGlobal.GetGameConfig().ToggleFullscreen();
                                appGlobal.ExecuteOption(16);
                                updateAll();
                                break;
                            }

                        case 6:
                            {
                                appGlobal.GetGameConfig().ToggleNotifications(appGlobal);
                                if (settingsChangedListener!=null) settingsChangedListener.HasChanged(SETTING_NOTIFICATIONS);
                                updateAll();
                                break;
                            }

                        case 7:
                            appGlobal.CastButton();
                            break;

                    }
                }

            });

            tblContent.row();
            // A transparent spacer of height max(1, h/100) goes above each row; with h = 80 the
            // quotient 0.8 is raised to the 1-pixel minimum.
            tblContent.add(new Image(new Texture(pixmapClear))).size(w, Math.max(1, h/100)).pad(appGlobal.pad/4);

            tblContent.row();
            tblContent.add(buttonTextImageWidget).size(w, h).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4);

            // The volume slider is placed directly under the sounds row, half the row height tall
            // and as wide as the row.
            if (butid + 1==1) {
                sliderVolumeWidget = new SliderWidget(skin);
                sliderVolumeWidget.pad(appGlobal.pad);

                float buttonSize = h / 2f;
                Slider slider = sliderVolumeWidget.Create(w, buttonSize, drawable, buttonSize);
                tblContent.row();
                tblContent.add(sliderVolumeWidget).size(w, buttonSize).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);

                // Sets the initial position from the config, scaled to the slider's 0 to 100
                // range.
                sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume*100);

                slider.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Each change updates the label and stores val / 100 in the config, so 75
                        // on the slider is saved as 0.75.
                        float val = slider.getValue();
                        sliderVolumeWidget.UpdateLabel(val);
                        appGlobal.GetGameConfig().SetSoundsVolume(val / 100);
                    }
                });

                // evita que el scroll robe el arrastre del slider
                slider.addListener(new InputListener() {
                    // touchDown stops the scroll pane from cancelling touch focus while the slider
                    // is held and returns true so this listener also receives the matching
                    // touchUp, which turns cancelling back on; without that restore, a drag that
                    // turns into a scroll could no longer take focus from other rows.
                    public void	touchUp	(InputEvent event, float x, float y, int pointer, int button){
                        scrollPaneRef.setCancelTouchFocus(true);
                    }
                    public boolean	 touchDown	(InputEvent event, float x, float y, int pointer, int button){
                        scrollPaneRef.setCancelTouchFocus(false);
                        return true;
                    }
                });

            }

            if (butid + 1 == 6) {
                //explicacion
                String labelText = appGlobal.LANG_GET("window_settings_notifications_text");
                LabelTextWidget labelTextWidget = new LabelTextWidget(appGlobal.GetSkin());
                labelTextWidget.Create(w, h, labelText, drawable);
                tblContent.row();
                tblContent.add(labelTextWidget).width(w).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).align(Align.top);
            }

        }

        {
            // Read once while building, for the premium description; the about text below asks
            // again.
            boolean IsNoAds = appGlobal.GetIsNoAds();

            // Six info boxes numbered 10 to 15 through butid + 10, so their cases never collide
            // with the setting rows; drawable stays null, so they have no background.
            for (butid=0;butid<6;butid++) {
                drawable = null;
                textureRegion = null;
                label1 = "";
                label2 = "";
                switch (butid + 10) {
                    case 10:
                        label1 = appGlobal.LANG_GET("set_help");
                        label2 = appGlobal.LANG_GET("set_help_desc");
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp");
                        break;
                    case 11:
                        label1 = appGlobal.LANG_GET("set_share");
                        label2 = appGlobal.LANG_GET("set_share_desc");
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare");
                        break;
                    case 12:
                        label1 = appGlobal.LANG_GET("set_rate");
                        label2 = appGlobal.LANG_GET("set_rate_desc");
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("butrate");
                        break;
                    case 13:
                        label1 = appGlobal.LANG_GET("set_privacy");
                        label2 = appGlobal.LANG_GET("set_privacy_desc");
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("butprivacy");
                        break;
                    case 14:
                        label1 = appGlobal.LANG_GET("set_premium");
                        // The premium description differs with ad-free state: desc2 when ads are
                        // removed, desc1 otherwise.
                        label2 = appGlobal.LANG_GET(IsNoAds ? "set_premium_desc2" : "set_premium_desc1");
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium");
                        break;
                    case 15:
                        label1 = appGlobal.LANG_GET("set_about");
                        String versiones = "";
                        // The about text is the quoted app name and version from the language
                        // strings, with an extra line appended when the app is ad-free.
                        versiones = "\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\nExample Studio \u00a9 2017-2024";

                        if (appGlobal.GetIsNoAds()) {
                            versiones += "\n"+ appGlobal.LANG_GET("NOADS_VERSION");
                        }

                        label2 = versiones;
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                        break;
                }

                ButtonImageTextTextWidget infoBoxWidget;
                infoBoxWidget = new ButtonImageTextTextWidget(skin);
                infoBoxWidget.Create(w, h, textureRegion, label1, label2, drawable);

                final int butid2=butid;
                infoBoxWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Help, privacy, premium and about only report a SHOW_ name to the
                        // settings listener for the caller to act on; share and rate call
                        // mainGame.ExecuteOption directly.
                        switch (butid2 + 10) {
                            case 10:
                                if (settingsChangedListener!=null) settingsChangedListener.HasChanged("SHOW_HELP");
                                break;
                            case 11:
                                mainGame.ExecuteOption(3);
                                break;
                            case 12:
                                mainGame.ExecuteOption(2);
                                break;
                            case 13:
                                if (settingsChangedListener!=null) settingsChangedListener.HasChanged("SHOW_PRIVACY");
                                break;
                            case 14:
                                if (settingsChangedListener!=null) settingsChangedListener.HasChanged("SHOW_PREMIUM");
                                break;
                            case 15:
                                if (settingsChangedListener!=null) settingsChangedListener.HasChanged("SHOW_LOG");
                                break;
                        }
                    }

                });

                tblContent.row();
                // White divider between info boxes, using the same max(1, h/100) height rule as
                // the clear spacers.
                tblContent.add(new Image(new Texture(pixmapBlanco))).size(w, Math.max(1, h/100)).pad(appGlobal.pad/4);

                tblContent.row();
                tblContent.add(infoBoxWidget).width(w).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).padTop(appGlobal.pad / 4);
            }
        }

        // Added after every row is in place, so the scroll pane wraps the finished content table.
        tblWhere.add(scrollPaneRef);

        final TextButton textButton;
        textButton = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        textButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        // The close button is sized to 1.5 times its natural width and 1.3 times its natural
        // height.
        tblButtons.add(textButton).size(textButton.getWidth()*1.5f, textButton.getHeight()*1.3f).padTop(appGlobal.pad);

    }

}
