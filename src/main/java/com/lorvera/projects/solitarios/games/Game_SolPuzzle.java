/*
 * Runs a 3-by-4 sliding-card puzzle on a libGDX stage. PrepareRebuild measures the stage, chooses
 * landscape or portrait, and sizes the cards. PrepareCardsLayer then builds a rectangle for each
 * cell and places an ActorCard for each non-null card in the state's list, naming it after its
 * position. Taps and drops both lead to doMove, which asks the state to move the card into the
 * hole, animates it, renames it to its new position and handles the finish. PrepareRebuild must
 * run first, because the cards layer uses its screen and card sizes.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

import java.util.ArrayList;

public class Game_SolPuzzle extends Game {

    private GameScreen gameScreen;
    private Stage stage;
    private int layout;

    /**
     * Each value is a share of the space the cards leave free. In portrait the side margins take
     * 0.30 + 0.30, so 0.40 is split among the three column gaps; top and bottom take 0.20 + 0.70,
     * so 0.10 is split between the two row gaps.
     */
    private static final float LAYOUT_VER_MARGIN_X2 = 0.30f, LAYOUT_VER_MARGIN_X1 = 0.30f, LAYOUT_VER_MARGIN_Y1 = 0.20f, LAYOUT_VER_MARGIN_Y2 = 0.70f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.45f, LAYOUT_HOR_MARGIN_X1 = 0.45f, LAYOUT_HOR_MARGIN_Y1 = 0.10f, LAYOUT_HOR_MARGIN_Y2 = 0.60f;

    private static final int NUMROWS = 3;
    private static final int NUMCOLS = 4;

    private float screenX = 0.0f;
    private float screenY = 0.0f;
    private float notchX = 0.0f;
    private float cardX = 0.0f;
    private float cardY = 0.0f;
    /**
     * One rectangle per cell, indexed [row][col] and rebuilt with each cards layer; hole and
     * drop-target lookups read from it.
     */
    private Rectangle[][] grid;
    private Table cardsLayer;
    /**
     * Set while a drag is in progress so that CardTouching ignores taps until the drop ends.
     */
    private boolean isCardDragging = false;

    private GameState_SolPuzzle gameState;

    /**
     * Reused list that gameState.GetActiveCards refills each time touchability is refreshed.
     */
    private ArrayList<Card> cardsActive = new ArrayList<Card>();

    public Game_SolPuzzle(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolPuzzle();
    }

    @Override
    public AppGlobal GetAppGlobal() { return gameScreen.GetAppGlobal(); }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;
        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        this.notchX = GameScreen.GetNotchX();

        //------ Layout horizontal o vertical
        layout = (screenX > screenY ? 1 : 2);
        // The fractional extras reserve room for gaps and margins; portrait reserves 0.9 of a row
        // instead of 0.6 because its bottom margin is larger.
        if (layout == 1)
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, NUMCOLS + 0.4f, NUMROWS + 0.6f);
        else
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, NUMCOLS + 0.4f, NUMROWS + 0.9f);
        // Card height follows from the width through the fixed card ratio.
        cardY = cardX / CardsUtils.CARD_FACTOR;
        // A rebuild discards the old actors, so a drag that was in progress can no longer end
        // normally.
        isCardDragging = false;
    }

    @Override
    public Table PrepareSelectionLayer(){
        // The puzzle has no selection UI, so the table is returned empty.
        Table selectionTable = new Table();

        return selectionTable;
    }

    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        float margenTop, margenLat, spaceV, spaceH;

        // -------- VERTICAL ---------------------------------------------------------
        float vGridAvailable = screenY - cardY * NUMROWS;
        // Example in portrait: screenY 1000 and cardY 200 leave 400 free, giving a top margin of
        // 80, a bottom of 280 and spaceV of (400-80-280)/2 = 20.
        margenTop = vGridAvailable * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
        float margenBottom = vGridAvailable * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2);
        spaceV = (vGridAvailable - margenTop - margenBottom) / (NUMROWS - 1);

        // -------- HORIZONTAL --------------------------------------------------------
        float hGridAvailable = screenX - cardX * NUMCOLS;

        margenLat = hGridAvailable * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
        float margenLatRight =  hGridAvailable * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);

        spaceH = (hGridAvailable - margenLat - margenLatRight) / (NUMCOLS - 1);


        // The grid starts after the left margin plus notchX from GameScreen.
        float startXSpace = margenLat + notchX;


        grid = new Rectangle[NUMROWS][NUMCOLS];
        for (int row = 0; row < NUMROWS; row++) {
            for (int col = 0; col < NUMCOLS; col++) {
                // libGDX y grows upward, so row 0 sits just under the top margin and each later
                // row is cardY + spaceV lower.
                grid[row][col] = new Rectangle(startXSpace + cardX * col + col * spaceH,
                        (screenY - margenTop) - cardY - (cardY + spaceV) * row, cardX, cardY);
            }
        }
        // state 10: game starting, cards fly in
        boolean animate = (gameState.state == 10);

        // Fly-in start point, centred horizontally and one and a half card heights below the
        // bottom edge.
        float xDelta = screenX / 2 - cardX / 2;
        float yDelta = 0.0f - cardY * 1.5f;

        // nIndex walks the state's list in row-major order and advances even for null cards, so
        // each name CARDPOS_n matches list index n.
        int nIndex = 0;
        for (int row = 0; row < NUMROWS; row++) {
            for (int col = 0; col < NUMCOLS; col++) {
                if (gameState.grid != null && gameState.grid.size() > nIndex) {
                    Card card = gameState.grid.get(nIndex);
                    nIndex++;
                    // A null card is the hole, so its cell gets no actor.
                    if (!card.isNull()) {
                        String posName = "CARDPOS_" + (nIndex - 1);
                        ActorCard actorCard = new ActorCard(this, card, grid[row][col].x, grid[row][col].y, cardX, cardY, posName);
                        if (animate) {
                            //si hay animacion, le cargo acciones al final
                            float segundosRetraso = (row * 0.18f + col * 0.03f);
                            float finalX = actorCard.getX(), finalY = actorCard.getY();
                            actorCard.setPosition(xDelta, yDelta);
                            actorCard.addAction(Actions.sequence(Actions.delay(segundosRetraso), Actions.moveTo(finalX, finalY, 1f, Interpolation.sine)));
                            // With four columns only column 0 passes, so one sound plays per row.
                            if (col % 5 == 0)
                                actorCard.PlaySoundDelayed(1, segundosRetraso + 0.4f);//para que no suene todoa la vez
                        }
                        cardsLayer.addActor(actorCard);
                    }
                }
            }
        }
        //si estoy comenzando una partida, dejo el estado de si movimiento a true para que puedan moverse al final de la animacion
        updateCardsCanTouchMove();
        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckType, DeckType cardBack) { return (DeckType.GetNumCardsPerSuit(cardBack) >= 12); }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int fase) {
        if (gameState.IsFinished())
            return;

        // A card that is still animating ignores input, so moves cannot overlap.
        if (actorCard.hasActions())
            return;

        if (fase == 1) {
            actorCard.clearActions();
            isCardDragging = true;
        }else if (fase == 3) {
            isCardDragging = false;
            // A drop counts only if the release point falls inside the hole's cell; otherwise the
            // card slides back over 0.2 s.
            Rectangle holeRect = getRectFromPos (gameState.GetHolePosition());
            if (holeRect.contains(x, y)) {
                doMove(actorCard, false);
            } else {
                actorCard.MoveBack(0.2f, Interpolation.sine);
            }
        }
    }


    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int fase) {
        if (gameState.IsFinished())
            return false;

        if (actorCard.hasActions())
            return false;

        // While another card is being dragged, taps are refused.
        if (isCardDragging)
            return false;

        if (fase == 1) {
            actorCard.clearActions();
            return true;
        }else if (fase == 3) {
            // A tap release attempts the move with sound and the slower animation.
            doMove(actorCard, true);
        }
        return true;
    }


    /**
     * Converts a position index to its cell through the state's row and column mapping; a negative
     * position gives null.
     */
    private Rectangle getRectFromPos(int newPos) {
        if (newPos >= 0) {
            int newRow = gameState.GetRowFromPos(newPos);
            int newCol = gameState.GetColFromPos(newPos);
            return grid[newRow][newCol];
        }
        return null;
    }

    private ActorCard getActorCard(int newPos) {
        if (newPos >= 0) {
            String posName = "CARDPOS_" + newPos;
            // Lookup relies on doMove keeping each actor's name equal to its current position.
            ActorCard actorCard = (ActorCard) (cardsLayer.findActor(posName));
            return actorCard;
        }
        return null;
    }

    private void doMove(ActorCard actorCard, boolean withAnim) {
        int fromPos = -1;
        // The source position is parsed from the actor's name, and fromPos stays -1 if the name
        // has no prefix.
        if (actorCard.getName().indexOf("CARDPOS_") >= 0) {
            String posStr = actorCard.getName().substring("CARDPOS_".length());
            fromPos = Integer.parseInt(posStr);
        }
        int toPos = gameState.GetHolePosition();
        if ((fromPos >= 0) && (toPos >= 0)) {
            // The state decides whether the move is legal; nothing on screen changes when it
            // refuses.
            if (gameState.Move(new GameState_SolPuzzle.Command_SolPuzzle( fromPos, toPos))) {
                if (withAnim) {
                    gameScreen.GetAppGlobal().Sound(1);
                }
                Rectangle targetPos = getRectFromPos(toPos);
                float finalX = targetPos.x, finalY = targetPos.y;
                // A tap animates over 0.3 s; a drop takes 0.1 s because the card was released over
                // the hole.
                actorCard.addAction(Actions.moveTo(finalX, finalY, 1f * (withAnim ? 0.3f : 0.1f), Interpolation.sine));
                // Records the new resting spot on the actor so later position handling uses the
                // hole's cell, not the old one.
                actorCard.SetCurrentPositions(finalX, finalY);

                // Renaming keeps the name-to-position link correct for the next move.
                actorCard.setName("CARDPOS_" + toPos);
                if (gameState.IsFinished()) {
                    gameScreen.GameFinished();
                    if (GetAppGlobal().GetGameConfig().particles) {
                        // Particle bursts cover positions 0 to size-2, each 0.2 s later than the
                        // last; a 12-card list gives 11 bursts.
                        for (int i = 0; i < gameState.grid.size() - 1; i++) {
                            Rectangle posActor = getRectFromPos(i);
                            Particles.CardCreate(gameScreen,
                                    new Rectangle(posActor.x, posActor.y, cardX, cardY),
                                    0.5f, (0.2f * i));

                        }
                    }
                }
                updateCardsCanTouchMove();//para que ya no se pueda mover
            }
        }

    }

    private void updateCardsCanTouchMove() {
        gameState.GetActiveCards(cardsActive);

        //todas deshabilitadas, solo las que cumplan los criterios se habilitaran
        com.badlogic.gdx.utils.Array<Actor> cardsActors = cardsLayer.getChildren();
        if (cardsActors!=null) {
            for (Actor actorCard : cardsActors) {
                if (actorCard instanceof ActorCard) {
                    boolean canTouch = false;
                    ActorCard actorCard2 = ((ActorCard) actorCard);
                    for(Card card : cardsActive )
                    {
                        // Cards are matched by number and suit rather than by object identity.
                        if ((card.number == actorCard2.card.number) &&  (card.suit == actorCard2.card.suit)){
                            canTouch = true;
                            break;
                        }
                    }
                    actorCard2.SetCanTouch(canTouch);
                    actorCard2.SetCanDrag(canTouch);
                }
            }
        }
    }

    @Override
    public int GetPointsTimePosition() {
        // 1: arriba derecha ; 2: abajo
        return (layout == 1 ? 2 : 1);
    }

    @Override
    public GameState GetState() { return gameState; }

    @Override
    public boolean UndoAdmitted() {
        // Undo is always allowed for this game.
        return true;
    }

}
