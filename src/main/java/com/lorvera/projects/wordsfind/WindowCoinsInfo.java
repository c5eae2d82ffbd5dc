/*
 * Builds a modal window with a picture, a text that has the coin amount put into its translation,
 * a second text chosen by where the coins came from, and a close button that hides the window. The
 * constructor only stores the values. InitializeControls builds the controls from those fields and
 * sizes the picture from the stage it is given.
 */
package com.lorvera.projects.wordsfind;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowModal;

public class WindowCoinsInfo extends WindowModal {

    AppGlobal appGlobal;
    int amount;
    int fromWhere;

    /**
     * Looks up the translation for name and replaces each "$$$" in it with coins. When either text
     * is empty, the translation is returned unchanged.
     */
    private String formatWithCoins(String name, String coins) {
        String ret;
        ret = appGlobal.LANG_GET(name);
        if (!TextUtils.isEmpty(ret) && !TextUtils.isEmpty(coins)) {
            ret = ret.replace("$$$", coins);
        }
        return ret;
    }

    public WindowCoinsInfo(AppGlobal appGlobal, int amount, int fromWhere) {
        super(appGlobal.LANG_GET("coins_info_label1" ), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.amount = amount;
        this.fromWhere = fromWhere;
    }

    @Override
    public void InitializeControls(Stage stage) {

        Image image;

        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();

        // tableRoot takes all spare space and holds the picture and both texts. tableBottom, in
        // the next row, holds only the close button.
        Table tableRoot = new Table(skin);
        add(tableRoot).expand().fill();
        row();

        Table tableBottom = new Table(skin);
        add(tableBottom);

        {
            TextureAtlas atlas = appGlobal.GetAssets().uiMenuAtlas;
            TextureAtlas.AtlasRegion inputAtlas = atlas.findRegion("queco");
            float size = 0, width, height;
            width = stage.getWidth();
            height = stage.getHeight();
            // The picture is square: a fifth of the height on a landscape stage, otherwise three
            // tenths of the width. A 1280x720 stage gives 720 * 0.2 = 144.
            if ( width > height) {
                size = height * 0.2f;
            } else {
                size = width * 0.3f;
            }
            image = new Image(inputAtlas);
            image.setScaling(Scaling.fit);
            tableRoot.add(image).size(size, size);
        }
        tableRoot.row();
        {
            String labelText;
            // The amount is turned into text by Coins.GetCoinString before it replaces the
            // placeholder.
            labelText = formatWithCoins("coins_info_label2", Coins.GetCoinString(this.amount));
            Label label = new Label(labelText, skin);
            UIUtils.LabelWrap(label, tableRoot.add(label).padTop(appGlobal.pad));
        }

        tableRoot.row();
        {
            String labelText;
            // fromWhere picks the key suffix: 1 gives "coins_info_label3v", 2 gives
            // "coins_info_label3p", and any other value gives "coins_info_label3l".
            labelText = appGlobal.LANG_GET("coins_info_label3" + ((this.fromWhere == 1) ? "v" : (this.fromWhere == 2 ? "p" : "l") ));
            Label label = new Label(labelText, skin);
            UIUtils.LabelWrap(label, tableRoot.add(label).padTop(appGlobal.pad));
        }
        tableRoot.row();

        final TextButton buttonclose = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        buttonclose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is sized to 1.5 times its initial width and 1.3 times its initial
        // height.
        tableBottom.add(buttonclose).size(buttonclose.getWidth() * 1.5f, buttonclose.getHeight() * 1.3f).padTop(appGlobal.pad);
    }

}
