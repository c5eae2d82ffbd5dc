/*
 * Modal window of private games: InitializeControls builds a create button and a list showing a
 * connecting placeholder, then PosInitializeControls asks the server for open games and fills the
 * list with a join button for each. Any of these buttons closes this window and opens a
 * non-cancellable WindowModalJoinGame with a wait message; its success calls the listener's
 * StartGame and its failure shows an error toast. A failed list request closes the window and
 * shows the error.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.ScreenInterface;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.utils.WindowModal;

// Partidas privadas: crear una (y esperar al rival) o unirse a una de la lista de abiertas
public class WindowGames extends WindowModal {

    /**
     * Told when a created or joined game is ready to play.
     */
    public interface WindowGamesListener {
        void StartGame();
    }

    private final AppGlobalInterface g;
    private final ScreenInterface screen;
    private final WindowGamesListener listener;
    private final Table list = new Table();

    /**
     * The constructor is private, so windows are made and shown only through this method.
     */
    public static void Show(AppGlobalInterface g, Stage s, String title, ScreenInterface screen, WindowGamesListener l) {
        new WindowGames(g, title, screen, l).show(s);
    }

    private WindowGames(AppGlobalInterface g, String title, ScreenInterface screen, WindowGamesListener l) {
        super(title, g.GetSkin(), "dialog");
        this.g = g;
        this.screen = screen;
        this.listener = l;
    }

    @Override
    public void InitializeControls(Stage stage) {
        // Padding is 2% of stage height, three times that at the top for the title.
        float pad = stage.getHeight() * 0.02f;
        pad(pad);
        padTop(pad * 3);
        // The create button passes no game id; the server makes a new game.
        getContentTable().add(Button("create", Messages.GET(g, MessagesOnline.Create_game), MessagesOnline.Waiting_opponent,
                WindowModalJoinGame.Type.ONLINE_CUSTOM_NEW, null)).width(stage.getWidth() * 0.7f).padBottom(pad);
        getContentTable().row();
        // Placeholder until the server reply replaces the list contents.
        list.add(new Label(Messages.GET(g, MessagesOnline.Connecting), getSkin(), "label_small"));
        getContentTable().add(list).width(stage.getWidth() * 0.8f);
        AddCloseButton(Messages.GET(g, Messages.Close), pad);
    }

    @Override
    public void PosInitializeControls(final Stage stage) {
        OnlineController.GetInstance().GetCustomGames(new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                list.clear();
                // The reply holds n and entries g0..g(n−1), each "id,label"; e.g. n=1;g0=42,abc
                // gives one row "abc" with a join button for game 42.
                int n = OnlineController.GetVarInt(response, "n");
                for (int i = 0; i < n; i++) {
                    // Limit -1 keeps an empty label field.
                    String[] f = OnlineController.GetVar(response, "g" + i).split(",", -1);
                    list.add(new Label(f[1], getSkin(), "label_small")).expandX().left();
                    list.add(Button("join" + i, Messages.GET(g, MessagesOnline.Join), MessagesOnline.Preparing_game,
                            WindowModalJoinGame.Type.ONLINE_CUSTOM_JOIN, f[0])).pad(stage.getHeight() * 0.005f);
                    list.row();
                }
                if (n == 0) list.add(new Label(Messages.GET(g, MessagesOnline.No_games), getSkin(), "label_small"));
                // Re-packed and recentered because the list changed size; rounding keeps the
                // window on whole pixels.
                pack();
                setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
            }

            @Override
            public void Error(int errorCode, String errorText) {
                // On error the window closes instead of keeping the placeholder.
                hide();
                OnlineErrors.ShowErrorToast(screen, g, errorCode, errorText);
            }
        });
    }

    private TextButton Button(String name, String text, final String[] waitMessage, final WindowModalJoinGame.Type type, final String gameId) {
        TextButton button = new TextButton(text, getSkin(), "button_normal");
        // Gives each button a name that can be searched on the stage: "create", or "join0",
        // "join1" and so on.
        button.setName(name);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Read before hide(), since the join window is shown on this same stage.
                Stage stage = getStage();
                hide();
                new WindowModalJoinGame(g, Messages.GET(g, waitMessage), type, gameId, new WindowModalJoinGame.Listener() {
                    @Override
                    public void Ok(Stage s) {
                        listener.StartGame();
                    }

                    @Override
                    public void Error(int code, String text) {
                        OnlineErrors.ShowErrorToast(screen, g, code, text);
                    }
                }).setNoCancellable().show(stage);
            }
        });
        return button;
    }
}
