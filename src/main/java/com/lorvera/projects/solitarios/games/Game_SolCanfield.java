/*
 * Builds and drives the scene2d view of a solitaire whose rules live in GameState_SolCanfield. It
 * lays out four foundation slots, the tableau columns, a face-down stock, a fanned waste and a
 * reserve pile, creates one ActorCard per card, and turns drags and taps into move commands. Each
 * card actor carries a pile code (data_posx) and an index within that pile (data_posy), and these
 * must match the game state, because lookups, touch rules and block sizes all read them.
 * PrepareRebuild must run before PrepareCardsLayer, which reads the card size and overlaps it
 * sets. After an accepted move, doMove or the tap handler animates the actors, rewrites their pile
 * codes and calls updateCardsCanTouchMove to reset which cards may be touched.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountainN;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Pile codes stored in data_posx: -1 for stock cards, 0 for the waste (draws), 1 up to the column
 * count for tableau columns, POS_RESERVE for the reserve, and POS_FOUNTAINS plus 0 to 3 for the
 * foundations. A column's code is its index plus one, so grid[posx-1] is that column.
 */
public class Game_SolCanfield extends Game {
    /**
     * Chosen over FACTOR_VER_OVERLAPX_DRAW when the screen is wider than tall; both are fractions
     * of card width, so with a 100-pixel card each earlier visible waste card shifts 40 pixels
     * left in landscape and 30 in portrait.
     */
    private static final float FACTOR_HOR_OVERLAPX_DRAW=0.4f; //>cuanto overlap de sobrecartas horizontal
    /**
     * Multiplied into CARD_OVERLAP_FAC to give CARD_OVERLAP_REV, so face-down cards in a stack
     * step half as far as face-up ones.
     */
    private static final float FACTOR_OVERLAP_REVERSE=0.5f; //>cuanto overlap entre cartas boca abajo
    private static final float FACTOR_VER_OVERLAPX_DRAW=0.3f; //>cuanto overlap de sobrecartas vertical


    /**
     * Foundation i gets code POS_FOUNTAINS+i, and range checks accept codes from POS_FOUNTAINS to
     * POS_FOUNTAINS+3; CardDragging treats any code at or above POS_FOUNTAINS as a foundation, so
     * it must stay above POS_RESERVE.
     */
    public static final int POS_FOUNTAINS = 90;
    /**
     * CardDragging treats codes between 1 and POS_RESERVE-1 as columns, so column codes must stay
     * below this value.
     */
    public static final int POS_RESERVE = 80;
    /**
     * The X margins are fractions of the width left after seven card widths; what remains of that
     * width is split into six equal gaps in PrepareCardsLayer.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.30f; //margenes, relativo al hueco libre
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.3f; //margenes, relativo al hueco libre sirve p/centrar
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.15f ; //margenes, relativo al hueco libre
    private static final float LAYOUT_VER_MARGIN_X1 = 0.15f; //margenes, relativo al hueco libre
    private static final float LAYOUT_VER_MARGIN_X2 = 0.15f; //margenes, relativo al hueco libre sirve p/centrar
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.15f; //margenes, relativo al hueco libre

    /**
     * Sizes the grid, gridSel and fountains rectangle arrays, giving four column drop zones and
     * four foundation slots.
     */
    private static final int NUMCOLS = 4;
    private final int NUMCARDSDRAW = 3;


    private static final float SELECTOR_OVERFLOW = 0.5f; //+-medio ancho hacia arriba y hacia abajo

    /**
     * Fraction of card height between consecutive face-up cards in a stack, taken from CardsSize
     * in PrepareRebuild; CARD_OVERLAP_REV is the face-down counterpart.
     */
    private float CARD_OVERLAP_FAC=0f; //overlap
    private float CARD_OVERLAP_REV=0f; //overlap false


    private float screenX = 0, screenY=0, notchX=0;
    /**
     * cardOverlapXY is a small diagonal step in pixels per stock or waste card, giving those piles
     * a visible thickness; cardOverlapXDraw is a fraction of card width, multiplied by cardX where
     * positions are computed.
     */
    private float cardX = 0, cardY=0, cardOverlapXY, cardOverlapXDraw;  //cardOverlapXY=posicionamiento card sobre el deck

    /**
     * One rectangle per column at the column's first card position, 1.5 cards tall; its x is where
     * moved cards land.
     */
    Rectangle[] grid=null; //puntos donde se toca p/mover
    /**
     * Copies of the column rectangles, widened by half a gap on each side and used as drag drop
     * zones; updateCardsCanTouchMove lowers their y to the bottom of each column's stack.
     */
    Rectangle[] gridSel=null; //puntos donde se toca p/mover
    /**
     * Foundation slots, used both as drop zones and as the place where foundation card actors are
     * drawn.
     */
    Rectangle[] fountains=null;

    /**
     * Origin pile code and number of cards being dragged; they are set when a drag starts and read
     * on every later drag event up to the release.
     */
    private int last_posFrom=-1;
    private int last_sizeBlock=0;
    /**
     * Image under the stock; clicking it calls DeckRecycle, and it is hidden when the stock and
     * waste together hold one card or none.
     */
    private Image deckRecycle;
    private float deckX, deckY, drawsX, drawsY, gridY; //Y de la primera carta en grid
    private float selectorActorDx, selectorActorDy;
    private Image selectorActorG, selectorActorR;;

    /**
     * Actors lying on top of the dragged card in its column, in pile order; they follow the
     * dragged card and move back with it if the drop fails.
     */
    private ArrayList<ActorCard> linkedCards = new ArrayList<>();
    private Table cardsLayer;
    /**
     * Orders actors by data_posy, lowest first, so a block is listed from the card nearest the
     * column top down to the last card.
     */
    private Comparator<ActorCard> comparatorActorCards = new Comparator<ActorCard>() {
        @Override
        public int compare(ActorCard a, ActorCard b) {
            return a.data_posy<b.data_posy ? -1 : 1;
        }
    };

    /**
     * Scratch buffer that the game state fills with the count of movable cards at the end of each
     * column; it is resized if the column count changes.
     */
    private int[] cardsActive = new int[1];
    private ArrayList<ActorCard> acl = new ArrayList<>();

    private Stage stage;
    private GameScreen gameScreen;
    private GameState_SolCanfield gameState;

    /**
     * Only allocates the rectangle arrays; the rectangles themselves are created in
     * PrepareCardsLayer, so drag, tap and move code depends on a layer having been built first.
     */
    public Game_SolCanfield(GameScreen gameScreen, Stage stage) {
        super();
        this.gameScreen = gameScreen;
        this.stage = stage;
        grid = new Rectangle[NUMCOLS];
        gridSel = new Rectangle[NUMCOLS];
        fountains = new Rectangle[NUMCOLS];
        gameState = new GameState_SolCanfield();
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    /**
     * Refreshes the stage size and card metrics for a new stage; these fields feed
     * PrepareCardsLayer and every later position calculation.
     */
    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        // The last argument is half the cards per suit plus one, using integer division, so a
        // 13-card suit gives 7; the resulting card size and vertical overlap are copied into the
        // fields below.
        CardsSize cardsSize = new CardsSize(stage, 7.5f, 1f, 0f, gameState.deckType.GetNumCardsPerSuit()/2 + 1);
        cardX = cardsSize.cardX;
        cardY = cardsSize.cardY;
        CARD_OVERLAP_FAC = cardsSize.cardOverlapY;
        CARD_OVERLAP_REV = CARD_OVERLAP_FAC * FACTOR_OVERLAP_REVERSE;
        // 0.4% of the card width per card, so 50 stock cards that are 100 pixels wide spread 20
        // pixels along each axis.
        cardOverlapXY = cardX * 0.004f; //mueven la geometria del deck
        // A square screen counts as portrait, because the test is strictly width greater than
        // height.
        cardOverlapXDraw = (screenX > screenY ? FACTOR_HOR_OVERLAPX_DRAW : FACTOR_VER_OVERLAPX_DRAW);

    }

    @Override
    public Table PrepareSelectionLayer() {
        Table selectionLayer = new Table();
        return selectionLayer;
    }

    /**
     * Builds a new Table holding every card actor and pile background from the current game state,
     * and sets the grid, gridSel and fountains rectangles and the deck, draws and grid y positions
     * that the drag, tap and move code reads later. When the state value is 10, the pieces animate
     * in: backgrounds grow from zero size, column cards fly up from below the screen centre, and
     * stock and reserve cards slide in from beyond the right edge. Actors are named with a pile
     * prefix plus the card text, and the findActor lookups depend on those names.
     */
    @Override
    public Table PrepareCardsLayer() {
        float alphaTime = 0.16f;
        float cardStartX = 0.0f;
        float animTime = 1.0f;

        cardsLayer = new Table();

        //solo dibuja los elementos...

        float maxCards = gameState.deckType.GetNumCardsPerSuit();
        // Height of the tallest possible column in card heights: one full card plus one overlap
        // step for each further card, so 13 cards per suit with an overlap of 0.2 gives 3.4.
        float ymul = 1 + (CARD_OVERLAP_FAC * (maxCards - 1));

        float freeX = this.screenX; //espacio libre donde colocar los corrales
        float freeY = this.screenY;

        boolean horizontal = (this.screenX > this.screenY);
        float nextY = 1.06f;
        if (!horizontal) {
            nextY = 1.3f;
        }

        float marginY1 = (freeY - (cardY * ymul)) * LAYOUT_HOR_MARGIN_Y1;
        // Width left after seven card widths. For a 1000-pixel landscape screen with 100-pixel
        // cards it is 300, each margin takes 90, and each of the six gaps is 20, so slot i starts
        // at 90 + 120·i plus the notch.
        float freeX2 = freeX - (cardX * 7);
        float marginX0 = freeX2 * (horizontal ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);

        float marginX2 = freeX2 * (horizontal ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);

        float freeX3 = freeX2 - marginX0 - marginX2;
        float gapX = freeX3 / 6; //gap entre columnas


        float x,y;
        cardStartX += marginX0 + notchX;

        // State 10 selects the entrance animations below; in every other state everything is drawn
        // directly in place.
        boolean gameFinished = (gameState.state == 10);

        for (int i = 0; i < fountains.length; ++i) {
            x = cardStartX + (i * cardX) + (gapX * i);
            y = freeY - marginY1 - cardY;
            fountains[i] = new Rectangle(x, y, cardX, cardY);  //donde se puede pulsar
        }
        for (int i = 0; i < grid.length; ++i) {
            x = cardStartX + (i * cardX) + (gapX * i);
            y = freeY - marginY1;
            // gridY is the same for every column: one card below the top of the foundation row,
            // plus a gap of 1.06 card heights in landscape or 1.3 in portrait.
            gridY = y - (cardY) - (cardY * nextY); // se estima que la siguiente Y empieza a mitad
            grid[i] = new Rectangle(x, gridY, cardX, cardY * 1.5f);  //donde se puede pulsar para mover
            // A copy is made so that widening the drop zone leaves grid intact; half a gap is
            // added on each side, which meets the neighbouring zones.
            gridSel[i] = new Rectangle(grid[i]);  //donde se puede pulsar para mover
            gridSel[i].x -= gapX / 2;
            gridSel[i].width += gapX ;
        }

        // The stock sits to the right of the last foundation. In landscape it is 3.05 cards plus
        // three gaps further, close to the seventh slot (815 against 810 in the example above); in
        // portrait it is 2.85 cards further.
        float deckXX;
        if (this.screenX > this.screenY)
            deckXX = (cardX * 3.05f) + (gapX * 3);
        else
            deckXX = (cardX * (2.85f));

        deckX = fountains[fountains.length-1].x + deckXX;
        deckY = fountains[0].y;

        // The waste sits one card and one gap to the left of the stock, on the foundation row.
        drawsX = deckX - cardX - (gapX * 1);
        drawsY = fountains[0].y;

        // Start point for column cards flying in: centred horizontally, 1.5 card heights below the
        // bottom of the stage.
        float initPosCenterX = (this.screenX / 2) - (cardX / 2) ;
        float initPosCenterY = 0 - (cardY * 1.5f);


        //FONTAINS - un fondo por corral
        for (int i = 0; i < fountains.length; ++i) {
            float startPosX = fountains[i].x;
            float startPosY = fountains[i].y;

            // A zero start size makes the background grow to full card size, staggered by 0.08
            // seconds per foundation.
            float animCardstartWidth = gameFinished ? 0 : cardX;
            float animCardstartHeight = gameFinished ? 0 : cardY;

            String nameFntCard = "FOUNTAIN_"+String.valueOf(i);
            ActorFountainN fntCard = new ActorFountainN(this, 0, startPosX, startPosY, animCardstartWidth, animCardstartHeight, nameFntCard);
            if (gameFinished) {
                fntCard.addAction(Actions.sequence(
                        Actions.delay(i *0.02f * 4),
                        Actions.sizeTo(cardX, cardY, alphaTime / 2, Interpolation.sine)));
            }
            cardsLayer.addActor(fntCard);

            //labels fountains
            Label labelCard = new Label(gameState.deckType.NumberToLabel(gameState.fountainGoal), gameScreen.GetSkin(), "label_outline");
            // Centred on the slot and showing the foundation goal value; during the entrance it
            // becomes visible once its background has finished growing.
            labelCard.setPosition(fntCard.getX() + (cardX / 2), fntCard.getY() + (cardY / 2), Align.center);

            if (gameFinished) {
                labelCard.setVisible(false);
                labelCard.addAction(Actions.sequence(
                        Actions.delay(i *0.02f * 4 + alphaTime),
                        Actions.visible(true)));
            }
            cardsLayer.addActor(labelCard);


            CardsDeck fountain = gameState.fountains[i];
            for (int j = 0; j < fountain.size(); ++j) {
                Card card = fountain.get(j);

                String nameCard = "CARD_"+card.toString();
                startPosX = fountains[i].x;
                startPosY = fountains[i].y;

                ActorCard cardActor = new ActorCard(this, card, startPosX, startPosY, cardX, cardY, nameCard);
                // All cards of a foundation share the slot position, and data_posy is the card's
                // index in the pile.
                cardActor.SetDataPos(POS_FOUNTAINS+i, j);

                cardActor.changeZIndexWhenTouchingMode = 1;
                cardActor.changeZIndexWhenDraggingMode = 1;
                cardsLayer.addActor(cardActor);

            }
        }


        //dibuja reserve
        {
            // Background for the stock pile; clicking it runs DeckRecycle, which acts only when
            // the stock is empty.
            TextureRegion tr = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -1);

            deckRecycle = new Image(tr);
            deckRecycle.setPosition(deckX, deckY);

            float animCardstartWidth = gameFinished ? 0 : cardX;
            float animCardstartHeight = gameFinished ? 0 : cardY;
            deckRecycle.setSize(animCardstartWidth, animCardstartHeight);
            if (gameFinished) {
                deckRecycle.addAction(Actions.sequence(
                        Actions.delay(alphaTime * 2.5f),
                        Actions.sizeTo(cardX, cardY, alphaTime /2, Interpolation.sine)));
            }


            deckRecycle.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    DeckRecycle();
                }
            });
            cardsLayer.addActor(deckRecycle);
            // doMove applies the same visibility rule again after every accepted move.
            deckRecycle.setVisible(gameState.deckAll.size() + gameState.draws.size() > 1); //no hay que pulsar el mazo de una carta...!
        }

        //dibujar grid
        for (int i = 0; i < gameState.grid.length; ++i) {
            CardsDeck deck = gameState.grid[i];
            float posx = grid[i].x;
            float posy = grid[i].y;
            for (int j = 0; j < deck.size(); ++j) {
                Card card = deck.get(j);

                String nameCard = "CARD_"+card.toString();
                ActorCard cardActor = new ActorCard(this, card, posx, posy, cardX, cardY, nameCard);
                // Column i gets pile code i+1; after each card, y steps down by a smaller amount
                // for a face-down card than for a face-up one.
                cardActor.SetDataPos(i+1, j);

                cardActor.changeZIndexWhenTouchingMode = 1;
                cardActor.changeZIndexWhenDraggingMode = 1;
                if (gameFinished) {
                    // Delay is 0.12 seconds per column plus 0.06 per card, so card 3 of column 2
                    // leaves after 0.42 seconds; a sound is queued for cards 0, 5, 10 and so on,
                    // 0.4 seconds after each one leaves.
                    float delay = i * 0.12f + j*0.02f*3.0f;
                    cardActor.setPosition(initPosCenterX, initPosCenterY);
                    cardActor.addAction(Actions.sequence(
                            Actions.delay(delay),
                            Actions.moveTo(posx, posy, animTime, Interpolation.sine)
                    ));
                    if (j % 5 == 0) cardActor.PlaySoundDelayed(1, delay + 0.4f);
                }
                cardsLayer.addActor(cardActor);
                posy -= cardY * (card.isReverse ? CARD_OVERLAP_REV : CARD_OVERLAP_FAC);
            }
        }

        // Stock and reserve entrances start 1.25 card widths past the right edge, on the stock
        // row.
        float startDeckPosX = this.screenX + (cardX * 1.25f);
        float startDeckPosY = this.deckY;
        float delay = 2.48f;


        for (int i = 0; i < gameState.deckAll.size(); ++i) {
            Card card = gameState.deckAll.get(i);

            // Each stock card is offset diagonally by cardOverlapXY times its index, so the last
            // card is drawn highest and furthest right.
            float allDeclPosX = this.deckX + (i * cardOverlapXY);
            float allDeclPosY = this.deckY + (i * cardOverlapXY);
            String nameCard = "DECK_"+card.toString();
            ActorCard cardDeck = new ActorCard(this, card, allDeclPosX, allDeclPosY, cardX, cardY, nameCard);
            // Pile code -1 keeps stock cards out of drag handling and out of the touch-rule loop;
            // only the top one is made tappable, by name, in updateCardsCanTouchMove.
            cardDeck.SetDataPos( -1, -1);
            if (gameFinished) {
                float posFinalX = cardDeck.getX();
                float posFinalY = cardDeck.getY();
                cardDeck.setPosition(startDeckPosX, startDeckPosY);
                cardDeck.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(posFinalX, posFinalY, animTime, Interpolation.sine)
                ));
            }
            cardDeck.changeZIndexWhenTouchingMode = 1;
            cardDeck.changeZIndexWhenDraggingMode = 1;
            cardsLayer.addActor(cardDeck);
        }

        //draws
        for (int i = 0; i < gameState.draws.size(); ++i) {
            float sobreoverlap = 0;
            // Fans the top three waste cards to the left: the last card sits at drawsX, the one
            // before it one fan step left, and all earlier cards two steps left. With five cards,
            // indexes 0 to 2 share the leftmost spot. updateDrawCards uses the same rule.
            if (i == gameState.draws.size()-2) sobreoverlap = (cardX * cardOverlapXDraw);
            else if (i > gameState.draws.size()-3) sobreoverlap = 0;
            else sobreoverlap = (cardX * cardOverlapXDraw*2);

            Card card = gameState.draws.get(i);

            float posx = (this.drawsX + (i * cardOverlapXY)) - sobreoverlap;
            float posy = this.drawsY + (i * cardOverlapXY);
            String nameCard = "DRAWS_"+card.toString();
            ActorCard cardDraws = new ActorCard(this, card, posx, posy, cardX, cardY, nameCard);
            cardDraws.SetDataPos( 0, i);
            cardDraws.changeZIndexWhenTouchingMode = 1;
            cardDraws.changeZIndexWhenDraggingMode = 1;
            cardsLayer.addActor(cardDraws);
        }


        // The reserve starts at drawsX, shifted by twice cardOverlapXDraw, at the height of the
        // last column's first card, and grows downward by one overlap step per card.
        float posX = drawsX + cardOverlapXDraw*2;
        float posY = this.grid[grid.length-1].y; //abajo abajo para que se apilen al colocar, afecta al 'tirado manual'

        for (int i = 0; i< gameState.reserve.size(); ++i) {
            Card card = gameState.reserve.get(i);
            String nameCard = "RESERVE_"+card.toString();

            ActorCard cardActor = new ActorCard(this, card, posX, posY, cardX, cardY, nameCard);
            cardActor.SetDataPos(POS_RESERVE, i);

            cardActor.changeZIndexWhenTouchingMode = 1;
            cardActor.changeZIndexWhenDraggingMode = 1;
            if (gameFinished) {
                // The reserve entrance starts after one second plus 0.12 per card, each with a
                // sound 0.4 seconds after the card leaves; it reuses the delay variable that the
                // stock loop already read.
                delay = 1.0f + (i * 0.12f);
                cardActor.setPosition(startDeckPosX, startDeckPosY);
                cardActor.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(posX, posY, animTime, Interpolation.sine)
                ));
                cardActor.PlaySoundDelayed(1,delay + 0.4f);
            }
            cardsLayer.addActor(cardActor);
            posY -= cardY * (cardActor.card.isReverse ? CARD_OVERLAP_REV : CARD_OVERLAP_FAC); //en algun free cell podria haber una carta boca abajo (si se usa un mazo de cartas)
        }

        // Sets touch and drag flags and positions the gridSel drop zones now that all actors
        // exist.
        updateCardsCanTouchMove();

        return cardsLayer;
    }


    /**
     * Two deck types count as interchangeable exactly when their suits hold the same number of
     * cards.
     */
    @Override
    public boolean 	IsDeckCompatible(DeckType deckTypeOrigin, DeckType deckType2) {
        return(DeckType.GetNumCardsPerSuit(deckTypeOrigin) == DeckType.GetNumCardsPerSuit(deckType2));
    }


    /**
     * Handles a drag in three phases given by state: 1 starts the drag and records the origin pile
     * and block size, 2 moves the block and checks the drop target under the pointer, and 3 is the
     * release, which either calls doMove or sends the cards back. Foundations are tried only for
     * single cards, and within each loop a later matching rectangle overrides an earlier one.
     */
    @Override
    public void CardDragging(ActorCard cardActor, float x, float y, int state) {
        if (gameState.IsFinished()) return;
        // Stock cards (pile code -1) never drag; CardTouching handles them as taps.
        if (cardActor.data_posx < 0) return;

        if (state == 1) { //empieza a arrastrar
            cardActor.clearActions();
            int last_posSize=0;

            if (cardActor.data_posx == 0) { //el actor es un tirado, considerar el tirado a partir de la ultima...
                last_posFrom = cardActor.data_posx;
                last_sizeBlock = 1;
            } else if (cardActor.data_posx < POS_RESERVE) { //Es grid
                last_posFrom = cardActor.data_posx;
                last_posSize =gameState.grid[last_posFrom-1].size();
                // The block is every card from the grabbed one to the end of the column: in a
                // column of 5, grabbing index 2 moves 3 cards.
                last_sizeBlock = last_posSize - cardActor.data_posy; //not inclusive...
            } else if (cardActor.data_posx == POS_RESERVE) { //el actor es la reserva
                last_posFrom = cardActor.data_posx;
                last_sizeBlock = 1;
            }  else { //foundations
                last_posFrom = cardActor.data_posx;
                last_sizeBlock = 1;
            }

            linkedCards.clear();
            if (last_sizeBlock > 1) {
                // In the example above this fetches indexes 3 and 4, the cards lying on the
                // grabbed one; the grabbed actor itself is not included.
                findCardsFromPos(last_posFrom, last_posSize-last_sizeBlock+1, last_posSize-1, linkedCards); //ordenadas de la mas baja a la mas alta
            }
            // Raises the grabbed card, then each linked card one step higher, so the block draws
            // over everything else in pile order.
            cardActor.setZIndex(9999);
            for (int i = 0; i < linkedCards.size(); ++i) {
                linkedCards.get(i).setZIndex(9999+i);
            }

        } else if (state == 2 || state == 3) { // dibujar
            int markPosTo = -1;
            Rectangle r = null;
            boolean ok = false;

            if (linkedCards.size() > 0) {
                float x2 = cardActor.getY();
                for (ActorCard cl: linkedCards) {
                    // Linked cards are placed one face-up overlap step apart below the grabbed
                    // card; isDraggingManually is true while moving and false on release.
                    x2 -= CARD_OVERLAP_FAC * cardY;
                    cl.setPosition(cardActor.getX(), x2);
                    cl.isDraggingManually = state == 2;
                }
            }

            if (last_sizeBlock == 1) {
                for (int i = 0; i < fountains.length; ++i) {
                    if (fountains[i].contains(x, y)) {
                        r = fountains[i];
                        markPosTo = POS_FOUNTAINS+i;
                        ok = gameState.IsMoveValid(cardActor.card, markPosTo);
                    }
                }
            }

            if (r == null) {
                if (last_sizeBlock >= 1) {
                    for (int i = 0; i < gridSel.length; ++i) {
                        if (gridSel[i].contains(x, y)) {
                            r = gridSel[i];
                            markPosTo = i + 1;
                            // Cards from the waste, the reserve or a foundation are always single
                            // and are checked as a card; a column origin is checked as a block,
                            // even when the block is one card.
                            if ((last_posFrom == 0) || ((last_posFrom == POS_RESERVE)) || (last_posFrom >= POS_FOUNTAINS)) {
                                ok = gameState.IsMoveValid(cardActor.card, markPosTo);  //es 1 card
                            } else {
                                ok = gameState.IsMoveValid(last_posFrom, last_sizeBlock, markPosTo); //pueden ser n card
                            }
                        }
                    }
                }
            }
            if (state == 3) { //soltar
                // Dropping back on the origin pile counts as no move, and the cards return.
                if (r != null && ok && markPosTo >= 0 && last_posFrom != markPosTo) { //From != To
                    doMove(cardActor, last_posFrom, last_sizeBlock, markPosTo, false);
                } else {
                    cardActor.MoveBack(0.2f, Interpolation.sine);
                    if (linkedCards.size() > 0) {
                        for (ActorCard cl: linkedCards) {
                            cl.MoveBack(0.2f, Interpolation.sine);
                        }
                    }
                }
            }
            // selClear runs when the pointer leaves every drop zone and on release.
            if (r == null || state == 3) {
                selClear();
            }
        }
    }


    /**
     * In state 1 it returns whether a touch may start. On release (state 3) it acts on a tap: a
     * face-down card draws from the stock, and any other card goes to the first valid pile.
     * AutoFinishNextMove also calls it with state 3 to play moves.
     */
    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int state) {
        if (state == 1) {
            return !gameState.IsFinished();
        } else if (state == 3) { //soltar
            int markPosTo=-1;
            int posTo;
            int blockSize;

            // Any face-down card runs a draw command of the same kind DeckRecycle builds; the
            // state reports how many cards it drew in numCardsDrawn.
            if (actorCard.card.isReverse) { //carta del mazo, tirar siguiente
                GameState_SolCanfield.Command_SolCanfield cmd = new GameState_SolCanfield.Command_SolCanfield(true);
                if (gameState.Move(cmd)) {
                    int tirar = cmd.numCardsDrawn;

                    // Slides the cards already in the waste into their new fan positions, leaving
                    // the newly drawn ones for the loop below.
                    updateDrawCards(tirar);
                    for (int i = 0; i < tirar; ++i) {
                        float sobreoverlap2 = 0;
                        // Every new card targets the last waste index, and the fan offsets
                        // separate them: with three drawn, the first goes two steps left, the
                        // second one step and the third none, and rising z-order 9899+i keeps the
                        // last one on top.
                        float indice = gameState.draws.size()-1;

                        int pos = (gameState.draws.size()-tirar + i);
                        if (pos >= 0 && pos < gameState.draws.size()) {

                            Card card = gameState.draws.get(pos);

                            if (card != null) {
                                // The stock actor is found by name; if no actor has that name the
                                // card is skipped and its actor stays where it was.
                                ActorCard cardTiradoActor = (ActorCard) cardsLayer.findActor("DECK_R" + card.toString());
                                if (cardTiradoActor != null) {
                                    if (i == tirar - 2) sobreoverlap2 = (cardX * cardOverlapXDraw);
                                    else if (i == tirar - 3) sobreoverlap2 = (cardX * cardOverlapXDraw * 2);
                                    cardTiradoActor.SetReverse(false);
                                    // The DRAWS_ prefix and pile code 0 let later waste lookups
                                    // and touch rules find this actor.
                                    cardTiradoActor.setName("DRAWS_" + cardTiradoActor.card.toString());
                                    cardTiradoActor.addAction(Actions.moveTo((this.drawsX + (indice * cardOverlapXY)) - sobreoverlap2,
                                            this.drawsY + (indice * cardOverlapXY), 0.5f, Interpolation.sine));
                                    cardTiradoActor.SetCurrentPositions((this.drawsX + (indice * cardOverlapXY)) - sobreoverlap2,
                                            this.drawsY + (indice * cardOverlapXY));
                                    cardTiradoActor.SetDataPos(0, pos);
                                    cardTiradoActor.setZIndex(9899 + i);
                                    gameScreen.GetAppGlobal().Sound(1);
                                }
                            }
                        }
                    }
                    updateCardsCanTouchMove();
                    gameScreen.UpdateButtonAutoFinish();
                }

            } else { //Buscar si puedo mover la carta soltada
                // The tapped card's own pile is the origin; for a column card the block runs from
                // it to the end of the column, and for every other pile it is one card.
                posTo = actorCard.data_posx;

                if (posTo >= 1 && posTo <= gameState.grid.length) blockSize = gameState.grid[posTo-1].size() - actorCard.data_posy; else blockSize = 1;

                // Single cards try the foundations first, in order, skipping the card's own
                // foundation; the first valid one wins, so a tap prefers a foundation over a
                // column.
                if (blockSize == 1) {
                    for (int i = 0; i < fountains.length; ++i) {
                        if (posTo != POS_FOUNTAINS+i &&  gameState.IsMoveValid(
                                actorCard.card,
                                POS_FOUNTAINS+i)) {
                            markPosTo = POS_FOUNTAINS+i;
                            break;
                        }
                    }
                }
                // Otherwise columns are tried in order, skipping the origin; single cards are
                // checked as a card and blocks as a block from the origin column.
                if (markPosTo == -1) {
                    if (blockSize <= 1) {
                        for (int i = 0; i < grid.length; ++i) {
                            if (posTo != (i+1) &&
                                    gameState.IsMoveValid(
                                            actorCard.card,
                                            i+1)) {
                                markPosTo = i+1;
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < grid.length; ++i) {
                            if (posTo != (i+1) &&
                                    gameState.IsMoveValid(
                                            actorCard.data_posx,
                                            blockSize,
                                            i+1)) {
                                markPosTo = i+1;
                                break;
                            }
                        }

                    }

                }
                // With no target the card shakes, and any linked cards left from the last drag
                // return to their places.
                if (posTo < 0 || markPosTo < 1) { //destino no válido
                    actorCard.Shake();
                    if (blockSize > 1) {
                        if (linkedCards.size() > 0) {
                            for (ActorCard cl: linkedCards) {
                                cl.MoveBack(0.1f, Interpolation.sine);
                                cl.isDraggingManually = false;
                            }
                        }
                    }
                } else {
                    doMove(actorCard, posTo, blockSize, markPosTo, true);
                }
            }
            selClear();
            return true;
        }
        return false;
    }

    /**
     * Disables touch and drag on every card actor before automatic finishing;
     * updateCardsCanTouchMove returns early while the state is auto-finishing, so the flags stay
     * off.
     */
    @Override
    public boolean AutoFinishInit() { //evitar que se pueda coger ninguna carta
        Array<Actor> actors = cardsLayer.getChildren();
        if (actors != null) {
            for (Actor actor: actors) {
                if ((actor instanceof ActorCard)) {
                    ((ActorCard)actor).SetCanTouch(false);
                    ((ActorCard)actor).SetCanDrag(false);
                }
            }
        }
        return true;
    }


    /**
     * Returns the first actor whose card has the same number and suit, or null; it compares
     * values, so whichever actor shows that card matches.
     */
    private ActorCard findCardFromCard(Card card) { //busca una carta con ese palo,num
        Array<Actor> actors = cardsLayer.getChildren();
        ActorCard actorBack = null;
        if (actors != null) {
            for (Actor actor: actors) {
                if ((actor instanceof ActorCard)) {
                    ActorCard actorCard = (ActorCard)actor;
                    if (actorCard.card.number == card.number && actorCard.card.suit == card.suit) {
                        actorBack = actorCard;
                        break;
                    }
                }
            }
        }
        return actorBack;
    }

    /**
     * Picks the next auto-finish card. Candidates are the waste card only when the waste holds
     * exactly one, plus the last card of each non-empty column. It returns the lowest number (the
     * first found on a tie), or null when there are no candidates.
     */
    private ActorCard findLowestCard() {
        ArrayList<ActorCard> al = new ArrayList();

        if (gameState.draws.size() == 1) {
            Card c = gameState.draws.get(0);
            ActorCard actorCard = (ActorCard) cardsLayer.findActor("DRAWS_"+c.toString());
            if (actorCard!= null) al.add(actorCard);
        }

        for (CardsDeck list : gameState.grid) {
            if (list.size() > 0) {
                ActorCard actorCard = findCardFromCard(list.get(list.size()-1));
                if (actorCard != null) al.add(actorCard);
            }
        }
        if (al.size()==0) return null;
        if (al.size()==1) return al.get(0);

        ActorCard actorBack = al.get(0);
        for (ActorCard actorCard: al) {
            if (actorCard.card.number < actorBack.card.number) actorBack = actorCard;
        }
        return actorBack;
    }

    /**
     * Plays one automatic move by tapping the lowest candidate. It returns 0.175 as the delay
     * before the next call, or 0 when there is no candidate.
     */
    @Override
    public float AutoFinishNextMove() {
        ActorCard actorCard = findLowestCard();
        if (actorCard != null) {
            actorCard.setZIndex(9999);
            CardTouching(actorCard, 0, 0, 3);
            return 0.175f;
        }
        return 0.0f;
    }



    /**
     * Returns the first actor with the given pile code and index, or null; correct results depend
     * on doMove and the draw handling keeping pile codes current.
     */
    private ActorCard findCardFromPos(int data_posx, int data_posY) {
        Array<Actor> actors = cardsLayer.getChildren();
        ActorCard actorBack = null;
        if (actors != null) {
            for (Actor actor: actors) {
                if ((actor instanceof ActorCard)) {
                    ActorCard actorCard = (ActorCard)actor;
                    if (actorCard.data_posx == data_posx && actorCard.data_posy == data_posY) {
                        actorBack = actorCard;
                        break;
                    }
                }
            }
        }
        return actorBack;
    }

    /**
     * Clears the list, then collects the actors of one pile whose index lies in the inclusive
     * range, sorted by index, lowest first.
     */
    private void findCardsFromPos(int data_posx, int data_posyMin, int data_posyMax, ArrayList<ActorCard> actorCards) {
        actorCards.clear();
        Array<Actor> actors = cardsLayer.getChildren();
        if (actors != null) {
            for (Actor actor: actors) {
                if ((actor instanceof ActorCard)) {
                    ActorCard actorCard = (ActorCard)actor;
                    if (actorCard.data_posx == data_posx && actorCard.data_posy >= data_posyMin && actorCard.data_posy <= data_posyMax) {
                        actorCards.add(actorCard);
                    }
                }
            }
        }
        if (actorCards.size()>0) Collections.sort(actorCards, comparatorActorCards);
    }


    /**
     * Acts only when the stock is empty and the game is not finished. On success it plays sound 6
     * and rebuilds the whole stage, so every actor is recreated from the state instead of being
     * animated.
     */
    private void DeckRecycle() {
        if (gameState.IsFinished()) return;
        if (gameState.deckAll.size()!=0) return;
        GameState_SolCanfield.Command_SolCanfield cmd = new GameState_SolCanfield.Command_SolCanfield(true);

        if (gameState.Move(cmd)) {
            GetAppGlobal().Sound(6);
            gameScreen.RebuildStage();
        }
    }


    /**
     * Recomputes touch and drag flags for every card actor from the game state, then repositions
     * each column's drop zone. In the waste, reserve and foundation piles only the last card is
     * allowed; a column allows its last cardsActive entries, as counted by the game state.
     */
    private void updateCardsCanTouchMove() {
        if (gameState.IsAutoFinishing()) return; //para evitar bugs
        if (cardsActive == null || (cardsActive.length != grid.length))
            cardsActive = new int[grid.length];


        gameState.GetActiveCardsGrid(cardsActive);

        Array<Actor> actors = cardsLayer.getChildren();
        if (actors != null) {
            for (Actor actor: actors) {
                if ((actor instanceof ActorCard)) {
                    boolean can = false;
                    ActorCard actorCard = (ActorCard)actor;

                    // Stock actors (code -1) keep whatever flags they already have in this loop.
                    if (actorCard.data_posx < 0) continue;

                    if (actorCard.data_posx == 0) { //cartas tiradas
                        if (!actorCard.card.isReverse &&
                                gameState.draws.size()-1 == actorCard.data_posy) can = true;
                    } else if (actorCard.data_posx == POS_RESERVE) { //reserva
                        if (gameState.reserve.size()-1 == actorCard.data_posy) can = true;
                    } else if (actorCard.data_posx >= POS_FOUNTAINS && actorCard.data_posx < POS_FOUNTAINS+4) {
                        if (gameState.fountains[actorCard.data_posx-POS_FOUNTAINS].size()-1 == actorCard.data_posy) can = true;

                    } else if ((actorCard.data_posx >= 1) && (actorCard.data_posx <= gameState.grid.length)) {
                        int csize = gameState.grid[actorCard.data_posx-1].size();
                        int active = cardsActive [actorCard.data_posx-1];
                        // With 6 cards and 2 active, indexes 4 and 5 may be touched.
                        if (actorCard.data_posy >= csize - active) can = true;
                    } else {
                        //no debe haber mas.de momento
                        can = false;
                    }
                    actorCard.SetCanTouch(can);
                    actorCard.SetCanDrag(can);
                }
            }
        }
        // The stock's top card becomes touchable for the tap-to-draw path; its drag flag is not
        // changed here.
        if (gameState.deckAll.size()>0) {
            Card card = gameState.deckAll.GetLastCard();
            if (card != null) {
                ActorCard cardDesactivar = (ActorCard) cardsLayer.findActor("DECK_" + card.toString());
                if (cardDesactivar != null) {
                    cardDesactivar.SetCanTouch(true);
                }
            }
        }
        for (int i = 0; i < gridSel.length; ++i) {
            float y = gridY;
            if (gameState.grid[i].size() >= 1) {
                int numReverseCards = gameState.grid[i].CountCards(true);
                int numNormalCards = gameState.grid[i].CountCards(false);

                // Moves the drop zone down by the column's stacked height, one step per card: with
                // 2 face-down and 3 face-up cards, y ends 2·REV + 3·FAC card heights below gridY,
                // and then half a card lower.
                y -= numReverseCards * CARD_OVERLAP_REV * cardY + numNormalCards * CARD_OVERLAP_FAC * cardY;
            }
            gridSel[i].y = y - (cardY * 0.5f);
        }
    }

    /**
     * Slides waste actors into fan positions for the current waste size, skipping the last
     * numCardsTaken cards. It uses the same three-card fan rule as PrepareCardsLayer, and only
     * actors not already in place get a 0.2-second move.
     */
    private void updateDrawCards(int numCardsTaken) {
        for (int i = 0; i < gameState.draws.size()-numCardsTaken; ++i) {
            float sobreoverlap = 0;
            if (i == gameState.draws.size()-2) sobreoverlap = (cardX * cardOverlapXDraw);
            else if (i > gameState.draws.size()-3) sobreoverlap = 0;
            else sobreoverlap = (cardX * cardOverlapXDraw*2);

            Card card = gameState.draws.get(i);

            ActorCard cardTiradoActor = (ActorCard)cardsLayer.findActor("DRAWS_"+card.toString());
            if (cardTiradoActor != null) {
                float newcardDrawsX = (drawsX + (cardOverlapXY * i))-sobreoverlap;
                float newcardDrawsY = drawsY + (cardOverlapXY * i);

                if ((cardTiradoActor.getX() != newcardDrawsX) || (cardTiradoActor.getY() != newcardDrawsY)) {
                    cardTiradoActor.addAction(Actions.moveTo(newcardDrawsX, newcardDrawsY, 0.2f,  Interpolation.sine));
                    cardTiradoActor.SetCurrentPositions(newcardDrawsX, newcardDrawsY);
                }

            }
        }
    }



    /**
     * Sends a move command to the game state. When it is accepted, it animates the moved actors to
     * the target, rewrites their pile codes and indexes, flips newly exposed cards, and refreshes
     * the waste layout, stock image visibility, touch flags and finish checks. touchComefrom marks
     * a tap, which adds a sound and a slower 0.3-second animation instead of 0.1.
     */
    private void doMove(ActorCard actorCard, int posFrom, int cardsFrom, int posTo, boolean touchComefrom) {
        float markx=0, marky=0;
        int sizeFrom = 0; //tamaño en el origen
        int sizedeps = 0; //sizeblock en el destino
        // Sizes are read before the move so the moved block and the destination's old last card
        // can be found by index afterwards; reserve, foundation and waste origins keep a size of
        // 0.
        if (posFrom >= 1 && posFrom <= 10) {
            sizeFrom = gameState.grid[posFrom - 1].size();
        }

        if (posTo >= 1 && posTo <= 10) {
            sizedeps = gameState.grid[posTo - 1].size();
        }

        GameState_SolCanfield.Command_SolCanfield cmd = new GameState_SolCanfield.Command_SolCanfield(posFrom, cardsFrom, posTo);
        if (gameState.Move(cmd)) {
            if (touchComefrom) gameScreen.GetAppGlobal().Sound(1);

            // For a block the actors are found by their indexes from before the move: moving 3
            // cards from a 6-card column takes indexes 3 to 5.
            if (actorCard != null && cardsFrom == 1) {
                acl.clear();
                acl.add(actorCard);
            } else {
                findCardsFromPos(posFrom, sizeFrom-cardsFrom, sizeFrom-1, acl); //ordenadas de la mas baja a la mas alta
            }
            if (acl.size()>0) {
                if (posTo >= POS_FOUNTAINS && posTo < POS_FOUNTAINS+4) {
                    markx = fountains[posTo-POS_FOUNTAINS].x;
                    marky = fountains[posTo-POS_FOUNTAINS].y;
                    if (this.GetAppGlobal().GetGameConfig().particles) {
                        Particles.CardCreate(gameScreen, fountains[posTo - POS_FOUNTAINS],0.4f,(touchComefrom? 0.2f : 0f)*1f);
                        GetAppGlobal().Sound(7);
                    }


                } else if ((posTo >= 1) && (posTo <= gameState.grid.length)) {
                    markx = grid[posTo-1].x;
                    marky = gridY;
                }

                // Actors move only when both coordinates are positive; onto a non-empty column,
                // the first card goes one overlap step below the previous last actor's current y.
                if (markx>0 && marky> 0) {
                    if (sizedeps >= 1) {
                        ActorCard actorCardDep = findCardFromPos(posTo, sizedeps-1);
                        if (actorCardDep != null) {
                            marky = actorCardDep.getY() - CARD_OVERLAP_FAC * cardY;
                        }
                    }
                    for (int i = 0; i < acl.size(); ++i) {
                        ActorCard ac =acl.get(i);
                        ac.addAction(Actions.moveTo(markx, marky, (touchComefrom? 0.3f : 0.1f)*1.0f,  Interpolation.sine));
                        ac.SetCurrentPositions(markx, marky);
                        // Foundation cards all get the foundation's new last index; column cards
                        // get consecutive indexes after the old size.
                        if (posTo >= POS_FOUNTAINS && posTo < POS_FOUNTAINS+4) {
                            ac.SetDataPos(posTo, gameState.fountains[posTo-POS_FOUNTAINS].size()-1);
                        } else {
                            ac.SetDataPos(posTo, sizedeps + i);
                        }
                        // Each following card gets a lower z-index, and y steps down by one
                        // face-up overlap.
                        ac.setZIndex(9999-i);
                        marky -= CARD_OVERLAP_FAC * cardY;
                    }
                }
            }
            // When the state reports a newly exposed card in the origin column, its actor is
            // turned face up with a sound if it is still face down.
            if (cmd.hasDiscoverdNewCard && (posFrom >= 1 && posFrom <= grid.length)) {
                CardsDeck list = gameState.grid[posFrom-1];
                Card card = list.GetLastCard();
                if (card != null) {
                    ActorCard cardactive = findCardFromPos(posFrom, list.size()-1);
                    if (cardactive != null) {
                        if (cardactive.card.isReverse) {
                            gameScreen.GetAppGlobal().Sound(1);
                            cardactive.SetReverse(false);
                        }
                    }
                }
            }
            // Closes up the waste fan after its top card leaves.
            if (posFrom ==0 && gameState.draws.size()>0) {
                updateDrawCards(0); //actualizamos la X/Y de las cartas
            }
            // After a reserve card leaves, the new top reserve actor is turned face up if needed.
            if (posFrom ==POS_RESERVE && gameState.reserve.size()>0) {
                Card card = gameState.reserve.GetLastCard();
                if (card != null) {
                    ActorCard actorCard2 = findCardFromPos(posFrom, gameState.reserve.size()-1);
                    if (actorCard2 != null) {
                        if (actorCard2.card.isReverse) {
                            gameScreen.GetAppGlobal().Sound(1);
                            actorCard2.SetReverse(false);
                        }
                    }
                }
            }

            gameScreen.UpdateButtonAutoFinish();

            if (gameState.IsFinished()) {
                gameScreen.GameFinished();
            }
            deckRecycle.setVisible(gameState.deckAll.size() + gameState.draws.size() > 1); //no hay que pulsar el mazo de una carta...!

            updateCardsCanTouchMove();
        }
    }

    private void selClear() {
    }

    @Override
    public int GetPointsTimePosition() { //posición ordenada pero con puntos
        return 1;
    };

    @Override
    public GameState GetState() {
        return gameState;
    }

    @Override
    public boolean UndoAdmitted() {
        return true;
    }

}
