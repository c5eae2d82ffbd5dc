/*
 * Builds a modal window that shows the current coin balance, a help text and a scrollable list of
 * seven ways to get coins: a wheel, a rewarded video and five in-app purchases. InitializeControls
 * lays out the rows, each made by the inner ButtonImageTextTextWidget, whose third label is named
 * "but<id>_label3" so that labelUpdate can find it later by name. After layout,
 * PosInitializeControls starts updateUI, which refreshes the wheel, video and price labels and
 * reschedules itself every half second while the window is on a stage. A click on a row first
 * reports an event through mainGame.ExecuteOption(6, ...), then starts a purchase, a video or a
 * screen change depending on the row id.
 */
package com.lorvera.projects.anagramwords;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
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

import java.util.ArrayList;

public class WindowCoins extends WindowModal {
    final MainGame mainGame;
    /**
     * Cached from mainGame so the many lookups below do not have to go through it.
     */
    final AppGlobal appGlobal;
    final SettingsChangedListener settingsChangedListener;

    public WindowCoins (MainGame mainGame, SettingsChangedListener settingsChangedListener) {
        // The title is a localized string and the window uses the skin's "dialog" style;
        // mainGame.appGlobal is read here before the fields are set, so mainGame must not be null.
        super(mainGame.appGlobal.LANG_GET("window_coins_title"),mainGame.appGlobal.GetSkin(),"dialog");


        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;
        this.settingsChangedListener = settingsChangedListener;

        // Two option calls run on every construction: option 13 with no argument, then option 6
        // with a pipe-separated string of the app code plus "_Coins", the event name "open" and
        // the current coin count. Row clicks use the same format with "but_click".
        mainGame.ExecuteOption(13);
        mainGame.ExecuteOption(6, appGlobal.GetAppCode() + "_Coins" + "|" + "open" + "|" + appGlobal.GetCoins().GetCurrent() );


    }

    /**
     * Delegates to the Coins instance from appGlobal; used for the balance line, the row titles
     * and the price labels.
     */
    private String formatWithCoins(String key, String strCoins)
    {
        return appGlobal.GetCoins().FormatWithCoins(key,strCoins);
    }



    /**
     * Builds the layout: a wrapper table that expands to fill the window, then a row below it
     * holding the close button. Inside the wrapper come the balance label, the help text, and a
     * scroll pane with the seven option rows.
     */
    @Override
    public void InitializeControls(final Stage stage) {
        //set padding
        this.pad(appGlobal.pad);
        this.padTop(appGlobal.pad*3); //para la cabcera

        String strText, strValue, strButImage, strTitle, strMsg, strControl;

        //------------------------------------------
        //textures
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888 );
        // A 1x1 pixmap filled with one colour becomes a texture that stretches as a flat
        // background; the second one made below backs the balance label.
        pixmap.setColor( new Color(0x20202040) );
        pixmap.fill();
        SpriteDrawable sprite1 = new SpriteDrawable( new Sprite( new Texture( pixmap ) ) );

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888 );
        pixmap.setColor( new Color(0xaaaaaa60) );
        pixmap.fill();
        SpriteDrawable sprite = new SpriteDrawable( new Sprite( new Texture( pixmap ) ) );

        //------------------------------------------

        float buttonWidth = stage.getWidth() * 0.8f;
        // Row height scales with the character height from appGlobal; for example, charsizey 12
        // gives 60.
        float buttonHeight = Math.round(appGlobal.charsizey * 5);

        Skin skin = this.getSkin();

        Table window = this;
        Table tblWrapper = new Table(skin);
        window.add(tblWrapper).expand().fill();
        window.row();
        Table buttons = new Table(skin);
        window.add(buttons);

        Table tblTextButtons = new Table(skin);

        Table lbl1 = new Table();
        lbl1.setBackground(sprite);
        // The spaces on both sides keep the text off the edges of the tinted background.
        strText = " " + formatWithCoins("coins_current",appGlobal.GetCoins().GetCurrentCoinString(true))+ " ";
        Label label1 = new Label(strText, skin);
        label1.setColor(Color.WHITE);
        label1.setAlignment(Align.left);
        lbl1.add(label1);
        tblWrapper.add(lbl1).padBottom(appGlobal.pad);
        tblWrapper.row();



        Table table = new Table();
        Label label2 = new Label(appGlobal.LANG_GET("coins_help_label"), skin, "label_small");
        label2.setColor(Color.WHITE);
        label2.setName("label2");
        // Wrapping needs the fixed cell width set below; without it, a wrapped label has no width
        // at which to break lines.
        label2.setWrap(true);
        label2.setAlignment(Align.left);
        table.add(label2).align(Align.left).width(buttonWidth);
        tblWrapper.add(table).padBottom(appGlobal.pad);
        tblWrapper.row();

        SettingsChangedListener sc = new SettingsChangedListener() {
            @Override
            public void HasChanged(String setting) {
                if (settingsChangedListener!=null)
                    settingsChangedListener.HasChanged(setting);
            }
        };


        int butid;
        int a;

        // A white 1x1 pixmap supplies the separator line images that sit above each row.
        Pixmap pixmap3 = new Pixmap(1, 1, Pixmap.Format.RGBA8888 );
        pixmap3.setColor( Color.WHITE);
        pixmap3.fill();

        // The loop index maps to row ids: a=1 gives id 7, and a=2..7 give ids 1..6, so a=4 builds
        // row 3.
        for (a=1;a<=7;a++) {
            // the wheel option goes first, then options 1..6
            if (a==1) butid = 7;
            else butid = a-1;
            // Each id picks an atlas region name, a title and a message. Ids 1 to 6 put a fixed
            // coin count into the title through formatWithCoins (id 3 shows 280, for example),
            // while the wheel title has none.
            switch (butid) {
                case 1:
                    strButImage = "coinsvid";
                    strTitle = formatWithCoins("coins_option1_tit",Coins.GetCoinString(15));
                    strMsg = appGlobal.LANG_GET("coins_option1_msg");

                    break;
                case 2:
                    strButImage = "coins1";
                    strTitle = formatWithCoins("coins_option2_tit",Coins.GetCoinString(120));
                    strMsg = appGlobal.LANG_GET("coins_option2_msg");

                    break;
                case 3:
                    strButImage = "coins2";
                    strTitle = formatWithCoins("coins_option3_tit",Coins.GetCoinString(280));
                    strMsg = appGlobal.LANG_GET("coins_option3_msg");

                    break;
                case 4:
                    strButImage = "coins3";
                    strTitle = formatWithCoins("coins_option4_tit",Coins.GetCoinString(650));
                    strMsg = appGlobal.LANG_GET("coins_option4_msg");
                    break;
                case 5:
                    strButImage = "coins4";
                    strTitle = formatWithCoins("coins_option5_tit",Coins.GetCoinString(1500));
                    strMsg = appGlobal.LANG_GET("coins_option5_msg");

                    break;
                case 6:
                    strButImage = "coins5";
                    strTitle = formatWithCoins("coins_option6_tit",Coins.GetCoinString(4000));
                    strMsg = appGlobal.LANG_GET("coins_option6_msg");

                    break;
                case 7:
                    strButImage = "coinswheel";
                    strTitle = appGlobal.LANG_GET("coins_option7_tit");
                    strMsg = appGlobal.LANG_GET("coins_option7_msg");
                    break;
                default:
                    strButImage = "";
                    strTitle = "";
                    strMsg = "";
                    break;
            }
            // findRegion returns null for an unknown name. Create then returns before adding
            // anything, which leaves an empty row with no label3 for updateUI to find.
            TextureRegion textureRegion = appGlobal.GetAssets().uiControlsAtlas.findRegion(strButImage);


            // The third line starts out saying unavailable, and updateUI replaces it once the
            // video or store state is known. The wheel row overrides it right away with its
            // availability or the time left.
            strValue = (butid==1)? appGlobal.LANG_GET("rewarded_video_unavailable") : appGlobal.LANG_GET("buy_coins_unavailable");
            // "but<id>_" is the name root. Create appends "label3" and the other suffixes to it,
            // which labelUpdate rebuilds as "but" + id + "_label3".
            strControl = "but" + Integer.toString(butid) + "_";
            if (butid == 7) //wheel
            {
                strValue = appGlobal.GetWheel().IsAvailable() ? appGlobal.LANG_GET("wheel_available") : appGlobal.LANG_GET("wheel_unavailable") + " " + appGlobal.GetWheel().GetTimeForAvailable() ;
            }

            ButtonImageTextTextWidget button1 = new ButtonImageTextTextWidget(skin);
            // No background drawable is passed, so the rows draw over the scroll pane with no
            // background of their own.
            button1.Create(buttonWidth, buttonHeight, strControl, textureRegion, strTitle, strMsg, strValue,  null);

            // The id is copied into a final local because the listener below captures it, while
            // butid changes on each pass.
            final int butid2 = butid;
            button1.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // The event string uses "video" for id 1 and "but<id>" for the others; id 4,
                    // for example, reports "but4".
                    mainGame.ExecuteOption(6, appGlobal.GetAppCode() + "_Coins" + "|" + "but_click" + "|" + ((butid2==1)? "video" : "but"+Integer.toString(butid2) ));
                    // The video and purchase actions need platformParameters; when it is null,
                    // only the event is sent. The wheel check below sits outside this block and
                    // still runs.
                    if (mainGame.platformParameters!=null)
                    {
                        switch (butid2) {
                            case 1: //video
                                // The video row starts through option 14 rather than through
                                // platformParameters, but it is still reached only when
                                // platformParameters exists.
                                mainGame.ExecuteOption(14);
                                break;
                            case 2:
                                // Ids 2..6 map to the product ids coins10..coins50, the same ids
                                // that updateUI prices and queries.
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins10");
                                break;
                            case 3:
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins20");
                                break;
                            case 4:
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins30");
                                break;
                            case 5:
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins40");
                                break;
                            case 6:
                                mainGame.platformParameters.InAppBuyItemWithNoAds("coins50");
                                break;
                        }
                    }

                    // The wheel screen opens only if the wheel is available at the moment of the
                    // click; otherwise the click just reports the event.
                    if ((butid2==7) && (appGlobal.GetWheel().IsAvailable()))
                    {
                        mainGame.ChangeScreen(MainGame.SCREEN_WHEEL);
                    }
                }
            });



            Image image = new Image(new Texture(pixmap3));
            // Separator thickness is 1% of the row height but never under 1 px; for example, 60 px
            // rows give 0.6, which is raised to 1.
            float ralla = Math.max(1, buttonHeight / 100);
            tblTextButtons.row();
            tblTextButtons.add(image).size(buttonWidth, ralla).pad(appGlobal.pad/4f);
            tblTextButtons.row();
            tblTextButtons.add(button1).width(buttonWidth).padLeft(appGlobal.pad/4f).padRight(appGlobal.pad/4f).padTop(appGlobal.pad/4f);

        }

        final ScrollPane bigScrollPane3;
        bigScrollPane3 = new ScrollPane(tblTextButtons, skin);
        bigScrollPane3.setScrollbarsOnTop(true);
        tblWrapper.add(bigScrollPane3);
        // Horizontal scrolling is off and vertical scrolling is on, so the rows keep their fixed
        // width and the list scrolls down.
        bigScrollPane3.setScrollingDisabled(true, false);

        TextButton but1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        but1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }

        });
        // The close button is sized to 150% of its packed width and 130% of its packed height.
        buttons.add(but1).size(but1.getWidth()*1.5f, but1.getHeight()*1.3f).padTop(appGlobal.pad);

    }

    @Override
    public void PosInitializeControls(final Stage stage) {
        updateUI();
    }

    /**
     * Refreshes the third line of each row. While the window is on a stage, it queues itself again
     * after 0.5 s, so the wheel countdown and the prices stay current.
     */
    private void updateUI() {
        // Actualiza tiempo restante para la rueda
        boolean b = appGlobal.GetWheel().IsAvailable();
        // The wheel label reads available, or unavailable plus the time left, and turns green or
        // gray to match.
        Label lbl = labelUpdate(7, b ? appGlobal.LANG_GET("wheel_available") : appGlobal.LANG_GET("wheel_unavailable") + " " + appGlobal.GetWheel().GetTimeForAvailable());
        if (lbl!=null) lbl.setColor(b ? Color.GREEN : Color.GRAY);

        // Actualiza el video
        b = mainGame.ExecuteOption(12) == 1;
        labelUpdate(1, appGlobal.LANG_GET(b ? "rewarded_video_available" : "rewarded_video_unavailable"));


        // Prices come from the store inventory for the five product ids once it is available.
        // Until then, each pass with platformParameters present sends the query again, so it
        // repeats every 0.5 s while the window stays on a stage.
        if ((mainGame.platformParameters != null) && (mainGame.platformParameters.InAppIsInventoryAvailable())) {
            // Actualiza inventario de compras
            labelUpdate(2, formatWithCoins("buy_coins_available",mainGame.platformParameters.InAppInventoryPrice("coins10")));
            labelUpdate(3, formatWithCoins("buy_coins_available",mainGame.platformParameters.InAppInventoryPrice("coins20")));
            labelUpdate(4, formatWithCoins("buy_coins_available",mainGame.platformParameters.InAppInventoryPrice("coins30")));
            labelUpdate(5, formatWithCoins("buy_coins_available",mainGame.platformParameters.InAppInventoryPrice("coins40")));
            labelUpdate(6, formatWithCoins("buy_coins_available",mainGame.platformParameters.InAppInventoryPrice("coins50")));
        } else {
            if ((mainGame.platformParameters != null)) {
                ArrayList<String> input = new ArrayList<String>();
                input.add("coins10");
                input.add("coins20");
                input.add("coins30");
                input.add("coins40");
                input.add("coins50");
                mainGame.platformParameters.InAppQueryInventory(input);
            }
        }

        // Repite dentro de 0.5 segundos (si sigue vivo)
        if (getStage()!=null) {
            // Each pass adds a one-shot delay-then-run sequence rather than a repeating action, so
            // the loop ends on the first pass that finds no stage.
            this.addAction(Actions.sequence(
                    Actions.delay(0.5f),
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
     * Searches the whole stage for the row's third label by name and sets its text. It returns the
     * label, or null when the label is absent or when getStage() is null, because the resulting
     * exception is caught. Callers must check for null before styling it.
     */
    private Label labelUpdate(int id, String text) {
        Label lbl = null;
        try {
            lbl = getStage().getRoot().findActor("but" + Integer.toString(id) + "_label3");
            if (lbl != null) {
                lbl.setText(text);
            }
        } catch(Exception e) {
            lbl = null;
        }
        return lbl;
    }


    //----------------------------------
    // A widget
    //----------------------------------

    public class ButtonImageTextTextWidget extends Table {
        Skin skin;

        public ButtonImageTextTextWidget(Skin skin) {
            super(skin);
            this.skin = skin;
        }


        /**
         * Lays out one row: a square image on the left, and a column on the right with the title,
         * a wrapped message and an optional smaller third label. The children are named id +
         * "image2", "label1", "label2" and "label3" so they can be looked up later.
         */
        public void Create(float w, float h, String id, TextureRegion textureRegion, String title, String msg1, String msg2, Drawable drawable) {

            // A null region, title or message leaves the widget empty, with no children, no
            // background and no touch setup.
            if (textureRegion==null) return; if (title==null) return; if (msg1==null) return;

            if (drawable != null)
                this.setBackground(drawable);


            // Spacing scales with width, and box is the image side: the smaller of the row height
            // and 22% of the width. For example, w=400 and h=60 give pad 8 and box 60, which
            // leaves 340 for the text column.
            float pad = w / 50;
            float box = Math.min(h, Math.round(w * 0.22f)); //min de la fila

            // The whole table receives touches, so a click anywhere on the row reaches the
            // ClickListener the caller attaches.
            this.setTouchable(Touchable.enabled);

            TextureRegionDrawable trd = new TextureRegionDrawable(textureRegion);

            Image imageButton = new Image(trd);
            imageButton.setSize(box, box);
            imageButton.setScaling(Scaling.fillX);
            imageButton.setName(id + "image2");

            Table midTable = new Table();
            Label label1 = new Label(title, skin);
            label1.setColor(Color.WHITE);
            label1.setName(id + "label1");
            label1.setAlignment(Align.left);
            midTable.add(label1).align(Align.left);

            midTable.row();
            Label label2 = new Label(msg1, skin, "label_small");
            label2.setColor(Color.WHITE);
            label2.setName(id + "label2");
            label2.setWrap(true);
            label2.setAlignment(Align.left);
            Cell cLabel2 = midTable.add(label2).align(Align.left);
            // The text column is w minus box wide, so the image and the text together span the row
            // width.
            cLabel2.width(w - box);


            // label3 is created only when msg2 is given; without it, labelUpdate finds nothing for
            // this row.
            if (msg2 != null) {
                midTable.row();
                Label label3 = new Label(msg2, skin, "label_outline");
                label3.setFontScale((float) 0.75);
                label3.pack();
                label3.setColor(Color.GREEN);
                label3.setName(id + "label3");
                label3.setWrap(true);
                label3.setAlignment(Align.left);
                midTable.add(label3).align(Align.left).width(w-box);
            }

            // The image cell is pinned to the top so it stays level with the title when the
            // message wraps onto several lines.
            this.add(imageButton).width(box).height(box).align(Align.top);
            this.add(midTable).padLeft(pad/2).width(w - box);
            this.pad(pad/4);
        }

    }

}
