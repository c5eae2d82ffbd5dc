/*
 * Shows a modal message about coins just received, with a close button below. One line puts the
 * amount into a localized text, and a second line is chosen by where the coins came from. The
 * constructor stores the amount and the source code, and InitializeControls reads them when it
 * builds the layout.
 */
package com.lorvera.projects.anagramwords;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowModal;

public class WindowCoinsInfo extends WindowModal {
    AppGlobal appGlobal;
    int amount;
    int fromWhere;


    public WindowCoinsInfo(AppGlobal appGlobal, int amount, int fromWhere) {
        super(appGlobal.LANG_GET("coins_info_label1"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.amount = amount;
        this.fromWhere = fromWhere;
    }

    /**
     * Looks up the key and replaces every "$$$" with the coin string. If either the text or the
     * coin string is empty, the text is returned unchanged.
     */
    private String formatWithCoins(String key, String strCoins)
    {
        String strVal = appGlobal.LANG_GET(key);
        if ((TextUtils.isEmpty(strVal)) || (TextUtils.isEmpty(strCoins))) return strVal;
        return strVal.replace("$$$", strCoins);
    }

    @Override
    public void InitializeControls(final Stage stage) {

        //set padding
        this.pad(appGlobal.pad);
        this.padTop(appGlobal.pad * 3); //para la cabcera

        Skin skin = this.getSkin();

        Table window = this;
        Table tblWrapper = new Table(skin);
        window.add(tblWrapper).expand().fill();
        window.row();
        Table buttons = new Table(skin);
        window.add(buttons);

        //--------------------------------------------
        Label label = new Label(formatWithCoins("coins_info_label2",Coins.GetCoinString(amount)), skin);
        UIUtils.LabelWrap(label,tblWrapper.add(label).padTop(appGlobal.pad));
        tblWrapper.row();
        //--------------------------------------------
        char c;
        // The source code picks the suffix of the second text key: 1 to 4 give v, p, l and a, and
        // any other value falls back to v. For example, fromWhere 3 reads "coins_info_label3l".
        switch(fromWhere) {
            case 1: c='v'; break;
            case 2: c='p'; break;
            case 3: c='l'; break;
            case 4: c='a'; break;
            default: c='v'; break;
        }

        label = new Label(appGlobal.LANG_GET("coins_info_label3"+c), skin);
        UIUtils.LabelWrap(label,tblWrapper.add(label).padTop(appGlobal.pad));

        tblWrapper.row();

        //--------------------------------------------

        TextButton but1 = new TextButton(appGlobal.LANG_GET("but_label_close"), skin, "button_big");
        but1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is sized to 150% of its packed width and 130% of its packed height.
        buttons.add(but1).size(but1.getWidth() * 1.5f, but1.getHeight() * 1.3f).padTop(appGlobal.pad);

    }
}
