/*
 * Runs the screen side of a solitaire on a 16-slot board: it sizes cards from the stage, lays out
 * the slots, deck and free card, builds card actors from GameState_SolFaceCardsDance and turns
 * drags and taps into commands for that state. PrepareRebuild must run before PrepareCardsLayer,
 * because the layout and card size it sets feed every position computed there. While the state's
 * phase is 1, only the free card can be dragged onto a slot. In other phases, cards numbered 7 or
 * less can be tapped, and two selected slots that the state accepts leave the board. After each
 * accepted move, the free card and the touch and drag flags are refreshed from the state.
 */
package com.lorvera.projects.solitarios.games;

import com.ZaldaNo.Utils.TextUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountainN;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;

public class Game_SolFaceCardsDance extends Game {

    private float cardX, cardY;             //tamaño de las cartas
    private float screenX = 0.0f, screenY = 0.0f;
    /**
     * Horizontal screen offset added to every slot x through baseX, so the whole board shifts
     * right by it.
     */
    private float notchX = 0.0f;

    private GameState_SolFaceCardsDance gameState;      //el estado del juego
    /**
     * Indexed by board position 0 to 15 and filled in PrepareCardsLayer; CardDragging, SelUpdate
     * and doMovePut read it, so they only work after a layer has been built.
     */
    private Rectangle[] grid;                           //las coordenadas de los huecos del tablero
    private float deckX, deckY, freecardX;                       //posiciones del mazo
    private float cardOverlapXY;            //solapamiento de las cartas del mazo

    private GameScreen gs;                            //copia del gameScreen
    private Stage stage;                                //el mismo escenario
    /**
     * Up to two selected board positions, oldest first; SelUpdate treats the first as the source
     * and the second as the target of the command.
     */
    private ArrayList<Integer> posSelected = new ArrayList<Integer>();
    /**
     * One green and one red border per possible selected slot; green marks a single selection or a
     * pair the state accepts, red a pair it rejects.
     */
    private Image[] selectorActorG = new Image[2];
    private Image[] selectorActorR = new Image[2];
    /**
     * Shift that centres a border scaled to 1.2 over a card, set after the borders are created.
     */
    private float selectorActorDx, selectorActorDy;
    private Table cardsLayer;

    private ArrayList<Card> cardsActive = new ArrayList<>();      //las cartas que se pueden pulsar o arrastrar

    private int layout;
    /**
     * Each table maps row and column to a board position; both cover positions 0 to 15 exactly
     * once, so every grid entry gets a rectangle in either layout.
     */
    private static final int[][] positionsVer = {{4, 8, 9, 5}, {0, 12, 13, 1}, {2, 14, 15, 3}, {6, 10, 11, 7}};
    private static final int[][] positionsHor = {{4, 0, 1, 12, 13, 2, 3, 5}, {6, 8, 9, 14, 15, 10, 11, 7}};

    private static final float LAYOUT_VER_MARGIN_X1 = 0.2f, LAYOUT_VER_MARGIN_X2 = 0.2f, LAYOUT_VER_MARGIN_Y1 = 0.2f, LAYOUT_VER_MARGIN_Y2 = 0.45f;
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.15f, LAYOUT_HOR_MARGIN_X2 = 0.15f, LAYOUT_HOR_MARGIN_Y1 = 0.2f, LAYOUT_HOR_MARGIN_Y2 = 0.5f;

    /**
     * Layout, card size and screen size stay zero until PrepareRebuild runs.
     */
    public Game_SolFaceCardsDance(GameScreen _gs, Stage _stage) {
        gs = _gs;
        stage = _stage;

        gameState = new GameState_SolFaceCardsDance();           //creo el juego
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return gs.GetAppGlobal();
    }


    @Override
    public void PrepareRebuild(Stage _stage) {
        stage = _stage;
        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        // A square stage counts as vertical (layout 2).
        if (screenX > screenY) layout = 1; else layout = 2; //horizontal o vertical

        // The extra row is room for the deck: horizontal gives 3 rows by 8 columns, vertical gives
        // 5 rows by 4 columns, and the counts are scaled by 1.1 and 1.2 or 1.25 before sizing.
        int numRows = layout == 1? positionsHor.length + 1 : positionsVer.length + 1;      //filas de huecos más la fila del mazo
        int numColumns = layout == 1? positionsHor[0].length : positionsVer[0].length;
        if (layout == 1) //horizontal
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, ((numColumns) * 1.1f), ((numRows) * 1.2f));
        else //vertical
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, ((numColumns) * 1.1f), ((numRows) * 1.25f));

        cardY = cardX / CardsUtils.CARD_FACTOR;
        // Deck cards are stacked by this step on both axes; a card 100 wide gives 0.2 per card.
        cardOverlapXY = cardX/500f;
    }

    @Override
    public Table PrepareSelectionLayer() {
        return new Table();
    }

    @Override
    public Table PrepareCardsLayer() {
        //le añado las cartas
        cardsLayer = new Table();

        int numRows = layout == 1 ? positionsHor.length : positionsVer.length;           //filas de huecos
        int numColumns = layout == 1 ? positionsHor[0].length : positionsVer[0].length;        //columnas de huecos

        // Counts one card height beyond the slot rows for the deck row.
        float cardsHeightSum = cardY * (numRows + 1);
        float remainingSpaceHeight = screenY - cardsHeightSum;
        float marginTop = remainingSpaceHeight * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1); //margen arriba
        float marginBottom = remainingSpaceHeight * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2); //margen abajo
        // The space left after both margins is split over numRows gaps: vertical with screenY 1000
        // and cardY 150 gives remaining 250, top 50, bottom 112.5 and rowGap 87.5/4 = 21.875.
        float rowGap = (remainingSpaceHeight - marginTop - marginBottom) / (numRows + 1 - 1);

        float cardsWidthSum = cardX * numColumns;
        float remainingSpaceWidth = screenX - cardsWidthSum;
        float marginLeft = remainingSpaceWidth * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1); //margen izquierda
        float marginRight = remainingSpaceWidth * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2); //margen derecha
        // Horizontal with screenX 1000 and cardX 100 gives remaining 200, 30 on each side and
        // columnGap 140/7 = 20.
        float columnGap = (remainingSpaceWidth - marginLeft - marginRight) / (numColumns - 1);

        float baseX = marginLeft + notchX;
        float baseY = screenY - marginTop;

        grid = new Rectangle[16];        //16 huecos posibles de cartas en el tablero
        for (int row = 0; row < numRows; row++) {
            int[] rowArray = layout == 1 ? positionsHor[row] : positionsVer[row];
            for (int col = 0; col < rowArray.length ; col++) {
                // Rows go downward from the top margin: row 0 has its bottom edge one card below
                // baseY, and each later row drops by a card height plus rowGap.
                grid[rowArray[col]] = new Rectangle(cardX * col + baseX+ columnGap * col, (baseY - cardY) - (row * (cardY + rowGap)), cardX, cardY);
            }
        }

        // In state 10 the placeholders, labels, deck and free card are animated in; otherwise they
        // appear already in place.
        boolean isState10 = gameState.state == 10;

        //le añado los "fountains" de los huecos
        float dealStartX = (screenX / 2) - (cardX / 2);
        float dealStartY = -1.5f * cardY;

        float startX, startY, startW, startH;
        float endW, endH;
        float timeForEachCard = 0.03f;
        // Each slot starts growing 0.12 s after the previous one, and the growth takes 0.12 s.
        float decelerateTime = timeForEachCard * 4;
        for(int p = 0; p < grid.length ; p++){
            startX = grid[p].x;
            startY = grid[p].y;
            if (isState10) {
                startW = 0;
                startH = 0;
            } else {
                startW = cardX;
                startH = cardY;
            }
            endW = cardX;
            endH = cardY;

            // A placeholder is added for every slot, occupied or not, and is added before the
            // cards so it is drawn beneath them.
            ActorFountainN fountainActor = new ActorFountainN(this, 0, startX, startY, startW, startH, "fountain."+(p+1));
            cardsLayer.addActor(fountainActor);

            String label = gameState.GetLabelFromPos(p);
            Label lblA = null;
            // Only slots for which the state returns a non-empty label get a Label, centred
            // horizontally on the slot.
            if (!TextUtils.isEmpty(label)) {
                lblA = new Label(label, gs.GetSkin(),"label_outline");
                lblA.setPosition(grid[p].x + cardX/2, grid[p].y + cardY/2, Align.center | Align.bottom);
                if (isState10)
                    lblA.setVisible(false);
            }

            if (lblA!=null) cardsLayer.addActor(lblA);

            if (isState10) {
                fountainActor.addAction(Actions.sequence(
                        Actions.delay(decelerateTime * p),
                        Actions.sizeTo(endW, endH, decelerateTime, Interpolation.sine)));

                if (lblA!=null) {
                    lblA.addAction(Actions.sequence(
                            Actions.delay(decelerateTime * p + decelerateTime * 2),
                            Actions.visible(true)));
                }

            }
        }

        for(int p = 0; p < gameState.grid.length ; p++) {
            Card c =  gameState.grid[p];
            if (c != null) {
                    // The name ties the actor to its slot: CardTouching parses the number from it,
                    // and getActorCard looks the actor up by it.
                    ActorCard actorCard = new ActorCard(this, c , grid[p].x,  grid[p].y, cardX, cardY, "CARDPOS_"+p);
                    cardsLayer.addActor(actorCard);
            }
        }



        //cartas dealer
        float remainingSpaceDeckTop =  ( screenY - marginTop) - cardY - (numRows * (cardY + rowGap));
        // Lowered by ten overlap steps so that a stack of 11 cards still has its top card at that
        // row.
        remainingSpaceDeckTop -= cardOverlapXY*(11-1);
        deckX = (screenX / 2) - cardX - columnGap;

        float minY = (cardY + rowGap) + remainingSpaceDeckTop;

        // Half of one row step above that y, but never above it: with 100 left and a row step of
        // 170, minY is 270, half is 135, and deckY is clamped to 100.
        float deckTop = minY/2; //colocado en mitad de los huecos, de arriba a abajo
        if (deckTop>remainingSpaceDeckTop) deckTop = remainingSpaceDeckTop;
        deckY = deckTop;

        // The deck sits left of centre, ending columnGap before it, and the free card starts half
        // a gap right of centre.
        freecardX = (screenX / 2) + (columnGap/2) ;

        int numCards = gameState.deckAll.size();      //cartas del mazo
        for(int p = 0; p < numCards ; p++) {
            Card c = gameState.deckAll.get(p);
            float x = deckX + (p * cardOverlapXY);
            float y = deckY + (p * cardOverlapXY);
            float w = cardX;
            float h = cardY;
            // Deck actors are named from their card so updateFreeCard can find the one that
            // becomes the new free card.
            ActorCard actorCard = new ActorCard(this, c , x,  y, w, h, "DECK_"+c.toString());
            if (isState10) {
                // The resting spot is read back from the actor before it is moved to the start
                // point below the screen centre, so the slide after 1 s ends where the actor was
                // built.
                x = actorCard.getX();
                y = actorCard.getY();
                actorCard.setPosition(dealStartX, dealStartY);
                actorCard.addAction(Actions.sequence(
                        Actions.delay(1f),
                        Actions.moveTo(x, y, 1f, Interpolation.sine)
                ));
            }
            cardsLayer.addActor(actorCard);
        }

        if (gameState.freecard != null) {
            Card c = gameState.freecard;
            float w = cardX;
            float h = cardY;

            float startXFree = freecardX;
            float startYFree = deckY;
            ActorCard actorFreeCard = new ActorCard(this, c, startXFree, startYFree, w, h, "CARD_"+gameState.freecard.toString());

            if (isState10) {
                // One slot beyond the top deck card, so the free card first lands on top of the
                // stack.
                int p =  numCards + 1 ;
                actorFreeCard.card.isReverse = true;
                startXFree = actorFreeCard.getX();
                startYFree = actorFreeCard.getY();
                float x = deckX + (p * cardOverlapXY);
                float y = deckY + (p * cardOverlapXY);
                actorFreeCard.setPosition(dealStartX, dealStartY);

                // The free card slides face down onto the deck after 1 s, is turned face up on
                // arrival at 2 s, then moves to its own spot in 0.5 s.
                actorFreeCard.addAction(
                        Actions.sequence(
                            Actions.delay(1f),
                            Actions.moveTo(x, y, 1f, Interpolation.sine),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    actorFreeCard.SetReverse(false);
                                }
                            }),
                            Actions.moveTo(startXFree, startYFree, 0.5f, Interpolation.sine)
                ));
                // Scheduled at 2.1 s, just after the 1 s delay and 1 s slide that end with the
                // flip.
                actorFreeCard.ConfirmCardReverseDelayed(false, 2.1f);

            }
            cardsLayer.addActor(actorFreeCard);

        }

        // Pass 0 builds the green borders and pass 1 the red ones; all start hidden and ignore
        // touches so taps reach the cards below.
        for(int p=0; p<2; p++) {
            Image[] selectorActor;
            if (p==0) selectorActor = selectorActorG; else selectorActor = selectorActorR;
            for (int i = 0; i < selectorActor.length; i++) {
                TextureAtlas.AtlasRegion selRegion = gs.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(p==0?"cardborderg":"cardborderr");
                selectorActor[i] = new Image(selRegion);
                selectorActor[i].setSize(cardX, cardY);
                selectorActor[i].setPosition(0.0f, 0.0f);
                selectorActor[i].setScale(1.2f);
                selectorActor[i].setVisible(false);
                selectorActor[i].setTouchable(Touchable.disabled);
                cardsLayer.addActor(selectorActor[i]);
            }
        }
        // With cardX 100 the scaled border is 120 wide, so it is shifted 10 left to sit centred
        // over the card.
        selectorActorDx = (selectorActorG[0].getWidth() * selectorActorG[0].getScaleX() - cardX) / 2;
        selectorActorDy = (selectorActorG[0].getHeight() * selectorActorG[0].getScaleY() - cardY) / 2;

        // A rebuild drops any earlier selection and hides every border.
        SelClear();

        //actualiza qué cartas se pueden pulsar o arrastrar
        updateCardsCanTouchMove();

        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2) {
        // Decks match when they have the same number of cards per suit.
        return DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2);
    }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int motion) {

        // Once the state is finished, drags are ignored and the card stays where it is released.
        if (gameState.IsFinished()) return;

         if (motion == 1) { //empieza
            // Stops any running move, such as the free card's deal slide, so the drag controls the
            // actor.
            actorCard.clearActions();

        } else if (motion == 3) { //se suelta

             Rectangle destinationRect = null;

             int posDestinationRect = -1;
             // The drop point picks the first slot rectangle that contains it; a drop outside
             // every slot leaves destinationRect null and the card goes back.
             for(int p=0; p<grid.length; p++)
                 if (grid[p].contains(x, y)) {
                     destinationRect = grid[p];
                     posDestinationRect = p;
                     break;
                 }

            boolean valid = false;
            if (destinationRect!=null) {
                // Only the state decides if the card may go to that slot; the layer checks nothing
                // else.
                valid = gameState.IsMoveValidPut(actorCard.card, posDestinationRect);
            }

            if (valid) {
                doMovePut(actorCard, posDestinationRect);
            } else {
                actorCard.MoveBack(0.2f, Interpolation.sine);
            }
        }
    }

    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int motion) {

        if (motion == 1) { //empieza
            // Returning false refuses the touch once the state is finished.
            if (gameState.IsFinished()) return false;
            else return true;
        } else if (motion == 3) { //se suelta
            int posDestinationRect = -1;
            // Only actors named CARDPOS_n carry a slot number; any other tapped actor passes -1.
            if (actorCard.getName().indexOf("CARDPOS_")>=0) {
                posDestinationRect = Integer.parseInt(actorCard.getName().substring("CARDPOS_".length()));
            }
            SelToggle(posDestinationRect);
            // Keeps the tapped card above the selection borders.
            actorCard.setZIndex(99);
        }

        return true;
    }

    private Rectangle getRectFromPos(int pos) {
        // Out-of-range positions, including -1, give null, which stops SelUpdate before it places
        // a border.
        if (pos < 0 || pos >= grid.length) return null;
        return grid[pos];
    }

    /**
     * Tapping a selected slot deselects it; otherwise the slot is added, and a third tap drops the
     * oldest, so [3, 5] plus 8 becomes [5, 8].
     */
    private void SelToggle(int posSel) {

        boolean exists = false;
        for(int i=0; i<posSelected.size(); i++) {
            if (posSelected.get(i)==posSel) {
                exists  = true;
                posSelected.remove(i);
                break;
            }
        }

        if (!exists) {
            if (posSelected.size()>=2) {
                posSelected.remove(0);
            }
            posSelected.add(posSel);
        }

        SelUpdate();
    }
    private void SelClear() {
        posSelected.clear();
        SelUpdate();
    }

    private ActorCard getActorCard(int pos) {
        // Only cards still on the board carry this name, since moveCardOut clears it.
        if (pos>=0) return cardsLayer.findActor("CARDPOS_"+pos);
        else
            return null;
    }

    private void updateZIndex(int pos) {
        ActorCard actorCard = getActorCard(pos);
        if (actorCard!=null) actorCard.setZIndex(99);
    }

    private void moveCardOut(ActorCard actorCard) {
        if (actorCard==null) return;
        actorCard.SetCanTouch(false);
        // Clearing the name keeps later lookups of this slot from finding a card that has already
        // left.
        actorCard.setName("");

        // The target lies below and left of the screen, one card width left and one and a half
        // card heights below the bottom edge.
        float x = -cardX;
        float y = 0 - cardY *1.5f;
        float time = 1.0f;
        // A random start of 0 to 0.2 s keeps the two leaving cards from moving in step; the sound
        // uses the same delay.
        float timeDelay = gs.GetAppGlobal().GetRandom().nextFloat() * 0.2f;
        actorCard.addAction(Actions.sequence(
                Actions.delay(timeDelay),
                Actions.moveTo(x, y, time, Interpolation.sine)));

        actorCard.PlaySoundDelayed(1, timeDelay);
    }

    private void SelUpdate() {
        for(int p=0; p<2; p++) {
            Image[] selectorActor;
            if (p==0) selectorActor = selectorActorG; else selectorActor = selectorActorR;
            for (int i = 0; i < selectorActor.length; i++) {
                selectorActor[i].setVisible(false);
                // Colour is reset because the fadeOut added for a valid pair lowers the alpha of
                // these images.
                selectorActor[i].clearActions();
                selectorActor[i].setColor(Color.WHITE);
            }
        }

        boolean possibleMove = false;
        // A single selection always shows green; a pair shows green only if the state accepts it.
        if (posSelected.size()==1 ) possibleMove = true;
        else if (posSelected.size()==2) {
            possibleMove = gameState.IsSelectionValidGet(posSelected.get(0), posSelected.get(1));
        }

        Image[] selectorActor;
        if (possibleMove) selectorActor = selectorActorG; else selectorActor = selectorActorR;

        // p is 0 or 1, since SelToggle keeps at most two positions, so it always indexes the
        // two-element border arrays.
        for (int p =0 ; p< posSelected.size();p++) {
            int pos = posSelected.get(p);
            Rectangle destinationRect = getRectFromPos(pos);
            if (destinationRect == null) {
                // An invalid position stops the update here, so no command is built.
                return;
            }
            selectorActor[p].setPosition(destinationRect.x - selectorActorDx, destinationRect.y - selectorActorDy);
            selectorActor[p].setVisible(true);
            // The border goes to 90 and the card to 99, keeping the card on top of its border.
            selectorActor[p].setZIndex(90); //por debajo de la carta seleccionada

            updateZIndex(pos); //que la carta esté por encima de todo
            if (possibleMove && posSelected.size()>=2) {
                selectorActor[p].addAction(Actions.fadeOut(0.6f));
            }
        }

        if (possibleMove && posSelected.size()>=2) {
            int posFrom = posSelected.get(0);
            // The command is given copies of both cards taken before Move runs.
            Card cardFrom = new Card(gameState.grid[posFrom]);
            int posTo = posSelected.get(1);
            Card cardTo = new Card(gameState.grid[posTo]);
            GameState_SolFaceCardsDance.Command_SolFaceCardsDance command = new GameState_SolFaceCardsDance.Command_SolFaceCardsDance(posFrom, cardFrom, posTo, cardTo);
            boolean accepted = gameState.Move(command);
            if (accepted) {
                if (GetAppGlobal().GetGameConfig().particles) {
                    if (posFrom>=0) Particles.CardCreate(gs, (getRectFromPos(posFrom)), 0.2f);
                    if (posTo>=0) Particles.CardCreate(gs, (getRectFromPos(posTo)), 0.2f);
                }

                // Actors are looked up by slot name, so both are found only while they still carry
                // their CARDPOS_ names.
                moveCardOut(getActorCard(posFrom));
                moveCardOut(getActorCard(posTo));

                if (gameState.IsFinished()) {
                    gs.GameFinished();
                }
                updateFreeCard();
                updateCardsCanTouchMove();
            }
            // The selection is emptied whether or not the state accepted the pair, so the next tap
            // starts a new one.
            posSelected.clear();
        }

    }


    private void updateCardsCanTouchMove() {
        cardsActive.clear();

        boolean canTouch, canDrag;

        // Phase 1 is the placing phase: only the free card can be dragged, and nothing can be
        // tapped.
        if (gameState.phase == 1) {
            if (gameState.freecard != null)
                cardsActive.add(gameState.freecard); //solo la carta libre es "arrastrable"
            canTouch = false;
            canDrag = true;
        } else {
            //las <=7 son pulsables
            for(int p = 0; p < gameState.grid.length ; p++) {
                Card c = gameState.grid[p];
                if (c!=null) {
                    // Outside phase 1, any card on the board numbered 7 or less can be tapped, and
                    // none can be dragged.
                    if (c.number <= 7) {
                       cardsActive.add(c);
                    }
                }
            }
            canTouch = true;
            canDrag = false;
        }

        Array<Actor> actorsArray = cardsLayer.getChildren();
        if (actorsArray != null) {
            for (Actor actor : actorsArray) {
                if (actor instanceof ActorCard) {
                    ActorCard actorCard = (ActorCard) actor;
                    boolean contains = false;
                    for (Card cc : cardsActive) {
                        // Actors are matched to active cards by number and suit, not by object
                        // identity.
                        if ((cc.number == actorCard.card.number) && (cc.suit == actorCard.card.suit)) {
                            contains = true;
                            break;
                        }
                    }
                    // Every card actor is reset here, so actors that no longer match lose touch
                    // and drag.
                    actorCard.SetCanTouch(contains && canTouch);
                    actorCard.SetCanDrag(contains && canDrag);
                }
            }
        }

    }

    private void doMovePut(ActorCard actorCard, int posDestinationRect) {
        // This command form carries only the card and the target slot, unlike the two-slot form
        // built in SelUpdate.
        GameState_SolFaceCardsDance.Command_SolFaceCardsDance command = new GameState_SolFaceCardsDance.Command_SolFaceCardsDance(actorCard.card, posDestinationRect);
        boolean accepted = gameState.Move(command);
        if (accepted) {
            Rectangle destRect = grid[posDestinationRect];
            actorCard.addAction(Actions.moveTo(destRect.x, destRect.y, 0.1f, Interpolation.sine ));
            // Records the slot as the actor's current position, so it no longer counts as the spot
            // it was dragged from.
            actorCard.SetCurrentPositions(destRect.x, destRect.y);

            // Renaming the actor lets a later tap read the new slot number from it.
            actorCard.setName("CARDPOS_"+ posDestinationRect);

            if (gameState.IsFinished()) {
                gs.GameFinished();
            }
            // Cards numbered above 7 get particles and sound 7 when placed.
            if (actorCard.card.number > 7) {
                Particles.CardCreate(gs, new Rectangle(destRect.x, destRect.y, cardX, cardY), 0.4f, 0.1f);
                GetAppGlobal().Sound(7);
            }

            updateFreeCard();
            updateCardsCanTouchMove();
        }
    }

    private void updateFreeCard() {
        if (gameState.freecard != null) {
            // The state may hold a new free card after the move; its deck actor is found by name,
            // first under DECK_ and then under DECK_R.
            ActorCard actorTo = cardsLayer.findActor("DECK_" + gameState.freecard.toString());
            if (actorTo == null)
                actorTo = cardsLayer.findActor("DECK_R" + gameState.freecard.toString());  //carta volteada
            if (actorTo != null) {
                actorTo.SetReverse(false);
                float toX = freecardX;
                float toY = deckY;
                // The actor is turned face up and slid over 0.5 s to the free card spot beside the
                // deck.
                actorTo.addAction(Actions.moveTo(toX, toY, 0.5f, Interpolation.sine));
                actorTo.SetCurrentPositions(toX, toY);

                actorTo.PlaySoundDelayed(1 ,0.1f );
            }
        }
    }

    @Override
    public int GetPointsTimePosition() {
        return 1;
    }

    @Override
    public GameState GetState() {
        return gameState;
    }

    @Override
    public boolean UndoAdmitted() {
        return true;
    }

}
