/*
 * Lays out and runs a single-player card game on a libGDX stage. PrepareRebuild sizes the cards
 * from the screen, and PrepareCardsLayer then builds card actors for the grid, a face-down deck
 * and a face-up draws pile, plus two pairs of selector borders. Releasing a deck card asks the
 * game state to draw it onto the draws pile. Releasing any other card toggles one of two selected
 * positions, and SelUpdate colours the selectors by whether the state accepts the pair, submitting
 * a valid pair as a move. Positions are 0 for the draws top and n≥1 for grid[n-1], and actors are
 * found again through names built from these codes.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

/**
 * Solitario: The Egg
 * */
public class Game_SolTheEgg extends Game {

    /**
     * Fractions of the free screen space used in the portrait layout: X1 and X2 take the left and
     * right shares of the spare width, and Y1 sets the top offset from the spare height.
     */
    private static final float LAYOUT_VER_MARGIN_X1 = 0.40f;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.20f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.40f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.7f;

    /**
     * Same fractions for the landscape layout (layout 1).
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.40f;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.40f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.8f;

    private final static  int NUMROWS = GameState_SolTheEgg.NUMROWS;
    private final static  int NUMCOLS = GameState_SolTheEgg.NUMCOLS;

    /**
     * Chosen in PrepareRebuild: 1 when the screen is wider than tall, otherwise 2.
     */
    private int layout; //1 - horizontal, 2 - vertical

    /**
     * CARD_OVERLAP scales the row pitch and column units, and cardOverlapXY is the per-card
     * diagonal offset inside the deck and draws piles.
     */
    private float CARD_OVERLAP = 0;
    private float screenX = 0;
    private float screenY = 0;
    private float notchX = 0;   //por si hubiera agujero en medio (android)
    private float cardX = 0;
    private float cardY = 0;
    private float cardOverlapXY;

    private Table cardsLayer;

    private Rectangle[] grid;
    private Rectangle draws;
    private float drawsX;
    private float drawsY;

    /**
     * Selection codes: -1 means nothing, 0 means the top of the draws pile, and n≥1 means grid
     * slot n-1.
     */
    private int posSelected1 = -1; //0=draws,  1++ grid[]
    private int posSelected2 = -1;

    /**
     * One green and one red border per selected position. Index 0 follows posSelected1 and index 1
     * follows posSelected2.
     */
    private Image[] selectorActorG = new Image[2];
    private Image[] selectorActorR = new Image[2];
    /**
     * Offsets that centre a scaled selector border over a card rectangle.
     */
    private float selectorActorDx;
    private float selectorActorDy;

    private GameScreen gameScreen;
    private Stage stage;

    private GameState_SolTheEgg gameState;

    /**
     * Constructor del juego
     */
    public Game_SolTheEgg(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;

        this.gameState = new GameState_SolTheEgg();
    }
    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }
    @Override
    public void PrepareRebuild(Stage stage) //calcula tamaño cartas, etc por si hay cambio de pantalla
    {
        this.stage = stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        this.layout = (screenX > screenY ? 1 : 2);

        if (this.layout == 1) CARD_OVERLAP = 1.15f;
        else CARD_OVERLAP = 1.15f;

        // The grid is measured in card units including overlap. Landscape adds 5% slack per unit,
        // while portrait adds half a column and 15%, leaving room for the deck beside the grid.
        if (this.layout == 1) {
            this.cardX = CardsUtils.CalcMaxCardSize(screenX, screenY,
                    (NUMCOLS * CARD_OVERLAP * 1.05f), (NUMROWS * CARD_OVERLAP * 1.05f));
        }
        else {
            this.cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, (NUMCOLS + 0.5f) * CARD_OVERLAP*1.15f,
                                                                            NUMROWS * CARD_OVERLAP*1.15f);
        }
        this.cardY = this.cardX / CardsUtils.CARD_FACTOR;

        // Example: cardX = 100 gives a 0.4 px offset between stacked pile cards.
        this.cardOverlapXY = this.cardX / 250;
    }

    @Override
    public Table PrepareSelectionLayer() {
        return new Table();
    }

    @Override
    public Table PrepareCardsLayer() {
        float posx, posy;
        ActorCard cardActor;

        cardsLayer = new Table();

        float margin_x1, margin_y1, margin_x2;
        float step_x;
        float totalWidth, totalHeight;

        totalHeight = cardY * (CARD_OVERLAP * NUMROWS);
        margin_y1 = (screenY - totalHeight) * (this.layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);

        // Despite its name, totalWidth is the horizontal space left over after the columns.
        // Portrait reserves an extra tenth of a column.
        totalWidth = screenX - cardX * (CARD_OVERLAP * (this.layout == 1 ? NUMCOLS : NUMCOLS + 0.1f));
        margin_x1 = totalWidth * (this.layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
        margin_x2 = totalWidth * (this.layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);

        // The slack between the two margins is spread as a gap per column unit. Example: 200 px
        // spare with 80 px margins each leaves 40 px, which is divided by (1.15·NUMCOLS − 1).
        step_x = (totalWidth - margin_x1 - margin_x2) / (CARD_OVERLAP * (this.layout == 1 ? NUMCOLS : NUMCOLS + 0.1f) - 1);

        // The notch offset is added after step_x, so it shifts the grid without narrowing the
        // gaps.
        margin_x1 = margin_x1 + notchX;

        this.grid = new Rectangle[this.gameState.grid.size()];

        for (int i = 0; i < this.gameState.grid.size(); i++) {
            // GetCardPos is 1-based. A null position leaves grid[i] null and no actor is made
            // there.
            GameState_SolTheEgg.CardPos cardPos = this.gameState.GetCardPos(i+1);  //1 - grid[0]
            if (cardPos == null) continue;
            posx = cardPos.posx;
            posy = cardPos.posy;
            // Rows are placed downward from the top edge, each one card height times CARD_OVERLAP
            // lower.
            this.grid[i] = new Rectangle(margin_x1 + posx * (cardX + step_x), screenY - (margin_y1 + posy * (cardY) * CARD_OVERLAP), cardX, cardY);
        }

        // Per-slot start delays in units of 0.05 s, indexed by grid slot, so the grid may hold at
        // most 21 slots. Example: slot 5 starts after 23 × 0.05 = 1.15 s.
        float arrDelays[] = { 1f,
                10f, 11f, 12f, 13f,
                23f, 24f, 25f, 26f,27f,28f,29f,30f,
                40f, 41f, 42f, 43f,44f,45f,46f,47f
                };

        // Only when gameState.state equals 10 do the cards fly in. Otherwise they appear directly
        // at their final places.
        boolean bNormalAnimation = ( gameState.state == 10);
        float delay;
        float cardInitX, cardInitY;
        cardInitX = (screenX/2) - (cardX/2);
        // The dealing start point is centred horizontally, one and a half card heights below the
        // bottom edge.
        cardInitY = 0 - (cardY * 1.5f) ;

        for (int i = 0; i < this.gameState.grid.size(); i++) {
            if (this.gameState.grid != null && gameState.grid.size() > i)
            {
                Card card = this.gameState.grid.get(i);
                if (card != null && !card.isNull()) {
                    // The name "CARDPOS_n" is how CardTouching, getActorCard and
                    // updateCardsCanTouch find this actor later.
                    cardActor = new ActorCard(this, card, this.grid[i].x, this.grid[i].y, cardX, cardY, "CARDPOS_" + (i + 1));
                    if (bNormalAnimation) {
                        delay = arrDelays[i] * 0.05f;
                        float cardFinalX = cardActor.getX();
                        float cardFinalY = cardActor.getY();
                        cardActor.setPosition(cardInitX, cardInitY);
                        cardActor.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(cardFinalX, cardFinalY, 1f, Interpolation.sine)));
                        // Sound plays for even slots only, 0.4 s after that card's move begins.
                        if ((i % 2) == 0) cardActor.PlaySoundDelayed(1, delay + 0.4f);
                    }

                    cardsLayer.addActor(cardActor);
                }
            }
        }

        //el mazo va debajo de las descartadas
        float deckY;
        // The deck and draws positions are derived from grid[15], grid[17] and grid[19], so those
        // slots must exist and be non-null. drawsX is half of grid[15].x, so the piles sit midway
        // between the left edge and that column, with the draws pile above the deck.
        if (this.layout == 1) {
            deckY = grid[17].y;
            drawsX = grid[15].x + 0;
            drawsX = (drawsX + 0) / 2;
            drawsY = deckY + cardY * 1.25f;
        } else { //v
            deckY = grid[19].y - cardY * (0.4f);
            drawsX = grid[15].x + 0;
            drawsX = (drawsX + 0 - cardX) / 2;
            drawsY = deckY + cardY * (1.15f);
        }

        // In landscape the deck flies in from the left edge at mid-height. In portrait it reuses
        // the below-screen start.
        if (this.layout == 1) {
            cardInitX = -cardX;
            cardInitY = (screenY / 2);
        }

        // Deck cards stack with a small diagonal offset, and only the last one, the top, is
        // touchable. All of them start moving after 3 s, once the grid deal is underway.
        for (int ii = 0; ii < this.gameState.deckAll.size(); ii++) {
            Card card = this.gameState.deckAll.get(ii);
            // findActor returns the first match, so card.toString() must differ between cards for
            // these names to find the right actor.
            cardActor = new ActorCard(this, card, drawsX + (ii * cardOverlapXY), deckY + (ii * cardOverlapXY), cardX, cardY, "DECK_" + card.toString());
            cardActor.SetCanTouch(ii == this.gameState.deckAll.size() - 1);
            if (bNormalAnimation) {
                float cardFinalX = cardActor.getX();
                float cardFinalY = cardActor.getY();
                cardActor.setPosition(cardInitX, cardInitY);
                cardActor.addAction(Actions.sequence(Actions.delay(3f), Actions.moveTo(cardFinalX, cardFinalY, 1f, Interpolation.sine)));
            }
            cardsLayer.addActor(cardActor);
        }

        // This single rectangle is reused, and getRectFromPos moves it onto whichever card is
        // currently on top of the draws pile.
        draws = new Rectangle(drawsX, drawsY, cardX,cardY);
        for (int ii = 0; ii < this.gameState.draws.size(); ii++) {
            Card card = this.gameState.draws.get(ii);
            cardActor = new ActorCard(this, card, drawsX + (ii * cardOverlapXY), drawsY + (ii * cardOverlapXY), cardX, cardY, "DRAWS_" + card.toString());
            cardActor.SetCanTouch(ii == this.gameState.draws.size() - 1);
            cardsLayer.addActor(cardActor);
        }

        //selectors
        for (int ia=0;ia<2;ia++) {

            Image [] selectorActor = null;
            if (ia==0)
                selectorActor = selectorActorG;
            else
                selectorActor = selectorActorR;

            for (int i = 0; i < selectorActor.length; i++) {
                final TextureAtlas.AtlasRegion cardBorder = gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(ia == 0 ? "cardborderg" : "cardborderr");
                selectorActor[i] = new Image(cardBorder);

                selectorActor[i].setSize(cardX, cardY);
                selectorActor[i].setPosition(0, 0);
                // Scaling happens around the origin at the bottom-left, so the border grows up and
                // to the right. The Dx/Dy offsets computed below shift it back: at cardX = 100 the
                // width becomes 120 and Dx = 10.
                selectorActor[i].setScale(1.20f);

                selectorActor[i].setVisible(false);
                selectorActor[i].setTouchable(Touchable.disabled);
                cardsLayer.addActor(selectorActor[i]);
            }
        }

        selectorActorDx = ((selectorActorG[0].getWidth() * selectorActorG[0].getScaleX()) - cardX) / 2; //pq si tiene scale no va a 0,0
        selectorActorDy = ((selectorActorG[0].getHeight() * selectorActorG[0].getScaleY()) - cardY) / 2;

        // Must run after the selectors exist, since SelUpdate touches all four. It also drops any
        // selection left over from before a rebuild.
        SelClear();
        updateCardsCanTouch();

        return cardsLayer;
    }
    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2) {
        // Decks are interchangeable when they have the same number of cards per suit.
        int numCardsPerSuit1 = DeckType.GetNumCardsPerSuit(deckType1);
        int numCardsPerSuit2 = DeckType.GetNumCardsPerSuit(deckType2);
        return numCardsPerSuit1 == numCardsPerSuit2;
    }
    @Override
    public boolean CardTouching(ActorCard card, float x, float y, int pointer) {
        // Pointer 1 is the check before a touch, 3 is the release, and any other value is accepted
        // without action.
        if (pointer==1) { //antes de tocar
            if (!gameState.IsFinished()) return true;
            return false; //no se puede tocar la carta (ni mover)
        }

        if (pointer==3) { //al soltar
            // Face-down cards only come from the deck. The state performs the draw, and the actor
            // is then renamed and moved to the new top slot of the draws pile.
            if (card.card.isReverse) { //carta del deck
                if (gameState.Move(new GameState_SolTheEgg.Command_SolTheEgg(true))) {
                    int ii = gameState.draws.size() - 1;
                    card.SetReverse(false);
                    card.setName("DRAWS_" + card.card.toString());
                    card.addAction(Actions.moveTo(drawsX + (ii * cardOverlapXY), drawsY + (ii * cardOverlapXY), 0.5f, Interpolation.sine));

                    gameScreen.GetAppGlobal().Sound(1);
                    if (gameState.IsFinished()) {
                        gameScreen.GameFinished();
                    }
                    else updateCardsCanTouch();
                    // Clearing is needed because a selection at position 0 would now point at a
                    // different card.
                    SelClear();
                }
            } else {

                String cardName = card.getName();
                int pos = -1;
                // The grid number follows the 8-character "CARDPOS_" prefix.
                if (cardName.indexOf("DRAWS_") >= 0)
                    pos = 0;
                else if (cardName.indexOf("CARDPOS_") >= 0)
                    pos = Integer.parseInt(card.getName().substring(8));

                SelToggle(pos);
                // Keeps the released card above the selectors, which sit at z-index 90.
                card.setZIndex(99);
            }
            return true;
        }
        return true;
    }

    /**
     * Maps a selection code to the rectangle that a selector should frame, or null for negative
     * codes.
     */
    private Rectangle getRectFromPos(int pos) {
        if (pos == 0) {
            int ii = gameState.draws.size() - 1;
            draws.setPosition(drawsX + (ii * cardOverlapXY), drawsY + (ii * cardOverlapXY));
            return draws;
        } else if (pos >= 1) {
            return grid[pos - 1];
        }
        return null;
    }

    /**
     * Re-applies touchability after a move. Grid cards follow IsCardAvailable, and only the top
     * card of the deck and of the draws pile can be touched. Removed actors have empty names and
     * are skipped.
     */
    private void updateCardsCanTouch() {
        ActorCard ac;

        //grid
        for (int x = 0; x < gameState.grid.size(); x++) {
            Card c = gameState.grid.get(x);
            if (c != null && !c.isNull()) {
                String cardName = "CARDPOS_" + (x + 1);
                ac = (ActorCard) cardsLayer.findActor(cardName);

                if (ac != null) {
                    ac.SetCanTouch(gameState.IsCardAvailable(x + 1));
                }
            }
        }

        //deckAll
        for (int x = 0; x < gameState.deckAll.size(); x++) {
            Card c = gameState.deckAll.get(x);
            if (c != null) {
                String cardName = "DECK_" + c.toString();
                ac = (ActorCard) cardsLayer.findActor(cardName);

                if (ac != null) {
                    ac.SetCanTouch(x == gameState.deckAll.size() - 1);
                }
            }
        }
        //draws
        for (int x = 0; x < gameState.draws.size(); x++) {
            Card c = gameState.draws.get(x);
            if (c != null) {
                String cardName = "DRAWS_" + c.toString();
                ac = (ActorCard) cardsLayer.findActor(cardName);

                if (ac != null) {
                    ac.SetCanTouch(x == gameState.draws.size() - 1);
                }
            }
        }

    }

    /**
     * Tapping a selected position deselects it, and a third distinct tap drops the oldest
     * selection. Example: from (7,9), tapping 7 gives (-1,9), and tapping 4 then gives (4,9).
     */
    private void SelToggle(int pos) {

        if (posSelected2 == pos)
            posSelected2 = -1;
        else if (posSelected1 == pos)
            posSelected1 = -1;
        else if (posSelected1 == -1)
            posSelected1 = pos;
        else if (posSelected2 == -1)
            posSelected2 = pos;
        else {
            posSelected1 = posSelected2;
            posSelected2 = pos;
        }
        SelUpdate();
    }
    private void SelClear() {
        posSelected1 = -1;
        posSelected2 = -1;
        SelUpdate();
    }
    /**
     * For position 0 this returns the actor of the last draws card, or null when the pile is
     * empty.
     */
    private ActorCard getActorCard(int pos) {
        if (pos == 0) {
            if (gameState.draws.size() > 0) {
                Card card = gameState.draws.get(gameState.draws.size() - 1);
                ActorCard ac = (ActorCard) cardsLayer.findActor("DRAWS_" + card.toString());
                return ac;
            }
        } else if (pos >= 1) {
            ActorCard ac = (ActorCard) cardsLayer.findActor("CARDPOS_" + pos);
            return ac;
        }
        return null;
    }
    private void updateZIndex(int pos) {
        ActorCard ac = getActorCard(pos);
        if (ac != null) ac.setZIndex(99);

    }

    /**
     * Clearing the name stops later findActor lookups from matching this departing actor. It
     * leaves toward the dealing start point, and the sound shares its random 0–0.2 s delay.
     */
    private void moveCardOut(ActorCard ac) {
        if (ac == null) return;
        ac.SetCanTouch(false);
        ac.setName("");

        float cardOutX = (screenX/2) - (cardX /2);
        float cardOutY = 0 - (cardY * 1.5f) ;

        float delay = gameScreen.GetAppGlobal().GetRandom().nextFloat() * 0.2f; //el mismo retardo para el movimiento y el sonido

        ac.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(cardOutX, cardOutY, 1f, Interpolation.sine)));

        ac.PlaySoundDelayed(1, delay);
    }

    private void SelUpdate() {

        // All four borders are reset before redrawing, including any running fade and its alpha.
        selectorActorG[0].setVisible(false);
        selectorActorG[0].clearActions();
        selectorActorG[0].setColor(Color.WHITE);
        selectorActorG[1].setVisible(false);
        selectorActorG[1].clearActions();
        selectorActorG[1].setColor(Color.WHITE);

        selectorActorR[0].setVisible(false);
        selectorActorR[0].clearActions();
        selectorActorR[0].setColor(Color.WHITE);
        selectorActorR[1].setVisible(false);
        selectorActorR[1].clearActions();
        selectorActorR[1].setColor(Color.WHITE);

        Rectangle rect;
        Image[] sel;

        //¿valido?
        boolean validSel = gameState.IsSelectionValid(posSelected1, posSelected2);

        if (validSel)
            sel = selectorActorG;
        else
            sel = selectorActorR;


        if (posSelected1 >= 0) {
            rect = getRectFromPos(posSelected1);
            if (rect == null) return;
            sel[0].setPosition((rect.x - selectorActorDx), (rect.y - selectorActorDy));
            sel[0].setVisible(true);
            sel[0].setZIndex(90); //por debajo de las cartas
            updateZIndex(posSelected1);
            if (validSel) {
                // Valid selections show briefly, fading out over 0.6 s.
                sel[0].addAction(Actions.fadeOut(0.6f));
            }
        }
        if (posSelected2 >= 0) {
            rect = getRectFromPos(posSelected2);
            if (rect == null) return;
            sel[1].setPosition((rect.x - selectorActorDx), (rect.y - selectorActorDy));
            sel[1].setVisible(true);
            sel[1].setZIndex(90); //por debajo de las cartas
            updateZIndex(posSelected2);
            if (validSel) {
                sel[1].addAction(Actions.fadeOut(0.6f));
            }
        }

        if ((posSelected1 >= 0) && (posSelected1 >= 0)) {
            if (validSel) {
                ActorCard acQuitar1 = getActorCard(posSelected1);
                ActorCard acQuitar2 = getActorCard(posSelected2);

                if (acQuitar1!=null)
                {
                    // The second card is null when no actor is found for posSelected2, for example
                    // when it is -1.
                    if (gameState.Move(new GameState_SolTheEgg.Command_SolTheEgg(posSelected1, acQuitar1.card, posSelected2, (acQuitar2==null ? null : acQuitar2.card) ) )) {

                    if (GetAppGlobal().GetGameConfig().particles) {
                        // Hacer particles
                        if (posSelected1 >= 1) {
                            Rectangle rectAni = getRectFromPos(posSelected1);
                            Particles.CardCreate(gameScreen, rectAni, 0.3f);
                        }
                        if (posSelected2 >= 0 ) {
                            Rectangle rectAni = getRectFromPos(posSelected2);
                            Particles.CardCreate(gameScreen, rectAni, 0.3f);
                        }
                    }
                    if (acQuitar1 != null) moveCardOut(acQuitar1);
                    if (acQuitar2 != null) moveCardOut(acQuitar2);


                        // Touchability is only refreshed if the game continues, since a finished
                        // game hands control to the screen.
                        if (gameState.IsFinished())
                            gameScreen.GameFinished();
                        else {
                            updateCardsCanTouch();
                        }
                    }
                }
                // After a valid selection both slots are emptied whether or not the move
                // succeeded. The fading borders stay until the next update.
                posSelected1 = -1;
                posSelected2 = -1;
            }
        }
    }

    @Override
    public void CardDragging(ActorCard card, float x, float y, int pointer) {

    }


    @Override
    public boolean UndoAdmitted() {
        // Undo is always allowed for this game.
        return true;
    }
    @Override
    public GameState GetState() {
        return gameState;
    }

    @Override
        public int GetPointsTimePosition() {
        return 1;
    }

}
