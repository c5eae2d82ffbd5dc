/*
 * Builds and runs a solitaire table of up to 20 card piles laid out in a grid, with a stock pile
 * beside it, on a libGDX Stage. PrepareRebuild measures the stage and chooses a landscape (7x3) or
 * portrait (4x5) grid and a card size. PrepareCardsLayer then uses those values to place
 * translucent slot shadows, one actor per card, the stock, and two green and two red selection
 * borders. Touch-ups arrive through CardTouching: a face-down stock card is played straight onto
 * the last pile, and a face-up card toggles a two-pile selection. SelUpdate shows that selection
 * and, when GameState_SolReturnHome accepts it, applies the move and animates the affected piles.
 * Actors are looked up again by their "CARD_" or "DECK_" name, so those names must stay in step
 * with the cards.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

/**
 * A Game whose card rules live in GameState_SolReturnHome; this class lays out actors, turns
 * touches into commands and animates the results.
 */
public class Game_SolReturnHome extends Game {

    /**
     * Stage width and height and the horizontal notch offset, refreshed on each PrepareRebuild
     * call.
     */
    private float
            screenX = 0,
            screenY = 0,
            notchX = 0;

    /**
     * Card width and height in stage units; cardOverlapXY is cardX / 400, the base diagonal step
     * between stacked cards (cardX 200 gives 0.5).
     */
    private float cardX = 0, cardY = 0,
            cardOverlapXY;

    /**
     * Grid indices of the first and second selected piles, with -1 meaning no selection.
     */
    private int posSelected1 = -1, posSelected2 = -1;

    private Table cardsLayer;

    private GameScreen gameScreen;

    private Stage stage;
    /**
     * Screen rectangle of each pile slot, indexed the same way as gameState.grid and filled by
     * PrepareCardsLayer.
     */
    private Rectangle[] grid;
    private GameState_SolReturnHome gameState;
    /**
     * 1 when the stage is wider than tall, 2 otherwise, which includes a square stage.
     */
    private int layout;

    public Game_SolReturnHome(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        gameState = new GameState_SolReturnHome();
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
        //El layout que voy a utilizar
        layout = screenX > screenY ? 1 : 2;

        // Landscape gives 7 by 3 = 21 cells, of which only the first 20 get a slot; portrait gives
        // 4 by 5 = exactly 20.
        NUMCOLS = layout == 1 ? 7 : 4;
        NUMROWS = layout == 1 ? 3 : 5;

        // The size calculation reserves NUMCOLS + 1 card widths, one more than the grid needs, and
        // the stock is later drawn right of the last column.
        float cardMargin = 1.2f; //1.2 es un margen de un 20% de tamaño en carta

        if (layout == 1) {
            //Apaisado, ajustamos el ancho al numero de columnas
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, (NUMCOLS + 1) * cardMargin, NUMROWS * cardMargin);
        } else {
            //Vertical, ajustamos el ancho al numero de columnas
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, (NUMCOLS + 1) * cardMargin, NUMROWS * cardMargin);
        }
        // The height comes from the width through the library's card aspect factor, so cards keep
        // the same shape on any stage.
        cardY = cardX / CardsUtils.CARD_FACTOR;

        cardOverlapXY = cardX / 400f;
    }

    /**
     * Fractions of the space left over after the cards, given to the leading and trailing margins;
     * the rest is shared equally between gaps. In landscape, 0.1 + 0.6 leaves 30% of the free
     * width for the six column gaps, and 0.1 + 0.5 leaves 40% of the free height for the two row
     * gaps.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.1f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.6f;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.50f;

    private static final float LAYOUT_VER_MARGIN_X1 = 0.1f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.65f;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.50f;

    /**
     * Set only by PrepareRebuild, which must therefore run before PrepareCardsLayer.
     */
    private int NUMCOLS;
    private int NUMROWS;

    @Override
    public Table PrepareSelectionLayer() {
        return new Table(); //no necesito esta capa en este juego
    }

    /**
     * Rebuilds the whole card layer from the current game state using the sizes from
     * PrepareRebuild, and creates the selector images that SelUpdate relies on.
     */
    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        float marginx1, marginx2, posx, posx_, incx, marginy1, marginy2, posy, posy_, incy;


        // Example: screenY 1080, cardY 300 and 3 rows leave 180 free, so marginy1 is 18 at the
        // top, marginy2 is 90 at the bottom and incy is (180 - 18 - 90) / 2 = 36 between rows.
        marginy1 = (screenY - (cardY * (float) NUMROWS)) * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
        marginy2 = (screenY - (cardY * (float) NUMROWS)) * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2);
        incy = ((screenY - (cardY * (float) NUMROWS)) - marginy1 - marginy2) / ((float) NUMROWS - 1f);
        // Stage y grows upward, so rows are placed downward from the top margin; with the numbers
        // above, rows sit at 762, 426 and 90, and the last equals the bottom margin.
        posy_ = screenY - marginy1;


        marginx1 = (screenX - (cardX * (float) NUMCOLS)) * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
        marginx2 = (screenX - (cardX * (float) NUMCOLS)) * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);
        incx = ((screenX - (cardX * (float) NUMCOLS)) - marginx1 - marginx2) / ((float) NUMCOLS - 1f);
        // Columns are shifted right by notchX as well as by the left margin.
        posx_ = notchX + marginx1;

        grid = new Rectangle[20];
        int currPosition = 0;
        Texture texture;

        // A 1x1 grey pixmap with alpha 0x20 out of 0xFF is stretched to card size to mark each
        // slot; each slot gets its own Texture built from it.
        Color colorMask = new Color(0x80808020);
        Pixmap.Format format = Pixmap.Format.RGBA8888; // maybe you need to choose other format
        Pixmap mask = new Pixmap(1, 1, format);
        mask.setColor(colorMask);
        mask.fill();
        for (int row = 0; row < NUMROWS; row++) {
            posy = posy_ - (cardY * (row + 1)) - (row * incy);
            for (int col = 0; col < NUMCOLS; col++) {
                posx = (cardX * col) + posx_ + (col * incx);
                // Cells are counted in row-major order, so a slot's index is row * NUMCOLS + col;
                // the cap of 20 drops the 21st landscape cell.
                currPosition++;
                if (currPosition <= 20) {
                    grid[currPosition - 1] = new Rectangle(posx, posy, cardX, cardY);
                    texture = new Texture(mask);
                    final Image imageShadow = new Image(texture);
                    imageShadow.setPosition(posx, posy);
                    imageShadow.setSize(cardX, cardY);
                    cardsLayer.addActor(imageShadow);
                }
            }
        }

        // The deal animation runs only when the state field equals 10; each card then starts half
        // a card below the bottom centre of the stage and slides to its place after a delay.
        float animInter = 0.03f;


        //Para hacer las animaciones:
        boolean doAnim = gameState.state == 10;

        //punto de salida
        float posxf, posyi;

        posxf = (screenX / 2f) - (cardX / 2f);
        posyi = 0f - (cardY * 1.5f);

        // Mostramos las pilas
        for (int pos = 0; pos < gameState.grid.size(); pos++) {
            CardsDeck listCards = gameState.grid.get(pos);

            // Short piles get wider spacing so their depth stays visible: in a pile of 3 each card
            // is offset by cardOverlapXY * 6, in a pile of 12 by cardOverlapXY * 1.5.
            float factorXY = getFactor(listCards.size());

            for (int ncard = 0; ncard < listCards.size(); ncard++) {
                Card card = listCards.get(ncard);
                // The name "CARD_" plus the card text is how CardTouching and SelUpdate find this
                // actor again.
                ActorCard actorCard = new ActorCard(this, new Card(card), grid[pos].x + (cardOverlapXY * ncard * factorXY), grid[pos].y + (cardOverlapXY * ncard * factorXY), cardX, cardY, "CARD_" + card.toString());

                // Only a pile's top card accepts touches.
                actorCard.SetCanTouch(ncard == listCards.size() - 1);
                // Later piles draw above earlier ones and each card above the one below it: pile 0
                // uses 100, 101 and so on, pile 2 uses 300, 301; the selectors use 90.
                actorCard.setZIndex((pos + 1) * 100 + ncard);

                if (doAnim) {
                    // The delay grows 0.18 s per pile and 0.03 s per card, so pile 2, card 1 waits
                    // 0.39 s; a sound is queued for cards 0, 5, 10 and so on of each pile.
                    float inter = (pos * (animInter * 6)) + (ncard * animInter);

                    float posxo = actorCard.getX();
                    float posyo = actorCard.getY();
                    actorCard.setPosition(posxf, posyi);

                    actorCard.addAction(Actions.sequence(Actions.delay(inter), Actions.moveTo(posxo, posyo, 1f, Interpolation.sine)));
                    if (ncard % 5 == 0)
                        actorCard.PlaySoundDelayed(1, inter + 0.4f);

                }
                cardsLayer.addActor(actorCard);
            }
        }

        //Mostramos el deckall
        float posxDeck, posyDeck;
        // The stock sits right of the last column of the first row, 20% of a card height below the
        // second row's slot in landscape (grid[NUMCOLS]) or the third row's slot in portrait
        // (grid[NUMCOLS*2]).
        if(layout==1) {
            posxDeck = grid[NUMCOLS - 1].x + cardX + (incx * 1.5f);
            posyDeck = grid[NUMCOLS].y - (cardY * 0.20f);
        } else {
            posxDeck = grid[NUMCOLS - 1].x + cardX + (incx * 1.0f);
            posyDeck = grid[NUMCOLS*2].y - (cardY * 0.20f);
        }
        for (int ncard = 0; ncard < gameState.deckAll.size(); ncard++) {
            Card card = gameState.deckAll.get(ncard);
            ActorCard actorCard = new ActorCard(this, new Card(card), posxDeck + (ncard * cardOverlapXY), posyDeck + (ncard * cardOverlapXY), cardX, cardY, "DECK_" + card.toString());

            // Only the last stock card is touchable; CardTouching enables the next one after each
            // play.
            actorCard.SetCanTouch(ncard == gameState.deckAll.size() - 1);

            if (doAnim) {

                // All stock cards share one 1.12 s delay, so the stock arrives as a single block.
                float inter = 1.12f;

                float posxo = actorCard.getX();
                float posyo = actorCard.getY();
                actorCard.setPosition(posxf, posyi);

                actorCard.addAction(Actions.sequence(Actions.delay(inter), Actions.moveTo(posxo, posyo, 1f, Interpolation.sine)));

            }
            cardsLayer.addActor(actorCard);
        }

        /// borde seleccion 1
        /// borde seleccion 2
        for (int vez = 0; vez < 2; vez++) {
            Image[] imactiverSels = (vez == 0) ? selectorActorG : selectorActorR;
            for (int s = 0; s < imactiverSels.length; s++) {
                TextureAtlas.AtlasRegion region = gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion((vez == 0) ? "cardborderg" : "cardborderr");
                imactiverSels[s] = new Image(region);
                imactiverSels[s].setSize(cardX, cardY);
                imactiverSels[s].setPosition(0, 0);
                imactiverSels[s].setScale(1.20f);
                imactiverSels[s].setVisible(false);
                imactiverSels[s].setTouchable(Touchable.disabled); //para que no obstruya el drag&drop
                cardsLayer.addActor(imactiverSels[s]);
            }
        }
        // Shifting the scaled border back by half its excess centres it on the card: cardX 200
        // gives a 240-wide border and selectorActorDx 20.
        selectorActorDx = ((selectorActorG[0].getWidth() * selectorActorG[0].getScaleX()) - cardX) / 2;
        selectorActorDy = ((selectorActorG[0].getHeight() * selectorActorG[0].getScaleY()) - cardY) / 2;


        // Starting with no selection also hides all four borders on the new layer.
        SelClear();

        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckDest, DeckType deckOrig) {

        int numCardsPerSuitDest = DeckType.GetNumCardsPerSuit(deckDest);
        int numCardsPerSuitOrig = DeckType.GetNumCardsPerSuit(deckOrig);

        return numCardsPerSuitDest == numCardsPerSuitOrig;
    }

    @Override
    public boolean CardTouching(ActorCard actor, float x, float y, int state) {
        // A touch-down is refused, returning false, once the game is finished or while the card
        // still has actions running; in every other case the method returns true.
        if (state == 1) { //Touch Down
            if (gameState.IsFinished())
                return false;

            if (actor.hasActions())
                return false;
        }

        if (state == 3) { //touchUp
            //Si la carta esta reversa, tocarla siempre la moverá al destino

            if (actor.card.isReverse) {
                // Face-down cards are stock cards: the move is validated, applied, and the actor
                // slides to the last slot, which receives the played card.
                if (gameState.IsMoveValid(true)) {
                    if (gameState.Move(new GameState_SolReturnHome.Command_SolReturnHome(true))) {
                        Rectangle r = grid[gameState.grid.size() - 1];
                        actor.SetReverse(false);
                        // Renaming from "DECK_" to "CARD_" lets SelUpdate find this actor now that
                        // it belongs to a pile.
                        actor.setName("CARD_" + actor.card.toString());
                        actor.addAction(Actions.moveTo(r.x, r.y, 0.5f, Interpolation.sine));
                        actor.setZIndex(9999);

                        gameScreen.GetAppGlobal().Sound(1);

                        if (gameState.IsFinished())
                            gameScreen.GameFinished();
                        else
                        if (gameState.deckAll.size() > 0) {
                            //Si el juego no ha acabado, entonces quiere decir que he puesto en posición la ultima carta, asi que tengo que hacer touchable la carta anterior del deckall
                            Card card = gameState.deckAll.GetLastCard();
                            // Once the card has been played, the stock's new last card becomes the
                            // playable one.
                            if (card != null) {
                                ActorCard actorCard = cardsLayer.findActor("DECK_" + card.toString());
                                if (actorCard != null) {
                                    actorCard.SetCanTouch(true);
                                }
                            }
                        }

                        SelClear();

                    }
                }
            } else {     //No está reversa:
                //Miro si es una carta del tablero sobre el que clicar va a vaciar
                int pos1 = gameState.CardToPos(actor.card);
                // A face-up card is mapped to its pile index, which is then toggled in the
                // selection.
                SelToggle(pos1);
            }
        }
        return true;
    }

    /**
     * Touching a selected pile deselects it; otherwise the pile fills the first free slot, and
     * when both slots are taken the older one is dropped: with 3 and 7 selected, touching 9 leaves
     * 7 and 9.
     */
    private void SelToggle(int pos1) {
        if (posSelected2 == pos1) // Si ya estaba seleccionada como segunda, se deselecciona
        {
            posSelected2 = -1;
        } else if (posSelected1 == pos1) // Si ya estaba seleccionada como primera, se deselecciona
        {
            posSelected1 = -1;
        } else if (posSelected1 == -1) {
            posSelected1 = pos1;
        } else if (posSelected2 == -1) {
            posSelected2 = pos1;
        } else // Si ya hay 2 seleccionadas
        {
            posSelected1 = posSelected2;
            posSelected2 = pos1;
        }

        SelUpdate();
    }

    private void SelClear() {
        posSelected1 = -1;
        posSelected2 = -1;
        SelUpdate();
    }

    private float selectorActorDx, selectorActorDy;
    private Image[] selectorActorG = new Image[2];
    private Image[] selectorActorR = new Image[2];

    /**
     * Each call first hides and resets all four borders, so only the current selection stays
     * visible.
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

        // Validity picks the colour: green borders fade out over 0.6 s, while red ones stay until
        // the next update.
        boolean canMove = gameState.IsSelectionValid(posSelected1, posSelected2);

        Image[] imactiverSels = (canMove) ? selectorActorG : selectorActorR;

        //Seleccion no tiene que estar en display si lo estoy moviendo a otra parte
        if (posSelected1 >= 0) {
            Rectangle r = grid[posSelected1];
            // If a selected index has no slot rectangle, the method returns before any move.
            if (r == null) return;
            imactiverSels[0].setPosition(r.x - selectorActorDx, r.y - selectorActorDy);
            imactiverSels[0].setVisible(true);
            imactiverSels[0].setZIndex(90);
            if (canMove)
                imactiverSels[0].addAction(Actions.fadeOut(0.6f));
        }
        if (posSelected2 >= 0) {
            Rectangle r = grid[posSelected2];
            if (r == null) return;
            imactiverSels[1].setPosition(r.x - selectorActorDx, r.y - selectorActorDy);
            imactiverSels[1].setVisible(true);
            imactiverSels[1].setZIndex(90);
            if (canMove)
                imactiverSels[1].addAction(Actions.fadeOut(0.6f));
        }

        //Si se puede mover, movemos la card ya
        if (posSelected1 >= 0 && posSelected1 >= 0 && canMove) {

            // After a successful move, every pile from the lower selected index onward is laid out
            // again.
            if(gameState.Move(new GameState_SolReturnHome.Command_SolReturnHome(posSelected1, posSelected2))) {

                if (GetAppGlobal().GetGameConfig().particles) {
                    if (posSelected1 >= 1)
                        Particles.CardCreate(gameScreen, grid[posSelected1], 0.3f);
                    if (posSelected2 >= 0)
                        Particles.CardCreate(gameScreen, grid[posSelected2], 0.3f);
                }
                //muevo las cartas
                float animInter = 0.03f;
                float animDelay = 0.09f;

                int posFirstCardMoved = posSelected1<posSelected2?posSelected1 + 1:posSelected2 + 1;

                for (int pos = posFirstCardMoved-1; pos < gameState.grid.size(); pos++) {
                    CardsDeck listCards = gameState.grid.get(pos);

                    float factorXY = getFactor(listCards.size());

                    for (int ncard = 0; ncard < listCards.size(); ncard++) {
                        Card card = listCards.get(ncard);
                        ActorCard actorCard = cardsLayer.findActor("CARD_" + card.toString());
                        if (actorCard != null) {
                            actorCard.SetCanTouch(ncard == listCards.size() - 1);
                            actorCard.setZIndex((pos + 1) * 100 + ncard);

                            // Delays start at the lower selected pile and add 0.09 s per pile plus
                            // 0.03 s per card, so the pile two after it, card 3, waits 0.27 s.
                            float inter = ((pos - posFirstCardMoved + 1) * animDelay) + (ncard * animInter);

                            float posxf = grid[pos].x + (cardOverlapXY * ncard * factorXY);
                            float posyi = grid[pos].y + (cardOverlapXY * ncard * factorXY);
                            actorCard.addAction(Actions.sequence(Actions.delay(inter), Actions.moveTo(posxf, posyi, 0.6f, Interpolation.sine)));
                            actorCard.SetCurrentPositions(posxf, posyi);

                            if (ncard % 5 == 0)
                                actorCard.PlaySoundDelayed(1, inter + 0.24f);
                        }
                    }
                }

                if (gameState.IsFinished())
                    gameScreen.GameFinished();
            }
            // Once a valid pair has been handled, the selection is cleared whether or not the move
            // succeeded, so the next touch starts fresh.
            posSelected1 = -1;
            posSelected2 = -1;
        }
    }

    /**
     * Up to 5 cards gives 6, up to 10 gives 3, up to 20 gives 1.5, and anything larger gives 1; an
     * empty pile gets 6 but draws no cards.
     */
    private float getFactor(int size) {
        float factor;
        if (size <= 5)
            factor = 6f;
        else if (size <= 10)
            factor = 3f;
        else if (size <= 20)
            factor = 1.5f;
        else
            factor = 1f;
        return factor;
    }

    @Override
    public void CardDragging(ActorCard actor, float x, float y, int state) {
    }

    @Override
    public int GetPointsTimePosition() {
        return 2;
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
