/*
 * Lays out a solitaire grid of cards whose positions come from the game state, animates the deal
 * from below the screen, and turns taps into one- or two-card moves. PrepareRebuild must run
 * before PrepareCardsLayer, because it stores the screen size, the notch offset and the card
 * dimensions that the layout reads. Each card actor is named "CARDPOS_n" with a 1-based position,
 * and later lookups, touch handling and the grid rectangles all rely on that name. Taps go through
 * SelToggle into posSelected1/posSelected2, and SelUpdate then colours the selection frames green
 * or red. When the state accepts the selection, SelUpdate applies the move, flies the cards away
 * and either ends the game or refreshes which cards can be touched.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolGiza extends Game
{
    //constantes
    private static final int NUMROWS = 5;
    /**
     * Used for horizontal spacing; PrepareRebuild may size cards for NUMCOLS+1 on wide screens,
     * but the layout still spaces only NUMCOLS columns, so the leftover width goes into margins
     * and gaps.
     */
    private static final int NUMCOLS = 11;

    /**
     * These margins are fractions of the free horizontal space: 0.2 on each side, with the
     * remaining 0.6 split among the NUMCOLS-1 gaps between columns.
     */
    private static final float LAYOUT_VER_MARGIN_X1 = 0.2f;				// ver: Margen lateral izquierdo / espacio libre
    private static final float LAYOUT_VER_MARGIN_X2 = 0.2f;				// ver: Margen lateral derecho / espacio libre
    /**
     * Fraction of the leftover vertical space that is placed above the grid: 0.4 in portrait and
     * 0.3 in landscape.
     */
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.4f;			// ver: Margen superior / espacio libre
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.2f;				// hor: Margen lateral izquierdo / espacio libre
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.2f;			// hor: Margen lateral derecho / espacio libre
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.3f;			// hor: Margen superior / espacio libre

    //attributes
    private float CARD_OVERLAP = 0;
    private float screenX = 0;
    private float screenY = 0;
    /**
     * Added to the left margin so the first column is shifted clear of the notch.
     */
    private float notchX = 0;
    private float cardX = 0;
    private float cardY = 0;
    private Table cardsLayer;
    /**
     * grid[i] is the rectangle for position i+1, so positions are 1-based while the array is
     * 0-based; an entry stays null where GetCardPos returns null.
     */
    private Rectangle[] grid;
    private GameScreen gameScreen;
    private Stage stage;
    private GameState_SolGiza gameState;
    /**
     * Selected 1-based positions, with -1 meaning empty; SelToggle fills posSelected1 before
     * posSelected2.
     */
    private int posSelected1 = -1;
    private int posSelected2 = -1;

    private Image[] selectorActorG = new Image[2];				//para ver cartas a mover
    private Image[] selectorActorR = new Image[2];				//para ver cartas a mover
    /**
     * Half the extra width or height of the scaled frame, which is subtracted from a card's corner
     * so the frame is centred on the card.
     */
    private float selectorActorDx; 							//diferencia de tamaño entre el selectrorActor y las cartas
    private float selectorActorDy; 							//diferencia de tamaño entre el selectrorActor y las cartas

    /**
     * Starts with a fresh game state; the layout fields stay at zero until PrepareRebuild runs.
     */
    public Game_SolGiza(GameScreen gameScreen, Stage stage)
    {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolGiza();
    }

    @Override
    public AppGlobal GetAppGlobal()
    {
        return this.gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {

        this.stage = stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        // screenRatio stays 0 when either dimension is zero, which avoids a division by zero; a
        // zero ratio never triggers the extra column.
        float screenRatio = 0;
        if ((screenX>0)&&(screenY>0)) {
            screenRatio = screenX / screenY;
        }

        CardsSize cardSize;

        float numCols = NUMCOLS;

        if (screenX > screenY)
        {
            // For example, 1920x1080 gives a ratio of 1.78, so cards are sized for 12 columns and
            // come out narrower; 1440x1080 gives 1.33 and keeps 11 columns.
            if (screenRatio>1.55f) {
                numCols = NUMCOLS+1;
            }
            cardSize = new CardsSize(stage, numCols, 1, 5.5f);
        }
        else
        {
            cardSize = new CardsSize(stage, NUMCOLS, 1, 5.5f);
        }

        cardX = cardSize.cardX;
        cardY = cardSize.cardY;

        CARD_OVERLAP = cardSize.cardOverlapY;
    }

    @Override
    public Table PrepareSelectionLayer()
    {
        return new Table();
    }

    @Override
    public Table PrepareCardsLayer()
    {
        int cardOrientation;
        cardsLayer = new Table();
        float numCards = NUMROWS;						//numero de filas que se solapan / alto de carta


        // The table height is one full card plus NUMROWS overlap steps, so cardY=100 with an
        // overlap of 0.3 gives 100*(1+1.5)=250.
        float tapetoY = cardY*(1+CARD_OVERLAP*numCards) ;		// alto tapete
        float tapetoX;									// ancho tapete

        // Both branches use the full screen width; the orientation only chooses which margin
        // constants apply.
        if (screenX > screenY)
        {
            // orientacion HORIZONTAL
            cardOrientation = 1;
            tapetoX = screenX;
        }
        else
        {
            // orientacion VERTICAL
            cardOrientation = 2;
            tapetoX = screenX;
        }

        // posicion arriba tapete
        float posiYart =  ((screenY-tapetoY))*(cardOrientation==1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);

        // Example: screenX=1920 and cardX=150 leave 270 free, so each side margin is 54 and espSep
        // is (270-108)/10=16.2.
        float espX1 = (tapetoX-(cardX*(NUMCOLS)));	// espacio libre a izquierda y derecha
        float marX1 = espX1* (cardOrientation==1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);		// margen izquiedo
        float marX2 = espX1* (cardOrientation==1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);	// margen derecho
        float espSep = (tapetoX-(cardX*(NUMCOLS))-marX1-marX2)/(NUMCOLS-1);				// margen entre posiciones
        float posIniX = marX1 + notchX;

        grid = new Rectangle[gameState.grid.size()];

        for(int i = 0; i < gameState.grid.size(); i++)
        {
            // Positions are 1-based, so index i asks for position i+1.
            GameState_SolGiza.CardPos cardPos = gameState.GetCardPos(i+1);
            if (cardPos != null)
            {
                // Each column advances by a card width plus one gap, so column 3 starts at
                // 3*(16.2+150)+54+notchX.
                float x = (espSep + cardX) * cardPos.posx + posIniX;
                // The y axis points up, so rows are measured down from screenY; for posy=2,
                // cardY=100, an overlap of 0.3 and posiYart=249, y is 1080-(249+100+60)=671.
                float y = screenY - (posiYart + cardY + cardY * (cardPos.posy) * CARD_OVERLAP);

                grid[i] = new Rectangle(x,y, cardX,cardY);
            }
        }
        // The deal is animated only when gameState.state equals 10; otherwise cards are placed
        // directly.
        boolean animate = (gameState.state == 10); 	//animar la colocación de las cartas?
        // Cards start centred horizontally and one and a half card heights below the bottom edge,
        // which is the same point that moveCardOut sends removed cards to.
        float startX = screenX /2 - cardX/2;
        float startY = 0 - cardY*1.5f;

        for(int i = 0; i < gameState.grid.size(); i++)
        {
            if ((gameState.grid!=null) && (gameState.grid.size()>i)) {
                Card card = gameState.grid.get(i);

                if ((card!=null) && (!card.isNull())) {
                    String name = "CARDPOS_" + (i+1);
                    // The name encodes the 1-based position, and CardTouching parses it back out.
                    ActorCard actor = new ActorCard(this, card, grid[i].x, grid[i].y, cardX, cardY, name);

                    if (animate) {
                        // Each card starts 0.03 s after the previous one, so index 40 starts
                        // moving at 1.2 s.
                        float delay = ((float) i)*0.03f;
                        float finalX = actor.getX();
                        float finalY = actor.getY();
                        actor.setPosition(startX,startY);
                        actor.addAction(Actions.sequence(Actions.delay(delay),
                                Actions.moveTo(finalX,finalY, 1f, Interpolation.sine)));
                        // A sound plays only for indices 0, 5, 10 and so on, 0.4 s after that card
                        // starts moving, so there is one sound for every five cards.
                        if (((i%5)==0)) {
                            delay = delay + 0.4f;
                            actor.PlaySoundDelayed(1, delay);
                        }
                    }
                    cardsLayer.addActor(actor);
                }
            }
        }

        //creo las dos tarjetas de selección (tanto en azul/verde como rojo)
        for (int x=0; x <2; x++)
        {
            Image[] sla;
            if (x==0) {
                sla = selectorActorG;
            } else {
                sla = selectorActorR;
            }

            for (int i = 0; i < sla.length; i++)
            {
                sla[i] = new Image(this.gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion((x==0 ? "cardborderg" : "cardborderr")));
                sla[i].setSize(cardX,cardY);
                sla[i].setPosition(0,0);
                // The 1.2 scale makes the frame larger than the card; frames stay hidden and
                // untouchable so that taps reach the cards beneath them.
                sla[i].setScale(1.2f);
                sla[i].setVisible(false);
                sla[i].setTouchable(Touchable.disabled);
                cardsLayer.addActor(sla[i]);
            }
        }
        //calculo diferencia de tamaño entre cartas y recuadro de selección
        selectorActorDx = (((selectorActorG [0].getWidth()*selectorActorG[0].getScaleX()) - cardX ) / 2 );
        selectorActorDy = (((selectorActorG [0].getHeight()*selectorActorG[0].getScaleY()) - cardY) / 2 );

        // Must come after the frames are created, because SelUpdate dereferences all four of them.
        SelClear();

        updateCardsCanTouch();

        return cardsLayer;
    }


    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2)
    {
        // Decks are treated as compatible when they have the same number of cards per suit.
        return (DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2));
    }

    @Override
    public void CardDragging (ActorCard actor, float x, float y, int stage)
    {
    }

    @Override
    public boolean CardTouching(ActorCard actor, float x, float y, int stage)
    {
        // At stage 1 a touch is accepted only while the game is unfinished; stage 3 toggles the
        // selection, and every other stage just returns true.
        if (stage == 1)
        {
            return (!gameState.IsFinished());
        }
        else if (stage == 3)
        {
            // substring(8) skips the 8-character "CARDPOS_" prefix; a name without the prefix,
            // such as the empty name set by moveCardOut, yields -1.
            int posClicked =  (actor.getName().indexOf("CARDPOS_") >=0 ? Integer.parseInt(actor.getName().substring(8)) : -1);
            SelToggle(posClicked);

            // The tapped card is raised after SelUpdate has raised its frame, so the card is drawn
            // above the frame.
            actor.setZIndex(99);
        }

        return true;
    }

    /**
     * Takes a 1-based position and returns null for positions below 1.
     */
    private Rectangle getRectFromPos(int pos)
    {
        if (pos>=1)
        {
            return grid[pos-1];
        }
        return null;
    }

    /**
     * Looks up each card's actor by name and enables touch only where the state reports the
     * position as available; cards already renamed by moveCardOut are not found.
     */
    private void updateCardsCanTouch()
    {
        for(int i = 0; i < gameState.grid.size(); i++)
        {
            Card card = gameState.grid.get(i);

            if ((card!=null) && (!card.isNull())) {
                String name = "CARDPOS_" + (i + 1);
                ActorCard actor = (ActorCard) cardsLayer.findActor(name);
                if (actor != null)
                {
                    boolean cardAvailable = gameState.IsCardAvailable(i+1);
                    actor.SetCanTouch(cardAvailable);
                }
            }

        }
    }

    //*****************************************************
    // reglas especificas del juego
    //*****************************************************
    private void SelToggle (int posSelected)
    {
        if (posSelected2 == posSelected)
        {
            posSelected2 = -1;
        }
        else
        if (posSelected1 == posSelected)
        {
            posSelected1 = -1;
        }
        else
        if (posSelected1 == -1)
        {
            posSelected1 = posSelected;
        }
        else
        if (posSelected2 == -1)
        {
            posSelected2 = posSelected;
        }
        else
        {
            posSelected1 = posSelected2;
            posSelected2 = posSelected;
        }

        // SelUpdate may apply a move and reset both selections.
        SelUpdate();
    }

    private void SelClear()
    {
        posSelected1 = -1;
        posSelected2 = -1;
        SelUpdate();
    }

    private ActorCard  getActorCard (int pos)
    {
        if (pos>=1)
        {
            return  ((ActorCard) cardsLayer.findActor("CARDPOS_" + pos));
        }
        return null;
    }

    /**
     * Used after a frame is raised to 90, so that the selected card is drawn on top of its frame.
     */
    private void updateZIndex(int pos)
    {
        ActorCard actorCard = getActorCard(pos);

        if (actorCard!=null)
        {
            actorCard.setZIndex(99);
        }
    }



    /**
     * Disables touch and clears the name, so name lookups no longer find this actor, then flies it
     * off below the screen after a random delay of up to 0.2 s.
     */
    private void moveCardOut (ActorCard actor) {

        if (actor==null) return;

        actor.SetCanTouch(false);
        actor.setName("");

        float x = screenX /2 - cardX/2;
        float y = 0 - cardY*1.5f;
        float delay = gameScreen.GetAppGlobal().GetRandom().nextFloat()*0.2f;
        actor.addAction(Actions.sequence(Actions.delay(delay),
                Actions.moveTo(x,y, 1f, Interpolation.sine)));
        actor.PlaySoundDelayed (1, delay);
    }

    private void SelUpdate() {

        //inicializo los bordes G R a invisibles
        this.selectorActorG[0].setVisible(false);
        this.selectorActorG[0].clearActions();
        this.selectorActorG[0].setColor(Color.WHITE);

        this.selectorActorG[1].setVisible(false);
        this.selectorActorG[1].clearActions();
        this.selectorActorG[1].setColor(Color.WHITE);

        this.selectorActorR[0].setVisible(false);
        this.selectorActorR[0].clearActions();
        this.selectorActorR[0].setColor(Color.WHITE);

        this.selectorActorR[1].setVisible(false);
        this.selectorActorR[1].clearActions();
        this.selectorActorR[1].setColor(Color.WHITE);

        // The state validates the pair as given, including when only one slot is filled; the
        // result picks green or red frames.
        boolean validSelection = gameState.IsSelectionValid(posSelected1, posSelected2);
        Image[] sla = (validSelection ? selectorActorG : selectorActorR);

        //posSelected1
        if (posSelected1>=0) {
            Rectangle rect = getRectFromPos(posSelected1);
            // A missing rectangle ends the update early, before any move is attempted.
            if (rect==null) return;

            sla[0].setPosition(rect.x - selectorActorDx, rect.y - selectorActorDy);
            sla[0].setVisible(true);
            sla[0].setZIndex(90);
            updateZIndex(posSelected1);
            // Valid frames fade out over 0.6 s, while red frames stay visible until the next
            // update.
            if (validSelection) sla[0].addAction(Actions.fadeOut(0.6f));
        }

        //posSelected2
        if (posSelected2>=0) {
            Rectangle rect = getRectFromPos(posSelected2);
            if (rect==null) return;

            sla[1].setPosition(rect.x - selectorActorDx, rect.y - selectorActorDy);
            sla[1].setVisible(true);
            sla[1].setZIndex(90);
            updateZIndex(posSelected2);
            if (validSelection) sla[1].addAction(Actions.fadeOut(0.6f));
        }

        // A move is attempted only for a valid selection with posSelected1 set; posSelected2 may
        // be -1, which leaves actor2 and the command's second card null.
        if ((posSelected1>=0) && validSelection) {

            // si se quita pues se comprueba que se ha quitado bien
            ActorCard actor1 = getActorCard(posSelected1);
            ActorCard actor2 = getActorCard(posSelected2);

            if (actor1 != null) {

                GameState_SolGiza.Command_SolGiza command = new GameState_SolGiza.Command_SolGiza(posSelected1, actor1.card, posSelected2, (actor2 == null ? null : actor2.card));

                // If Move returns false, the cards stay in place, but the selection is still
                // cleared below.
                boolean result = gameState.Move(command);

                if (result) {

                    boolean particles = (GetAppGlobal().GetGameConfig().particles);

                    if (particles) {
                        if (posSelected1 >= 1)
                            Particles.CardCreate(gameScreen, getRectFromPos(posSelected1), 0.3f);
                        if (posSelected2 >= 0)
                            Particles.CardCreate(gameScreen, getRectFromPos(posSelected2), 0.3f);
                    }

                    if (actor1 != null) moveCardOut(actor1);
                    if (actor2 != null) moveCardOut(actor2);

                    // The game ends once the state reports it is finished; otherwise touchability
                    // is recomputed, since the removal may have made other cards available.
                    if (gameState.IsFinished()) {
                        gameScreen.GameFinished();
                    } else {
                        updateCardsCanTouch();
                    }
                }
            }
            // The selection is cleared after every valid attempt whether or not the move
            // succeeded, and the green frames fade out on their own.
            posSelected1 = -1;
            posSelected2 = -1;
        }
    }


    @Override
    public GameState GetState()
    {
        return this.gameState;
    }

    @Override
    public int GetPointsTimePosition()
    {
        return 1;
    }

    @Override
    public boolean UndoAdmitted ()
    {
        return true;
    }

}
