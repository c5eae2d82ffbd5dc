/*
 * Builds and runs a 5x5 card-placement board with a stacked deck and a single free card that the
 * player puts into empty slots, and shows per-row and per-column scores beside the grid.
 * PrepareRebuild measures the stage and sizes the cards, then PrepareCardsLayer computes slot
 * rectangles and creates the slot actors, score labels and card actors from the game state. A
 * placement arrives either by dropping a dragged card (CardDragging) or by tapping a slot
 * (fountainClick). Both paths go through gameState.IsMoveValid and doMove, which applies the
 * command, animates, refreshes labels and brings up the next free card. The grid array and actor
 * names such as "label_row_", "CARD_" and "DECK_" link the layout to the handlers, so
 * PrepareRebuild must run before PrepareCardsLayer.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.libs.utils.MoreActions;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountainN;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Game_SolPokerSquares extends Game {
    private Stage stage;
    private Table cardsLayer;

    private GameState_SolPokerSquares gameState;

    /**
     * Slot index is row * NUMCOLS + col, so index 4 is the last column of the top row and 24 is
     * the bottom-right slot.
     */
    private final static int NUMCOLS = 5;
    private final static int NUMROWS = 5;

    private float screenX = 0;
    private float screenY = 0;
    private float cardY = 0;
    private float cardX = 0;
    /**
     * Per-card offset used to stack the deck diagonally; with cardX of 100 each deck card shifts
     * 0.2 units on both axes.
     */
    private float cardOverlapXY = 0;
    /**
     * Screen rectangles for every slot, rebuilt on each PrepareCardsLayer and used both for
     * placing actors and for hit-testing drops.
     */
    private Rectangle[] grid;


    /**
     * Landscape fractions of the spare space: X1/Y1 go before the first column or row and X2/Y2
     * after the last, and the rest is split into gaps, so 0.2 and 0.7 leave a tenth of the spare
     * width for the four column gaps.
     */
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.2f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.7f;
    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.4f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.4f;


    /**
     * Portrait fractions; Y1 0.1 and Y2 0.8 leave a tenth of the spare height for the four row
     * gaps.
     */
    private static final float LAYOUT_VER_MARGIN_X1 = 0.2f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.7f;
    private static final float LAYOUT_VER_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.8f;


    /**
     * 1 for landscape, 2 for portrait, set in PrepareRebuild and read by every layout branch.
     */
    private int layout;
    /**
     * Deck and free-card positions are computed at the end of PrepareCardsLayer and reused by
     * updateFreeCard.
     */
    private float deckX;
    private float deckY;
    private float freecardX;
    private float freecardY;
    private float notchX = 0;

    private GameScreen gameScreen;

    /**
     * Set while a drag is in progress so that slot taps are ignored.
     */
    private boolean isCardDragging = false;


    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    public Game_SolPokerSquares(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolPokerSquares();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();

        this.layout = screenX > screenY ? 1 : 2;
        // The two size arguments 7.2 and NUMROWS * 1.15 = 5.75 swap places between orientations.
        if (layout == 1)
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 7.2000003f, (float) NUMROWS * 1.15f);
        else
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, (float) NUMROWS * 1.15f, 7.2000003f);
        // Card height follows from the width through the library's card aspect factor.
        cardY = cardX / CardsUtils.CARD_FACTOR;

        cardOverlapXY = cardX / 500f;

        // A rebuild discards the old actors, so any drag in progress is forgotten.
        this.isCardDragging = false;
    }

    @Override
    public Table PrepareSelectionLayer() {
        return new Table();
    }

    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        float sizelayout_first;
        // Example for landscape: screenY 1000 and cardY 150 give disty 250, a top margin of 100, a
        // bottom margin of 100 and row gaps of (250-100-100)/4 = 12.5.
        float disty = screenY - cardY * (float) NUMROWS;// espacio vertical sobrante
        if (layout == 1)
            sizelayout_first = disty * LAYOUT_HOR_MARGIN_Y1;
        else
            sizelayout_first = disty * LAYOUT_VER_MARGIN_Y1;

        float size_botoom_bottom;
        if (layout == 1)
            size_botoom_bottom = (disty - sizelayout_first - disty * LAYOUT_HOR_MARGIN_Y2) / (float) (NUMROWS - 1);
        else
            size_botoom_bottom = (disty - sizelayout_first - disty * LAYOUT_VER_MARGIN_Y2) / (float) (NUMROWS - 1);

        // Example for landscape: screenX 1600 and cardX 100 give distX 1100, a left margin of 220,
        // a right margin of 770 and column gaps of (1100-990)/4 = 27.5.
        float distX = screenX - cardX * (float) NUMCOLS;// espacio horizontal sobrante
        float sizelayout_x = 0;
        if (layout == 1)
            sizelayout_x = distX * LAYOUT_HOR_MARGIN_X1;
        else
            sizelayout_x = distX * LAYOUT_VER_MARGIN_X1;
        float sizelayout_x2 = 0;
        if (layout == 1)
            sizelayout_x2 = distX * LAYOUT_HOR_MARGIN_X2;
        else
            sizelayout_x2 = distX * LAYOUT_VER_MARGIN_X2;
        float leftleft = sizelayout_x + notchX;
        float size_left_right = (distX - sizelayout_x - sizelayout_x2) / (float) (NUMCOLS - 1);

        this.grid = new Rectangle[NUMCOLS * NUMROWS];
        for (int row = 0; row < NUMROWS; row++) {
            for (int col = 0; col < NUMCOLS; col++) {
                // Rows are laid out from the top down: row 0 sits at screenY minus the top margin
                // minus one card height, and each later row is lower by a card height plus a gap,
                // since y grows upward.
                this.grid[row * NUMCOLS + col] = new Rectangle(
                    leftleft + (cardX * (float) col) + size_left_right * (float) col,
                    screenY - sizelayout_first - cardY - ((cardY + size_botoom_bottom) * (float) row),
                    cardX, cardY);
            }
        }

        // The build animates only when gameState.state equals 10; otherwise everything appears in
        // place.
        final boolean animated = (gameState.state == 10);

        final float oriX, oriY;
        // Animated cards start centered horizontally and 1.5 card heights below the bottom edge,
        // so they slide in from off screen.
        oriX = screenX / 2 - cardX / 2;
        oriY = 0 - cardY * 1.5f;

        for (int n = 0; n < this.grid.length; n++) {

            final int pos = n;
            // fuente
            final float x = this.grid[n].x;
            final float y = this.grid[n].y;
            // When animated, slots start at zero size and grow to full size, staggered by 0.03 s
            // each, so slot 24 begins after 0.72 s.
            float anchor_cardX = animated ? 0 : cardX;
            float anchor_cardY = animated ? 0 : cardY;

            ActorFountainN af = new ActorFountainN(this, 0, x, y, anchor_cardX, anchor_cardY, "fountain." + (n + 1));
            // The slot turns green while pressed and white when released, and a click passes the
            // captured slot index to fountainClick.
            af.addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    af.setColor(Color.GREEN);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    af.setColor(Color.WHITE);
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    fountainClick(pos);
                }

            });

            cardsLayer.addActor(af);

            if (animated)
                af.addAction(
                    sequence(
                        delay(pos * 0.03f),
                        sizeTo(this.cardX, this.cardY, 0.03f, Interpolation.sine)
                    )
                );


        }

        for (int row = 0; row < NUMROWS; row++) {
            // Row labels sit right of the top-right slot's column, vertically near the middle of
            // each row.
            Label lab = new Label("", gameScreen.GetSkin(), "label_outline");
            lab.setName("label_row_" + row);
            lab.setPosition(
                this.grid[4].x + this.cardX + this.GetAppGlobal().pad * 0.25f,
                this.grid[row * NUMCOLS].y + (cardY / 2f) + GetAppGlobal().charsizey * 0.25f);

            cardsLayer.addActor(lab);
        }

        for (int col = 0; col < NUMCOLS; col++) {
            Label lab = new Label("", gameScreen.GetSkin(), "label_outline");
            lab.setName("label_col_" + col);
            float y = 0;
            // Column labels go above the top row in landscape and below the bottom row in
            // portrait.
            if (this.layout == 1)
                y = this.grid[0].y + this.cardY + GetAppGlobal().charsizey * 0.75f;
            else
                y = this.grid[this.grid.length - 1].y - GetAppGlobal().charsizey * 0.5f;
            lab.setPosition(
                this.grid[col].x + (cardX / 2f),
                y, Align.center);

            cardsLayer.addActor(lab);
        }


        // Cards already placed in the state are recreated at their slots under the name CARDPOS_n,
        // so a rebuild restores the board.
        for (int n = 0; n < this.gameState.grid.length; n++) {
            Card card = this.gameState.grid[n];
            if (card != null) {
                String name = "CARDPOS_" + n;
                float posx = this.grid[n].x;
                float posy = this.grid[n].y;

                ActorCard ac = new ActorCard(this, card, posx, posy, cardX, cardY, name);
                cardsLayer.addActor(ac);
            }
        }


        final float diffy = GetAppGlobal().charsizey * 1.5f;
        final float diffx = GetAppGlobal().charsizex * 7f;
        if (layout == 1) {
            // middleX lies right of the last column; taking the min with the midpoint toward
            // screenX - cardX - gap pulls the deck left only when middleX passes that limit.
            float middleX = (this.grid[NUMCOLS - 1].x + diffx + size_left_right) + (cardX * 0.5f);
            deckX = Math.min(((screenX - cardX - size_left_right) + middleX) / 2f, middleX);
            deckY = screenY / 2f - (this.cardX * 2.5f) - size_botoom_bottom;
            freecardX = deckX;
            // In landscape the free card sits 1.5 card heights above the deck.
            freecardY = deckY + this.cardY * 1.5f;
        } else {
            // maxy is the position one row below the bottom row, lowered by ten stack offsets and
            // diffy; deckY is the lower of maxy and its midpoint with cardY + gap.
            float maxy = screenY - sizelayout_first - cardY - ((cardY + size_botoom_bottom) * (float) NUMROWS)
                - this.cardOverlapXY * 10f - diffy;
            deckX = screenX / 2f - (this.cardX * 2f) - size_left_right;
            deckY = Math.min((cardY + size_botoom_bottom + maxy) / 2f, maxy);
            // In portrait the free card sits right of the deck at the same height.
            freecardX = deckX + this.cardX + (size_left_right / 2f) + this.cardX * 0.5f;
            freecardY = deckY;
        }

        // Deck cards stack diagonally by index and are named DECK_ plus the card text; when
        // animated they wait 0.5 s and slide in over 1 s.
        for (int n = 0; n < this.gameState.deckAll.size(); n++) {
            Card card = this.gameState.deckAll.get(n);
            float posx = this.deckX + (float) n * cardOverlapXY;
            float posy = deckY + (float) n * cardOverlapXY;
            String name = "DECK_" + card.toString();
            ActorCard ac = new ActorCard(this, card, posx, posy, cardX, cardY, name);
            if (animated) {
                float destX = ac.getX();
                float destY = ac.getY();
                ac.setPosition(oriX, oriY);
                ac.addAction(sequence(
                    delay(0.5f),
                    moveTo(destX, destY, 1f, Interpolation.sine)
                ));
            }

            cardsLayer.addActor(ac);

        }

        if (gameState.freecard != null) {
            Card card = gameState.freecard;
            float posx = freecardX;
            float posy = freecardY;
            String name = "CARD_" + gameState.freecard.toString();
            final ActorCard ac = new ActorCard(this, card, posx, posy, cardX, cardY, name);
            // Only the free card is made draggable here; it is named CARD_ so that fountainClick
            // can find it.
            ac.SetCanDrag(true);

            if (animated) {
                // The free card starts face down and flies to just past the top of the deck stack,
                // turns face up, then moves to its own spot, for a total of 0.5 + 1 + 0.5 = 2 s.
                int pos = gameState.deckAll.size() + 1;
                ac.card.isReverse = true;
                float destX = ac.getX();
                float destY = ac.getY();
                float posx2 = this.deckX + (float) pos * cardOverlapXY;
                float posy2 = deckY + (float) pos * cardOverlapXY;
                ac.setPosition(oriX, oriY);
                ac.addAction(sequence(
                    delay(0.5f),
                    moveTo(posx2, posy2, 1f, Interpolation.sine),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            ac.SetReverse(false);
                        }
                    }),
                    moveTo(destX, destY, 0.5f, Interpolation.sine)
                ));
                ac.ConfirmCardReverseDelayed(false, 1.55f);
            }

            cardsLayer.addActor(ac);
        }

        updatePoints(gameState.GetPoints());

        // The 2 s delay matches the deal animation; fountainClick ignores taps while this time is
        // positive and the game is not finished.
        gameScreen.SetTimeToStart(animated ? 2f : 0.2f);

        return cardsLayer;
    }

    @Override
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2) {
        // Decks count as compatible when they have the same number of cards per suit.
        return DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2);
    }

    @Override
    public void CardDragging(ActorCard ac, float x, float y, int action) {
        if (gameState.IsFinished()) return;

        // A card that is still animating cannot be picked up or dropped.
        if (ac.hasActions()) return;//evitar mover mientras se está moviendo
        // Only action codes 1 (start) and 3 (end) do anything here.
        if (action == 1) { //start
            ac.clearActions();
            isCardDragging = true;
        } else if (action == 3) { //end
            isCardDragging = false;

            //en donde se ha soltado?
            Rectangle r = null;
            int rpos = -1;
            // The first slot rectangle containing the drop point wins; with no slot, or a move the
            // state rejects, the card returns over 0.2 s.
            for (int a = 0; a < this.grid.length; a++) {
                if (this.grid[a].contains(x, y)) {
                    r = this.grid[a];
                    rpos = a;
                    break;
                }
            }
            if (r != null && this.gameState.IsMoveValid(ac.card, rpos))
                doMove(ac, rpos, false);
            else {
                // snap back to the original position
                ac.MoveBack(0.2f, Interpolation.sine);

            }
        }
    }

    private void doMove(ActorCard ac, int rpos, boolean fastAnim) {
        // A snapshot of the score tells whether this move changed it, which triggers particles and
        // sound.
        int oldPoints = gameState.points;
        final GameState_SolPokerSquares.Command_SolPokerSquares c = new GameState_SolPokerSquares.Command_SolPokerSquares(ac.card, rpos);

        // The view changes only when the state accepts the command.
        if (gameState.Move(c)) {
            gameScreen.SetTimeToStart(0.2f);

            ac.SetCanDrag(false);
            float destX = this.grid[rpos].x;
            float destY = this.grid[rpos].y;
            // A tap moves the card from the free-card spot over 0.3 s, while a drop, which is
            // already near the slot, takes 0.1 s.
            ac.addAction(moveTo(destX, destY, (fastAnim ? 0.1f * 3f : 0.1f), Interpolation.sine));
            ac.SetCurrentPositions(destX, destY);
            // Renaming away from CARD_ keeps fountainClick from picking this card again.
            ac.setName("CARDPOS_" + rpos);

            //game finished?
            if (gameState.IsFinished()) {
                gameScreen.GameFinished();
            }

            // A null score result from the move skips all label work.
            if (c.CALC_last_points != null) {
                updatePoints(c.CALC_last_points);

                if (oldPoints != gameState.points) {
                    Particles.CardCreate(gameScreen, new Rectangle(destX, destY, this.cardX, this.cardY), 0.4f, 0.1f);
                    GetAppGlobal().Sound(7);
                }

                // Example: pos 13 gives row 2 and column 3.
                int fil = c.pos / NUMCOLS;
                int col = c.pos % NUMCOLS;

                // Labels of a completed row or column pulse to 1.25 times the font scale in 0.05
                // s, hold for 0.2 s, then shrink back over 0.8 s.
                Label[] labs = new Label[2];
                if (gameState.IsCompleteRow(fil)) {
                    labs[0] = ((Label) cardsLayer.findActor("label_row_" + fil));
                }
                if (gameState.IsCompleteCol(col)) {
                    labs[1] = ((Label) cardsLayer.findActor("label_col_" + col));
                }

                final float currentScale = GetAppGlobal().GetAssets().myFonts.fontOutline.getScaleX();
                for (Label lab : labs)
                    if (lab != null)
                        lab.addAction(sequence(
                            new MoreActions.FontScaleToAction(currentScale * 1.25f, 0.05f, Interpolation.sine),
                            delay(0.2f),
                            new MoreActions.FontScaleToAction(currentScale, 0.8f, Interpolation.sine)
                        ));
            }

            updateFreeCard();

        }
    }

    private void updatePoints(GameState_SolPokerSquares.Points points) {
        // A negative count leaves the label blank; otherwise the number is wrapped in color markup
        // and closed with "[]".
        if (points == null) return;

        for (int fil = 0; fil < NUMROWS; fil++) {

            Label lab1 = ((Label) cardsLayer.findActor("label_row_" + fil));
            String txt = "";
            int numpoints = points.rows[fil];
            if (numpoints >= 0)
                txt = (points2color(numpoints)) + numpoints + "[]";
            lab1.setText(txt);
        }
        for (int col = 0; col < NUMCOLS; col++) {

            Label lab1 = ((Label) cardsLayer.findActor("label_col_" + col));
            String txt = "";
            int numpoints = points.columns[col];
            if (numpoints >= 0)
                txt = (points2color(numpoints)) + numpoints + "[]";
            lab1.setText(txt);
            // Column labels are re-centered after each text change because the text width changes,
            // while row labels keep their left anchor.
            lab1.setAlignment(Align.center, Align.center);

            lab1.setPosition(
                this.grid[col].x + (cardX / 2f), lab1.getY(), Align.center);

        }
    }

    private void updateFreeCard() {
        if (gameState.freecard != null) {
            // The new free card is looked up under its DECK_ name or a DECK_R variant, then turned
            // face up, moved to the free spot, made draggable and renamed CARD_.
            ActorCard ac = (ActorCard) cardsLayer.findActor("DECK_" + gameState.freecard.toString());
            if (ac == null)
                ac = (ActorCard) cardsLayer.findActor("DECK_R" + gameState.freecard.toString());
            if (ac != null) {
                ac.SetReverse(false);
                ac.addAction(moveTo(this.freecardX, this.freecardY, 0.5f, Interpolation.sine));
                ac.SetCurrentPositions(this.freecardX, this.freecardY);
                ac.PlaySoundDelayed(1, 0.1f);
                ac.SetCanDrag(true);
                ac.setName("CARD_" + ac.card.toString());
            }
        }
    }

    private void fountainClick(int pos) {
        // Taps are ignored during the start delay unless the game is already finished.
        if (gameScreen.GetTimeToStart() > 0 && !gameState.IsFinished())
            return;
        if (isCardDragging)
            return;

        if (gameState.freecard != null) {
            ActorCard ac = (ActorCard) cardsLayer.findActor("CARD_" + gameState.freecard.toString());
            // The free card must exist and be idle, and the slot index must lie inside the grid.
            if (ac != null && !ac.hasActions() && pos >= 0 && pos < this.grid.length) {
                if (gameState.IsMoveValid(ac.card, pos)) {

                    // The card is raised above the others so it draws on top while travelling.
                    ac.setZIndex(9999);

                    doMove(ac, pos, true);
                }


            }
        }
    }

    private String points2color(int cardspoints) {
        // Thresholds: 0 or less, 1-2, 3-5, 6-15, 16-25, above 25; for example, 10 becomes
        // "[#48DBF2]10[]".
        return cardspoints <= 0 ? "[#808080]" :
            cardspoints <= 2 ? "[#D04040]" :
                cardspoints <= 5 ? "[#EDD400]" :
                    cardspoints <= 15 ? "[#48DBF2]" :
                        cardspoints <= 25 ? "[#00C200]" :
                            "[#5EFF5E]";

    }

    @Override
    public boolean CardTouching(ActorCard ac, float x, float y, int pointer) {
        return false;
    }

    @Override
    public int GetPointsTimePosition() {
        // Returns 2 in landscape and 1 in portrait.
        return layout == 1 ? 2 : 1;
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
