/*
 * Renders and animates a Chinchon card table with libGDX scene2d. It lays out each player's hand,
 * the deck, a discard ("throw") target and a close target, then animates dealing, drawing,
 * discarding and the end-of-game reveal. Create must run first, because it builds the Player
 * array, the card actors and the table images that every other method reads. Local drags and taps
 * enter through CardDragging and CardTouching, which submit a GameMoveChinchon via the private
 * DoMove and then resync through MyMoveDone. Moves from other sources enter through the public
 * DoMove, which finds the card actor by value with FindCard. Card size, pile positions, the
 * dragged actor, the last deck count and the sort cycle are shared state.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.libs.utils.ColorUtils;
import com.lorvera.libs.utils.RectangleUtils;
import com.lorvera.libs.utils.UIHover;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.ActorCardsHand;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.ControlGame;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.MyAssets;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ControlGameChinchon extends ControlGame {
    /**
     * Fraction of a card's own area that must overlap a table target before IsCardInTable reports
     * the card as over it; with 0.40 a 100x140 card needs more than 5600 square units of overlap.
     */
    private final static float FACTOR_CARD_IN_TABLE = 0.40f;
    /**
     * Table target images are this fraction of a card's size. The draws and close positions shift
     * a full-size card left and down by (1 - 0.8)/2 of its size so it sits centred on the target;
     * for cardW 100 that is 10 units.
     */
    private final static float FACTOR_TABLE_CARD_SIZE = 0.8f;
    /**
     * Tint for the table targets and the sort and auto-group buttons; Create picks one of the two
     * according to the configured back-light setting.
     */
    private static final Color COLOR_FOUNTAIN_LIGHT = new Color(-128);
    private static final Color COLOR_FOUNTAIN_DARK = new Color(538976384);

    private static final float MARGINX = 0.01f;
    private static final float MARGINY = 0.05f;
    /**
     * Overlay colour laid over every card that belongs to a detected group when group borders are
     * drawn.
     */
    private static final Color COLOR_LAYER_GROUPED = new Color(0x70);
    private static final boolean SHOW_AI_CARDS = false;
    

    /**
     * Base animation unit copied from the game constants in Create; most durations and delays here
     * are fractions or multiples of it.
     */
    private float TIME_CARDS_DEAL;

    /**
     * Screen area handed to Create; it fixes the deck's vertical position and the vertical start
     * point of dealing and hiding animations.
     */
    Rectangle position;
    AppGlobal appGlobal;
    MyAssets assets;
    GameScreen gameScreen;
    ControlGameChinchonPlacing chinchonPlacing;

    private float CARDS_COUNT_VERT = 3.2f;
    private float CARDS_COUNT_LAND = 8;
    GameDataChinchon gameData;
    GameState gameState;
    RulesDataChinchon rulesData;
    Label labelDeckRemaining;
    Image imageTableThrow, imageTableClose;
    Rectangle rectangleTableThrow, rectangleTableClose;
    ImageButton buttonSort, buttonAutoGroup;

    Table layer;
    /**
     * Label anchor is stored so UpdateCardsRemaining can re-centre the label after its text, and
     * therefore its width, changes.
     */
    float labelDeckRemainingX, labelDeckRemainingY;
    /**
     * Total length of the opening deal animation computed in Create, reported through
     * GetDealingTime; it stays 0 when there is nothing to animate.
     */
    float delayDealing = 0;
    private float cardW = 0;
    private float cardH = 0;
    /**
     * Slot of the bottom card of each pile; the card at index c sits at (posX - c*cardOverlapXY,
     * posY + c*cardOverlapXY), so piles grow up and to the left.
     */
    float deckPosX = 0, deckPosY = 0;
    float drawsPosX = 0, drawsPosY = 0;
    float closePosX = 0, closePosY = 0;
    /**
     * Per-card pile offset, set in Create as cardW*0.004*0.35; for cardW 200 each card shifts 0.28
     * units, giving piles a slight thickness.
     */
    float cardOverlapXY;
    Stage stage;
    /**
     * Lazily created fallback hand returned when no player matches, so the hand getters never
     * return null.
     */
    ActorCardsHand dummyActorCardsHand = null;
    /**
     * Index 0 holds the local player; later indices follow the following seats in order, wrapping
     * to seat 0.
     */
    Player[] players;
    /**
     * Actor currently being dragged, set on every drag update and cleared on drop; DragCancel uses
     * it to send the card back.
     */
    ActorCard actorCardDragging = null;
    /**
     * Deck size recorded on the last refresh; a larger current size tells UpdateCardsRemaining
     * that the discards were turned back into the deck.
     */
    private int lastValueCardsRemaining = 0;

    private boolean isHorizontalLayout;
    /**
     * Orders cards by number, breaking ties by suit; e.g. two 3s with suits 1 and 2 compare as -1,
     * so the lower suit comes first.
     */
    Comparator<Card> sortNumber = new Comparator<Card>() {
        public int compare(Card card1, Card card2) {
            if (card1.number == card2.number)
                return (card1.suit >= card2.suit)?(1):(-1);
            else
                return (card1.number >= card2.number)?(1):(-1);
        }
    } ;
    
    /**
     * Orders cards by suit, breaking ties by number, so each suit forms an ascending run.
     */
    Comparator<Card> sortSuit = new Comparator<Card>() {
        public int compare(Card card1, Card card2) {
            if (card1.suit == card2.suit)
                return (card1.number >= card2.number)?(1):(-1);
            else
                return (card1.suit >= card2.suit)?(1):(-1);
        }
    } ;
    /**
     * Next sort mode applied by the sort button: 1 puts detected groups first, 2 sorts by number,
     * 3 sorts by suit, then it wraps back to 1.
     */
    private int sortOrderCurrent = 1;

    // -------------------------------------------
    // --- utils
    // -------------------------------------------

    private Player GetPlayerFromPosGS(int posGameState) {
        // Linear search of the players array for the one sitting at the given game-state seat;
        // returns null when no player has that seat.
        int p;
        Player player;
        for (p=0; p<this.players.length; p++) {
            player = this.players[p];
            if (player.posGameState == posGameState) 
                return player;
        }
        return null;
    }

    /**
     * Returns the local player's seat, or -1 while the players array has not been built, as
     * happens when Create returned early for an online game still being prepared.
     */
    public int GetMYPlayerPosGS() {
        if (players != null && players.length > 0)
            return players[0].posGameState; // el primero soy yo
        return -1;
    }

    /**
     * Returns the local hand, or the shared fallback hand when players has not been built, so
     * callers can use the result without a null check.
     */
    private ActorCardsHand GetMyActorCardsHand() {
        if (players != null && players.length > 0)
            return players[0].actorCardsHand;

        if (dummyActorCardsHand == null) {
            dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
        }
        return dummyActorCardsHand;
    }

    private ActorCardsHand GetActorCardsHandCurrent() {
        // turnCurrent is 1-based and seats are 0-based, so subtracting 1 gives the seat whose turn
        // it is.
        return GetActorCardsHand(gameData.turnCurrent - 1);
    }

    /**
     * Returns the hand of the given seat, or the shared fallback hand when no player sits there.
     */
    private ActorCardsHand GetActorCardsHand(int posGameState) {
        Player player = GetPlayerFromPosGS(posGameState);
        if (player != null)
            return player.actorCardsHand;

        if (dummyActorCardsHand == null) {
            dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
        }
        return dummyActorCardsHand;
    }

    // -------------------------------------------
    // --- metodos de crear
    // -------------------------------------------

    public class Player {
        /**
         * Seat index of this player, used to index gameData.players.
         */
        final int posGameState; //PosPlayerGameState
        ActorCardsHand actorCardsHand;
        
        Player(final int posGameState) {
            this.posGameState = posGameState;
            // Reads players.length during construction, so the players array must already be
            // assigned (as Create does) before any Player is constructed.
            this.actorCardsHand = new ActorCardsHand(ControlGameChinchon.this, stage, layer, players.length);
        }
    }

    private enum TablePositions {
        MID,
        TOP,
        RIGHT
    };

    /**
     * Works out the largest card width for the screen area under a vertical and a horizontal
     * layout, and keeps whichever gives bigger cards together with that orientation.
     */
    private

    CardSize GetCardsSize() {
        // Without game data or player data it returns a default CardSize instead of computing
        // anything.
        if (gameData == null || gameData.players == null) {
            return new CardSize();
        }

        int numPlayers = gameData.players.length;
        // Factor grows with the player count, 1.05 for three players and 1.10 for four, and is
        // multiplied into the second size argument of both size calculations.
        float umbralFactor = 1f;
        if (numPlayers==3) {
            umbralFactor = 1.05f;
        } else if (numPlayers==4) {
            umbralFactor = 1.10f;
        }


        float cardWidthVert = CardsUtils.CalcMaxCardSize(position.width, position.height, 3.2f, 3.5f * umbralFactor);

        float cardWidthLand = CardsUtils.CalcMaxCardSize(position.width, position.height, 5, umbralFactor * 2.85f);

        CardSize cardSize = new CardSize();
        // The orientation with the wider card wins; on a tie the vertical layout is kept.
        if (cardWidthVert >= cardWidthLand) {
            cardSize.width = cardWidthVert;
            cardSize.isHorizontal = false;
        } else {
            cardSize.width = cardWidthLand;
            cardSize.isHorizontal = true;
        }
        return cardSize;

    }

    /**
     * Builds the whole table from the current game state: card size, hands, deck, draws pile,
     * table targets and buttons. When the game has just been dealt, it also schedules the deal
     * animation and records its length in delayDealing.
     */
    @Override
    public void Create(GameScreen gameScreen, Stage stage, Table layer, Rectangle position) {
        this.gameScreen = gameScreen;
        this.appGlobal = gameScreen.GetAppGlobal();
        this.assets = this.appGlobal.GetAssets();
        this.stage = stage;
        this.layer = layer;
        this.position = position;
        this.gameState = gameScreen.GetGameState();
        this.gameData = (GameDataChinchon)this.gameState.gameData;
        this.rulesData = (RulesDataChinchon)this.gameState.rules;
        this.TIME_CARDS_DEAL = this.gameScreen.GetAppGlobal().GetGameConstants().TIME_CARDS_DEAL;
        this.chinchonPlacing = new ControlGameChinchonPlacing(this);
        this.delayDealing = 0;

        // An online game with no players yet gets only a centred "preparing" label and returns,
        // leaving players, the piles and the table images unset; methods that touch the table
        // images check them for null.
        if (this.gameState.gameMode.IsOnline() && this.gameState.players.IsEmptyPlayers() ) {
            String s = Messages.GET(appGlobal, MessagesOnline.Preparing_game);
            Label labelPrepareGame =new Label(s, this.appGlobal.GetSkin(), "label_outline");
            labelPrepareGame.setPosition(position.x+position.width/2, position.y+position.height/2, Align.center);
            layer.addActor(labelPrepareGame);
            return;
        }
            

        float center_x = this.stage.getWidth()/2;
        float center_y = this.stage.getHeight()/2;
        CardSize cardSize = this.GetCardsSize();
        this.cardW = cardSize.width;
        this.isHorizontalLayout = cardSize.isHorizontal;

        // The user's card-size factor is applied after the orientation is chosen, and the height
        // follows from the fixed CARD_FACTOR ratio.
        this.cardW *= this.appGlobal.GetGameConfig().cardSizeFactor;
        this.cardH =  this.cardW / CardsUtils.CARD_FACTOR;

        // A zero or negative size, e.g. from an empty screen area, falls back to 1x1 so later
        // divisions and layouts still work.
        if (this.cardW <=0 || this.cardH <=0) {
            this.cardW = 1;
            this.cardH = 1;
        }
            

        float marginy = position.y;
        float marginbottom = position.height;
        float pad = this.appGlobal.pad;
        int numPlayers = rulesData.numPlayers;

        // True only before any move has been made and before the state was marked dealt; it
        // selects the animated deal, and SetDealt later clears it so rebuilding the screen shows
        // the hands without replaying the deal.
        boolean justDealt = !this.gameState.gameData.ExistsMoves() && !this.gameState.IsDealt(appGlobal);
        boolean finishedGame = gameState.gameData.IsFinished();

        // -------------------------------------------
        // players: me and others
        // -------------------------------------------
        players = new Player[numPlayers];

        // Seats start at the local player's and increase with wraparound; for example with four
        // players and local seat 2, players gets seats 2, 3, 0, 1.
        int nextPosGS = gameState.GetMyPosPlayer();
        for (int p=0; p<players.length;p++) {
            // Only the local hand in the vertical layout is laid out on two rows.
            int numRows = (p==0 && !this.isHorizontalLayout)?2:1;

            players[p] = new Player(nextPosGS);
            nextPosGS++;
            if (nextPosGS>=players.length) {
                nextPosGS = 0;
            }
            // The local hand goes at the bottom, and a lone opponent at the top. With three
            // players index 1 goes right and index 2 left; with four players they go right, top
            // and left.
            if (p==0 || (p == 1 && numPlayers==2)) {
                ActorCardsHand.Place place = (p==0)?(ActorCardsHand.Place.BOTTOM):(ActorCardsHand.Place.TOP);
                players[p].actorCardsHand.Init(place, numPlayers, numRows, 8, cardW, cardH);
            } else {
                if (players.length == 3) {
                    ActorCardsHand.Place place = (p==1)?(ActorCardsHand.Place.RIGHT_SMALL):(ActorCardsHand.Place.LEFT_SMALL);
                    players[p].actorCardsHand.Init(place, numPlayers, numRows, 8, cardW, cardH);
                } else if (players.length == 4) {
                    ActorCardsHand.Place place = (p==1)?(ActorCardsHand.Place.RIGHT_SMALL):(p==2)?(ActorCardsHand.Place.TOP_SMALL):(ActorCardsHand.Place.LEFT_SMALL);
                    players[p].actorCardsHand.Init(place, numPlayers, numRows, 8, cardW, cardH);
                }
            }
        }


        // -------------------------------------------
        // table & deck
        // -------------------------------------------

        this.deckPosX = 0;
        // The deck sits with its centre 55% up the area. Its x stays 0 in the vertical layout and
        // moves to a quarter of the stage width, minus half a card, in the horizontal one.
        this.deckPosY = position.y + position.height*0.55f - this.cardH/2;
        if (this.isHorizontalLayout) {
            this.deckPosX = center_x/2 - this.cardW/2;
        }
    
        float delay = 0;
        // Each dealt card flies for a third of TIME_CARDS_DEAL.
        float timeAnimDeal = TIME_CARDS_DEAL * 0.33f;
        ArrayList<ActorCard> actorCardsToEnable = new ArrayList<ActorCard>();

        // The animated deal needs a current turn; turnCurrent 0 falls back to placing the hands
        // directly.
        if (justDealt && this.gameData.turnCurrent != 0) {
            // Dealt cards start 2.1 card widths left of the screen edge at the deck's height.
            float dealX = 0f - this.cardW*2.1f , deslYAnim = 0f;
            dealX = 0f - this.cardW*2.1f;
            dealX = dealX + deslYAnim;
            float dealY = deckPosY;

            int turnNum = this.gameData.turnCurrent;

            // Seven rounds, each giving one card to every player. Each round starts with the
            // player whose turn it is and advances with NextTurn; every card starts 35% of a
            // flight time after the previous one. With TIME_CARDS_DEAL 1 and two players, 14 cards
            // start 0.1155 s apart, so the last leaves at about 1.50 s.
            for (int n=0; n<7;n++) {

                for (int c=0;c<this.rulesData.numPlayers;c++) {

                    int posGS = turnNum - 1;
                    Player player = this.GetPlayerFromPosGS(posGS);

                    // Requires every hand to already hold at least seven cards; each card is face
                    // down while it flies.
                    Card card = gameData.players[posGS].hand.get(n);
                    if (card!=null)
                        card.isReverse = true;

                    // In MODE_2PLAYERS every hand is treated as local, so all cards are dealt face
                    // up and become draggable.
                    boolean forMe = this.gameState.GetMyPosPlayer() == player.posGameState;
                    if ((this.gameState.gameMode == GameState.GameMode.MODE_2PLAYERS))
                        forMe = true;

                    // The last countCardsSecondRow cards of a local vertical hand go to the second
                    // row; with 7 cards and a count of 3, indices 4, 5 and 6 do.
                    boolean myCardSecondRow = (forMe && !this.isHorizontalLayout &&(n >= (gameData.players[posGS].hand.size() - gameData.players[posGS].countCardsSecondRow)));

                    // The final argument hides the card's face for opponents' hands while the game
                    // is still running.
                    ActorCard actorCard = player.actorCardsHand.DealCard(dealX, dealY, card, myCardSecondRow?1:0,  delay, (!forMe && !finishedGame));
                    // Local cards are collected so the deal timer can make them draggable and face
                    // up once the deal has finished.
                    if (forMe) {
                        actorCardsToEnable.add(actorCard);
                    }
                    float TIME_BETWEEN_CARDS_DEAL = 0.35f;
                    delay += timeAnimDeal * TIME_BETWEEN_CARDS_DEAL;
                    turnNum = this.gameData.NextTurn(turnNum);
                }

            }
        } else {

            // Without a deal animation, each hand is rebuilt directly from the stored game data
            // with its stored order and row split.
            for (Player player:players) {
                boolean forMe = this.gameState.GetMyPosPlayer() == player.posGameState;
                if ((this.gameState.gameMode == GameState.GameMode.MODE_2PLAYERS))
                    forMe = true;
                if (this.gameData.players != null) {
                    ArrayList<Card> cardsFirstRow = new ArrayList<Card>();
                    ArrayList<Card> cardsSecondRow = null;

                    for (int c=0;c<this.gameData.players[player.posGameState].hand.size();c++) {
                        Card card = gameData.players[player.posGameState].hand.get(c);
                        if (card != null) {
                            // Opponents' cards stay face down until the game is finished.
                            card.isReverse = !forMe && !finishedGame;
                            boolean myCardSecondRow = (forMe && !this.isHorizontalLayout &&(c >= (gameData.players[player.posGameState].hand.size() - gameData.players[player.posGameState].countCardsSecondRow)));

                            if (!myCardSecondRow) {
                                cardsFirstRow.add(card);
                            } else {
                                if (myCardSecondRow == true) {//numRows == 2
                                    if (cardsSecondRow == null) {
                                        cardsSecondRow = new ArrayList<Card>();
                                    }
                                    cardsSecondRow.add(card);
                                }
                            }
                            
                        }
                    }
                    // cardsSecondRow is still null when no card belongs to a second row.
                    player.actorCardsHand.AddCards(cardsFirstRow, cardsSecondRow);
    
                }
            }


        }
    
        // The deck, draws pile, targets and buttons are built only while the game is running; for
        // a finished game those fields stay null.
        if (!finishedGame) {
            cardOverlapXY =  this.cardW * 0.004f * 0.35f;

            
            // The deck's cards fly in from 1.25 card widths left of the screen edge, centred
            // vertically in the area.
            float dealX = 0f - this.cardW*1.25f, deslYAnim = .0f;
            dealX += deslYAnim;
            float dealY = position.y + position.height/2 - this.cardH/2;

            // In an animated deal, marking the state dealt and enabling the local cards waits
            // until every hand card has started flying. Until then the sort and auto-group buttons
            // ignore clicks, because they check IsDealt.
            if (justDealt) {
                
                this.gameScreen.timers.Add(delay, new Runnable() {
                    @Override
                    public void run() {
                        gameState.SetDealt(appGlobal);
                        GetMyActorCardsHand().RePlace();
                        for (ActorCard actorCard : actorCardsToEnable) {
                            actorCard.SetCanDrag(true);
                            actorCard.card.isReverse = false;
                        }
                    }
                });
            } else {
                gameState.SetDealt(appGlobal);
            }

            // Deck actors are stacked from index 0 upward; only the bottom card casts a shadow.
            for (int c=0;c<this.gameData.deck.size();c++) {
                Card card = this.gameData.deck.get(c);

                ActorCard actorCard = new ActorCard(this, card, this.deckPosX - c*cardOverlapXY, this.deckPosY + c*cardOverlapXY, this.cardW, this.cardH);

                // The card is placed at the deal origin and slides to its pile slot after the
                // hand-deal delay; its destination is recorded first with SetCurrentPositions.
                if (justDealt)  {
                    float posXend = actorCard.getX();
                    float posYend = actorCard.getY();
                    actorCard.setPosition(dealX, dealY);
                    actorCard.SetCurrentPositions(posXend, posYend);
                    actorCard.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(posXend, posYend, timeAnimDeal, Interpolation.sine)
                        ));
                }
                if (c == 0)
                    actorCard.SetShowShadow(true);

                actorCard.setOrigin(cardW/2, cardH/2);

                
                this.layer.addActor(actorCard);
            }
            if (justDealt) {
                // The deck flight takes one flight time after the hands finish.
                delay += timeAnimDeal;
            }
    
            boolean cardsRemainingVisible = IsDeckRemainingVisible();
            // An empty deck shows an empty label instead of "0".
            String cardsRemainingStr = this.gameData.deck.size()>0?(""+this.gameData.deck.size()):"";
            this.labelDeckRemainingX = this.deckPosX + this.cardW*0.65f;
            // The label sits over the right part of the deck, higher on the card in the vertical
            // layout (0.85 of its height) than in the horizontal one (0.55).
            this.labelDeckRemainingY = this.deckPosY + this.cardH*(isHorizontalLayout?0.55f:0.85f);
            labelDeckRemaining =new Label(cardsRemainingStr, this.appGlobal.GetSkin(), "label_outline");
            labelDeckRemaining.setFontScale(0.75f);
            labelDeckRemaining.pack();
            labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
            labelDeckRemaining.setVisible(cardsRemainingVisible);
            labelDeckRemaining.setTouchable(Touchable.disabled);
            layer.addActor(labelDeckRemaining);
            // During an animated deal the count stays hidden until the deck has landed.
            if (justDealt && cardsRemainingVisible) {
                labelDeckRemaining.setVisible(false);
                labelDeckRemaining.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.visible(true)
                    ));
            }
    
            // Baseline for reshuffle detection in UpdateCardsRemaining.
            lastValueCardsRemaining = this.gameData.deck.size();
    
            boolean backLight = this.appGlobal.GetGameConfig().IsBackLightColor();
    
            // MESA:
    
            Image imageFountainThrow = new Image(this.appGlobal.GetAssets().uiControlsAtlas.findRegion("fountain1"));
            // The throw target is 80% of card size and centred horizontally on the stage at the
            // deck's vertical centre.
            imageFountainThrow.setSize(cardW*FACTOR_TABLE_CARD_SIZE,  cardH*FACTOR_TABLE_CARD_SIZE);
            imageFountainThrow.setPosition(center_x, this.deckPosY + this.cardH/2, Align.center);
            imageFountainThrow.toBack();
            imageFountainThrow.setColor(backLight?ControlGameChinchon.COLOR_FOUNTAIN_DARK:ControlGameChinchon.COLOR_FOUNTAIN_LIGHT);
            layer.addActor(imageFountainThrow);
            this.imageTableThrow = imageFountainThrow;
            imageFountainThrow.setOrigin(imageFountainThrow.getWidth()/2, imageFountainThrow.getHeight()/2);
    
            // Bounds captured once, at unscaled size, for IsCardInTable; the hover scaling in
            // ShowTableFrame does not change them.
            rectangleTableThrow = new Rectangle(imageFountainThrow.getX(), imageFountainThrow.getY(), imageFountainThrow.getWidth(), imageFountainThrow.getHeight());
    
    
            Image imgFountain2 = new Image(this.appGlobal.GetAssets().uiControlsAtlas.findRegion("fountain2"));
            imgFountain2.setSize(cardW*FACTOR_TABLE_CARD_SIZE, cardH*FACTOR_TABLE_CARD_SIZE);
            // The close target mirrors the deck: its centre lies cardW/2 + deckPosX from the right
            // edge, the same distance as the deck's centre from the left.
            imgFountain2.setPosition(stage.getWidth() - cardW/2 - deckPosX, this.deckPosY + this.cardH/2, Align.center);
            imgFountain2.toBack();
            imgFountain2.setColor(backLight?ControlGameChinchon.COLOR_FOUNTAIN_DARK:ControlGameChinchon.COLOR_FOUNTAIN_LIGHT);
            layer.addActor(imgFountain2);
            this.imageTableClose = imgFountain2;
            imgFountain2.setOrigin(imgFountain2.getWidth()/2, imgFountain2.getHeight()/2);
    
            rectangleTableClose = new Rectangle(imgFountain2.getX(), imgFountain2.getY(), imgFountain2.getWidth(), imgFountain2.getHeight());
    
            // Slot for a closing card, a full-size card centred over the close target.
            closePosX = rectangleTableClose.x - cardW*(1 - FACTOR_TABLE_CARD_SIZE)/2;
            closePosY = rectangleTableClose.y - cardH*(1 - FACTOR_TABLE_CARD_SIZE)/2;
        
            // Both buttons sit vertically halfway between the deck's centre and the top limit of
            // the local hand.
            float buttonsY = (this.deckPosY + this.cardH/2 + this.GetMyActorCardsHand().GetLimitTopY()) / 2;
            float buttonSize = 0.3f*cardW;
            // The sort button sits near the close target's column, and the auto-group button one
            // button width plus padding to its right.
            float buttonsXSortMine = stage.getWidth() - cardW/2 - this.deckPosX - buttonSize*0.75f;
            float buttonsXAutoGroup = buttonsXSortMine + buttonSize + pad;
    
            ImageButton buttonSort = new UIHover.ImageButton(this.appGlobal, "butupdate");
            buttonSort.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float butx, float buty) {
                    if (gameState.IsDealt(appGlobal)) {//not during dealing
                        appGlobal.Sound("change01.wav");
                        ButtonSort();
                    }
                }
            });
    
            buttonSort.setSize(buttonSize, buttonSize);
            buttonSort.setPosition(buttonsXSortMine, buttonsY, Align.center);
            buttonSort.toBack();
            buttonSort.getImage().setColor(backLight?ControlGameChinchon.COLOR_FOUNTAIN_DARK:ControlGameChinchon.COLOR_FOUNTAIN_LIGHT);
            layer.addActor(buttonSort);
            this.buttonSort = buttonSort;
    
            // The auto-group icon reflects the saved config: option 0 shows one image, any other
            // value the other.
            String imageAutoGroup = this.appGlobal.GetGameConfig().chinchonAutoGroup==0?"butautogroup0":"butautogroup1";

            ImageButton buttonAutoGroup = new UIHover.ImageButton(this.appGlobal, imageAutoGroup);
            buttonAutoGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float butx, float buty) {

                    if (gameState.IsDealt(appGlobal)) {//not during dealing
                        appGlobal.Sound("button.wav");
                        ButtonAutoGroup();
                    }                
                }
            });
            buttonAutoGroup.setSize(buttonSize, buttonSize);
            buttonAutoGroup.setPosition(buttonsXAutoGroup, buttonsY, Align.center);
            buttonAutoGroup.toBack();
            buttonAutoGroup.getImage().setColor(backLight?ControlGameChinchon.COLOR_FOUNTAIN_DARK:ControlGameChinchon.COLOR_FOUNTAIN_LIGHT);
            layer.addActor(buttonAutoGroup);
            this.buttonAutoGroup = buttonAutoGroup;

            // The tutorial hides the auto-group toggle; UpdateAutoBorders also does nothing in
            // tutorial mode.
            if (this.gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
                this.buttonAutoGroup.setVisible(false);
            }
    
            // Bottom slot of the discard pile, a full-size card centred over the throw target.
            this.drawsPosX = rectangleTableThrow.x - cardW*(1 - FACTOR_TABLE_CARD_SIZE)/2;
            this.drawsPosY = rectangleTableThrow.y - cardH*(1 - FACTOR_TABLE_CARD_SIZE)/2;
            
            
            for (int c=0;c<this.gameData.draws.size();c++) {
                Card card = this.gameData.draws.get(c);
    
                ActorCard ac = new ActorCard(this, card, this.drawsPosX - c*cardOverlapXY, this.drawsPosY + c*cardOverlapXY, this.cardW, this.cardH);

                {
                    if (c == 0 )
                        ac.SetShowShadow(true);
    
                    ac.setOrigin(cardW/2, cardH/2);
                    layer.addActor(ac);
    
                    // Only a lone starting discard is animated. It rewinds delay to start with the
                    // deck, flies face down to the slot just above the deck, pauses, flips face up
                    // with a sound, then slides to its discard slot.
                    if (justDealt && this.gameData.draws.size() == 1) {
                        delay -= timeAnimDeal*1;
                        int pos = this.gameData.deck.size() + 1;
                        float posXend = this.deckPosX - pos*cardOverlapXY;
                        float posYend = deckPosY + pos*cardOverlapXY;
                        float posX = ac.getX();
                        float posY = ac.getY();
                        ac.SetShowShadow(false);
                        ac.card.isReverse = true;
                        ac.setPosition(dealX, dealY);
                        ac.SetCurrentPositions(posX, posY);
                        ac.addAction(Actions.sequence(
                            Actions.delay(delay),
                            Actions.moveTo(posXend, posYend, timeAnimDeal, Interpolation.sine),
                            Actions.delay(timeAnimDeal*0.25f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ac.SetReverse(false);
                                    ac.SetShowShadow(true);
                                    appGlobal.Sound("CARD");
                                }
                            }),
                            Actions.moveTo(posX, posY, timeAnimDeal, Interpolation.sine)
                            ));
                    }
                }
            }
            // Restores the flight time subtracted for the starting discard, so delay again marks
            // the end of the whole deal.
            if (justDealt )
                delay += timeAnimDeal;

            // For example, with TIME_CARDS_DEAL 1 and two players, delay is about 1.617 after the
            // hands and 1.947 after the deck and the first discard.
            delayDealing = delay;
        }
    

        
        // Touch is enabled only after the deal animation when one runs, and right away otherwise.
        UpdateCardsTouch(true, justDealt?delay:0);
        
        UpdateTableFrameVisible();

        // A finished game reveals every hand's groups and arranges them straight away, with the
        // short fixed delays of the justDealt path.
        if (gameData.IsFinished()) {
            ShowOpponentGroups(true, delay);
            this.chinchonPlacing.ArrangeCards(true, delay);
        }

    }


    /**
     * The close target is shown only on a human turn in a running game, after the card has been
     * drawn, and when PlayerCanClose(true) allows closing.
     */
    private void UpdateTableFrameVisible() {
        if (this.imageTableClose == null) return;

        boolean visible = false;
        if (!this.gameData.IsFinished() && IsHumanTurn()) {
            if (!this.gameData.PlayerMustGetCard()) {
                if (this.gameData.PlayerCanClose(true)) {
                    visible = true;
                }
            }
        }
        this.imageTableClose.setVisible(visible);
    }

    /**
     * pos 1 enlarges the throw target and pos 2 the close target to 1.28x over 0.05 s; the other
     * one goes back to normal size.
     */
    private void ShowTableFrame(int pos) {
        if (this.imageTableClose == null || this.imageTableThrow == null) return;

        float scaleThrow = (pos == 1)?1.28f:1f;
        float scaleclose = (pos == 2)?1.28f:1f;
        this.imageTableThrow.addAction(Actions.scaleTo(scaleThrow, scaleThrow, 0.05f));
        this.imageTableClose.addAction(Actions.scaleTo(scaleclose, scaleclose, 0.05f));
    }

    /**
     * Only a target that is not already at scale 1 gets a shrink action.
     */
    private void HideTableFrame() {
        if (this.imageTableClose == null || this.imageTableThrow == null) return;

        if (this.imageTableThrow.getScaleX() != 1f) {
            this.imageTableThrow.addAction(Actions.scaleTo(1f, 1f, 0.05f));
        }
        if (this.imageTableClose.getScaleX() != 1f) {
            this.imageTableClose.addAction(Actions.scaleTo(1f, 1f, 0.05f));
        }
    }



    private boolean IsHumanTurn() {

        return this.gameState.IsHumanTurn();
    }

    
    /**
     * Returns 0 when the card is over neither target, 1 for the throw target and 2 for the close
     * target. The larger overlap wins and a tie picks 2. For a 100x140 card with 7000 overlapping
     * the throw target and 1000 the close one, 0.5 > 0.4, so it returns 1.
     */
    private int IsCardInTable(ActorCard actorCard) {
        if (actorCard == null)
            return 0;
        
        float cardArea = this.cardW*this.cardH;

        float intersectAreaThrow = RectangleUtils.GetOverlappingIntersectArea(this.rectangleTableThrow, actorCard.getX(), actorCard.getY(), actorCard.getWidth(), actorCard.getHeight());
        float intersectAreaClose = RectangleUtils.GetOverlappingIntersectArea(this.rectangleTableClose, actorCard.getX(), actorCard.getY(), actorCard.getWidth(), actorCard.getHeight());
        float overlappingPercentageThrow = intersectAreaThrow/cardArea;
        float overlappingPercentageClose = intersectAreaClose/cardArea;

        if (overlappingPercentageThrow > FACTOR_CARD_IN_TABLE || overlappingPercentageClose > FACTOR_CARD_IN_TABLE) {
            return (overlappingPercentageThrow > overlappingPercentageClose?1:2);
        }
        return 0;
    }


    /**
     * Copies the hand's visible card order back into the seat's game data; single-row hands pass
     * -1 as the second-row count, two-row hands pass the actual count.
     */
    private void UpdateCardsOrder(ActorCardsHand actorCardsHand, int posPlayerGS) {
        if (posPlayerGS >= 0 && posPlayerGS < this.gameData.players.length ) {
            int countSecondRow = (actorCardsHand.GetNumRows() == 2)?actorCardsHand.GetCountCards(2):-1;

            this.gameData.players[posPlayerGS].SetCards(actorCardsHand.GetCardsCopy(), countSecondRow);
        }
    }

    /**
     * dragState 2 is a drag update and 3 a drop; other values are only passed on to the hand.
     * Disabled actors are ignored.
     */
    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int dragState) {
        if (actorCard.IsDisabled())
            return;


        this.actorCardDragging = actorCard;
        ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
        if (actorCardsHand == null)
            actorCardsHand = GetMyActorCardsHand();

        // The hand's result says whether the card is in or over the hand; on drop it decides
        // whether the card is re-added or sent back.
        boolean isInHand = actorCardsHand.CardDragging(actorCard, x, y, dragState);

        if (dragState == 2) {
            boolean isInDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isInDraws = this.gameData.draws.ExistCard(actorCard.card);


            // Over a target only after drawing; while a card must still be drawn, no target is
            // highlighted.
            int posTable = !this.gameData.PlayerMustGetCard()?IsCardInTable(actorCard):0; // 1: puedo tirar, 2: puedo cerrar
            if (IsHumanTurn() && posTable > 0 && gameData.IsCardValidToPlay(actorCard.card, (posTable == 2))) { //solo puedo intentar tirar/cerrar si esta encima y me toca turno humano

                ShowTableFrame(posTable);

                // A card hovering over the close target shows its back, matching how a closing
                // card is laid face down.
                actorCard.card.isReverse = (posTable==2);
                if (isInDeck) actorCard.SetMustPlayThisCard();

            } else {
                HideTableFrame();
                if (isInHand) { //solo puedo intentar tirar si lo tengo en mi mano

                    actorCard.card.isReverse = false;
                    if (isInDeck) actorCard.SetMustPlayThisCard();
                }
            }

            {
                // In online play a card flagged must-play cancels the drag and is handled at once
                // as a drop at the same point. This recursion goes only one level, because the
                // drop branch never calls back.
                if (gameState.gameMode.IsOnline() && actorCard.MustPlayThisCard())
                {
                    actorCard.DragCancel();
                    this.CardDragging(actorCard, x, y, 3);
                }
            }

        } else if (dragState == 3) {
            this.actorCardDragging = null;
            HideTableFrame();

            // A drop onto the table counts only on a human turn after drawing; this is false
            // during the drawing phase.
            boolean canDropToTable = (IsHumanTurn() && !this.gameData.PlayerMustGetCard())?(IsCardInTable(actorCard) > 0):false;
            boolean isInDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isInDraws = this.gameData.draws.ExistCard(actorCard.card);

            boolean movedAndDropped = false;
            boolean thrown = false;
            // A hand card dropped away from the targets is re-added to the hand at its new place
            // when the hand reports it as in the hand, and otherwise sent back with a tick sound.
            if (!isInDeck && !isInDraws && !canDropToTable) {
                if (isInHand) {
                    actorCardsHand.AddActorCard(actorCard);
                } else {
                    actorCardsHand.MoveBack(actorCard);
                    appGlobal.Sound("tick.wav");
                }

            } else {
                // In the drawing phase only deck or draws cards reach this branch. The drawn card
                // is turned face up if it came from the deck, rotated into hand orientation and
                // added to the hand.
                if (this.gameData.PlayerMustGetCard()) {
                    if (!isInHand && !actorCard.MustPlayThisCard())
                        MoveBack(actorCard);
                    else {
                        if (DoMove(actorCard, false, false, 0f)) {
                            movedAndDropped = true;
                            float width = stage.getWidth();
                            if (isInDeck) {
                                actorCard.card.isReverse = false;
                                actorCard.SetRotateXScreen(width, 1);
                                actorCard.SetShowShadow(true);

                                if (actorCard.MustPlayThisCard()) {
                                    actorCardsHand.AddCardToHand(actorCard);
                                } else {
                                    actorCardsHand.AddActorCard(actorCard);
                                }
                            } else if (isInDraws) {
                                actorCard.SetRotateXScreen(width, 1);
                                actorCardsHand.AddActorCard(actorCard);
                            }
                        }
                    }
                } else {
                    // The card closes the round when it was dropped over the close target rather
                    // than the throw target.
                    boolean isClosing = canDropToTable?(IsCardInTable(actorCard) == 2):false;


                    // Attempting to close in the first round shows an error toast; the move itself
                    // is still submitted below.
                    if (isClosing && gameData.IsFirstRound() && gameData.PlayerCanClose(false)) {
                        gameScreen.ShowToast(appGlobal.LANG_GET("msg_errfirstround"));
                    }
        
                    // A card the rules do not allow to be played goes back to the hand without a
                    // move being submitted.
                    if (!gameData.IsCardValidToPlay(actorCard.card, isClosing)) {
                        actorCardsHand.MoveBack(actorCard);
                    } else {
                        if (DoMove(actorCard, isClosing, false, 0f)) {
                            movedAndDropped = true;
                            thrown = true;
                        }
                    }
                }
            }
                

            // Runs after every drop, even a rejected one, so the reordered hand is written back to
            // the game data and the touch states are refreshed.
            MyMoveDone(movedAndDropped);

            // A thrown card's actor is taken out of the hand only if the hand still holds it.
            if (thrown) {
                if (actorCardsHand.ExistsCard(actorCard.card)) {
                    actorCardsHand.RemoveActorCard(actorCard, true);
                }
            }

        }
    }

    @Override
    public void CreateUI(Table table) {
    }

    @Override
    public boolean FinishedShowHideCards() {
        return false;
    }

    @Override
    public AppGlobal GetAppGlobal() {
		return this.appGlobal;
    }

    @Override
    public float GetDealingTime() {
		return this.delayDealing;
    }

    @Override
    public boolean IsHorizontalLayout() {
		return this.isHorizontalLayout;
    }

    /**
     * Cancels an ongoing drag, sending the card back to its hand or pile.
     */
    public void DragCancel() {

        if (this.actorCardDragging!=null) {
            this.MoveBack(this.actorCardDragging);
            this.actorCardDragging.DragCancel();

        }
    }

    /**
     * Taps work only on human turns. touchingState 3 is a release: a tap on a non-draggable card
     * only beeps. In the drawing phase, tapping the deck or draws card draws it into the hand.
     * Other states return true.
     */
    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int touchingState) {
        if (actorCard.IsDisabled())
            return false;
        if (!IsHumanTurn()) return false;

        boolean movedAndDropped = false;

        if (touchingState == 3) {
            if (!actorCard.GetCanDrag()) {
                this.appGlobal.Sound("button.wav");
                return false;
            }

            boolean isInDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isInDraws = this.gameData.draws.ExistCard(actorCard.card);
            boolean justGetCard = this.gameData.PlayerMustGetCard();

            if (justGetCard) { //intentando clicar solo puedo robar
                if (DoMove(actorCard, false, true, 0f)) {
                    if (justGetCard) {
                        this.appGlobal.Sound("CARD");

                        ActorCardsHand actorCardsHand = GetMyActorCardsHand();
                        float width = this.stage.getWidth();
                        if (isInDeck) {
                            actorCard.SetReverse(false);
                            actorCard.SetRotateXScreen(width, 1);
                            actorCard.SetShowShadow(true);
                            actorCardsHand.AddCardToHand(actorCard);
                        } else if (isInDraws) {
                            actorCard.SetRotateXScreen(width, 1);
                            actorCardsHand.AddCardToHand(actorCard);
                        }
                    }
                    movedAndDropped = true;
                }
                
                MyMoveDone(movedAndDropped);
            } else {
                this.appGlobal.Sound("button.wav");
            }
        } else {
            movedAndDropped = true;
        }

        return movedAndDropped;
    }

    /**
     * The hand is synchronised before the touch refresh, because UpdateCardsTouch and its border
     * pass read the hand's order and contents.
     */
    private void MyMoveDone(boolean hasMoved) {
        
        MyHandSynchronize();
        UpdateCardsRemaining();
        UpdateCardsTouch(false, 0f);
        UpdateTableFrameVisible();



    }

    private void MyHandSynchronize() {
        ActorCardsHand myActorCardsHand = GetMyActorCardsHand();
        if (myActorCardsHand != null) {
            UpdateCardsOrder(myActorCardsHand, GetMYPlayerPosGS());
        }
    }

    private boolean CheckPlayerCards(ActorCardsHand actorCardsHand, int posGS) {
        if (actorCardsHand == null || this.gameData == null || this.gameData.players == null)
            return false;

        ArrayList<Card> cards = actorCardsHand.GetCardsCopy();
        if (posGS < 0 || posGS >= gameData.players.length)
            return false;

        CardsHand myCardsHandData = new CardsHand(cards);
        return this.gameData.players[posGS].hand.IsEqual(myCardsHandData);
    }

    /**
     * Searches the layer's children for the first enabled card actor whose card equals the given
     * one by value; disabled actors are skipped, and null comes back when none matches or the card
     * is null.
     */
    public ActorCard FindCard(Card logicCard) {
        if (logicCard == null)
            return null;

        SnapshotArray<Actor> actors = layer.getChildren();
        if (actors != null) {
            for (Actor actor : actors) {
                if (actor instanceof ActorCard) {
                    ActorCard actorCard = (ActorCard) actor;
                    if (actorCard.card.Equals(logicCard) && !actorCard.IsDisabled())
                        return actorCard;
                }
            }
        }
        return null;
    }

    private boolean DEBUG_ExistsCardsMoving() {
        SnapshotArray<Actor> actors = this.layer.getChildren();
        if (actors != null) {
            for (Actor actor : actors) {
                if (actor instanceof ActorCard) {
                    if (((ActorCard)actor).hasActions()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plays a move coming from outside the drag and tap handlers; it does nothing and returns
     * false when the card has no actor on the layer.
     */
    @Override
    public boolean DoMove(GameMove gameMove, float delayFromStart) {
        float TIME_CARDS_DEAL = this.TIME_CARDS_DEAL;
        GameMoveChinchon gameMoveChinchon = (GameMoveChinchon) gameMove;
        boolean hasMoved = false;
        if (gameMoveChinchon != null && gameMoveChinchon.card != null) {
            ActorCard ac = FindCard(gameMoveChinchon.card);
                
            if (ac != null) {
                ActorCardsHand myActorCardsHand = GetActorCardsHandCurrent();
                int rotateForMe = 1;
                int rotateForOther = 2;

                // When the moving seat is the local one, any drag in progress is cancelled first
                // so the card does not move under the pointer.
                boolean forMe = (gameState.GetMyPosPlayer() == (gameData.turnCurrent-1));
                if (forMe) {
                    DragCancel(); //si estaba arrastrando me cancelo
                }

                if (gameMoveChinchon.verb == GameMoveChinchon.Verb.CARD_GET_DECK || gameMoveChinchon.verb == GameMoveChinchon.Verb.CARD_GET_DRAWS) {
                    // A card still in motion waits two deal times before drawing, otherwise 0.1 s.
                    float delay = delayFromStart + ((ac.IsMoving())?(TIME_CARDS_DEAL*2):0.1f);


                    boolean isInDeck = this.gameData.deck.ExistCard(ac.card);
                    boolean isInDraws = this.gameData.draws.ExistCard(ac.card);
                    hasMoved = DoMove(ac, gameMoveChinchon.isClosing, true, delay);
                    if (hasMoved) {
                        this.appGlobal.Sound("CARD");
                        float width = stage.getWidth();
                        if (isInDeck) {
                            if (forMe)
                                ac.SetReverse(false);
                            // The rotation mode is 1 for the local player and 2 for others.
                            ac.SetRotateXScreen(width, forMe?rotateForMe:rotateForOther);
                            ac.SetShowShadow(true);
                            myActorCardsHand.AddCardToHand(ac, appGlobal.GetGameConstants().TIME_CARDS_IAMOVE);
                            
                        } else if (isInDraws) {
                            ac.SetRotateXScreen(width,forMe?rotateForMe:rotateForOther);
                            myActorCardsHand.AddActorCard(ac);
                            myActorCardsHand.AddCardToHand(ac, appGlobal.GetGameConstants().TIME_CARDS_IAMOVE);
                            // A card an opponent took from the discards turns face down again once
                            // its move animation time has passed.
                            if (!forMe) {
                                ac.addAction(
                                    Actions.sequence(
                                        Actions.delay(appGlobal.GetGameConstants().TIME_CARDS_IAMOVE),
                                            Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                ac.clearActions();
                                                ac.SetReverse(true);
                                            }
                                        })
                                    ));
                            }
                        }

                    }
                } else if (gameMoveChinchon.verb == GameMoveChinchon.Verb.CARD_THROW) {
                    
                    // After a throw the card leaves the current hand's actors, and after the move
                    // time the touch states refresh and the card's rotation resets.
                    float delay = delayFromStart + ((ac.IsMoving())?(TIME_CARDS_DEAL*2):0.1f);

                    hasMoved = DoMove(ac, gameMoveChinchon.isClosing, true, delayFromStart);
                    if (hasMoved) {
                        UpdateCardsRemaining();
                        UpdateTableFrameVisible();
                        myActorCardsHand.RemoveActorCard(ac);
                        ac.addAction(
                            Actions.sequence(
                                Actions.delay(delay+appGlobal.GetGameConstants().TIME_CARDS_IAMOVE),
                                    Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateCardsTouch(false, 0f);
                                        ac.SetRotateXScreen(0);
                                    }
                                })
                            ));
                    }
                }
            }
        }


        return hasMoved;
    }

    /**
     * Builds the move for the current phase. While drawing, it is a deck or draws pickup depending
     * on where the card is; otherwise it is a throw, closing or not. The move is submitted to the
     * game state and, on success, the card is animated and the game end handled.
     */
    private boolean DoMove(ActorCard ac, boolean isClosing, boolean noFadeNextTurn, float delay) {

        boolean justGetCard = this.gameData.PlayerMustGetCard();
        GameMoveChinchon gameMove = null;
        if (justGetCard) {
            boolean isInDeck = this.gameData.deck.ExistCard(ac.card);
            boolean isInDraws = this.gameData.draws.ExistCard(ac.card);
            if (isInDeck) {
                gameMove=new GameMoveChinchon(GameMoveChinchon.Verb.CARD_GET_DECK, ac.card);
            } else if (isInDraws) {
                gameMove=new GameMoveChinchon(GameMoveChinchon.Verb.CARD_GET_DRAWS, ac.card);
            }
        } else {
            gameMove=new GameMoveChinchon(GameMoveChinchon.Verb.CARD_THROW, ac.card, isClosing);
        }

        // On turn 1 of the tutorial the move is checked against the tutorial first; a rejected
        // move sends the card back and is never submitted.
        boolean controlTutorial = false;
        if (this.gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
            if (this.gameData.turnCurrent == 1) {
                controlTutorial = true;
                boolean validMove = gameScreen.GetControlTutorial().IsMoveValid(gameMove);
                if (!validMove) {
                    MoveBack(ac);
                    
                    return false;
                }
            }                        
        }

        // Read before submitting, because applying the move can pass the turn.
        boolean humanTurn = IsHumanTurn();
        boolean moved = gameState.DoMove(appGlobal, gameMove);
        if (moved) {
            gameScreen.MoveDone(gameMove);

            
            delay = delay + 0.1f;
            float timeAnimation = 0;
            // Throws animate to the table after the delay: human throws take 15% of a deal time,
            // others the AI move time. The card is raised to the top z-order and turned face up
            // unless it closes.
            if (!justGetCard) {

                if (humanTurn) {
                    timeAnimation = TIME_CARDS_DEAL*0.15f;
                } else {
                    timeAnimation = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE ;
                }


                ActorCard ac1 = ac;
                float timeAnimationFinal = timeAnimation;
                ac1.addAction(
                    Actions.sequence(
                        Actions.delay(delay),
                            Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if (!isClosing)
                                    ac1.SetReverse(false);
                                ac1.setZIndex(9999);
                                MoveCardToTable(ac1, isClosing, timeAnimationFinal);
                            }
                        })
                    ));

            }

            float timeNextTurn = 0;
            // An AI throw delays the turn update by an extra AI move time so its card animation
            // can finish.
            if (!humanTurn && gameMove.verb == GameMoveChinchon.Verb.CARD_THROW) {
                timeNextTurn = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE * 1f;
            }

            gameScreen.UpdateTurn(false, delay + timeNextTurn);
            UpdateTableFrameVisible();

            // Game end: cancel any drag, hide the piles and controls, disable touch, reveal every
            // hand's groups, arrange the cards, then show the finish screen; each step is timed
            // from the delays of the earlier ones.
            if (gameData.IsFinished()) {
                DragCancel();
                float delayHide = HideTableCards(delay);

                UpdateCardsTouch(false, delay);

                ShowOpponentGroups(false, delay);

                float delayArrange = this.chinchonPlacing.ArrangeCards(false, delay+delayHide+0.1f);

                gameScreen.ShowFinished(false, delay + delayArrange + 0.9f);
            }
                
        } else {
            // A move the game state rejected sends the card back.
            MoveBack(ac);

        }

        // The tutorial hears about every accepted move, with a flag telling whether it was the
        // checked human tutorial move.
        if (moved && gameScreen.GetControlTutorial() != null) {
            gameScreen.GetControlTutorial().MoveDone(controlTutorial);
        }



        return moved;
    }


    /**
     * A hand card is laid back out by its own hand. A deck or draws card is removed from the local
     * hand's actors, raised, slid back to its pile slot over a quarter deal time, and turned face
     * down if it belongs to the deck.
     */
    private void MoveBack(ActorCard ac) {
        this.appGlobal.Sound("tick.wav");
        boolean isInDeck = this.gameData.deck.ExistCard(ac.card);
        boolean isInDraws = this.gameData.draws.ExistCard(ac.card);
        if (!isInDeck && !isInDraws) {
            ActorCardsHand actorCardsHand = ac.GetActorCardsHand();
            if (actorCardsHand == null) actorCardsHand = GetMyActorCardsHand();
            actorCardsHand.MoveBack(ac);
        } else {
            float delay = TIME_CARDS_DEAL/4;
            GetMyActorCardsHand().RemoveActorCard(ac);
            ac.setZIndex(9999);
            ac.MoveBack(delay, Interpolation.sine);

            if (isInDeck) {
                ac.SetReverse(true);
            }
        }

    }


    /**
     * A closing card goes to the close slot. A discard goes to the draws slot for the pile's
     * current size and loses its shadow once the pile holds more than one card. Highlight borders
     * and overlays are cleared before it moves.
     */
    private void MoveCardToTable(ActorCard ac, boolean isClosing, float timeAnimation) {
        float posX, posY;

        if (isClosing) {
            posX = this.closePosX;
            posY = this.closePosY;
        } else {
            int numCardsTable = this.gameData.draws.size();
            posX = this.drawsPosX - numCardsTable*cardOverlapXY;
            posY = this.drawsPosY + numCardsTable*cardOverlapXY;
            if (numCardsTable > 1)
                ac.SetShowShadow(false);
        }
        ac.SetColorBorder(null);
        ac.SetColorOverLayer(null);

        ac.SetCurrentPositions(posX, posY);

        ac.addAction(
            Actions.sequence(
                Actions.delay(timeAnimation*0.01f),
                Actions.moveTo(posX, posY, timeAnimation, Interpolation.sine),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Only discards are confirmed face up after landing; a closing card keeps
                        // the face set before the move.
                        if (!isClosing) {
                            ac.SetReverse(false);
                            ac.ConfirmCardReverseDelayed(false, 0.20f);
                        }
                    }
                })
                ));
    }


    /**
     * The count is shown only when the rules value is exactly 1; every other value hides it.
     */
    private boolean IsDeckRemainingVisible()
    {
        if (this.rulesData.showRemainingCards == 0) return false;
        else if (this.rulesData.showRemainingCards == 1) return true;
        else return false;
    }

    /**
     * Refreshes the deck count label. When the deck has grown since the last refresh, every deck
     * actor slides face down to its stacked slot over a quarter deal time with touch disabled.
     * After 0.75 of a card flip time the deck cards are raised and the label put back on top.
     */
    private void UpdateCardsRemaining() {
        if (this.labelDeckRemaining == null) return;
        if (this.gameState.gameData.IsFinished()) {
            this.labelDeckRemaining.setVisible(false);
        }

        boolean cardsRemainingVisible = IsDeckRemainingVisible();
        int numCardsDeck = gameData.deck.size();
        String cardsRemainingStr = gameData.deck.size()>0?(""+gameData.deck.size()):"";
        this.labelDeckRemaining.setText(cardsRemainingStr);
        labelDeckRemaining.pack();
        this.labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
        this.labelDeckRemaining.setVisible(cardsRemainingVisible);

        labelDeckRemaining.setZIndex(99999);

        if (numCardsDeck > this.lastValueCardsRemaining ) { //si ha restaurado el mazo animo el movimiento

            float delay = TIME_CARDS_DEAL/4;

            for (int c=0;c<gameData.deck.size();c++) {
                Card card = gameData.deck.get(c);
                ActorCard ac1 = FindCard(card);
                if (ac1 != null) {
                    float posX = this.deckPosX - c*cardOverlapXY;
                    float posY = this.deckPosY + c*cardOverlapXY;
                    ac1.SetRotateXScreen(0);
                    ac1.SetReverse(true);
                    ac1.SetCurrentPositions(posX, posY);

                    ac1.addAction(
                        Actions.sequence(
                            Actions.delay(0),
                            Actions.moveTo(posX, posY, delay, Interpolation.sine)
                            ));
                    ac1.SetShowShadow(c==0);
                    ac1.setOrigin(cardW/2, cardH/2);
                    ac1.SetCanTouchDrag(false);
                }
            }

            float delay2 = 0 + GetAppGlobal().GetGameConstants().TIME_CARD_FLIP * 0.75f;
            this.gameScreen.timers.Add(delay2, new Runnable() {
                @Override
                public void run() {
                    for (int c=0;c<gameData.deck.size();c++) {
                        Card card = gameData.deck.get(c);
                        ActorCard ac1 = FindCard(card);
                        if (ac1 != null) {
                            ac1.setZIndex(9999);
                        }
                    }
                    labelDeckRemaining.setZIndex(99999);
                }
            });
        }
        this.lastValueCardsRemaining = numCardsDeck;
    }

    /**
     * Only the local hand is touchable, and not after the game ends. The top deck and draws cards
     * are disabled, then re-enabled during a human drawing phase, after the delay when one is
     * given. The group borders are refreshed last.
     */
    private void UpdateCardsTouch(boolean justDealt, float delay) {

        boolean finishedGame = gameData.IsFinished();

        {
            int posGS = this.GetMYPlayerPosGS();

            for (Player player:players) {
                boolean enable = player.posGameState == posGS && !finishedGame;
                player.actorCardsHand.UpdateCanTouchDrag(false, enable);
            }
        }

        ArrayList<ActorCard> actorCardsEnable = null;

        ActorCard deckCard = FindCard(gameData.deck.GetLastCard());
        if (deckCard != null)
            deckCard.SetCanTouchDrag(false);
        ActorCard drawCard = FindCard(gameData.draws.GetLastCard());
        if (drawCard != null)
            drawCard.SetCanTouchDrag(false);

        if (IsHumanTurn() && this.gameData.PlayerMustGetCard()) {
            actorCardsEnable = new ArrayList<ActorCard>();

            deckCard = FindCard(gameData.deck.GetLastCard());
            if (deckCard != null)
                actorCardsEnable.add(deckCard);
            drawCard = FindCard(gameData.draws.GetLastCard());
            if (drawCard != null)
                actorCardsEnable.add(drawCard);
        }
        if (actorCardsEnable != null) {
            for (final ActorCard ac : actorCardsEnable) {
                if (delay > 0) {
                    ac.addAction(
                        Actions.sequence(
                            Actions.delay(delay),
                                Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ac.SetCanTouchDrag(true);
                                }
                            })
                        ));
                } else
                    ac.SetCanTouchDrag(true);
            }
        }

        UpdateAutoBorders(justDealt, delay);

    }

    /**
     * Schedules a group sort after half a deal time, with a sound unless just dealt. It highlights
     * each group found in the current local hand, the first group in one colour and the rest in
     * another, starting each card a further 10% of a deal time later.
     */
    private void UpdateMyCardsColorBordersTutorial(boolean justDealt, float delayFromStart) {
        Color col1 = new Color(0x00C200FF); // Verde
        Color col2 = new Color(0x0093FFFF); // Azul

        float delay = delayFromStart + TIME_CARDS_DEAL*0.5f;

        this.gameScreen.timers.Add(delay, new Runnable() {
            @Override
            public void run() {


                if (!justDealt)
                    appGlobal.Sound("change01.wav");
                sortOrderCurrent = 1;
                ButtonSort();
            }
        });

        // highlight each group of my hand, the first one with a different color
        float timeAnim = TIME_CARDS_DEAL*0.1f;
        ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();
        ChinchonHand chinchonHand = new ChinchonHand(rulesData);
        ChinchonHand.Move move = chinchonHand.GetMove(new CardsDeck(cards));
        if (move != null) {
            int group = 0;
            for (CardsDeck cardsGroup : move.groups) {
                group++;
                for (Card card : cardsGroup) {
                    ActorCard ac = FindCard(card);
                    if (ac != null) {
                        delay = delay + timeAnim;
                        UpdateCardsColorBorders(ac, group == 1?col1:col2, COLOR_LAYER_GROUPED, delay);
                    }
                }
            }
        }
    }

    /**
     * After the delay, sets the card's border and overlay colours together; passing null for both
     * clears the highlight.
     */
    private void UpdateCardsColorBorders(final ActorCard ac1, final Color colorBorder, final Color colorBackground, float delay) {
        ac1.addAction(
            Actions.sequence(
                Actions.delay(delay),
                    Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ac1.SetColorBorder(colorBorder);
                        ac1.SetColorOverLayer(colorBackground);
                    }
                })
            ));
    }

    /**
     * For each player, one timer turns every hand card face up. A second timer sorts the hand by
     * groups and outlines each group in that player's colour, lightened by 1.5 for groups after
     * the first. The colour is picked by screen index p, not by seat. For a finished game being
     * rebuilt (justDealt) the delays are fixed at 0.1, 0.2 and 0.3 s with no per-card stagger.
     */
    private void ShowOpponentGroups(boolean justDealt, float delayFromStart) {

        float delay = justDealt?0.1f:(delayFromStart + appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*0.5f);
        float timeAnim = justDealt?0f:TIME_CARDS_DEAL*0.05f;
        for (int p=0;p<this.players.length;p++) {
            Player player = this.players[p];
            boolean forMe = this.gameState.GetMyPosPlayer() == player.posGameState;
            if ((this.gameState.gameMode == GameState.GameMode.MODE_2PLAYERS))
                forMe = true;

            if (this.gameData.players != null) {
                gameScreen.timers.Add(delay, new Runnable() {
                    @Override
                    public void run() {
                        ActorCardsHand actorCardsHand = GetActorCardsHand(player.posGameState);
                        ArrayList<Card> cardsInHand = actorCardsHand.GetCardsCopy();
                        if (cardsInHand != null) {
                            for (Card card : cardsInHand) {
                                ActorCard ac = FindCard(card);
                                if (ac != null) {
                                    ac.SetReverse(false);
                                }
                            }
                        }
                        
                    }
                });

                Color colOne = FinishWidgetChinchon.COLORS_PLAYERS[p];
                float delayFinal = justDealt?0.2f:(delay+appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*0.5f);
                float timeAnimFinal = timeAnim;

                gameScreen.timers.Add(delayFinal, new Runnable() {
                    @Override
                    public void run() {
                        float delay1 = justDealt?0.3f:(delayFinal + appGlobal.GetGameConstants().TIME_CARDS_DEAL*0.1f);
                        SortPlayerHand(1, player.actorCardsHand, player.posGameState);

                        {
                            ArrayList<Card> cards = GetActorCardsHand(player.posGameState).GetCardsCopy();
                            ChinchonHand chinchonHand = new ChinchonHand(rulesData);
                            ChinchonHand.Move move = chinchonHand.GetMove(new CardsDeck(cards));
                            ActorCard ac;
                            if (move != null) {
                                for (int gr = 0; gr < move.groups.size(); gr++) {
                                    int group = gr+1;
                                    CardsDeck cardsGroup = move.groups.get(gr);
                                    Color colOne2 = colOne;
                                    if (group != 1) {
                                        colOne2 = ColorUtils.ColorLighten(colOne2, 1.5f);
                                    }
                                    
                                    for (int c=0; c<cardsGroup.size(); c++) {
                                        Card card = cardsGroup.get(c);
                                        ac = FindCard(card);
                                        if (ac != null) {
                                            delay1= delay1 + timeAnimFinal;

                                            UpdateCardsColorBorders(ac, colOne2, COLOR_LAYER_GROUPED, delay1);
                                        }
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }

    }

    /**
     * Hides the count label, the targets and the buttons in steps a tenth of a deal time apart,
     * starting one deal time after delay, then sends every deck and draws card off screen.
     */
    private float HideTableCards(float delay) {
        float TIME_CARDS_DEAL = this.TIME_CARDS_DEAL;
        
        float delayAnim = TIME_CARDS_DEAL*1 + delay;
        float delayOffset = 0.10f * TIME_CARDS_DEAL;

        ActorHide(this.labelDeckRemaining, delayAnim + delayOffset);
        ActorHide(this.imageTableThrow, delayAnim + delayOffset);

        ActorHide(this.imageTableClose, delayAnim + (delayOffset * 2));
        ActorHide(this.buttonSort, delayAnim + (delayOffset * 3));
        ActorHide(this.buttonAutoGroup, delayAnim + (delayOffset * 3));
        ArrayList<Card> cards = new ArrayList<Card>();
        cards.addAll(this.gameData.deck);
        cards.addAll(this.gameData.draws);

        return delay + CardsHide(cards, delayAnim);
    }

    /**
     * Hides the actor after the delay instead of removing it; null actors, such as controls never
     * built, are skipped.
     */
    private void ActorHide(Actor actor, float delay) {
        if (actor == null) return;
        actor.addAction(
            Actions.sequence(
                Actions.delay(delay),
                Actions.visible(false)
                ));
    }

    /**
     * Sends each card to the off-screen deal origin, one after another. Example with
     * TIME_CARDS_DEAL 1 and a start delay of 1.0: three cards start at 1.033, 1.066 and 1.099,
     * each flies 0.33 s, and the method returns about 1.429.
     */
    private float CardsHide(ArrayList<Card> cards, float delay) {
        float TIME_CARDS_DEAL = this.TIME_CARDS_DEAL;
        
        
        float timeAnim = (TIME_CARDS_DEAL * 0.33f);
        float TIME_BETWEEN_CARDS_DEAL = 0.10f;
        float timeAnimDeal = timeAnim *TIME_BETWEEN_CARDS_DEAL;

        float dealX = 0f - this.cardW*1.25f;
        float dealY = position.y + position.height/2 - this.cardH/2;

        for (Card card:cards) {
            delay += timeAnimDeal;
            ActorCard ac = FindCard(card);
            if (ac!=null) {
                ac.SetCurrentPositions(dealX, dealY);
                ac.addAction(
                    Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveTo(dealX, dealY, timeAnim, Interpolation.sine)
                        ));
            }
        }
        return delay + timeAnim;
    }


    /**
     * Applies the current sort mode to the local hand, then advances it; from mode 3 it wraps to
     * 1, so clicks cycle groups, number, suit.
     */
    private void ButtonSort() {
        SortPlayerHand(this.sortOrderCurrent, GetMyActorCardsHand(), GetMYPlayerPosGS());
        
        this.sortOrderCurrent++;
        if (this.sortOrderCurrent >= 4)
            this.sortOrderCurrent = 1;
    }

    /**
     * Toggles the saved auto-group option and swaps the button's image. Turning it off clears
     * every highlighted local card at once; turning it on recomputes the group borders
     * immediately.
     */
    private void ButtonAutoGroup() {
        this.appGlobal.GetGameConfig().ToggleAutoGroup();
        int autoOption = this.appGlobal.GetGameConfig().chinchonAutoGroup;

        String imageAutoGroup = autoOption==0?"butautogroup0":"butautogroup1";
        this.buttonAutoGroup.getStyle().imageUp = new TextureRegionDrawable(this.appGlobal.GetAssets().GetUIControlsTextureRegion(imageAutoGroup));


        if (autoOption == 0) {
            ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();
            if (cards != null) {
                for (Card card : cards) {
                    ActorCard ac = FindCard(card);
                    if (ac != null && (ac.HasColorBorder() || ac.HasColorOverLayer())) {


                        ac.SetColorBorder(null);
                        ac.SetColorOverLayer(null);
                    }
                }
            }
        } else {
            UpdateAutoBorders(false, 0F);
        }
    }

    /**
     * Mode 1 puts the detected groups first, followed by the ungrouped cards sorted by number, and
     * keeps the order unchanged when no move is found. Mode 2 sorts by number and any other mode
     * by suit. A two-row hand is then split so the first row takes the odd card: seven cards give
     * rows of 4 and 3. The new order is written back to the seat's game data.
     */
    private void SortPlayerHand(int typeSort, ActorCardsHand actorCardsHand, int posPlayerGS) {

        ArrayList<Card> cardsOne = actorCardsHand.GetCardsCopy();
        ArrayList<Card> cardsTwo = null;

        ArrayList<Card> cards = cardsOne;

            
            if (typeSort == 1) {
                ChinchonHand chinchonHand = new ChinchonHand(rulesData);
                ChinchonHand.Move move = chinchonHand.GetMove(new CardsDeck(cards));
                if (move != null) {
                    cardsOne.clear();
                    for (int gr=0;gr<move.groups.size();gr++) {
                        CardsDeck group = move.groups.get(gr);
                        cardsOne.addAll(group);
                    }
                    if (move.ungrouped != null)
                        Collections.sort(move.ungrouped, sortNumber);
                    cardsOne.addAll( move.ungrouped);
                }
            } else {
                Collections.sort(cards, typeSort==2?sortNumber:sortSuit);
            }
            
        if (actorCardsHand.GetNumRows() == 1) {

        } else {
            cardsOne = new ArrayList<Card>();
            cardsTwo = new ArrayList<Card>();
            
            int half = (cards.size()+1) / 2;
            for (int c=0; c< half; c++) {
                cardsOne.add(cards.get(c));
            }

            for (int c=half; c< cards.size(); c++) {
                cardsTwo.add(cards.get(c));
            }
            cards = cardsOne;
        }

        actorCardsHand.SortCards(cardsOne, cardsTwo); 
        UpdateCardsOrder(actorCardsHand, posPlayerGS);
        
    }

    /**
     * Highlights the local player's groups for the tutorial after a 0.1 s start delay.
     */
    public void TutorialShowMyGroups() {
        UpdateMyCardsColorBordersTutorial(false, 0.1f);
    }


    /**
     * With auto-grouping on and outside the tutorial, compares the highlighted cards with the
     * cards in the detected groups. If they differ, all highlights are cleared at the start delay.
     * The groups are then outlined again, the first in one colour and the rest in the other, each
     * card 5% of a deal time after the previous.
     */
    private void UpdateAutoBorders(boolean justDealt, float delayFromStart) {
        if (this.gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) return;


        if (this.appGlobal.GetGameConfig().chinchonAutoGroup > 0) {

            float delay = delayFromStart;
            Color col1 = new Color(0x00C200FF); // Verde
            Color col2 = new Color(0x0093FFFF); // Azul


            float timeAnim = TIME_CARDS_DEAL*0.05f;
            ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();
            ChinchonHand chinchonHand = new ChinchonHand(rulesData);
            ChinchonHand.Move move = chinchonHand.GetMove(new CardsDeck(cards));
            ActorCard ac;

            CardsDeck cardsActors = new CardsDeck();
            if (cards != null) {
                for (Card card1 : cards) {
                    ac = FindCard(card1);
                    if (ac != null && (ac.HasColorBorder() || ac.HasColorOverLayer())) {
                        cardsActors.add(card1);
                    }
                }
            }

            CardsDeck cardsInMove = new CardsDeck();
            if (move != null)
                for (CardsDeck group:move.groups)
                    cardsInMove.addAll(group);

        
            boolean changed = !CardsDeck.HaveSameCards(cardsActors, cardsInMove);
            if (changed) {
                if (cards != null) {
                    for (Card card1 : cards) {
                        ac = FindCard(card1);
                        if (ac != null) {
                            UpdateCardsColorBorders(ac, null, null, delay);
                        }
                    }
                }
            }

            if (move != null) {
                for (int gr = 0; gr < move.groups.size(); gr++) {
                    int group = gr+1;
                    CardsDeck cardsGroup = move.groups.get(gr);
                    for (int c=0; c<cardsGroup.size(); c++) {
                        Card card = cardsGroup.get(c);
                    
                        ac = FindCard(card);
                        if (ac != null) {
                            Color colOne = col1;
                            delay = delay + timeAnim;
                            if (group != 1) {
                                colOne = col2;
                            }
                            UpdateCardsColorBorders(ac, colOne, COLOR_LAYER_GROUPED, delay);
                        }
                    }
                }
            }

        }
    }
}
