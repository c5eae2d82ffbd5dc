/*
 * Base for the modal windows: a Dialog that cannot be moved, builds its content only when shown,
 * and closes on Back or Escape unless made non-cancellable. show calls InitializeControls,
 * attaches the content and button tables as cells if either got children, lets Dialog.show pack
 * it, clamps the packed size to GetMinMaxSize, centres it and then calls PosInitializeControls.
 * Subclasses override those three hooks.
 */
package com.lorvera.libs.utils;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

// Ventana modal: el contenido se crea en InitializeControls al mostrarla
public class WindowModal extends Dialog {

    public static class WindowMinMaxSize {
        public final float minWidth, minHeight, maxWidth, maxHeight;

        public WindowMinMaxSize(float minWidth, float minHeight, float maxWidth, float maxHeight) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    private boolean cancellable = true;

    public WindowModal(String title, Skin skin, String windowStyleName) {
        super(title, skin, windowStyleName);
        setModal(true);
        setMovable(false);
        getTitleLabel().setWrap(true);
        // sin las celdas del Dialog: las ventanas ponen su contenido en la propia ventana, o en getContentTable/button
        clearChildren();
        // clearChildren also took away the title table, so it is put back.
        addActor(getTitleTable());
        addListener(new InputListener() {
            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                if (cancellable && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                    hide();
                    // cancel keeps the key event from reaching other listeners.
                    event.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    public void InitializeControls(Stage stage) {
    }

    public void PosInitializeControls(Stage stage) {
    }

    public WindowMinMaxSize GetMinMaxSize(Stage stage) {
        // Default limits: at least 160x100, at most 98% of the stage in each direction.
        return new WindowMinMaxSize(160, 100, stage.getWidth() * 0.98f, stage.getHeight() * 0.98f);
    }

    public WindowModal setNoCancellable() {
        cancellable = false;
        return this;
    }

    @Override
    public Dialog show(Stage stage) {
        InitializeControls(stage);
        if (getContentTable().hasChildren() || getButtonTable().hasChildren()) {
            add(getContentTable()).expand().fill();
            row();
            add(getButtonTable()).fillX();
        }
        super.show(stage); // Dialog.show hace pack(): el tamaño se limita despues
        WindowMinMaxSize mm = GetMinMaxSize(stage);
        // Clamping runs after pack: on an 800x600 stage the maximum is 784x588, so a packed width
        // of 1000 becomes 784 and a width of 120 becomes 160.
        setSize(Math.max(mm.minWidth, Math.min(getWidth(), mm.maxWidth)), Math.max(mm.minHeight, Math.min(getHeight(), mm.maxHeight)));
        // Rounded to whole units; on an 800-wide stage a 784-wide window lands at x 8.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        // Runs last, once the window is on the stage and sized, so focus and similar setup can
        // rely on it.
        PosInitializeControls(stage);
        return this;
    }

    /** Boton de cerrar al pie de la ventana */
    protected void AddCloseButton(String text, float padTop) {
        TextButton close = new TextButton(text, getSkin(), "button_normal");
        close.setName("close");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // Named "close" so subclasses can find it; its cell is 1.5 times the button's width and
        // 1.3 times its height as they stand right after construction.
        getButtonTable().add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(padTop);
    }
}
