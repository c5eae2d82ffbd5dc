package com.lorvera.libs.utils;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

// Aviso con un texto y el boton de cerrar
public class WindowAlert extends WindowModal {
    private final String message, closeLabel;

    public WindowAlert(Skin skin, String title, String message, String closeLabel) {
        super(title, skin, "dialog");
        this.message = message;
        this.closeLabel = closeLabel;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(stage.getHeight() * 0.02f);
        padTop(stage.getHeight() * 0.06f);
        Label label = new Label(message, getSkin(), "label_small");
        label.setWrap(true);
        getContentTable().add(label).width(stage.getWidth() * 0.8f);
        AddCloseButton(closeLabel, stage.getHeight() * 0.02f);
    }
}
