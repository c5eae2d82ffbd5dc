/*
 * Lays out a Klondike-style solitaire table on a scene2d Stage and turns user input into moves on
 * a GameState_SolKlondike. PrepareRebuild must run before PrepareCardsLayer, because it sets the
 * card size and overlaps that the layout uses. PrepareCardsLayer then builds hit rectangles for
 * four fountains and seven columns and creates one ActorCard for each card in the state's piles.
 * Drags, taps, the recycle image and the auto-finish steps all become position codes (1..7 for
 * columns, 90..93 for fountains) or a draw command sent to the state. Actors are animated only
 * when the state accepts the move, and afterwards updateCardsCanTouchMove re-reads which cards the
 * user may touch or drag.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

public class Game_SolKlondike extends Game {
    /**
     * Number of tableau columns. It sizes grid, splits the horizontal margin and sets the column
     * codes 1..7.
     */
    private static final int NUMCOLS = 7;

    private GameScreen gameScreen;
    private Stage stage;
    /**
     * Fraction of a card's height by which a face-up card pushes the next card down. It is set in
     * PrepareRebuild, and CARD_OVERLAP_REV is always half of it, for face-down cards.
     */
    private float CARD_OVERLAP_FAC=0;
    private float CARD_OVERLAP_REV=0;
    private float screenX=0;
    private float screenY=0;
    private float notchX=0;
    private float cardX=0;
    private float cardY=0;
    /**
     * Anchors of the stock (deck) and the face-up draws pile. They are derived in
     * PrepareCardsLayer from column 7 and the fountain row.
     */
    private float deckX, deckY, drawsX, drawsY;
    /**
     * Diagonal step between stacked cards in the deck and draws piles, 0.4% of the card width.
     */
    private float cardOverlapXY;
    /**
     * Top y of the first card in every column. The grid loop writes the same value on each pass,
     * so it is shared by all columns.
     */
    private float gridY;

    private Table cardsLayer;
    private Image selectorActorG, selectorActorR, deckRecycle;
    private float selectorActorDx, selectorActorDy;
    private GameState_SolKlondike gameState;


    /**
     * Hit rectangles for the columns. updateCardsCanTouchMove moves their y after each move so
     * they follow the column's last card.
     */
    Rectangle[] grid = null;
    Rectangle[] fountains = null;

    // Márgenes
    private final static float LAYOUT_VER_MARGIN_Y1 = 0.15f;  //arriba y abajo (free)
    private final static float LAYOUT_VER_MARGIN_X1 = 0.15f;  // a la izquierda (free)
    private final static float LAYOUT_VER_MARGIN_X2 = 0.15f;  // a la derecha (free)
    private final static float LAYOUT_HOR_MARGIN_Y1 = 0.05f;  //arriba y abajo (free)
    private final static float LAYOUT_HOR_MARGIN_X1 = 0.30f;  // a la izquierda (free)
    private final static float LAYOUT_HOR_MARGIN_X2 = 0.30f;  // a la derecha (free)

    private static final float SELECTOR_OVERFLOW = 0.5f;  //cuánto sobresale el selector

    /**
     * The rectangle arrays are only allocated here. Their entries stay null until
     * PrepareCardsLayer fills them.
     */
    public Game_SolKlondike(GameScreen gameScreen, Stage stage) {
        this.gameScreen=gameScreen;
        this.stage=stage;
        this.grid = new Rectangle[NUMCOLS];
        this.fountains = new Rectangle[4];
        this.gameState = new GameState_SolKlondike();
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return this.gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage=stage;
        this.screenX= GameScreen.GetWidth(stage);
        this.screenY= GameScreen.GetHeight(stage);
        this.notchX = GameScreen.GetNotchX();

        // Sizes the cards for 7 columns and a column height of half the cards per suit plus one.
        CardsSize cardsSize = new CardsSize(stage, 7, 1f, 3f,  this.gameState.deckType.GetNumCardsPerSuit()/2 + 1);
        this.cardX=cardsSize.cardX;
        this.cardY=cardsSize.cardY;
        this.CARD_OVERLAP_FAC=cardsSize.cardOverlapY;
        this.CARD_OVERLAP_REV = CARD_OVERLAP_FAC *0.5f;

        // At 0.4% of the card width, a 100-unit card gives a 0.4-unit step per stacked card.
        this.cardOverlapXY= this.cardX *0.004f;
    }

    @Override
    public Table PrepareSelectionLayer() {
        Table selectionLayer = new Table();
        return selectionLayer;
    }

    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        float numCardsPerSuit = this.gameState.deckType.GetNumCardsPerSuit();
        // Height of a full face-up run measured in card heights. With 13 cards and an overlap of
        // 0.25 it is 1 + 0.25 × 12 = 4.
        float numCaritelas = 1 + CARD_OVERLAP_FAC * (numCardsPerSuit -1);

        //calculo los margenes total de izq y derecha y los reparto de manera que tenga una proporción correcta entre ellos
        int adjustSideMargins = (this.screenX>this.screenY)? 1 : 2; //1=apaisado, 2=retrato
        // Top margin: a fixed fraction of the vertical space that a full run leaves free.
        float MARGIN_Y = (this.screenY -(this.cardY* numCaritelas)) * ((adjustSideMargins==1)?LAYOUT_HOR_MARGIN_Y1:LAYOUT_VER_MARGIN_Y1);
        // Worked example: screenX 1000 and cardX 100 give 300 of spare width. In portrait, 15%
        // each gives left 45 and right 45, leaving 210 to split into 6 gaps of 35.
        float MARGIN_TOT_X = (this.screenX -(this.cardX*NUMCOLS));
        float leftMargin = MARGIN_TOT_X * ((adjustSideMargins==1)?LAYOUT_HOR_MARGIN_X1:LAYOUT_VER_MARGIN_X1);
        float rightMargin = MARGIN_TOT_X * ((adjustSideMargins==1)?LAYOUT_HOR_MARGIN_X1:LAYOUT_VER_MARGIN_X2);
        float FREE_MARGIN_X = MARGIN_TOT_X - leftMargin - rightMargin;
        float posXs = FREE_MARGIN_X / (NUMCOLS -1);
        // notchX shifts the whole layout right so no card sits under a screen cutout.
        float posXactual = leftMargin + notchX; //notch para que no pille la muesca

        // The intro animation runs only when the state equals 10. Otherwise every actor is created
        // at its final size and position.
        final boolean introAnimate = this.gameState.state == 10;

        //fountains. 4 places.
        for(int i = 0; i< this.fountains.length; i++) {
            // The four fountains take the x positions of the first four columns in the top row.
            float posX = posXactual + i * this.cardX + posXs * i;
            float posY = (this.screenY - MARGIN_Y) - this.cardY;
            this.fountains[i] = new Rectangle(posX, posY, this.cardX, this.cardY);
        }

        for (int i=0;i<grid.length;i++) {
            float posX = posXactual + i * this.cardX + posXs * i;
            // The column tops sit below the fountain row: 1.06 card heights lower in landscape,
            // 1.30 in portrait.
            float posY = (this.screenY -MARGIN_Y) - this.cardY - this.cardY* ((adjustSideMargins==1)?1.06f:1.30f);
            this.gridY = posY;
            // The rectangle is 1.5 cards tall. Its y is later re-derived from the column's
            // contents.
            grid[i] = new Rectangle(posX, this.gridY, this.cardX, this.cardY * 1.5f);
        }

        // The deck sits just left of column 7. The draws pile sits one card width plus two gaps
        // further left.
        this.deckX = grid[6].x - this.cardX*0.2f;
        this.deckY = fountains[0].y;
        this.drawsX = this.deckX - this.cardX  - posXs *2;
        this.drawsY = this.deckY;

        //posición inicial de las cartas en la animación de reparto
        final float deckInitialX = this.screenX / 2 - this.cardX / 2;
        // Dealt cards start centred horizontally and 1.5 card heights below the screen bottom.
        final float deckInitialY = 0 - this.cardY * 1.5f;

        //fondos de fuentes
        for(int i = 0; i< this.fountains.length; i++) {
            ActorFountain1 fountain = new ActorFountain1(this,
                this.gameState.deckType,
                this.fountains[i].x,
                this.fountains[i].y,
                introAnimate?0:this.cardX,
                introAnimate?0:this.cardY,
                "FOUNTAIN_" + i);
            if(introAnimate) {
                // Each fountain grows from zero size, 0.08 s after the previous one.
                fountain.addAction( sequence( delay(i * 0.02f * 4f), sizeTo(this.cardX, this.cardY, 1 * 0.08f, Interpolation.sine)));
            }
            cardsLayer.addActor(fountain);

            CardsDeck deck = this.gameState.fountains[i];
            for (int j = 0; j < deck.size(); j++) {
                Card card = deck.get(j);
                String name = "CARD_" + card.toString();
                float posX = this.fountains[i].x ;
                float posY = this.fountains[i].y ;
                ActorCard actorCard = new ActorCard(this, card, posX, posY, this.cardX, this.cardY, name);
                cardsLayer.addActor(actorCard);
            }
        }

        TextureRegion trRec = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(this.gameState.deckType, -1);
        deckRecycle = new Image(trRec);
        deckRecycle.setPosition(this.deckX, this.deckY);
        deckRecycle.setSize(introAnimate?0:this.cardX, introAnimate?0:this.cardY);
        if(introAnimate) {
            // The recycle image grows in about 0.4 s after the deal starts.
            deckRecycle.addAction( sequence(delay(0.39999998f), sizeTo(this.cardX, this.cardY, 0.08f, Interpolation.sine)));
        }
        deckRecycle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                DeckRecycle();
            }
        });
        cardsLayer.addActor(deckRecycle);
        // Shown only while the deck and draws together hold more than one card.
        deckRecycle.setVisible(this.gameState.deckAll.size() + this.gameState.draws.size()>1);


        //cartas grid
        for(int col= 0; col<gameState.grid.length; col++) {
                CardsDeck deck = gameState.grid[col];
                float x = grid[col].x;
                float y = grid[col].y;
                for (int pos = 0; pos < deck.size(); pos++) {
                    Card card = deck.get(pos);
                    String name = "CARD_" + card.toString();
                    ActorCard card1 = new ActorCard(this, card,
                            x, y, this.cardX, this.cardY, name);
                    if (introAnimate) {
                        // The delay staggers columns by 0.12 s and cards within a column by 0.06
                        // s. For example, column 2, position 3 waits 0.24 + 0.18 = 0.42 s.
                        float delay = col * 0.12f + pos * 0.02f * 3f;
                        card1.setPosition(deckInitialX, deckInitialY);
                        card1.addAction(sequence(delay(delay),
                                moveTo(x, y, 1 * 1f, Interpolation.sine)
                        ));
                        // The deal sound plays for positions 0, 5, 10… in a column, not for every
                        // card.
                        if(pos % 5 == 0) {
                            card1.PlaySoundDelayed(1, delay + 0.4f);
                        }
                    }
                    cardsLayer.addActor(card1);
                    // Steps down by the reverse overlap after a face-down card and by the face-up
                    // overlap otherwise.
                    y -= this.cardY * (card.isReverse ? CARD_OVERLAP_REV : CARD_OVERLAP_FAC);
                }
        }


        // Deck cards slide in from just beyond the right screen edge after the columns have been
        // dealt.
        float inix = this.screenX + this.cardX*1.25f;
        float iniY = this.deckY ;
        for(int i=0;i< gameState.deckAll.size();i++) {
            Card card = gameState.deckAll.get(i);
            float deckX = this.deckX + this.cardOverlapXY * i;
            float deckY = this.deckY + this.cardOverlapXY * i;
            String name = "DECK_" + card.toString();
            ActorCard card1 = new ActorCard(this, card, deckX, deckY, this.cardX, this.cardY, name);
            // Only the top deck card, the last one in deckAll, can be tapped.
            card1.SetCanTouch((i==this.gameState.deckAll.size()-1));
            if(introAnimate) {
                float x = card1.getX();
                float y = card1.getY();
                card1.setPosition(inix, iniY);
                card1.addAction( sequence( delay(1.28f),
                        moveTo(x,  y, 1*1f, Interpolation.sine) ));
            }
            cardsLayer.addActor(card1);
        }

        //Draws
        for(int i=0;i< gameState.draws.size();i++) {
            Card card = gameState.draws.get(i);
            float posX = this.drawsX + this.cardOverlapXY * i;
            float posY = this.drawsY + this.cardOverlapXY * i;
            String name = "DRAWS_" + card.toString();
            ActorCard card1 = new ActorCard(this, card, posX, posY, this.cardX, this.cardY, name);
            card1.SetCanTouch(i==this.gameState.draws.size()-1);
            cardsLayer.addActor(card1);
        }



        // Runs once all actors exist, so the touch and drag flags match the state's active cards.
        updateCardsCanTouchMove();
        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2) {
        int nCards1 = DeckType.GetNumCardsPerSuit(deckType1);
        int nCards2 = DeckType.GetNumCardsPerSuit(deckType2);
        return (nCards1 == nCards2);
    }

    @Override
    public void CardDragging(ActorCard actorCard, float actorX, float actorY, int state) {
        if(this.gameState.IsFinished()) return;
        if (state == 1) {
            actorCard.clearActions();
           this.last_posFrom = this.gameState.FindPosFrom(actorCard.card);
        } else if (state == 2 || state==3) {
            Rectangle rectTo = null;
            boolean isValid=false;
            int posTo=-1;
            // Fountains are tested first, and the grid only when no fountain contains the point.
            // Within each loop the last matching rectangle wins, and isValid belongs to it.
            for (int i = 0; i < this.fountains.length; i++) {
                if (this.fountains[i].contains(actorX, actorY)) {
                    rectTo = this.fountains[i];
                    posTo = i+90;
                    isValid = this.gameState.IsMoveValid(actorCard.card, posTo);
                }
            }
            if(rectTo==null) { //si no está en fountains, mira grid
                for (int i = 0; i < this.grid.length; i++) {
                    if (this.grid[i].contains(actorX, actorY)) {
                        rectTo = this.grid[i];
                        posTo = i+1;
                        isValid = this.gameState.IsMoveValid(actorCard.card, posTo);
                    }
                }
            }
            if(state == 3) {
                if(rectTo != null && isValid) {
                    // Dropping onto the card's own origin sends nothing to the state; the card
                    // just slides back.
                    if(this.last_posFrom != posTo) {
                        doMove(this.last_posFrom, posTo, actorCard, false);
                    } else {
                        actorCard.MoveBack(0.2f, Interpolation.sine);
                    }
                } else {
                    actorCard.MoveBack(0.2f, Interpolation.sine);
                }
            }
            if (rectTo == null || state==3) {
                selClear();
            }
        }
    }

    @Override
    public boolean CardTouching(ActorCard actorCard, float actorX, float actorY, int state) {
        if(state == 1) {
            if(this.gameState.IsFinished()) return false;
            return true;
        } else if (state==3) {
            if(actorCard.card.isReverse) {
                float offset;
                // The boolean-only command, the same one DeckRecycle sends. Once accepted, the
                // card is now the last element of draws, so the actor flips, is renamed with the
                // DRAWS_ prefix and slides to that slot.
                GameState_SolKlondike.Command_SolKlondike command = new GameState_SolKlondike.Command_SolKlondike(true);
                boolean bRet = this.gameState.Move(command);
                if (bRet) {
                    offset = this.gameState.draws.size() - 1;
                    actorCard.SetReverse(false);
                    actorCard.setName("DRAWS_" + actorCard.card.toString());
                    actorCard.addAction(moveTo(this.drawsX + this.cardOverlapXY * offset, this.drawsY + this.cardOverlapXY * offset, 0.5f, Interpolation.sine));
                    // Records the destination as the actor's resting position, alongside the
                    // animated move.
                    actorCard.SetCurrentPositions(this.drawsX + this.cardOverlapXY * offset, this.drawsY + this.cardOverlapXY * offset);
                    this.gameScreen.GetAppGlobal().Sound(1);
                    updateCardsCanTouchMove();
                    this.gameScreen.UpdateButtonAutoFinish();
                }
            } else {
                int posFrom = this.gameState.FindPosFrom(actorCard.card);
                if (posFrom != -1) {
                    autoMove(posFrom, actorCard);
                }
            }
            selClear();
            return true;
        }
        return false;
    }

    @Override
    public boolean AutoFinishInit() {
        //hace que no se puedan mover las cartas
        Array<Actor> actorArray = cardsLayer.getChildren();
        if (actorArray != null) {
            for (Actor actor : actorArray) {
                if (actor instanceof ActorCard) {
                    ActorCard actorCard = (ActorCard) actor;
                    actorCard.SetCanTouch(false);
                    actorCard.SetCanDrag(false);
                }
            }
        }
        return true;
    }


    /**
     * Matches on number and suit only, ignoring the actor's name prefix. It returns the first
     * actor in child order, or null when none matches.
     */
    private ActorCard findCardFromCard(Card findCard) {
        ActorCard res=null;
        Array<Actor> actorArray = cardsLayer.getChildren();
        if (actorArray != null) {
            for (Actor actor : actorArray) {
                if (actor instanceof ActorCard) {
                    ActorCard actorCard = (ActorCard) actor;
                    if(actorCard.card.number == findCard.number && actorCard.card.suit == findCard.suit) {
                        return actorCard;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Candidates are the single draws card, but only when draws holds exactly one card, plus the
     * last card of each non-empty column. The lowest number wins, and ties keep the earlier
     * candidate. For numbers 5, 3, 3, the first 3 is returned.
     */
    private ActorCard findLowestCard() {
        ArrayList<ActorCard> actorCards = new ArrayList<>();
        if(this.gameState.draws.size()==1) {
            Card checkCard = this.gameState.draws.get(0);
            ActorCard actorCard = (ActorCard)cardsLayer.findActor("DRAWS_" + checkCard.toString());
            if(actorCard!=null) actorCards.add(actorCard);
        }
        for(CardsDeck checkDeck: this.gameState.grid) {
            if(checkDeck.size() >0) {
                Card checkCard = checkDeck.get(checkDeck.size() - 1);
                ActorCard actorCard = findCardFromCard(checkCard);
                if(actorCard != null) actorCards.add(actorCard);
            }
        }
        if(actorCards.size()==0) return null;
        if(actorCards.size()==1) return actorCards.get(0);
        ActorCard res = actorCards.get(0);
        for(ActorCard actorCard:actorCards) {
            if(actorCard.card.number< res.card.number) res = actorCard;
        }
        return res;
    }

    @Override
    public float AutoFinishNextMove() {
        ActorCard actorCard = findLowestCard();
        if(actorCard !=null) {
             actorCard.setZIndex(9999);
             CardTouching(actorCard, 0,0,3);
             return 0.35f*0.5f;
        }
        return 0;
    }


    /**
     * Acts only when the deck is empty. On success it asks the screen to rebuild the stage instead
     * of animating actors back to the deck.
     */
    private void DeckRecycle() {
        if(this.gameState.IsFinished()) return;
        boolean bReverse = this.gameState.deckAll.size()==0;
        if(bReverse) {
            GameState_SolKlondike.Command_SolKlondike command = new GameState_SolKlondike.Command_SolKlondike(true);
            boolean bRet = this.gameState.Move(command);
            if(bRet) {
                GetAppGlobal().Sound(6);
                this.gameScreen.RebuildStage();
            }
        }
    }



    /**
     * Copies the state's active cards into cardsActive. Each card actor is enabled if its number
     * and suit appear in that list.
     */
    private void updateCardsCanTouchMove() {
        if(this.gameState.IsAutoFinishing()) return;
        this.gameState.GetActiveCards(this.cardsActive);

        Array<Actor> actorArray = this.cardsLayer.getChildren();
        if (actorArray != null) {
            for (Actor actor : actorArray) {
                if (actor instanceof ActorCard) {
                    ActorCard actorCard = (ActorCard) actor;
                    boolean touch = false;
                    for (Card activeCard : this.cardsActive) {
                        if (activeCard.number == actorCard.card.number && activeCard.suit == actorCard.card.suit) {
                            touch = true;
                            break;
                        }
                    }
                    actorCard.SetCanTouch(touch);
                    // Face-down actors keep whatever drag flag they had. Only their touch flag is
                    // updated.
                    if(!actorCard.card.isReverse) actorCard.SetCanDrag(touch);
                }
            }
        }
        //recalcular las posiciones:
        for(int i=0;i<this.grid.length;i++) {
            float y = this.gridY;
            if(gameState.grid[i].size() >=1) {
                int cntR = gameState.grid[i].CountCards(true);
                int cntG = gameState.grid[i].CountCards(false);
                y -= cntR * this.CARD_OVERLAP_REV *cardY + cntG * this.CARD_OVERLAP_FAC *cardY;
            }
            grid[i].y = y-cardY*0.5f;
        }
    }

    /**
     * Tries the fountains first, then the columns, and takes the first valid target in index
     * order. With no valid target the card shakes.
     */
    private void autoMove(int posFrom, ActorCard actorCard) {
        int posTo;
        boolean bMove = false;
        if(posFrom<0 || actorCard ==null) return;

        posTo = -1;
        for(int j=0;j<this.fountains.length;j++) {
            if(this.gameState.IsMoveValid(actorCard.card, j + 90)) {
                posTo = j+90;
                bMove=true;
                break;
            }
        }
        if(bMove == false) {
            for(int j=0;j<this.grid.length;j++) {
                if(this.gameState.IsMoveValid(actorCard.card, j + 1)) {
                    posTo = j+1;
                    bMove=true;
                    break;
                }
            }
        }
        if(bMove) {
            doMove(posFrom, posTo, actorCard, true);
        } else {
            actorCard.Shake();
        }
    }

    //posiciones: 1..7 columnas del grid; 90 y siguientes, fuentes
    private void doMove(int posFrom, int posTo, ActorCard actorCard, boolean play) {
        GameState_SolKlondike.Command_SolKlondike command = new GameState_SolKlondike.Command_SolKlondike(actorCard.card, posFrom, posTo);
        boolean bRet = this.gameState.Move(command);
        if(bRet) {
            // play is true for tap moves (autoMove) and false for drag drops, so only taps play
            // this sound.
            if(play) this.gameScreen.GetAppGlobal().Sound(1);

            float x = 0, y = 0;
            // The particle burst and the scoring sound both happen only for fountain targets when
            // particles are enabled.
            if(posTo >=90 && GetAppGlobal().GetGameConfig().particles) {
                Rectangle rect = this.fountains[posTo - 90];
                Particles.CardCreate(this.gameScreen, rect, 0.4f, (play?0.2f:0)*1f);
                GetAppGlobal().Sound(7); //cuando anota punto.
            }

            //dar vuelta cartas
            if(posFrom >= 1 && posFrom<90) {
                Card rev = this.gameState.grid[posFrom-1].GetLastCard();
                if(rev != null) {
                    ActorCard revActor = (ActorCard)cardsLayer.findActor("CARD_" + rev.toString());
                    if(revActor==null) revActor = (ActorCard)cardsLayer.findActor("CARD_R" + rev.toString());
                    if(revActor!=null && revActor.card.isReverse) {
                        this.gameScreen.GetAppGlobal().Sound(1);
                        revActor.SetReverse(false);
                    }
                }
            }


            // The moved card is already in the target column's deck, so the face-up count is
            // reduced by one to exclude it. With 3 face-down and 2 face-up cards, y = gridY −
            // 3·REV·cardY − 1·FAC·cardY.
            if(posTo >=1 && posTo<90) {
                CardsDeck deck = this.gameState.grid[posTo-1];
                x = this.grid[posTo-1].x;
                y = this.gridY;
                int cntForOffset;
                if(deck.size() >=1) {
                    int cntR = deck.CountCards(true);
                    int cntG = deck.CountCards(false);
                    if(cntG >= 1) {
                        cntForOffset=cntG-1;
                    } else {
                        cntForOffset=cntG;
                    }
                    y -= cntR * this.CARD_OVERLAP_REV * this.cardY + cntForOffset * (this.CARD_OVERLAP_FAC * this.cardY);
                }
            } else if(posTo >= 90) {
                Rectangle rect = this.fountains[posTo - 90];
                x = rect.x;
                y = rect.y;
            }
            // Tap moves animate over 0.3 s. Drag drops take 0.1 s, since the card is already near
            // its target.
            float duration = 1 * (play?0.3f:0.1f);
            actorCard.addAction(moveTo(x, y, duration, Interpolation.sine));
            actorCard.SetCurrentPositions(x, y);
            this.gameScreen.UpdateButtonAutoFinish();
            if(this.gameState.IsFinished()) {
                this.gameScreen.GameFinished();
            }
            // Refreshed here because a move can change the deck and draws counts.
            deckRecycle.setVisible(this.gameState.deckAll.size() + this.gameState.draws.size()>1);
            updateCardsCanTouchMove();
        }
    }

    /**
     * Reused buffer that updateCardsCanTouchMove passes to GetActiveCards.
     */
    private ArrayList<Card> cardsActive = new ArrayList<>();
    /**
     * Set when a drag starts (state 1) and read when the card is dropped (state 3) to build the
     * move.
     */
    private int last_posFrom=-1;


    private void selClear() {
    }

    @Override
    public int GetPointsTimePosition() { return 1; }

    @Override
    public GameState GetState() {
        return gameState;
    }
    @Override
    public boolean UndoAdmitted() {
        return true;
    }
}
