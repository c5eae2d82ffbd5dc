/*
 * Modal window that lists the player-count options for the current game, one button per row.
 * Brisca and Escoba use the option list that includes a two-versus-two entry, and the other games
 * use the plain list. Clicking a button passes its option value to the listener and hides the
 * window. The option equal to valueCurrent is labelled in green.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.Games;

public class WindowSelectNumPlayers extends WindowModal {
    /**
     * Receives the chosen option value, not the button index.
     */
    public interface WindowSelectOptionsListener {
        void HasChanged(int numplayers);
    }

    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    /**
     * Option value shown highlighted as the current choice.
     */
    int valueCurrent;

    public WindowSelectNumPlayers(AppGlobal appGlobal, WindowSelectOptionsListener listener, int valueCurrent) {
        super(appGlobal.LANG_GET("setplayers_players"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
        this.valueCurrent = valueCurrent;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();
        // Button width is 25 character widths, capped at 80% of the stage width so it fits narrow
        // screens, and rounded to whole pixels.
        float wButton = Math.round(Math.min(25 * appGlobal.charsizex, stage.getWidth() * 0.8f));
        float hButton = Math.round(3f * appGlobal.charsizey);
        // Brisca y Escoba se juegan también por parejas
        int[] values = appGlobal.GetGameID() == Games.BRISCA || appGlobal.GetGameID() == Games.ESCOBA ? Set1PlayerNewScreen.OPTIONS_NUMPLAYERS_4with2vs2 : Set1PlayerNewScreen.OPTIONS_NUMPLAYERS_4;

        Table grid = new Table(skin);
        for (int i = 0; i < values.length; i++) {
            final int value = values[i];
            String text = appGlobal.LANG_GET("setplayers_numplayers" + value);
            // Puts a green color markup tag before the label of the currently selected option.
            TextButton button = new TextButton(value == valueCurrent ? "[#80FF80]" + text : text, skin, "button_normal");
            // The names option0, option1 and so on follow each button's position in values.
            button.setName("option" + i);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
            button.setSize(wButton, hButton);
            UIOverlays.OverlayImage(button, appGlobal.GetAssets().uiControlsAtlas.findRegion("numpla" + value), 0.7f, 0.03f, 0.5f);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) listener.HasChanged(value);
                    hide();
                }
            });
            grid.row();
            grid.add(button).size(wButton, hButton).pad(appGlobal.pad / 4);
        }
        ScrollPane scroll = new ScrollPane(grid, skin, "scrollpane_transparent");
        // Only vertical scrolling is allowed; the horizontal axis is locked.
        scroll.setScrollingDisabled(true, false);
        getContentTable().add(scroll).expand().fill();

        AddCloseButton(appGlobal.LANG_GET("but_label_close"), appGlobal.pad);
    }
}
