/*
 * Builds the end-of-round or end-of-match panel for a Brisca game as a libGDX scene2d group. It
 * draws a translucent background, a title, a winner text, a score grid with one column per player,
 * a points graph and action buttons. Create reads the rules, match and game data from the
 * GameState, orders players starting from the local seat, and lays things out in two ways: grid on
 * the left with graph and buttons in a right column for landscape, everything stacked for
 * portrait. Grid cells are named Field_row_column so UpdateOnlineFinishedPoints can find the
 * online-points row later and fill it through FillField, which draws the content of one cell.
 * Button clicks go to the FinishedWidgetListener.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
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

/**
 * The widget must already have its size when Create runs, because every position below comes from
 * getWidth and getHeight.
 */
public class FinishWidgetBrisca extends FinishedWidget {
    private static final float FONT_SCALE_TITLE = 0.80f;
    private static final float FONT_SCALE_RESULT = 0.70f;
    private static final float FONT_SCALE_NAME = 0.85f;
    private static final float FONT_SCALE_BUT2 = 0.85f;
    private static final float HORIZONTAL_COLUMN1 = 0.55f;
    /**
     * Indexed by player count, so layout needs 2 to 4 players; entry 0 is the title column's share
     * of the grid width and entry 1 caps each player column's share, e.g. 3 players on a 1000-wide
     * grid gives a 400 title column and player columns of at most 200.
     */
    private static final float[][] PERCENTAGES = new float[][]{{}, {},{0.50f, 0.22f, 0.22f},{0.40f, 0.20f, 0.20f, 0.20f },{0.40f, 0.15f, 0.15f, 0.15f, 0.15f }};
    /**
     * Indexed by display order, so the local player always gets the first color; name strips and
     * graph lines both use this order.
     */
    public static final Color[] COLORS_PLAYERS = {new Color(0x0026FFFF), new Color(0x7F0000FF), new Color(0xFFD800FF), new Color(0xB200FFFF)};

    private static final Color COLOR_BACK = new Color(0x202020B0);
    private static final Color COLOR_BUTTON1 = new Color(0x242F53FF);
    private static final Color COLOR_BUTTON2 = new Color(0x24532FFF);

    /**
     * FIELD0 fills the title column cells and FIELD1 the player cells.
     */
    private static final Color COLOR_FIELD0 = new Color(0xB0B0B0D0);
    private static final Color COLOR_FIELD1 = new Color(0x202020B0);

    private static final Color COLOR_FONT0 = new Color(0x000000FF); //grid title
    private static final Color COLOR_FONT1 = new Color(0xEEEEEEFF); //grid
    private static final Color COLOR_FONT2 = new Color(0x4CFF00FF); //victory


    AppGlobal appGlobal ;
    GameState gameState;
    FinishedWidgetListener listener;
    RulesDataBrisca rulesDataBrisca;
    MatchDataBrisca matchDataBrisca;
    GameDataBrisca gameDataBrisca;
    BriscaStats briscaStats;
    /**
     * Display order: index 0 is the local player, then the following seats in increasing position,
     * wrapping to 0.
     */
    Player[] players = null;
    /**
     * Kept so UpdateButtonShowCards can relabel it; stays null until Create has run.
     */
    TextButton buttonShowCards = null;

    boolean isOnline = false;
    /**
     * Builds every actor in one pass from the top of the widget downward, carrying the current y
     * in y_Label, y_grid0 and the y_bot values.
     */
    @Override
    public void Create(AppGlobal appGlobal, GameScreen game, GameState gameState, OnlineController onlineController, FinishedWidgetListener listener) {
        this.appGlobal = appGlobal;
        this.gameState = gameState;
        this.listener = listener;

        this.isOnline = gameState.gameMode.IsOnline();

        boolean isAdvenure = gameState.gameMode == GameState.GameMode.MODE_ADVENTURE;

        rulesDataBrisca = (RulesDataBrisca) gameState.rules;
        matchDataBrisca = (MatchDataBrisca) gameState.match;
        gameDataBrisca = (GameDataBrisca) gameState.gameData;
        briscaStats = new BriscaStats(gameState);

        int numPlayers = gameState.players.Size();
        players = new Player[numPlayers];
        int posPlayer = gameState.GetMyPosPlayer();
        // Rotates seats so the local player comes first, e.g. 4 players with local position 2
        // gives positions 2, 3, 0, 1.
        for (int i = 0; i < numPlayers; i++) {
            players[i] = new Player(posPlayer);

            posPlayer++;
            if (posPlayer >= numPlayers) posPlayer = 0;
        }

        float topLabel = appGlobal.pad; //espacio vertical que no se utiliza

        float hor = appGlobal.pad/2;
        float gap = appGlobal.pad/4;

        Image image = UIActorCreator.Rectangle(COLOR_BACK,0,0, getWidth(), getHeight());
        addActor(image);

        float y_Label = getHeight() - appGlobal.charsizey;

        // Tutorial wins over everything; otherwise the title depends on whether the whole match is
        // over or only this round.
        String text = gameState.gameMode == GameState.GameMode.MODE_TUTORIAL ?  appGlobal.LANG_GET("finish_label_endtutorial") :
                (gameState.match.IsFinishedAll(gameState) ? appGlobal.LANG_GET("finish_label_endmatch") :
                        appGlobal.LANG_GET("finish_label_endround"));

        String LABEL_FINISH_EVERYTHING = text;
        Label labelFinish = new Label(LABEL_FINISH_EVERYTHING, appGlobal.GetSkin(), "default");
        labelFinish.pack();
        labelFinish.setPosition(getWidth() / 2, y_Label, Align.left);
        addActor(labelFinish);

        // Moves the grid's top edge to just below the title.
        y_Label -= labelFinish.getHeight() * 0.75f;

        boolean isLandscape = getWidth() > getHeight();

        float widthgrid = getWidth();
        // In landscape the grid only takes the left share so the graph and buttons fit on the
        // right.
        if (isLandscape) widthgrid = getWidth() * HORIZONTAL_COLUMN1; //horizontal dejo para la grafica

        float y_grid0 = y_Label;

        // Player column width, also used as the header picture height, is the smaller of 7
        // character widths and the per-player share, e.g. charsizex 20 and share 0.15 of 1000
        // gives min(140, 150) = 140.
        float hf_height = Math.min(appGlobal.charsizex * 7, PERCENTAGES[numPlayers][1] * widthgrid);
        float hc_height = appGlobal.charsizey * 0.8f + hf_height;
        float dc_height = appGlobal.charsizey * 2;

        float wc_width1 = PERCENTAGES[numPlayers][0] * widthgrid;
        float wf_width = hf_height;
        float wc_widthT = wc_width1 + numPlayers * wf_width;

        // Centers the grid, e.g. 4 players on 1000: 400 + 4*140 = 960, so it starts at 20.
        float x_grid = (widthgrid - wc_widthT) / 2;

        // Team layout is only used with exactly 4 players, even if the rules ask for teams.
        boolean teams = rulesDataBrisca.isTeamGame && numPlayers == 4;

        // Inset between neighbouring cells, never below 1 pixel.
        float separacion = Math.max(1, gap / 3);
        int numDiv = isOnline ? 6 : 5;
        for (int r=0; r< numDiv; r++) { //5-6 filas (6=online)
            // Online layout therefore has rows 0, 1, 2 and 5, with row 5 drawn directly under row
            // 2.
            if(isOnline && (r == 3 || r == 4)) continue; //filas en las que no pongo nada, las combino con la de arriba

            // The header row is taller so it can hold the avatar plus the colored name strip.
            float y_row = r == 0 ? hc_height : dc_height;

            float y_grid = y_grid0 - y_row;
            float x_col = x_grid;
            for (int c=0; c< numPlayers +1; c++) { //columna de titulos + una por jugador
                float x_width = c == 0 ? wc_width1 : wf_width;
                float x_col2 = x_col + x_width;

                // The top-left cell stays empty; the winner label is centered over this spot
                // later.
                if (r == 0 && c==0) { //celda vacía arriba del to
                }
                else {
                    Color color = (c == 0) ? COLOR_FIELD0 : COLOR_FIELD1;
                    Image ima_col = UIActorCreator.Rectangle(color, x_col + separacion, y_grid + separacion, x_col2 - x_col - 2*separacion, y_grid0 - y_grid- 2*separacion);
                    addActor(ima_col);
                    int c2 = c; //c normal
                    if(teams) { //en team intercambio las columnas 2 y 3 (invierto ambas, y tapo los fields vacios
                        // Columns 2 and 3 swap players, so the order shown is local player,
                        // players[2], players[1], players[3], which puts each team side by side.
                        c2 = c == 2 ? 3 : (c == 3 ? 2 : c);
                        if(r>=2) { //columnas de team
                            if(c==2 || c==4) { //oculto las areas grandes que no se ullizan
                                ima_col.setVisible(false);
                            } else if(c==1 || c==3) { //estiro las areas grandes que SI se ullizan
                                // From row 2 on, the visible cells for columns 1 and 3 widen over
                                // the hidden neighbour so a team shows one shared value.
                                ima_col.setWidth(2*x_width - 2 * separacion);
                            }
                        }
                    }

                    //nombre para buscarlo con findActor
                    ima_col.setName("Field_" + r + "_" + c2);

                    // The online-points row is left empty here and filled once points arrive in
                    // UpdateOnlineFinishedPoints.
                    if(isOnline && r == 5) {}
                    else FillField(ima_col,r,c2);
                }
                x_col = x_col2;
            }
            // After the last row this holds the grid's bottom edge, which the layout below uses.
            y_grid0 = y_grid - separacion;
        }

        // A title wider than the title column starts at the grid's left edge; otherwise it is
        // centered over that column.
        if(labelFinish.getWidth() > wc_width1) labelFinish.setX(x_grid);
        else labelFinish.setX(x_grid + wc_width1 / 2, Align.center);

        text = "";
        // An empty or null winner list is shown as a tie.
        ArrayList<String> names = briscaStats.GetWinnersNames();
        if(names == null || names.size() == 0) {
            // The bracket tags are libGDX color markup, so the font must have markup enabled for
            // them to color text instead of printing.
            text = "[#4CFF00]" + appGlobal.LANG_GET("finish_label_tie");
        } else {
            text = appGlobal.LANG_GET("finish_label_victory") + "\n";
            text += "[#4CFF00]";
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) text += "\n";
                text += names.get(i);
            }
            // Extra reason lines by the game's finished code: 3 and 2 have their own texts, and 4
            // (resignation) reads differently for the winner and for the loser.
            if (briscaStats.gameData.finished == 3) {
                text += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winKill3") + ")";
            }
            if (briscaStats.gameData.finished == 2) {
                text += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winBrisca") + ")";
            }

            if(briscaStats.gameData.finished == 4) {
                text += "\n[#FF4C20](" + appGlobal.LANG_GET(briscaStats.GetRoundIsWinner(gameState.GetMyPosPlayer()) ? "finish_label_winResignedOpp" : "finish_label_resigned") + ")";
            }

        }

        Label labelWinner = new Label(text, appGlobal.GetSkin(), "label_outline");
        labelWinner.setFontScale(FONT_SCALE_RESULT);
        labelWinner.pack();
        // Shrinks the label if needed so it fits inside the title column with a small margin.
        UIUtils.LabelScaleToFitW(labelWinner, wc_width1 - gap);
        // Centered on the empty top-left header cell.
        labelWinner.setPosition(x_grid + wc_width1/2, labelFinish.getY() - hc_height/2, Align.center);
        labelWinner.setColor(COLOR_FONT1);

        addActor(labelWinner);

        // Bottom of the content area in landscape, two half-pads under the grid.
        float y_botContent = y_grid0 - hor*2;

        // Graph and buttons move to the right column, with its top level with the grid's top and
        // its width equal to what is left minus the same margin as the grid.
        if(isLandscape) { //no dejo muchas opciones
            y_grid0 = getHeight() - appGlobal.charsizey - labelFinish.getHeight() * 0.75f;
            wc_widthT = getWidth() - (getWidth() * HORIZONTAL_COLUMN1 + x_grid);
            x_grid = getWidth() * HORIZONTAL_COLUMN1;
        }

        Color[] colorpos = new Color[numPlayers]; //para la grafica
        // The graph takes colors by seat position, so each seat gets the same color as its name
        // strip in the grid.
        for (int p = 0; p < players.length; p++) {
            colorpos[players[p].pos] = COLORS_PLAYERS[p];
        }

        float heightSector = appGlobal.charsizey * 9;

        // Portrait puts the graph under the grid across the full grid width.
        GraphWidgetBrisca graphWidgetBrisca = new GraphWidgetBrisca();
        graphWidgetBrisca.setSize(wc_widthT, heightSector);
        graphWidgetBrisca.setPosition(x_grid, y_grid0 - heightSector - hor);
        graphWidgetBrisca.Create(appGlobal, briscaStats, colorpos);
        addActor(graphWidgetBrisca);

        float y_bot1 = y_grid0 - (heightSector + hor);

        float hboton =  appGlobal.charsizey * 3;

        float wbutton = appGlobal.charsizex * 26;

        // Final because the click listener below captures it.
        final boolean allRoundsFinished = gameState.match.IsFinishedAll(gameState);
        String buttonText = appGlobal.LANG_GET(allRoundsFinished ? "finish_button_nextgame" : "finish_button_nextround");

        // Online and adventure modes end with a close button instead of starting another game.
        if(isOnline) {
            buttonText = appGlobal.LANG_GET(allRoundsFinished ? "finish_button_closegame" : "finish_button_nextround");
        }
        if(isAdvenure) {
            buttonText = appGlobal.LANG_GET(allRoundsFinished ? "finish_button_closegame" : "finish_button_nextround");
        }

        TextButton button_newgame = new TextButton(buttonText, appGlobal.GetSkin(), "button_big");
        button_newgame.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.ButtonNextRoundOrNewGame(allRoundsFinished);
            }
        });
        UIStyles.ApplyStyle(button_newgame, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, allRoundsFinished ? COLOR_BUTTON2 : COLOR_BUTTON1);

        if(isLandscape) {
            wbutton = wc_widthT - hor*2;
            // The button is never shorter than 72 pixels, whatever the character height.
            button_newgame.setSize(wbutton, Math.max(72.0f,hboton));
            button_newgame.setPosition(x_grid + wc_widthT / 2, y_botContent + hboton - hor/2, Align.center);
        } else {
            button_newgame.setSize(wbutton, Math.max(72.0f,hboton));
            button_newgame.setPosition(getWidth() / 2, y_bot1 -hboton/2 - hor/2, Align.center);
        }
        addActor(button_newgame);

        //si está en partida OnLine, un boton de Rematch
        boolean rematchAllowed = isOnline && allRoundsFinished && gameDataBrisca.finished != 4 && onlineController != null && onlineController.GetGame().canRematch;
        float y_bot2 = y_bot1 - (hboton + hor*2);
        // Rematch is offered only online, after the last round, when the game did not end by
        // resignation (finished code 4) and the online game allows it.
        if(rematchAllowed) {
            String MENUGAME_LABEL_SENDREMATCH = appGlobal.LANG_GET("finish_button_rematch");
            final TextButton button_rematch = new TextButton(MENUGAME_LABEL_SENDREMATCH, appGlobal.GetSkin(), "button_big");
            button_rematch.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) listener.ButtonSendRematch();
                    // Disables the button after the first click.
                    button_rematch.setDisabled(true);
                }
            });
            UIStyles.ApplyStyle(button_rematch, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,allRoundsFinished ? COLOR_BUTTON2 : COLOR_BUTTON1);

            if(isLandscape) {
                button_rematch.setSize(wc_widthT-hor*2, Math.max(72.0f,hboton));
                button_rematch.setPosition(x_grid + wc_widthT / 2, y_botContent -hor/2, Align.center);
            } else {
                button_rematch.setSize(wbutton, Math.max(72.0f,hboton));
                button_rematch.setPosition(getWidth() / 2, y_bot2-hor*2, Align.center);
            }
            addActor(button_rematch);

            // Moves the portrait bottom down past the rematch button so the background covers it.
            y_bot2 -= hboton;
        }


        // Landscape buttons sit in the right column next to the grid, so the background there only
        // needs to reach the grid's bottom.
        float y_bottom = isLandscape ? y_botContent : y_bot2;
        image.setHeight(image.getHeight() - y_bottom); //bajo el fondo para que ponga los botones en transparente
        image.setY(y_bottom);

        float butVistaWidth = appGlobal.charsizex*16;
        float butVistaHeight = appGlobal.charsizey*2;

        text = appGlobal.LANG_GET("finish_button_showcards");
        TextButton button_vista = new TextButton(text, appGlobal.GetSkin(), "button_normal");
        button_vista.getLabel().setFontScale(FONT_SCALE_BUT2);
        button_vista.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.ButtonShowHideCards();
            }
        });
        UIStyles.ApplyStyle(button_vista,  UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        button_vista.setSize(butVistaWidth, butVistaHeight);
        // These two small buttons sit at the bottom-left, below the background, with game info
        // stacked above show cards.
        button_vista.setPosition(0, hor);
        addActor(button_vista);

        buttonShowCards = button_vista;

        text = appGlobal.LANG_GET("finish_button_gameinfo");
        TextButton button_gameinfo = new TextButton(text, appGlobal.GetSkin(),"button_normal");
        button_gameinfo.getLabel().setFontScale(FONT_SCALE_BUT2);
        button_gameinfo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) listener.ButtonShowGameInfo();
            }
        });
        UIStyles.ApplyStyle(button_gameinfo,  UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        button_gameinfo.setSize(butVistaWidth, butVistaHeight);
        button_gameinfo.setPosition(button_vista.getX(), button_vista.getY() + butVistaHeight + gap);
        addActor(button_gameinfo);


    }

    /**
     * Relabels the show-cards button to match whether the cards are now visible; does nothing
     * before Create.
     */
    @Override
    public void UpdateButtonShowCards(boolean visible) {
        String text;
        if(buttonShowCards != null) { //el boton puede no estar creado todavia
            // When cards are visible the button offers to hide them, otherwise to show them.
            text = appGlobal.LANG_GET(visible ? "finish_button_hidecards" : "finish_button_showcards");
            buttonShowCards.setText(text);
        }

    }

    /**
     * Each entry holds an identifier that FindsPosPlayer maps to a seat position, then the points;
     * input whose length differs from the player count is ignored.
     */
    @Override
    public void UpdateOnlineFinishedPoints(int[][] onlinePoints) {
        //[player][points] modificados
        //actualizo
        if (onlinePoints == null || players == null || onlinePoints.length != players.length) return;
        // Fills the row 5 title cell, which Create leaves empty.
        Image f5_0 = (Image) findActor( "Field_" + 5 + "_" +  0);
        if(f5_0 != null) FillField(f5_0, 5,0);

        for(int p = 0; p< onlinePoints.length; p++) {
            // Entries whose identifier matches no seat are skipped and leave that player's points
            // unchanged.
            int may = gameState.players.FindsPosPlayer(onlinePoints[p][0]);
            if(may >= 0) {
                for (Player player : players) {
                    if (player.pos == may) {
                        player.pointsOnline = onlinePoints[p][1];
                    }
                }
            }
        }
        //actualizar ventanitas
        for(int p=1; p< onlinePoints.length +1; p++) {
            // In a team game the hidden cells are found but FillField returns at once, so only the
            // two stretched team cells are drawn.
            Image f = (Image) findActor( "Field_" + 5 + "_" +  p);
            if(f != null) FillField(f, 5,p);
        }
    }

    /**
     * Adds labels and images on top of one grid cell; the first index is the grid row and the
     * second the column, where column 0 is the title column and column n shows players[n-1].
     */
    private void FillField(Image imafield, int c, int p) {
        // Hidden team cells get no content.
        if(!imafield.isVisible()) return;

        int numPlayers = players.length;
        boolean teams = rulesDataBrisca.isTeamGame && numPlayers == 4;

        float x = imafield.getX();
        float y = imafield.getY();
        float wf_width = imafield.getWidth();
        float hf_height = imafield.getHeight();

        float hor = appGlobal.pad/8;

        String text;

        // Header row: avatar, name and a strip in the player's display color.
        if(c==0) { //nombre del player
            Player pl1 = players[p-1];
            String avatar = gameState.players.GetPlayerByPos(pl1.pos).avatar;
            String name = gameState.players.GetPlayerByPos(pl1.pos).name;
            float fLabelHeight = appGlobal.charsizey * 0.75f;
            // The strip lies under the cell's bottom edge and overlaps it by hor.
            addActor(UIActorCreator.Rectangle(COLORS_PLAYERS[p-1],x,y-fLabelHeight+hor,wf_width,fLabelHeight));

            float size = wf_width * 0.75f;
            Image imaAvatar = new Image(appGlobal.GetAssets().GetAvatarTextureRegion(avatar));
            imaAvatar.setSize(size,size);
            // The avatar's top edge lines up with the cell's top edge.
            imaAvatar.setPosition(x + wf_width / 2, y + hf_height - size/2, Align.center);
            addActor(imaAvatar);

            Label labelName = new Label(name, appGlobal.GetSkin(), "label_outline");
            labelName.setFontScale(FONT_SCALE_NAME);
            labelName.pack();
            UIUtils.LabelScaleToFitW(labelName, wf_width-hor*2);
            labelName.setPosition(x + wf_width / 2, y + hf_height*0.2f, Align.center);
            addActor(labelName);

        } else if(p==0) {

            // Title text for each row; rows 3 and 4 show the match's round and point limits in
            // brackets.
            if(c==1) text = appGlobal.LANG_GET("finish_label_roundpoints");
            else if(c==2) text = appGlobal.LANG_GET("finish_label_roundposition");
            else if(c==3) text = appGlobal.LANG_GET("finish_label_matchrounds") + " ["+rulesDataBrisca.roundsLimit+"]";
            else if(c==4) text = appGlobal.LANG_GET("finish_label_matchpoints") + " ["+rulesDataBrisca.pointsLimit+"]";
            else if(c==5) text = appGlobal.LANG_GET("finish_label_onlinepoints");
            else text = "";

            // In team games row 2 shows team points instead of the finishing position.
            if(teams && c==2) {
                text = appGlobal.LANG_GET("finish_label_teampoints");
            }

            Label text_title = new Label(text, appGlobal.GetSkin(), "label_tiny");
            text_title.pack();
            UIUtils.LabelScaleToFitW(text_title, wf_width-hor*2);
            text_title.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);
            text_title.setColor(COLOR_FONT0);

            addActor(text_title);
        } else {
            // Player column p shows players[p-1], so team column swapping is already applied by
            // the caller.
            Player pl1 = players[p-1]; //celda del player p1 o p2 ...

            if(c==1) {
                int puntosSuyos = briscaStats.GetRoundPointsPerPlayer(pl1.pos);
                boolean ganador = briscaStats.GetRoundIsWinner(pl1.pos);
                // In team games only the team row highlights the winner, so this row stays in the
                // normal color.
                if(teams) ganador = false;
                Label label = new Label(TextUtils.intFormat(puntosSuyos), appGlobal.GetSkin(), "default");
                label.pack();
                label.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);
                label.setColor(ganador ? COLOR_FONT2 : COLOR_FONT1);
                addActor(label);

            } else if(c==2) {
                String plazas;
                boolean ganador;

                if(teams) {
                    plazas = TextUtils.intFormat(briscaStats.GetRoundPoints(pl1.pos));
                    ganador = briscaStats.GetRoundIsWinner(pl1.pos);
                } else {
                    // Builds the language key from the position, e.g. position 1 gives
                    // finish_label_position1.
                    plazas = appGlobal.LANG_GET("finish_label_position"+ briscaStats.GetRoundPosition(pl1.pos));
                    ganador = briscaStats.GetRoundIsWinner(pl1.pos);
                }

                Label label = new Label(plazas, appGlobal.GetSkin(), teams ? "default" : "label_small");
                label.pack();
                label.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);
                label.setColor(ganador ? COLOR_FONT2: COLOR_FONT1);
                addActor(label);

            } else if (c==3) { //rounds en end of game
                // Match totals are indexed by seat position, not display order, and highlight the
                // match winner rather than the round winner.
                int puntosTotales = matchDataBrisca.players[pl1.pos].roundsTotal;
                boolean ganador = matchDataBrisca.GetMatchIsWinner(gameState, pl1.pos);
                Label label = new Label(TextUtils.intFormat(puntosTotales), appGlobal.GetSkin(), "label_small");
                label.pack();
                label.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);
                label.setColor(ganador ? COLOR_FONT2: COLOR_FONT1);
                addActor(label);

            } else if (c==4) { //points en end of game
                int puntosTotales = matchDataBrisca.players[pl1.pos].pointsTotal;
                boolean ganador = matchDataBrisca.GetMatchIsWinner(gameState, pl1.pos);
                Label label = new Label(TextUtils.intFormat(puntosTotales), appGlobal.GetSkin(), "label_small");
                label.pack();
                label.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);
                label.setColor(ganador ? COLOR_FONT2: COLOR_FONT1);
                addActor(label);
            } else if (c==5) { //points ganados en la partida online
                int puntosO = pl1.pointsOnline;
                // Zero points are shown as +0 with the inactive label, in gray and at a smaller
                // scale; other values show as +N in green.
                text = puntosO == 0 ? "+0 (" +  Messages.GET(appGlobal, MessagesOnline.Label_inactive) + ")" : "+" + puntosO;
                Label label = new Label(text, appGlobal.GetSkin(), "label_outline");
                label.setColor(puntosO == 0 ? Color.LIGHT_GRAY : COLOR_FONT2);
                label.setFontScale(puntosO == 0 ? 0.45f : 0.75f);
                label.pack();
                label.setPosition(x + wf_width / 2, y + hf_height / 2, Align.center);

                addActor(label);
            }
        }
    }

    @Override
    public void UpdateTimeToNextRound(int sec) {

    }

    /**
     * One entry per displayed player: its seat position and the online points last received for
     * it, 0 until set.
     */
    private static class Player {
        final int pos;

        int pointsOnline;

        Player(int pos) {
            super();
            this.pos = pos;
        }
    }


}
