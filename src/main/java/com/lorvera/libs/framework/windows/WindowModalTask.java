/*
 * Modal window that shows a message and hands itself to caller-supplied work right after being
 * shown. It has no button and never closes on its own, so the WorkListener must call hide on the
 * instance it receives.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.utils.WindowModal;

// Ventana de espera: muestra el mensaje y hace el trabajo; el trabajo la cierra (hide)
public class WindowModalTask extends WindowModal {

    public interface WorkListener {
        void DoWork(WindowModalTask w);
    }

    private final String message;
    private final WorkListener listener;

    public WindowModalTask(AppGlobalInterface g, String message, WorkListener l) {
        super("", g.GetSkin(), "dialog");
        this.message = message;
        this.listener = l;
    }

    @Override
    public WindowModalTask setNoCancellable() {
        super.setNoCancellable();
        return this;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(stage.getHeight() * 0.03f);
        getContentTable().add(new Label(message, getSkin(), "default"));
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // The work starts after super.show has put the window on the stage, so work that finishes
        // synchronously and calls hide acts on a shown window.
        listener.DoWork(this);
        return this;
    }
}
