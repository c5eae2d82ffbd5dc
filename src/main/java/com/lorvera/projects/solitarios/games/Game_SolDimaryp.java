/*
 * Draws and runs a one-player card game on a libGDX scene2d stage. The table has a 28-slot pyramid
 * of seven rows, widest at the top, plus a deck, a single free card and a discard pile, while
 * GameState_SolDimaryp holds the rules and the logical positions. PrepareRebuild must run first,
 * because it derives card size and orientation from the stage; PrepareCardsLayer then builds the
 * slot rectangles in grid and one ActorCard per card, optionally animating a deal. Touch and drop
 * callbacks become Command_SolDimaryp moves, and each accepted Move is followed by animating the
 * moved actor, refreshing the free card and re-enabling only the actors the player may use. Actors
 * are found again by name, so names must be kept in step with each move.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.UIActorCreator;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolDimaryp extends Game {
    private GameScreen gameScreen;
    /**
     * Created empty in the constructor and read by every layout pass and move; it is the only
     * record of where each card logically is.
     */
    private GameState_SolDimaryp gameState;

    private static final int NUMROWS = 7;
    /**
     * PARENTS[i] holds the two slot indices a card dropped into slot i must straddle; a negative
     * entry marks a slot that a drop never targets.
     */
    private static final int[][] PARENTS = GameState_SolDimaryp.PARENTS;
    /**
     * libGDX RGBA8888 colours for the empty-slot backgrounds; the low alpha byte keeps them faint,
     * and the game config's back-light flag picks which one is used.
     */
    private static final Color COLOR_GRAY_LIGHT = new Color(0x30303025);
    private static final Color COLOR_GRAY_DARK = new Color(0x00000025);

    /**
     * Pseudo-positions outside the slot range 0..27, used as source and target in
     * Command_SolDimaryp for the free card and the discard pile.
     */
    private static final int POS_FREECARD = 90;
    private static final int POS_DISCARD = 91;

    //medidas de las cartas
    private float CARD_OVERLAP=0; //número pequeño entre 0 y 1 que indica si se muestran separadas (cerca de 1) o juntas (cerca de 0)
    /**
     * Stage size in stage units and the notch inset, refreshed on each PrepareRebuild.
     */
    private float screenX = 0, screenY = 0, notchX = 0;
    /**
     * cardOverlapXY is 0.4% of the card width, the diagonal step between stacked cards in the deck
     * and discard piles.
     */
    private float cardX=0, cardY=0, cardOverlapXY; //medidas de las cartas

    private Stage stage;
    private Table cardsLayer;

    /**
     * 1 for landscape, 2 for portrait or square stages; chooses margins and where the deck row
     * goes.
     */
    private int layout;
    /**
     * Shares of the spare width used as left and right margins (HOR for layout 1, VER for layout
     * 2); MARGIN_Y1 is the share of spare height left above the pyramid.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.2F;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.5F;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.2F;
    private static final float LAYOUT_VER_MARGIN_X1 = 0.3F;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.3F;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.2F;

    /**
     * Bottom card of the deck; the free card and the discard pile sit at the same deckY.
     */
    private float deckX, deckY;
    private float freecardX;
    private float discardsX;
    /**
     * Drop target for the free card, rebuilt in PrepareCardsLayer.
     */
    private Rectangle rectangleDiscards;

    /**
     * One rectangle per pyramid slot, filled row by row in PrepareCardsLayer; drag handling and
     * IsCardInGrid need it built first.
     */
    private Rectangle[] grid;

    public Game_SolDimaryp(GameScreen gameScreen, Stage stage) {
        super();

        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolDimaryp();
    }

    @Override
    public AppGlobal GetAppGlobal(){
        return this.gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        this.screenX = GameScreen.GetWidth(stage);
        this.screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        layout = screenX > screenY ? 1 : 2;

        // Left at zero when the stage has no size yet, so the division below never divides by
        // zero.
        float screenAspectRatio = 0;
        if(screenX > 0 && screenY > 0) {
            screenAspectRatio = screenX / screenY;
        }
        CardsSize cardsSize;
        if(screenX > screenY) {
            // Landscape stages wider than 1.55:1 pass 10 instead of 8 as the first size parameter;
            // portrait uses fixed parameters.
            cardsSize = new CardsSize(stage, screenAspectRatio > 1.55f ? 10f : 8f, 0f, 7.5f);
        } else {
            cardsSize = new CardsSize(stage, 7, 1f, 8.5f);
        }

        cardX = cardsSize.cardX;
        cardY = cardsSize.cardY;
        CARD_OVERLAP = cardsSize.cardOverlapY;
        cardOverlapXY = cardX * 0.004f;
    }

    @Override
    public Table PrepareSelectionLayer() {
        // No tenemos ninguna capa de selección.
        return new Table();
    }

    @Override
    public Table PrepareCardsLayer(){
        cardsLayer = new Table();

        // Pyramid height in card heights: with CARD_OVERLAP 0.5, six row steps of 0.5 plus one
        // full card give 4 card heights.
        float yAux = (NUMROWS -1) * CARD_OVERLAP + 1 ;
        float hMarginYNeeded = (screenY - cardY * yAux);
        float hMarginY = hMarginYNeeded * LAYOUT_HOR_MARGIN_Y1;
        // Spare width after seven cards; e.g. screenX 1000 and cardX 100 leave 300, so landscape
        // keeps 60 left, 150 right, and (300-60-150)/6 = 15 per gap.
        float vMarginXNeeded = (screenX - cardX * NUMROWS );
        float vMarginXLeft = vMarginXNeeded * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
        float vMarginXRight = vMarginXNeeded * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);
        float grapCardsX = (vMarginXNeeded - vMarginXLeft - vMarginXRight) / (NUMROWS -1);

        float startX = vMarginXLeft + notchX;

        grid = new Rectangle[4*7];

        Color color = gameScreen.mainGame.appGlobal.GetGameConfig().IsBackLightColor() ? COLOR_GRAY_LIGHT : COLOR_GRAY_DARK;

        float currY = screenY - hMarginY - cardY;
        // Centres the top row from screen middle; with the numbers above, 500 - 50 - (600 + 75)/2
        // = 112.5.
        float currX = screenX/2 - cardX/2 - (cardX * (NUMROWS - 1) + grapCardsX * (NUMROWS - 2)) / 2;
        if (layout==1) {
            // Landscape shifts the pyramid right by 60% of the left margin plus notch.
            currX += startX * 0.6f;
        }
        // grix numbers slots row by row: row 0 holds 0..6, row 1 holds 7..12, down to row 6
        // holding only 27.
        int grix = 0;
        for(int r= 0; r<NUMROWS; r++){
            //se dibuja cada fila
            for(int c = 0; c<NUMROWS-r; c++) {
                //se dibuja cada columna
                grid[grix] = new Rectangle(currX + cardX * c + grapCardsX * c, currY, cardX, cardY);

                Image img = UIActorCreator.Rectangle(color, grid[grix].x, grid[grix].y,grid[grix].width,grid[grix].height);
                cardsLayer.addActor(img);

                grix++;
            }

            // Each next row moves down by the overlap fraction and right by half a step, so each
            // card sits between two cards of the row above.
            currY -= cardY * CARD_OVERLAP;
            currX += (cardX + grapCardsX) / 2;
        }

        //aqui ya rellenamos las cartas, ya están puestas
        boolean bAnimate = (gameState.state == 10);
        float initialX = screenX / 2 - cardX/2;
        float initialY = 0 - cardY * 1.5f;

        if(gameState !=null && gameState.grid != null) {
            for (int i = 0; i < gameState.grid.length; i++) {
                if (gameState.grid[i] != null && !gameState.grid[i].isNull()) {
                    // This name is what CardTouching and drop handling see for pyramid cards;
                    // doMoveToPyramid gives moved cards the same form.
                    String cardName = "CARDPOS_" + i;
                    ActorCard c = new ActorCard(this, gameState.grid[i],
                            grid[i].x, grid[i].y, cardX, cardY,
                            cardName);

                    if (bAnimate) {
                        float xx = c.getX();
                        float yy = c.getY();

                        final float duration = 0.18f ;
                        c.setPosition(initialX, initialY);
                        // Card i waits i*0.18s before a one-second flight from below the screen,
                        // so slot 27 starts at 4.86s; every even index plays a sound 0.4s after
                        // its start.
                        c.addAction(Actions.sequence(
                                        Actions.delay(i * duration),
                                        Actions.moveTo(xx, yy, 1f, Interpolation.sine)));
                        if (i % 2 == 0) {
                            c.PlaySoundDelayed(1, i * duration + 0.4f);
                        }
                    }
                    cardsLayer.addActor(c);
                }
            }
        }


        if (layout == 1) {
            //magazine discards and freecard
            deckX = cardX * 0.15f;
            deckY = cardY * 0.20f;
            freecardX = deckX + cardX * 1.25f;
            discardsX = freecardX + cardX * 1.25f;
            // IsCardInGrid tests an enlarged rectangle, so the discard slot is moved even when it
            // only nearly touches the pyramid.
            if(IsCardInGrid(discardsX, deckY)){
                //si la posición de los descartes cruza una carta de la pirámide, se desplaza
                discardsX = grid[6].x - cardX * 0.33f;
            }
        } else {
            //magazine discards and freecard
            float bottomMargin = -cardY * 0.15f;
            // y is the bottom edge in stage units, so this is one card height below the lowest
            // slot.
            float pyramidBottom = grid[grid.length - 1].y - cardY;
            // Three slots 1.75 card widths apart, centred: with screen 1000 and cardX 100, deck
            // 275, free card 450 (centred), discards 625.
            deckX = screenX / 2 - cardX * 1.5f - cardX * 0.75f;
            // bottomMargin is negative, so deckY is half of pyramidBottom plus 0.15 card heights.
            deckY = (pyramidBottom - bottomMargin)/2;
            freecardX = deckX + cardX + cardX * 0.75f;
            discardsX = freecardX + cardX + cardX * 0.75f;
        }

        rectangleDiscards = new Rectangle(discardsX, deckY, cardX, cardY);
        //imagen de fondo en la posición de los descartes
        TextureRegion texreg = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -2);
        Image imgDiscard = new Image(texreg);
        imgDiscard.setPosition(discardsX, deckY);
        imgDiscard.setSize(bAnimate ? 0 : cardX,bAnimate ? 0 : cardY);
        // During the deal the placeholder starts at size zero and grows after 3.02s.
        if(bAnimate)imgDiscard.addAction( Actions.sequence(Actions.delay(3.02f), Actions.sizeTo(cardX, cardY, 0.12f, Interpolation.sine)));
        cardsLayer.addActor(imgDiscard);

        //mazo, carta libre y descartes
        float currExpX = initialX, currExpY = initialY;

        // Landscape deals the deck from off-screen left at mid height; portrait from below the
        // centre.
        if (layout == 1)
        {
            currExpX = -cardX;
            currExpY = screenY/2;
        }



        // Deck cards stack with a diagonal step, so deckAll's last card ends up on top and offset
        // furthest.
        for(int c = 0; c<gameState.deckAll.size(); c++) {
            Card card = (Card) gameState.deckAll.get(c);
            float xx = deckX + c * cardOverlapXY;
            float yy = deckY + c * cardOverlapXY;
            ActorCard ac = new ActorCard(this, card, xx, yy, cardX, cardY, "CARD_" + card.toString());

            if (bAnimate) {
                float xxx = ac.getX();
                float yyy = ac.getY();
                ac.setPosition(currExpX, currExpY);
                ac.addAction(Actions.sequence(
                        Actions.delay(1.42f),
                        Actions.moveTo(xxx, yyy, 1f, Interpolation.sine)
                ));
            }
            cardsLayer.addActor(ac);
        }
        if(gameState.freecard != null){
            //colocar la carta libre donde sea necesario y para que se reconozca como 'freecard' :-)
            Card card = gameState.freecard;
            float xx = freecardX;
            float yy = deckY;
            ActorCard ac = new ActorCard(this, card, xx, yy, cardX, cardY, "CARD_" + gameState.freecard.toString());

            if (bAnimate) {
                // One step past the deck top, so the free card lands just above the stack before
                // turning over.
                int negularindex = gameState.deckAll.size() + 1;
                // Deal timeline: face down, 1.42s delay, 1s flight onto the deck, flip face up at
                // 2.42s, then a 0.5s slide to its own slot.
                ac.card.isReverse = true;
                final float currXX = ac.getX();
                final float currYY = ac.getY();
                final ActorCard acFinal = ac;
                float px = deckX + negularindex * cardOverlapXY;
                float py = deckY + negularindex * cardOverlapXY;
                ac.setPosition(currExpX, currExpY);
                ac.addAction(Actions.sequence(
                        Actions.delay(1.42f),
                        Actions.moveTo(px, py, 1f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                acFinal.SetReverse(false);
                            }
                        }),
                        Actions.moveTo(currXX, currYY, 0.5f, Interpolation.sine)
                ));
                // Confirms the face-up state shortly after the flip; the Runnable above only calls
                // SetReverse.
                ac.ConfirmCardReverseDelayed(false, 2.562f);
            }

            cardsLayer.addActor(ac);
        }
        // Discards are placed without animation, stacked with the same diagonal step as the deck.
        for(int c = 0; c<gameState.discards.size(); c++) {
            Card card = (Card) gameState.discards.get(c);
            float xx = discardsX + c * cardOverlapXY;
            float yy = deckY + c * cardOverlapXY;
            ActorCard ac = new ActorCard(this, card, xx, yy, cardX, cardY, "CARD_" + card.toString());
            cardsLayer.addActor(ac);
        }

        // Must run after every actor is added, since it works on the layer's children.
        updateCardsCanTouchMove();

        return cardsLayer;

    }

    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2){
        // Decks are interchangeable when they have the same number of cards per suit, whatever
        // their type.
        return DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2);
    }

    /**
     * Marks up to two slots (negative indices skipped) with coloured rectangles that remove
     * themselves after 2s.
     */
    private void DEBUG_DrawRect(int ini, int ini2, Color col){
        //DEBUG
        for(int i=0; i<2; i++) {
            int si = 0;
            if (i == 0) {
                si = ini;
            } else {
                si = ini2;
            }
            if (si >= 0) {
                Image img = UIActorCreator.Rectangle(col, grid[si].x, grid[si].y,grid[si].width,grid[si].height);
                img.addAction(Actions.sequence(Actions.delay(2f), Actions.removeActor()));
                cardsLayer.addActor(img);
            }
        }
    }

    @Override
    public boolean CardTouching(ActorCard ac, float x, float y, int pointer) {
        // Pointer 1 asks whether a touch is allowed at all; pointer 3 sends the current free card
        // to discards, whichever actor was touched.
        if (pointer == 1) return !gameState.IsFinished();

        if(pointer==3) {
            doMoveToDiscard(ac);
        }

        return true;
    }

    @Override
    public void CardDragging(ActorCard ac, float x, float y, int action) {

        if (gameState.IsFinished()) return;

        if (action == 1) {
            //Dragging initialized
            ac.clearActions();
        } else if (action == 2) {
            //Dragging started
        } else if (action == 3) {
            //Dragging stopped
            int grixIns = -1;
            int moveResult = 0;   // carta a piramide: 1 carta a discards: 2

            // Drop matching needs one PARENTS entry per slot; otherwise every drop falls through
            // to MoveBack.
            if(grid.length == PARENTS.length) {

                Rectangle rectangle = new Rectangle(ac.getX(), ac.getY(), cardX, cardY);

                for (int i = 0; i < grid.length; i++) {
                    int[] parents = PARENTS[i];
                    int idx1 = parents[0];
                    int idx2 = parents[1];
                    if(idx1 >= 0 && idx2 >= 0) {
                        // The dropped card must overlap both parent slots, and the slot itself
                        // must be empty; the first slot in index order that fits wins.
                        if (rectangle.overlaps(grid[idx1]) && rectangle.overlaps(grid[idx2])) {
                            if (gameState.grid[i] == null) {
                                grixIns = i;
                                break;
                            }
                        }
                    }
                }
                // If the state rejects the slot, only the free card dropped on the discard pile is
                // still accepted.
                if (grixIns >= 0 && gameState.IsMoveValid(ac.card, grixIns)) {
                    moveResult = 1;
                } else if (ac.card.Equals(gameState.freecard) && rectangleDiscards.overlaps(rectangle)) {
                    moveResult = 2;
                }
            }
            if (moveResult == 1){
                doMoveToPyramid(ac, grixIns);
            } else if (moveResult == 2) {
                doMoveToDiscard(ac);
            } else {
                // Any other drop returns the actor to its last confirmed position.
                ac.MoveBack(0.2f, Interpolation.sine);
            }
        }
    }

    private boolean IsCardInGrid(float ox, float oy){
        //comprobar si en la posición de <ox>, <oy> hay una carta de la grid
        Rectangle rectangle = new Rectangle(ox, oy, cardX + cardOverlapXY*10f, cardY + cardOverlapXY*10f);
        for (int i=0; i<grid.length; i++){
            if(rectangle.overlaps(grid[i])){
                return true;
            }
        }
        return false;
    }

    private void doMoveToDiscard(ActorCard ac) {

        // Captured before Move, which may replace gameState.freecard with another card.
        Card cardWillMove = gameState.freecard;
        if (gameState.Move( new GameState_SolDimaryp.Command_SolDimaryp(gameState.freecard, POS_FREECARD, POS_DISCARD))) {
            if(cardWillMove != null) {
                ActorCard acFree = findCard(cardWillMove);
                if (acFree != null) {
                    // The offset uses the discard count read after Move has run.
                    float finalX = discardsX + gameState.discards.size() * cardOverlapXY;
                    float finalY = deckY + gameState.discards.size() * cardOverlapXY;
                    acFree.addAction(Actions.moveTo(finalX, finalY, 0.5f, Interpolation.sine));
                    acFree.SetCurrentPositions(finalX, finalY);
                    acFree.setName("CARD_" + cardWillMove.toString());
                    // Raises the actor above the rest of the layer so it draws on top of the pile.
                    acFree.setZIndex(9999);
                }
            }
            if (gameState.IsFinished()){
                gameScreen.GameFinished();
            }

            // Order matters: the new free card is shown first, then touch and drag flags are set
            // for the new state.
            updateFreeCard();
            updateCardsCanTouchMove();
        }
    }

    private void doMoveToPyramid(ActorCard ac, int grixIns) {
        // Any card other than the free card is taken to come from the discard top, the only other
        // draggable actor.
        int moveFrom = (ac.card.Equals(gameState.freecard) ? POS_FREECARD : POS_DISCARD);
        if( gameState.Move( new GameState_SolDimaryp.Command_SolDimaryp(ac.card, moveFrom, grixIns))) {
            float ox = grid[grixIns].x;
            float oy = grid[grixIns].y;
            ac.addAction(Actions.moveTo(ox, oy, 0.1f, Interpolation.sine));
            ac.SetCurrentPositions(ox, oy);
            // Renamed to the pyramid form, so findCard no longer finds it and it stays locked.
            ac.setName("CARDPOS_" + grixIns);
            if (gameState.IsFinished()){
                gameScreen.GameFinished();
            }

            float width = cardX;
            float height = cardY;
            // Short particle burst over the slot, then sound 7 confirms the placement.
            Particles.CardCreate(gameScreen, new Rectangle(ox, oy, width, height), 0.400f, 0.1f);
            GetAppGlobal().Sound(7);

            updateFreeCard();
            updateCardsCanTouchMove();
        }
    }

    private void updateFreeCard(){
        if(gameState.freecard != null) {
            // Tries the "CARD_" name first, then "CARD_R"; if neither exists, nothing moves.
            ActorCard acFree = (ActorCard)cardsLayer.findActor("CARD_" + gameState.freecard.toString());
            if(acFree == null){
                acFree = (ActorCard)cardsLayer.findActor("CARD_R" + gameState.freecard.toString());
            }
            if(acFree != null) {
                acFree.SetReverse(false);
                acFree.addAction(Actions.moveTo(freecardX, deckY, 0.5f, Interpolation.sine));
                acFree.SetCurrentPositions(freecardX, deckY);
                acFree.PlaySoundDelayed(1, 0.1f);
            }
        }
    }

    /**
     * Same two-name lookup; returns null for pyramid cards, whose names use "CARDPOS_".
     */
    private ActorCard findCard(Card card){
        ActorCard ac = (ActorCard)cardsLayer.findActor("CARD_" + card.toString());
        if(ac == null){
            ac = (ActorCard)cardsLayer.findActor("CARD_R" + card.toString());
        }
        return ac;
    }

    private void updateCardsCanTouchMove(){

        // Locks every card first, so only the three cards enabled below stay usable.
        Array<Actor> listActors = cardsLayer.getChildren();
        if(listActors != null) {
            for(Actor actor : listActors) {

                if( actor instanceof ActorCard) {
                    ActorCard ac = (ActorCard) actor;
                    ac.SetCanTouch(false);
                    ac.SetCanDrag(false);
                }
            }
        }
        if(gameState != null && gameState.deckAll != null && gameState.discards != null ) {
            //actualizar movimientos de las cartas
            Card cardTouch = gameState.deckAll.size() > 0 ? gameState.deckAll.GetLastCard() : null;
            if (cardTouch != null) {
                ActorCard ac = findCard(cardTouch);
                if (ac != null) {
                    ac.SetCanTouch(true);
                }
            }
            Card cardDrag = gameState.freecard;
            if (cardDrag != null) {
                ActorCard ac = findCard(cardDrag);
                if (ac != null) {
                    ac.SetCanDrag(true);
                }
            }
            cardDrag = gameState.discards.size() > 0 ? gameState.discards.GetLastCard() : null;
            if (cardDrag != null) {
                ActorCard ac = findCard(cardDrag);
                if (ac != null) {
                    ac.SetCanDrag(true);
                }
            }
        }
    }

    @Override
    public int GetPointsTimePosition(){
        return 1;
    }

    @Override
    public GameState GetState() {
        return this.gameState;
    }

    @Override
    public boolean UndoAdmitted(){
        return true;
    }
}
