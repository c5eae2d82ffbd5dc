/*
 * Shows a modal alert with a wrapped message and one close button, built when WindowModal.show
 * calls InitializeControls; an optional listener hears when that button is clicked.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// Aviso con un texto y el boton de cerrar
public class WindowAlert extends WindowModal {

    public interface WindowCloseListener {
        void PressedClose();
    }

    private final String message, closeLabel;
    private final WindowCloseListener listener;

    public WindowAlert(Skin skin, String title, String message, String closeLabel) {
        this(skin, title, message, closeLabel, null);
    }

    public WindowAlert(Skin skin, String title, String message, String closeLabel, WindowCloseListener listener) {
        super(title, skin, "dialog");
        this.message = message;
        this.closeLabel = closeLabel;
        this.listener = listener;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(stage.getHeight() * 0.02f);
        padTop(stage.getHeight() * 0.06f);
        Label label = new Label(message, getSkin(), "label_small");
        label.setWrap(true);
        getContentTable().add(label).width(stage.getWidth() * 0.8f);
        AddCloseButton(closeLabel, stage.getHeight() * 0.02f);
        // The button is found by the name AddCloseButton gives it, so this must run after that
        // call. Its own listener hides the window first, then this one reports the click. Closing
        // with Back or Escape only hides the window, so the listener is not called then.
        if (listener != null) getButtonTable().findActor("close").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.PressedClose();
            }
        });
    }
}
