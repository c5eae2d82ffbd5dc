/*
 * Builds a modal settings window: a scrolling column of buttons to toggle sounds and fullscreen,
 * set the volume, open sub-windows for language, orientation and font size, and run cast, deck,
 * help, share, rate, privacy, premium and about actions. InitializeControls builds the controls
 * once and names each setting button "WINDOW_SETTING" plus its option number. updateAll later
 * finds those buttons by name, redraws their label and icon from the game config, and resets the
 * volume slider. Clicks change config through appGlobal, and some report an option name to the
 * SettingsChangedListener given to the constructor. updateAll relies on the slider that
 * InitializeControls creates, so controls must be built first.
 */
package com.lorvera.projects.cards;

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
import com.lorvera.libs.framework.windows.WindowSelectFontSize;
import com.lorvera.libs.utils.ButtonImageTextTextWidget;
import com.lorvera.libs.utils.ButtonTextImageWidget;
import com.lorvera.libs.utils.LabelTextWidget;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.SliderWidget;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.Achievements;

/**
 * Option ids 1 to 9 identify the setting buttons and 10 to 15 the info and action buttons. The
 * same numbers link the build loops, the click switches and updateAll.
 */
public class WindowSettings extends WindowModal {

    final MainGame mainGame;
    final AppGlobal appGlobal;

    /**
     * Option names the owner's listener receives. The sounds, notifications and deck clicks send
     * the first three.
     */
    public static final String SETTING_NOTIFICATIONS = "notifications";
    public static final String SETTING_SOUNDS = "sounds";
    public static final String SETTING_DECK = "deck";
    public static final String SETTING_REBUILDSTAGE = "*REBUILDSTAGE*";

    /**
     * Assigned only while InitializeControls builds option 1, so it stays null until then, and
     * updateAll dereferences it.
     */
    SliderWidget sliderVolumeWidget = null;

    /**
     * Owner's listener. Click handlers null-check it, but the wrapper built in InitializeControls
     * calls it directly.
     */
    final SettingsChangedListener settingsChangedListener;


    /**
     * Redraws every setting button from the current config and locale, so icons follow toggles and
     * language changes. The loop index 0 to 8 maps to ids 1 to 9, matching the names set in
     * InitializeControls. Id 2 has no case and falls to the default, empty text and a null region.
     * Ids whose button was never built are skipped by the null check below.
     */
    public void updateAll() {
        String labelText = "";
        TextureRegion textureRegion = null;
        for(int option = 0; option < 9; option++) {
            switch (option + 1) {
                case 1:
                    labelText = appGlobal.LANG_GET("window_settings_sounds");
                    // A boolean setting picks the checked box region when on and the grey empty
                    // box when off.
                    if (appGlobal.GetGameConfig().sounds)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 3: labelText = appGlobal.LANG_GET("window_settings_language");
                    // The icon is the flag region looked up from the current locale code.
                    String langCode = appGlobal.GetLangCurrentLocale();
                    textureRegion = appGlobal.GetAssets().GetLangTextureRegion(langCode);
                    break;
                case 4: labelText = appGlobal.LANG_GET("window_settings_orientation");
                    // The region name is built from the stored value, so orientation 1 looks up
                    // "orientation1".
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + appGlobal.GetGameConfig().orientation);
                    break;
                case 5: labelText = appGlobal.LANG_GET("window_settings_fontsize");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("fontsize" + appGlobal.GetGameConfig().fontSize);
                    break;
                case 6: labelText = appGlobal.LANG_GET("window_settings_fullscreen");
                    // Fullscreen is stored as an int, and only the value 1 counts as on.
                    if (appGlobal.GetGameConfig().fullscreen==1)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 7: labelText = appGlobal.LANG_GET("window_settings_notifications");
                    if (appGlobal.GetGameConfig().notifications)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    break;
                case 8: labelText = appGlobal.LANG_GET("window_settings_cast");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butcast");
                    break;
                case 9: labelText = appGlobal.LANG_GET("window_settings_deck");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butdeck");
                    break;
                default:
                    labelText = "";
                    textureRegion = null;
                    break;
            }

            // The cast holds because every "WINDOW_SETTING" name is given to a
            // ButtonTextImageWidget in InitializeControls.
            ButtonTextImageWidget button = (ButtonTextImageWidget)findActor("WINDOW_SETTING"+(option+1));
            if (button!=null)
                button.SetLabelImage(labelText, textureRegion);
        }
        // Volume is stored as the slider value divided by 100, so it is scaled back here: a stored
        // 0.5 shows as 50.
        sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume * 100);
    }

    /**
     * Only sets the title from the language table and keeps references. No controls are built
     * here, because InitializeControls needs the stage.
     */
    public WindowSettings(MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_settings_title"), mainGame.appGlobal.GetSkin(), "dialog");

        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;

        this.settingsChangedListener = settingsChangedListener;
    }

    /**
     * Layout is an expanding content table holding the scroll pane, with a row below it for the
     * close button. Each option adds a spacer row and a button row to butsPane.
     */
    @Override
    public void InitializeControls(final Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad*3);
        final Skin skin = getSkin();
        final Table table = new Table(skin);
        add(table).expand().fill();
        row();

        Table butTable = new Table(skin);
        add(butTable);
        Table butsPane = new Table(skin);

        // 1x1 solid pixmaps are turned into textures for backgrounds and spacer images.
        Pixmap pixmapWhite = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapWhite.setColor(Color.WHITE);
        pixmapWhite.fill();


        Pixmap pixmapTrans = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapTrans.setColor(Color.CLEAR);
        pixmapTrans.fill();

        Pixmap pixmapDark = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapDark.setColor(new Color(0x20202040));
        pixmapDark.fill();

        Pixmap pixmapLight = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmapLight.setColor(new Color(0xAAAAAA40));
        pixmapLight.fill();

        new SpriteDrawable(new Sprite(new Texture(pixmapDark)));
        // One light drawable is shared as the background of every setting button, the volume
        // slider and the notification label.
        SpriteDrawable backgroundLightDrawable = new SpriteDrawable(new Sprite(new Texture(pixmapLight)));

        // Listener passed to sub-windows. It refreshes this window first so the new locale or
        // orientation icon shows, then forwards the same option name to the owner.
        final SettingsChangedListener settingsListener = new SettingsChangedListener() {
            @Override
            public void HasChanged(String optionName) {
                updateAll();
                settingsChangedListener.HasChanged(optionName);
            }
        };
        // Width is 80% of the stage, capped at 30 character widths and rounded. With a stage of
        // 800 and charsizex 16, min(640, 480) gives 480. Height is four character heights.
        float BUT_WIDTH = Math.round(Math.min(stage.getWidth()*0.8f, appGlobal.charsizex*30));
        float BUT_HEIGHT = Math.round(appGlobal.charsizey*4);

        final ScrollPane scroll = new ScrollPane(butsPane, skin);
        // Scrollbars are drawn over the content rather than taking layout space from it.
        scroll.setScrollbarsOnTop(true);

        // Builds setting ids 1 to 9. Id 2 and id 7 are always skipped, cast only without cast
        // support, and fullscreen on iOS. A skipped id gets no named actor, which updateAll
        // tolerates.
        for (int option = 0; option < 9; option++) {
            int opt=option+1;
            if (opt==2) continue;
            if (opt==7) // NOTIFICATIONS no se muestra
                continue;
            if (opt==8 && !appGlobal.IsCastSupported()) continue;  //CAST
            if (appGlobal.isIOS && opt==6) continue; //FULLSCREEN no se muestra en iOS
            String labelText = "";
            TextureRegion textureRegion = null;
            SpriteDrawable backgroundDrawable = null;


            // Every case uses the same light background. The icon logic mirrors updateAll, so a
            // change to one should be made in the other.
            switch (opt) {
                case 1:
                    labelText = appGlobal.LANG_GET("window_settings_sounds");
                    if (appGlobal.GetGameConfig().sounds)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 3: labelText = appGlobal.LANG_GET("window_settings_language");
                    String langCode = appGlobal.GetLangCurrentLocale();
                    textureRegion = appGlobal.GetAssets().GetLangTextureRegion(langCode);
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 4: labelText = appGlobal.LANG_GET("window_settings_orientation");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("orientation" + appGlobal.GetGameConfig().orientation);
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 5: labelText = appGlobal.LANG_GET("window_settings_fontsize");
                    textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("fontsize" + appGlobal.GetGameConfig().fontSize);
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 6: labelText = appGlobal.LANG_GET("window_settings_fullscreen");
                    if (appGlobal.GetGameConfig().fullscreen == 1)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 7: labelText = appGlobal.LANG_GET("window_settings_notifications");
                    if (appGlobal.GetGameConfig().notifications)
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("blue_boxCheckmark");
                    else
                        textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion("grey_box");
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 8: labelText = appGlobal.LANG_GET("window_settings_cast");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butcast");
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
                case 9: labelText = appGlobal.LANG_GET("window_settings_deck");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butdeck");
                    backgroundDrawable =  backgroundLightDrawable;
                    break;
            }

            float textHeight = 0;

            // These ids pass two character heights as text height to Create, and the rest pass 0.
            if (opt==1 || opt==2 || opt==6 || opt==7)     //para indicar que tiene su propio texto abajo
                textHeight = appGlobal.charsizey * 2;


            ButtonTextImageWidget button;
            button = new ButtonTextImageWidget(skin);
            button.pad(appGlobal.pad);
            button.Create(BUT_WIDTH, BUT_HEIGHT, labelText, textureRegion, backgroundDrawable, textHeight);
            // The id is copied into a final local so each anonymous listener keeps its own
            // iteration's value.
            final int buttonId= opt;
            // This name is the only link between the button and updateAll.
            button.setName("WINDOW_SETTING"+opt);
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    switch (buttonId) {
                        // Toggle, notify the owner, then refresh so the checkbox icon flips.
                        case 1: //Sounds
                            appGlobal.GetGameConfig().ToggleSounds();
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_SOUNDS);
                            updateAll();
                            break;
                        case 3: //Language
                            // Language and orientation open sub-windows. This window is refreshed
                            // only when they report through settingsListener.
                            new WindowSelectLanguage(appGlobal, settingsListener).show(stage);
                            break;
                        case 4: //Orientation
                            new WindowSelectOrientation(appGlobal, settingsListener) .show(stage);
                            break;
                        case 5: //Font Size
                            // The chosen size is stored, an achievement is recorded and
                            // ExecuteOption(16) is called. This window is not refreshed here.
                            new WindowSelectFontSize(appGlobal, new WindowSelectFontSize.ChangedListener() {
                                @Override
                                public void Changed(int fontSize) {
                                    appGlobal.GetGameConfig().SetFontSize(fontSize);
                                    Achievements.SaveDone(appGlobal, "cnffontsize");
                                    appGlobal.ExecuteOption(16);
                                }
                            }).show(stage);
                            break;
                        case 6:     //Fullscreen
                            // Toggles, calls ExecuteOption(16) and refreshes the checkbox. Unlike
                            // sounds, the owner's listener is not called.
                            appGlobal.GetGameConfig().ToggleFullscreen();
                            appGlobal.ExecuteOption(16);
                            updateAll();
                            break;
                        case 7:     //Notifications
                            appGlobal.GetGameConfig().ToggleNotifications(appGlobal);
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_NOTIFICATIONS);
                            updateAll();
                            break;
                        case 8: // Cast
                            appGlobal.CastButton();
                            break;
                        // No config change happens here; the owner is only told SETTING_DECK.
                        case 9: // Deck
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged(SETTING_DECK);
                            updateAll();
                            break;
                    }
                }
            });
            butsPane.row();

            // A transparent spacer sits above each button. Its height is 1% of the button height
            // but at least 1 pixel, so a 64-high button gives 0.64, then 1.
            Image im = new Image(new Texture(pixmapTrans));
            butsPane.add(im).size(BUT_WIDTH, Math.max(1,(BUT_HEIGHT / 100))).pad(appGlobal.pad/4); //espacio
            butsPane.row();
            butsPane.add(button).size(BUT_WIDTH, BUT_HEIGHT).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4);

            // The volume slider sits in its own row directly under the sounds button, at half the
            // button height.
            if (opt==1) {
                sliderVolumeWidget = new SliderWidget(skin);
                sliderVolumeWidget.pad(appGlobal.pad);
                final Slider slider = sliderVolumeWidget.Create(BUT_WIDTH, BUT_HEIGHT / 2, backgroundDrawable, BUT_HEIGHT / 2);
                butsPane.row();
                butsPane.add(sliderVolumeWidget).size(BUT_WIDTH, BUT_HEIGHT / 2).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4);
                // Starts from the stored volume, scaled to the 0 to 100 range.
                sliderVolumeWidget.Update(appGlobal.GetGameConfig().sounds_volume*100);
                slider.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent changeEvent, Actor actor) {
                        // Runs on every change while dragging, updating the label and storing
                        // value/100 each time.
                        final float value = slider.getValue();
                        sliderVolumeWidget.UpdateLabel(value);
                        appGlobal.GetGameConfig().SetSoundsVolume(value/100f);
                    }
                });
                final ScrollPane scrollVol = scroll;
                // touchDown stops the scroll pane from cancelling touch focus, so a horizontal
                // drag on the slider is not taken over as a scroll. touchUp restores the default.
                // Returning true is needed for the slider to receive touchUp.
                slider.addListener(new InputListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        scrollVol.setCancelTouchFocus(true);
                    }

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y,
                                             int pointer, int button) {
                        scrollVol.setCancelTouchFocus(false);

                        return true;
                    }
                });

            }
            // Adds the notifications explanation as a label row under its button, aligned to the
            // top.
            if (opt==7) {
                String textNotif = appGlobal.LANG_GET("window_settings_notifications_text");
                LabelTextWidget label = new LabelTextWidget(appGlobal.GetSkin());
                label.Create(BUT_WIDTH, BUT_HEIGHT, textNotif, backgroundDrawable);
                butsPane.row();
                butsPane.add(label).width(BUT_WIDTH).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).align(Align.top);
            }
        }

        // Builds the info and action buttons with ids 10 to 15. Each carries a title and a
        // description line.
        boolean noAds = appGlobal.GetIsNoAds();
        for (int option = 0; option < 6; option++) {

            Pixmap newPixmap;

            // The premium button (id 14) is left out only when the app is neither no-ads nor
            // offering premium. Either condition being true keeps it.
            if (noAds == false && appGlobal.isPremiumAvailable==false && option+10==14) {   //si no es gold se quita premium
                newPixmap = pixmapWhite;
                continue;
            }

            String labelText = "";
            String labelDescription = "";
            TextureRegion textureRegion = null;

            switch (option+10) {
                case 10: labelText = appGlobal.LANG_GET("set_help");
                    labelDescription = appGlobal.LANG_GET("set_help_desc");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("buthelp");
                    break;
                case 11: labelText = appGlobal.LANG_GET("set_share");
                    labelDescription = appGlobal.LANG_GET("set_share_desc");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butshare");
                    break;
                case 12: labelText = appGlobal.LANG_GET("set_rate");
                    labelDescription = appGlobal.LANG_GET("set_rate_desc");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butrate");
                    break;
                case 13: labelText = appGlobal.LANG_GET("set_privacy");
                    labelDescription = appGlobal.LANG_GET("set_privacy_desc");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("butprivacy");
                    break;
                case 14: labelText = appGlobal.LANG_GET("set_premium");
                    // The description depends on whether no-ads is already active.
                    labelDescription = appGlobal.LANG_GET(noAds?"set_premium_desc2":"set_premium_desc1");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium");
                    break;
                case 15: labelText = appGlobal.LANG_GET("set_about");
                    // The about text comes from the NAME and VERSION language entries. A no-ads
                    // note is appended when no-ads is active.
                    labelDescription = "\""+appGlobal.LANG_GET("NAME")+"\" v."+appGlobal.LANG_GET("VERSION") +
                            "\nLumen Studio \u00a9 2017-2024";
                    if (appGlobal.GetIsNoAds())
                        labelDescription += "\n"+appGlobal.LANG_GET("NOADS_VERSION");
                    textureRegion=appGlobal.GetAssets().uiControlsAtlas.findRegion("ic_launcher");
                    break;
            }
            float textHeight = 0;

            if (option+10==1)
                textHeight = appGlobal.charsizey * 2;

            ButtonImageTextTextWidget button;
            button = new ButtonImageTextTextWidget(skin);
            button.Create(BUT_WIDTH, BUT_HEIGHT, textureRegion, labelText, labelDescription, null);
            // Final copy of the id for the click listener, as in the settings loop.
            final int buttonId= option+10;
            button.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    switch (buttonId) {
                        // Help, privacy, premium and about only forward a "SHOW_..." key to the
                        // owner, which opens the matching screen.
                        case 10: // HELP
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_HELP");
                            break;
                        case 11: // share
                            // Share and rate call mainGame.ExecuteOption with 3 and 2
                            // respectively, and record an achievement.
                            mainGame.ExecuteOption(3);
                            Achievements.SaveDone(appGlobal, "cnfshareapp");
                            break;
                        case 12: // rate

                            mainGame.ExecuteOption(2);
                            Achievements.SaveDone(appGlobal, "cnfrateapp");
                            break;
                        case 13: // PRIVACY
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_PRIVACY");
                            break;
                        case 14: // GOLD
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_PREMIUM");
                            break;
                        case 15: // about
                            if (settingsChangedListener != null)
                                settingsChangedListener.HasChanged("SHOW_LOG");
                            break;
                    }
                }
            });
            butsPane.row();

            newPixmap = pixmapWhite;

            // These rows use a white spacer, not the transparent one used in the settings loop.
            Image im = new Image(new Texture(newPixmap));
            butsPane.add(im).size(BUT_WIDTH, Math.max(1, (BUT_HEIGHT / 100))).pad(appGlobal.pad/4); //espacio
            butsPane.row();
            // Only the width is fixed, so the height follows the button's preferred size and fits
            // the description text.
            butsPane.add(button).width(BUT_WIDTH).padLeft(appGlobal.pad/4).padRight(appGlobal.pad/4).padTop(appGlobal.pad/4);

        }
        // The scroll pane goes into the content table after every row has been added to butsPane.
        table.add(scroll);

        // The close button hides the window. Its cell is 1.5 times its preferred width and 1.3
        // times its preferred height.
        final TextButton butHelp = new TextButton(appGlobal.LANG_GET("but_label_close"),skin,"button_big");
        butHelp.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        butTable.add(butHelp).size(butHelp.getWidth()*1.5f, butHelp.getHeight()*1.3f).padTop(appGlobal.pad);

    }
}
