/*
 * Shows a modal dialog saying no rewarded video is available: a localized title, a wrapped message
 * and a close button that hides the dialog. The controls are built in InitializeControls, which
 * needs the stage so that the message width can follow the stage width.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.libs.utils.WindowModal;

// Aviso: no hay vídeo con premio disponible ahora
public class WindowRewarededVideoUnavailable extends WindowModal {
    private final AppGlobal appGlobal;

    public WindowRewarededVideoUnavailable(AppGlobal appGlobal) {
        super(appGlobal.LANG_GET("rewarded_video_title"), appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(appGlobal.pad);
        // The top padding is three times the side padding.
        padTop(appGlobal.pad * 3);
        Label label = new Label(appGlobal.LANG_GET("rewarded_video_unavailable"), getSkin());
        // The message cell is 70% of the stage width, and the label wraps inside it.
        UIUtils.LabelWrap(label, add(label).width(stage.getWidth() * 0.7f));
        row();
        TextButton buttonclose = new TextButton(appGlobal.LANG_GET("but_label_close"), getSkin(), "button_big");
        buttonclose.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The close button is enlarged to 1.5 times its width and 1.3 times its height.
        add(buttonclose).size(buttonclose.getWidth() * 1.5f, buttonclose.getHeight() * 1.3f).padTop(appGlobal.pad);
    }
}
