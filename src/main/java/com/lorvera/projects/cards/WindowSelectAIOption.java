/*
 * A modal list of AI levels, optionally with a human player, for picking one player slot. Each row
 * shows the name and, for AI levels, an avatar; the current choice is drawn green. Tapping a row
 * reports its index to the listener and closes the window.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.utils.UIOverlays;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.WindowModal;
import com.lorvera.projects.cards.games.AI;

public class WindowSelectAIOption extends WindowModal {
    public interface WindowSelectOptionsListener {
        void HasChanged(int valueChanged);
    }

    AppGlobal appGlobal;
    WindowSelectOptionsListener listener;
    /**
     * The values are level numbers; 0 means a human, and anything above 0 is an AI level.
     */
    int[] values;
    int valueCurrent;

    // valueCurrent y lo que devuelve el listener son índices de OPTIONS_IALEVELS (o _WITH_HUMAN, 0 = humano)
    public WindowSelectAIOption(AppGlobal appGlobal, boolean withHuman, int valueCurrent, WindowSelectOptionsListener listener) {
        super(appGlobal.LANG_GET("setplayers_playeria"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
        this.valueCurrent = valueCurrent;
        // The human option list is used only when withHuman is true.
        values = withHuman ? Set1PlayerNewScreen.OPTIONS_IALEVELS_WITH_HUMAN : Set1PlayerNewScreen.OPTIONS_IALEVELS;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        padTop(appGlobal.pad * 3);
        Skin skin = getSkin();
        // The width is capped at 25 characters or 80% of the stage: with charsizex 10 on a
        // 1280-wide stage, min(250, 1024) = 250.
        float wButton = Math.round(Math.min(25 * appGlobal.charsizex, stage.getWidth() * 0.8f));
        float hButton = Math.round(3f * appGlobal.charsizey);

        Table grid = new Table(skin);
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            int level = values[i];
            // Level 0 shows the human player's label, and other levels show the AI name.
            String text = level == 0 ? appGlobal.LANG_GET("setplayers_player") : AI.GetAIName(appGlobal, level);
            // The current choice is matched by index, not by level.
            TextButton button = new TextButton((i == valueCurrent ? "[#80FF80]" : "") + text, skin, "button_normal");
            // Each button is named "option" plus its index.
            button.setName("option" + i);
            button.getLabel().setAlignment(Align.left);
            // The left padding of 1.1 times the button height leaves room for the avatar drawn
            // over the button.
            button.getLabelCell().padLeft(hButton * 1.1f);
            UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
            button.setSize(wButton, hButton);
            // Only AI levels get an avatar overlay.
            if (level > 0) UIOverlays.OverlayImage(button, appGlobal.GetAssets().avatarsAtlas.findRegion(AI.GetAIAvatar(level)), 0.8f, 0.03f, 0.5f);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The listener gets the index in values, not the level number, e.g. with the
                    // human list index 0 is the human.
                    if (listener != null) listener.HasChanged(index);
                    hide();
                }
            });
            grid.row();
            grid.add(button).size(wButton, hButton).pad(appGlobal.pad / 4);
        }
        ScrollPane scroll = new ScrollPane(grid, skin, "scrollpane_transparent");
        scroll.setScrollingDisabled(true, false);
        getContentTable().add(scroll).expand().fill();

        AddCloseButton(appGlobal.LANG_GET("but_label_close"), appGlobal.pad);
    }
}
