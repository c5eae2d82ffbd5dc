/*
 * Modal dialog that offers the premium purchase; for a premium user it shows only a different text
 * and the close button. While it is open for a non-premium user, updateUI runs every half second.
 * Each time, it asks the platform for the inventory if none is available yet, or else writes the
 * price into the buy button. A click on buy passes the product code to the platform; this window
 * never changes isPremium.
 */
package com.lorvera.projects.fourinarow;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowModal;

import java.util.ArrayList;

public class WindowPremium extends WindowModal {

    MainGame mainGame;
    AppGlobal appGlobal;
    /**
     * Read once in the constructor; it fixes the layout for as long as the window exists.
     */
    boolean isPremium = false;

    public static String INAPP_PREMIUM_CODE = "prem01";

    public String button_style = "button_normal";

    TextButton textButton1 = null;



    public WindowPremium(MainGame mainGame) {
        super(mainGame.appGlobal.LANG_GET("buy_premium_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;

        this.appGlobal = mainGame.appGlobal;
        this.isPremium = appGlobal.GetIsNoAds();
    }

    @Override
    public void InitializeControls(Stage stage) {

        // Padding is 5% of the shorter stage side, e.g. 24 on an 800x480 stage.
        float pad = Math.min(stage.getWidth(),stage.getHeight()) * 0.05f;
        pad(pad);
        padTop(pad * 2);
        Skin skin = getSkin();
        Table hija = new Table(skin);
        add(hija).expand().fill();

        row();

        Table botonera = new Table(skin);
        add(botonera);

        // The icon is eight character widths square.
        float buttonsize = appGlobal.charsizex * 8;

        Image imag = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("icon_premium"));
        imag.setScaling(Scaling.fit);
        hija.add(imag).size(buttonsize, buttonsize);

        hija.row();
        Label label1 = new Label(appGlobal.LANG_GET(this.isPremium?"buy_premium_text2":"buy_premium_text1"), skin);
        UIUtils.LabelWrap(label1, hija.add(label1));

        // The buy button exists only for non-premium users; otherwise textButton1 stays null.
        if (!this.isPremium) {
            textButton1 = new TextButton("    " + appGlobal.LANG_GET("buy_premium_button1") + "    ", skin, button_style);

            textButton1.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent e, float x, float y) {
                        // The purchase result is handled on the platform side; the window stays
                        // open.
                        mainGame.platformParameters.InAppBuyItemWithNoAds(WindowPremium.INAPP_PREMIUM_CODE);
                }
            });

            botonera.add(textButton1).padTop(pad).expand().padRight(pad / 2f);
            botonera.row();
        }

        TextButton textButton2 = new TextButton(appGlobal.LANG_GET("buy_premium_button2"), skin, button_style);
        textButton2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                hide();
            }
        });

        botonera.add(textButton2).padTop(pad).expand();






    }

    @Override
    public void PosInitializeControls(Stage stage){
        // Polling is started only when there is a buy button to update.
        if (!this.isPremium)
            updateUI();
    }

    private void updateUI() {
        // if there is no inventory, we queue the query
        if (mainGame.platformParameters == null || !mainGame.platformParameters.InAppIsInventoryAvailable()) {

            if (mainGame.platformParameters != null) {
                ArrayList<String> lskus = new ArrayList<String>();
                lskus.add(INAPP_PREMIUM_CODE);
                mainGame.platformParameters.InAppQueryInventory(lskus);
            }
        }else{
            if (textButton1!=null)
            {
                String price = mainGame.platformParameters.InAppInventoryPrice(INAPP_PREMIUM_CODE);
                // A null price leaves the button text as it is.
                if (price!=null)
                    textButton1.setText(appGlobal.LANG_GET("buy_premium_button1") + " ("  + price + ")");
            }
        }

        // refresh again in half a second while the window is shown
        if (getStage()!=null)
            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() { public void run() {  updateUI();     } })));
    }

}
