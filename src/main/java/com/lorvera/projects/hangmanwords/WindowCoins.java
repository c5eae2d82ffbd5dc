/*
 * Builds a modal dialog that shows the player's coin balance and a help line, then a scrolling
 * list of seven ways to get coins: the wheel first, then a rewarded video and five purchase packs.
 * The constructor sends two ExecuteOption calls before any layout exists. InitializeControls lays
 * out the tables, and PosInitializeControls starts updateUI, which rewrites the balance and each
 * option's third label every half second for as long as the window is on a stage. updateUI finds
 * those labels by the names ButtonImageTextTextWidget.Create gives them ("but<id>_label3"), so the
 * naming in both places must stay in step. A click is routed by option id to a video request, an
 * in-app purchase by SKU, or the wheel screen.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.SettingsChangedListener;
import com.lorvera.libs.utils.WindowModal;

public class WindowCoins extends WindowModal {

    final MainGame mainGame;
    final AppGlobal appGlobal;
    final SettingsChangedListener settingsChangedListener;
    /**
     * Kept so updateUI can rewrite the balance text; it stays null until InitializeControls runs,
     * and updateUI checks for that.
     */
    Label labelCoins;

    /**
     * Passes a text key and an already formatted coin string to the Coins formatter, as in the
     * calls below that pass Coins.GetCoinString amounts.
     */
    private String formatWithCoins(String name, String coins) {
        return appGlobal.GetCoins().FormatWithCoins(name, coins);
    }

    /**
     * super must run first, so the title and skin are read through mainGame.appGlobal before the
     * fields are set; the two ExecuteOption calls then fire once for each window built.
     */
    public WindowCoins(MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        super(mainGame.appGlobal.LANG_GET("window_coins_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;
        this.settingsChangedListener = settingsChangedListener;

        mainGame.ExecuteOption(13);
        // Sends '<app code>_Coins|open|<current coins>'; the click listener below sends the same
        // prefix with 'but_click' instead of 'open'.
        mainGame.ExecuteOption(6, appGlobal.GetAppCode() + "_Coins|open|" + appGlobal.GetCoins().GetCurrent());
    }

    @Override
    public void InitializeControls(Stage stage) {
        int numbut;
        Drawable drawableBgSprite = null, drawableBgSpriteLine = null;

        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        //fondos
        Pixmap pmBgp = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // Two 1x1 solid pixmaps become stretchable sprite backgrounds; the second one ends up
        // behind the balance row.
        pmBgp.setColor(new Color(0x20202040));
        pmBgp.fill();

        Pixmap pmBgp2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888 );
        pmBgp2.setColor(new Color(0xaaaaaa60));
        pmBgp2.fill();

        Texture texture = new Texture(pmBgp);
        Sprite spriteBg = new Sprite(texture);
        drawableBgSprite = new SpriteDrawable(spriteBg);

        Texture texture2 = new Texture(pmBgp2);
        Sprite spriteBg2 = new Sprite(texture2);
        drawableBgSpriteLine = new SpriteDrawable(spriteBg2);

        // Sizes follow the stage and font: on a 1000-pixel-wide stage dialogWidth is 800, and with
        // charsizey 20 butHeight is round(100) = 100.
        float dialogWidth = stage.getWidth() * 0.8f;
        float butHeight = Math.round(appGlobal.charsizey * 5);


        Skin skin = getSkin();

        // tableRoot fills the remaining space and holds the balance, the help text, the optional
        // restore link and the scroll list; tableBottom goes on the next row and holds only the
        // close button.
        Table tableRoot = new Table(skin);
        add(tableRoot).expand().fill();
        row();

        Table tableBottom = new Table(skin);
        add(tableBottom);


        Table tableSrocollPane = new Table(skin);
        Table tabelCoins = new Table();
        tabelCoins.setBackground(drawableBgSpriteLine);
        {
            // updateUI rebuilds this text with the same format and spaces, so both places must
            // change together.
            Label label = new Label(" " + formatWithCoins("coins_current", appGlobal.GetCoins().GetCurrentCoinString(true)) + " ", skin);
            label.setColor(Color.WHITE);
            label.setAlignment(Align.left);
            tabelCoins.add(label);
            this.labelCoins = label;
        }
        tableRoot.add(tabelCoins).padBottom(appGlobal.pad);

        tableRoot.row();
        {
            Table tableLabel = new Table();

            String labelText;
            Coins coins = appGlobal.GetCoins();
            // The help text is formatted with the string for a single coin, then wrapped and fixed
            // at dialogWidth so long translations flow onto several lines and don't widen the
            // dialog.
            labelText = formatWithCoins("coins_help_label", Coins.GetCoinString(1));
            Label labelHelp = new Label(labelText, skin, "label_small");
            labelHelp.setColor(Color.WHITE);
            labelHelp.setName("label2");
            labelHelp.setWrap(true);
            labelHelp.setAlignment(Align.left);
            tableLabel.add(labelHelp).align(Align.left).width(dialogWidth);

            tableRoot.add(tableLabel).padBottom(appGlobal.pad);
        }
        tableRoot.row();

        // The restore link is added only on iOS while the no-ads state is not set; tapping it
        // turns it grey and asks the platform to restore purchases.
        if (appGlobal.isIOS && !appGlobal.GetIsNoAds()) {

            float my_pad = appGlobal.pad / 2;

            String labelText = appGlobal.LANG_GET("buy_premium_restore");
            Label label = new Label(labelText, skin, "label_small");
            label.setColor(Color.LIGHT_GRAY);
            tableRoot.add(label).expand().padBottom(my_pad);

            tableRoot.row();
            label.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    label.setColor(Color.GRAY);
                    mainGame.platformParameters.InAppRestorePurchasesWithNoAds();
                }
            });

        }

        SettingsChangedListener settingsChangedListenerFunc = new SettingsChangedListener() {
            @Override
            public void HasChanged(String settingFrom) {
                if (settingsChangedListener != null) {
                    settingsChangedListener.HasChanged(settingFrom);
                }
            }
        };

        // A white 1x1 pixmap that becomes the thin separator line above each option.
        Pixmap pmBg = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pmBg.setColor(Color.WHITE);
        pmBg.fill();

        // numbut is the row position and numbut2 is the option id: row 1 shows option 7 (the
        // wheel), and rows 2 to 7 show options 1 to 6.
        for (numbut = 1; numbut <= 7; numbut++) {

            String tit, msg, img;
            int numbut2;

            // la rueda primero, luego las opciones 1 a 6
            if (numbut == 1) {
                numbut2 = 7;
            } else {
                numbut2 = numbut - 1;
            }
            // Each id sets the title, the description and the atlas image name: option 1's title
            // carries 15 coins, options 2 to 6 carry 120, 280, 650, 1500 and 4000, and option 7
            // (the wheel) carries no amount.
            switch (numbut2) {
                case 1:
                    tit = formatWithCoins("coins_option1_tit", Coins.GetCoinString(15));
                    msg = appGlobal.LANG_GET("coins_option1_msg");
                    img = "coinsvid";
                    break;
                case 2:
                    tit = formatWithCoins("coins_option2_tit", Coins.GetCoinString(120));
                    msg = appGlobal.LANG_GET("coins_option2_msg");
                    img = "coins1";
                    break;
                case 3:
                    tit = formatWithCoins("coins_option3_tit", Coins.GetCoinString(280));
                    msg = appGlobal.LANG_GET("coins_option3_msg");
                    img = "coins2";
                    break;
                case 4:
                    tit = formatWithCoins("coins_option4_tit", Coins.GetCoinString(650));
                    msg = appGlobal.LANG_GET("coins_option4_msg");
                    img = "coins3";
                    break;
                case 5:
                    tit = formatWithCoins("coins_option5_tit", Coins.GetCoinString(1500));
                    msg = appGlobal.LANG_GET("coins_option5_msg");
                    img = "coins4";
                    break;
                case 6:
                    tit = formatWithCoins("coins_option6_tit", Coins.GetCoinString(4000));
                    msg = appGlobal.LANG_GET("coins_option6_msg");
                    img = "coins5";
                    break;
                case 7:
                    tit = appGlobal.LANG_GET("coins_option7_tit");
                    msg = appGlobal.LANG_GET("coins_option7_msg");
                    img = "coinswheel";
                    break;
                default:
                    tit = "";
                    msg = "";
                    img = "";
                    break;
            }

            TextureAtlas.AtlasRegion inputAtlas = appGlobal.GetAssets().uiControlsAtlas.findRegion(img);
            // text3 fills the widget's third line. It starts as the video-unavailable text for
            // option 1 or the purchase-unavailable text for the others, until updateUI replaces
            // it. For the wheel it shows the current availability, with the remaining time
            // appended when the wheel is not available.
            String text3 = appGlobal.LANG_GET((numbut2 == 1) ? "rewarded_video_unavailable" : "buy_coins_unavailable");
            // The 'but<id>_' prefix names the child actors, for example 'but7_label3', which
            // labelUpdate looks up by that name.
            String idname = "but" + numbut2 + "_";
            if (numbut2 == 7) // rueda
            {
                if (appGlobal.GetWheel().IsAvailable()) {
                    text3 = appGlobal.LANG_GET("wheel_available");

                } else {
                    text3 = appGlobal.LANG_GET("wheel_unavailable");
                    text3 += " " + appGlobal.GetWheel().GetTimeForAvailable();
                }
            }
            ButtonImageTextTextWidget but = new ButtonImageTextTextWidget(skin);
            but.Create(dialogWidth, butHeight, idname, inputAtlas, tit, msg, text3, null);
            // A final copy of this row's id, so each listener keeps its own option and not the
            // changing loop variable.
            int finalNumbut = numbut2;
            but.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // Logs the click as '<app code>_Coins|but_click|video' for option 1 or
                    // '|but<id>' for the others, before any action runs.
                    mainGame.ExecuteOption(6, appGlobal.GetAppCode() + "_Coins|but_click|" + ((finalNumbut == 1) ? "video" : "but" + finalNumbut));
                    // Video and purchases need platformParameters; ids 2 to 6 map in order to the
                    // SKUs coins10 through coins50.
                    if (mainGame.platformParameters != null) {
                        switch (finalNumbut) {
                            case 1:
                                mainGame.ExecuteOption(14);
                                break;
                            case 2: //coins10
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins10");
                                break;
                            case 3: //coins20
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins20");
                                break;
                            case 4: //coins30
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins30");
                                break;
                            case 5: //coins40
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins40");
                                break;
                            case 6: //coins50
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins50");
                                break;
                        }
                    }

                    // The wheel is handled outside the platform check, and its availability is
                    // checked again at click time, so a label that is half a second out of date
                    // cannot open the wheel screen.
                    if (finalNumbut == 7) {
                        if (appGlobal.GetWheel().IsAvailable()) {
                            mainGame.ChangeScreen(MainGame.SCREEN_WHEEL);
                        }
                    }
                }
            });

            tableSrocollPane.row();

            // The separator spans the full dialog width and is butHeight/100 high, with 1 as the
            // minimum: butHeight 100 gives 1, and 250 gives 2.5.
            Texture tex = new Texture(pmBg);
            tableSrocollPane.add(new Image(tex)).size(dialogWidth, Math.max(1, butHeight / 100)).pad(appGlobal.pad / 4);

            tableSrocollPane.row();
            tableSrocollPane.add(but).width(dialogWidth).padLeft(appGlobal.pad / 4).padRight(appGlobal.pad / 4).padTop(appGlobal.pad / 4);

        }

        final ScrollPane scroller = new ScrollPane(tableSrocollPane, skin);
        scroller.setScrollbarsOnTop(true);
        tableRoot.add(scroller);

        // Horizontal scrolling is off, so the list scrolls only vertically; the scrollbars are
        // drawn over the content.
        scroller.setScrollingDisabled(true, false);


        final TextButton buttonclose = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        buttonclose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is 1.5 times its natural width and 1.3 times its natural height, and it
        // only hides the dialog.
        tableBottom.add(buttonclose).size(buttonclose.getWidth() * 1.5f, buttonclose.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

    @Override
    public void PosInitializeControls(Stage stage) {
        // This runs after the controls exist, so labelUpdate can find the named labels; the call
        // also starts the self-rescheduling refresh loop.
        updateUI();
    }

    // para que se actualice cada cierto tiempo los botones
    private void updateUI() {
        // Refreshes the balance, wheel, video and price labels, then queues itself again after 0.5
        // s as an action on this window. The loop stops once getStage() returns null, after the
        // window has left the stage.
        String labelTime;

        if (this.labelCoins != null) {
            this.labelCoins.setText(" " + formatWithCoins("coins_current", appGlobal.GetCoins().GetCurrentCoinString(true)) + " ");
        }

        {
            labelTime = null;
            boolean canUse = appGlobal.GetWheel().IsAvailable();
            if (canUse) {
                labelTime = appGlobal.LANG_GET("wheel_available");

            } else {
                labelTime = appGlobal.LANG_GET("wheel_unavailable") + " " + appGlobal.GetWheel().GetTimeForAvailable();
            }
            Label label = labelUpdate(7, labelTime);
            if (label != null) {
                // The wheel's third label turns green while the wheel can be used and grey while
                // it is waiting.
                label.setColor(canUse ? Color.GREEN : Color.GRAY);
            }
        }

        // Video availability counts as true only when ExecuteOption(12) returns 1; any other value
        // shows the unavailable text.
        boolean isVideo = (this.mainGame.ExecuteOption(12) == 1);
        labelUpdate(1, appGlobal.LANG_GET(isVideo ? "rewarded_video_available" : "rewarded_video_unavailable"));
        // Prices are written only once the inventory is available. Until then each tick asks for
        // an inventory query, so the purchase rows keep their 'unavailable' text and are retried
        // every half second.
        if (mainGame.platformParameters != null && mainGame.platformParameters.InAppIsInventoryAvailable()) {
            labelUpdate(2, formatWithCoins("buy_coins_available", mainGame.platformParameters.InAppInventoryPrice("coins10")));
            labelUpdate(3, formatWithCoins("buy_coins_available", mainGame.platformParameters.InAppInventoryPrice("coins20")));
            labelUpdate(4, formatWithCoins("buy_coins_available", mainGame.platformParameters.InAppInventoryPrice("coins30")));
            labelUpdate(5, formatWithCoins("buy_coins_available", mainGame.platformParameters.InAppInventoryPrice("coins40")));
            labelUpdate(6, formatWithCoins("buy_coins_available", mainGame.platformParameters.InAppInventoryPrice("coins50")));
        } else {
            appGlobal.InAppQueryInventory();
        }

        if (this.getStage() != null) {
            addAction(Actions.sequence(Actions.delay(0.5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    })
            ));
        }
    }

    /**
     * Finds 'but<numBut>_label3' from the stage root and sets its text, then returns that label,
     * or null if it is missing. Any exception, including the one from a null stage, also gives
     * null, so callers must check the result.
     */
    private Label labelUpdate(int numBut, String txt) {
        Stage stage;
        Label label = null;
        try {
            stage = getStage();
            label = stage.getRoot().findActor("but" + numBut + "_label3");
            if (label != null) {
                label.setText(txt);
            }
        } catch (Exception e) {
            label = null;
        }
        return label;
    }

    /**
     * A touchable row with a square image on the left and a column of two or three labels on the
     * right; each child is named with the idname prefix so it can be found later.
     */
    public class ButtonImageTextTextWidget extends Table {
        Skin skin;

        public ButtonImageTextTextWidget(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        public void Create(float parentWidth, float parentHeight, String idname, TextureRegion inputAtlas, String tit, String msg, String msg3, Drawable backgrond) {
            // Nothing is built when the image, title or message is null. msg3 is optional, and
            // without it there is no label3 for labelUpdate to find.
            if (inputAtlas == null || tit == null || msg == null)
                return;

            Label label;
            float pad, widthimage, width, widthLabel;

            if (backgrond != null) {
                this.setBackground(backgrond);
            }

            // pad is 2% of the width. widthimage is the smaller of the row height and 22% of the
            // width: width 800 and height 100 give min(100, 176) = 100, so the text column gets
            // 700.
            pad = parentWidth / 50;

            float sizeInputAtlas = parentHeight;
            widthimage = Math.min(sizeInputAtlas, Math.round(parentWidth * 0.22f));
            width = parentWidth;


            // The whole table has to be touchable for the caller's ClickListener to receive taps
            // anywhere on the row.
            this.setTouchable(Touchable.enabled);

            Image image = null;

            Drawable drawableImg = new TextureRegionDrawable(inputAtlas);
            image = new Image(drawableImg);
            image.setSize(widthimage, widthimage);
            image.setScaling(Scaling.fillX);
            image.setName(idname + "image2");

            Table tableText = new Table();

            //titulo

            label = new Label(tit, skin);
            label.setColor(Color.WHITE);
            label.setName(idname + "label1");
            label.setAlignment(Align.left);
            tableText.add(label).align(Align.left);
            tableText.row();

            //explicacion
            label = new Label(msg, skin, "label_small");
            label.setColor(Color.WHITE);
            label.setName(idname + "label2");
            label.setWrap(true);
            label.setAlignment(Align.left);

            widthLabel = width - widthimage;
            tableText.add(label).align(Align.left).width(widthLabel);

            //importe 3
            if (msg3 != null) {
                tableText.row();
                // The third line uses the outline style at 0.75 scale and starts green; updateUI
                // recolours only the wheel's label afterwards.
                label = new Label(msg3, skin, "label_outline");
                label.setFontScale(0.75f);
                label.pack();
                label.setColor(Color.GREEN);
                label.setName(idname + "label3");
                label.setWrap(true);
                label.setAlignment(Align.left);
                tableText.add(label).align(Align.left).width(widthLabel);
            }

            this.add(image).width(widthimage).height(widthimage).align(Align.top);
            this.add(tableText).padLeft(pad / 2).width(widthLabel);

            this.pad(pad / 4);

        }
    }

}
