/*
 * Builds the end-of-round and end-of-match panel for a chinchon card game: a score table with one
 * column per player, a result message, and buttons for the scoreboard, the next round or new game,
 * an optional rematch, game info, closing and re-showing the panel. Create lays everything out
 * once. It builds the players array and names the table cells "Field_row_col" and the next buttons
 * "BUT_NEXT1"/"BUT_NEXT2". The later update methods locate those actors with findActor, so Create
 * must run before them. FillField draws each cell's content from the players array, the chinchon
 * stats and the match data.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.lorvera.projects.cards.ControlHeader;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.Particles;
import com.lorvera.projects.cards.games.FinishedWidget;

import java.util.ArrayList;

public class FinishWidgetChinchon extends FinishedWidget {

    /**
     * Maps one table column to a player position. pos indexes gameState.players and
     * matchDataChinchon.players. pointsOnline stays 0 until UpdateOnlineFinishedPoints stores a
     * value.
     */
    private static class Player {
        final int pos;
        int pointsOnline;

        Player(int pos)
        {
            this.pos = pos;
        }
    }


    private static final float FONT_SCALE_TITLE = 0.80f;
    private static final float FONT_SCALE_RESULT = 0.7f;
    private static final float FONT_SCALE_NAME = 0.85f;
    private static final float FONT_SCALE_LINES = 0.75f;
    private static final float FONT_SCALE_BUT2 = 0.85f;
    private static final float HORIZONTAL_COLUMN1 = 0.55f;  //proporcion de la horizontal para la columna 0 cuando es horizontal (de 0 a 1)
    /**
     * Indexed by player count. Element 0 is the share of the table width given to the label
     * column. Element 1 is the share used for each player column. Only counts 2 to 4 have rows, so
     * any other count throws ArrayIndexOutOfBoundsException when Create reads element 1.
     */
    private static final float[][] PERCENTAGES = {
            {},     //0 players -dont use
            {},     //1 player -dont use
            {0.50f, 0.22f, 0.22f},  //2 players
            {0.40f, 0.20f, 0.20f, 0.20f},
            {0.40f, 0.15f, 0.15f, 0.15f, 0.15f},
    };

    /**
     * FillField indexes this array with col-1 without a bound check, so the table supports at most
     * four player columns. GetColorPlayer clamps its index instead.
     */
    public static final Color[] COLORS_PLAYERS = { new Color(0x0026FFFF), new Color(0x7F0000ff), new Color(0xFFD800FF), new Color(0xB200FFFF) };
    private static final Color COLOR_TRANS = Color.CLEAR;
    private static final Color COLOR_BACK = new Color(0x202020D0);
    private static final Color COLOR_FIELD0 = new Color(0x808090D0);
    private static final Color COLOR_FIELD1 = new Color(0x202020D0);
    private static final Color COLOR_FONT0 = new Color(0x000000FF);
    private static final Color COLOR_FONT1 = new Color(0xeeeeeeff);
    private static final Color COLOR_FONT2 = new Color(0x4CFF00ff);
    private static final Color COLOR_BUTTON1 =  new Color(0x242F53FF);
    private static final Color COLOR_BUTTON2 =  new Color(0x24532FFF);

    AppGlobal appGlobal;
    GameScreen gameScreen;
    GameState gameState;
    FinishedWidgetListener listener;



    RulesDataChinchon rulesDataChinchon;
    MatchDataChinchon matchDataChinchon;
    GameDataChinchon gameDataChinchon;
    ChinchonStats chinchonStats; // aux class

    /**
     * Filled in Create before any cell is drawn; FillField reads it through col-1.
     */
    Player[] players = null;

    TextButton buttonShowCards = null;

    /**
     * Both flags are set from gameState.gameMode in Create. They gate the BUT_NEXT names, so only
     * these modes get the countdown text and the disabling.
     */
    boolean isOnline=false;
    boolean isOnlineCus=false;

    /**
     * Picks an index and falls back to 0 when it is out of range. Online with playerPos != 0, the
     * index is 1 when myPos is 0 and 0 otherwise; in every other case it is myPos itself. Example:
     * online, playerPos 2, myPos 0 gives COLORS_PLAYERS[1]; offline, myPos 3 gives
     * COLORS_PLAYERS[3] whatever playerPos is.
     */
    public static Color GetColorPlayer(boolean isOnline, int playerPos, int myPos)
    {
        int color = (isOnline && playerPos != 0) ? (myPos == 0 ? 1 : 0) : myPos;

        return COLORS_PLAYERS[(color >= 0 && color < COLORS_PLAYERS.length) ? color: 0];
    }

    /**
     * Builds the whole panel in one pass, top to bottom, using yactual as a cursor that moves down
     * the widget. The background is only resized at the end, once the button positions are known.
     */
    @Override
    public void Create(AppGlobal appGlobal, GameScreen gameScreen, GameState gameState, final OnlineController onlineController, FinishedWidgetListener listener) {
        this.appGlobal = appGlobal;
        this.gameScreen = gameScreen;
        this.gameState = gameState;
        this.listener = listener;
        this.isOnline = gameState.gameMode == GameState.GameMode.MODE_ONLINE;
        this.isOnlineCus = gameState.gameMode == GameState.GameMode.MODE_ONLINE_CUS;
        final boolean isAdventure = gameState.gameMode == GameState.GameMode.MODE_ADVENTURE;

        // These casts throw ClassCastException unless the game state holds chinchon rules, match
        // and game data.
        this.rulesDataChinchon = (RulesDataChinchon) gameState.rules;

        this.matchDataChinchon = (MatchDataChinchon) gameState.match;

        this.gameDataChinchon = (GameDataChinchon) gameState.gameData;

        // finished state 3: round closed with chinchon
        boolean isAutoClose = gameDataChinchon.finished == 3;

        // Shared by the result message and by FillField for round points and the closer flags.
        this.chinchonStats = new ChinchonStats(gameState);

        //SET UP PLAYERS DATA
        int numPlayers = gameState.players.Size();

        // Rotates positions so that column 1 is always the local player and the others follow in
        // seat order, wrapping to 0. Example: 3 players with my position 1 gives columns holding
        // positions 1, 2, 0.
        this.players = new Player[numPlayers];
        int pos = gameState.GetMyPosPlayer();
        for (int i = 0; i < numPlayers; i++) {

            this.players[i] = new Player(pos);

            if (++pos >= numPlayers)
                pos = 0;

        }

        //region CALCULATE SIZE & POSITION

        final float pad = appGlobal.pad;
        final float pad2 = appGlobal.pad/2f;
        final float pad3 = appGlobal.pad/4f;

        Stage stage = gameScreen.GetStage();

        // The header height is subtracted so the invisible click-catcher below does not cover the
        // header.
        Rectangle rControl = ControlHeader.GetSize(appGlobal, stage);

        //region FONDO TRANSPARENTE PARA QUE AL TOCAR OTRA ZONA, SE CIERRE
        Image imgTrans = UIActorCreator.Rectangle(COLOR_TRANS, -500f, 0f, stage.getWidth()+500f, stage.getHeight() - rControl.height);
        // Added first, so it lies beneath every later actor. Taps that miss the panel reach it and
        // hide the widget. It starts at x -500 and is 500 wider than the stage so it also covers
        // area left of the origin.
        addActor(imgTrans);
        imgTrans.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    listener.Hide();
                }
            }
        });
        //endregion

        //region FONDO

        Image imgBack = UIActorCreator.Rectangle(COLOR_BACK, 0f, 0f, getWidth(), getHeight());
        // Starts at the widget's full size and is shrunk once the table and button heights are
        // known.
        addActor(imgBack);

        //endregion

        float alturaTop = getHeight()*0.12f;

        // The cursor starts one character height plus the top band (12% of the height) below the
        // widget's top edge.
        float yactual = getHeight() - appGlobal.charsizey - alturaTop;

        //region TOP LABEL
        String labeltitle =  gameState.gameMode == GameState.GameMode.MODE_TUTORIAL ? appGlobal.LANG_GET("finish_label_endtutorial") :
                (gameState.match.IsFinishedAll(gameState)) ? appGlobal.LANG_GET("finish_label_endmatch") : appGlobal.LANG_GET("finish_label_endround") + "  ( " + matchDataChinchon.roundsFinished + " / "  + rulesDataChinchon.roundsLimit + " )";
        // Title precedence: tutorial end, then match end, then round end with a counter such as "(
        // 3 / 5 )" built from roundsFinished and roundsLimit.
        Label labelRoundNumber = new Label(labeltitle, appGlobal.GetSkin(), "default");
        labelRoundNumber.pack();
        labelRoundNumber.setPosition(getWidth()/2f, yactual, Align.left);
        addActor(labelRoundNumber);

        // Moves down only three quarters of the title height, so the table starts slightly
        // overlapping the title's line box.
        yactual -= labelRoundNumber.getHeight()*0.75f;

        //endregion

        boolean isHorizontal = getWidth() > getHeight();

        float widthMesa = isHorizontal ? getWidth()*HORIZONTAL_COLUMN1 : getWidth();
        // Player cells are capped at seven character widths. Example: 3 players, widthMesa 1000,
        // charsizex 20 gives min(140, 200) = 140. width0 = 0.40*1000 = 400, the table spans 400 +
        // 3*140 = 820, and x0 = (1000-820)/2 = 90 centres it.
        float cellWidth = Math.min(appGlobal.charsizex * 7f, PERCENTAGES[numPlayers][1] * widthMesa);//calc by percentage
        // The header row is slightly shorter than its width so the avatar cell is close to square;
        // the data rows use the fixed cellHeight2.
        float cellHeight = cellWidth - appGlobal.charsizey*0.4f;
        float cellHeight2 = appGlobal.charsizey*1.75f;
        float width0 = PERCENTAGES[numPlayers][0] * widthMesa;
        float widthMesaAux = width0 + (cellWidth * (numPlayers));
        float x0 = (widthMesa - widthMesaAux) / 2f;

        // Row 0 is the header, row 1 round points, row 2 match points. Row 3, online points,
        // exists only online once the whole match is over.
        int numLines = 3;
        boolean hasOnlinePoints = (isOnline && gameState.match.IsFinishedAll(gameState));
        if (hasOnlinePoints) { //add online points
            numLines++;
        }

        // Inset applied on every side of each cell to leave a gap between backgrounds; kept at
        // least 1 so cells never touch.
        float pad4 = Math.max(1f, pad3/3f);

        for (int j = 0; j < numLines; j++)
        {
            // Column 0 is the label column at width0 and the player columns use cellWidth. Cell
            // (0,0) is left empty so the result message can sit there.
            float cellHeightAux = (j == 0) ? cellHeight : cellHeight2;
            float y = yactual - cellHeightAux;

            float xactual = x0;
            for(int i = 0; i < numPlayers+1; i++) {
                float cellWidthAux = i == 0 ? width0 : cellWidth;

                float x = xactual;

                if ((j == 0) && (i == 0)) { //no draw cell 0,0
                }
                else {
                    Color color = (i == 0) ? COLOR_FIELD0 : COLOR_FIELD1;
                    Image imgFieldBack = UIActorCreator.Rectangle(color, x+pad4, y+pad4, cellWidthAux-pad4*2f, yactual - y-pad4*2f);
                    addActor(imgFieldBack);
                    // The name encodes row and column; UpdateOnlineFinishedPoints finds row 3
                    // cells with it.
                    imgFieldBack.setName("Field_" + j + "_" + i); //to set score in round

                    // The online points row only gets its background here. Its text is drawn when
                    // the server points arrive via UpdateOnlineFinishedPoints.
                    if (!isOnline || (j != 3)) {

                        FillField(imgFieldBack, j, i);
                    }
                }

                xactual += cellWidthAux;
            }

            // The next row starts one inset below this row's bottom edge.
            yactual = y - pad4;
        }

        // The title is centred over the label column when it fits, otherwise left-aligned with the
        // table's left edge.
        if (labelRoundNumber.getWidth() > width0) { //si el titulo no cabe, alinear a la izquierda de la tabla
            labelRoundNumber.setX(x0);
        }
        else {
            labelRoundNumber.setX(width0 / 2f + x0,  Align.center);
        }

        //region WIDGET - MESSAGE WINNER ROUND

        String topmessage = "";

        // After the match the message lists every winner on its own line, or a tie when the list
        // is null or empty. After a round it names the player who closed, or says nobody closed.
        // The bracketed tags are libGDX colour markup.
        if (matchDataChinchon.IsFinishedAll(gameState)) {
            ArrayList<String> winners = chinchonStats.GetWinnersNames();
            if (winners == null || winners.size() == 0) {
                topmessage = "" + "[#4CFF00]" + appGlobal.LANG_GET("finish_label_tie");
            }
            else {
                topmessage = "" + appGlobal.LANG_GET("finish_label_victory") + "\n";
                topmessage += "[#4CFF00]";

                for (int i=0; i < winners.size(); i++) {
                    if (i > 0)
                        topmessage += "\n";

                    topmessage += winners.get(i);
                }

                // The chinchon note is appended only after a match result, not to the per-round
                // closer message.
                if (isAutoClose)
                    topmessage += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winChinchon")  + ")";

                // finished state 4: opponent resigned
                if (this.chinchonStats.gameData.finished == 4)
                    topmessage += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winResignedOpp") + ")";

            }
        }
        else {
            String winner = this.chinchonStats.GetHasClosedName();
            if (winner == null) {
                topmessage = topmessage + "[#4CFF00]" + appGlobal.LANG_GET("finish_label_noclosed");
            }
            else {
                topmessage = topmessage + appGlobal.LANG_GET("finish_label_closed") + "\n";
                topmessage += "[#4CFF00]";
                topmessage += winner;

            }
        }

        Label labelWinnerName = new Label(topmessage, appGlobal.GetSkin(), "label_outline");
        labelWinnerName.setFontScale(FONT_SCALE_RESULT);
        labelWinnerName.pack();
        UIUtils.LabelScaleToFitW(labelWinnerName, width0-pad3);
        // Centred horizontally over the label column and half a header-row below the title, which
        // places it in the empty cell (0,0).
        labelWinnerName.setPosition(x0 + width0 /2f, labelRoundNumber.getY() - cellHeight/2f, Align.center);
        labelWinnerName.setColor(COLOR_FONT1);
        addActor(labelWinnerName);
        //endregion

        float y = yactual - pad2 * 2f;

        // In landscape the buttons move to a right-hand column starting at 55% of the width, and
        // the cursor returns to the top. Example: width 1000 and x0 90 give widthMesa = 1000 -
        // (550 + 90) = 360 and x0 = 550.
        if (isHorizontal)
        {
            yactual = getHeight() - appGlobal.charsizey - labelRoundNumber.getHeight()*0.75f;  //to put buttons aside
            widthMesa = getWidth() - (getWidth() * HORIZONTAL_COLUMN1 + x0);
            x0 = getWidth() * HORIZONTAL_COLUMN1;
        }

        //region DIMENSIONS BOTTOM BUTTONS
        float myWidthBut = appGlobal.charsizex * 26f;
        float myHeightBut = appGlobal.charsizey * 2.75f;
        //endregion
        //endregion

        //region BUTTON - STATS WINDOW
        TextButton butSts = new TextButton(appGlobal.LANG_GET("but_label_but_scoreboard"), appGlobal.GetSkin(), "button_big");
        // Each click opens a new scoreboard window on the stage.
        butSts.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                    new WindowScoreboard(appGlobal, gameState).show(stage);
            }
        });
        UIStyles.ApplyStyle(butSts, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,  COLOR_BUTTON1);
        // Landscape stacks upward from y: scoreboard at y + 2h + pad2, next at y + h - pad2/2,
        // rematch at y - pad2/2. Portrait stacks downward from yactual. Button height is never
        // below 72.
        if (isHorizontal) {
            butSts.setSize(widthMesa - pad2*2f, Math.max(72f, myHeightBut));
            butSts.setPosition(x0 + widthMesa / 2, y + myHeightBut + myHeightBut + pad2, Align.center);
        }
        else {
            butSts.setSize(myWidthBut, Math.max(72f, myHeightBut)); //portrait, others are fullwith a lil smaller
            butSts.setPosition(getWidth() / 2, yactual - (myHeightBut / 2) - (pad2*0.5f), Align.center);
        }
        addActor(butSts);

        yactual -= myHeightBut + pad3;

        //endregion

        //region BUTTON - NEW ROUND / NEW MATCH

        boolean isFinishedAll = gameState.match.IsFinishedAll(gameState);

        // Online and adventure modes both replace the end-of-match text with the close-game text;
        // the next-round text is unchanged.
        String butstext = appGlobal.LANG_GET((isFinishedAll ? "finish_button_nextgame" : "finish_button_nextround"));

        if (isOnline)
            butstext = appGlobal.LANG_GET((isFinishedAll ? "finish_button_closegame" : "finish_button_nextround"));

        if (isAdventure)
            butstext = appGlobal.LANG_GET((isFinishedAll ? "finish_button_closegame" : "finish_button_nextround"));

        TextButton but_next = new TextButton(butstext, appGlobal.GetSkin(), "button_big");

        // Named only in online modes before the match ends, so only then do UpdateTimeToNextRound
        // and DisbleNextButtons find it.
        if ((isOnline || isOnlineCus) && !isFinishedAll)
            but_next.setName("BUT_NEXT1");

        // The anonymous listener captures this value, so it must be a final local.
        final boolean finalIsFinishedAll = isFinishedAll;
        but_next.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    ButtonNextRoundOrNewGame(finalIsFinishedAll);
                }
            }
        });
        UIStyles.ApplyStyle(but_next, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,  finalIsFinishedAll ? COLOR_BUTTON2:COLOR_BUTTON1);

        if (isHorizontal) {
            but_next.setSize(widthMesa - pad2*2f, Math.max(72f, myHeightBut));
            but_next.setPosition(x0 + widthMesa / 2, y + myHeightBut - pad2*0.5f, Align.center);
        }
        else {
            but_next.setSize(myWidthBut, Math.max(72f, myHeightBut)); //portrait, others are fullwith a lil smaller
            but_next.setPosition(getWidth() / 2, yactual - (myHeightBut / 2) - (pad2*0.5f), Align.center);
        }
        addActor(but_next);

        yactual -= myHeightBut + pad2*2f;
        //endregion

        //region BUTTON - SEND REMATCH
        if (isOnline && isFinishedAll && gameDataChinchon.finished != 4 && onlineController != null && onlineController.GetGame().canRematch) {
            String butstext2 = appGlobal.LANG_GET("finish_button_rematch");

            final TextButton but_rematch = new TextButton(butstext2, appGlobal.GetSkin(), "button_big");


            but_rematch.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null)
                        listener.ButtonSendRematch();

                    // Marked disabled right after the request is forwarded.
                    but_rematch.setDisabled(true);
                }
            });
            UIStyles.ApplyStyle(but_rematch, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas,  isFinishedAll ? COLOR_BUTTON2:COLOR_BUTTON1);

            if (isHorizontal) {
                but_rematch.setSize(widthMesa - pad2*2f, myHeightBut);
                but_rematch.setPosition(x0 + widthMesa / 2,y - pad2*0.5f, Align.center);
            }
            else {
                but_rematch.setSize(myWidthBut, myHeightBut); //portrait, others are fullwith a lil smaller
                but_rematch.setPosition(getWidth() / 2,  yactual - pad2*2f, Align.center);
            }
            addActor(but_rematch);

            // Lowers the cursor so yBottomLeft, and with it the background's bottom edge, lies
            // under the rematch button.
            yactual -= myHeightBut;

        }



        //endregion

        float yBottomLeft = isHorizontal ? y : yactual;

        //region FONDO
        imgBack.setHeight(imgBack.getHeight()-yBottomLeft-alturaTop);
        // The background's bottom moves to the lowest laid-out element: y in landscape, the button
        // cursor in portrait. Its height is first reduced by that offset and the top band, so its
        // top edge stays where it was.
        imgBack.setY(yBottomLeft);

        //endregion

        float yFicha = pad * 0.5f;

        // The game info button is sixteen characters wide and sits at the widget's bottom-left
        // corner, half a pad above y 0.
        float wideBut = appGlobal.charsizex * 16f;
        float heightButUp = appGlobal.charsizey*2f;

        TextButton buttonPlayers = new TextButton(appGlobal.LANG_GET("finish_button_gameinfo"), appGlobal.GetSkin(), "button_normal");

        buttonPlayers.getLabel().setFontScale(FONT_SCALE_BUT2);
        buttonPlayers.addListener(new ClickListener() {
            public void clicked (InputEvent event, float x, float y) {
                if (listener != null)
                    listener.ButtonShowGameInfo();
            }
        });

        UIStyles.ApplyStyle( buttonPlayers, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        buttonPlayers.setSize(wideBut, heightButUp);
        buttonPlayers.setPosition(0, yFicha);
        addActor(buttonPlayers);


        //region EFECTO CHINCHON
        if (isAutoClose) {
            // When isAutoClose is set, the win particles start on the game screen's timers 1.5
            // seconds after the panel opens.
            gameScreen.timers.Add(1.5f, new Runnable() {
                @Override
                public void run() {
                    Particles.WinCreate(appGlobal, gameScreen.GetParticlesLayer(), stage);
                }
            });
        }
        //endregion


        {
            // Built after the background is resized because it is placed in that background's
            // top-right corner, inset by pad3.
            TextButton buttonClose = new TextButton("X", appGlobal.GetSkin(), "button_grey");

            float heightClose = appGlobal.charsizey * 2.2f;
            float widthClose = heightClose;
            float px = imgBack.getX() + imgBack.getWidth() - widthClose - pad3;
            float py = imgBack.getY() + imgBack.getHeight() - heightClose - pad3;
            buttonClose.setSize(widthClose, heightClose);
            buttonClose.setPosition(px, py);
            buttonClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.Hide();
                    }
                }
            });
            addActor(buttonClose);

            //region BOTON SHOW/HIDE
            final TextButton showHideButton = new TextButton(">", appGlobal.GetSkin(), "button_grey");

            // The show button is twice heightClose tall. Its y is py minus two half-heights, which
            // centres it on the background's vertical middle. Its x is pad3 left of the stage's
            // right edge.
            heightClose = appGlobal.charsizey * 2.2f;
            float widthShowHide = heightClose * 0.8f;
            py = imgBack.getY() + imgBack.getHeight()/2f;
            float pwidth = heightClose/2f;
            showHideButton.setSize(widthShowHide, heightClose*2f);
            float xAux = gameScreen.GetStage().getWidth() - pad3;
            showHideButton.setPosition(xAux,  py - pwidth - pwidth);
            showHideButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (listener != null) {
                        listener.Show();
                    }
                }
            });

            addActor(showHideButton);
            // Starts hidden and appears after a two-second action delay; clicking it asks the
            // listener to show the panel again.
            showHideButton.setVisible(false);

            showHideButton.addAction(Actions.sequence(Actions.delay(2f), Actions.show()));

            //endregion

        }

        //region PREPARE BOTONERA FOR HIDE
        TextButton but_next4 = new TextButton(but_next.getText().toString(), appGlobal.GetSkin(), "button_big");
        // Copies the actor scale of but_next, not its label's font scale.
        but_next4.getLabel().setFontScale(but_next.getScaleX());

        final boolean finalIsFinishedAll3 = isFinishedAll;
        but_next4.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (listener != null) {
                    ButtonNextRoundOrNewGame(finalIsFinishedAll3);
                }
            }
        });

        // Shares but_next's style, size, text and click handling but sits at the stage's right
        // edge, pad2 above the bottom, and appears after two seconds.
        but_next4.setStyle(but_next.getStyle());
        but_next4.setSize(but_next.getWidth(), but_next.getHeight());
        float xAux = gameScreen.GetStage().getWidth();
        but_next4.setPosition(xAux, pad2);

        // Gets the second name under the same condition as but_next, so countdown and disabling
        // update both buttons together.
        if ((isOnline || isOnlineCus) && !finalIsFinishedAll3)
            but_next4.setName("BUT_NEXT2");

        addActor(but_next4);

        but_next4.setVisible(false);

        but_next4.addAction(Actions.sequence(Actions.delay(2f), Actions.show()));
        //endregion
    }




    /**
     * Does nothing while buttonShowCards is null; otherwise switches its text between the show and
     * hide labels.
     */
    @Override
    public void UpdateButtonShowCards(boolean showCards) {
        if (this.buttonShowCards != null) {
            this.buttonShowCards.setText(appGlobal.LANG_GET((showCards ? "finish_button_hidecards" : "finish_button_showcards")));
        }
    }

    /**
     * Each points row is {player id, points}. The call is ignored when points is null, players is
     * not yet built, or the row count differs from the player count. Example: {{42, 15}} with id
     * 42 at position 1 stores 15 on the Player whose pos is 1, which then shows "+15".
     */
    @Override
    public void UpdateOnlineFinishedPoints(int[][] points) {
        if (points != null) {
            if (players != null && points.length == players.length) {

                Image imgFieldBack4;
                // Row 3 cells exist only online after the match ends. Otherwise findActor returns
                // null and nothing is drawn, though the points are still stored.
                imgFieldBack4 = (Image) findActor("Field_" + 3 + "_" + 0);
                if (imgFieldBack4 != null)
                    FillField(imgFieldBack4, 3, 0);

                for (int i = 0; i < points.length; i++) {
                    int pospPlayer = gameState.players.FindsPosPlayer(points[i][0]);
                    // Ids that FindsPosPlayer cannot place return a negative position and are
                    // skipped, leaving that player's points at 0.
                    if (pospPlayer >= 0) {
                        for (Player player : players) {
                            if (player.pos == pospPlayer)
                                player.pointsOnline = points[i][1];
                        }
                    }
                }
                // Player columns run from 1 to the player count, matching the names set in Create.
                for (int i = 1; i < points.length+1; i++) {
                    imgFieldBack4 = (Image) findActor("Field_" + 3 + "_" + i);
                    if (imgFieldBack4 != null)
                        FillField(imgFieldBack4, 3, i);
                }
            }

        }

    }

    @Override
    public void UpdateTimeToNextRound(int sec) {
        // Negative seconds are shown as 0, so -3 displays "(0)".
        if (sec <= 0)
            sec = 0;

        // Loops over BUT_NEXT1 and BUT_NEXT2; unnamed buttons are not found, so outside the named
        // modes this changes nothing.
        for (int i = 1; i <= 2; i++) {
            TextButton but_next  = (TextButton) findActor("BUT_NEXT" + i);
            if (but_next != null) {
                but_next.setText(appGlobal.LANG_GET("finish_button_nextround") + " (" + sec + ")");
            }
        }

    }

    /**
     * Disables and greys both named next buttons so a second next-round request is not sent from
     * either one.
     */
    public void DisbleNextButtons()
    {
        for (int i = 1; i <= 2; i++) {
            TextButton but_next  = (TextButton) findActor("BUT_NEXT" + i);
            if (but_next != null) {
                but_next.setDisabled(true);
                UIStyles.ApplyStyle( but_next,UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Reads the given image's bounds and draws the cell content over them; hidden images get
     * nothing. Row 0 draws a colour strip, avatar and name; column 0 draws row titles; other cells
     * draw values. Player columns map to players[col-1].
     */
    private void FillField(Image flImg, int row, int col)
    {
        if (!flImg.isVisible()) return;


        float flx = flImg.getX();
        float fly = flImg.getY();
        float flw = flImg.getWidth();
        float flh = flImg.getHeight();

        float hmargin = appGlobal.pad/8f;

        if (row == 0) {
            Player player = players[col -1];
            String avatarTxt = gameState.players.GetPlayerByPos(player.pos).avatar;
            String playerName = gameState.players.GetPlayerByPos(player.pos).name;

            float height = appGlobal.charsizey * 0.75f;
            // The strip's top is hmargin above the cell's bottom, so it mostly hangs below the
            // cell. Its colour comes from the column, not from GetColorPlayer.
            Image img = UIActorCreator.Rectangle(COLORS_PLAYERS[col-1], flx, fly- height + hmargin, flw, height);
            addActor(img);

            float width = flw*0.6f;
            Image imgAvat = new Image(appGlobal.GetAssets().GetAvatarTextureRegion(avatarTxt));
            imgAvat.setSize(width, width);
            // The avatar is 60% of the cell width and centred on the cell's top edge, so its upper
            // half extends above the cell.
            imgAvat.setPosition(flx+ flw /2f, fly+ flh - imgAvat.getHeight()/2f, Align.center);
            addActor(imgAvat);


            Label labelDato = new Label(playerName, appGlobal.GetSkin(), "label_outline");
            labelDato.setFontScale(FONT_SCALE_NAME);
            labelDato.pack();
            UIUtils.LabelScaleToFitW(labelDato, flw-hmargin*2f);
            labelDato.setPosition(flx+ flw /2f, fly + flh*0.20f, Align.center);
            addActor(labelDato);
        }
        else {
            if (col == 0) {
                String labelTitle = "";
                if (row == 1) labelTitle = appGlobal.LANG_GET("finish_label_roundpoints");
                else if (row == 2) labelTitle = appGlobal.LANG_GET("finish_label_matchpoints") + " (" + rulesDataChinchon.pointsLimit + ")";
                else if (row == 3) labelTitle = appGlobal.LANG_GET("finish_label_onlinepoints");

                Label labelDato = new Label(labelTitle, appGlobal.GetSkin(), "label_outline");
                labelDato.setFontScale(FONT_SCALE_LINES);
                labelDato.pack();
                UIUtils.LabelScaleToFitW(labelDato, flw-hmargin*2f);
                labelDato.setPosition(flx + flw /2f, fly + flh /2f, Align.center);
                addActor(labelDato);
            }
            else {
                Player player = this.players[col - 1];

                if (row == 1) {
                    int roundpoints = chinchonStats.GetRoundPointsPerPlayer(player.pos);
                    boolean hasClosed = chinchonStats.GetRoundHasClosed(player.pos);
                    Label labelDato;
                    // The closer's cell shows the chinchon label instead of points when the round
                    // ended in state 3. Whoever closed is drawn in COLOR_FONT2.
                    if (hasClosed && chinchonStats.gameData.finished == 3) {
                        labelDato = new Label(appGlobal.LANG_GET("finish_label_chinchonpoints"), appGlobal.GetSkin(), "label_tiny");
                    }
                    else {
                        String sp = "" + TextUtils.intFormat(roundpoints);
                        labelDato = new Label(sp, appGlobal.GetSkin(), "default");
                    }
                    labelDato.pack();
                    labelDato.setPosition(flx + flw / 2f, fly + flh / 2f, Align.center);
                    labelDato.setColor(hasClosed ? COLOR_FONT2 : COLOR_FONT1);
                    addActor(labelDato);
                }
                else if (row == 2) {
                    int matchpoints = this.matchDataChinchon.players[player.pos].GetTotalPoints();
                    // Match points come from the match data's running total for that position; a
                    // match winner is drawn in COLOR_FONT2.
                    boolean hasWon = this.matchDataChinchon.GetMatchIsWinner(gameState, player.pos);

                    Label labelDato = new Label(TextUtils.intFormat(matchpoints), appGlobal.GetSkin(), "label_small");

                    labelDato.pack();
                    labelDato.setPosition(flx + flw / 2f, fly + flh / 2f, Align.center);
                    labelDato.setColor(hasWon ? COLOR_FONT2 : COLOR_FONT1);
                    addActor(labelDato);
                }
                else if (row == 3) {
                    int oponpoints = player.pointsOnline;
                    // Zero points show "+0" plus the inactive message in small grey text; any
                    // other value shows "+" and the number in COLOR_FONT2.
                    String result = (oponpoints == 0) ? "+0 (" + Messages.GET(appGlobal, MessagesOnline.Label_inactive) + ")" : "+" + oponpoints;
                    Label labelDato = new Label(result, appGlobal.GetSkin(), "label_outline");
                    labelDato.setColor(oponpoints == 0 ? Color.LIGHT_GRAY : COLOR_FONT2);
                    labelDato.setFontScale(oponpoints == 0 ? 0.45f : FONT_SCALE_LINES );
                    labelDato.pack();
                    labelDato.setPosition(flx + flw / 2f, fly + flh / 2f, Align.center);
                    addActor(labelDato);
                }
            }

        }


    }

    /**
     * Every caller checks listener first, because the else branch calls it directly. In online
     * modes before the match ends, the request goes to the server and both next buttons are
     * disabled so it is sent once.
     */
    private void ButtonNextRoundOrNewGame(boolean isFinishedAll)
    {
        if (gameState.gameMode.IsOnline() && !isFinishedAll) { //SEND TO SERVER
            gameScreen.OnlineSendNextRound();
            DisbleNextButtons();
        }
        else {
            listener.ButtonNextRoundOrNewGame(isFinishedAll);
        }
    }

}
