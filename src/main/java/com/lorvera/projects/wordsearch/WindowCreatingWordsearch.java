/*
 * Modal window that shows a "creating" message while a new puzzle is prepared from the given
 * parameters on a separate thread. It then closes and hands the result to the listener on the
 * render thread, or shows an error toast if preparation returned null, in which case the listener
 * is never called.
 */
package com.lorvera.projects.wordsearch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

// Ventana "creando sopa de letras": prepara la partida fuera del hilo de dibujo y la entrega al terminar
public class WindowCreatingWordsearch extends com.lorvera.libs.utils.WindowModal {

    public interface Listener {
        void Finished(WordSearchData data);
    }

    private final MainGame mainGame;
    private final WordSearchParameters parameters;
    private final Listener listener;

    public WindowCreatingWordsearch(MainGame mainGame, WordSearchParameters parameters, Listener listener) {
        super(mainGame.appGlobal.LANG_GET("creating_title"), mainGame.appGlobal.GetSkin(), "dialog");
        this.mainGame = mainGame;
        this.parameters = parameters;
        this.listener = listener;
    }

    /**
     * Overridden only to return this subclass type, so the call can be chained straight after the
     * constructor.
     */
    @Override
    public WindowCreatingWordsearch setNoCancellable() {
        super.setNoCancellable();
        return this;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(mainGame.appGlobal.pad);
        padTop(mainGame.appGlobal.pad * 3);
        getContentTable().add(new Label(mainGame.appGlobal.LANG_GET("creating_msg"), getSkin()));
        // The data is prepared on a background thread so the window keeps drawing meanwhile. The
        // result comes back through postRunnable because scene2d actors and the listener must be
        // touched on the render thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WordSearchData data = WordSearchData.PrepareNew(mainGame.appGlobal, parameters);
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hide(null);
                        if (data == null) mainGame.appGlobal.UIShowToast(mainGame.appGlobal.LANG_GET("creating_error"));
                        else listener.Finished(data);
                    }
                });
            }
        }).start();
    }
}
