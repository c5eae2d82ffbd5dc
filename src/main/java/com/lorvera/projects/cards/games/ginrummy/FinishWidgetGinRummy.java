/*
 * Builds the end-of-round and end-of-match summary panel for a gin rummy game as a scene2d actor
 * group: a score table, a result text and action buttons. Create reads the rules, match and game
 * data from GameState and builds every actor once. Table cells are named Field_row_col and
 * next-round buttons BUT_NEXT1/BUT_NEXT2, so the later update methods can find them with
 * findActor. Those methods are UpdateOnlineFinishedPoints, UpdateTimeToNextRound and
 * DisbleNextButtons, and they only work after Create has run. Button clicks go to the
 * FinishedWidgetListener, except an online next-round request, which goes to GameScreen.
 */
package com.lorvera.projects.cards.games.ginrummy;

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

/**
 * Summary widget layered over the game stage; its own width and height are already set when Create
 * runs, since every layout value is computed from getWidth() and getHeight().
 */
public class FinishWidgetGinRummy extends FinishedWidget
{
    /**
     * pos is a seat index into gameState.players; pointsOnline starts at 0 and is set only by
     * UpdateOnlineFinishedPoints.
     */
    private static class Player { final int pos; int pointsOnline; Player(int pos) { this.pos=pos; } }

    /**
     * Seat positions in display order, one entry per table column after the label column; null
     * until Create runs.
     */
    Player[] players = null;

    //datos
    AppGlobal appGlobal;
    GameScreen gameScreen;
    GameState gameState;
    GameDataGinRummy gameDataGinRummy;
    MatchDataGinRummy matchDataGinRummy;
    RulesDataGinRummy rulesDataGinRummy;
    GinRummyStats ginrummyStats;
    TextButton buttonShowCards = null;
    /**
     * isOnline and isOnlineCus are compared against distinct game modes, so at most one of them is
     * true.
     */
    boolean isOnline = false;
    boolean isOnlineCus = false;
    FinishedWidgetListener listener;

    //diseño
    private static final float[][] PERCENTAGES =  //porcentajes del ancho de columna
            {
                    {},
                    {},
                    { 0.5f, 0.22f, 0.22f },
                    { 0.4f, 0.20f, 0.20f, 0.20f },
                    { 0.4f, 0.15f, 0.15f, 0.15f, 0.15f }
            };

    /**
     * In landscape layouts, the score table uses this fraction of the widget width and the buttons
     * fill the rest on the right.
     */
    private static final float HORIZONTAL_COLUMN1 = 0.55f;
    private static final float FONT_SCALE_TITLE = 0.8f;
    private static final float FONT_SCALE_NAME = 0.85f;  //para el nombre de los jugadores
    private static final float FONT_SCALE_LINES = 0.75f;  //para los nombres de las lineas
    private static final float FONT_SCALE_BUT2 = 0.85f;  //para el boton de la info de la partida
    private static final float FONT_SCALE_RESULT = 0.7f;  //para los resultados


    /**
     * Indexed by table column in FillField, so the user's own column always gets the first color
     * whatever their seat.
     */
    public static final Color[] COLORS_PLAYERS = { new Color(0x0026FFFF), new Color(0x7F0000FF), new Color(0xFFD800FF ), new Color(0xB200FFFF) };
    /**
     * Fully transparent color for the full-screen click-catching layer, so that layer is invisible
     * but still receives taps.
     */
    private static final Color COLOR_TRANS = Color.CLEAR;
    private static final Color COLOR_BACK = new Color(0x202020D0);
    private static final Color COLOR_FIELD0 = new Color(0x808090D0);
    private static final Color COLOR_FIELD1 = new Color(0x202020D0);
    private static final Color COLOR_FONT0 = new Color(0x000000FF);
    private static final Color COLOR_FONT1 = new Color(0xEEEEEEFF);
    private static final Color COLOR_FONT2 = new Color(0x4CFF00FF);
    private static final Color COLOR_BUTTON1 = new Color(0x242F53FF);
    private static final Color COLOR_BUTTON2 = new Color(0x24532FFF);

    /**
     * When colorsFixed is set and posPlayer is not 0, positions 0 and 1 swap; other positions pass
     * through unchanged. Out-of-range positions fall back to index 0. For example, colorsFixed
     * true, posPlayer 2 and pos 0 give entry 1, while pos 3 stays 3.
     */
    public static Color GetColorPlayer(boolean colorsFixed, int posPlayer, int pos)
    {
        if(colorsFixed)
        {
            if( posPlayer != 0 )
                pos = pos == 0 ? 1 : 0; //invertir posicion
        }

        int arrayPos;

        if( pos < 0 || pos>= COLORS_PLAYERS.length)
            arrayPos = 0;
        else
            arrayPos = pos;

        return COLORS_PLAYERS[arrayPos];
    }


    /**
     * Builds the whole panel top-down: title, score table, result text, buttons, then the
     * background is resized to fit what was placed. posY tracks the next free height and moves
     * down as each block is added.
     */
    @Override
    public void Create(AppGlobal appGlobal, GameScreen gameScreen, GameState gameState, OnlineController onlineController, final FinishedWidgetListener listener)
    {
        this.appGlobal = appGlobal;
        this.gameScreen = gameScreen;
        this.gameState = gameState;
        this.listener = listener;
        isOnline = gameState.gameMode == GameState.GameMode.MODE_ONLINE;
        isOnlineCus = gameState.gameMode == GameState.GameMode.MODE_ONLINE_CUS;
        boolean isAdventure = gameState.gameMode == GameState.GameMode.MODE_ADVENTURE;
        this.rulesDataGinRummy = (RulesDataGinRummy) gameState.rules;
        matchDataGinRummy = (MatchDataGinRummy) gameState.match;
        gameDataGinRummy = (GameDataGinRummy) gameState.gameData;
        // The same check drives the gin-rummy note in the result text and the delayed celebration
        // particles further down.
        boolean isGinRummyWin = gameDataGinRummy.finished == 3;
        ginrummyStats = new GinRummyStats(gameState);
        
        // Inicializar jugadores ordenados desde el jugador del usuario
        int nPlayers = gameState.players.Size();
        // The players array is rotated so column 1 is the local user and the rest follow seat
        // order with wraparound. For example, with 3 players and own position 1, the columns hold
        // seats 1, 2, 0.
        this.players = new Player[nPlayers];
        int iMyPlayer = gameState.GetMyPosPlayer();
        for( int i = 0; i < nPlayers; i++)
        {
            this.players[i] = new Player(iMyPlayer);
            iMyPlayer++; if( iMyPlayer >= nPlayers) iMyPlayer = 0;
        }

        float pad = appGlobal.pad;
        float pad4 = appGlobal.pad / 2;
        float pad8 = appGlobal.pad / 4;

        Stage stage = gameScreen.GetStage();
        Rectangle hSize = ControlHeader.GetSize(appGlobal, stage);

        // The click layer is widened 500 units to the left and extended past the stage width, so
        // taps beside the panel also hide it.
        float extendX = 500;
        // Its height stops at the header height, so taps on the header area are not caught by this
        // layer.
        Image rectBottom = UIActorCreator.Rectangle( COLOR_TRANS, -extendX, 0, stage.getWidth() + extendX, stage.getHeight() - hSize.height);
        this.addActor(rectBottom);
        rectBottom.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) listener.Hide();
            }
        });

        Image rectangle = UIActorCreator.Rectangle( COLOR_BACK, 0, 0, getWidth(), getHeight() );
        this.addActor(rectangle);

        // The title sits one character height plus 12% of the widget height below the top edge.
        float posY = getHeight() - appGlobal.charsizey;
        float padTop = getHeight() * 0.12f;
        posY = posY - padTop;

        String ganadorTitulo;
        if( gameState.gameMode == GameState.GameMode.MODE_TUTORIAL)
        {
            ganadorTitulo = appGlobal.LANG_GET("finish_label_endtutorial");
        }
        else
        {
            // Shows which round just ended out of the rule's round limit, unless the whole match
            // is over.
            if ((gameState.match.IsFinishedAll(gameState)))
            {
                ganadorTitulo = appGlobal.LANG_GET("finish_label_endmatch");
            } else {
                ganadorTitulo = appGlobal.LANG_GET("finish_label_endround") + "  ( " + matchDataGinRummy.roundsFinished + " / " + rulesDataGinRummy.roundsLimit + " )";
            }
        }
        Label labelWinner = new Label(ganadorTitulo, appGlobal.GetSkin(), "default");
        labelWinner.pack();
        // This is a provisional X only; the title is moved again once the table's start position
        // is known.
        labelWinner.setPosition(getWidth() / 2, posY, Align.left);
        this.addActor(labelWinner);

        posY -= labelWinner.getHeight() * 0.75f;
        float startX;

        //calcular tamaño filas y columnas
        boolean horizontal = getWidth() > getHeight();
        // PERCENTAGES has entries only for 2 to 4 players; rows 0 and 1 are empty, so other player
        // counts have no widths to read.
        float filterWidth = getWidth(); if(horizontal) filterWidth *= HORIZONTAL_COLUMN1;
        float colWidth = appGlobal.charsizex * 7;
        // Player columns are at most seven characters wide. For example, with filterWidth 550 and
        // 2 players, the cap is 0.22 × 550 = 121.
        colWidth = Math.min(colWidth,filterWidth * PERCENTAGES[nPlayers][1]);
        // The header row is almost as tall as a player column is wide, giving the avatar a
        // near-square cell.
        float rowHeight0 = colWidth - appGlobal.charsizey * 0.4f;
        float rowHeight1 = appGlobal.charsizey * 1.75f;
        float colWidth0 = filterWidth * PERCENTAGES[nPlayers][0];
        // Continuing the example, the label column is 0.5 × 550 = 275, the table is 275 + 2 × 121
        // = 517 wide, and startX = (550 − 517) / 2 = 16.5, which centers it in the left area.
        float tableWidth = colWidth0 + nPlayers * colWidth;
        startX = (filterWidth - tableWidth) / 2;

        // Each cell is inset by this margin on every side, leaving thin gaps between cells; it is
        // never below 1 unit.
        float rouding = Math.max( 1, pad8 / 3);
        int nRows = 3;  //jugadores, puntos ronda, puntos partida
        // The online-points row exists only for online mode and only when the whole match is over.
        if(isOnline && gameState.match.IsFinishedAll(gameState) )  nRows = 4; //nueva fila con puntos online

        for(int iRow = 0; iRow < nRows; iRow++)
        {
            float rowHeight = rowHeight1; if(iRow == 0) rowHeight = rowHeight0;
            float posX = startX;
            float posY2 = posY - rowHeight;

            for(int iCol = 0; iCol < nPlayers + 1; iCol++)
            {
                float colWidth2 = colWidth; if(iCol == 0) colWidth2 = colWidth0;

                // Cell 0,0 stays empty because the title label is placed over it.
                if(iRow != 0 || iCol != 0)
                {
                    Color colorField = iCol == 0 ? COLOR_FIELD0 : COLOR_FIELD1;
                    Image rectField = UIActorCreator.Rectangle(colorField, posX + rouding, posY2 + rouding, colWidth2 - rouding * 2, rowHeight - rouding * 2);
                    this.addActor(rectField);
                    // These names are how UpdateOnlineFinishedPoints finds row 3 cells once the
                    // server points arrive.
                    rectField.setName("Field_" + iRow + "_" + iCol);

                    // Online row 3 is left blank here because the points are not known yet;
                    // UpdateOnlineFinishedPoints fills it later.
                    if( isOnline && iRow == 3)
                    {
                        //no rellenar ahora
                    }
                    else
                    {
                        FillField(rectField, iRow, iCol);
                    }
                }

                posX += colWidth2;
            }

            posY = posY - rowHeight - rouding;
        }

        // A title wider than the label column is left-aligned to the table start; otherwise it is
        // centered over that column.
        if( labelWinner.getWidth() > colWidth0)
            labelWinner.setX(startX);
        else
            labelWinner.setX(startX + colWidth0 / 2, Align.center);

        String resultado;

        // An empty or null winner list is shown as a tie. Otherwise each winner gets its own line,
        // followed by any extra notes for a gin rummy win or a resigned opponent.
        if ((matchDataGinRummy.IsFinishedAll(gameState)))
        {
            ArrayList<String> winners = ginrummyStats.GetWinnersNames();

            if( winners == null || winners.size() == 0)
            {
                resultado = "[#4CFF00]" + appGlobal.LANG_GET("finish_label_tie");
            }
            else
            {
                resultado = appGlobal.LANG_GET("finish_label_victory") + "\n" + "[#4CFF00]";
                for(int iWin = 0; iWin < winners.size(); iWin++)
                {
                    if( iWin>0) resultado+= "\n";
                    resultado += winners.get(iWin);
                }
                if(isGinRummyWin)
                {
                    resultado += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winGinRummy") + ")";
                }
                if( ginrummyStats.gameData.finished == 4)
                {
                    resultado += "\n[#FF4C20](" + appGlobal.LANG_GET("finish_label_winResignedOpp") + ")";
                }
            }
        }
        else
        {
            // When the match is still running, the text names the player who closed the round, or
            // says nobody closed.
            String hasClosedName = ginrummyStats.GetHasClosedName();
            if (hasClosedName == null)
                resultado = "[#4CFF00]" + appGlobal.LANG_GET("finish_label_noclosed");
            else
                resultado = appGlobal.LANG_GET("finish_label_closed") + "\n" + "[#4CFF00]" + hasClosedName;
        }

        Label labelWinnerName = new Label(resultado, appGlobal.GetSkin(), "label_outline");
        labelWinnerName.setFontScale(FONT_SCALE_RESULT);
        labelWinnerName.pack();
        // The result text is shrunk as needed to fit within the label column and is centered in
        // the space beside the header row.
        UIUtils.LabelScaleToFitW(labelWinnerName, colWidth0 - pad8);
        labelWinnerName.setPosition(startX + colWidth0 / 2, labelWinner.getY() - rowHeight0/2, Align.center);
        labelWinnerName.setColor(COLOR_FONT1);
        this.addActor(labelWinnerName);

        // In landscape this stays as the bottom edge of the panel; in portrait it is later
        // replaced by the position after the last button.
        float bottomY = posY - pad4 * 2;


        // In landscape the buttons move to the right-hand area, and tableWidth is reused as that
        // area's width, starting at 55% of the widget width.
        if(horizontal)
        {
            posY = getHeight() - appGlobal.charsizey - labelWinner.getHeight() * 0.75f;
            tableWidth = getWidth() - (getWidth() * HORIZONTAL_COLUMN1 + startX);
            startX = getWidth() * HORIZONTAL_COLUMN1;
        }

        // Portrait default sizes; the landscape branches below replace the width with the
        // right-hand area's width.
        float butWidth =  appGlobal.charsizex * 26;
        float rowHeight =  appGlobal.charsizey * 2.75f;
        // Opens a scoreboard window on the same stage; the window is created on each click.
        TextButton scoreboard = new TextButton( appGlobal.LANG_GET("but_label_but_scoreboard"), appGlobal.GetSkin(), "button_big");
        scoreboard.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                WindowScoreboard window = new WindowScoreboard(appGlobal, gameState);
                window.show( stage );
            }

        });

        UIStyles.ApplyStyle( scoreboard, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, COLOR_BUTTON1);

        // AÑADIR BOTON ---------------------------------------------------------------------------------------
        if( horizontal )
        {
            // In landscape the buttons stack upward from bottomY: rematch lowest, then next, then
            // the scoreboard on top.
            butWidth = tableWidth - pad4 * 2;
            scoreboard.setSize( butWidth, Math.max(72, rowHeight));
            scoreboard.setPosition(startX + tableWidth / 2, bottomY + rowHeight + rowHeight + pad4, Align.center);
        }
        else
        {
            // Buttons are never shorter than 72 units, whatever the character size.
            scoreboard.setSize(butWidth, Math.max(72, rowHeight));
            scoreboard.setPosition(getWidth() / 2, posY - rowHeight / 2 - pad4 / 2, Align.center );
        }
        this.addActor(scoreboard);


        // BOTON 2 SIGUIENTE RONDA ---------------------------------------------------------------------------------------
        posY = posY - ( rowHeight + pad8);

        // This value is captured by the click listeners below, so the button action is fixed when
        // the panel is built.
        boolean finishedAll = gameState.match.IsFinishedAll(gameState);
        String nextRoundNewGame = appGlobal.LANG_GET(finishedAll ? "finish_button_nextgame" : "finish_button_nextround");

        // Online and adventure modes label the finished-match button as closing the game instead
        // of starting a new one.
        if( this.isOnline) //si es online la logica cambia (euna nueva partida la inicia el servidor compartida, no las froma el cliente)
        {
            nextRoundNewGame = appGlobal.LANG_GET(finishedAll ? "finish_button_closegame" : "finish_button_nextround");
        }

        if( isAdventure )
        {
            nextRoundNewGame = appGlobal.LANG_GET(finishedAll ? "finish_button_closegame" : "finish_button_nextround");
        }

        TextButton next = new TextButton( nextRoundNewGame, appGlobal.GetSkin(), "button_big");

        // Named only for online rounds still in progress, so a countdown or disable aimed at
        // BUT_NEXT buttons cannot touch the final-match button.
        if( (isOnline || isOnlineCus) && !finishedAll) next.setName("BUT_NEXT1"); //pongo nombre al boton cuando es online, para poderlo modificar desde el servidor cuando las rondas estan limitadas por tiempo

        // The listener null check guards ButtonNextRoundOrNewGame, which calls the listener
        // directly in its offline branch.
        next.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) ButtonNextRoundOrNewGame(finishedAll);
            }
        });

        // A finished match gets the second button color, a round in progress the first.
        UIStyles.ApplyStyle( next, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, finishedAll ? COLOR_BUTTON2 : COLOR_BUTTON1);

        // The next button sits just above the rematch slot in landscape and below the scoreboard
        // button in portrait.
        if( horizontal )
        {
            butWidth = tableWidth - pad4 * 2;
            next.setSize( butWidth, Math.max(72, rowHeight));
            next.setPosition(startX + tableWidth / 2,  bottomY + rowHeight - pad4 / 2, Align.center);
        }
        else
        {
            next.setSize(butWidth, Math.max(72, rowHeight));
            next.setPosition(getWidth() / 2, posY - rowHeight / 2 - pad4 / 2, Align.center);
        }
        this.addActor(next);
        posY = posY - (rowHeight + pad4 * 2);

        // BOTON 3 SOLO ONLINE QUERER JUGAR OTRA PARTIDA ---------------------------------------------------------------------------------------
        boolean needRematch = isOnline && finishedAll && gameDataGinRummy.finished != 4 && onlineController != null && onlineController.GetGame().canRematch;

        // A rematch button is offered only online, after the whole match, when the finished code
        // is not 4, a controller is present and the game reports canRematch.
        if (needRematch)
        {
            String butLabel = appGlobal.LANG_GET("finish_button_rematch");
            TextButton rematchButton = new TextButton( butLabel, appGlobal.GetSkin(), "button_big");
            rematchButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if( listener != null) listener.ButtonSendRematch();
                    // Disabled after the first click, so the request is sent once per panel.
                    rematchButton.setDisabled(true);
                }
            });

            UIStyles.ApplyStyle( rematchButton, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, finishedAll ? COLOR_BUTTON2 : COLOR_BUTTON1);

            if( horizontal )
            {
                rematchButton.setSize( tableWidth - pad4 * 2, rowHeight );
                rematchButton.setPosition(startX + tableWidth / 2,  bottomY - pad4 / 2, Align.center);
            }
            else
            {
                rematchButton.setSize(butWidth, rowHeight);
                rematchButton.setPosition(getWidth() / 2, posY - pad4 * 2, Align.center);
            }
            this.addActor(rematchButton);

            posY -= rowHeight;
        }

        //inferior ---------------------------------------------------------------------------------------
        if( horizontal == false )
        {
            // In portrait the panel's bottom edge follows the lowest button placed so far.
            bottomY = posY;
        }


        // The background started at full widget height. It now spans from bottomY up to padTop
        // below the top edge, so its height becomes getHeight − bottomY − padTop.
        rectangle.setHeight( rectangle.getHeight() - bottomY - padTop);
        rectangle.setY( bottomY );

        // BOTON 3 MAS INFO / ---------------------------------------------------------------------------------------
        float butMoreWidth = appGlobal.charsizex * 16;
        // Small transparent-style button at the bottom-left corner that asks the listener for game
        // info.
        float butMoreHeight = appGlobal.charsizey * 2;

        TextButton moreInfo = new TextButton( appGlobal.LANG_GET("finish_button_gameinfo"), appGlobal.GetSkin(), "button_normal");
        moreInfo.getLabel().setFontScale(FONT_SCALE_BUT2);
        moreInfo.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) listener.ButtonShowGameInfo();
            }
        });

        UIStyles.ApplyStyle( moreInfo, UIStyles.Styles.STYLE_TRANSPARENT, appGlobal.GetAssets().uiControlsAtlas);
        moreInfo.setSize( butMoreWidth, butMoreHeight);
        moreInfo.setPosition(0, pad4);
        this.addActor(moreInfo);

        //CELEBRACION PARTICULAS
        if( isGinRummyWin)
        {
            // Particles start 1.5 seconds after the panel is built and only on a gin rummy win.
            gameScreen.timers.Add(1.5f, new Runnable() {
                @Override
                public void run() {
                    Particles.WinCreate(appGlobal, gameScreen.GetParticlesLayer(), stage);
                }
            });
        }

        //ocultar boton ----------------------------------------------------------------------------
        TextButton hideButton = new TextButton("X", appGlobal.GetSkin(), "button_grey");
        float hbSize = appGlobal.charsizey * 2.2f;
        // The X button sits in the top-right corner of the resized background, inset by pad8.
        float hbPosX = rectangle.getX() + rectangle.getWidth() - hbSize - pad8;
        float hbPosY = rectangle.getY() + rectangle.getHeight() - hbSize - pad8;
        hideButton.setSize( hbSize, hbSize);
        hideButton.setPosition( hbPosX, hbPosY);
        hideButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) listener.Hide();
            }
        });
        addActor(hideButton);

        //mostrar boton ----------------------------------------------------------------------------
        TextButton showButton = new TextButton(">", appGlobal.GetSkin(), "button_grey");
        // hbPosX from the background is computed but not used for placement; the show button is
        // placed near the stage's right edge instead.
        hbSize = appGlobal.charsizey*2.2f ;
        hbPosX = rectangle.getX() + rectangle.getWidth() ;
        hbPosY = rectangle.getY() + rectangle.getHeight() / 2 - hbSize / 2 - hbSize / 2 ;
        // The show button is narrower and twice as tall as the hide button, so it forms a tab at
        // the stage edge.
        showButton.setSize( hbSize * 0.8f, hbSize * 2);
        showButton.setPosition( gameScreen.GetStage().getWidth() - pad8, hbPosY);
        showButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) listener.Show();
            }
        });
        addActor(showButton);
        showButton.setVisible(false); //lo oculto primero para que no salgafuera
        // The button stays hidden for 2 seconds and then appears; this needs the stage to keep
        // acting on this widget.
        showButton.addAction(Actions.sequence(
                Actions.delay(2f),
                Actions.show()));


       //Boton siguiente abajo, junto al borde derecho ---
        TextButton next2 = new TextButton( next.getText().toString(), appGlobal.GetSkin(), "button_big");
        // Copies the text, style and size of the upper next button, so both next buttons look
        // alike and trigger the same action.
        next2.getLabel().setFontScale(next.getScaleX());
        next2.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if( listener != null) ButtonNextRoundOrNewGame(finishedAll);
            }
        });
        next2.setStyle(next.getStyle());
        next2.setSize( next.getWidth(), next.getHeight());
        // Placed at the stage's right edge near the bottom, and shown after the same 2-second
        // delay as the show button.
        next2.setPosition( gameScreen.GetStage().getWidth(), pad4);
        // Carries the second BUT_NEXT name, so server countdown updates and disabling also reach
        // this button.
        if( (isOnline || isOnlineCus) && !finishedAll) next2.setName("BUT_NEXT2"); //pongo nombre al boton cuando es online, para poderlo modificar desde el servidor cuando las rondas estan limitadas por tiempo
        this.addActor(next2);
        next2.setVisible(false); //lo oculto primero para que no salgafuera
        next2.addAction(Actions.sequence(
                Actions.delay(2f),
                Actions.show()));


    }

    /**
     * Does nothing while buttonShowCards is null.
     */
    @Override
    public void UpdateButtonShowCards(boolean showCards)
    {
        if( buttonShowCards != null)
            buttonShowCards.setText(appGlobal.LANG_GET(showCards ? "finish_button_hidecards" : "finish_button_showcards"));
    }

    /**
     * Each pointsOnline row pairs an identifier, which gameState.players.FindsPosPlayer maps to a
     * seat, with that player's points. Identifiers that map to no seat are skipped.
     */
    @Override
    public void UpdateOnlineFinishedPoints(final int[][] pointsOnline)
    {
        if(pointsOnline == null) return;
        // Requires exactly one row per player; any other length leaves the table unchanged.
        if(players == null || pointsOnline.length != players.length) return;

        // Field_3_* cells exist only if Create built the fourth row (online mode and the match
        // finished); otherwise findActor returns null and nothing is drawn.
        Image rectangle = (Image) findActor("Field_3_0");
        if( rectangle != null)
        {
            FillField(rectangle, 3, 0);
        }

        // Points are stored on the matching Player entries before any cell is filled, because
        // FillField reads player.pointsOnline.
        for (int i = 0; i < pointsOnline.length; i++)
        {
            int playerPos = this.gameState.players.FindsPosPlayer(pointsOnline[i][0]);
            if( playerPos >= 0)
            {
                for (Player player : players)
                {
                    if(player.pos == playerPos)
                        player.pointsOnline = pointsOnline[i][1];
                }
            }
        }

        // Column i+1 displays players[i], so the cells show each player's points in the rotated
        // order rather than the order of the input rows.
        for (int i = 0; i < pointsOnline.length; i++)
        {
            rectangle = (Image) findActor("Field_3_"+(i + 1));
            if( rectangle != null)
            {
                FillField(rectangle, 3, i+1);
            }
        }
    }


    /**
     * Rewrites the text of both named next buttons with a countdown suffix. Negative values show
     * as 0; for example −3 becomes "(0)".
     */
    @Override
    public void UpdateTimeToNextRound(int nSeconds)
    {
        if( nSeconds <= 0 ) nSeconds = 0;

        //cambiar el superior (1) y el inferior (2)
        for(int i = 1; i <= 2; i++) {
            // Only buttons named in Create exist under these names, so this does nothing in
            // offline modes or after the match ends.
            TextButton butNext = (TextButton) findActor("BUT_NEXT" + i);
            if (butNext != null)
                butNext.setText(appGlobal.LANG_GET("finish_button_nextround") + " (" + nSeconds + ")");
        }
    }

    /**
     * Disables both named next buttons and restyles them light gray, so a round request already
     * sent cannot be repeated.
     */
    public void DisbleNextButtons()
    {
        for(int i = 1; i <= 2; i++) {
            TextButton butNext = (TextButton) findActor("BUT_NEXT" + i);
            if (butNext != null) {
                butNext.setDisabled(true);
                UIStyles.ApplyStyle(butNext, UIStyles.Styles.STYLE_CUSTOM, appGlobal.GetAssets().uiControlsAtlas, Color.LIGHT_GRAY);
            }
        }
    }

    /**
     * Draws the content for one table cell. Row 0 holds player headers, column 0 the row labels,
     * and the other cells one player's values; iCol − 1 indexes the players array.
     */
    private void FillField(Image rectangle, int iRow, int iCol)
    {
        // Cells that are not visible get no content.
        if (rectangle.isVisible() == false) return;

        float x = rectangle.getX();
        float y = rectangle.getY();
        float w = rectangle.getWidth();
        float h = rectangle.getHeight();
        float pad = appGlobal.pad / 8;
        float scalefont = FONT_SCALE_LINES;

        // Header cell: a strip in the column's player color along the bottom, the avatar aligned
        // to the top edge, and the name at 20% of the cell height.
        if( iRow == 0)
        {
            Player player = players[iCol -1];
            String avatar = gameState.players.GetPlayerByPos(player.pos).avatar;
            String name = gameState.players.GetPlayerByPos(player.pos).name;

            //recuadro con el nombre
            float hf = appGlobal.charsizey * 0.75f;
            // The strip is drawn at the cell's bottom with pad overlap, so its top lies about pad
            // above the cell's lower edge.
            Image rectField = UIActorCreator.Rectangle( COLORS_PLAYERS[iCol -1], x,  y - hf + pad, w, hf);
            this.addActor(rectField);

            //avatar
            float mainSize = w * 0.6f;
            // The avatar is 60% of the cell width; it is centered at y + h − mainSize/2, so its
            // top meets the top of the cell.
            Image avatarImage = new Image(appGlobal.GetAssets().GetAvatarTextureRegion(avatar));
            avatarImage.setSize(mainSize,  mainSize);
            avatarImage.setPosition(x + w / 2, y + h - mainSize / 2, Align.center);
            this.addActor(avatarImage);

            //texto con el nombre
            Label labelPlayerName = new Label(name, appGlobal.GetSkin(), "label_outline");
            labelPlayerName.setFontScale(FONT_SCALE_NAME);
            labelPlayerName.pack();
            UIUtils.LabelScaleToFitW(labelPlayerName, w - 2 * pad);
            labelPlayerName.setPosition(x + w / 2, y + h * 0.2f, Align.center);
            this.addActor(labelPlayerName);
        }
        else if( iCol == 0)
        {
            // Row labels: round points, match points with the rule's points limit appended, and
            // online points; any other row gets an empty label.
            String lineName = "";
            if(iRow == 1) lineName = appGlobal.LANG_GET("finish_label_roundpoints");
            else if( iRow == 2) lineName = appGlobal.LANG_GET("finish_label_matchpoints") + " (" + rulesDataGinRummy.pointsLimit + ")";
            else if( iRow == 3) lineName = appGlobal.LANG_GET("finish_label_onlinepoints");
            Label labelLineName = new Label(lineName, appGlobal.GetSkin(), "label_outline");
            labelLineName.setFontScale(FONT_SCALE_LINES);
            labelLineName.pack();
            UIUtils.LabelScaleToFitW(labelLineName, w - 2 * pad);
            labelLineName.setPosition(x + w / 2, y + h / 2, Align.center);
            this.addActor(labelLineName);

        }
        else
        {
            // Value cells read the player by column, so they line up with the header for the same
            // rotated seat.
            Player player = players[iCol -1];

            if (iRow == 1)
            {
                // Round points come from GinRummyStats. A player who closed is shown in the
                // highlight color.
                int roundPoints = ginrummyStats.GetRoundPointsPerPlayer(player.pos);
                boolean finished = ginrummyStats.GetRoundHasClosed(player.pos);
                Label roundPlayerPoints;

                // When the closing player closed with a finished code of 3, a text label replaces
                // the number.
                if( finished && ginrummyStats.gameData.finished == 3 )
                {
                    String info = appGlobal.LANG_GET("finish_label_ginrummypoints");
                    roundPlayerPoints = new Label(info, appGlobal.GetSkin(), "label_tiny");
                }
                else
                {
                    String textPoints = TextUtils.intFormat(roundPoints);
                    roundPlayerPoints = new Label(textPoints, appGlobal.GetSkin(), "default");
                }
                roundPlayerPoints.pack();
                roundPlayerPoints.setPosition(x + w / 2, y + h / 2, Align.center);
                roundPlayerPoints.setColor((finished)?COLOR_FONT2:COLOR_FONT1);
                this.addActor(roundPlayerPoints);
            }
            else if( iRow == 2 )
            {
                // Match totals come from the match data by seat, and the match winner is
                // highlighted.
                int roundPoints = matchDataGinRummy.players[player.pos].GetTotalPoints();
                boolean won = matchDataGinRummy.GetMatchIsWinner(gameState, player.pos);

                String textPoints = TextUtils.intFormat( roundPoints);
                Label roundPlayerPoints = new Label(textPoints, appGlobal.GetSkin(), "label_small");
                roundPlayerPoints.pack();
                roundPlayerPoints.setPosition(x + w / 2, y + h / 2, Align.center);
                roundPlayerPoints.setColor((won)?COLOR_FONT2:COLOR_FONT1);
                this.addActor(roundPlayerPoints);
            }
            else if( iRow == 3 )
            {
                int pointsOnline = player.pointsOnline;
                // Zero points display as "+0" with an inactive label, in gray and at a smaller
                // 0.45 font scale. Any other value shows as "+n" in the highlight color.
                String textPoints = pointsOnline==0 ? "+0" + " (" + Messages.GET(appGlobal, MessagesOnline.Label_inactive) + ")" : "+" + pointsOnline ;
                Label roundPlayerPoints = new Label(textPoints, appGlobal.GetSkin(), "label_outline");
                roundPlayerPoints.setColor(pointsOnline==0 ? Color.LIGHT_GRAY : COLOR_FONT2);
                roundPlayerPoints.setFontScale(pointsOnline==0 ? 0.45f : scalefont);

                roundPlayerPoints.pack();
                roundPlayerPoints.setPosition(x + w / 2, y + h / 2, Align.center);
                this.addActor(roundPlayerPoints);
            }

        }
    }

    /**
     * Central action for both next buttons, with the finishedAll value fixed when the buttons were
     * built.
     */
    private void ButtonNextRoundOrNewGame(boolean finishedAll)
    {
        // In an online mode with rounds left, the request goes to the game screen for the server,
        // and the buttons are disabled until the server acts.
        if(gameState.gameMode.IsOnline() && finishedAll == false)
        {
            gameScreen.OnlineSendNextRound();
            DisbleNextButtons(); //desactivo boton "siguiente"
        }
        else
        {
            // All other cases go to the listener, which must be non-null; both callers check this
            // before calling.
            listener.ButtonNextRoundOrNewGame(finishedAll);
        }
    }


}
