/*
 * Modal wait dialog that asks the online controller to enter the ranked queue, create a private
 * game or join a listed one by id, then polls once a second until the game is matched and full.
 * The Type chosen at construction picks the first request in PosInitializeControls. Every reply
 * goes to a Step, which either schedules another request through Retry, or hides the window and
 * calls the Listener. The cancelled flag is shared by the cancel button, every Step and every
 * pending retry, and it silences them all once set.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.utils.WindowModal;

// Busca partida en el servidor (cola clasificatoria, partida privada nueva o una de la lista) y espera al rival
public class WindowModalJoinGame extends WindowModal {

    public enum Type { ONLINE_RANKED, ONLINE_CUSTOM_NEW, ONLINE_CUSTOM_JOIN }

    public interface Listener {
        void Ok(Stage s);

        void Error(int code, String text);
    }

    private static final float SECONDS_RETRY = 1.0f;
    private final AppGlobalInterface g;
    private final String message, gameId;
    private final Type type;
    private final Listener listener;
    private final OnlineController online = OnlineController.GetInstance();
    /**
     * Once true, no reply reaches the listener and no delayed retry sends a request, even for
     * server replies that arrive after the window hid.
     */
    private boolean cancelled = false;

    public WindowModalJoinGame(AppGlobalInterface g, String message, Type t, String gameId, Listener l) {
        super("", g.GetSkin(), "dialog");
        this.g = g;
        this.message = message;
        this.type = t;
        this.gameId = gameId;
        this.listener = l;
    }

    @Override
    public WindowModalJoinGame setNoCancellable() {
        super.setNoCancellable();
        return this;
    }

    @Override
    public void InitializeControls(Stage stage) {
        pad(stage.getHeight() * 0.03f);
        getContentTable().add(new Label(message, getSkin(), "default"));
        TextButton cancel = new TextButton(Messages.GET(g, Messages.Cancel), getSkin(), "button_normal");
        cancel.setName("cancel");
        cancel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is set before Cancel and hide, so any reply still in flight is dropped
                // by the Step checks.
                cancelled = true;
                online.Cancel(new Ignore());
                hide();
            }
        });
        getButtonTable().add(cancel).padTop(stage.getHeight() * 0.02f);
    }

    @Override
    public void PosInitializeControls(Stage stage) {
        // Only the ranked path passes queue=true. Both custom paths skip the matching loop and go
        // straight to waiting for the game to fill.
        if (type == Type.ONLINE_RANKED) online.JoinRanked(new Step(true));
        else if (type == Type.ONLINE_CUSTOM_NEW) online.CreateCustom(new Step(false));
        else online.JoinCustom(gameId, new Step(false));
    }

    // ranked: se repite hasta que el servidor empareja; despues se espera a que la partida este completa
    private class Step implements OnlineController.Response {
        /**
         * True while still waiting for the ranked queue to match. A reply whose game variable is 0
         * means no match yet.
         */
        final boolean queue;

        Step(boolean queue) {
            this.queue = queue;
        }

        @Override
        public void Ok(String response) {
            if (cancelled) return;
            // For example, a ranked reply with game 0 re-sends JoinRanked after one second,
            // reusing this same Step. A nonzero game falls through to the full-game check.
            if (queue && OnlineController.GetVarInt(response, "game") == 0) {
                Retry(new Runnable() {
                    @Override
                    public void run() {
                        online.JoinRanked(Step.this);
                    }
                });
            } else if (!online.GetGame().full) {
                // The game exists but is not full, so it polls UpdateGame with a non-queue Step
                // until the rival joins.
                Retry(new Runnable() {
                    @Override
                    public void run() {
                        online.UpdateGame(new Step(false));
                    }
                });
            } else {
                // The stage is read before hide, since hiding takes the dialog off its stage, and
                // the listener needs it to continue.
                Stage stage = getStage();
                hide();
                listener.Ok(stage);
            }
        }

        @Override
        public void Error(int errorCode, String errorText) {
            // Errors from requests made before a cancel are ignored, so the listener never hears
            // about a cancelled search.
            if (cancelled) return;
            hide();
            listener.Error(errorCode, errorText);
        }
    }

    /**
     * The delay runs as an action on this dialog, so it only advances while the dialog is acted on
     * a stage. At the end it re-checks cancellation and stage membership, since either may have
     * changed during the second.
     */
    private void Retry(final Runnable r) {
        addAction(Actions.sequence(Actions.delay(SECONDS_RETRY), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && getStage() != null) r.run();
            }
        })));
    }

    /**
     * Discards both outcomes. It is used for the cancel request, whose reply no longer matters.
     */
    static class Ignore implements OnlineController.Response {
        @Override
        public void Ok(String response) {
        }

        @Override
        public void Error(int errorCode, String errorText) {
        }
    }
}
