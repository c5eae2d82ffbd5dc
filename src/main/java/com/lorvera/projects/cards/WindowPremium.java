/*
 * Offers the no-ads premium purchase, or just confirms it when it is already owned. The premium
 * state is read once when the window is created and decides the text and whether a buy button
 * exists. After the window is shown, a self-rescheduling action queries the store inventory until
 * it is available and then writes the price onto the buy button. The purchase itself is handed to
 * the platform layer.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.WindowModal;

public class WindowPremium extends WindowModal {

    /**
     * The same item code is used for the purchase and for the price lookup.
     */
    public static final String INAPP_PREMIUM_CODE = "prem01";

    /**
     * The style is public, so a caller can change it before the controls are built.
     */
    public String button_style = "button_normal";
    /**
     * The flag is set once in the constructor, so a purchase made while the window is open does
     * not change its text or buttons.
     */
    boolean isPremium = false;
    /**
     * The buy button is kept only when not premium, so updateUI can write the price onto it.
     */
    TextButton textButton1 = null;

    MainGame mainGame;
    AppGlobal appGlobal;

    public WindowPremium(final MainGame mainGame) {
        super(mainGame.appGlobal.LANG_GET("buy_premium_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.appGlobal = mainGame.appGlobal;

        isPremium = appGlobal.GetIsNoAds();
    }

    @Override
    public void InitializeControls(final Stage stage) {
        // The padding is 5% of the shorter side, e.g. 36 on a 1280x720 stage; the top padding is
        // doubled to leave room for the title.
        final float padding = Math.min(stage.getWidth(), stage.getHeight()) * 0.05f;
        pad(padding);
        padTop(padding * 2);

        Skin skin = getSkin();

        Table tableContent = new Table(skin);
        this.add(tableContent).expand().fill();
        this.row();

        Table tableButtons = new Table(skin);
        this.add(tableButtons);

        float imageSize = appGlobal.charsizex * 8.0f;
        Image image = new Image(appGlobal.GetAssets().uiControlsAtlas.findRegion("icon_premium"));
        image.setScaling(Scaling.fit);
        tableContent.add(image).size(imageSize, imageSize);
        tableContent.row();

        TextButton button;
        // Premium users see the second text, everyone else the first.
        Label label = new Label(appGlobal.LANG_GET(isPremium ? "buy_premium_text2" : "buy_premium_text1"), skin);
        label.setName("premium_text");
        label.setWrap(true);
        label.setAlignment(Align.center);
        tableContent.add(label).width(Math.min(stage.getWidth(), stage.getHeight()) * 0.8f).padTop(padding);

        if (!isPremium) {
            // The surrounding spaces widen the button until a price replaces its text.
            button = new TextButton("    " + appGlobal.LANG_GET("buy_premium_button1") + "    ", skin, button_style);
            button.setName("premium_buy");
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // la compra la hace la plataforma; en escritorio no se vende
                    if (mainGame.platformParameters != null) {
                        mainGame.platformParameters.InAppBuyItemWithNoAds(INAPP_PREMIUM_CODE);
                    }
                }
            });
            tableButtons.add(button).padTop(padding).expand().padRight(padding / 2.0f);
            tableButtons.row();
            textButton1 = button;
        }

        // The second button is always added and only closes the window.
        button = new TextButton(appGlobal.LANG_GET("buy_premium_button2"), skin, button_style);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        tableButtons.add(button).padTop(padding).expand();
    }

    @Override
    public void PosInitializeControls(Stage stage) {
        // The price polling runs only for users who can still buy.
        if (!isPremium) updateUI();
    }

    private void updateUI() {
        // While no platform exists or its inventory is not ready, this asks for a query; otherwise
        // it reads the price.
        if (mainGame.platformParameters == null || !mainGame.platformParameters.InAppIsInventoryAvailable()) {
            appGlobal.InAppQueryInventory();
        } else {
            if (textButton1 != null) {
                String precio = mainGame.platformParameters.InAppInventoryPrice(INAPP_PREMIUM_CODE);
                // A null price leaves the plain button text in place.
                if (precio != null) textButton1.setText(appGlobal.LANG_GET("buy_premium_button1") + " (" + precio + ")");
            }
        }

        // The method schedules itself again every half second while the window is on a stage, so
        // it keeps updating the price after it appears; once the window is removed, getStage() is
        // null and no new action is queued.
        if (getStage() != null)
            this.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            })));
    }
}
