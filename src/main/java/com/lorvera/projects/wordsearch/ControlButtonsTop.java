/*
 * Builds the game's toolbar row: a text area on the left with state and time labels, then a row of
 * square icon buttons. Each button passes its 1-based id and an empty option to the listener.
 * UpdateText uses the labels made in Create, so Create must run first. The close-challenge button
 * is added only when closeCOTD is set.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// Fila de herramientas de la partida (girar, tema, letra, opciones, reiniciar, nueva, cerrar reto) y textos de estado y tiempo
public class ControlButtonsTop {
    /**
     * The ids are also the loop counter and the indexes into REGIONS; the button count is BUT_NEW
     * or BUT_CLOSECOTD, so the close button can only come last.
     */
    public static final int BUT_ROTATE = 1, BUT_THEME = 2, BUT_FONT = 3, BUT_SETTINGS = 4, BUT_RESTART = 5, BUT_NEW = 6,
            BUT_CLOSECOTD = 7;
    /**
     * Text ids sit outside the button id range, so UpdateText cannot confuse them with buttons.
     */
    public static final int TEXT_STATE = 30, TEXT_TIME = 31;
    private static final String[] REGIONS = {"", "ui_undo", "butgameconfig", "butcustom", "butsettings", "butgame", "butgame", "butclose"};

    public interface ControlButtonsListener {
        int ButtonPressed(int button, String option);
    }

    private Label labelState, labelTime;

    public void Create(AppGlobal appGlobal, Table layer, Rectangle rect, boolean closeCOTD, final ControlButtonsListener listener) {
        Theme theme = appGlobal.GetGameConfig().GetTheme();
        int count = closeCOTD ? BUT_CLOSECOTD : BUT_NEW;
        float textw = rect.width * 0.22f;
        // The left 22% is kept for the labels, and the button size fits both the height and the
        // remaining width. For example, a 1000×80 rect with 6 buttons gives min(80, 130) = 80.
        float size = Math.min(rect.height, (rect.width - textw) / count);
        for (int i = 1; i <= count; i++) {
            final int id = i;
            ImageButton but = ControlHeader.Button(appGlobal, REGIONS[i], "tool" + i, theme.buttons.colorFore);
            // Buttons are centred vertically when the row is taller than they are.
            but.setBounds(rect.x + textw + (i - 1) * size, rect.y + (rect.height - size) / 2, size, size);
            but.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The value returned by the listener is ignored here.
                    listener.ButtonPressed(id, "");
                }
            });
            layer.addActor(but);
        }
        labelState = new Label("", appGlobal.GetSkin(), "label_tiny");
        labelState.setName("text_state");
        labelState.setColor(theme.buttons.colorFore);
        // Both labels are centred in the text area, at 70% and 30% of the row height.
        labelState.setPosition(rect.x + textw / 2, rect.y + rect.height * 0.7f, Align.center);
        layer.addActor(labelState);
        labelTime = new Label("", appGlobal.GetSkin(), "label_tiny");
        labelTime.setName("text_time");
        labelTime.setColor(theme.buttons.colorFore);
        labelTime.setPosition(rect.x + textw / 2, rect.y + rect.height * 0.3f, Align.center);
        layer.addActor(labelTime);
    }

    public void UpdateText(int id, String text) {
        Label label = id == TEXT_STATE ? labelState : id == TEXT_TIME ? labelTime : null;
        // Unknown ids and unchanged text return early, which skips the relayout.
        if (label == null || text.equals(label.getText().toString())) return;
        // The centre is captured before setText and pack, because pack resizes from the
        // bottom-left corner; restoring the centre keeps the label centred.
        float cx = label.getX(Align.center), cy = label.getY(Align.center);
        label.setText(text);
        label.pack();
        label.setPosition(cx, cy, Align.center);
    }
}
