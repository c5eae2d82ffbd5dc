/*
 * Lays out and runs a solitaire played on a 3x3 grid of cards with a face-down deck pile beside or
 * below it, using libGDX scene2d actors. PrepareRebuild must run before PrepareCardsLayer, because
 * the layer uses the screen and card sizes it stores to build the cell rectangles, the grid and
 * deck card actors, and the selection borders. Touching a grid card toggles a selection of up to
 * three positions. SelUpdate colours the borders through the state's validity check; for a valid
 * pair or triple it applies a move to GameState_SolAdd8, sends the chosen cards off screen and
 * deals deck cards into the emptied cells. Actors are looked up by name, "CARDPOS_n" for a grid
 * cell and "DECK_..." for a deck card, so names are changed whenever a card changes role.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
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

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Game_SolAdd8 extends Game {
    private GameScreen gameScreen;
    private Stage stage;

    private float screenX = 00;
    private float screenY = 00;
    private float notchX = 0;
    /**
     * Set by PrepareRebuild: 1 when the screen is wider than tall, otherwise 2; every margin and
     * deck placement below branches on it.
     */
    private int layout;

    private float cardX = 0;                   // Dimensiones de la carta
    private float cardY = 0;
    /**
     * Offset per card in the deck pile, so the stacked deck shows a sliver of each card; cardX =
     * 175 gives 0.5 px per card.
     */
    private float cardOverlapXY = 0;        // Solape entre cartas

    /**
     * Grid positions in the order they were touched, never more than three; the order picks which
     * border image each one uses and becomes A, B, C of the move command.
     */
    private ArrayList<Integer> posSelected = new ArrayList<>(); // cartas seleccionadas

    private Table cardsLayer;

    /**
     * One border per possible selected slot: the G set is shown for a valid selection, the R set
     * for an invalid one.
     */
    private Image[] selectorActorG = new Image[3];
    private Image[] selectorActorR = new Image[3];
    /**
     * Half the extra size of a border scaled by 1.2, so it can be centred on its card; cardX = 100
     * gives a 120 wide border and an offset of 10.
     */
    private float selectorActorDx; // ancho de selector a restar dentro de la carta
    private float selectorActorDy; // alto de selector a restar dentro de la carta

    private GameState_SolAdd8 gameState;

    // LAYOUT
    private static final int NUMROWS = 3;
    private static final int NUMCOLS = 3;
    /**
     * Fractions of the free space left after the cards. X1/Y1 are the left and top margins, X2/Y2
     * a reserved band; only the remainder is split between columns or rows. Horizontal: 0.3 left,
     * 0.5 reserved, 0.2 shared by two gaps; vertical: 0.35, 0.35, 0.3.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.3f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.5f;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.7f;
    private static final float LAYOUT_VER_MARGIN_X1 = 0.35f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.35f;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.12f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.68f;

    /**
     * Cell rectangles in stage coordinates with y growing upward, so row 0 is the top row.
     */
    private Rectangle grid[][];


    public Game_SolAdd8(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;

        gameState = new GameState_SolAdd8();
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) { //Actors / sizes
        this.stage = stage;
        this.screenX = GameScreen.GetWidth(stage);
        this.screenY = GameScreen.GetHeight(stage);
        this.notchX = GameScreen.GetNotchX();

        layout = (screenX > screenY ? 1 : 2);   // 1: horizontal, 2: vertical

        // The extra column and row counts ask for more room than the 3x3 grid alone; the vertical
        // layout asks for 4.5 rows, leaving space under the grid for the deck.
        if (layout==1) this.cardX = CardsUtils.CalcMaxCardSize(screenX,screenY, NUMCOLS + 0.6f, NUMROWS + 0.6f);
        else this.cardX = CardsUtils.CalcMaxCardSize(screenX,screenY, NUMCOLS + 0.6f, NUMROWS + 1.5f);

        this.cardY = cardX / CardsUtils.CARD_FACTOR;

        cardOverlapXY = cardX / 350f;   // Número mágico para que se vea un poco de la siguiente carta de baraja
    }

    @Override
    public Table PrepareSelectionLayer() { //Put actors / widgets
        Table selectLayer = new Table();

        return selectLayer;
    }

    @Override
    public Table PrepareCardsLayer() { //Put actors / widgets
        cardsLayer = new Table();


        // Example: screenY = 800 and cardY = 200 leave 200; horizontally top = 20, reserved = 140,
        // and the two row gaps share the remaining 40, 20 each.
        float leftHeight = screenY - cardY * NUMROWS;
        float top = leftHeight * (layout == 1 ? LAYOUT_HOR_MARGIN_Y1 : LAYOUT_VER_MARGIN_Y1);
        float betweenRows = leftHeight * (layout == 1 ? LAYOUT_HOR_MARGIN_Y2 : LAYOUT_VER_MARGIN_Y2);
        float betweenRowsMargin = (leftHeight - top - betweenRows) / (NUMROWS - 1);  //dejamos el resto

        float leftWidth = screenX - cardX * NUMCOLS;
        float left = leftWidth * (layout == 1 ? LAYOUT_HOR_MARGIN_X1 : LAYOUT_VER_MARGIN_X1);
        float betweenCols = leftWidth * (layout == 1 ? LAYOUT_HOR_MARGIN_X2 : LAYOUT_VER_MARGIN_X2);
        float betweenColsMargin = (leftWidth - left - betweenCols) / (NUMCOLS - 1);  //dejamos el resto

        float ofs_left = left + notchX;
        float ofs_top = top;

        int row, col;
        // Crear rectangle[][]
        grid = new Rectangle[NUMROWS][NUMCOLS];
        for (row = 0; row < NUMROWS; row++) {
            for (col = 0; col < NUMCOLS; col++) {
                // The y value is measured down from the top margin: each row sits one card height
                // plus one gap lower than the one before.
                grid[row][col] = new Rectangle(ofs_left + col * (cardX + betweenColsMargin), screenY - ofs_top - cardY - row * (cardY + betweenRowsMargin), cardX, cardY);
            }
        }

        // Cards fly in from below the screen only when the state field equals 10; otherwise they
        // are placed directly.
        boolean animateCards = (gameState.state == 10);
        float startPosX = (screenX / 2.0f) - (cardX / 2.0f);
        float startPosY = 0 - (cardY * 1.5f);

        int numCard = 0;
        Card card;
        ActorCard actorCard;
        for (row = 0; row < NUMROWS; row++) {
            for (col = 0; col < NUMCOLS; col++) {
                // Cards of gameState.grid are read in row-major order; numCard is advanced even
                // for null cards, so the number in each actor's name stays equal to its index in
                // the state list.
                if (gameState.grid != null && gameState.grid.size() > numCard) {
                    card = gameState.grid.get(numCard++);
                    if (card.isNull()) continue;

                    actorCard = new ActorCard(this, card, grid[row][col].x, grid[row][col].y, cardX, cardY, "CARDPOS_" + (numCard - 1));

                    actorCard.SetCanTouch(true);

                    if (animateCards) {
                        // Rows start 0.18 s apart and columns 0.03 s apart; row 2, column 1 waits
                        // 0.39 s.
                        float delay = (float) row * 0.18f + col * 0.030f;//atrasamos el principio
                        float endPosX = actorCard.getX();
                        float endPosY = actorCard.getY();
                        actorCard.setPosition(startPosX, startPosY);
                        actorCard.addAction(sequence(Actions.delay(delay), moveTo(endPosX, endPosY, 1f, Interpolation.sine)));
                        // With three columns only column 0 passes this test, so one sound plays
                        // per row.
                        if (col % 5 == 0) {
                            actorCard.PlaySoundDelayed(1, delay + 0.4f);
                        }
                    }

                    cardsLayer.addActor(actorCard);
                }
            }
        }




        float deck_x; //posicion de la baraja
        float deck_y;
        if (layout == 1) {
            // Horizontal deck x is the midpoint between the right edge of the top-right card plus
            // 0.2 card widths and the point 1.2 card widths from the screen's right edge.
            deck_x = (screenX - cardX * 1.2f + (grid[0][2].x + cardX * 1.2f)) / 2f;
            deck_y = (screenY / 2.0f) - cardY * 0.75f;
        } else {
            // One row step below the bottom row; the deck is placed no higher than that, at the
            // midpoint between it and one row step above the screen bottom.
            float ultCartaY = grid[2][0].y - cardY - betweenRowsMargin;
            deck_x = screenX / 2.0f - cardX / 2.0f;
            deck_y = Math.min((cardY + betweenRowsMargin + ultCartaY) / 2f, ultCartaY);
        }

        // Each deck card gets the same starting point plus i offsets and the name "DECK_" plus its
        // text, which is how later dealing finds it; when animated, the whole pile flies in after
        // one second.
        for (int i = 0; i < gameState.deckAll.size(); i++) {
            Card cardAnim = gameState.deckAll.get(i);
            actorCard = new ActorCard(this, cardAnim, deck_x + i*cardOverlapXY, deck_y + i*cardOverlapXY, cardX, cardY, "DECK_" + cardAnim.toString());

            if (animateCards) {
                float endPosX = actorCard.getX();
                float endPosY = actorCard.getY();
                actorCard.setPosition(startPosX, startPosY);

                actorCard.addAction(sequence(Actions.delay(1.0f), moveTo(endPosX, endPosY, 1f, Interpolation.sine)));
            }

            cardsLayer.addActor(actorCard);
        }

        Image[] auxImage;
        //cargar borde selector
        for (int type = 0; type <= 1; type++) {
            auxImage = (type == 0 ? selectorActorG : selectorActorR);
            for(int i=0;i<auxImage.length; i++) {
                auxImage[i] = new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion(type == 0 ? "cardborderg" : "cardborderr"));
                auxImage[i].setSize(cardX, cardY);
                auxImage[i].setPosition(0, 0);
                auxImage[i].setScale(1.2f);
                auxImage[i].setVisible(false);
                auxImage[i].setTouchable(Touchable.disabled);
                cardsLayer.addActor(auxImage[i]);
            }
        }
        selectorActorDx = (selectorActorG[0].getWidth() * selectorActorG[0].getScaleX() - cardX) / 2.0f;
        selectorActorDy = (selectorActorG[0].getHeight() * selectorActorG[0].getScaleY() - cardY) / 2.0f;

        // Drops any selection from before the rebuild and hides the fresh borders.
        SelClear();

        return cardsLayer;
    }


    @Override
    public boolean IsDeckCompatible(DeckType deckType, DeckType deckOption) {
        // Deck options are interchangeable when they have the same number of cards per suit.
        int cardsPerSuit1 = DeckType.GetNumCardsPerSuit(deckType);
        int cardsPerSuit2 = DeckType.GetNumCardsPerSuit(deckOption);
        return (cardsPerSuit1==cardsPerSuit2);
    }

    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int pointer) {
        // The pointer argument is switched on as an event code: 1 asks whether the touch may start
        // and is refused once the game is finished; 3 toggles the selection.
        switch (pointer) {
            case 1:
                return !gameState.IsFinished();
            case 3: {
                // 8 is the length of "CARDPOS_"; a card without that name gives -1.
                int pos = (actorCard.getName().indexOf("CARDPOS_") >= 0 ? Integer.parseInt(actorCard.getName().substring(8)) : -1);
                SelToggle(pos);
                // Raises the touched card above its siblings.
                actorCard.setZIndex(99);
                break;
            }
        }
        return true;
    }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int eventType) {

    }

    @Override
    public int GetPointsTimePosition() {
        return layout == 1 ? 2 : 1;
    }

    @Override
    public GameState GetState() {
        return gameState;
    }

    @Override
    public boolean UndoAdmitted() {return true;}

    /**
     * Row and column come from the state, so the state's position numbering must match the
     * row-major order used to build the actors.
     */
    private Rectangle getRectFromPos(int pos) {
        if (pos < 0) return null;
        int row = gameState.GetRowFromPos(pos);
        int col = gameState.GetColFromPos(pos);
        return grid[row][col];
    }

    /**
     * Touching a selected position removes it; a new position is appended, dropping the oldest
     * when three are held. [0, 4, 8] plus 2 gives [4, 8, 2].
     */
    private void SelToggle(int pos) {
        boolean fnd = false;

        for (int i = 0; i < posSelected.size(); i++) {

            if (posSelected.get(i) == pos) {
                posSelected.remove(i);
                fnd = true;
                break;
            }
        }
        if (!fnd) {
            if (posSelected.size() >= 3) {
                posSelected.remove(0);
            }
            posSelected.add(pos);
        }
        SelUpdate();
    }

    private void SelClear() {
        posSelected.clear();
        SelUpdate();
    }

    private ActorCard getActorCard(int pos) {
        ActorCard actorCard;
        if (pos < 0) return null;
        actorCard = cardsLayer.findActor("CARDPOS_" + pos);
        return actorCard;
    }

    private void updateZIndex(int pos) {
        ActorCard actorCard = getActorCard(pos);
        if (actorCard == null) return;
        actorCard.setZIndex(99);
    }
    /**
     * Clearing the name keeps a card that has left the grid from being found again as "CARDPOS_n",
     * and disabling touch stops it being selected while it flies out.
     */
    private void moveCardOut(ActorCard actorCard) {
        if (actorCard == null) return;

        actorCard.SetCanTouch(false);
        actorCard.setName("");

        float posX = -cardX;
        float posY = 0 - cardY * 1.5f;
        // A random start of 0 to 0.2 s keeps removed cards and their sounds from moving in
        // lockstep.
        float delay = gameScreen.GetAppGlobal().GetRandom().nextFloat()*0.2f;
        actorCard.addAction(sequence(delay(delay), moveTo(posX, posY, 1f, Interpolation.sine)));
        actorCard.PlaySoundDelayed(1,delay);
    }

    /**
     * Redraws the borders from posSelected and, when the selection forms a valid move of two or
     * three cards, applies it and animates the result.
     */
    private void SelUpdate() {
        Rectangle rect;
        int posx;

        Image[] auxImage;

        // All six borders are hidden, stopped and reset to white first, so a fade from a previous
        // move does not linger.
        for (int type = 0; type <= 1; type++) {
            auxImage = (type == 0 ? selectorActorG : selectorActorR);
            for(int i=0;i<auxImage.length; i++) {
                auxImage[i].setVisible(false);
                auxImage[i].clearActions();
                auxImage[i].setColor(Color.WHITE);
            }
        }


        // A single card is always shown green; with no selection nothing is drawn.
        boolean seleccionValida = false;
        if (posSelected.size() == 1) {
            seleccionValida = true;
        } else if (posSelected.size() == 2) {
            seleccionValida = gameState.IsSelectionValid(posSelected.get(0),posSelected.get(1), -1);
        } else if (posSelected.size() == 3) {
            seleccionValida = gameState.IsSelectionValid(posSelected.get(0),posSelected.get(1), posSelected.get(2));
        }

        auxImage = (seleccionValida ? selectorActorG : selectorActorR);


        for (int i = 0; i < posSelected.size(); i++) {
            posx = posSelected.get(i);

            rect = getRectFromPos(posx);
            if (rect == null) return;

            auxImage[i].setPosition(rect.x - selectorActorDx, rect.y - selectorActorDy);
            auxImage[i].setVisible(true);
            // The border goes to z 90 and then its card is raised to 99, so the card is drawn over
            // its border.
            auxImage[i].setZIndex(90); //below the dragged card
            updateZIndex(posx);

            if (seleccionValida) {
                // A valid pair or triple is about to be applied, so its borders fade out.
                if(posSelected.size()>=2) auxImage[i].addAction(fadeOut(0.6f));
            }

        }
        if (seleccionValida) { //hacer lo del comando si válida
            if(posSelected.size()>=2) {

                int cmdposA = -1;
                Card cmdcardA = null;
                int cmdposB = -1;
                Card cmdcardB = null;
                int cmdposC = -1;
                Card cmdcardC = null;

                cmdposA = posSelected.get(0);
                // The command gets new Card objects built from the grid before Move changes it.
                cmdcardA = new Card(gameState.grid.get(cmdposA));
                cmdposB = posSelected.get(1);
                cmdcardB = new Card(gameState.grid.get(cmdposB));

                if(posSelected.size()>=3) {
                    cmdposC = posSelected.get(2);
                    cmdcardC = new Card(gameState.grid.get(cmdposC));
                }

                // When Move refuses, no card is animated, but the selection is still cleared
                // below.
                if (gameState.Move(new GameState_SolAdd8.Command_SolAdd8(cmdposA, cmdcardA, cmdposB, cmdcardB, cmdposC, cmdcardC))) {
                    if (GetAppGlobal().GetGameConfig().particles) {
                        if (cmdposA >= 0) Particles.CardCreate(gameScreen, getRectFromPos(cmdposA), 0.2f);
                        if (cmdposB >= 0) Particles.CardCreate(gameScreen, getRectFromPos(cmdposB), 0.2f);
                        if (cmdposC >= 0) Particles.CardCreate(gameScreen, getRectFromPos(cmdposC), 0.2f);
                    }
                    if (cmdposA >= 0) {
                        ActorCard actorCard = getActorCard(cmdposA);
                        moveCardOut(actorCard);
                    }
                    if (cmdposB >= 0) {
                        ActorCard actorCard =getActorCard(cmdposB);
                        moveCardOut(actorCard);
                    }
                    if (cmdposC >= 0) {
                        ActorCard actorCard =getActorCard(cmdposC);
                        moveCardOut(actorCard);
                    }

                    //en celdas superiores cogemos baraja o poner
                    for (int i = 0; i < posSelected.size(); i++) {
                        int pos = posSelected.get(i);


                        Card card = gameState.grid.get(pos);
                        if (card != null && !card.isNull()) {

                            ActorCard actorDeckCard = (ActorCard) cardsLayer.findActor("DECK_" + card.toString()); //find card in deck
                            if (actorDeckCard == null) {
                                actorDeckCard = (ActorCard) cardsLayer.findActor("DECK_R" + card.toString()); //find card in deck
                            }

                            if (actorDeckCard != null) {
                                rect = getRectFromPos(pos);
                                actorDeckCard.SetReverse(false);
                                actorDeckCard.addAction(sequence(Actions.delay(0.2f * (i + 1)), moveTo(rect.x, rect.y, 0.6f, Interpolation.sine)));
                                actorDeckCard.SetCanTouch(true);
                                // Renaming lets later touches parse this cell's position from the
                                // card that now occupies it.
                                actorDeckCard.setName("CARDPOS_" + pos);
                                gameScreen.GetAppGlobal().Sound(1);
                            }
                        }
                    }
                    if (gameState.IsFinished()) {
                        gameScreen.GameFinished();
                    }
                }
                // Only applied moves empty the selection; an invalid pair or triple stays selected
                // and red.
                posSelected.clear();
            }
        }
    }

}
