/*
 * Builds and drives the table for a patience game with eight fountain piles, ten columns, a
 * face-down deck and a face-up draws pile, all drawn as scene2d actors over
 * GameState_Sol40Thieves. Each ActorCard holds a pile code in data_posx and an index in data_posy
 * that mirror the state model. Touches and drags become Command_Sol40Thieves moves, and only a
 * Move that succeeds is followed by animating the actors, rewriting their codes and recomputing
 * which cards may be touched. PrepareRebuild must set the sizes before PrepareCardsLayer lays out
 * the rectangles that the touch handlers test. Auto-finish calls AutoFinishInit once, then
 * AutoFinishNextMove repeatedly.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountain1;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Game_Sol40Thieves extends Game {
    private GameScreen gameScreen;
    private Stage stage;
    private GameState_Sol40Thieves gameState;
    /**
     * Handed to GameState_Sol40Thieves when the state is created in the constructor.
     */
    public final boolean CANMOVEBLOCKS; //configuraci√≥n Can move blocks

    private final static boolean CAN_RECYCLE_DECK=false;
    private final static float LAYOUT_HOR_MARGIN_Y1 = 0.15f; // % top margin vs free height
    private final static float LAYOUT_HOR_MARGIN_X1 = 0.10f; // % left margin vs fountain space
    private final static float LAYOUT_HOR_MARGIN_X2 = 0.40f; // % right margin vs fountain space
    private final static float LAYOUT_VER_MARGIN_Y1 = 0.15f; // % top margin vs free height
    private final static float LAYOUT_VER_MARGIN_X1 = 0.10f; // % left margin vs grid space
    private final static float LAYOUT_VER_MARGIN_X2 = 0.40f; // % right margin vs grid space

    private final static int NUMCOLS=10;
    private final static int NUMFOUNTAIS=8;
    public static final int POS_FOUNTAINS =90;

    private final static float SELECTOR_OVERFLOW = 0.5f;

    /**
     * Vertical step between a stacked face-up card and the next one, as a fraction of cardY;
     * CARD_OVERLAP_REV, the step below a face-down card, is half of it. Both are set in
     * PrepareRebuild.
     */
    private float CARD_OVERLAP_FAC = 0.00f;
    private float CARD_OVERLAP_REV = 0.00f;
    private float screenX = 0f, screenY = 0f, notchX = 0f;
    /**
     * Per-card diagonal offset in the deck and draws piles, 0.4% of the card width; an 80-pixel
     * card shifts each next card by 0.32 in x and y.
     */
    private float cardX =0f, cardY = 0f, cardOverlapXY = 0f;
    /**
     * gridSel starts as a copy of grid widened by incX, half on each side, so a drop between two
     * columns still lands on one. updateCardsCanTouchMove later moves its y to just below the
     * column's last card.
     */
    Rectangle[] grid = null;
    Rectangle[] gridSel = null;
    Rectangle[] fountains = null;

    private Table cardsLayer;

    /**
     * Source pile code and block length recorded on touch-down in CardDragging and read by the
     * drag and release events of the same gesture.
     */
    private int last_posFrom=-1;
    private int last_sizeBlock=0;

    private Image selectorActorR;
    private Image selectorActorG;
    /**
     * Bottom y of the first card slot, the same for every column.
     */
    private float gridY;
    private float selectorActorDx;
    private float selectorActorDy;
    /**
     * Cards lying below the dragged one in its column, which follow it during the drag, ordered by
     * data_posy.
     */
    private ArrayList<ActorCard> linkedCards = new ArrayList<ActorCard> ();

    private Image deckRecycle;
    private float deckX,deckY,drawsX, drawsY;

    /**
     * Sorts actors by data_posy ascending, so a list runs from the top of a pile to its end.
     */
    private Comparator<ActorCard> comparatorActorCards = new Comparator<ActorCard>() {
        public int compare(ActorCard c1, ActorCard c2) {
            return (c1.data_posy < c2.data_posy) ? -1: 1;
        }
    };

    /**
     * Per-column count of movable cards at the end of each column, filled by GetActiveCardsGrid.
     */
    private int[] cardsActive = new int[1];
    /**
     * Scratch list of the actors doMove animates, cleared or refilled at the start of each move.
     */
    private ArrayList<ActorCard> acl = new ArrayList<ActorCard> ();


    @Override
    public boolean UndoAdmitted() {
        return true;
    }

    @Override
    public AppGlobal GetAppGlobal() { return gameScreen.GetAppGlobal();  }

    public Game_Sol40Thieves(GameScreen gameScreen, Stage stage, boolean canMoveBlocks) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.CANMOVEBLOCKS = canMoveBlocks;
        this.grid = new Rectangle[NUMCOLS];
        this.gridSel = new Rectangle[NUMCOLS];
        // These arrays start empty and are filled only in PrepareCardsLayer.
        this.fountains = new Rectangle[NUMFOUNTAIS];

        gameState = new GameState_Sol40Thieves(this.CANMOVEBLOCKS);
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        this.screenX = GameScreen.GetWidth(stage);
        this.screenY = GameScreen.GetHeight(stage);
        this.notchX = GameScreen.GetNotchX();

        // Card width, height and overlap come from CardsSize for the current stage, and
        // PrepareCardsLayer reads them from these fields.
        CardsSize cardsSize = new CardsSize(stage, 10f,1f, 0f, this.gameState.deckType.GetNumCardsPerSuit() / 2 + 5);
        this.cardX = cardsSize.cardX;
        this.cardY = cardsSize.cardY;
        this.CARD_OVERLAP_FAC = cardsSize.cardOverlapY;
        this.CARD_OVERLAP_REV = this.CARD_OVERLAP_FAC * 0.50f;
        this.cardOverlapXY = this.cardX * 0.004f;
    }

    @Override
    public Table PrepareSelectionLayer() {
        Table selLayer = new Table();
        return selLayer;
    }

    @Override
    public Table PrepareCardsLayer() {
        // Pile codes used by every method here: -1 deck, 0 draws, 1..10 column, POS_FOUNTAINS+i
        // fountain i. Actors are also found by the name prefixes DECK_, DRAWS_ and CARD_.
        cardsLayer = new Table();
        int numLargestFountain = this.gameState.deckType.GetNumCardsPerSuit();
        // Height in card units of a full suit fanned face up; with 10 cards per suit and an
        // overlap of 0.3 it is 1 + 9*0.3 = 3.7.
        float maxNumCardsInAColumn = 1f + (numLargestFountain -1) * this.CARD_OVERLAP_FAC;

        // When state equals 10, the fountains grow from zero size and the cards fly into place.
        boolean bAnimIntro = (this.gameState.state == 10);
        // 1 = horizontal, 2 = vertical
        final int orientation = (this.screenX > this.screenY) ? 1 : 2;
        float maxCardsHeight = this.cardY * (maxNumCardsInAColumn);
        // Top margin is 15% of the height left free after the tallest possible column.
        float y1 = (this.screenY-maxCardsHeight)*LAYOUT_HOR_MARGIN_Y1;


        //position and create columns (+ deck, draws)
        float gridSpaceX = (this.screenX - this.cardX * NUMCOLS);

        float aux1=(gridSpaceX * LAYOUT_VER_MARGIN_X1);
        float aux2=(gridSpaceX*LAYOUT_VER_MARGIN_X2);

        // Example: screen 1000 wide, cards 80 wide gives gridSpaceX 200, aux1 20 and aux2 80, so
        // incX = (200-20-80)/9 ≈ 11.1, and the columns end 80 pixels before the right edge.
        float incX = (gridSpaceX - aux1-aux2)/ (NUMCOLS-1);

        // Left edge of the first column, shifted right by the notch width.
        float x2 = this.notchX + (gridSpaceX * LAYOUT_VER_MARGIN_X1);
        for(int i=0; i<fountains.length; i++) {
            // Fountain i takes the x of column i, in a top row y1 below the screen top.
            float x = x2 + this.cardX*i + i*incX;
            float y = screenY - y1 - cardY;
            fountains[i] = new Rectangle(x, y, cardX, cardY);
        }

        float fcf = 1.3f;
        if(orientation == 1) {
            fcf = 1.06f;
        }

        for(int i=0; i<grid.length; i++){
            float x = x2 + this.cardX*i + i*incX;
            float y = screenY - y1;
            // The grid starts cardY*fcf below the fountain row, leaving a gap of cardY*(fcf-1)
            // between them: 0.3 card heights when vertical and 0.06 when horizontal.
            this.gridY = y - cardY - cardY*fcf;
            // Target rectangles are 1.5 card heights tall.
            grid[i] = new Rectangle(x, this.gridY, cardX, cardY*1.5f);
            gridSel[i] = new Rectangle(grid[i]);
            gridSel[i].x-=incX/2f;
            gridSel[i].width+=incX;
        }

        // The deck sits over column 10 and the draws over column 9, both in the fountain row,
        // beside the eight fountains.
        this.deckX = grid[9].x;

        this.deckY = fountains[0].y ;
        this.drawsX = grid[8].x;
        drawsY = deckY;

        // Intro cards start centred horizontally, 1.5 card heights below the bottom edge.
        float xMoveCard = (this.screenX/2 - this.cardX/2) ;
        float yMoveCard = 0 - cardY*1.5f;

        for(int i=0; i<fountains.length; i++) {
            DeckType dt = this.gameState.deckType;
            float x = this.fountains[i].x;
            float y = this.fountains[i].y;
            String name = "FOUNTAIN_"+i;
            float width = (bAnimIntro) ? 0:this.cardX;
            float height = (bAnimIntro) ? 0:this.cardY;

            ActorFountain1 actorFountain = new ActorFountain1(this, dt, x, y, width, height, name);
            if(bAnimIntro) {
                // Fountain i starts growing after 0.08*i seconds and takes 0.08 seconds to reach
                // full size.
                actorFountain.addAction(Actions.sequence(Actions.delay(4 * 0.02f*i),
                        Actions.sizeTo(this.cardX, this.cardY, 0.08f, Interpolation.sine)));
            }
            cardsLayer.addActor(actorFountain);

            CardsDeck deck = this.gameState.fountains[i];
            // Every card already in a fountain is placed exactly on the fountain rectangle, so
            // only its top card shows.
            for( int posy=0; posy<deck.size(); posy++) {
                Card card = deck.get(posy);
                String namec = "CARD_"+card.toString();
                float xc = this.fountains[i].x;
                float yc = this.fountains[i].y;
                ActorCard actorCard = new ActorCard(this, card, xc, yc, this.cardX,this.cardY, namec);
                actorCard.SetDataPos(i+POS_FOUNTAINS,posy);
                actorCard.changeZIndexWhenTouchingMode = 1;
                actorCard.changeZIndexWhenDraggingMode = 1;
                cardsLayer.addActor(actorCard);
            }
        }
        for(int colnum=0; colnum<grid.length; colnum++) {
            CardsDeck deck = this.gameState.grid[colnum];
            float xc = grid[colnum].x;
            float yc = grid[colnum].y;
            for( int posy=0; posy< deck.size(); posy++) {
                Card card = deck.get(posy);
                String namec = "CARD_"+card.toString();
                ActorCard actorCard = new ActorCard(this, card, xc, yc, this.cardX,this.cardY, namec);
                actorCard.SetDataPos(colnum+1,posy);
                actorCard.changeZIndexWhenTouchingMode = 1;
                actorCard.changeZIndexWhenDraggingMode = 1;
                if(bAnimIntro) {
                    // Example: column 2, card 3 starts after 2*0.12 + 3*0.06 = 0.42 seconds. Every
                    // fifth card plays a sound 0.4 seconds after its own start.
                    float activationTime = colnum * 0.12f + posy * 0.02f*3;
                    actorCard.setPosition(xMoveCard, yMoveCard);
                    actorCard.addAction(Actions.sequence(Actions.delay(activationTime),
                            Actions.moveTo(xc,yc,1f, Interpolation.sine)));
                    if(posy%5==0) {
                        actorCard.PlaySoundDelayed(1, activationTime + 0.4f);
                    }
                }
                cardsLayer.addActor(actorCard);
                // The step below a card depends on that card's face: half the face-up overlap when
                // it is face down.
                yc-=this.cardY*(card.isReverse ? this.CARD_OVERLAP_REV : this.CARD_OVERLAP_FAC);
            }
        }

        float xOriMoveCard = this.screenX + this.cardX*1.25f;
        float yOriMoveCard = this.deckY;

        // Deck cards stack with the small diagonal offset. Their code is (-1,-1), so CardDragging
        // ignores them and only the top one is made touchable.
        for(int i=0; i<this.gameState.deckAll.size(); i++) {
            Card card = this.gameState.deckAll.get(i);
            float xc = this.deckX + cardOverlapXY * i;
            float yc = this.deckY + cardOverlapXY * i;
            String namec = "DECK_"+card.toString();
            ActorCard actorCard = new ActorCard(this, card, xc, yc, this.cardX,this.cardY, namec);
            actorCard.SetDataPos(-1,-1);
            if(bAnimIntro) {
                float xd = actorCard.getX();
                float yd = actorCard.getY();
                actorCard.setPosition(xOriMoveCard, yOriMoveCard);
                // Deck cards slide in from beyond the right edge after 1.28 seconds, once the
                // columns are mostly dealt.
                actorCard.addAction(Actions.sequence(Actions.delay(1.28f),
                        Actions.moveTo(xd, yd,1f, Interpolation.sine)));
            }
            actorCard.changeZIndexWhenTouchingMode = 1;
            actorCard.changeZIndexWhenDraggingMode = 1;
            cardsLayer.addActor(actorCard);
        }

        for(int i=0; i<this.gameState.draws.size(); i++) {
            Card card = this.gameState.draws.get(i);
            float xc = drawsX + cardOverlapXY * i -0f;
            float yc = drawsY + cardOverlapXY * i;
            String namec = "DRAWS_"+card.toString();
            ActorCard actorCard = new ActorCard(this, card, xc, yc, this.cardX,this.cardY, namec);
            // Draws cards get code 0 with their index, so only the face-up last one becomes
            // touchable.
            actorCard.SetDataPos(0,i);
            actorCard.changeZIndexWhenTouchingMode = 1;
            actorCard.changeZIndexWhenDraggingMode = 1;
            cardsLayer.addActor(actorCard);
        }


        // Touch and drag flags must be set after every actor exists, because the method scans the
        // layer's children.
        updateCardsCanTouchMove();

        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType baraja1, DeckType baraja2) {
        // Decks match when they have the same number of cards per suit, which keeps the layout
        // sizes and the tallest-column height valid.
        if(DeckType.GetNumCardsPerSuit(baraja1) == DeckType.GetNumCardsPerSuit(baraja2)) return true;
        return false;
    }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int touchEvent) {
        // Once the game has finished, and for deck cards (code -1), no drag is handled.
        if(this.gameState.IsFinished()) return;
        if(actorCard.data_posx<0) return;

        // touchEvent 1 starts the drag. The other branch handles 2 while moving, where followers
        // are marked as dragged manually, and 3 on release.
        if(touchEvent==1) { //TOUCH DOWN
            actorCard.clearActions();
            int size = 0;

            if(actorCard.data_posx==0) {
                this.last_posFrom = actorCard.data_posx;
                this.last_sizeBlock = 1;
            } else if(actorCard.data_posx<POS_FOUNTAINS) {
                this.last_posFrom = actorCard.data_posx;
                size = this.gameState.grid[this.last_posFrom - 1].size();
                // Example: the touched card is at index 3 of a 6-card column, so the block is 6-3
                // = 3 cards.
                this.last_sizeBlock = size - actorCard.data_posy;
            } else {
                this.last_posFrom = actorCard.data_posx;
                this.last_sizeBlock = 1;
            }

            linkedCards.clear();
            if(this.last_sizeBlock>1) {
                // cards lying on top of the dragged one
                findCardsFromPos(last_posFrom, size - this.last_sizeBlock + 1,size - 1, linkedCards);
            }

            // While the layer holds fewer children than these indices, scene2d puts each actor on
            // top in turn, so the followers end up above the dragged card in column order.
            actorCard.setZIndex(9999);
            for(int i=0; i<linkedCards.size(); i++) {
                ActorCard ac = linkedCards.get(i);
                ac.setZIndex(9999 + i);
            }
        } else if(touchEvent==2 || touchEvent==3) {
            // Followers are kept under the dragged card, one face-up overlap apart.
            if(this.linkedCards.size()>0) {
                float yy = actorCard.getY();
                for (ActorCard actorAll : this.linkedCards) {
                    yy -= this.CARD_OVERLAP_FAC* cardY;
                    actorAll.setPosition(actorCard.getX(), yy);
                    actorAll.isDraggingManually = (touchEvent == 2);
                }
            }

            boolean isValid = false;
            Rectangle imgSelected = null;
            int posto = -1;
            // Only a single card may be dropped on a fountain. The column search runs only when no
            // fountain rectangle was hit.
            if(this.last_sizeBlock==1) {
                for (int i = 0; i < fountains.length; i++) {
                    if (this.fountains[i].contains(x, y)) {
                        imgSelected = fountains[i];
                        posto = i + POS_FOUNTAINS;
                        isValid = this.gameState.IsMoveValid(actorCard.card, posto);
                    }
                }
            }
            if(imgSelected==null) {
                if (this.last_sizeBlock >= 1) {
                    for (int i = 0; i < gridSel.length; i++) {
                        if (this.gridSel[i].contains(x, y)) {
                            imgSelected = gridSel[i];
                            posto = i + 1;
                            // Single cards from the draws or a fountain are checked by card;
                            // blocks from a column are checked by source, length and target.
                            if(this.last_posFrom==0 || this.last_posFrom >=POS_FOUNTAINS)
                                isValid = this.gameState.IsMoveValid(actorCard.card, posto);
                            else
                                isValid = this.gameState.IsMoveValid(this.last_posFrom, this.last_sizeBlock, posto);
                        }
                    }
                }
            }

            if(touchEvent==3) {
                if (imgSelected != null && isValid && posto>=0) {
                    //se puede mover, mover de verdad
                    if(last_posFrom != posto) {
                        doMove(actorCard, last_posFrom, this.last_sizeBlock, posto, false);
                    } else {
                        //se soltó en la misma posición, volver a posicion
                        actorCard.MoveBack(0.2f, Interpolation.sine);
                        if(this.linkedCards.size()>0) {
                            for (ActorCard actorAll : this.linkedCards) {
                                actorAll.MoveBack(0.2f, Interpolation.sine);
                            }
                        }
                    }
                } else {
                    //no se puede mover, volver a posicion
                    actorCard.MoveBack(0.2f, Interpolation.sine);
                    if(this.linkedCards.size()>0) {
                        for (ActorCard actorAll : this.linkedCards) {
                            actorAll.MoveBack(0.2f, Interpolation.sine);
                        }
                    }
                }
            }
            if(imgSelected==null || touchEvent==3) {
                selClear();
            }

        }
    }

    /**
     * A card has been touched. A reverse card is turned upwards onto the draws;
     * any other card moves to a compatible fountain or, failing that, to a compatible column.
     * @param actor the touched card
     * @param touchEvent  1 touch down, 3 touch up
     * @return      true if the event has been handled
     */
    @Override
    public boolean CardTouching(ActorCard actor, float x, float y , int touchEvent) {
        boolean bRet = false;
        if(touchEvent==1) {
            // Touch-down is accepted unless the game has finished; any move happens on release.
            boolean bOk = (!this.gameState.IsFinished());
            return bOk;
        } else if(touchEvent==3) {
            // A face-down card issues the draw command. On success this actor becomes the new last
            // card of the draws pile.
            if(actor.card.isReverse) {
                // A reverse card has been turned upwards

                GameState_Sol40Thieves.Command_Sol40Thieves command = new GameState_Sol40Thieves.Command_Sol40Thieves(true);
                if(this.gameState.Move(command)) {

                    // Index of the new last draws card, which sets its diagonal offset.
                    float i = this.gameState.draws.size()-1;
                    actor.SetReverse(false);
                    // Renamed so that later lookups by the DRAWS_ prefix find it and the DECK_
                    // lookup for the new deck top skips it.
                    actor.setName("DRAWS_"+actor.card.toString());
                    float x1 = this.drawsX+ cardOverlapXY*i;
                    float y1 = this.drawsY+ cardOverlapXY*i;
                    actor.addAction(Actions.moveTo(x1, y1, 0.5f, Interpolation.sine));
                    // Stored as the actor's home position, where MoveBack returns it.
                    actor.SetCurrentPositions(x1,y1);
                    actor.SetDataPos(0, this.gameState.draws.size() - 1);
                    actor.setZIndex(9899);

                    this.gameScreen.GetAppGlobal().Sound(1);
                    this.updateCardsCanTouchMove();
                    gameScreen.UpdateButtonAutoFinish();
                }

            } else {
                //verificar si se puede mover a otro sitio:
                //first a compatible fountain, then a compatible column

                int toPos = -1;
                int sizeBlock = 1;
                int size = 0;
                // A card in a column carries every card below it, so the block runs from its index
                // to the column's end.
                if(actor.data_posx>=1 && actor.data_posx<=grid.length) {
                    size = this.gameState.grid[actor.data_posx-1].size();
                    sizeBlock = size - actor.data_posy ;
                }

                // A single card tries the fountains first, skipping its own pile, and takes the
                // lowest-index valid one.
                if(sizeBlock==1)
                    for( int i=0; i<fountains.length; i++) {
                        if((actor.data_posx == i + POS_FOUNTAINS )) continue;
                        if(this.gameState.IsMoveValid(actor.card, i + POS_FOUNTAINS)) {
                            toPos = i + POS_FOUNTAINS;
                            break;
                        }
                    }
                // If no fountain fits, the columns are searched in order, by card for one card and
                // by block otherwise.
                if(toPos==-1) {
                    if(sizeBlock<=1) {
                        for (int i = 0; i < grid.length; i++) {
                            if((actor.data_posx == i+1 )) continue;
                            if(this.gameState.IsMoveValid(actor.card, i+1)) {
                                toPos = i+1;
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < grid.length; i++) {
                            if((actor.data_posx == i+1 )) continue;
                            if(this.gameState.IsMoveValid(actor.data_posx,sizeBlock,i+1)) {
                                toPos = i+1;
                                break;
                            }
                        }
                    }
                }

                // With no target, the card shakes and any followers left over from a drag are sent
                // back.
                if(actor.data_posx<0 || toPos<1) {
                    actor.Shake();
                    if(sizeBlock>1 && this.linkedCards.size()>0) {
                        for (ActorCard actorAll : this.linkedCards) {
                            actorAll.MoveBack(0.1f, Interpolation.sine);
                            actorAll.isDraggingManually=false;
                        }
                    }
                    bRet = true;
                } else {
                    // A tap animates with sound, over 0.3 seconds.
                    doMove(actor, actor.data_posx, sizeBlock, toPos, true);
                    bRet = true;
                }
            }
            selClear();
            return bRet;
        }
        return bRet;
    }

    @Override
    public boolean AutoFinishInit() {
        // Disables touch and drag on every card before the auto-finish moves start.
        // updateCardsCanTouchMove skips its work while auto-finishing, so the flags stay off.
        Array<Actor> ar = this.cardsLayer.getChildren();
        if(ar == null) return true;
        for(Actor actor : ar) {
            if(actor instanceof ActorCard) {
                ((ActorCard) actor).SetCanTouch(false);
                ((ActorCard)actor).SetCanDrag(false);
            }
        }
        return true;
    }

    /**
     * Linear scan of the layer that returns the first actor whose card matches, deck id included,
     * or null.
     */
    private ActorCard findCardFromCard(Card c) {
        Array<Actor> ar = this.cardsLayer.getChildren();
        if(ar == null) return null;
        for(Actor actor : ar) {
            if(actor instanceof ActorCard) {
                ActorCard ac = (ActorCard) actor;
                if(ac.card.EqualsWithDeckId(c)) {
                    return ac;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first actor with this exact pile code and index, or null.
     */
    private ActorCard findCardFromPos(int x,int y) {
        Array<Actor> ar = this.cardsLayer.getChildren();
        if(ar == null) return null;
        for(Actor actor : ar) {
            if(actor instanceof ActorCard) {
                ActorCard ac = (ActorCard) actor;
                if(ac.data_posx==x && ac.data_posy==y) {
                    return ac;
                }
            }
        }
        return null;
    }

    /**
     * Clears aca, fills it with the actors of pile x whose index lies in the inclusive range
     * y_from..y_to, and sorts them by index.
     */
    private void findCardsFromPos(int x,int y_from, int y_to, ArrayList<ActorCard> aca) {
        aca.clear();
        Array<Actor> ar = this.cardsLayer.getChildren();
        if(ar == null) return;
        for(Actor actor : ar) {
            if(actor instanceof ActorCard) {
                ActorCard ac = (ActorCard) actor;
                if(ac.data_posx==x && ac.data_posy>=y_from && ac.data_posy<=y_to) {
                    aca.add(ac);
                }
            }
        }
        if(aca.size()>0) Collections.sort(aca, this.comparatorActorCards);
    }

    /**
     * Candidates are the draws card, only when the draws pile holds exactly one card, and the last
     * card of each non-empty column.
     */
    private ActorCard findLowestCard() {
        ArrayList<ActorCard> ar = new ArrayList<ActorCard> ();
        // candidates: the single draw card and the last card of each column
        if(this.gameState.draws.size()==1) {
            Card c = this.gameState.draws.get(0);
            ActorCard actorCard = (ActorCard) this.cardsLayer.findActor("DRAWS_"+c.toString());
            if(actorCard!=null) ar.add(actorCard);
        }
        for(CardsDeck pile: this.gameState.grid) {
            if(pile.size() > 0) {
                Card c = pile.get(pile.size()-1);
                ActorCard actorCard = findCardFromCard(c);
                if(actorCard!=null) ar.add(actorCard);
            }
        }
        if(ar.size()==0) return null;
        if(ar.size()==1) return ar.get(0);
        //get only lowest number
        ActorCard actorAux = ar.get(0);
        for(ActorCard actorCard: ar) {
            if(actorCard.card.number < actorAux.card.number) actorAux = actorCard;
        }
        return actorAux;
    }

    @Override
    public float AutoFinishNextMove() {
        float delay = 0f;
        ActorCard actorCard = findLowestCard();
        if(actorCard != null) {
            actorCard.setZIndex(9999);
            this.CardTouching(actorCard, 0f, 0f, 3);
            delay = 0.175f;
        }
        return delay;
    }



    /**
     * Move the cards from fromPos to toPos
     * @param actor  The card touched by the user (or null the lowest card is wanted)
     * @param fromPos where the cards are located
     * @param sizeBlock number of cards
     * @param toPos the new location of the card/
     * @param playSound  Play sound if true (if automatic, if will be false)
     */
    private void doMove(ActorCard actor, int fromPos, int sizeBlock, int toPos, boolean playSound)
    {
        // Both sizes are read before Move changes the state. The moved actors still carry their
        // old indices, and the target's old size gives the new indices.
        int sizeFrom = 0;
        if(fromPos>=1 && fromPos<=10) {
            sizeFrom = this.gameState.grid[fromPos-1].size();
        }
        int sizeTo = 0;
        if(toPos>=1 && toPos<=10) {
            sizeTo = this.gameState.grid[toPos-1].size();
        }

        GameState_Sol40Thieves.Command_Sol40Thieves command = new GameState_Sol40Thieves.Command_Sol40Thieves(fromPos, sizeBlock, toPos);
        if(this.gameState.Move(command)) {
            if(playSound) this.gameScreen.GetAppGlobal().Sound(1);
            //change display, cards and destination position
            float nx = 0, ny = 0;

            // A touched single card is used directly, which covers the draws and fountain sources
            // where sizeFrom stays 0. Otherwise the block is looked up in the source column.
            if(actor!=null && sizeBlock==1) {
                acl.clear();
                acl.add(actor);
            } else {
                // Example: a 6-card column moving 2 cards gathers indices 4..5.
                findCardsFromPos(fromPos, sizeFrom - sizeBlock,sizeFrom - 1, this.acl);
            }

            if(acl.size()>0) {
                if(toPos>=POS_FOUNTAINS && toPos<POS_FOUNTAINS +NUMFOUNTAIS) {
                    nx = fountains[toPos-POS_FOUNTAINS].x;
                    ny = fountains[toPos-POS_FOUNTAINS].y;
                    // Particles and sound 7 play only when the game config enables particles.
                    if(GetAppGlobal().GetGameConfig().particles) {
                        Particles.CardCreate(this.gameScreen, fountains[toPos-POS_FOUNTAINS], 0.4f, (playSound) ? 0.2f : 0f);
                        GetAppGlobal().Sound(7);
                    }
                } else if(toPos>=1 && toPos<=gameState.grid.length){
                    nx = grid[toPos-1].x;
                    ny = this.gridY;
                } else {
                    nx=0;
                    ny=0;
                }
                // Cards are placed only when both target coordinates are positive, which the
                // unknown-target branch never gives.
                if(nx>0 && ny>0) {
                    // In a non-empty column, the first moved card goes one face-up overlap below
                    // the card that was last there.
                    if(sizeTo>=1) {
                        //search for the next free position
                        actor = findCardFromPos(toPos, sizeTo - 1);
                        if(actor != null) {
                            ny = actor.getY() - this.CARD_OVERLAP_FAC * cardY;
                        }
                    }
                    for( int i = 0; i< acl.size(); i++) {
                        actor = acl.get(i);

                        float tiempo = 1f * ((playSound) ? 0.3f : 0.1f);
                        actor.addAction(
                                        Actions.moveTo(nx,ny,tiempo, Interpolation.sine));

                        actor.SetCurrentPositions(nx,ny);
                        // Fountain cards take the fountain's new top index. Column cards continue
                        // from the old column size, sizeTo+i.
                        if(toPos>=POS_FOUNTAINS && toPos<POS_FOUNTAINS +NUMFOUNTAIS) {
                            actor.SetDataPos(toPos, this.gameState.fountains[toPos-POS_FOUNTAINS].size()-1);
                        } else {
                            actor.SetDataPos(toPos, sizeTo+i);
                        }

                        // Later cards in the block are placed on top of earlier ones, and each one
                        // sits one overlap lower.
                        actor.setZIndex(9999 - i);

                        ny -= this.CARD_OVERLAP_FAC* cardY;
                    }
                }
            }

            gameScreen.UpdateButtonAutoFinish();

            // The finish check runs after every successful move, so the last card placed ends the
            // game at once.
            if(this.gameState.IsFinished()) gameScreen.GameFinished();

            if(deckRecycle!=null) {
                deckRecycle.setVisible(this.gameState.deckAll.size()+ this.gameState.draws.size() > 1);
            }

            updateCardsCanTouchMove();
        }
    }

    private void selClear() {
    }

    private void updateCardsCanTouchMove() {
        // Skipped during auto-finish, so the flags AutoFinishInit cleared stay off.
        if(this.gameState.IsAutoFinishing()) return;

        //cardsActive
        if(this.cardsActive==null || this.cardsActive.length!=this.grid.length) {
            this.cardsActive = new int[this.grid.length];
        }
        // Fills cardsActive, whose length must match the column count.
        this.gameState.GetActiveCardsGrid(this.cardsActive);

        // update valid cards (can move/drag)
        Array<Actor> ar = this.cardsLayer.getChildren();
        if(ar != null) {
            for(Actor actor : ar) {
                if(actor instanceof ActorCard) {
                    ActorCard ac = (ActorCard) actor;
                    if(ac.data_posx>=0) {
                        boolean canTouch = false;
                        if(ac.data_posx==0) {
                            // The only card playable from the draws is its last one, and only when
                            // face up.
                            if (!ac.card.isReverse && (this.gameState.draws.size()-1==ac.data_posy))
                                canTouch = true;
                        } else if(ac.data_posx>=POS_FOUNTAINS && ac.data_posx<(POS_FOUNTAINS +NUMFOUNTAIS)) {
                            // Only the top card of a fountain is playable.
                            if ((this.gameState.fountains[ac.data_posx-POS_FOUNTAINS].size()-1==ac.data_posy))
                                canTouch = true;
                        } else if(ac.data_posx>=1 && ac.data_posx<=gameState.grid.length) {
                            int sizeBlock = this.gameState.grid[ac.data_posx-1].size();
                            int numActive = this.cardsActive[ac.data_posx-1];
                            // Example: a 7-card column with 2 active cards enables indices 5 and
                            // 6.
                            if(ac.data_posy>=sizeBlock-numActive)
                                canTouch = true;
                        }
                        ac.SetCanTouch(canTouch);
                        ac.SetCanDrag(canTouch);
                    }
                }
            }
        }

        // the top card of the deck can be touched
        if (this.gameState.deckAll.size() > 0) {
            Card card = this.gameState.deckAll.GetLastCard();
            if (card != null) {
                ActorCard actorCard = (ActorCard) cardsLayer.findActor("DECK_"+card.toString());
                if(actorCard != null) {
                    actorCard.SetCanTouch(true);
                }
            }
        }

        //Apply offset to selectors
        for( int i=0; i< gridSel.length; i++) {
            float yval = gridY;
            if(this.gameState.grid[i].size()>=1) {
                int r = this.gameState.grid[i].CountCards(true);
                int f = this.gameState.grid[i].CountCards(false);
                yval -= (r * this.CARD_OVERLAP_REV * cardY + f * this.CARD_OVERLAP_FAC * cardY);
            }
            gridSel[i].y = yval - cardY*0.5f;
        }
    }

    /**
     * Slides every draws card except the last `moved` ones back to its diagonal slot, animating
     * only those that are out of place.
     */
    private void updateDrawCards(int moved) {
        for (int i = 0; i < this.gameState.draws.size()-moved; i++) {
            Card card = this.gameState.draws.get(i);
            ActorCard actor2 = (ActorCard) cardsLayer.findActor("DRAWS_"+card.toString());
            if(actor2!=null) {
                float xx = drawsX + cardOverlapXY * i - 0f;
                float yy = drawsY + cardOverlapXY * i;
                if(actor2.getX() != xx || actor2.getY() != yy) {
                    actor2.addAction(Actions.moveTo(xx, yy, 0.2f, Interpolation.sine));
                    actor2.SetCurrentPositions(xx,yy);
                }
            }
        }
    }

    /**
     * Runs only when the deck is empty. If the draw command succeeds it plays sound 6 and rebuilds
     * the whole stage instead of moving actors.
     */
    private void DeckRecycle() {
        if(this.gameState.IsFinished()) return;
        if(this.gameState.deckAll.size()==0) {
            GameState_Sol40Thieves.Command_Sol40Thieves command = new GameState_Sol40Thieves.Command_Sol40Thieves(true);
            if(this.gameState.Move(command)) {
                GetAppGlobal().Sound(6);
                gameScreen.RebuildStage();
            }
        }
    }

    @Override
    public int GetPointsTimePosition() {
        return 11;
    }

    @Override
    public GameState GetState() {
        return this.gameState;
    }

}
