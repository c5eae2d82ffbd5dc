/*
 * Pyramid solitaire board on a libGDX scene2d stage. PrepareRebuild measures the screen and card
 * size, and PrepareCardsLayer then uses those fields to place the triangular grid, the deck pile,
 * the draws pile and the selection borders, so it must run after PrepareRebuild. CardTouching
 * sends each finished touch either to a draw move on the game state or into a two-slot selection.
 * SelUpdate asks the state whether that selection is valid, paints green or red borders, and on a
 * valid pair commits the move, slides the removed actors away and refreshes which cards can be
 * touched. Actors are found again by their names ("CARDPOS_n", "DECK_…", "DRAWS_…"), so layout and
 * touch handling must build those names the same way.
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
import com.lorvera.libs.cards.CardsSize;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolPyramid extends Game {

    /**
     * All six values are fractions. X1 values scale the free horizontal space gridSizeX, Y1 values
     * scale the free vertical space, and X2 values scale the share of gridSizeX kept out of the
     * card spacing. HOR applies to landscape and VER to portrait.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.2f; //left margin width
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.2f; //top margin height
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.5f; //grid to draws/deck margin proportion

    private static final float LAYOUT_VER_MARGIN_X1 = 0.3f; //left margin width
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.2f; //top margin height
    private static final float LAYOUT_VER_MARGIN_X2 = 0.3f; //grid to draws/deck margin proportion


    /**
     * Selection position 0 means the top card of the draws pile; grid positions are 1-based and
     * match the number in the "CARDPOS_" actor names.
     */
    private static class CARD_POS_VALUES
    {
        public static final int DRAWS = 0;
    }

    /**
     * Only passed to GameState_SolPyramid; this class stores it and does not read it again.
     */
    private final boolean MODE_SUM13;

    private Stage stage;
    private Table cardsLayer;

    private GameState_SolPyramid gameState;
    /**
     * Allocated NUMROWS x NUMROWS, but row r fills only its first r+1 entries, forming a triangle.
     */
    private Rectangle[][] grid; //the position of fixed cards
    /**
     * One shared rectangle: getRectFromPos moves it onto the current top draws card before
     * returning it.
     */
    private Rectangle draws;//the position of the card in the 'draws' deck (moving cards)

    private float drawsX; //first card in draws pile
    private float drawsY; //first card in draws pile
    private float cardOverlapXY; //displacement between cards in draws and deck pile

    private GameScreen gameScreen;

    /**
     * Starts with a fresh game state; all layout fields stay zero until PrepareRebuild runs.
     */
    public Game_SolPyramid(GameScreen gameScreen, Stage stage, final boolean MODE_SUM13) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.MODE_SUM13 = MODE_SUM13;

        this.gameState = new GameState_SolPyramid(MODE_SUM13);
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return this.gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        int NUMROWS = this.gameState.NUMROWS();
        CardsSize cardSize;
        // A zero width or height gives 0, so no division by zero happens here.
        float relScreenSize = (screenX > 0 && screenY > 0 ? screenX/screenY : 0f);
        // Landscape screens wider than 1.55 (e.g. 1920/1080 ≈ 1.78) pass 10 rather than 8 to
        // CardsSize; portrait passes NUMROWS and a larger last argument, NUMROWS + 1.5.
        if(screenX > screenY)
            cardSize = new CardsSize(stage, (relScreenSize > 1.55f ? 10 : 8), 0, NUMROWS + 0.5f);
        else
            cardSize = new CardsSize(stage, NUMROWS, 1, NUMROWS + 1.5f);

        cardX = cardSize.cardX;
        cardY = cardSize.cardY;
        CARD_OVERLAP = cardSize.cardOverlapY;
        // Tiny diagonal step per stacked card in the deck and draws piles, e.g. cardX 100 gives
        // 0.4 units per card.
        cardOverlapXY = cardX *0.004f;

    }
    /**
     * Vertical step between grid rows as a fraction of cardY, taken from CardsSize.
     */
    private float CARD_OVERLAP = 0;

    @Override
    public Table PrepareSelectionLayer() {
        return new Table();
    }

    private float screenX = 0, screenY = 0, notchX = 0;
    private float cardX = 0, cardY = 0;

    @Override
    public Table PrepareCardsLayer() {
        int NUMROWS = this.gameState.NUMROWS();

        cardsLayer = new Table();

        //grid
        final float SCREEN_MARGIN_LEFT_RIGHT_x1;
        final float SCREEN_MARGIN_LEFT_RIGHT_x2;
        final float SCREEN_MARGIN_TOP_y1;

        // 1 is landscape and 2 is portrait; a square screen counts as portrait.
        int orientation = (screenX > screenY ? 1 : 2);

        //vertical margin
        SCREEN_MARGIN_TOP_y1 = (orientation == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);


        // Rows overlap, so only the last row adds a full card height. E.g. NUMROWS 7, CARD_OVERLAP
        // 0.5, cardY 100 gives (0.5*6+1)*100 = 400.
        float gridHeight = (CARD_OVERLAP * (NUMROWS - 1) + 1) * cardY;
        float gridMarginY = (screenY - gridHeight) * SCREEN_MARGIN_TOP_y1;
        float gridSizeX = screenX - cardX * NUMROWS; //free horizontal space around the widest row

        //horizontal margin
        SCREEN_MARGIN_LEFT_RIGHT_x1 = (orientation == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1) * gridSizeX;
        SCREEN_MARGIN_LEFT_RIGHT_x2 = (orientation == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);


        // Gap between neighbouring cards in a row: the free width minus the left margin and the X2
        // share, spread over NUMROWS-1 gaps. E.g. screenX 1000, cardX 100, NUMROWS 7 in landscape
        // gives gridSizeX 300 and (300-60-150)/6 = 15.
        float cardDispX = (gridSizeX - SCREEN_MARGIN_LEFT_RIGHT_x1 - SCREEN_MARGIN_LEFT_RIGHT_x2 * gridSizeX) / (NUMROWS - 1);
        float gridX = SCREEN_MARGIN_LEFT_RIGHT_x1 + notchX;

        this.grid = new Rectangle[NUMROWS][NUMROWS];
        int index = 0;
        float posX, posY;


        // Stage y grows upward, so the apex row sits gridMarginY below the top edge.
        posY = screenY - gridMarginY - cardY;
        // Centres the apex card; in landscape the pyramid shifts right to leave room for the piles
        // on the left.
        posX = screenX / 2 - cardX / 2;
        if(orientation == 1)
            posX += gridX * 0.6f;
        int nCol = 0;
        // Row r holds r+1 cards, and each row starts half a card plus half a gap further left, so
        // the pyramid stays centred under its apex.
        for (int nRow = 0; nRow < NUMROWS; nRow++) {
            nCol++;
            for (int nCard = 0; nCard < nCol; nCard++) {
                this.grid[nRow][nCard] = new Rectangle(cardX * nCard + posX + nCard * cardDispX, posY, cardX, cardY);
            }
            posY -= (cardY * CARD_OVERLAP);
            posX -= (cardX + cardDispX) / 2;
        }


        // Cards fly in from off-screen only when the state's state field equals 10; otherwise they
        // appear in place.
        boolean animateAppearance = (this.gameState.state == 10);

        float posTarX=0, posTarY=0,posTarDeckX=0,posTarDeckY=0;
        if(animateAppearance)
        {
            posTarX = screenX / 2 - cardX / 2;
            // Just below the bottom edge, so each card rises into view.
            posTarY = 0 - cardY * 1.5f;
        }

        index = 0;
        nCol = 0;
        for (int nRow = 0; nRow < NUMROWS; nRow++) {
            nCol++;
            for (int nCard = 0; nCard < nCol; nCard++) {
                // gameState.grid is a flat list in the same row-by-row order. Emptied slots still
                // use up an index, so each CARDPOS number stays tied to its place.
                if(this.gameState.grid == null || this.gameState.grid.size() <= index)
                    continue;
                Card card = this.gameState.grid.get(index);
                index++;
                if (card.isNull())
                    continue;

                // index was already incremented, so names are 1-based: the apex is CARDPOS_1.
                String cardName = "CARDPOS_" + index;

                ActorCard actorCard = new ActorCard(this, card, grid[nRow][nCard].x, grid[nRow][nCard].y, cardX, cardY, cardName);
                actorCard.SetCanTouch(this.gameState.IsCardAvailable(nRow, nCard));
                if (animateAppearance) {

                    // Staggers the cards by row, then by column. E.g. row 2, card 1 starts after
                    // 0.36 + 0.03 = 0.39 s.
                    float delay = (nRow * 0.17999999f) + (nCard * 0.03f);
                    float targetX = actorCard.getX();
                    float targetY = actorCard.getY();
                    actorCard.setPosition(posTarX, posTarY);
                    actorCard.addAction(Actions.sequence(
                            Actions.delay(delay),
                            Actions.moveTo(targetX, targetY, 1f, Interpolation.sine)
                    ));
                    // Plays a sound only for cards 0 and 5 of a row, 0.4 s after that card starts
                    // moving, rather than one per card.
                    if (nCard % 5 == 0)
                        actorCard.PlaySoundDelayed(1, delay + 0.4f);
                }
                cardsLayer.addActor(actorCard);

            }
        }

        // Landscape puts the deck to the left of the pyramid: x is half of (bottom-left card x +
        // 0.15 cardX), y is just under the apex top, and draws sits 1.25 card widths to its right.
        float deskStartX, deskStartY;
        if (orientation == 1)
        {
            deskStartX = cardX * 0.15f;
            deskStartX += grid[NUMROWS - 1][0].x;
            deskStartX = deskStartX / 2;
            deskStartY = grid[0][0].y - cardY * 0.2f;
            this.drawsX = deskStartX + cardX * 1.25f;
            this.drawsY = deskStartY;
        } else
        {
            // Portrait puts both piles under the pyramid. The first guess is half of the space
            // below it, clamped to at most 1.1 cards under the bottom row, otherwise averaged with
            // that limit. E.g. bottom row y 300, cardY 100: guess 100, limit 190, result 145.
            deskStartY = (grid[NUMROWS - 1][0].y - cardY) / 2;
            if (deskStartY > grid[NUMROWS - 1][0].y - cardY * 1.1f)
                deskStartY = grid[NUMROWS - 1][0].y - cardY * 1.1f;
            else
                deskStartY = (deskStartY + (grid[NUMROWS - 1][0].y - cardY * 1.1f)) / 2;

            // Deck at the centre minus 1.3 cards and draws at the centre plus 0.3 cards leave a
            // gap of 0.6 card widths between the piles.
            this.drawsX = screenX / 2 + cardX * 0.3f;

            deskStartX = screenX / 2;
            deskStartX += this.cardX * (-0.65f * 2f);

            this.drawsY = deskStartY;
        }
        if (animateAppearance)
        {
            // The deck flies in from below in portrait and from the left edge at mid-height in
            // landscape.
            posTarDeckX = screenX / 2 - cardX / 2;
            posTarDeckY = 0 - cardY * 1.5f;
            if(orientation == 1) {
                posTarDeckX = -cardX;
                posTarDeckY = screenY / 2;
            }
        }
        //Deck Pile
        for (int i = 0; i < this.gameState.deckAll.size(); i++) {
            Card card = this.gameState.deckAll.get(i);
            String specialCardName = "DECK_" + card.toString();
            ActorCard actorCard = new ActorCard(this, card, deskStartX + cardOverlapXY * i, deskStartY + cardOverlapXY * i, cardX, cardY, specialCardName);

            actorCard.SetCanTouch(i == this.gameState.deckAll.size() - 1); //only the last card of deck is touchable

            if (animateAppearance)
            {
                float targetX = actorCard.getX();
                float targetY = actorCard.getY();
                actorCard.setPosition(posTarDeckX, posTarDeckY);
                // The 1.42 s delay starts the deck after most of the grid cards have begun moving.
                actorCard.addAction(Actions.sequence(
                        Actions.delay(1.42f),
                        Actions.moveTo(targetX, targetY, 1f, Interpolation.sine)
                ));
            }

            cardsLayer.addActor(actorCard);
        }

        //Draws Pile
        this.draws = new Rectangle(this.drawsX, this.drawsY, cardX, cardY);
        // The draws pile is never animated in; its actors appear in place.
        for (int i = 0; i < this.gameState.draws.size(); i++) {
            Card card = this.gameState.draws.get(i);
            String specialCardName = "DRAWS_" + card.toString();
            ActorCard actorCard = new ActorCard(this, card, this.drawsX + cardOverlapXY * i, this.drawsY + cardOverlapXY * i,
                    cardX, cardY, specialCardName);
            actorCard.SetCanTouch(i == this.gameState.draws.size() - 1); //only the last card of draws is touchable
            cardsLayer.addActor(actorCard);
        }

        //Selectors
        {
            // Builds two green and two red borders, one per selection slot. They start hidden and
            // untouchable so they never take touches meant for the cards.
            Image[] selectorActorCopy;
            for(int ii=0; ii<2;ii++) {
                if(ii==0)
                    selectorActorCopy = this.selectorActorG;
                else
                    selectorActorCopy = this.selectorActorR;
                for (int i = 0; i < selectorActorCopy.length; i++) {
                    String borderName = (ii==0 ? "cardborderg" : "cardborderr");
                    TextureAtlas.AtlasRegion regionBorder = gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(borderName);
                    selectorActorCopy[i] = new Image(regionBorder);
                    selectorActorCopy[i].setSize(cardX, cardY);
                    selectorActorCopy[i].setPosition(0, 0);
                    selectorActorCopy[i].setScale(1.2f);
                    selectorActorCopy[i].setVisible(false);
                    selectorActorCopy[i].setTouchable(Touchable.disabled);
                    cardsLayer.addActor(selectorActorCopy[i]);
                }
            }
            // setScale grows the image from its (0,0) origin, so half the extra size shifts it
            // back over the card. E.g. cardX 100 gives 120 scaled width and dx 10.
            selectorActorDx = (this.selectorActorG[0].getWidth() * this.selectorActorG[0].getScaleX() - cardX) / 2;
            selectorActorDy = (this.selectorActorG[0].getHeight() * this.selectorActorG[0].getScaleY() - cardY) / 2;
            // SelUpdate, reached through SelClear, uses all four border images, so this call must
            // come after they are created.
            SelClear();
        }

        return cardsLayer;
    }

    private float selectorActorDx;
    private float selectorActorDy;

    @Override
    public boolean IsDeckCompatible(DeckType deck, DeckType deckmodel) {
        //same num cards per suit
        return (DeckType.GetNumCardsPerSuit(deck) == DeckType.GetNumCardsPerSuit(deckmodel));
    }


    /**
     * Selection slots hold -1 for empty, 0 for the draws top, or a 1-based grid position.
     */
    private int posSelected1 = -1;
    private int posSelected2 = -1;

    @Override
    public boolean CardTouching(ActorCard actorCardTouched, float x, float y, int phase) {
        String cardName;
        if(phase == 1) {
            return !this.gameState.IsFinished();
        } else if (phase == 3) { /*touched*/
            if (actorCardTouched.card.isReverse) {
                // The true-flag command asks the state to draw from the deck; the actor is
                // animated only if the state accepts the move.
                if (this.gameState.Move(new GameState_SolPyramid.Command_SolPyramid(true))) {
                    float endX, endY;
                    // Read after the move, so index is the slot of the new top draws card.
                    int index = this.gameState.draws.size() - 1;

                    endX = this.drawsX + (index * cardOverlapXY);
                    endY = this.drawsY + (index * cardOverlapXY);

                    actorCardTouched.SetReverse(false);

                    // Renaming from DECK_ to DRAWS_ lets later lookups find this actor in its new
                    // pile.
                    cardName = "DRAWS_" + actorCardTouched.card.toString();
                    actorCardTouched.setName(cardName);

                    actorCardTouched.addAction(Actions.moveTo(endX,endY, 0.5f, Interpolation.sine));

                    gameScreen.GetAppGlobal().Sound(1);

                    if(this.gameState.IsFinished())
                    {
                        this.gameScreen.GameFinished();
                    }
                    else
                    {
                        updateCardsCanTouch();
                    }
                    // The draws top has changed, so any current selection is dropped.
                    SelClear();
                }
            } else {
                cardName = actorCardTouched.getName();
                int iSel=-1;
                if(cardName.indexOf("DRAWS_") >= 0)
                    iSel = 0;
                else if(cardName.indexOf("CARDPOS_") >= 0) {
                    cardName = actorCardTouched.getName();
                    // Takes the number after the prefix, e.g. "CARDPOS_12" gives 12.
                    iSel = Integer.parseInt(cardName.substring("CARDPOS_".length()));
                }
                SelToggle(iSel);
                // Brings the touched card above its neighbours and the borders.
                actorCardTouched.setZIndex(99);
            }
        }
        return true;
    }

    /**
     * Maps a selection position to the rectangle its border should surround; it returns null for
     * -1.
     */
    private Rectangle getRectFromPos(int posSelected) {
        if(posSelected == CARD_POS_VALUES.DRAWS)
        {
            float endX, endY;
            int index = this.gameState.draws.size() - 1;

            endX = this.drawsX + (index * cardOverlapXY);
            endY = this.drawsY + (index * cardOverlapXY);
            this.draws.setPosition(endX, endY);
            return this.draws;
        }
        else if(posSelected >= 1) {
            int nRow = gameState.GetRowFromPos(posSelected);
            int nCard = gameState.GetColFromPos(posSelected);
            return grid[nRow][nCard];
        }
        return null;
    }

    /**
     * Recomputes touchability after a move. It walks the grid in the same order as
     * PrepareCardsLayer so each index rebuilds the matching CARDPOS name.
     */
    private void updateCardsCanTouch() {

        int NUMROWS = this.gameState.NUMROWS();
        ActorCard actorCard;
        int index = 0;
        int nCol = 0;
        for (int nRow = 0; nRow < NUMROWS; nRow++) {
            nCol++;
            for (int nCard = 0; nCard < nCol; nCard++) {
                if(this.gameState.grid == null || this.gameState.grid.size() <= index)
                    continue;
                Card card = this.gameState.grid.get(index);
                index++;
                if (card == null || card.isNull())
                    continue;
                String cardName = "CARDPOS_" + index;
                // Removed cards have had their names cleared by moveCardOut, so they are not found
                // and are skipped.
                actorCard = (ActorCard) cardsLayer.findActor(cardName);
                if(actorCard == null)
                    continue;
                boolean isAvailable = this.gameState.IsCardAvailable(nRow, nCard);
                actorCard.SetCanTouch(isAvailable);
            }
        }

        for (int i = 0; i < this.gameState.deckAll.size(); i++) {
            Card card = this.gameState.deckAll.get(i);
            if (card == null)
                continue;
            String cardName = "DECK_" + card.toString();
            actorCard = (ActorCard) cardsLayer.findActor(cardName);
            if(actorCard == null)
                continue;
            boolean isAvailable = i == this.gameState.deckAll.size() - 1; //only the last card of deck is touchable
            actorCard.SetCanTouch(isAvailable);
        }

        for (int i = 0; i < this.gameState.draws.size(); i++) {
            Card card = this.gameState.draws.get(i);
            if (card == null)
                continue;
            String cardName = "DRAWS_" + card.toString();
            actorCard = (ActorCard) cardsLayer.findActor(cardName);
            if(actorCard == null)
                continue;
            boolean isAvailable = i == this.gameState.draws.size() - 1; //only the last card of draws is touchable

            actorCard.SetCanTouch(isAvailable);
        }

    }

    private Image[] selectorActorG = new Image[2];
    private Image[] selectorActorR = new Image[2];

    /**
     * A two-slot toggle: touching a selected card clears its slot, and a third card pushes out the
     * oldest. E.g. with 3 and 5 selected, touching 7 leaves 5 and 7.
     */
    private void SelToggle(int posSelected) {

        if(posSelected2 == posSelected) //touched the current, so unselect
            posSelected2 = -1;
        else if(posSelected1 == posSelected)
            posSelected1 = -1;
        else {
            if (posSelected1 == -1) //nothing selected yet, take it as the first
                posSelected1 = posSelected;
            else  if (posSelected2 == -1) //first already selected, take it as the second
                posSelected2 = posSelected;
            else {
                //there were two so, remove the first one and put the second;
                posSelected1 = posSelected2;
                posSelected2 = posSelected;
            }
        }
        SelUpdate();
    }
    private void SelClear() {
        posSelected1 = -1;
        posSelected2 = -1;
        SelUpdate();
    }

    /**
     * Returns the top draws actor for position 0 or the CARDPOS actor for grid positions. It
     * returns null for an empty draws pile, for -1, or when no actor has that name.
     */
    private ActorCard getActorCard(int posSelected)
    {
        if(posSelected == CARD_POS_VALUES.DRAWS)
        {
            if (this.gameState.draws.size() > 0) {
                Card card = this.gameState.draws.get(this.gameState.draws.size() - 1);
                String cardName = "DRAWS_" + card.toString();
                ActorCard actorCard = (ActorCard) cardsLayer.findActor(cardName);
                return actorCard;
            }
        }
        else if (posSelected >= 1) {
            ActorCard actorCard = (ActorCard) cardsLayer.findActor("CARDPOS_" + posSelected);
            return actorCard;
        }
        return null;
    }

    private void updateZIndex(int posSelected) {
        ActorCard actorCard = getActorCard(posSelected);
        if(actorCard != null)
            actorCard.setZIndex(99);
    }

    /**
     * Clearing the name hides the actor from later name lookups. It then slides below the screen
     * after a random delay of up to 0.2 s.
     */
    private void moveCardOut(ActorCard actorCard) {

        if(actorCard == null)
            return;
        actorCard.SetCanTouch(false);
        actorCard.setName("");

        float endX = (screenX / 2) - (cardX / 2);
        float endY = 0 - cardY * 1.5f;
        float delay = gameScreen.GetAppGlobal().GetRandom().nextFloat() * 0.2f;

        actorCard.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(endX, endY, 1f, Interpolation.sine)
        ));
        actorCard.PlaySoundDelayed(1, delay);
    }

    /**
     * Every call hides and resets all four borders before drawing the current selection again.
     */
    private void SelUpdate() {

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

        // The state's verdict picks the border colour and decides whether a move is tried.
        boolean isAcceptable = this.gameState.IsSelectionValid(posSelected1, posSelected2);

        Image[] selectorActorCopy;

        if (isAcceptable) {
            selectorActorCopy = selectorActorG;
        } else {
            selectorActorCopy = selectorActorR;
        }

        Rectangle rectSelected;

        if(posSelected1 >= 0)
        {
            rectSelected = getRectFromPos(posSelected1);
            // Leaves without redrawing the second slot or trying a move.
            if(rectSelected==null)
                return;
            selectorActorCopy[0].setPosition(rectSelected.x - selectorActorDx, rectSelected.y - selectorActorDy);
            selectorActorCopy[0].setVisible(true);
            selectorActorCopy[0].setZIndex(90);
            updateZIndex(posSelected1);

            // A valid selection is committed at once, so its green borders just fade out over 0.6
            // s.
            if (isAcceptable)
                selectorActorCopy[0].addAction(Actions.fadeOut(0.6f));
        }

        if(posSelected2 >= 0)
        {
            rectSelected = getRectFromPos(posSelected2);
            if(rectSelected==null)
                return;
            selectorActorCopy[1].setPosition(rectSelected.x - selectorActorDx, rectSelected.y - selectorActorDy);
            selectorActorCopy[1].setVisible(true);
            selectorActorCopy[1].setZIndex(90);
            updateZIndex(posSelected2);

            if (isAcceptable)
                selectorActorCopy[1].addAction(Actions.fadeOut(0.6f));
        }

        ActorCard actorCard1, actorCard2;
        if(posSelected1 >= 0) {
            if (posSelected1 >= 0 && isAcceptable) {
                actorCard1 = getActorCard(posSelected1);
                actorCard2 = getActorCard(posSelected2);


                // The second card is null when only one slot is filled, and the state decides
                // whether that single card forms a move.
                if(actorCard1 != null && this.gameState.Move(new GameState_SolPyramid.Command_SolPyramid(posSelected1, actorCard1.card, posSelected2, (actorCard2 == null ? null : actorCard2.card)))) {

                    if(GetAppGlobal().GetGameConfig().particles) {
                        // Particles are shown for the first position only when it is a grid
                        // position, and for the second at any filled position.
                        if(posSelected1 >= 1)
                            Particles.CardCreate(gameScreen, getRectFromPos(posSelected1), 0.3f);
                        if(posSelected2 >= 0)
                            Particles.CardCreate(gameScreen, getRectFromPos(posSelected2), 0.3f);
                    }


                    if (actorCard1 != null)
                        moveCardOut(actorCard1);

                    if (actorCard2 != null)
                        moveCardOut(actorCard2);

                    if(this.gameState.IsFinished())
                    {
                        this.gameScreen.GameFinished();
                    }
                    else
                    {
                        updateCardsCanTouch();
                    }
                }

                // A valid selection is cleared whether or not Move succeeds; no new SelUpdate
                // runs, so the borders already set keep their fade.
                posSelected1 = -1;
                posSelected2 = -1;
            }
        }
    }

    @Override
    public void CardDragging(ActorCard actorCardTouched, float x, float y, int phase) {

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
