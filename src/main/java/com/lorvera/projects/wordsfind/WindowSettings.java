/*
 * Builds a scrolling modal list of settings. It has toggle rows with ids 1 to 6 (sound with a
 * volume slider, language, orientation, fullscreen except on iOS, and notifications with a
 * description), then info rows with ids 10 to 14 (help, share, rate, privacy, about), then a close
 * button. Each toggle row is named "WINDOW_SETTING" plus its id; updateAll finds rows by that name
 * to redraw their label and image from the current config. Changes go out as string ids through
 * the optional SettingsChangedListener. The language and orientation windows report through a
 * wrapper that redraws the rows first.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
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
     * Change ids sent to the outer listener when sound or notifications are toggled in this
     * window.
     */
    public static final String SETTING_SOUNDS = "sounds";
    public static final String SETTING_NOTIFICATIONS = "notifications";
    /**
     * Kept in a field so the slider's change listener can update the widget's label.
     */
    SliderWidget sliderVolumeWidget = null;

    final MainGame mainGame;
    final AppGlobal appGlobal;
    final SettingsChangedListener settingsChangedListener;

    public WindowSettings(MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_settings_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;
        this.settingsChangedListener = settingsChangedListener;
    }

    /**
     * Walks the same ids as InitializeControls, rebuilds each row's label and image from the
     * current config, and pushes them into the widget found by name. An id with no widget, such as
     * 2, or 5 on iOS, finds null and is skipped. The case bodies here must stay in step with those
     * in InitializeControls.
     */
    public void updateAll() {
        for (int butid = 1; butid <= 6; butid++) {
            TextureRegion img = null;
            String label = "";

            switch (butid) {
                case 1: //SOUND ON/OFF
                    label = appGlobal.LANG_GET("window_settings_sounds");
                    // Checkbox rows show the blue checkmark when the setting is on and the grey
                    // box when it is off.
                    img = appGlobal.GetGameConfig().sounds ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;

                case 3: //LANGUAGE
                    label = appGlobal.LANG_GET("window_settings_language");
                    String locale = appGlobal.GetLangCurrentLocale();
                    img = appGlobal.GetAssets().GetLangTextureRegion(locale);
                    break;

                case 4: //ORIENTATION
                    label = appGlobal.LANG_GET("window_settings_orientation");
                    String imgname = "orientation" + appGlobal.GetGameConfig().orientation;
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion(imgname);
                    break;

                case 5: //FULLSCREEN
                    label = appGlobal.LANG_GET("window_settings_fullscreen");
                    // fullscreen is stored as an int, and only 1 counts as on.
                    img = (appGlobal.GetGameConfig().fullscreen == 1) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;

                case 6: //NOTIFICATIONS
                    label = appGlobal.LANG_GET("window_settings_notifications");
                    img = (appGlobal.GetGameConfig().notifications) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;

                default:

                    break;
            }

            // The name is set on each row in InitializeControls.
            ButtonTextImageWidget buttonTextImageWidget = findActor("WINDOW_SETTING" + butid);
            if (buttonTextImageWidget != null)
                buttonTextImageWidget.SetLabelImage(label, img);
        }
    }

    //SETTINGS: sounds, language, orientation, fullscreen, notifications, help, share, rate, privacy, about.
    @SuppressWarnings("OverlyLongMethod")
    @Override
    public void InitializeControls(final Stage stage) {
        pad(appGlobal.pad).padTop(appGlobal.pad * 3);
        final Skin skin = getSkin();
        // tableWrap takes the spare space and holds the scroll pane. tableBottom holds the close
        // button in the row below it.
        Table tableWrap = new Table(skin);
        add(tableWrap).expand().fill();
        row();
        Table tableBottom = new Table(skin);
        add(tableBottom);

        Table tableSettings = new Table(skin);

        // These 1x1 pixmaps serve as solid-colour images. White draws the lines above info rows,
        // clear fills the gaps above toggle rows, and the translucent darker one becomes the
        // highlight background of the toggle rows and the slider.
        Pixmap white_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        white_pixmap.setColor(Color.WHITE); //alpha = 1.0
        white_pixmap.fill();

        Pixmap clear_pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        clear_pixmap.setColor(Color.CLEAR);
        clear_pixmap.fill();

        Pixmap pixmapDim = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapDim.setColor(new Color(0x20202040));
        pixmapDim.fill();

        Pixmap pixmapDarker = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapDarker.setColor(new Color(0xAAAAAA40));
        pixmapDarker.fill();
        Drawable drawableNormal = new SpriteDrawable(new Sprite(new Texture(pixmapDim)));
        Drawable drawableHighlighted = new SpriteDrawable(new Sprite(new Texture(pixmapDarker)));

        // Wrapper given to the language and orientation windows. It redraws this window's rows
        // first, then forwards the change id to the outer listener if there is one.
        final SettingsChangedListener scl = new SettingsChangedListener() {
            @Override
            public void HasChanged(String changeId) {
                updateAll();
                if (settingsChangedListener != null)
                    settingsChangedListener.HasChanged(changeId);
            }
        };

        // Row width is 80% of the stage width, capped at 30 character widths. A 1000-wide stage
        // with charsizex 20 gives min(800, 600) = 600.
        float rowsizex = Math.round(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30));
        // Row height is four character heights, rounded.
        final float rowsizey = Math.round(appGlobal.charsizey * 4);

        // The scroll pane is created before the rows because the volume slider's touch listener
        // needs it.
        final ScrollPane scrollPane = new ScrollPane(tableSettings, skin);
        scrollPane.setScrollbarsOnTop(true);

        for (int butid = 1; butid <= 6; butid++) {
            // No row is built for id 2, so no widget carries that name.
            if (butid == 2) continue;
            if ((butid == 5) && (appGlobal.isIOS)) continue; //in iOS there is no fullscreen row

            TextureRegion img = null;
            float textRowSizeY = 0f;
            String label = "";
            Drawable drawableExtra = null;

            switch (butid) {
                case 1: //SOUND ON/OFF
                    label = appGlobal.LANG_GET("window_settings_sounds");
                    img = appGlobal.GetGameConfig().sounds ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    drawableExtra = drawableHighlighted;
                    break;

                case 3: //LANGUAGE
                    label = appGlobal.LANG_GET("window_settings_language");
                    String locale = appGlobal.GetLangCurrentLocale();
                    img = appGlobal.GetAssets().GetLangTextureRegion(locale);
                    drawableExtra =  drawableHighlighted;
                    break;

                case 4: //ORIENTATION
                    label = appGlobal.LANG_GET("window_settings_orientation");
                    String imgname = "orientation" + appGlobal.GetGameConfig().orientation;
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion(imgname);
                    drawableExtra =  drawableHighlighted;
                    break;

                case 5: //FULLSCREEN
                    label = appGlobal.LANG_GET("window_settings_fullscreen");
                    img = (appGlobal.GetGameConfig().fullscreen == 1) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    drawableExtra =  drawableHighlighted;
                    break;

                case 6: //NOTIFICATIONS
                    label = appGlobal.LANG_GET("window_settings_notifications");
                    img = (appGlobal.GetGameConfig().notifications) ? appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark") : appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    drawableExtra =  drawableHighlighted;
                    break;

                default:

                    break;
            }

            // Rows 1, 5 and 6 reserve two character heights for their text, and the others pass 0.
            if ((butid == 1) || (butid == 2) || (butid == 5) || (butid == 6)) textRowSizeY = appGlobal.charsizey * 2;

            ButtonTextImageWidget buttonTextImageWidget = new ButtonTextImageWidget(skin);
            buttonTextImageWidget.pad(appGlobal.pad);
            // Every toggle row gets the same size and the highlight background.
            buttonTextImageWidget.Create(rowsizex, rowsizey, label, img, drawableExtra, textRowSizeY);
            buttonTextImageWidget.setName("WINDOW_SETTING" + butid);
            // Copy of the id for the click listener to capture.
            final int butid3 = butid;
            buttonTextImageWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Sound and notifications toggle the config, tell the outer listener and
                    // redraw the rows. Language and orientation open their own window and hand it
                    // the wrapper listener. Fullscreen toggles the config, runs option 16 and
                    // redraws, but does not tell the outer listener.
                    switch (butid3) {
                        case 1://SOUND ON/OFF
                            appGlobal.GetGameConfig().ToggleSounds();
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_SOUNDS);
                            updateAll();

                            break;

                        case 3: //LANGUAGE
                            // A new sub-window is created on each click and shown on top of this
                            // one, on the stage passed to InitializeControls.
                            final WindowSelectLanguage windowSelectLanguage = new WindowSelectLanguage(appGlobal, scl);
                            windowSelectLanguage.show(stage);

                            break;
                        case 4: //Orientation
                            final WindowSelectOrientation windowSelectOrientation = new WindowSelectOrientation(appGlobal, scl);
                            windowSelectOrientation.show(stage);
                            break;
                        case 5:
                            // The config is toggled before option 16 runs, and updateAll
                            // afterwards shows the new checkbox state.
                            appGlobal.GetGameConfig().ToggleFullscreen();
                            appGlobal.ExecuteOption(16);
                            updateAll();
                            break;
                        case 6:
                            appGlobal.GetGameConfig().ToggleNotifications(appGlobal);
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_NOTIFICATIONS);
                            updateAll();
                            break;

                        default:
                            break;
                    }
                }
            });

            tableSettings.row();
            // Spacer above each toggle row: a clear image rowsizey/100 tall but at least 1, so an
            // 80-high row gets a 1-high gap.
            tableSettings.add(new Image(new Texture(clear_pixmap))).size(rowsizex,  Math.max(1,rowsizey/100)).pad(appGlobal.pad / 4);
            tableSettings.row();
            tableSettings.add(buttonTextImageWidget).size(rowsizex, rowsizey).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);
            // The volume slider gets its own half-height row directly under the sound row.
            if (butid == 1) { //Volume slider
                sliderVolumeWidget = new SliderWidget(skin);
                sliderVolumeWidget.pad(appGlobal.pad);
                // Create returns the inner Slider, which receives the listeners below, while the
                // label stays in the widget.
                final Slider volumeSlider = sliderVolumeWidget.Create(rowsizex, rowsizey / 2, drawableExtra, rowsizey / 2);
                tableSettings.row();
                tableSettings.add(sliderVolumeWidget).size(rowsizex, rowsizey/2).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);
                // The slider works in percent, so a stored volume of 0.5 shows as 50.
                sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume * 100);

                volumeSlider.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        float value = volumeSlider.getValue();
                        sliderVolumeWidget.UpdateLabel(value);
                        // The volume is saved on every change event, so it updates while dragging,
                        // not only on release. It is divided by 100 to return to the stored range.
                        appGlobal.GetGameConfig().SetSoundsVolume(value / 100);
                    }
                });

                // While the slider is pressed, the scroll pane is told not to cancel touch focus,
                // so a drag moves the slider instead of scrolling the list. Returning true from
                // touchDown is what makes touchUp arrive to switch that back.
                volumeSlider.addListener(new InputListener() {
                    public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                        scrollPane.setCancelTouchFocus(false);
                        return true;
                    }

                    public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                        scrollPane.setCancelTouchFocus(true);
                    }
                });

            }
            // The notifications row also gets a description text below it, aligned to the top.
            if (butid == 6) {
                String description = appGlobal.LANG_GET("window_settings_notifications_text");
                LabelTextWidget labelTextWidget = new LabelTextWidget(appGlobal.GetSkin());
                labelTextWidget.Create(rowsizex, rowsizey, description, drawableExtra);
                tableSettings.row();
                tableSettings.add(labelTextWidget).width(rowsizex).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).align(Align.top);
            }
        }

        // Info rows use ids 10 to 14, computed as count + 10, which the click switch below reads.
        for (int count = 0; count < 5; count++) {
            TextureAtlas.AtlasRegion img = null;
            String l1 = "", l2 = "";

            int butid = count + 10;
            switch (butid) {
                case 10: //HELP
                    l1 = appGlobal.LANG_GET("set_help");
                    l2 = appGlobal.LANG_GET("set_help_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp");
                    break;
                case 11: //SHARE
                    l1 = appGlobal.LANG_GET("set_share");
                    l2 = appGlobal.LANG_GET("set_share_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare");
                    break;
                case 12: //RATE
                    l1 = appGlobal.LANG_GET("set_rate");
                    l2 = appGlobal.LANG_GET("set_rate_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butrate");
                    break;
                case 13: //PRIVACY
                    l1 = appGlobal.LANG_GET("set_privacy");
                    l2 = appGlobal.LANG_GET("set_privacy_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butprivacy");
                    break;
                case 14: //ABOUT
                    l1 = appGlobal.LANG_GET("set_about");
                    // About text is the translated name and version followed by a fixed credit
                    // line. The no-ads note is added only when GetIsNoAds is true.
                    l2 = "\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\nSample Studio \u00a9 2024";

                    if (appGlobal.GetIsNoAds()) l2 += "\n" +appGlobal.LANG_GET("NOADS_VERSION");

                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                    break;
            }

            float textRowSizeY;

            Drawable drawableExtra = null;
            if (butid == 1) textRowSizeY = appGlobal.charsizey; else textRowSizeY = 0;

            ButtonImageTextTextWidget buttonImageTextTextWidget = new ButtonImageTextTextWidget(skin);
            // Info rows get no background drawable.
            buttonImageTextTextWidget.Create(rowsizex, rowsizey, img, l1, l2, drawableExtra);
            buttonImageTextTextWidget.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Help, privacy and about only send SHOW_HELP, SHOW_PRIVACY or SHOW_LOG to the
                    // outer listener, so they do nothing without one. Share and rate call
                    // mainGame.ExecuteOption with 3 and 2.
                    switch (butid) {
                        case 10: //HELP
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_HELP");
                            break;
                        case 11: //SHARE
                            mainGame.ExecuteOption(3);
                            break;
                        case 12: //RATE
                            mainGame.ExecuteOption(2);
                            break;
                        case 13: //PRIVACY
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_PRIVACY");
                            break;
                        case 14: //ABOUT
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_LOG");
                            break;

                    }
                }
            });
            tableSettings.row();
            // White line above each info row, sized like the spacers above the toggle rows.
            tableSettings.add(new Image(new Texture(white_pixmap))).size(rowsizex,  Math.max(1,rowsizey/100)).pad(appGlobal.pad / 4);
            tableSettings.row();
            // Only the width is set, so the row's height is left to the widget's preferred height
            // for its two texts.
            tableSettings.add(buttonImageTextTextWidget).width(rowsizex).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).padTop(appGlobal.pad / 4);
        }

        //END SETTINGS TABLE

        tableWrap.add(scrollPane);

        //BOTTOM BUTTONS
        {
            TextButton bt_tab0 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
            bt_tab0.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                }
            });
            // Close only hides the window, because each change was already applied when its row
            // was clicked.
            tableBottom.add(bt_tab0).size(bt_tab0.getWidth() * 1.5f, bt_tab0.getHeight() * 1.3f).padTop(appGlobal.pad);
        }
        //END BOTTOM BUTTONS

    }


}
