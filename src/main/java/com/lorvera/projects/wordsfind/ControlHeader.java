/*
 * Builds a screen's header strip inside a given rectangle: a back image that calls the screen's
 * ScreenPrevious, a centred title, and a coin icon with a right-aligned counter that both open the
 * coin shop. Create must run before CoinsUpdate or CoinAnimate, because they reuse the layer, icon
 * and label it stores.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// Cabecera de las pantallas: volver, título y contador de monedas (que abre la tienda)
public class ControlHeader {
    private final AbstractScreen screen;
    private Table layer;
    private Label labelCoins;
    private Image imageCoin;
    private boolean coinsEnabled = true;

    public ControlHeader(AbstractScreen screen) {
        this.screen = screen;
    }

    public void Create(final AppGlobal appGlobal, Table layer, Rectangle rect, String title) {
        this.layer = layer;
        // Icons are square at 80% of the strip height and centred vertically: a strip at y 900
        // with height 100 gives icons of size 80 placed at y 910.
        float size = rect.height * 0.8f;
        float y = rect.y + (rect.height - size) / 2f;

        Image back = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("butback"));
        back.setName("header_back");
        back.setBounds(rect.x + appGlobal.pad / 2f, y, size, size);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                screen.ScreenPrevious();
            }
        });
        layer.addActor(back);

        Label labelTitle = new Label(title, appGlobal.GetSkin(), "label_small");
        labelTitle.setPosition(rect.x + rect.width / 2f, rect.y + rect.height / 2f, Align.center);
        layer.addActor(labelTitle);

        imageCoin = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("coin"));
        imageCoin.setBounds(rect.x + rect.width - size - appGlobal.pad / 2f, y, size, size);
        layer.addActor(imageCoin);
        labelCoins = new Label(appGlobal.GetCoins().GetCurrentCoinString(false), appGlobal.GetSkin(), "label_small");
        labelCoins.setName("header_coins");
        // The counter's right edge sits a quarter pad left of the coin icon, so the text grows
        // leftwards as the number gets longer.
        labelCoins.setPosition(imageCoin.getX() - appGlobal.pad / 4f, rect.y + rect.height / 2f, Align.right);
        layer.addActor(labelCoins);
        ClickListener shop = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // One listener is shared by the icon and the label. After CoinsDisable it ignores
                // clicks but stays attached.
                if (coinsEnabled) screen.ButtonCoins(screen.GetStage());
            }
        };
        imageCoin.addListener(shop);
        labelCoins.addListener(shop);
    }

    public void CoinsDisable() {
        coinsEnabled = false;
    }

    public void CoinsUpdate(int value) {
        // Shows the given value, not the stored total, wrapped in the yellow color tag. Pack and
        // reposition are needed because the text width changes and the right alignment is worked
        // out from the new size.
        labelCoins.setText(Coins.COLOR_YELLOW_LABEL + value + "[]");
        labelCoins.pack();
        labelCoins.setPosition(imageCoin.getX() - screen.GetAppGlobal().pad / 4f, imageCoin.getY() + imageCoin.getHeight() / 2f, Align.right);
    }

    /** Una moneda que vuela desde (x,y) al contador tras delay; al llegar el contador muestra counterValueOnArrival */
    public void CoinAnimate(float x, float y, float w, float h, float delay, final int counterValueOnArrival) {
        final AppGlobal appGlobal = screen.GetAppGlobal();
        Image coin = new Image(appGlobal.GetAssets().GetUIControlsTextureRegion("coin"));
        coin.setBounds(x, y, w, h);
        coin.setTouchable(Touchable.disabled);
        coin.setVisible(false);
        layer.addActor(coin);
        // The coin stays hidden through the delay, then flies to the icon's corner in 0.6 s, plays
        // the sound, sets the counter and removes itself. It is not touchable, so it never blocks
        // clicks along its path.
        coin.addAction(Actions.sequence(
                Actions.delay(delay), Actions.visible(true),
                Actions.moveTo(imageCoin.getX(), imageCoin.getY(), 0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        appGlobal.Sound(8);
                        CoinsUpdate(counterValueOnArrival);
                    }
                }),
                Actions.removeActor()));
    }
}
