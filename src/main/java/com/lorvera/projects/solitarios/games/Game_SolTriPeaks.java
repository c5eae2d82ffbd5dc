/*
 * Runs a peak-style solitaire board on a scene2d Stage: table cards laid out from the game state's
 * grid, a face-down deck stack and a face-up draws pile. PrepareRebuild must run before
 * PrepareCardsLayer, because it caches the screen size and card size that the layout uses.
 * PrepareCardsLayer builds every actor and sets drawsX/drawsY, cardOverlapXY and the drop zone
 * rectDest, which CardDragging, CardTouching and doMove then rely on. Tapping or dropping a
 * playable card, or tapping the deck, sends a command to the game state. On success the card
 * animates onto the draws pile and updateCardsCanTouchMove recomputes which actors respond to
 * input.
 */
package com.lorvera.projects.solitarios.games;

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
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import java.util.ArrayList;

public class Game_SolTriPeaks extends Game {
    private GameScreen gameScreen;
    private Stage stage;

    /**
     * Columns that the grid is spread across. NUMROWS and EXTRA_ROWS size the layout height in
     * units of the row overlap.
     */
    private static final int NUMCOLS = 10;
    private static final int NUMROWS = 4;
    private final static float EXTRA_ROWS = 1.2f;

    /**
     * Fraction of a card's height between successive rows, set from cardsSize.cardOverlapY. It is
     * zero until PrepareRebuild runs.
     */
    private float CARD_OVERLAP = 0;
    /**
     * Fractions of leftover space used as margins. The X1 and X2 pairs are summed into one
     * horizontal margin.
     */
    private final static float LAYOUT_HOR_MARGIN_X1 = 0.2f;
    private final static float LAYOUT_HOR_MARGIN_X2 = 0.2f;
    private final static float LAYOUT_HOR_MARGIN_Y1 = 0.1f;
    private final static float LAYOUT_VER_MARGIN_X1 = 0.2f;
    private final static float LAYOUT_VER_MARGIN_X2 = 0.2f;
    private final static float LAYOUT_VER_MARGIN_Y1 = 0.2f;

    private float cardX, cardY;
    private Table cardsLayer;
    private GameState_SolTriPeaks gameState;
    private float deckX, deckY;
    private float drawsX, drawsY;
    private float cardOverlapXY;
    private float screenX = 0, screenY = 0;
    private float notchX = 0;

    /**
     * One rectangle per grid slot; slots with no CardPos stay null.
     */
    private Rectangle[] grid;
    /**
     * Drop zone around the draws pile, rebuilt by PrepareCardsLayer.
     */
    private Rectangle rectDest=new Rectangle();

    /**
     * Playable cards, rebuilt on every call to updateCardsCanTouchMove.
     */
    private ArrayList<Card> cardsActive = new ArrayList<Card>();

    public Game_SolTriPeaks(GameScreen gameScreen, Stage stage, int level)
    {
        super();
        this.gameScreen = gameScreen;
        this.stage = stage;
        gameState = new GameState_SolTriPeaks(level);
    }

    @Override
    public AppGlobal GetAppGlobal(){return gameScreen.GetAppGlobal();}

    @Override
    public void PrepareRebuild(Stage stage)
    {
        this.stage=stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        float xyratio = 0;
        // xyratio stays 0 when either size is 0, which avoids dividing by zero and picks 11f
        // below.
        if (screenX > 0 && screenY > 0) xyratio = screenX / screenY;

        CardsSize cardsSize;
        if (screenX > screenY) { //horizontal
            // Wide screens use 12.5f, e.g. 1920x1080 gives a ratio of 1.78; 1.6 or less uses 11f.
            cardsSize = new CardsSize(stage, xyratio > 1.75f ? 12.5f : 11f, 1f, 4.5f);
        } else { //vertical
            cardsSize = new CardsSize(stage, 10f, 1f, 5f);
        }
        cardX = cardsSize.cardX;
        cardY = cardsSize.cardY;
        CARD_OVERLAP = cardsSize.cardOverlapY;
        // Offset of 0.4% of card width per stacked card, e.g. 0.4 px for an 80 px card, so the
        // piles show depth.
        cardOverlapXY = cardX * 0.004f;
    }

    @Override
    public Table PrepareSelectionLayer()
    {
        Table selectionLayer = new Table();
        return selectionLayer;
    }

    @Override
    public Table PrepareCardsLayer()
    {
        float x1, y1, x2, partialx, cellX, cellY;

        cardsLayer = new Table();

        // Layout height in card heights: one full card, three row steps and 1.2 more, e.g. overlap
        // 0.5 gives 1 + 1.5 + 0.6 = 3.1.
        float EXTRA = 1f + (NUMROWS - 1) * CARD_OVERLAP + EXTRA_ROWS * CARD_OVERLAP;

        int layout = (screenX > screenY) ? 1 : 2;

        float MARGIN_X, MARGIN_Y;
        if (layout == 1) {
            // Margin is 40% of the width left over after ten cards, e.g. 1000 - 10*80 = 200, so
            // MARGIN_X = 80.
            MARGIN_X = (screenX - (NUMCOLS * cardX)) * (LAYOUT_HOR_MARGIN_X1 + LAYOUT_HOR_MARGIN_X2);
            MARGIN_Y = (screenY - cardY * EXTRA) * LAYOUT_HOR_MARGIN_Y1;
        } else {
            MARGIN_X = (screenX - (NUMCOLS * cardX)) * (LAYOUT_VER_MARGIN_X1 + LAYOUT_VER_MARGIN_X2);
            MARGIN_Y = (screenY - cardY * EXTRA) * LAYOUT_VER_MARGIN_Y1;
        }

        // Half the margin goes on the left, shifted right past the notch.
        x1 = MARGIN_X / 2f;
        x1 += notchX;
        y1 = MARGIN_Y;
        // x2 is the left edge of the last column, so partialx is the gap between columns: (200 -
        // 80) / 9 ≈ 13.3 in the example above.
        x2 = x1 + (screenX - (NUMCOLS * cardX)) - MARGIN_X;
        partialx = (x2 - x1) / (NUMCOLS - 1);

        grid = new Rectangle[gameState.grid.size()];
        for (int ind = 0; ind < (gameState.grid.size()); ind++) {
            // GetCardPos is indexed from 1, while grid and grid[] are indexed from 0.
            GameState_SolTriPeaks.CardPos cardPos = gameState.GetCardPos(ind+1);
            if (cardPos==null) continue; //si es una carta ya retirada
            cellX = x1 + (cardX + partialx) * cardPos.posx;
            cellY = y1 + (cardY * CARD_OVERLAP) * cardPos.posy;

            // cellY is measured from the top, so it is flipped into scene2d's bottom-left origin.
            grid[ind] = new Rectangle(cellX, screenY -(cardY + cellY), cardX, cardY);
        }

        // state 10: initial deal
        boolean bInitDeal = (gameState.state == 10);

        // Deal start point: centred horizontally, 1.5 card heights below the screen.
        float INIT_X = 0 + (screenX / 2) - (cardX / 2);
        float INIT_Y = 0 - (1.5f * cardY);

        float INIT_DEAL_SEC_PER_CARD = 0.02f;

        for (int ind = 0; ind < gameState.grid.size(); ind++) {
            if (gameState.grid == null) continue;
            if (gameState.grid.size() <= ind) continue;
            Card card = gameState.grid.get(ind);
            if (card == null) continue;
            if (card.isNull()) continue;
            String name = "CARDPOS_" + (ind + 1);
            ActorCard actorCard = new ActorCard(this, card, grid[ind].x, grid[ind].y, cardX, cardY, name);
            if (bInitDeal) {
                // Each card starts 0.02 s after the previous one, e.g. index 20 starts at 0.4 s.
                float timedelay = INIT_DEAL_SEC_PER_CARD * ind;
                float moveto_x = actorCard.getX();
                float moveto_y = actorCard.getY();
                actorCard.setPosition(INIT_X, INIT_Y);
                actorCard.addAction(Actions.sequence(Actions.delay(timedelay), Actions.moveTo(moveto_x, moveto_y, 1f, Interpolation.sine)));
                // Sound plays only for every fifth card, 0.4 s into its own flight.
                if (ind % 5 == 0) {
                    actorCard.PlaySoundDelayed(1, timedelay + 0.40f);
                }
            }
            cardsLayer.addActor(actorCard);
        }

        // Deck sits 1.5 card widths and two column gaps left of centre, below the last grid
        // rectangle.
        deckX = (screenX / 2) - (cardX * 1.5f)-(partialx*2);
        deckY = grid[grid.length-1].y - ((layout == 1 ? EXTRA_ROWS : 1.85f) * cardY);

        float area_X = 0.66f, area_Y=0.5f;

        // Draws pile sits 1.25 card widths and two gaps right of the deck.
        drawsX = deckX + (cardX * 1.25f)+(partialx*2);
        drawsY = deckY;

        // Extends 0.66 card widths left and right and half a card height above and below, e.g. an
        // 80x120 card gives a zone of 185.6x240.
        rectDest=new Rectangle(drawsX -(cardX *area_X), drawsY -(cardY *area_Y), cardX *(1+2*area_X), cardY *(1+2*area_Y));

        // Deck and draws cards fly in from off-screen left during the deal.
        float POSDECK_X = -cardX*1.25f;
        float POSDECK_Y = deckY;

        float POSDISCARD_X = -cardX*1.25f;
        float POSDISCARD_Y = deckY;

        float DELAYINITRESIZE = 1.28f;

        int ind;
        for (ind = 0; ind < gameState.deckAll.size(); ind++)
        {
            Card card = gameState.deckAll.get(ind);

            // Each card is shifted diagonally by cardOverlapXY times its index. Later cards are
            // added later, so they draw on top.
            ActorCard actorCard = new ActorCard(this, card,
                    deckX + (cardOverlapXY * ind), deckY + (cardOverlapXY * ind),
                    cardX, cardY,
                    "DECK_" + card.toString());
            if (bInitDeal) {
                float moveto_x = actorCard.getX();
                float moveto_y = actorCard.getY();
                actorCard.setPosition(POSDECK_X, POSDECK_Y);
                actorCard.addAction(Actions.sequence(Actions.delay(DELAYINITRESIZE), Actions.moveTo(moveto_x, moveto_y, 1f, Interpolation.sine)));
            }
            cardsLayer.addActor(actorCard);
        }

        TextureRegion drawCardPileTexture;
        Image drawCardPileImage;

        // Image added before the draws actors, so it sits under them. During the deal it grows
        // from zero size after 2.03 s.
        drawCardPileTexture = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -2);
        drawCardPileImage = new Image(drawCardPileTexture);
        drawCardPileImage.setPosition(drawsX , drawsY);
        drawCardPileImage.setSize(bInitDeal ? 0 : cardX, bInitDeal ? 0: cardY);
        if (bInitDeal)
        {
            drawCardPileImage.addAction(Actions.sequence(Actions.delay(2.03f), Actions.sizeTo(cardX, cardY, 0.16f, Interpolation.sine)));
        }
        cardsLayer.addActor(drawCardPileImage);


        ActorCard actorCard;
        for (int indDraw = 0; indDraw < gameState.draws.size(); indDraw++)
        {
            Card card = gameState.draws.get(indDraw);
            actorCard = new ActorCard(this, card,
                    drawsX + (cardOverlapXY * indDraw), drawsY + (cardOverlapXY * indDraw),
                    cardX, cardY,
                    "DRAWS_" + card.toString());

            if (bInitDeal)
            {
                //devolver para la boca la carta y volverlas a abrir cuando ya hay todas las demas
                final ActorCard ac = actorCard;
                // One slot above the deck's top card, so the draws card first lands face down on
                // the deck.
                float pos_ind = gameState.deckAll.size() + 1;
                ac.card.isReverse = true;
                float moveto_x = actorCard.getX();
                float moveto_y = actorCard.getY();
                final float in_position_x = this.deckX + (cardOverlapXY * pos_ind);
                final float in_position_y = this.deckY + (cardOverlapXY * pos_ind);
                ac.setPosition(POSDISCARD_X, POSDISCARD_Y);
                // Sequence: wait, slide onto the deck, turn face up, then slide to its draws
                // position.
                ac.addAction(Actions.sequence(Actions.delay(DELAYINITRESIZE),
                        Actions.moveTo(in_position_x, in_position_y, 1f, Interpolation.sine),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run ()
                            {
                                ac.SetReverse(false);
                            }
                        }),
                        Actions.moveTo(moveto_x, moveto_y, 0.5f, Interpolation.sine)));
                ac.ConfirmCardReverseDelayed(false, 2.408f);
            }
            cardsLayer.addActor(actorCard);
        }

        // Null: no cards need to be turned face up.
        updateCardsCanTouchMove(null);

        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckUser, DeckType deckGame)
    {
        // Only the number of cards per suit is compared.
        return (DeckType.GetNumCardsPerSuit(deckUser) == DeckType.GetNumCardsPerSuit(deckGame));
    }

    /**
     * Playable cards are the face-up grid cards plus the deck's last card. Each ActorCard whose
     * card Equals one of them can be touched. Cards listed in the argument, the ones a move
     * revealed, are turned face up. Drag is updated only for face-up cards, so face-down actors
     * keep their previous drag setting.
     */
    private void updateCardsCanTouchMove(ArrayList<Card> cards) {
        cardsActive.clear();
        for (int ind = 0; ind < gameState.grid.size(); ind++) {
            Card c = gameState.grid.get(ind);
            if (c != null && !c.isNull() && !c.isReverse) {
                cardsActive.add(c);
            }
        }
        //añadir la ultima del mazo
        if (gameState.deckAll.size() > 0)
            cardsActive.add(gameState.deckAll.GetLastCard());

        Array<Actor> children = cardsLayer.getChildren();
        if (children != null) {
            for (Actor child : children) {
                if (! (child instanceof ActorCard)) continue;
                ActorCard actorCard = (ActorCard) child;
                boolean bAnyActive = false;
                for (Card c:cardsActive){
                    if (c.Equals(actorCard.card)) {
                        bAnyActive = true;
                        break;
                    }
                }
                if (cards!=null) {
                    for (Card c : cards) {
                        if (c.Equals(actorCard.card)) {
                            actorCard.SetReverse(false);
                            break;
                        }
                    }
                }
                actorCard.SetCanTouch(bAnyActive);
                if (!actorCard.card.isReverse) actorCard.SetCanDrag(bAnyActive);
            }
        }
    }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int typeDrag)
    {
        // Input is ignored once the game is over.
        if (gameState.IsFinished()) return;

        // 1: drag start, 3: drag release
        if (typeDrag == 1)
        {
            // Stops running animations so they don't fight the drag.
            actorCard.clearActions();
        }
        else if (typeDrag == 3)
        {
            // A drop counts only inside rectDest and with a valid move; otherwise the card returns
            // over 0.2 s.
            if (rectDest.contains(x, y) && gameState.IsMoveValid(actorCard.card)) {
                doMove(actorCard, false);
            }
            else {
                actorCard.MoveBack(0.2f, Interpolation.sine);
            }
        }
    }

    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int typeTouch) {
        // 1: touch down, 3: touch up
        if (typeTouch == 1) {
            // Touch down is accepted only while the game is still running.
            return (!gameState.IsFinished());
        } else if (typeTouch == 3) {
            if (actorCard.card.isReverse)
            {
                // Touching a face-down card asks the state to draw from the deck (true, -1).
                boolean bMoveValid = gameState.Move(new GameState_SolTriPeaks.Command_SolTriPeaks(true, -1));
                if (bMoveValid)
                {
                    //revertir carta
                    int index = gameState.draws.size()-1;
                    actorCard.SetReverse(false);
                    actorCard.setName("DRAWS_"+actorCard.card.toString());
                    actorCard.addAction(Actions.moveTo(drawsX + (cardOverlapXY * index), drawsY + (cardOverlapXY * index), 0.5f, Interpolation.sine));
                    // Records the new home that MoveBack returns to.
                    actorCard.SetCurrentPositions(drawsX + (cardOverlapXY * index), drawsY + (cardOverlapXY * index));
                    gameScreen.GetAppGlobal().Sound(1);
                    if (gameState.IsFinished())
                    {
                        gameScreen.GameFinished();
                    }
                    updateCardsCanTouchMove(null);
                }
            }
            else
                autoMove(actorCard);
            // Touch up is reported as handled even when the draw was refused.
            return true;
        } else {
            return false;
        }
    }

    private void autoMove(ActorCard cardStart) {
        if (cardStart == null) return;
        boolean bMoveValid = gameState.IsMoveValid(cardStart.card);

        if (bMoveValid) {
            // Invalid taps shake the card instead of moving it.
            doMove(cardStart, true);
        }
        else
        {
            cardStart.Shake();
        }
    }

    private void doMove(ActorCard cardStart, boolean isAuto) {
        boolean bMoveValid = true;

        // Negative means the card is not found in the state, so nothing happens.
        int index = gameState.FindCardPos(cardStart.card);
        if (index < 0) return;
        GameState_SolTriPeaks.Command_SolTriPeaks command = new GameState_SolTriPeaks.Command_SolTriPeaks(false, index);
        bMoveValid = gameState.Move(command);

        if (bMoveValid){
                // Only taps play the sound here.
                if (isAuto) gameScreen.GetAppGlobal().Sound(1);

                index = gameState.draws.size()-1;
                float cellX = drawsX + (cardOverlapXY * index);
                float cellY = drawsY + (cardOverlapXY * index);
                // Taps animate for 0.30 s; drops animate for 0.10 s because the card is already
                // near the pile.
                float LEN = 1f * (isAuto ? 0.30f : 0.10f);
                cardStart.addAction(Actions.moveTo(cellX, cellY, LEN, Interpolation.sine));
                cardStart.SetCurrentPositions(cellX, cellY);

                if (gameState.IsFinished()) gameScreen.GameFinished();

                if (GetAppGlobal().GetGameConfig().particles) {
                    Particles.CardCreate(this.gameScreen, new Rectangle(cellX, cellY, cardX, cardY), 0.4f, LEN);
                }

                // Cards revealed by this move are passed on so they get turned face up.
                updateCardsCanTouchMove(command.GetNewCards());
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
    public boolean UndoAdmitted(){return true;}
}
