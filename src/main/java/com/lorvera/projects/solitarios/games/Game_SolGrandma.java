/*
 * Lays out and drives a patience game with four foundation piles in a row along the top, a
 * face-down stock below them and a face-up draw pile beside it. PrepareRebuild measures the stage
 * and sizes the cards, and PrepareCardsLayer then builds actors from the GameState_SolGrandma
 * piles, so the first must run before the second. Tapping the stock deals one or two cards to the
 * draw pile, tapping or dropping the top draw card sends it to a foundation, and an empty stock is
 * refilled by clicking the recycle image. Each move is first applied to the game state and is
 * animated only if the state accepts it.
 */
package com.lorvera.projects.solitarios.games;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.solitarios.ActorCard;
import com.lorvera.projects.solitarios.ActorFountain1;
import com.lorvera.projects.solitarios.AppGlobal;
import com.lorvera.projects.solitarios.Game;
import com.lorvera.projects.solitarios.GameScreen;
import com.lorvera.projects.solitarios.GameState;
import com.lorvera.projects.solitarios.Particles;

public class Game_SolGrandma extends Game {
    private float CARD_OVERLAP = 0f;
    private GameScreen gameScreen;
    private Stage stage;
    private float screenX = 0, screenY = 0, notchX = 0, cardX = 0, cardY = 0;
    /**
     * Hit and placement rectangles of the four foundations in stage coordinates, rebuilt on every
     * layout; drops are matched against them by position.
     */
    Rectangle fountains[];
    private Image deckRecycle;
    /**
     * Stock and draw piles share one y; each card in a pile is shifted by cardOverlapXY in both
     * axes so the pile looks thick.
     */
    private float deckX, deckY, drawsX, drawsY, stacksY, cardOverlapXY;

    private static final float LAYOUT_HOR_MARGIN_X = 0.45f;
    private static final float LAYOUT_VER_MARGIN_X = 0.20f;
    private static final float LAYOUT_MARGIN_Y1 = 0.20f;  //tamaño margen superior
    private GameState_SolGrandma gameState;
    private Table cardsLayer;

    /**
     * Only this actor, the top of the draw pile, is kept touchable and draggable; every path
     * disables the previous holder before enabling a new one.
     */
    private ActorCard cardToPlay = null; //carta que se puede jugar ahora (la ultima de los draws)

    /**
     * Layout fields stay zero here, so PrepareRebuild has to be called before any layer is
     * prepared.
     */
    public Game_SolGrandma(GameScreen gameScreen, Stage stage){
        this.gameScreen = gameScreen;
        this.stage = stage;
        fountains = new Rectangle[4];
        gameState = new GameState_SolGrandma();
    }

    public AppGlobal GetAppGlobal(){ return this.gameScreen.GetAppGlobal(); };

    public void PrepareRebuild(Stage currentStage){
        this.stage = currentStage;
        screenX = GameScreen.GetWidth(currentStage);
        screenY = GameScreen.GetHeight(currentStage);
        notchX = GameScreen.GetNotchX();
        if (screenX > screenY) {
            this.CARD_OVERLAP = 16f/15f;
        }
        else {
            this.CARD_OVERLAP = 5f/3f;
        }

        // Card height follows from the width through the library's aspect factor, so the card size
        // depends only on the stage size and orientation.
        cardX = CardsUtils.CalcMaxCardSize(screenX, screenY, 4.5f, screenX > screenY ? 3.8f : 2.8f);
        cardY = cardX / CardsUtils.CARD_FACTOR;
        // Per-card pile offset: a 100-wide card gives 0.4, so a 20-card stock rises 8 units in
        // both axes.
        cardOverlapXY = cardX / 250f;
    }

    public Table PrepareSelectionLayer(){
        return new Table();
    }

    public Table PrepareCardsLayer(){
        cardsLayer = new Table();

        int layoutHorOrVer = screenX > screenY ? 1 : 2;
        // A fifth of the vertical space left after one and a half card heights goes above the
        // foundations.
        float marginY1 = (screenY - cardY*1.5f) * LAYOUT_MARGIN_Y1;

        float homeX = screenX - cardX * 4;

        // homeX is the width left after four cards; landscape keeps 45% of it as the side margin
        // so the row stays centred and compact, portrait only 20%.
        float margin1X = homeX * (layoutHorOrVer == 1 ? LAYOUT_HOR_MARGIN_X : LAYOUT_VER_MARGIN_X); //primer mergen

        // The rest is split into three gaps between four foundations. Example: screen 1000, card
        // 100 landscape gives homeX 600, margin 270, gap 20, foundations at 270, 390, 510, 630
        // plus the notch offset.
        float margin2X = (homeX - margin1X - margin1X)/3; //margen entre fountains

        float startX = margin1X + notchX;

        //estado 10: se anima la entrada de fountains y cartas
        boolean recycling = gameState.state == 10;

        //crear fountains
        for (int f=0; f<fountains.length; f++){
            // The notch offset is in startX, so the row shifts right past the notch.
            float fX = f*cardX + startX + f*margin2X;
            float fY = screenY - marginY1 - cardY;
            fountains[f] = new Rectangle(fX, fY, cardX, cardY);
        }

        // Stock and draws sit one and a half card heights below the foundation row.
        stacksY = fountains[0].y - cardY*1.5f;

        // The stock starts a little left of the second foundation (40 pile offsets, 0.16 of a card
        // width) while the draws align with the third.
        deckX = fountains[1].x - cardOverlapXY * 40;
        deckY = stacksY;
        drawsX = fountains[2].x;
        drawsY = deckY;

        for (int f=0; f<fountains.length; f++) {
            ActorFountain1 actorFountain1 = new ActorFountain1(this, gameState.deckType, fountains[f].x, fountains[f].y,
                    recycling ? 0 : cardX, recycling ? 0 : cardY,
                    "FOUNTAIN_" + f);
            // On entry each foundation grows from zero size, staggered 0.08 s per index so they
            // pop in left to right.
            if (recycling) {
                actorFountain1.addAction(Actions.sequence(
                        Actions.delay((0.02f * f * 4)),
                        Actions.sizeTo(cardX, cardY, 0.08f, Interpolation.sine)
                ));
            }
            cardsLayer.addActor(actorFountain1);

            //cards de la fountain
            CardsDeck cardsDeck = gameState.fountains[f];
            for (int f2=0; f2<cardsDeck.size(); f2++) {
                Card card = cardsDeck.get(f2);
                // Empty slots in a foundation pile are skipped; every present card is drawn on the
                // same rectangle, stacked in pile order.
                if (card!=null && !card.isNull()) {
                    ActorCard actorCard = new ActorCard(this, card, fountains[f].x, fountains[f].y, cardX, cardY,
                            "CARD_" + card.toString());
                    cardsLayer.addActor(actorCard);
                }
            }
        }

        TextureRegion texDeck = gameScreen.GetAppGlobal().GetAssets().GetFountainTextureRegion(gameState.deckType, -1);
        deckRecycle = new Image(texDeck);
        deckRecycle.setPosition(deckX, deckY );
        deckRecycle.setSize(recycling ? 0 : cardX, recycling ? 0 : cardY);
        if (recycling) {
            deckRecycle.addAction(Actions.sequence(
                    Actions.delay(0.39999998f),
                    Actions.sizeTo(cardX, cardY, 0.08f, Interpolation.sine)
            ));
        }
        deckRecycle.addListener( new ClickListener() {
                         @Override
                         public void clicked(InputEvent event, float x, float y) {
                             DeckRecycle();
                         }
                     }
        );
        cardsLayer.addActor(deckRecycle);
        // The recycle image is shown only while stock plus draws hold more than one card, since
        // recycling fewer would change nothing.
        deckRecycle.setVisible(gameState.deckAll.size() + gameState.draws.size() > 1);

        //Cards Deck
        float ini1Y = -cardX*1.25f;
        float ini1X = deckY;
        for (int c=0; c<gameState.deckAll.size(); c++) {
            Card card = gameState.deckAll.get(c);
            final ActorCard actor = new ActorCard(this, card, deckX+c*cardOverlapXY, deckY+c*cardOverlapXY, cardX, cardY,
                    "CARD_" + card.toString());
            if (recycling) {
                float realX = actor.getX();
                float realY = actor.getY();
                actor.setPosition(ini1Y, ini1X);
                actor.addAction(Actions.sequence(
                        Actions.delay(0.75f),
                        Actions.moveTo(realX, realY, 1f, Interpolation.sine
                        )
                ));
            }
            cardsLayer.addActor(actor);

            // Only the top stock card responds to taps; the others stay inert.
            if (c== gameState.deckAll.size()-1) actor.SetCanTouch(true);
        }

        //Cards Draw
        for (int c=0; c<gameState.draws.size(); c++) {
            final Card card = gameState.draws.get(c);
            final ActorCard ac = new ActorCard(this, card, drawsX+c*cardOverlapXY, drawsY+c*cardOverlapXY, cardX, cardY,
                    "CARD_" + card.toString());
            if (recycling) {
                // The target is just above the top of the stock, so a draw card appears to leave
                // the stock face down, flip, then move to its own draw position.
                int pos = gameState.deckAll.size() + 1;
                ac.card.isReverse = true;
                float realX = ac.getX();
                float realY = ac.getY();
                float endX = deckX + pos*cardOverlapXY, endY = deckY + pos*cardOverlapXY;
                ac.setPosition(ini1Y, ini1X);
                ac.addAction( Actions.sequence(
                        Actions.delay(0.75f),
                        Actions.moveTo(endX, endY, 1f, Interpolation.sine),
                        Actions.run(new Runnable() {
                            public void run() {
                                ac.SetReverse(false);
                            }
                        }),
                        Actions.moveTo(realX, realY, 0.5f, Interpolation.sine
                        )));
                ac.ConfirmCardReverseDelayed(false, 1.825f);
            }

            cardsLayer.addActor(ac);

            // The last draw card is the only one that can be played, so it becomes cardToPlay.
            if (c== gameState.draws.size()-1) {
                cardToPlay = ac;
                ac.SetCanTouch(true);
                ac.SetCanDrag(true);
            }

        }
        return cardsLayer;
    }
    /**
     * Decks count as compatible whenever their suits have the same number of cards, whatever else
     * differs.
     */
    public boolean IsDeckCompatible(DeckType deckType1, DeckType deckType2){
        return DeckType.GetNumCardsPerSuit(deckType1) == DeckType.GetNumCardsPerSuit(deckType2);
    }

    /**
     * Event 1 starts a drag and 3 ends it; other values, including 2, do nothing here.
     */
    public void CardDragging(ActorCard actorCard, float x, float y, int event0Start1Drag2End){
        if ( gameState.IsFinished() ) return;
        //event0Normal 1Start 2Drag 3Stop
        if ( event0Start1Drag2End == 1) {
            //start
            actorCard.clearActions();
        } else if ( event0Start1Drag2End == 3) {
            //end
            int fountainIndex = -1;
            // The drop point is tested against each foundation in order and the first one
            // containing it wins.
            for (int f=0; f<fountains.length; f++) {
                if (fountains[f].contains(x, y)) {
                    fountainIndex = f;
                    break;
                }
            }
            if (fountainIndex >=0) {
                if ( gameState.IsMoveValid(actorCard.card, fountainIndex)) {
                    doMove(actorCard, fountainIndex, false);
                    return;
                }
            }
            // Any drop outside a foundation or rejected by the state sends the card back in 0.2 s.
            actorCard.MoveBack(0.2f, Interpolation.sine);
            return;
        }
    }

    public boolean CardTouching(ActorCard actorCard, float x, float y, int touchEvent){
        // Returning whether the game is unfinished lets a touch proceed only while play is
        // possible.
        if ( touchEvent == 1 ) {
            return !gameState.IsFinished();
        } else if ( touchEvent == 3 ) {
            //Tap, se suelta en el mismo sitio
            if (actorCard.card.isReverse) {
                // Deals two cards, or one when the stock has fewer than two; nothing happens on an
                // empty stock, which is refilled through the recycle image.
                int howMany = gameState.deckAll.size() < 2 ? 1 : 2;
                if (gameState.deckAll.size() != 0 && gameState.Move(new GameState_SolGrandma.Command_SolGrandma(true, howMany))) {
                    actorCard.SetCanTouch(false);
                    if (cardToPlay != null) {
                        cardToPlay.SetCanTouch(false);
                        cardToPlay.SetCanDrag(false);
                        cardToPlay = null;
                    }

                    // After the deal the new top stock card becomes the tappable one.
                    if (gameState.deckAll.size()>0) {
                        Card spotlightCard = gameState.deckAll.GetLastCard();
                        if (spotlightCard != null) {
                            ActorCard spotlightActorCard = getActorCard(spotlightCard);
                            if (spotlightActorCard != null) spotlightActorCard.SetCanTouch(true);
                        }
                    }
                    float newX, newY;
                    float DELAY1 = 0.75f;
                    float secondsPerCard = 1.0f;
                    float ANIMATETIME = 0.5f;
                    float delay = 0f;
                    for (int c2 = 0; c2 < howMany; c2++) {
                        CardsDeck cards = gameState.draws;
                        // The last howMany draw cards are the ones just dealt; each keeps its
                        // index as its offset. Example: draws now 5, howMany 2: c2 0 goes to index
                        // 3, c2 1 to index 4.
                        final ActorCard ac = getActorCard(cards.get(cards.size() - howMany + c2));
                        if (ac != null) {
                            newX = drawsX + (cards.size() - 1 - ((howMany - 1) - c2)) * cardOverlapXY;
                            newY = drawsY + (cards.size() - 1 - ((howMany - 1) - c2)) * cardOverlapXY;
                            // Cards flip one after another, 0.75 s apart; raising the z-index
                            // keeps the flipping card above the rest of the pile.
                            float cardDelay = c2 * secondsPerCard * DELAY1;
                            ac.PlaySoundDelayed((1), cardDelay);
                            DelayAction delay1 = Actions.delay(cardDelay);
                            RunnableAction RA1 = Actions.run(new Runnable() {
                                public void run() {
                                    ac.setZIndex(9999);
                                    ac.SetReverse(false);
                                }
                            });
                            ac.addAction(Actions.sequence(
                                    delay1,
                                    RA1,
                                    Actions.moveTo(newX, newY, ANIMATETIME, Interpolation.sine)));
                            ac.SetCurrentPositions(newX, newY);
                            ac.ConfirmCardReverseDelayed(false, 1.1f * cardDelay);
                            if (c2 == howMany - 1) {
                                cardToPlay = ac;
                                // The play unlock waits for the last card's flip delay plus 0.475
                                // s for the flip to finish.
                                delay = cardDelay + 0.475f;
                            }
                        }
                    }
                    //Hay que esperar a que termine el reverse
                    DelayAction delay1 = Actions.delay(delay);
                    RunnableAction RA1 = Actions.run(new Runnable() {
                        public void run() {
                            cardToPlay.SetCanTouch(true);
                            cardToPlay.SetCanDrag(true);
                        }
                    });
                    cardToPlay.addAction(Actions.sequence(delay1, RA1));
                }
            } else {
                //la mueve automátiamente a la pila del palo correspondiente
                autoMove(actorCard);
            }
            // Tap is always consumed; any other event returns false.
            return true;
        }
        return false;
    }

    /**
     * Looks an actor up by its name, first "CARD_" then "CARD_R" plus the card text; null if the
     * card or both names are absent.
     */
    private ActorCard getActorCard(Card card){
        if (card==null) return null;
        ActorCard ac = (ActorCard) cardsLayer.findActor("CARD_" + card.toString());
        if (ac==null) ac = (ActorCard)cardsLayer.findActor("CARD_R" + card.toString());
        return ac;
    }
    private void autoMove(ActorCard actorCard){
        if (actorCard==null) return;

        // Picks the first foundation the state accepts; if none, the index stays -1 and the second
        // check decides, shaking the card on rejection.
        int fountainIndex = -1;
        for (int f=0; f<fountains.length; f++) {
            if (gameState.IsMoveValid(actorCard.card, f)) {
                fountainIndex = f;
                break;
            }
        }
        if ( gameState.IsMoveValid(actorCard.card,fountainIndex)) {
            doMove(actorCard, fountainIndex, true);
        } else {
            actorCard.Shake();
        }

    }

    /**
     * Applies the move to the state first; actors move only if the state accepts it. A tap-sent
     * card animates for 0.3 s and plays a sound, while a dropped card, already near the target,
     * settles in 0.1 s.
     */
    private void doMove(ActorCard actorCard, int fountainIndex, boolean automatic) {
        if (gameState.Move(new GameState_SolGrandma.Command_SolGrandma(fountainIndex))) {
            if (automatic) {
                gameScreen.GetAppGlobal().Sound(1);
            }
            gameState.draws.size();
            float newX = fountains[fountainIndex].x;
            float newY = fountains[fountainIndex].y;

            float animateTime = (automatic ? 0.3f : 0.1f) * 1.0f;
            actorCard.addAction(Actions.moveTo(newX, newY, animateTime, Interpolation.sine));
            actorCard.SetCurrentPositions(newX, newY);

            //si ha terminado ya todos los pasos
            if (gameState.IsFinished()) {
                gameScreen.GameFinished();
            }
            if (GetAppGlobal().GetGameConfig().particles) {
                Particles.CardCreate(gameScreen, new Rectangle(newX, newY, cardX, cardY), 0.4f, animateTime);
            }

            //La siguiente que se puede jugar
            if (cardToPlay != null) {
                cardToPlay.SetCanTouch(false);
                cardToPlay.SetCanDrag(false);
                cardToPlay = null;
            }
            // The new top of the draws, if any, becomes the only playable card.
            if (gameState.draws.size()>0) {
                Card spotlightCard = gameState.draws.GetLastCard();
                if (spotlightCard != null) {
                    ActorCard spotlightActorCard = getActorCard(spotlightCard);
                    if (spotlightActorCard != null) {
                        cardToPlay = spotlightActorCard;
                        cardToPlay.SetCanTouch(true);
                        cardToPlay.SetCanDrag(true);
                    }
                }
            }
        }
    }

    /**
     * Works only when the stock is empty; the recycle command with count 0 is applied to the
     * state, and the whole stage is rebuilt from the new state rather than moving actors in place.
     */
    private void DeckRecycle(){
        if (gameState.IsFinished()) return;
        if (gameState.deckAll.size()==0) {
            if (gameState.Move(new GameState_SolGrandma.Command_SolGrandma(true, 0))) {
                GetAppGlobal().Sound(6);
                gameScreen.RebuildStage();
            }
        }
    }

    public int GetPointsTimePosition(){ return 1; }
    public GameState GetState(){ return this.gameState; }
    public boolean UndoAdmitted(){ return true; }
}
