/*
 * Builds the game's settings dialog and keeps its rows in step with the game configuration.
 * InitializeControls creates setting rows with ids 1 and 3 to 6, each named "WINDOW_SETTING" plus
 * its id, puts a volume slider in the slot of id 2 right under the sounds row, then adds
 * information rows with ids 10 to 14. Clicks either change the configuration directly, open a
 * sub-dialog, or forward a key string to the caller's listener. updateAll re-reads the
 * configuration and redraws the named rows and the slider; the language and orientation
 * sub-dialogs reach it through a wrapper listener that refreshes first and then forwards the
 * change.
 */
package com.lorvera.projects.hangmanwords;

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
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.framework.windows.WindowSelectFontSize;
import com.lorvera.libs.utils.ButtonImageTextTextWidget;
import com.lorvera.libs.utils.ButtonTextImageWidget;
import com.lorvera.libs.utils.LabelTextWidget;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.SliderWidget;
import com.lorvera.libs.utils.WindowModal;

public class WindowSettings extends WindowModal { //WINDOW FRAME
    /**
     * Keys sent to the settings listener after the sounds or notifications toggle flips.
     */
    public static final String SETTING_SOUNDS = "sounds";
    public static final String SETTING_NOTIFICATIONS = "notifications";

    final AppGlobal appGlobal;

    final MainGame mainGame;
    /**
     * Caller's listener; it receives the setting keys and the SHOW_HELP, SHOW_PRIVACY and SHOW_LOG
     * requests. The toggle and info clicks skip it when it is null.
     */
    final SettingsChangedListener settingsChangedListener;
    /**
     * Created in InitializeControls together with the sounds row; updateAll dereferences it, so
     * updateAll may only run after the controls are built.
     */
    SliderWidget sliderVolumeWidget = null;


    public WindowSettings(final MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_settings_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;
        this.settingsChangedListener = settingsChangedListener;
    }

    /**
     * Recomputes each row's label and image with the same id switch as InitializeControls, finds
     * the row by its name, swaps in the new label and image, then moves the slider. The two
     * switches must stay in step, or a row would change its picture on its first refresh.
     */
    public void updateAll() {
        for (int i = 0; i < 6; i++) {
            int butid = i + 1;
            String lab = "";
            TextureRegion img = null;

            // Id 2 has no case and keeps an empty label and a null image; the null check below
            // skips it because no actor carries that name.
            switch (butid) {
                case 1: {
                    lab = appGlobal.LANG_GET("window_settings_sounds");
                    // Toggle rows show a checkmark box when on and a grey box when off.
                    if (appGlobal.GetGameConfig().sounds)
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");

                    break;
                }
                case 3: {
                    lab = appGlobal.LANG_GET("window_settings_language");
                    // The language row shows the image for the current locale.
                    img = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                    break;
                }
                case 4: {
                    lab = appGlobal.LANG_GET("window_settings_orientation");
                    // Region name is built from the stored value: orientation 1 looks up
                    // "orientation1", the same name WindowSelectOrientation shows for that choice.
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + appGlobal.GetGameConfig().orientation);
                    break;
                }
                case 5: {
                    lab = appGlobal.LANG_GET("window_settings_fontsize");
                    // Same pattern for font size: fontSize 2 looks up "fontsize2".
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("fontsize" + appGlobal.GetGameConfig().fontSize);
                    break;
                }
                case 6: {

                    lab = appGlobal.LANG_GET("window_settings_notifications");
                    if (appGlobal.GetGameConfig().notifications)
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");

                    break;
                }
            }

            // Rows are found by the name set in InitializeControls, so both places must build the
            // same name.
            ButtonTextImageWidget butImgText = findActor("WINDOW_SETTING" + butid);
            if (butImgText != null)
                butImgText.SetLabelImage(lab, img);
        }
        // The configuration keeps volume as a fraction and the slider shows a percentage: 0.35 is
        // shown as 35.
        sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume * 100f);
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3f);
        final Skin skin = getSkin();

        Table tableTop = new Table(skin);
        // The top cell expands so the scroll list takes the spare height; the close button sits
        // below in its own table.
        add(tableTop).expand().fill();
        row();
        Table tableBot = new Table(skin);
        add(tableBot);

        Table tableList = new Table(skin);
        // One-pixel images used as fills: white for the visible separators above the info rows,
        // fully clear for the spacers above the setting rows, and tinted ones wrapped as sprite
        // drawables, of which bgDrawable3 backs the setting rows and the slider.
        Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(Color.WHITE);
        bgPixmap.fill();

        Pixmap bgTrans0 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgTrans0.setColor(Color.CLEAR);
        bgTrans0.fill();

        Pixmap bgPixmap2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap2.setColor(new Color(0x20202040));
        bgPixmap2.fill();
        SpriteDrawable bgDrawable2 = new SpriteDrawable(new Sprite(new Texture(bgPixmap2)));

        Pixmap bgPixmap3 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap3.setColor(new Color(0xaaaaaa40));
        bgPixmap3.fill();
        SpriteDrawable bgDrawable3 = new SpriteDrawable(new Sprite(new Texture(bgPixmap3)));

        // Given to the language and orientation sub-dialogs: it refreshes this window first so the
        // rows show the new choice, then forwards the setting key to the caller.
        SettingsChangedListener thisSettingsChangedListener = new SettingsChangedListener() {
            @Override
            public void HasChanged(String setting) {
                updateAll();
                settingsChangedListener.HasChanged(setting);
            }
        };

        // Rows are 30 characters wide but never wider than 80% of the stage: a 400-wide stage with
        // charsizex 16 gives min(320, 480) = 320. Height is four lines of text.
        final float wButton = Math.round(Math.min(stage.getWidth() * 0.8f, appGlobal.charsizex * 30f));
        final float hButton = Math.round(appGlobal.charsizey * 4f);
        ButtonTextImageWidget butImgText;
        // Created before the rows so the slider's touch listener can capture it; it joins the
        // layout only after every row exists.
        ScrollPane scrollPane = new ScrollPane(tableList, skin);
        scrollPane.setScrollbarsOnTop(true);

        for (int i = 0; i < 6; i++) {
            // Ids start at 1 to match the WINDOW_SETTING names and the switch in updateAll.
            final int butid = i + 1;
            // entry 2 is the volume slider, added together with entry 1
            if (butid != 2) {
                String lab = "";
                TextureRegion img = null;
                // Every setting row ends up with the bgDrawable3 background.
                SpriteDrawable bgDrawable = bgDrawable3;

                switch (butid) {
                    case 1: {
                        lab = appGlobal.LANG_GET("window_settings_sounds");
                        if (appGlobal.GetGameConfig().sounds)
                            img = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                        else
                            img = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                        break;
                    }
                    case 3: {
                        lab = appGlobal.LANG_GET("window_settings_language");
                        img = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                        break;
                    }
                    case 4: {
                        lab = appGlobal.LANG_GET("window_settings_orientation");
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + appGlobal.GetGameConfig().orientation);
                        break;
                    }
                    case 5: {
                        lab = appGlobal.LANG_GET("window_settings_fontsize");
                        img = appGlobal.GetAssets().uiControlsAtlas.findRegion("fontsize" + appGlobal.GetGameConfig().fontSize);
                        break;
                    }
                    case 6: {
                        lab = appGlobal.LANG_GET("window_settings_notifications");
                        if (appGlobal.GetGameConfig().notifications)
                            img = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                        else
                            img = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                        bgDrawable = bgDrawable3;
                        break;
                    }
                }

                float heightMargin = 0;
                // The sounds and notifications rows pass twice the character height as the
                // widget's last Create argument; the others pass 0.
                if (butid == 1 || butid == 2 || butid == 6) heightMargin = appGlobal.charsizey * 2f;


                butImgText = new ButtonTextImageWidget(skin);
                butImgText.pad(appGlobal.pad);
                butImgText.Create(wButton, hButton, lab, img, bgDrawable, heightMargin);
                // This name is what updateAll looks up through findActor.
                butImgText.setName("WINDOW_SETTING" + butid);
                butImgText.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        switch (butid) {
                            case 1: {
                                // Toggles change the configuration directly, tell the caller, then
                                // redraw this window's rows.
                                appGlobal.GetGameConfig().ToggleSounds();
                                if (settingsChangedListener != null)
                                    settingsChangedListener.HasChanged(SETTING_SOUNDS);
                                updateAll();
                                break;
                            }
                            case 3: {
                                // The language and orientation pickers get the wrapper listener,
                                // so this window refreshes when they report a change.
                                new WindowSelectLanguage(appGlobal, thisSettingsChangedListener).show(stage);
                                break;
                            }
                            case 4: {
                                new WindowSelectOrientation(appGlobal, thisSettingsChangedListener).show(stage);
                                break;
                            }
                            case 5: {
                                // Font size goes through its own callback: the chosen index is
                                // stored in the configuration and appGlobal.ExecuteOption is then
                                // called with 16. The settings listener is not told.
                                new WindowSelectFontSize(appGlobal, new WindowSelectFontSize.ChangedListener() {
                                    @Override
                                    public void Changed(int idxSelected) {
                                        appGlobal.GetGameConfig().SetFontSize(idxSelected);
                                        appGlobal.ExecuteOption(16);
                                    }
                                }).show(stage);
                                break;
                            }
                            case 6: {
                                appGlobal.GetGameConfig().ToggleNotifications(appGlobal);
                                if (settingsChangedListener != null)
                                    settingsChangedListener.HasChanged(SETTING_NOTIFICATIONS);
                                updateAll();
                                break;
                            }
                        }
                    }
                });

                tableList.row();
                // Transparent spacer above each setting row, at least one pixel high: an 80-pixel
                // row gives 0.8, which is raised to 1.
                tableList.add(new Image(new Texture(bgTrans0))).
                        size(wButton, Math.max(1f, hButton / 100.0f)).pad(appGlobal.pad / 4f);
                tableList.row();
                tableList.add(butImgText).
                        size(wButton, hButton).padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f);

                // The volume slider takes the place of id 2, directly under the sounds row, at
                // half the row height.
                if (butid == 1) {
                    sliderVolumeWidget = new SliderWidget(skin);
                    sliderVolumeWidget.pad(appGlobal.pad);

                    Slider sl = sliderVolumeWidget.Create(wButton, hButton / 2f, bgDrawable3, hButton / 2f);

                    tableList.row();
                    tableList.add(sliderVolumeWidget).
                            size(wButton, hButton / 2f).padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f);
                    // Initial position comes from the stored fraction: 0.5 sets 50.
                    sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume * 100f);

                    // Each move updates the shown number and stores the value scaled back to 0..1:
                    // 75 is saved as 0.75.
                    sl.addListener(new ChangeListener() {
                        @Override
                        public void changed(ChangeEvent event, Actor actor) {
                            float val = sl.getValue();
                            sliderVolumeWidget.UpdateLabel(val);
                            appGlobal.GetGameConfig().SetSoundsVolume(val / 100f);
                        }
                    });
                    // keep the scroll pane from stealing the drag while the slider is used
                    sl.addListener(new InputListener() {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            scrollPane.setCancelTouchFocus(true);
                        }

                        // Returning true makes scene2d deliver the matching touchUp, which
                        // switches cancelling back on.
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            scrollPane.setCancelTouchFocus(false);
                            return true;
                        }
                    });
                }
                // The notifications row is followed by an explanatory text row, aligned to the top
                // of its cell.
                if (butid == 6) {
                    String lab2 = appGlobal.LANG_GET("window_settings_notifications_text");
                    LabelTextWidget butLabTxt = new LabelTextWidget(appGlobal.GetSkin());
                    butLabTxt.Create(wButton, hButton, lab2, bgDrawable);
                    tableList.row();
                    tableList.add(butLabTxt).width(wButton).
                            padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f).
                            align(Align.top);
                }
            }
        }

        // Second list: help, share, rate, privacy and about rows with ids 10 to 14, each with an
        // icon, a title and a description.
        for (int i = 0; i < 5; i++) {
            final int butid = i + 10;

            String lab = "";
            String labText = "";
            TextureAtlas.AtlasRegion img = null;
            switch (butid) {
                case 10: {
                    lab = appGlobal.LANG_GET("set_help");
                    labText = appGlobal.LANG_GET("set_help_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp");
                    break;
                }
                case 11: {
                    lab = appGlobal.LANG_GET("set_share");
                    labText = appGlobal.LANG_GET("set_share_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare");
                    break;
                }
                case 12: {
                    lab = appGlobal.LANG_GET("set_rate");
                    labText = appGlobal.LANG_GET("set_rate_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butrate");
                    break;
                }
                case 13: {
                    lab = appGlobal.LANG_GET("set_privacy");
                    labText = appGlobal.LANG_GET("set_privacy_desc");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("butprivacy");
                    break;
                }
                case 14: {
                    lab = appGlobal.LANG_GET("set_about");
                    // The about text is the quoted app name and version from the language table,
                    // plus the no-ads line when GetIsNoAds is true.
                    labText = "\"" + appGlobal.LANG_GET("NAME") + "\" v." + appGlobal.LANG_GET("VERSION") + "\nSample Studio \u00a9 2017-2024";
                    if (appGlobal.GetIsNoAds())
                        labText += "\n" + appGlobal.LANG_GET("NOADS_VERSION");
                    img = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                    break;
                }
            }

            ButtonImageTextTextWidget butImgTextText = new ButtonImageTextTextWidget(skin);
            // These rows get no background drawable.
            butImgTextText.Create(wButton, hButton, img, lab, labText, null);
            final ButtonImageTextTextWidget finalButImgText = butImgTextText;
            finalButImgText.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Help, privacy and about only send a request key to the caller, which decides
                    // what to show; the about row sends SHOW_LOG. Share and rate run
                    // mainGame.ExecuteOption with codes 3 and 2.
                    switch (butid) {
                        case 10: {
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_HELP");
                            break;
                        }
                        case 11: {
                            mainGame.ExecuteOption(3);
                            break;
                        }
                        case 12: {
                            mainGame.ExecuteOption(2);
                            break;
                        }

                        case 13: {
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_PRIVACY");
                            break;
                        }
                        case 14: {
                            if(settingsChangedListener!=null)
                                settingsChangedListener.HasChanged("SHOW_LOG");
                            break;
                        }

                    }
                }
            });

            tableList.row();
            // Visible white separator above each info row, with the same one-pixel minimum height
            // as the spacers.
            tableList.add(new Image(new Texture(bgPixmap))).
                    size(wButton, Math.max(1f, hButton / 100.0f)).pad(appGlobal.pad / 4f);

            tableList.row();
            // Only the width is fixed here, so each info row's height follows its widget's
            // preferred height.
            tableList.add(finalButImgText).width(wButton).
                    padLeft(appGlobal.pad / 4f).padRight(appGlobal.pad / 4f).
                    padTop(appGlobal.pad / 4f);
        }


        tableTop.add(scrollPane);
        TextButton but;
        but = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        but.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });

        tableBot.add(but).size(but.getWidth() * 1.5f, but.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

}
