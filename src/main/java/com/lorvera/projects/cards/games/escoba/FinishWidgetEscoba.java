/*
 * Builds the end-of-round panel for Escoba from top to bottom, moving a running y coordinate down:
 * title, winners line, a grid of results per player or team, an optional graph, the next and
 * rematch buttons, then two small buttons at the bottom. The columns array maps each grid column
 * to a player position, starting with the local player. FillField fills each cell and names the
 * actors "Field_r_c" and "Label_r_c". UpdateOnlineFinishedPoints uses those names to redraw the
 * online-points row when the points arrive.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.framework.online.OnlineController;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.libs.utils.UIStyles;
import com.lorvera.libs.utils.UIUtils;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.FinishedWidget;

import java.util.ArrayList;

// Fin de ronda de la Escoba: por jugador (o pareja) las cartas y puntos de cada categoria, los puntos de la ronda y de la partida, y la grafica
public class FinishWidgetEscoba extends FinishedWidget {
    private static final float FONT_SCALE_RESULT = 0.70f;
    private static final float FONT_SCALE_BUT2 = 0.85f;
    /**
     * Indexed by column order, not by seat: index 0 always colours the local player's column.
     */
    public static final Color[] COLORS_PLAYERS = {new Color(0x0026FFFF), new Color(0x7F0000FF), new Color(0xFFD800FF), new Color(0xB200FFFF)};
    private static final Color COLOR_BACK = new Color(0x202020B0);
    private static final Color COLOR_GRAPH = new Color(0x101010FF);
    private static final Color COLOR_BUTTON1 = new Color(0x242F53FF);
    private static final Color COLOR_BUTTON2 = new Color(0x24532FFF);
    private static final Color COLOR_FIELD0 = new Color(0xB0B0B0D0);
    private static final Color COLOR_FIELD1 = new Color(0x202020B0);
    private static final Color COLOR_FONT0 = new Color(0x000000FF);
    private static final Color COLOR_FONT1 = new Color(0xEEEEEEFF);
    private static final Color COLOR_FONT2 = new Color(0x4CFF00FF);
    private static final EscobaStats.Category[] CATEGORIES = EscobaStats.Category.values();
    /**
     * Must have one key per value of EscobaStats.Category, in the same order, because FillField
     * reads CATEGORY_KEYS[r - 1] for each category row.
     */
    private static final String[] CATEGORY_KEYS = {"finish_label_escobas", "finish_label_sevenoros", "finish_label_sevens", "finish_label_oros", "finish_label_cards"};

    AppGlobal appGlobal;
    GameState gameState;
    FinishedWidgetListener listener;
    EscobaStats stats;
    MatchDataEscoba matchData;
    int[] columns; // posicion de la partida de cada columna (en parejas, 0 y 1)
    /**
     * Indexed by player position. Every entry stays 0 until UpdateOnlineFinishedPoints fills it.
     */
    int[] pointsOnline;
    boolean teams;
    TextButton buttonShowCards = null;

    @Override
    public void Create(AppGlobal appGlobal, GameScreen game, GameState gameState, OnlineController onlineController, final FinishedWidgetListener listener) {
        this.appGlobal = appGlobal;
        this.gameState = gameState;
        this.listener = listener;
        stats = new EscobaStats(gameState);
        matchData = stats.matchData;
        boolean isOnline = gameState.gameMode.IsOnline();
        boolean isAdventure = gameState.gameMode == GameState.GameMode.MODE_ADVENTURE;
        final boolean allFinished = gameState.match.IsFinishedAll(gameState);

        int numPlayers = gameState.players.Size();
        teams = gameState.rules.GetIsTeamGame() && numPlayers == 4;
        columns = new int[teams ? 2 : numPlayers];
        int pos = gameState.GetMyPosPlayer();
        for (int i = 0; i < columns.length; i++) {
            // Columns rotate so the local player comes first. With pos 2 and 3 players the columns
            // are {2, 0, 1}. In teams they hold 0 and 1, and a pos of 3 gives {1, 0}.
            columns[i] = teams ? (pos + i) % 2 : (pos + i) % numPlayers;
        }
        pointsOnline = new int[numPlayers];

        float pad = appGlobal.pad, gap = pad / 4;
        // Created full size so it sits behind everything else. It is resized at the end once the
        // bottom of the layout is known.
        Image back = UIActorCreator.Rectangle(COLOR_BACK, 0, 0, getWidth(), getHeight());
        addActor(back);

        float y = getHeight() - appGlobal.charsizey;
        String text = gameState.gameMode == GameState.GameMode.MODE_TUTORIAL ? appGlobal.LANG_GET("finish_label_endtutorial") :
                appGlobal.LANG_GET(allFinished ? "finish_label_endmatch" : "finish_label_endround");
        Label labelFinish = new Label(text, appGlobal.GetSkin(), "default");
        labelFinish.pack();
        labelFinish.setPosition(getWidth() / 2, y, Align.center);
        addActor(labelFinish);
        y -= labelFinish.getHeight();

        // winners
        ArrayList<String> names = stats.GetWinnersNames();
        if (names == null || names.size() == 0) {
            text = "[#4CFF00]" + appGlobal.LANG_GET("finish_label_tie");
        } else {
            // All winner names go on one line, separated by commas. A resignation adds a note on a
            // second line.
            text = appGlobal.LANG_GET("finish_label_victory") + " [#4CFF00]" + String.join(", ", names);
            if (stats.gameData.finished == GameDataEscoba.FINISHED_WIN_RESIGNED)
                text += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winResignedOpp") + ")";
        }
        Label labelWinner = new Label(text, appGlobal.GetSkin(), "label_outline");
        labelWinner.setName("winners");
        labelWinner.setFontScale(FONT_SCALE_RESULT);
        labelWinner.pack();
        // The scale is reduced so a long list of names fits the panel width minus padding.
        UIUtils.LabelScaleToFitW(labelWinner, getWidth() - pad * 2);
        labelWinner.setPosition(getWidth() / 2, y - labelWinner.getHeight() / 2, Align.center);
        addActor(labelWinner);
        y -= labelWinner.getHeight() + gap;

        // grid: names, categories, round points, match points (, online points)
        int rows = 1 + CATEGORIES.length + 2 + (isOnline && allFinished ? 1 : 0);
        float rowH = appGlobal.charsizey * 1.6f;
        float colTitleW = getWidth() * (columns.length > 2 ? 0.34f : 0.40f);
        // For example, with a width of 1000, a pad of 20 and three columns, the title column is
        // 340 wide and each player column is 213.33.
        float colW = (getWidth() - pad - colTitleW) / columns.length;
        float x0 = pad / 2, sep = Math.max(1, gap / 3);
        for (int r = 0; r < rows; r++) {
            float yRow = y - rowH * (r + 1);
            for (int c = 0; c <= columns.length; c++) {
                float x = c == 0 ? x0 : x0 + colTitleW + (c - 1) * colW;
                float w = c == 0 ? colTitleW : colW;
                // The top-left cell stays empty. Skipping it also keeps FillField from reading
                // CATEGORY_KEYS[-1].
                if (r == 0 && c == 0) continue;
                Image field = UIActorCreator.Rectangle(c == 0 ? COLOR_FIELD0 : COLOR_FIELD1, x + sep, yRow + sep, w - 2 * sep, rowH - 2 * sep);
                field.setName("Field_" + r + "_" + c);
                addActor(field);
                FillField(field, r, c);
            }
        }
        y -= rowH * rows + gap;

        // graph
        float graphH = Math.min(appGlobal.charsizey * 8, y - appGlobal.charsizey * 9);
        if (graphH > appGlobal.charsizey * 3) {
            Color[] colorPos = new Color[numPlayers];
            // Maps seats to the same rotation as the columns. With pos 2 and 3 players, seat 2
            // gets colour 0, seat 0 gets colour 1 and seat 1 gets colour 2.
            for (int p = 0; p < numPlayers; p++) colorPos[p] = COLORS_PLAYERS[(p - pos + numPlayers) % numPlayers];
            GraphWidgetEscoba graph = new GraphWidgetEscoba();
            graph.setName("graph");
            graph.setSize(getWidth() - pad, graphH);
            graph.setPosition(pad / 2, y - graphH);
            graph.Create(appGlobal, stats, colorPos, COLOR_GRAPH);
            addActor(graph);
            y -= graphH + gap;
        }

        // buttons
        float hButton = Math.max(72f, appGlobal.charsizey * 3), wButton = Math.min(getWidth() - pad * 2, appGlobal.charsizex * 26);
        // At match end, online and adventure games get a close button, and other games get a
        // new-game button. In the middle of a match the button starts the next round.
        String buttonText = appGlobal.LANG_GET(allFinished ? ((isOnline || isAdventure) ? "finish_button_closegame" : "finish_button_nextgame") : "finish_button_nextround");
        TextButton buttonNext = new TextButton(buttonText, appGlobal.GetSkin(), "button_big");
        buttonNext.setName("BUT_NEXT1");
        buttonNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.ButtonNextRoundOrNewGame(allFinished);
            }
        });
        UIStyles.ApplyStyle(buttonNext, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, allFinished ? COLOR_BUTTON2 : COLOR_BUTTON1);
        buttonNext.setSize(wButton, hButton);
        buttonNext.setPosition(getWidth() / 2, y - hButton / 2, Align.center);
        addActor(buttonNext);
        y -= hButton + gap;

        // A rematch is offered only online, after the full match, when nobody resigned and the
        // game allows it.
        if (isOnline && allFinished && stats.gameData.finished != GameDataEscoba.FINISHED_WIN_RESIGNED && onlineController != null && onlineController.GetGame().canRematch) {
            final TextButton buttonRematch = new TextButton(appGlobal.LANG_GET("finish_button_rematch"), appGlobal.GetSkin(), "button_big");
            buttonRematch.setName("BUT_NEXT2");
            buttonRematch.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) listener.ButtonSendRematch();
                    // Disabled after the first click so the rematch request is sent only once.
                    buttonRematch.setDisabled(true);
                }
            });
            UIStyles.ApplyStyle(buttonRematch, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_BUTTON2);
            buttonRematch.setSize(wButton, hButton);
            buttonRematch.setPosition(getWidth() / 2, y - hButton / 2, Align.center);
            addActor(buttonRematch);
            y -= hButton + gap;
        }
        // The background now spans from the lowest laid-out element to the top of the panel.
        back.setY(y);
        back.setHeight(getHeight() - y);

        float wSmall = appGlobal.charsizex * 16, hSmall = appGlobal.charsizey * 2;
        buttonShowCards = SmallButton("finish_button_showcards", "BUT_SHOWCARDS", wSmall, hSmall, pad / 2, new Runnable() {
            @Override
            public void run() {
                listener.ButtonShowHideCards();
            }
        });
        SmallButton("finish_button_gameinfo", "BUT_GAMEINFO", wSmall, hSmall, pad / 2 + hSmall + gap, new Runnable() {
            @Override
            public void run() {
                listener.ButtonShowGameInfo();
            }
        });
    }

    private TextButton SmallButton(String key, String name, float w, float h, float y, final Runnable action) {
        TextButton button = new TextButton(appGlobal.LANG_GET(key), appGlobal.GetSkin(), "button_normal");
        button.setName(name);
        button.getLabel().setFontScale(FONT_SCALE_BUT2);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click does nothing while no listener is set.
                if (listener != null) action.run();
            }
        });
        UIStyles.ApplyStyle(button, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        button.setSize(w, h);
        button.setPosition(0, y);
        addActor(button);
        return button;
    }

    // fila r: 0 nombres, 1..5 categorias, 6 puntos de la ronda, 7 puntos de la partida, 8 puntos online; columna c: 0 titulos
    private void FillField(Image field, int r, int c) {
        String text;
        Color color = COLOR_FONT1;
        String style = "label_small";
        int nCat = CATEGORIES.length;
        if (c == 0) {
            // Row titles come from the language keys. The match-points title also shows the points
            // limit in brackets.
            if (r <= nCat) text = appGlobal.LANG_GET(CATEGORY_KEYS[r - 1]);
            else if (r == nCat + 1) text = appGlobal.LANG_GET("finish_label_roundpoints");
            else if (r == nCat + 2) text = appGlobal.LANG_GET("finish_label_matchpoints") + " [" + stats.rulesData.pointsLimit + "]";
            else text = appGlobal.LANG_GET("finish_label_onlinepoints");
            color = COLOR_FONT0;
            style = "label_tiny";
        } else {
            int pos = columns[c - 1];
            if (r == 0) {
                text = gameState.players.GetPlayerByPos(pos).name;
                if (teams) text += " / " + gameState.players.GetPlayerByPos(pos + 2).name;
                // A thin coloured strip along the bottom of the name cell ties the column to its
                // colour in the graph.
                addActor(UIActorCreator.Rectangle(COLORS_PLAYERS[c - 1], field.getX(), field.getY(), field.getWidth(), appGlobal.pad / 6));
                style = "label_outline";
            } else if (r <= nCat) {
                int raw = stats.GetCategoryData(pos, CATEGORIES[r - 1], 1);
                int points = stats.GetCategoryData(pos, CATEGORIES[r - 1], 0);
                // Shows the raw count, plus the points it earned in brackets except for escobas. A
                // raw value of 22 with 1 point shows "22  (+1)".
                text = raw + (points > 0 && CATEGORIES[r - 1] != EscobaStats.Category.ESCOBAS ? "  (+" + points + ")" : "");
                if (points > 0) color = COLOR_FONT2;
            } else if (r == nCat + 1) {
                text = String.valueOf(stats.GetRoundPoints(pos));
                if (stats.GetRoundIsWinner(pos)) color = COLOR_FONT2;
            } else if (r == nCat + 2) {
                text = String.valueOf(matchData.players[pos].GetTotalPoints());
                if (matchData.GetMatchIsWinner(gameState, pos)) color = COLOR_FONT2;
            } else {
                int points = pointsOnline[pos];
                // Zero points are shown as "+0" with the inactive label.
                text = points == 0 ? "+0 (" + Messages.GET(appGlobal, MessagesOnline.Label_inactive) + ")" : "+" + points;
            }
        }
        Label label = new Label(text, appGlobal.GetSkin(), style);
        label.setName("Label_" + r + "_" + c);
        label.pack();
        UIUtils.LabelScaleToFitW(label, field.getWidth() - appGlobal.pad / 4);
        label.setColor(color);
        label.setPosition(field.getX() + field.getWidth() / 2, field.getY() + field.getHeight() / 2, Align.center);
        addActor(label);
    }

    @Override
    public void UpdateButtonShowCards(boolean visible) {
        if (buttonShowCards != null)
            buttonShowCards.setText(appGlobal.LANG_GET(visible ? "finish_button_hidecards" : "finish_button_showcards"));
        // las cartas ganadas salen bajo el panel: mientras se ven, solo quedan los botones pequeños
        for (Actor actor : getChildren())
            if (actor != buttonShowCards && !"BUT_GAMEINFO".equals(actor.getName())) actor.setVisible(!visible);
    }

    @Override
    public void UpdateOnlineFinishedPoints(int[][] onlinePoints) {
        if (onlinePoints == null || pointsOnline == null) return;
        for (int[] op : onlinePoints) {
            int pos = gameState.players.FindsPosPlayer(op[0]);
            if (pos >= 0 && pos < pointsOnline.length) pointsOnline[pos] = op[1];
        }
        // This is the online-points row. It has fields only when the grid was built with that
        // extra row, so for other games findActor returns null and the loop skips every column.
        int r = 1 + CATEGORIES.length + 2;
        for (int c = 1; c <= columns.length; c++) {
            Image field = findActor("Field_" + r + "_" + c);
            Label old = findActor("Label_" + r + "_" + c);
            if (field == null) continue;
            // The old label is removed before FillField adds a new one, so only one label stays in
            // the cell.
            if (old != null) old.remove();
            FillField(field, r, c);
        }
    }

    @Override
    public void UpdateTimeToNextRound(int sec) {
    }
}
