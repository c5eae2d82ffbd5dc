/*
 * Lays out and runs a clock-style solitaire on a scene2d stage: twelve piles placed around a
 * centre point, plus a free card in the middle. PrepareRebuild must run first, because it sets the
 * screen size, the orientation layout and the card size that PrepareSelectionLayer and
 * PrepareCardsLayer read. PrepareCardsLayer then builds the grid of pile rectangles and one
 * ActorCard per card from the shared GameState_SolClock. The drag and touch callbacks turn input
 * into Command_SolClock moves on that state. They then update actor flags, the selector highlight
 * and the end-of-game call, finding actors again by their "CARD_" names.
 */
package com.lorvera.projects.solitarios.games;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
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

public class Game_SolClock extends Game {

    private static final float LAYOUT_HOR_MARGIN_Y1 = 0.1f;
    private static final float LAYOUT_HOR_MARGIN_Y2 = 0.6f;
    private static final float LAYOUT_HOR_MARGIN_X1 = 0.2f;
    private static final float LAYOUT_HOR_MARGIN_X2 = 0.2f;

    private static final float LAYOUT_VER_MARGIN_Y1 = 0.3f;
    private static final float LAYOUT_VER_MARGIN_Y2 = 0.3f;
    private static final float LAYOUT_VER_MARGIN_X1 = 0.1f;
    private static final float LAYOUT_VER_MARGIN_X2 = 0.1f;

    /**
     * Unit offsets of the twelve piles from the grid centre, scaled per axis by sx and sy in
     * PrepareCardsLayer; index i is the pile for card number i+1, so index 2 (1, 0) sits right of
     * centre and index 11 (0, 1) straight above it.
     */
    private static final Vector2[] posl = {
            new Vector2(0.4f, 0.8f),  //card 1
            new Vector2(0.8f, 0.5f),  //card 2
            new Vector2(1f, 0.0f),    //card 3
            new Vector2(0.8f, -0.5f), //card 4
            new Vector2(0.4f, -0.8f), //card 5
            new Vector2(0.0f, -1f),  //card 6
            new Vector2(-0.4f, -0.8f), //card 7
            new Vector2(-0.8f, -0.5f),  //card 8
            new Vector2(-1f, 0.0f),   //card 9
            new Vector2(-0.8f, 0.5f),   //card 10
            new Vector2(-0.4f, 0.8f),   //card 11
            new Vector2(0.0f, 1f)    //card 12
    };


    private GameScreen gameScreen;
    private Stage stage;
    private GameState_SolClock gameState;

    private float screenX = 0f, screenY = 0f, notchX = 0f, cardX = 0f, cardY = 0f; //tamaño de la pantalla y de las cartas
    /**
     * Step in both x and y between successive cards of one pile, so lower cards peek out; set in
     * PrepareRebuild to one fiftieth of the card width.
     */
    private float cardOverlapXY;

    /**
     * 1 for landscape and 2 for portrait, chosen in PrepareRebuild and read by PrepareCardsLayer.
     */
    private int layout = 1;
    private Rectangle[] grid;  //posición de las 12 horas
    private Image selectorActor;
    /**
     * Offsets that keep the 1.2-scaled selector centred over a card rectangle.
     */
    private float selectorActorDx, selectorActorDy;
    private Table cardsLayer;

    public Game_SolClock(GameScreen gameScreen, Stage stage) {
        this.gameScreen = gameScreen;
        this.stage = stage;
        this.gameState = new GameState_SolClock();
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return gameScreen.GetAppGlobal();
    }

    @Override
    public void PrepareRebuild(Stage stage) {
        this.stage = stage;

        screenX = GameScreen.GetWidth(stage);
        screenY = GameScreen.GetHeight(stage);
        notchX = GameScreen.GetNotchX();


        // Only a width strictly greater than the height picks layout 1, so a square screen gets
        // layout 2.
        this.layout = (screenX > screenY) ? 1 : 2;

        if (layout == 1) {
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 6f, 5.9f);
        } else {
            cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 6.8f, 6.9f);
        }

        // The height follows from the width through the library's card factor, so both layouts
        // keep the same card proportions.
        cardY = cardX / CardsUtils.CARD_FACTOR;

        // For example, a card width of 100 gives an overlap step of 2.
        cardOverlapXY = cardX / 50;
    }

    //SELECTOR CARD
    @Override
    public Table PrepareSelectionLayer() {
        Table selectionLayer = new Table();
        // The selector stays hidden until a drag hovers a card over its matching pile.
        selectorActor = new Image(gameScreen.GetAppGlobal().GetAssets().uiControlsAtlas.findRegion("cardborderg"));
        selectorActor.setSize(cardX, cardY);
        selectorActor.setPosition(0, 0);
        selectorActor.setScale(1.2f);
        selectorActor.setVisible(false);
        selectionLayer.addActor(selectorActor);

        //desplazamiento del selector escalado respecto a la carta
        selectorActorDx = (selectorActor.getWidth() * selectorActor.getScaleX() - cardX) / 2;
        // Scaling grows the image away from its bottom-left origin, so it is shifted back by half
        // the growth; with a card width of 100 the x offset is (120 - 100) / 2 = 10, and the y
        // offset works the same way on the card height.
        selectorActorDy = (selectorActor.getHeight() * selectorActor.getScaleY() - cardY) / 2;
        return selectionLayer;
    }

    @Override
    public Table PrepareCardsLayer() {
        cardsLayer = new Table();

        // One rectangle per posl entry; the drag and touch handlers index this array by pile.
        grid = new Rectangle[posl.length];

        //centro del grid
        float xc, yc, sx, sy;
        float scr_free;

        xc = screenX / 2;

        if (layout == 1) {
            // Vertical space left after 5.6 card heights; for example, a screen height of 1000 and
            // a card height of 150 leave 160, giving a top margin of 16 and yc = 16 + (150 + 48 /
            // 4.6) * 3, about 497.
            scr_free = screenY - 5.6f * cardY;

            sy = 0.1f * scr_free; //margen arriba
            yc = sy + (cardY + (scr_free - sy - 0.6f * scr_free) / 4.6f) * 3.0f;

            // From here on sx and sy are the horizontal and vertical spread applied to posl, so
            // sy's earlier use as the top margin is finished.
            sx = 3.5f * cardX;
            sy = 3.1f * cardX;

        } else {
            scr_free = screenY - 5.6f * cardY;

            sy = 0.3f * scr_free; //margen arriba
            yc = sy + (cardY + (scr_free - sy - sy) / 4.6f) * 3.0f;

            // Layout 2 recomputes the free space along the width; sx first holds a 10% margin of
            // it, and that margin then feeds the final horizontal spread.
            scr_free = screenX - 5.6f * cardX;
            sx = 0.1f * scr_free; //margen X

            sy = 3.5f * cardX;
            sx = screenX / 2 - ((scr_free - sx - sx) / 4.6f) * 3.0f;
        }

        //posición de cada una de las cartas en las horas
        for (int l = 0; l < grid.length; l++) {
            // Each pile rectangle is centred on its scaled posl point; for example, index 2 (1, 0)
            // is centred at (xc + sx, yc).
            float px = xc + sx * posl[l].x;
            float py = yc + sy * posl[l].y;
            grid[l] = new Rectangle(px - cardX / 2, py - cardY / 2, cardX, cardY);
        }


        // The free card is drawn centred on the grid centre.
        float free_px = xc - cardX / 2, free_py = yc - cardY / 2;

        // A state value of 10 makes this build animate the deal instead of placing cards directly.
        boolean igniteGame = (gameState.state == 10);
        float deal_px = 0, deal_py = 0;
        if (igniteGame) {
            deal_px = screenX / 2 - cardX / 2;
            // Cards start horizontally centred and 1.5 card heights below the bottom edge.
            deal_py = 0 - cardY * 1.5f;
        }

        // Face-down cards are playable only while the game is unfinished and no free card is
        // waiting to be placed.
        boolean openReverse = !gameState.IsFinished() && gameState.freecard == null;

        //creo las cartas
        String name;
        for (int l = 0; l < gameState.hours.length; l++) {

            CardsDeck hour = gameState.hours[l];

            // Once a face-down card is met, this stays true for the rest of the pile, so every
            // card above it is enabled too.
            boolean prevIsReverse = false;
            for (int c = 0; c < hour.size(); c++) {

                //id visual basado en la carta
                name = "CARD_" + hour.get(c).toString();
                Card card = hour.get(c);

                // Card c of a pile is offset by c overlap steps from the pile rectangle's corner.
                ActorCard ac = new ActorCard(this, card, grid[l].x + (cardOverlapXY) * c, grid[l].y + (cardOverlapXY) * c, cardX, cardY, name);

                if (igniteGame) {
                    // Piles start 0.26 s apart and cards within a pile 0.02 s apart; for example,
                    // card 2 of pile 3 waits 0.04 + 0.78 = 0.82 s.
                    float delay = 0.02f * c + l * 0.26f;
                    float orix = ac.getX(), oriy = ac.getY();
                    ac.setPosition(deal_px, deal_py);
                    ac.addAction(sequence(delay(delay), moveTo(orix, oriy, 1.0f, Interpolation.sine)));
                    // A sound is queued for cards 0, 5, 10 and so on of each pile, 0.4 s after
                    // that card starts moving.
                    if (c % 5 == 0) ac.PlaySoundDelayed(1, delay + 0.4f);
                }

                if (ac.card.isReverse) prevIsReverse = true;

                if (openReverse && (ac.card.isReverse || prevIsReverse)) {
                    ac.SetCanTouch(true);
                    ac.SetCanDrag(true);
                }
                // CardTouching later compares data_posy + 1 with the card number and indexes grid
                // with it, treating it as the pile index.
                ac.SetDataPos(c, l);

                cardsLayer.addActor(ac);
            }

        }

        // Both a null reference and a card reporting isNull mean there is no free card to draw.
        if (gameState.freecard != null) {
            if (!gameState.freecard.isNull()) {
                Card card = gameState.freecard;
                ActorCard ac = new ActorCard(this, card, free_px, free_py, cardX, cardY, "");
                ac.SetCanDrag(true);
                cardsLayer.addActor(ac);

                if (igniteGame) {
                    final ActorCard acf = ac;
                    float orix = ac.getX(), oriy = ac.getY();
                    // The free card starts face down so it can be flipped during the animation.
                    acf.card.isReverse = true;
                    acf.setPosition(deal_px, deal_py);
                    // After 0.26 * 11 + 0.02 * 3 = 2.92 s, it travels to the fourth overlap slot
                    // of pile index 11, pauses 0.1 s, turns face up, and then slides to the
                    // centre.
                    acf.addAction(sequence(delay(0.26f * 11.0f + 0.02f * 3.0f), moveTo(grid[11].x + (cardOverlapXY) * 3f, grid[11].y + (cardOverlapXY) * 3f, 1.0f, Interpolation.sine),
                            delay(0.1f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    acf.SetReverse(false);
                                }
                            })
                            , moveTo(orix, oriy, 1.0f, Interpolation.sine)
                    ));
                    ac.PlaySoundDelayed(1, 3.37f);
                }


            }

        }

        return cardsLayer;
    }


    @Override
    public boolean IsDeckCompatible(DeckType deckIdMain, DeckType deckIdDrawable) {
        // Decks count as compatible whenever both have the same number of cards per suit.
        return (DeckType.GetNumCardsPerSuit(deckIdMain) == DeckType.GetNumCardsPerSuit(deckIdDrawable));
    }

    @Override
    public void CardDragging(ActorCard actor, float x, float y, int phase) {

        // Only phases 2 and 3 are handled; any other phase just hides the selector.
        if (phase == 2 || phase == 3) {
            if (!actor.card.isReverse) { //carta no boca abajo

                if (gameState.freecard != null) {
                    if (!actor.card.isNull()) {
                        // The target pile comes from the card's number; for example, a 7 targets
                        // grid[6]. Numbers must stay within 1 to 12 to index grid.
                        int pila = actor.card.number - 1;
                        Rectangle rc = grid[pila];
                        // A drop counts only when the pointer is inside the rectangle of the pile
                        // that matches the card's own number.
                        if (rc.contains(x, y)) {
                            selectorActor.setPosition(rc.x - selectorActorDx, rc.y - selectorActorDy);
                            selectorActor.setVisible(true);

                            //durante el arrastre el selector queda visible
                            if (phase == 2) {
                                return;
                            }
                            // Move updates the shared state, including which card is now the free
                            // card.
                            if (gameState.Move(new GameState_SolClock.Command_SolClock(actor.card))) {
                                if (gameState.IsFinished()) {
                                    gameScreen.GameFinished();
                                } else {
                                    gameScreen.GetAppGlobal().Sound(1);

                                    // Z index 0 places the moved card under the other cards of the
                                    // layer, at the pile corner without any overlap offset.
                                    actor.setZIndex(0);
                                    actor.setPosition(rc.x, rc.y);
                                    actor.SetCanDrag(false);
                                    //Vuelvo a dar eventos de drag a las poss de juego
                                    Card ca1 = gameState.freecard;
                                    if (ca1 != null && !ca1.isNull()) {
                                        ActorCard acc = (ActorCard) cardsLayer.findActor("CARD_" + ca1);
                                        if (acc == null) {
                                            acc = (ActorCard) cardsLayer.findActor("CARD_R" + ca1);
                                        }

                                        if (acc != null) {
                                            acc.SetReverse(false);
                                            acc.SetCanDrag(true);
                                        }
                                    }
                                }
                                // Once no free card remains, every face-down card in every pile
                                // gets touch and drag again, matching the openReverse rule used
                                // when building the layer.
                                if (!gameState.IsFinished() && gameState.freecard == null) { //para darle el drag al resto dee cartas
                                    for (int l = 0; l < gameState.hours.length; l++) {
                                        for (int c = 0; c < gameState.hours[l].size(); c++) {

                                            ActorCard acc = (ActorCard) cardsLayer.findActor("CARD_" + String.valueOf(gameState.hours[l].get(c)));

                                            if (acc == null) {
                                                acc = (ActorCard) cardsLayer.findActor("CARD_R" + String.valueOf(gameState.hours[l].get(c)));
                                            }

                                            if (acc != null && acc instanceof ActorCard) {
                                                if (acc.card.isReverse) {
                                                        acc.SetCanTouch(true);
                                                        acc.SetCanDrag(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        // This runs on every path except the phase-2 early return, so the highlight disappears
        // after a drop or when the pointer leaves the pile.
        selectorActor.setVisible(false);
    }

    @Override
    public boolean CardTouching(ActorCard actor, float x, float y, int phase) {
        // Input is ignored once the game is finished.
        if (gameState.IsFinished()) return false;

        if (phase == 1) {
            if (actor.card.isReverse) {
                // Only a face-down card in phase 1 returns true; every other path returns false.
                return true;
            }
        }
        if (phase == 3) {
            // The card is turned face up and the sound plays before Move runs, whatever Move
            // returns.
            actor.SetReverse(false);
            gameScreen.GetAppGlobal().Sound(1);

            if (gameState.Move(new GameState_SolClock.Command_SolClock(actor.card))) {
                // Particles appear only when the touched card belongs to the pile it lies in, for
                // example a 4 in pile index 3, and only if the config enables particles.
                if (actor.data_posy +1 == actor.card.number && GetAppGlobal().GetGameConfig().particles) {
                    Particles.CardCreate(gameScreen, grid[actor.data_posy], 1.0f);
                }
                if (gameState.IsFinished()) {
                    gameScreen.GameFinished();
                }
            }
        }
        return false;
    }

    @Override
    public int GetPointsTimePosition() {
        return 2;
    }

    @Override
    public GameState GetState() {
        // This returns the same state instance that the move commands update, not a copy.
        return gameState;
    }
    @Override
    public boolean UndoAdmitted() {
        return true;
    }
}
