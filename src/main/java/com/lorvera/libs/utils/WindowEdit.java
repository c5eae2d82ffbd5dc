/*
 * Asks for one line of text in a modal scene2d window and reports the outcome through a libGDX
 * TextInputListener. GetTextInput builds and shows the window; InitializeControls adds the field
 * and the OK and Cancel buttons, and PosInitializeControls gives the field keyboard focus once the
 * window is on the stage. Every way of closing ends in result, which the answered flag limits to
 * one callback: input with the text, or canceled.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;

// Entrada de texto en una ventana de scene2d (escritorio, o sin plataforma)
public class WindowEdit extends WindowModal {
    private static final String[] Ok = {"OK", "Aceptar"};
    private static final String[] Cancel = {"Cancel", "Cancelar"};

    private final AppGlobalInterface appGlobal;
    private final Input.TextInputListener listener;
    private final String text, hint;
    private TextField textField;
    /**
     * Set by the first result call; later calls return at once, so the listener hears exactly
     * once.
     */
    private boolean answered = false;

    public static void GetTextInput(Input.TextInputListener listener, AppGlobalInterface appGlobal, Stage stage, String title, String text, String hint) {
        new WindowEdit(listener, appGlobal, title, text, hint).show(stage);
    }

    private WindowEdit(Input.TextInputListener listener, AppGlobalInterface appGlobal, String title, String text, String hint) {
        super(title, appGlobal.GetSkin(), "dialog");
        this.appGlobal = appGlobal;
        this.listener = listener;
        // A null starting text becomes empty, so the cursor placement below can read its length.
        this.text = text == null ? "" : text;
        this.hint = hint;
    }

    @Override
    public void InitializeControls(Stage stage) {
        Skin skin = getSkin();
        float width = Math.min(stage.getWidth(), stage.getHeight()) * 0.8f;
        pad(stage.getHeight() * 0.02f);
        padTop(stage.getHeight() * 0.06f);
        Drawable cursor = skin.newDrawable("white", Color.WHITE);
        cursor.setMinWidth(2);
        // The style tints the skin's white drawable three ways: a white cursor at least 2 wide, a
        // gray selection and a near-black background.
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(skin.getFont("default-font"), Color.WHITE, cursor,
                skin.newDrawable("white", Color.GRAY), skin.newDrawable("white", new Color(0.08f, 0.08f, 0.1f, 1)));
        style.messageFontColor = Color.GRAY;
        textField = new TextField(text, style);
        textField.setName("edit_text");
        textField.setMessageText(hint);
        textField.setCursorPosition(text.length());
        textField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField field, char c) {
                // Enter reports the text and closes; the hide call then sends false to result,
                // which answered discards.
                if (c == '\r' || c == '\n') {
                    result(true);
                    hide();
                }
            }
        });
        getContentTable().add(textField).width(width).pad(10);
        TextButton ok = new TextButton(Messages.GET(appGlobal, Ok), skin, "button_normal");
        ok.setName("edit_ok");
        TextButton cancel = new TextButton(Messages.GET(appGlobal, Cancel), skin, "button_normal");
        cancel.setName("edit_cancel");
        button(ok, true);
        button(cancel, false);
        getButtonTable().getCells().forEach(c -> c.pad(8).minWidth(width / 3));
    }

    @Override
    public void PosInitializeControls(Stage stage) {
        stage.setKeyboardFocus(textField);
    }

    @Override
    protected void result(Object object) {
        if (answered) return;
        answered = true;
        // Dialog buttons deliver their value here before hiding: true from OK, false from Cancel.
        if (Boolean.TRUE.equals(object)) listener.input(textField.getText());
        else listener.canceled();
    }

    @Override
    public void hide(Action action) {
        // hide() from Back, Escape or a button also ends here, so closing without OK reports
        // canceled, while after OK or Enter this false is ignored.
        result(false);
        super.hide(action);
    }
}
