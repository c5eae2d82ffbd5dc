/*
 * Asks a yes or no question in a modal window with a wrapped, centred label and two buttons, and
 * calls the listener only when yes is chosen.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class WindowQuestion extends WindowModal {

    public interface WindowQuestionListenerYes {
        void PressedYes();
    }

    private final String question, yesLabel, noLabel;
    private final WindowQuestionListenerYes listener;

    public WindowQuestion(Skin skin, String title, String question, String yesLabel, String noLabel, WindowQuestionListenerYes listener) {
        super(title, skin, "dialog");
        this.question = question;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
        this.listener = listener;
    }

    @Override
    public void InitializeControls(Stage stage) {
        Skin skin = getSkin();
        // Label width comes from 80% of the shorter stage side, e.g. 384 on an 800x480 stage, and
        // each button is at least a third of that, 128.
        float width = Math.min(stage.getWidth(), stage.getHeight()) * 0.8f;
        pad(stage.getHeight() * 0.02f);
        padTop(stage.getHeight() * 0.06f);
        Label label = new Label(question, skin);
        label.setWrap(true);
        label.setAlignment(Align.center);
        getContentTable().add(label).width(width).pad(10);
        TextButton yes = new TextButton(yesLabel, skin, "button_normal");
        yes.setName("yes");
        TextButton no = new TextButton(noLabel, skin, "button_normal");
        no.setName("no");
        button(yes, true);
        button(no, false);
        getButtonTable().getCells().forEach(c -> c.pad(8).minWidth(width / 3));
    }

    @Override
    protected void result(Object object) {
        // Dialog passes true for yes and false for no before hiding; no, Back and Escape only
        // close the window, and with a null listener yes does the same.
        if (Boolean.TRUE.equals(object) && listener != null) listener.PressedYes();
    }
}
