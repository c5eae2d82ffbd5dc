/*
 * Shows a premium purchase dialog with an icon, a message and, for non-premium users, a buy button
 * next to a close button. The premium state is read once from the no-ads flag when the window is
 * built and chooses both the text and whether the buy button exists. After the controls exist,
 * updateUI polls the platform's in-app inventory every half second. It queries the inventory until
 * it is available, then writes the item's price into the buy button's label.
 */
package com.lorvera.projects.wordsearch;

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

    /**
     * Product code used for buying, for querying the inventory and for looking up the price.
     */
    public static String INAPP_PREMIUM_CODE = "prem01";

    public String button_style = "button_normal";

    MainGame mainGame;
    /**
     * Set only in the constructor, so a purchase made while the window is open does not change its
     * layout.
     */
    boolean isPremium = false;
    AppGlobal appGlobal;

    TextButton buyButton = null;

    public WindowPremium( MainGame mainGame )
    {
        super(mainGame.appGlobal.LANG_GET("buy_premium_title"), mainGame.appGlobal.GetSkin(), "dialog");

        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;

        isPremium = appGlobal.GetIsNoAds();
    }

    @Override
    public void InitializeControls(Stage stage)
    {
        // Padding is 5% of the shorter stage side: a 1280x720 stage gives 36, with 72 at the top.
        float pad = Math.min(stage.getWidth(), stage.getHeight()) * 0.05f;

        this.pad(pad);
        this.padTop(pad*2f);

        Skin skin = this.getSkin();

        final WindowModal thisnow = this;

        Table table_menu = new Table(skin);
        this.add(table_menu).expand().fill();
        this.row();

        Table table_buttons = new Table(skin);
        this.add(table_buttons);

        float image_size = appGlobal.charsizex*8f;
        Image image = new Image( appGlobal.GetAssets().GetUIControlsTextureRegion("icon_premium") );
        image.setScaling( Scaling.fit );
        table_menu.add(image).size(image_size, image_size);

        table_menu.row();

        Label label = new Label(appGlobal.LANG_GET(isPremium ? "buy_premium_text2" : "buy_premium_text1"), skin);
        UIUtils.LabelWrap(label, table_menu.add(label));

        TextButton but;

        if (!isPremium) {

            but = new TextButton("    " + appGlobal.LANG_GET("buy_premium_button1") + "    ", skin, button_style);

            but.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.platformParameters.InAppBuyItemWithNoAds(INAPP_PREMIUM_CODE);
                }
            });
            table_buttons.add(but).padTop(pad).expand().padRight(pad/2f);

            table_buttons.row();

            // Kept so updateUI can add the price to this button's label later.
            buyButton = but;
        }
        but = new TextButton(appGlobal.LANG_GET("buy_premium_button2"), skin, button_style );
        but.addListener(new ClickListener()
        {
            public void clicked(InputEvent event, float x, float y)
            {
                thisnow.hide();
            }
        });
        table_buttons.add(but).padTop(pad).expand();

        return;
    }


    @Override
    public void PosInitializeControls(Stage stage)
    {
        // Price polling starts only when a buy button exists.
        if (!isPremium) {
            updateUI();
        }
    }

    /**
     * Sets the price text when the inventory is available, otherwise asks the platform to load it.
     * In either case it reschedules itself after 0.5 s for as long as the window is on a stage.
     */
    private void updateUI() {
        if  (mainGame.platformParameters != null && mainGame.platformParameters.InAppIsInventoryAvailable()) {
            if ( buyButton != null ) {
                String price = mainGame.platformParameters.InAppInventoryPrice(INAPP_PREMIUM_CODE);
                if (price != null) {
                    buyButton.setText(appGlobal.LANG_GET("buy_premium_button1") + " (" + price + ")");
                }
            }
        } else {
            if (mainGame.platformParameters != null) {
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add( INAPP_PREMIUM_CODE );
                mainGame.platformParameters.InAppQueryInventory(skuList);
            }
        }
        // Without a stage, no further action is scheduled and polling stops.
        if (this.getStage() != null) {
            addAction(Actions.sequence(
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

}
