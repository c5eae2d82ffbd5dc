/*
 * Runs a Spider solitaire table on a scene2d Stage. PrepareRebuild sizes cards from the stage and
 * must run before PrepareCardsLayer, which builds one ActorCard per card in GameState_SolSpider:
 * the stock, the finished sequences and the tableau columns. Drag and tap callbacks turn gestures
 * into Command_SolSpider moves. Each actor keeps data_posx (column plus one) and data_posy (index
 * within the column), and the two find methods use these to map state positions back to actors.
 * After each accepted move, the code animates the moved cards, handles completed suits and newly
 * uncovered cards, then refreshes touchability and the drop zones.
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
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Game_SolSpider extends Game {
    /**
     * Margins are fractions of the space left after the cards are laid out, not of the whole
     * screen. The VER set is used when layout is 2 (portrait) and the HOR set when layout is 1
     * (landscape).
     */
    private static final float LAYOUT_VER_MARGIN_X1 = 0.15f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.15f;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.05f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.10f;

    private static final float LAYOUT_HOR_MARGIN_X1 = 0.25f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.25f;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.04f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.05f;

    /**
     * Face-down cards are stacked at half the face-up step, so hidden parts of a column take less
     * height.
     */
    private static final float FACTOR_OVERLAP_REVERSE = 0.5f;

    /**
     * When greater than one, a tap move first looks for a target with the same suit before falling
     * back to the looser checks.
     */
    private final int NUMSUITS;


    /**
     * Vertical step between stacked cards, as a fraction of cardY. Both values are derived in
     * PrepareRebuild from CardsSize.cardOverlapY.
     */
    private float CARD_OVERLAP_FAC = 0f;
    private float CARD_OVERLAP_REV = 0f;

    /**
     * Part of a card height counted for the last card in a column when the full column height is
     * estimated.
     */
    private static final float OVERLAPPED_COMPLETED = 0.75f; //superpuestos

    /**
     * Stage size and left notch inset, read in PrepareRebuild and used by every later layout
     * calculation.
     */
    private float screenX=0f, screenY=0f, notchX=0f;

    private float cardX = 0f;
    private float cardY = 0f;

    /**
     * The drop zone's lower edge sits half a card height below the top of the last card's slot.
     */
    private static final float SELECTOR_OVERFLOW = 0.50f;

    /**
     * Small per-card offset used to fan the stock and finished piles. For example, cardX 100 gives
     * 0.4.
     */
    private float cardOverlapXY;

    private GameScreen gameScreen;
    private Stage stage; //last stage
    private GameState_SolSpider gameState;
    private int layout; //1 horizontal  2 vertical

    private Table cardsLayer;

    /**
     * One rectangle per column at the position of its first card. gridSel copies each one and
     * widens it so neighbouring zones meet; these are used for drop hit-testing, and
     * updateCardsCanTouchMove moves their y down to the column's end.
     */
    Rectangle[] grid = null;

    Rectangle[] gridSel = null;
    /**
     * gridY is the top card row for all columns. deckX and deckY are the stock position at the
     * lower left, which the finished piles also use.
     */
    private float gridY, deckX, deckY;


    private Image selectorActorR, selectorActorG;
    private float selectorActorDx, selectorActorDy;



    /**
     * Set when a drag starts and read during the drag and on release: the source column
     * (zero-based) and the number of cards being carried.
     */
    private int last_posFrom = -1; //para cuando se mueve
    private int last_sizeBlock = 0;

    /**
     * Cards below the dragged card that travel with it, kept in top-to-bottom order.
     */
    private ArrayList<ActorCard> linkedCards = new ArrayList<>();


    /**
     * Orders actors by ascending data_posy, that is, from the top of the column toward its end.
     */
    private Comparator<ActorCard> comparatorActorCards =  new Comparator<ActorCard>() {
        public int compare(ActorCard a1, ActorCard a2) {
            return a1.data_posy < a2.data_posy ? -1 : 1;
        }
    };

    /**
     * cardsActive receives from the state, for each column, how many cards at its end may be
     * moved. acl is a scratch list that doMove reuses on every move.
     */
    private int [] cardsActive = new int[1];
    private ArrayList<ActorCard> acl = new ArrayList<>();

    /**
     * Grid rectangles stay null until PrepareCardsLayer, so PrepareRebuild and then
     * PrepareCardsLayer must run before any touch callback.
     */
    public Game_SolSpider(GameScreen li, Stage stage, int numsuits) {
        this.gameScreen = li;
        this.stage = stage;
        this.NUMSUITS = numsuits;
        grid = null;
        gridSel = null;
        this.gameState = new GameState_SolSpider(numsuits);
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    /**
     * Stores the stage metrics and derives the card size and overlaps for the current orientation.
     */
    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();


        // Wider than tall selects landscape (1); otherwise portrait (2).
        layout = (screenX > screenY ? 1 : 2);
        // Number of card heights a column must fit: cards per suit plus 3 in landscape or 7 in
        // portrait. With 13 per suit in portrait this gives 20. It is passed to CardsSize along
        // with the column count.
        float totalCards = gameState.deckType.GetNumCardsPerSuit() + (layout == 1 ? 3 : 7) ;

        CardsSize cs = new CardsSize(stage, gameState.grid.length, 0f, 3.0f, totalCards);
        cardX = cs.cardX;
        cardY = cs.cardY;
        CARD_OVERLAP_FAC = cs.cardOverlapY;
        // The face-down step is half the face-up step. For example, a cardOverlapY of 0.25 gives
        // 0.125.
        CARD_OVERLAP_REV = cs.cardOverlapY*FACTOR_OVERLAP_REVERSE;

        cardOverlapXY = cardX * 0.004f;

    }

    @Override
    public Table PrepareSelectionLayer() {
        Table selectionLayer = new Table();
        return selectionLayer;
    }


    /**
     * Rebuilds every card actor from the current state and computes the column rectangles, stock
     * position and finished-pile positions. On a new game it also queues intro animations.
     */
    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        // Uses 4 extra rows in landscape here, one more than PrepareRebuild, so vertical margins
        // are computed for a slightly taller column.
        float totalCardsY = gameState.deckType.GetNumCardsPerSuit() + (layout == 1 ? 4 : 7) ;
        float totalCardsX = gameState.grid.length;

        this.grid = new Rectangle[gameState.grid.length];
        this.gridSel = new Rectangle[gameState.grid.length];

        {
            // Estimated column height: the last card counts 0.75 of a height and each other card
            // one overlap step. For example, cardY 100, step 0.25 and 20 rows give
            // 100*(0.75+4.75)=550. On an 800-high portrait screen this leaves 250, so freeY1=12.5
            // and freeY2=25.
            float allCardsY = cardY * (OVERLAPPED_COMPLETED + CARD_OVERLAP_FAC * (totalCardsY - 1));
            float sizeForCards = screenY - allCardsY;
            float freeY1 = sizeForCards * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
            float freeY2 = sizeForCards * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2);

            float allCardsX = cardX * totalCardsX;
            float sizeForCardsX = screenX - allCardsX;

            float freeX1 = sizeForCardsX * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
            float freeX2 = sizeForCardsX * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);

            // Gap between columns: the leftover width after both margins, split over columns minus
            // one. For example, 10 columns of width 100 on a 1200-wide landscape screen leave 200;
            // with 50 per margin, freeX=100/9≈11.1.
            float freeX = (sizeForCardsX - freeX1 - freeX2) / (totalCardsX - 1);
            float cardx;
            float posX_this = notchX + freeX1;
            // Existing state 10 marks a new game, which turns on the deal-in animations below.
            boolean newGame = (gameState.state == 10); // 10: new game state

            for (int f = 0; f < grid.length; f++) {
                cardx = posX_this + ((cardX) * (f)) + (freeX * (f));
                // Column tops sit freeY1 below the screen top, lowered by 1.06 card heights in
                // landscape or 1.3 in portrait.
                gridY = screenY - freeY1 - cardY * (layout == 1 ? 1.06f : 1.3f);

                grid[f] = new Rectangle(cardx, gridY, cardX, cardY * 1.5f);
                gridSel[f] = new Rectangle(grid[f]);
                // Extends the selection zone by half a gap on each side, so a drop between two
                // columns still hits one zone.
                gridSel[f].x -= freeX / 2;
                gridSel[f].width += freeX;

            }
            deckX = notchX + cardX * 0.20f;
            deckY = freeY2;


            // Off-screen start point to the left, where stock cards slide in from on a new game.
            float cardx_ini = -cardX * 1.25f;
            float cardy_ini = freeY2;


            for (int f = 0; f < gameState.deckAll.size(); f++) {

                // Every grid.length cards, which is one deal, the pile steps up by 50 offsets, so
                // the stock shows distinct groups. For example, with 10 columns, card 23 is in
                // group 2 and gets y offset 23o+100o.
                int columnsPerStack =  f / grid.length;
                Card card = gameState.deckAll.get(f);
                ActorCard ac = new ActorCard(this, card, deckX + cardOverlapXY * f, deckY + cardOverlapXY * (f) + columnsPerStack * cardOverlapXY * 50, cardX, cardY, "DECK_" + f);
                // Only the last stock card accepts touches; a tap on it triggers the deal branch
                // in CardTouching.
                ac.SetCanTouch(f == gameState.deckAll.size() - 1);
                ac.changeZIndexWhenTouchingMode = 1;
                ac.changeZIndexWhenDraggingMode = 1;

                if (newGame) {
                    float fposx = ac.getX();
                    float fposy = ac.getY();
                    ac.setPosition(cardx_ini, cardy_ini);
                    // The actor is moved to the start point, then slides back to its computed
                    // place after 1.28 s.
                    ac.addAction(Actions.sequence(Actions.delay(1.28f), Actions.moveTo(fposx, fposy, 1f, Interpolation.sine)));
                }
                cardsLayer.addActor(ac);
            }
            // Sequences finished
            int numPerSuit = gameState.deckType.GetNumCardsPerSuit();
            for (int f=0; f<gameState.sequencesFinished.size(); f++){
                int numColumn = f / numPerSuit;
                int pos = f % numPerSuit;
                float x = deckX + 1.35f * cardX + (cardX * 0.75f) * numColumn + cardOverlapXY * 2 * pos;
                float y = deckY;
                Card card = gameState.sequencesFinished.get(f);
                ActorCard ac = new ActorCard(this, card, x, y, cardX, cardY, "CARD_" + card.toString());
                cardsLayer.addActor(ac);
            }

            // Deal animation origin: centred horizontally and 1.5 card heights below the bottom
            // edge.
            float toX = screenX / 2 - cardX / 2;
            float toY = 0 - cardY * 1.5f;
            for (int f = 0; f < gameState.grid.length; f++) {
                CardsDeck cd = gameState.grid[f];
                float x = grid[f].x;
                float y = grid[f].y;
                for (int i = 0; i < cd.size(); i++) {
                    Card card = cd.get(i);
                    // Skipped entries do not advance y, so they leave no gap in the column.
                    if (card == null || card.isNull()) continue;
                    ActorCard ac = new ActorCard(this, card, x, y, cardX, cardY, "CARD_" + card.toString());
                    // Columns are stored one-based, so a data_posx of zero or less marks a card
                    // outside the tableau and the drag code ignores it.
                    ac.SetDataPos(f + 1, i);
                    ac.changeZIndexWhenTouchingMode = 1;
                    ac.changeZIndexWhenDraggingMode = 1;

                    if (newGame) {
                        // Staggers the deal by 0.12 s per column and 0.06 s per row. For example,
                        // column 3, row 2 starts at 0.48 s. Every fifth card plays a sound 0.4 s
                        // after its start.
                        float fdelay = (0.12f * f + i * 0.02f * 3);

                        ac.setPosition(toX, toY);
                        ac.addAction(Actions.sequence(Actions.delay(fdelay), Actions.moveTo(x, y, 1f, Interpolation.sine)));
                        if (i% 5 ==0) {
                            ac.PlaySoundDelayed(1, fdelay + 0.4f);
                        }

                    }
                    cardsLayer.addActor(ac);

                    float dy;
                    // Face-down cards use the shorter step, which matches the drop-zone height
                    // computed in updateCardsCanTouchMove.
                    if (card.isReverse) {
                        dy = CARD_OVERLAP_REV;
                    } else {
                        dy = CARD_OVERLAP_FAC;
                    }
                    y -= cardY * dy;

                }

            }

        }
        // Must follow actor creation, because it scans the layer's children to set touch and drag
        // flags and places the drop zones.
        updateCardsCanTouchMove();
        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType df, DeckType dt) {
        int ndf = DeckType.GetNumCardsPerSuit(df);
        int ndt = DeckType.GetNumCardsPerSuit(dt);
        if (ndf != ndt) return false;
        return true;
    }

    @Override
    public void CardDragging(ActorCard ac, float x, float y, int touchMode) {
        if (gameState.IsFinished()) return;
        if (ac.data_posx <= 0) return;

        if (touchMode == 1) {
            // Stops any running animation so the card follows the pointer from where it is now.
            ac.clearActions();

            if (ac.data_posx > 0) {

                last_posFrom = ac.data_posx - 1;
                int sizeGrid = gameState.grid[last_posFrom].size();
                // The block runs from the grabbed card to the column end. For example, column size
                // 8 and data_posy 5 give a block of 3, and the linked cards are those at indices 6
                // and 7.
                last_sizeBlock = sizeGrid - ac.data_posy;

                linkedCards.clear();

                if (last_sizeBlock > 1) {
                    findCardsFromPos(last_posFrom, sizeGrid - last_sizeBlock + 1, sizeGrid - 1, linkedCards);
                }

                // Raises the grabbed card, then each linked card above it in order, so the block
                // draws over the rest of the table.
                ac.setZIndex(9999);
                for (int f = 0; f < linkedCards.size(); f++) {
                    linkedCards.get(f).setZIndex(9999 + f);
                }
            }
        } else if (touchMode == 2 || touchMode == 3) {
            if (linkedCards.size() > 0) { //se mueven los seleccionados detrás
                float prevy = ac.getY();
                for (ActorCard acLinked: linkedCards) {
                    // Each linked card sits one face-up step below the one before it, following
                    // the grabbed card's x.
                    prevy -= CARD_OVERLAP_FAC * cardY;
                    acLinked.setPosition(ac.getX(), prevy);
                    acLinked.isDraggingManually = (touchMode == 2);
                }

            }

            Rectangle selFound = null; //si se ha entrado en algún sel
            boolean selFoundOk = false; //si el movimiento estaba permitido
            int foundPos = 0;
            // Tests the pointer against every drop zone; if zones overlap, the last matching
            // column wins. Validity uses mode 0, the same mode the tap search tries last.
            for (int f = 0; f < gridSel.length; f++) {
                if (gridSel[f].contains(x,y)) {
                    selFound = gridSel[f];
                    selFoundOk = gameState.IsMoveValid(last_posFrom, last_sizeBlock, f, 0);
                    foundPos = f;
                }
            }

            if (touchMode == 3) {
                // Drops only onto a different column that contains the pointer and accepts the
                // block. Otherwise the card and its linked cards animate back to their stored
                // positions.
                if (selFound != null && selFoundOk && last_posFrom != foundPos) {
                    doMove(last_posFrom, last_sizeBlock, foundPos, false);
                } else {
                    ac.MoveBack(0.2f, Interpolation.sine);

                    if (linkedCards.size() > 0) { //si se mueven los seleccionados detrás
                        for (ActorCard acLinked: linkedCards) {
                            acLinked.MoveBack(0.2f, Interpolation.sine);
                        }

                    }

                }
            }

            if (selFound != null && touchMode != 3) return; //no hay que eliminar la ultima selección

            selClear();

        }
        return;
    }

    @Override
    public boolean CardTouching(ActorCard ac, float x, float y, int touchMode) {
        if (touchMode == 1) {

            if (gameState.IsFinished()) return false;
            if (ac.hasActions()) return false;
            return true;

        } else if (touchMode == 3) {
            //reparto
            if (ac.card.isReverse && ac.data_posx == 0) {
                // Column sizes are saved before the move, because the dealt actors' data_posy and
                // target y depend on where each column ended before the deal.
                int[] oldValues = new int[gameState.grid.length];
                for (int f=0; f<gameState.grid.length; f++){
                    oldValues[f] = gameState.grid[f].size();
                }
                GameState_SolSpider.Command_SolSpider cs = new GameState_SolSpider.Command_SolSpider(true);
                if (gameState.Move(cs)) {
                    // After the deal the stock holds avoid cards. Column f takes
                    // DECK_(avoid+columns-1-f), so column 0 gets the highest-numbered card. For
                    // example, going from 50 to 40 with 10 columns, column 0 gets DECK_49 and
                    // column 9 gets DECK_40.
                    int avoid = gameState.deckAll.size();
                    for (int f=0; f<gameState.grid.length; f++) {
                        ActorCard acDeck = (ActorCard) cardsLayer.findActor("DECK_" + (avoid +  gameState.grid.length - f -1));
                        if (acDeck != null) {
                            int newzdeck = f+9999;
                            float delay = f * 0.19999999f;
                            float posx = grid[f].x;
                            // An empty column receives the card at its top row; otherwise the card
                            // goes one face-up step below the column's previous last card.
                            float posy = gridY;
                            int oldsize = oldValues[f];
                            if (oldsize > 0) {
                                ActorCard acLast = findCardFromPos(f, oldsize-1);
                                if (acLast != null) {
                                    posy = acLast.getY() - CARD_OVERLAP_FAC * cardY;
                                }
                            }

                            ActorCard ac2 = acDeck;
                            // Renaming to CARD_ keeps later DECK_ lookups by index limited to
                            // cards still in the stock.
                            acDeck.setName("CARD_" + ac2.card.toString());
                            // Raising and flipping happen inside the delayed action, so each card
                            // stays face-down and underneath until its turn in the stagger.
                            acDeck.addAction(Actions.sequence( Actions.delay(delay),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run () {
                                            ac2.setZIndex(newzdeck);
                                            ac2.SetReverse(false);
                                        }
                                    }),
                                    Actions.moveTo(posx, posy, 0.5f, Interpolation.sine)
                            ));
                            acDeck.SetCurrentPositions(posx, posy);
                            acDeck.SetDataPos(f + 1, oldValues[f]);
                            acDeck.PlaySoundDelayed(1, delay-0.02f);
                            acDeck.ConfirmCardReverseDelayed(false, delay*1.1f);
                        }
                    }
                    if (gameState.deckAll.size() > 0) {
                        // The new last stock card becomes tappable for the next deal.
                        ActorCard acDeckLast = (ActorCard) cardsLayer.findActor("DECK_" +(gameState.deckAll.size()-1));
                        if (acDeckLast != null) {
                            acDeckLast.SetCanTouch(true);
                        }
                    }

                    // Completions are handled before uncovered cards; processDisoveredNewCards
                    // times its flips from the number of completed suits.
                    if (cs.completeSuits != null) {
                        processFinishedSequences(cs);
                    }
                    if (cs.discoverdNewCards != null) {
                        processDisoveredNewCards(cs);
                    }


                    updateCardsCanTouchMove();
                }

            } else {
                int fromColumn = ac.data_posx - 1;

                if (fromColumn < 0 || fromColumn >= gameState.grid.length) return false;


                int posFrom = ac.data_posx - 1;


                // Block size runs from the tapped card to the column end, as in a drag.
                int ncards = gameState.grid[posFrom].size() - ac.data_posy;

                int columnTo = -1;
                // Si hay secuencia homogénea, aquí nada más se comprueban acciones de suit igual
                if (NUMSUITS > 1) {//en caso contrario pasamos al intento sin palo
                    // Search order is: same-suit targets (mode 2, only with several suits), then
                    // mode 1, then mode 0. In each pass the lowest-numbered other column that
                    // accepts the move wins.
                    for (int f = 0; f < grid.length; f++) {
                        if (posFrom != f) {
                            if (gameState.IsMoveValid(ac.data_posx - 1, ncards, f, 2)) {
                                columnTo = f;
                                break;
                            }
                        }
                    }
                }
                if ( columnTo == -1 ) {
                    for (int f = 0; f < grid.length; f++) {
                        if (posFrom != f) {
                            if (gameState.IsMoveValid(ac.data_posx - 1, ncards, f, 1)) { //la secuencia vale
                                columnTo = f;
                                break;
                            }
                        }
                    }
                }
                // Por último se buscan huecos
                if ( columnTo == -1 ) {
                    for (int f = 0; f < grid.length; f++) {
                        if (posFrom != f) {
                            if (gameState.IsMoveValid(ac.data_posx - 1, ncards, f, 0)) { //la secuencia vale
                                columnTo = f;
                                break;
                            }
                        }
                    }
                }

                if (fromColumn < 0 || columnTo < 0 ) {
                    // With no target, the card shakes and any linked cards are sent back to their
                    // stored positions and released from manual dragging.
                    ac.Shake();
                    if (ncards > 1) {
                        if (linkedCards.size() > 0) { //si se mueven los seleccionados detrás
                            for (ActorCard acLinked : linkedCards) {
                                acLinked.MoveBack(0.1f, Interpolation.sine);
                                acLinked.isDraggingManually = false;
                            }
                        }
                    }
                } else {
                    doMove(fromColumn, ncards, columnTo, true);
                }

            }

            selClear();

            return true;
        }
        return false;
    }



    private ActorCard findCardFromPos(int gridpos, int data_posy) {
        // Linear scan of the layer for the actor at a zero-based column and index. Returns the
        // first match, or null.
        Array<Actor> children = cardsLayer.getChildren();

        ActorCard actFound = null;
        if (children == null) return actFound;
        for (Actor a : children) {
            if (a instanceof ActorCard) {
                ActorCard ac = (ActorCard) a;
                if (ac.data_posx - 1 == gridpos && ac.data_posy == data_posy) {
                    actFound = ac;
                    break;
                }
            }
        }
        return actFound;
    }

    private void findCardsFromPos(int gridpos, int data_posy_from, int data_posy_to, ArrayList<ActorCard> acl) {
        // Collects actors in the column whose index lies in the inclusive range, then sorts them
        // top to bottom. The list is cleared first, so it is empty when nothing matches.
        acl.clear();
        Array<Actor> children = cardsLayer.getChildren();
        if (children == null) return;
        for (Actor a : children) {
            if (a instanceof ActorCard) {
                ActorCard ac = (ActorCard) a;
                if (ac.data_posx - 1 == gridpos && ac.data_posy >= data_posy_from && ac.data_posy <= data_posy_to) {
                    acl.add(ac);
                }
            }
        }
        if (acl.size() > 0) {
            Collections.sort(acl, comparatorActorCards); //para ordenar
        }
    }



    private void updateCardsCanTouchMove() {
        // Reallocated only when the column count changes; otherwise it is reused each call.
        if (this.cardsActive == null || this.cardsActive.length != this.grid.length) {
            this.cardsActive = new int[this.grid.length];
        }
        gameState.GetActiveCards(this.cardsActive);

        Array<Actor> children = cardsLayer.getChildren();
        if (children != null) {
            for (Actor a : children) {
                if (a instanceof ActorCard) {
                    ActorCard ac = (ActorCard) a;
                    if (ac.data_posx > 0) {
                        int posx = ac.data_posx - 1;
                        boolean moveOk = false;
                        if (posx >=0 ) {
                            int sizeGrid = gameState.grid[posx].size();
                            int active = cardsActive[posx];

                            // A card is movable only when it lies within the last active cards of
                            // its column. For example, size 10 and active 3 enable indices 7 to 9.
                            if (ac.data_posy >= (sizeGrid - active)) {
                                moveOk = true;
                            }
                        }
                        ac.SetCanTouch(moveOk);
                        ac.SetCanDrag(moveOk);
                    }
                }
            }
        }

        // Moves each drop zone down to the column's end: face-down and face-up counts are each
        // weighted by their own step, then the zone drops half a card more. For example, gridY
        // 700, cardY 100, 4 face-down at 0.125 and 2 face-up at 0.25 give 600, so the zone's y is
        // 550.
        for (int f = 0; f < gridSel.length; f++) {
            float y = gridY;
            if (gameState.grid[f].size() >= 1) {
                int numBack = gameState.grid[f].CountCards(true);
                int numFace = gameState.grid[f].CountCards(false);
                y -= (numBack) * CARD_OVERLAP_REV * cardY;
                y -= (numFace) * CARD_OVERLAP_FAC * cardY;
            }
            gridSel[f].y = y - cardY * SELECTOR_OVERFLOW;
        }


    }

    private void selClear() {
    }

    private void doMove(int posFrom, int sizeBlock, int posTo, boolean usingClic) {
        // Sizes are read before Move, because after the state changes the moving actors are still
        // found by their old indices.
        int oldsizeFrom = gameState.grid[posFrom].size();
        int oldsizeTo = gameState.grid[posTo].size();

        GameState_SolSpider.Command_SolSpider cs = new GameState_SolSpider.Command_SolSpider(posFrom, sizeBlock, posTo);
        if (gameState.Move(cs)) {
            if (usingClic) gameScreen.GetAppGlobal().Sound(1);

            // The block was at indices oldsizeFrom-sizeBlock to oldsizeFrom-1. For example, from
            // size 9 with a block of 3, indices 6 to 8 land at oldsizeTo+0 to oldsizeTo+2 in the
            // target column.
            findCardsFromPos(posFrom, oldsizeFrom - sizeBlock, oldsizeFrom - 1, acl);

            if (acl.size() > 0 && posTo >= 0 && posTo< gameState.grid.length) {

                float posx = grid[posTo].x;
                float posy = gridY;
                if (oldsizeTo >= 1) {
                    ActorCard acLast = findCardFromPos(posTo, oldsizeTo - 1);
                    if (acLast != null) {
                        posy = acLast.getY() - CARD_OVERLAP_FAC * cardY;
                    }
                }

                for (int f = 0; f < sizeBlock; f++) {
                    if (f < acl.size()) {
                        // Slide time is 0.3 s for a tap and 0.1 s for a drop, where the card is
                        // already near its target.
                        float delay = 1.0f * (usingClic?0.3f:0.1f);
                        ActorCard ac = acl.get(f);
                        ac.addAction(Actions.moveTo(posx, posy, delay, Interpolation.sine));
                        ac.SetCurrentPositions(posx, posy);
                        ac.SetDataPos(posTo + 1, oldsizeTo + f);
                        // In libGDX a z-index beyond the child count moves the actor to the front,
                        // so each card in the loop ends up drawn above the previous one.
                        ac.setZIndex(9999-f);
                        posy -= CARD_OVERLAP_FAC * cardY;
                    }
                }

            }
            if (gameState.IsFinished()) {
                gameScreen.GameFinished();
            }
            if (cs.completeSuits != null) {
                processFinishedSequences(cs);
            }
            if (cs.discoverdNewCards != null) {
                processDisoveredNewCards(cs);
            }
            updateCardsCanTouchMove();
        }
    }

    private void processFinishedSequences(GameState_SolSpider.Command_SolSpider cs) {
        // Moves each completed run from its column to the finished piles, bottom card first, and
        // removes it from tableau lookups.
        if (cs == null || cs.completeSuits == null || cs.completeSuits.length == 0) return;

        int numPerSuit = gameState.deckType.GetNumCardsPerSuit();
        // The state already holds the new cards, so this command's suits are subtracted. For
        // example, 39 finished cards with 13 per suit and 1 completion now give 2 earlier piles,
        // and drawing starts at the third slot.
        int completedAlready = (gameState.sequencesFinished.size()/numPerSuit) - cs.completeSuits.length; //al ser después de la acción
        float x;

        float x0 = deckX + 1.35f * cardX + (cardX * 0.75f) * completedAlready;
        for (int numCompletesThisTime=0; numCompletesThisTime<cs.completeSuits.length; numCompletesThisTime++) {
            int columnFinished = cs.completeSuits[numCompletesThisTime];

            CardsDeck c = gameState.grid[columnFinished];

            for (int f=0; f<numPerSuit; f++) {
                x = x0 + numCompletesThisTime*(cardX * 0.75f) + f * cardOverlapXY * 2;

                float y = deckY;
                int newzindex = f + 100;
                // After Move the column has shrunk, so the removed run occupied indices c.size()
                // to c.size()+numPerSuit-1. f=0 takes the highest index. For example, a column now
                // 4 long with 13 per suit reads index 16 first and index 4 last.
                ActorCard ac = findCardFromPos(columnFinished, c.size() + numPerSuit - f -1);
                if (ac != null) {
                    ac.clearActions();
                    // Each completed suit in the same command starts 1.6 s after the previous one,
                    // with 0.08 s between its cards. Every third card plays a sound.
                    float delay = 1.5999999f * numCompletesThisTime + f * 0.08f;

                    if (f%3==0) {
                        ac.PlaySoundDelayed(1, delay);
                    }
                    ac.addAction(Actions.sequence( Actions.delay(delay),
                            Actions.run(new Runnable() {
                                @Override
                                public void run () {
                                    ac.setZIndex(newzindex);
                                    ac.SetReverse(false);
                                }
                            }),
                            Actions.moveTo(x, y, 0.5f, Interpolation.sine)
                    ));
                    ac.SetCurrentPositions(x, y);
                    // Position (0,0) takes the card out of column lookups, and the drag code
                    // ignores it from now on.
                    ac.SetDataPos(0,0);
                    ac.SetCanTouch(false);
                    ac.SetCanDrag(false);
                    ac.ConfirmCardReverseDelayed(false, delay*1.1f);

                    if (GetAppGlobal().GetGameConfig().particles) {
                        float duration = 0.1f;
                        Particles.CardCreate(gameScreen,
                                new Rectangle(x, y, cardX, cardY), duration, 0.5f + delay);
                    }

                }
            }
        }

    }


    private void processDisoveredNewCards(GameState_SolSpider.Command_SolSpider cs) {
        // Flips the last card of each column reported as uncovered, but only if that card is still
        // face-down.
        if (cs == null || cs.discoverdNewCards == null || cs.discoverdNewCards.length == 0) return;

        float delay = 0.1f;
        if (cs.completeSuits != null && cs.completeSuits.length > 0) {
            // Waits 1.2 s per suit completed in the same command, so the flips follow the start of
            // the completion animations instead of the default 0.1 s.
            delay = cs.completeSuits.length * 1.2f;
        }
        for (int f=0; f<cs.discoverdNewCards.length; f++) {
            int column = cs.discoverdNewCards[f];
            if (column < 0 || column >= gameState.grid.length) continue;

            CardsDeck c = gameState.grid[column];
            if (c.size() <= 0) continue;
            ActorCard ac = findCardFromPos(column, c.size() - 1);
            if (ac == null || !ac.card.isReverse) continue;
            ac.PlaySoundDelayed(1, delay);
            ac.addAction(Actions.sequence( Actions.delay(delay),
                    Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            ac.SetReverse(false);
                        }
                    })
            ));
            ac.ConfirmCardReverseDelayed(false,  delay*1.1f);

        }
    }

    @Override
    public int GetPointsTimePosition() {
        return 1;
    }


    @Override
    public GameState GetState() {
        return this.gameState;
    }
    @Override
    public boolean UndoAdmitted() {
        return true;
    }

}
