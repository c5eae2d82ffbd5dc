/*
 * Builds the settings dialog. It has a scrolling column of setting rows (sounds with a volume
 * slider, language, orientation, fullscreen, notifications, input mode), then a column of info
 * rows (help, share, rate, privacy, premium, about), and a close button. Each setting row is named
 * "WINDOW_SETTING" plus its slot number 1 to 7. updateAll finds rows by that name to redraw their
 * label and icon from the game config. Toggles change the config directly, while language,
 * orientation and input mode open child windows whose callbacks call updateAll and pass a name on
 * to the listener. updateAll must run only after InitializeControls, because it writes to the
 * slider created there.
 */
package com.lorvera.projects.wordsearch;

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
     * Sent to the listener after the hints window closes with "*CLOSE*"; the asterisks keep it
     * distinct from the plain setting names below.
     */
    public static final String SETTING_REBUILDSTAGE = "*REBUILDSTAGE*";
    public static final String SETTING_SOUNDS = "sounds";
    public static final String SETTING_NOTIFICATIONS = "notifications";

    final AppGlobal appGlobal;

    /**
     * Assigned only when InitializeControls builds the sound row, so calling updateAll earlier
     * fails on its last line.
     */
    SliderWidget sliderVolumeWidget=null;

    /**
     * Receives setting names and the SHOW_* command strings.
     */
    final SettingsChangedListener settingsChangedListener;
    final MainGame mainGame;

    public WindowSettings(MainGame mainGame, final SettingsChangedListener mySettingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_settings_title"), mainGame.appGlobal.GetSkin(), "dialog");

        this.mainGame = mainGame;

        this.appGlobal = mainGame.appGlobal;

        this.settingsChangedListener = mySettingsChangedListener;
    }

    /**
     * Redraws every setting row's label and icon from the current config and locale, then moves
     * the volume slider to the stored volume. It runs after each toggle and whenever a child
     * window reports a change, so the rows show the new state without rebuilding the dialog.
     */
    public void updateAll() {

        // Slots 1 to 7 match the row names given in InitializeControls. Slot 2 has no case here,
        // and no row named WINDOW_SETTING2 is created, so the null check below skips it.
        for (int butid = 0; butid < 7; butid++) {
            int butval = butid+1;
            if (butval == 5) {
                // On iOS the fullscreen row is not redrawn.
                if (appGlobal.isIOS) continue;
            }
            String text = "";
            TextureRegion aratlas = null;

            switch (butval) {
                case 1:
                    text = appGlobal.LANG_GET("window_settings_sounds");
                    if (appGlobal.GetGameConfig().sounds) {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                    }
                    else {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                    }
                    break;
                case 3:
                    text = appGlobal.LANG_GET("window_settings_language");
                    // The language row's image is the region GetLangTextureRegion returns for the
                    // current locale.
                    aratlas = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                    break;

                case 4:
                    text = appGlobal.LANG_GET("window_settings_orientation");
                    {
                        int orientation = appGlobal.GetGameConfig().orientation;
                        // The icon name follows the configured orientation; for example,
                        // orientation 2 gives "orientation2", the same region the orientation
                        // window shows for that choice.
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + orientation);
                    }
                    break;

                case 5:
                    text = appGlobal.LANG_GET("window_settings_fullscreen");
                    if (appGlobal.GetGameConfig().fullscreen==1) {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                    }
                    else {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                    }
                    break;

                case 6:
                    text = appGlobal.LANG_GET("window_settings_notifications");
                    if (appGlobal.GetGameConfig().notifications) {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                    }
                    else {
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                    }
                    break;

                case 7:
                    text = appGlobal.LANG_GET("window_settings_inputmode");
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("butgameconfig");
                    break;
           }

            // butid+1 equals the slot number, so this finds the row built for the same slot.
            final ButtonTextImageWidget button =	(ButtonTextImageWidget)findActor ("WINDOW_SETTING"+(butid+1));
            if (button!=null) button.SetLabelImage(text, aratlas);

        }

        // The config stores volume as the slider value divided by 100, so multiplying by 100 turns
        // a stored 0.75 back into 75.
        sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume*100);
    }

    /**
     * Builds all rows once, with listeners that either change the config and call updateAll, or
     * open a child window wired to call it later.
     */
    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);

        Skin skin = this.getSkin();

        final Table ta = new Table(skin);
        this.add(ta).expand().fill();
        this.row();
        final Table tb = new Table(skin);
        this.add(tb);

        final Table tabuts = new Table(skin);

        // One-pixel textures that widgets stretch into separators and backgrounds: white lines
        // between info rows, transparent gaps between setting rows, and two tinted fills.
        final Pixmap pixmapWHITE = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapWHITE.setColor(Color.WHITE);
        pixmapWHITE.fill();

        final Pixmap pixmapTRANSPARENT = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapTRANSPARENT.setColor(Color.CLEAR);
        pixmapTRANSPARENT.fill();

        final Pixmap pixmapSEMIBLACK = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapSEMIBLACK.setColor(new Color(0x20202040));
        pixmapSEMIBLACK.fill();

        final Pixmap pixmapDARKBLACK = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapDARKBLACK.setColor(new Color(0xaaaaaa40));
        pixmapDARKBLACK.fill();

        // The tinted pixmaps are wrapped as drawables so they can serve as row backgrounds.
        final SpriteDrawable spriteDrawable4SemiBlack = new SpriteDrawable(new Sprite(new Texture(pixmapSEMIBLACK)));
        final SpriteDrawable spriteDrawable4DarkBlack = new SpriteDrawable(new Sprite(new Texture(pixmapDARKBLACK)));

        // Row width is 80% of the stage width but at most 30 character widths, rounded. For
        // example, a 1000-wide stage with charsizex 20 gives min(800, 600) = 600. Row height is
        // four character heights, so charsizey 20 gives 80.
        float total_width = Math.round(Math.min(stage.getWidth()*0.8f, (appGlobal.charsizex * 30)));
        float total_height = Math.round((appGlobal.charsizey*4));

        {
            // Handed to the language and orientation windows. On a change it first redraws these
            // rows with updateAll, then passes the setting name on to this dialog's listener.
            final SettingsChangedListener scl = new SettingsChangedListener() {
                @Override
                public void HasChanged(String settingName) {
                    updateAll();
                    settingsChangedListener.HasChanged(settingName);
                }
            };

            // Created before the loop so the volume slider's touch listener can reach it.
            ScrollPane scrollPane = new ScrollPane(tabuts, skin);
            scrollPane.setScrollbarsOnTop(true);
            for(int butid=0; butid<7; butid++) {
                int butval =  butid+1;
                // Slot 2 gets no row, so its name is never assigned to an actor.
                if (butval==2) continue; //space
                String text = "";
                TextureRegion aratlas = null;
                SpriteDrawable bgDrawable = null;

                switch (butval) {
                    case 1:
                        text = appGlobal.LANG_GET("window_settings_sounds");
                        bgDrawable = spriteDrawable4DarkBlack;
                        if (appGlobal.GetGameConfig().sounds) {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                        }
                        else {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                        }
                        break;
                    case 3:
                        text = appGlobal.LANG_GET("window_settings_language");
                        aratlas = appGlobal.GetAssets().GetLangTextureRegion(appGlobal.GetLangCurrentLocale());
                        bgDrawable = spriteDrawable4DarkBlack;
                        break;

                    case 4:
                        text = appGlobal.LANG_GET("window_settings_orientation");
                        {
                            bgDrawable = spriteDrawable4DarkBlack;
                            int orientation = appGlobal.GetGameConfig().orientation;
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + orientation);
                        }
                        break;

                    case 5:
                        text = appGlobal.LANG_GET("window_settings_fullscreen");
                        bgDrawable = spriteDrawable4DarkBlack;
                        if (appGlobal.GetGameConfig().fullscreen==1) {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                        }
                        else {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                        }
                        break;

                    case 6:
                        text = appGlobal.LANG_GET("window_settings_notifications");
                        bgDrawable = spriteDrawable4DarkBlack;
                        if (appGlobal.GetGameConfig().notifications) {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check1");
                        }
                        else {
                            aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("check0");
                        }
                        break;

                    case 7:
                        text = appGlobal.LANG_GET("window_settings_inputmode");
                        bgDrawable = spriteDrawable4DarkBlack;
                        aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("butgameconfig");
                        break;
                }
            
                float padding=0;
                // The sounds, fullscreen and notifications rows pass two character heights as the
                // last Create argument; the other rows pass 0.
                if (butval==1 || butval==5 || butval==6) {
                    padding = appGlobal.charsizey*2;
                }

                final ButtonTextImageWidget button = new ButtonTextImageWidget(skin);
                button.pad(appGlobal.pad);
                button.Create(total_width, total_height, text, aratlas, bgDrawable, padding);
                // updateAll looks rows up by this exact name, so changing the pattern stops rows
                // from refreshing.
                button.setName("WINDOW_SETTING" + (butid + 1));

                {
                    // Captures the slot number rather than the loop index, so the cases below use
                    // the same 1 to 7 numbering as the switch above.
                    final int butid2 = butval;

                    button.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            switch (butid2) {
                                case 1:
                                    // Toggles and reports first, then redraws, so the row shows
                                    // the new state.
                                    appGlobal.GetGameConfig().ToggleSounds();
                                    if (settingsChangedListener != null) {
                                        settingsChangedListener.HasChanged(SETTING_SOUNDS);
                                    }
                                    updateAll();
                                    break;

                                case 3:
                                    // The child window gets scl, so a language choice refreshes
                                    // these rows before the outer listener hears of it.
                                    WindowSelectLanguage window3 = new WindowSelectLanguage(appGlobal, scl);
                                    window3.show(stage);
                                    break;

                                case 4:
                                    WindowSelectOrientation window4 = new WindowSelectOrientation(appGlobal, scl);
                                    window4.show(stage);
                                    break;

                                case 5:
                                    // Fullscreen is toggled in the config and ExecuteOption(16) is
                                    // called; no setting name goes to the listener for this row.
                                    appGlobal.GetGameConfig().ToggleFullscreen();
                                    appGlobal.ExecuteOption(16);
                                    updateAll();
                                    break;

                                case 6:
                                    appGlobal.GetGameConfig().ToggleNotifications(appGlobal);
                                    if (settingsChangedListener != null) {
                                        settingsChangedListener.HasChanged(SETTING_NOTIFICATIONS);
                                    }
                                    updateAll();
                                    break;

                                case 7:
                                    // Only a "*CLOSE*" command from the hints window triggers the
                                    // rebuild request and the refresh; any other command does
                                    // nothing here.
                                    new WindowHints(mainGame, new WindowHints.WindowHintsChangedListener() {
                                        @Override
                                        public void HasChanged(String command) {
                                            if (command.equals("*CLOSE*")) {
                                                if (settingsChangedListener != null) {
                                                    settingsChangedListener.HasChanged(SETTING_REBUILDSTAGE);
                                                }
                                                updateAll();
                                            }
                                        }
                                    }).show(stage);
                                    break;
                            }
                        }
                    });
                }

                tabuts.row();
                // A transparent strip spaces the rows; its height is at least 1, so a row height
                // of 80 gives 80/100 = 0.8, which is raised to 1.
                tabuts.add(new Image(new Texture(pixmapTRANSPARENT))).size((total_width), Math.max(1, total_height/100)).pad(appGlobal.pad/4);
                tabuts.row();
                tabuts.add(button).size( total_width, total_height).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);
                if (butval==1) {
                    sliderVolumeWidget = new SliderWidget(skin);
                    sliderVolumeWidget.pad(appGlobal.pad);
                    float heightSlider = total_height/2;
                    // The slider row is half a setting row high and reuses the sound row's
                    // background.
                    final Slider volumeSlider = sliderVolumeWidget.Create(total_width, heightSlider, bgDrawable, heightSlider);

                    tabuts.row();
                    tabuts.add(sliderVolumeWidget).size( total_width, heightSlider).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4);

                    // Sets the starting position from the config before any listener is attached,
                    // so this call cannot write the volume back.
                    sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume*100);

                    volumeSlider.addListener(new ChangeListener() {
                        public void changed (ChangeListener.ChangeEvent event, Actor actor) {
                            // The raw slider value goes to the label, and the config gets it
                            // divided by 100; for example, 40 stores 0.4.
                            float value = volumeSlider.getValue();
                            sliderVolumeWidget.UpdateLabel(value);
                            appGlobal.GetGameConfig().SetSoundsVolume(value/100);
                        }
                    });

                    // keep the scroll pane from taking over the touch while the slider is dragged
                    volumeSlider.addListener(new InputListener() {
                        // Restores cancel-touch-focus once the drag ends, so the pane can scroll
                        // again.
                        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                            scrollPane.setCancelTouchFocus(true);
                        }
                        // Returning true makes this listener receive the matching touchUp, which
                        // undoes this change.
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            scrollPane.setCancelTouchFocus(false);
                            return true;
                        }
                    });

                }
                else
                if (butval==6) {
                    // The notifications row gets an explanatory text label beneath it, with the
                    // same width and background.
                    String texttext = appGlobal.LANG_GET("window_settings_notifications_text");
                    LabelTextWidget label = new LabelTextWidget(appGlobal.GetSkin());
                    label.Create(total_width, total_height, texttext, bgDrawable);
                    tabuts.row();
                    tabuts.add(label).width(total_width).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).align(Align.top);

                }
                else
                if (butval==7) {
                    // The input mode row also gets a text label beneath it.
                    String texttext = appGlobal.LANG_GET("window_settings_inputmode_text");
                    LabelTextWidget label = new LabelTextWidget(appGlobal.GetSkin());
                    final int butid2 = butval;

                    label.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            switch (butid2) {
                                case 6:
                                    new WindowHints(mainGame, new WindowHints.WindowHintsChangedListener() {
                                        @Override
                                        public void HasChanged(String command) {
                                            if (command.equals("*CLOSE*")) {
                                                if (settingsChangedListener != null) {
                                                    settingsChangedListener.HasChanged(SETTING_REBUILDSTAGE);
                                                }
                                                updateAll();
                                            }
                                        }
                                    }).show(stage);
                                    break;
                            }
                        }
                    });

                    label.Create(total_width, total_height, texttext, bgDrawable);
                    tabuts.row();
                    tabuts.add(label).width(total_width).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).align(Align.top);
                }
            }

            // The scroll pane goes in the upper table, which expands to fill the dialog.
            ta.add(scrollPane);
        }

        // Read once here; it chooses between the two premium descriptions.
        final boolean	isNoAds = appGlobal.GetIsNoAds();

        // bottom buttons: help, share, rate, privacy, premium, about
        for(int butid=0; butid<6; butid++) {
            // Values 10 to 15 keep these rows apart from the setting slots 1 to 7; butval is final
            // so the click listener can capture it.
            final int butval=butid+10;
            String	text1, text2;
            TextureRegion aratlas = null;

            switch (butval) {
                case 10:
                    text1 = appGlobal.LANG_GET("set_help");
                    text2 = appGlobal.LANG_GET("set_help_desc");
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp");
                    break;

                case 11:
                    text1 = appGlobal.LANG_GET("set_share");
                    text2 = appGlobal.LANG_GET("set_share_desc");
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare");
                    break;

                case 12:
                    text1 = appGlobal.LANG_GET("set_rate");
                    text2 = appGlobal.LANG_GET("set_rate_desc");
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("butrate");
                    break;

                case 13:
                    text1 = appGlobal.LANG_GET("set_privacy");
                    text2 = appGlobal.LANG_GET("set_privacy_desc");
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("butprivacy");
                    break;

                case 14:
                text1 = appGlobal.LANG_GET("set_premium");
                // Shows set_premium_desc2 when the no-ads state is set, otherwise
                // set_premium_desc1.
                text2 = appGlobal.LANG_GET(isNoAds?"set_premium_desc2":"set_premium_desc1");
                aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium");
                break;

                case 15:
                    text1 = appGlobal.LANG_GET("set_about");
                    // Joins the localized name and version with a fixed line; a no-ads line is
                    // added when GetIsNoAds is true.
                    text2 = "\""+appGlobal.LANG_GET("NAME") +"\" v." + appGlobal.LANG_GET("VERSION") + "\n" + "Demo Studio © 2024";
                    if (appGlobal.GetIsNoAds()) {
                        text2 = text2 + "\n" + appGlobal.LANG_GET("NOADS_VERSION");
                    }
                    aratlas = appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                    break;

                // Java requires text1 and text2 to be assigned on every path; for 10 to 15 this
                // branch is not taken.
                default:
                    text1 = "";
                    text2 = "";
                    break;
            }

            float padding2=0;
            if (butval==1) {
                padding2 = appGlobal.charsizey*2;
            }

            final ButtonImageTextTextWidget button = new ButtonImageTextTextWidget(skin);
            // Info rows pass null as the last Create argument, where setting rows pass a
            // background drawable.
            button.Create(total_width, total_height, aratlas, text1, text2, null);
            {
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        switch (butval) {
                            case 10:
                                // Help, privacy, premium and about only send a command string, and
                                // the listener decides what opens. Share and rate instead call
                                // mainGame.ExecuteOption with 3 and 2.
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
            }

            tabuts.row();
            // A white strip separates the info rows, using the same height rule as the gaps above.
            tabuts.add(new Image(new Texture(pixmapWHITE))).size((total_width), Math.max(1, total_height/100)).pad(appGlobal.pad/4);
            tabuts.row();
            tabuts.add(button).width(total_width).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).padTop(appGlobal.pad/4);


        }
 
        final TextButton button_close = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        button_close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // Enlarges the close button to 1.5 times its width and 1.3 times its height, as in the
        // orientation dialog.
        tb.add(button_close).size(button_close.getWidth()*1.5f, button_close.getHeight()*1.3f).padTop(appGlobal.pad);
    }


}
