/*
 * Modal window of the ranked leaderboard: it starts with a connecting placeholder, requests the
 * leaderboard once shown, and rebuilds its table as rank, name, points and wins columns, or a
 * single empty-state line. A failed request closes the window and shows an error toast.
 */
package com.lorvera.libs.framework.windows;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.framework.AppGlobalInterface;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesLeaderboard;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.ScreenInterface;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.framework.online.OnlineErrors;
import com.lorvera.libs.utils.WindowModal;

// Clasificacion de las partidas clasificatorias: puesto, nombre, puntos y ganadas
public class WindowLeaderboard extends WindowModal {
    private final AppGlobalInterface g;
    private final ScreenInterface screen;
    private final Table list = new Table();

    public static void Show(AppGlobalInterface g, Stage s, String title, ScreenInterface screen) {
        new WindowLeaderboard(g, title, screen).show(s);
    }

    private WindowLeaderboard(AppGlobalInterface g, String title, ScreenInterface screen) {
        super(title, g.GetSkin(), "dialog");
        this.g = g;
        this.screen = screen;
    }

    @Override
    public void InitializeControls(Stage stage) {
        float pad = stage.getHeight() * 0.02f;
        pad(pad);
        padTop(pad * 3);
        // Named so the table and its points labels can be looked up by name.
        list.setName("leaderboard");
        list.add(new Label(Messages.GET(g, MessagesOnline.Connecting), getSkin(), "label_small"));
        getContentTable().add(list).width(stage.getWidth() * 0.85f);
        AddCloseButton(Messages.GET(g, Messages.Close), pad);
    }

    @Override
    public void PosInitializeControls(final Stage stage) {
        OnlineController.GetInstance().GetLeaderboard(new OnlineController.Response() {
            @Override
            public void Ok(String response) {
                // Clears the placeholder before adding rows.
                list.clear();
                // The reply holds n and entries l0..l(n−1), each "name,points,wins" in rank order;
                // e.g. l0=abc,120,7 gives row "1. abc 120 7".
                int n = OnlineController.GetVarInt(response, "n");
                if (n > 0) {
                    // Two empty cells sit over the rank and name columns so the headings line up
                    // over points and wins.
                    list.add();
                    list.add();
                    list.add(new Label(Messages.GET(g, MessagesLeaderboard.Points), getSkin(), "label_tiny")).right();
                    // Same left padding as the wins cells below, keeping heading and values
                    // aligned.
                    list.add(new Label(Messages.GET(g, MessagesLeaderboard.Wins), getSkin(), "label_tiny")).right().padLeft(stage.getWidth() * 0.03f);
                    list.row();
                }
                for (int i = 0; i < n; i++) {
                    String[] f = OnlineController.GetVar(response, "l" + i).split(",", -1);
                    // Rank comes from the entry's position in the reply, starting at 1.
                    list.add(new Label((i + 1) + ".", getSkin(), "label_small")).left();
                    list.add(new Label(f[0], getSkin(), "label_small")).expandX().left().padLeft(stage.getWidth() * 0.02f);
                    Label points = new Label(f[1], getSkin(), "label_small");
                    // Each row's points label is named by its index: points0, points1 and so on.
                    points.setName("points" + i);
                    list.add(points).right();
                    list.add(new Label(f[2], getSkin(), "label_small")).right().padLeft(stage.getWidth() * 0.03f);
                    list.row();
                }
                // With no entries the table holds only this line, with no heading row.
                if (n == 0) list.add(new Label(Messages.GET(g, MessagesLeaderboard.Empty), getSkin(), "label_small"));
                // Re-packed and recentered since the rows changed its size.
                pack();
                setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
            }

            @Override
            public void Error(int errorCode, String errorText) {
                // On error the window closes and the error becomes a toast.
                hide();
                OnlineErrors.ShowErrorToast(screen, g, errorCode, errorText);
            }
        });
    }
}
