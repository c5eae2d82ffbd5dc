/*
 * Runs the on-screen gin rummy table. It builds the hands, deck, discard pile and two drop mats,
 * animates the opening deal, turns the local player's drags and taps into moves on the shared
 * GameState, and animates each move and the end of the round. Create must run first: it sets the
 * card size, the seat order and the stack and mat positions, and every later method reads them.
 * Local gestures go through CardDragging or CardTouching into the private DoMove, which applies
 * the move to gameState and schedules its animation. The public DoMove(GameMove) runs moves that
 * arrive as GameMove objects. After each local move, MyMoveDone writes the hand order back into
 * gameData before refreshing the deck counter, the touch flags and the close mat.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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

import static com.badlogic.gdx.math.Interpolation.sine;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * Holds the layout geometry computed once in Create, and the Player seats whose index 0 is the
 * local player. Hand, deck and discard actors all sit in one layer, so FindCard finds any card
 * actor by scanning that layer.
 */
public class ControlGameGinRummy extends ControlGame {

    /**
     * A card counts as dropped on a mat when the overlap is more than 40% of cardW × cardH; see
     * IsCardInTable.
     */
    private static final float FACTOR_CARD_IN_TABLE = 0.4f;
    /**
     * Both mats are drawn at 80% of the card size. The other 20% is split on each side to centre a
     * full-size card on a mat (see closePos and drawsPos).
     */
    private static final float FACTOR_TABLE_CARD_SIZE = 0.8f;


    AppGlobal appGlobal;
    MyAssets assets;
    GameScreen gameScreen;
    Stage stage; //almacen de cartas
    Table layer; //layer para las cartas
    /**
     * Copied from the game constants in Create; most animation durations and staggers here are
     * fractions or multiples of it.
     */
    private float TIME_CARDS_DEAL;
    GameState gameState;
    GameDataGinRummy gameData;
    RulesDataGinRummy rulesData;
    /**
     * Area of the stage given to the game. Card size and the vertical placement of the deck and
     * the messages derive from it.
     */
    Rectangle position;
    ControlGameGinRummyPlacing ginrummyPlacing;

    private float CARDS_COUNT_VERT = 3.2f;
    private float CARDS_COUNT_LAND = 8.0f;
    private static final float MARGINX = 0.01f;
    private static final float MARGINY = 0.05f;

    private static final boolean SHOW_AI_CARDS = false;
    /**
     * Time at which the opening deal animation ends, stored at the end of Create and returned by
     * GetDealingTime. It stays zero when the round is already finished, and after a non-animated
     * load it ends up at zero.
     */
    float delayDealing =0;

    /**
     * cardH is derived from cardW through CARD_FACTOR. Both are forced to 1 if either comes out
     * non-positive, so card actors are never built with zero size.
     */
    private float cardW=0, cardH=0; //tamaño cartas actual
    /**
     * Offset between stacked deck or discard cards: cardW × 0.004 × 0.35, so a 100-unit card gives
     * 0.14. Each card further into a stack sits that much further left and up.
     */
    float cardOverlapXY;

    /**
     * Lower-left corners of the deck, the discard pile and the close mat, set in Create. Later
     * animations use them as targets, so they must be filled before any move is animated.
     */
    float deckPosX=0, deckPosY=0;
    float drawsPosX=0, drawsPosY=0;
    float closePosX=0, closePosY=0;
    private boolean isHorizontalLayout;

    /**
     * The rectangles keep the mats' resting bounds from Create, so drop tests ignore the temporary
     * 1.28 scale applied while a card hovers.
     */
    Image imageTableThrow, imageTableClose;
    Rectangle rectangleTableThrow, rectangleTableClose;
    ImageButton buttonSort, buttonAutoGroup;
    private static final Color COLOR_FOUNTAIN_LIGHT = new Color (0xffffff80);
    private static final Color COLOR_FOUNTAIN_DARK = new Color (0x20202080);
    private static final Color COLOR_LAYER_GROUPED = new Color (0x00000070);

    /**
     * The label centre is kept so the label can be re-centred after each text change and pack.
     */
    Label labelDeckRemaining;
    float labelDeckRemainingX, labelDeckRemainingY;

    private enum TablePositions { MID, TOP, RIGHT }

    /**
     * Seats in screen order: index 0 is the local player at the bottom, and the following seats
     * take increasing game-state positions with wrap-around.
     */
    Player[] players;
    /**
     * Created lazily when no seat matches, so the hand getters never return null. It is built for
     * two players.
     */
    ActorCardsHand dummyActorCardsHand = null;
    /**
     * Card held by the current drag; cleared on release. DragCancel uses it to send the card back
     * when another move arrives mid-drag.
     */
    ActorCard actorCardDragging = null;

    /**
     * Deck size at the last counter update. A larger current size triggers the face-down
     * restacking in UpdateCardsRemaining.
     */
    private int lastValueCardsRemaining = 0;

    /**
     * Orders by number and breaks ties by suit. Used for sort mode 2 and for the ungrouped cards
     * that follow the melds in mode 1.
     */
    Comparator<Card> sortNumber = new Comparator<Card>() {
        @Override
        public int compare(Card o1, Card o2) {
            if (o1.number == o2.number) {
                return o1.suit >= o2.suit ? 1 : -1;
            } else {
                return o1.number >= o2.number ? 1 : -1;
            }
        }
    };

    /**
     * Orders by suit and then by number; used for sort mode 3.
     */
    Comparator<Card> sortSuit = new Comparator<Card>() {
        @Override
        public int compare(Card o1, Card o2) {
            if (o1.suit == o2.suit) {
                return o1.number >= o2.number ? 1 : -1;
            } else {
                return o1.suit >= o2.suit ? 1 : -1;
            }
        }
    };

    /**
     * Next mode for the sort button: 1 melds first, 2 by number, 3 by suit; ButtonSort cycles it
     * 1→2→3→1.
     */
    private int sortOrderCurrent = 1;

    /**
     * Binds a screen seat to a game-state position. The constructor reads players.length, so the
     * players array must be assigned before any Player is built, as Create does.
     */
    public class Player{

        final int posGameState;

        ActorCardsHand actorCardsHand; // Cartas del jugador

        Player(int posGameState) {
            this.posGameState = posGameState;
            this.actorCardsHand = new ActorCardsHand(ControlGameGinRummy.this, stage, layer, players.length);
        }
    }

    /**
     * Linear search over the seats; returns null when none holds that position, and callers fall
     * back to the dummy hand.
     */
    private Player GetPlayerFromPosGS(int posGameState) {
        for (Player player : players) {
            if (player.posGameState == posGameState) {
                return player;
            }
        }
        return null;
    }

    /**
     * Game-state position of the local seat, or -1 before Create has built the seats (also after
     * the online early return).
     */
    public int GetMYPlayerPosGS() {
        if(players!=null && players.length>0)
            return players[0].posGameState;
        else
            return -1;
    }

    /**
     * Falls back to the shared dummy hand when there are no seats, so button and drag handlers
     * still get a hand object.
     */
    private ActorCardsHand GetMyActorCardsHand() {
        if(players!=null && players.length>0)
            return players[0].actorCardsHand;
        else {
            if(dummyActorCardsHand==null)
                dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
            return dummyActorCardsHand;
        }
    }

    /**
     * gameData.turnCurrent is 1-based while seat positions are 0-based, hence the minus one; with
     * turnCurrent 2 it returns the hand at position 1.
     */
    private ActorCardsHand GetActorCardsHandCurrent() { //de quien está el turno
        return GetActorCardsHand(gameData.turnCurrent-1);
    }

    private ActorCardsHand GetActorCardsHand(int posGameState) { //de un jugador
        Player player = GetPlayerFromPosGS(posGameState);
        if(player != null)
            return player.actorCardsHand;
        else {
            if(dummyActorCardsHand==null)
                dummyActorCardsHand = new ActorCardsHand(this, stage, layer, 2);
            return dummyActorCardsHand;
        }
    }

    /**
     * Tries a portrait and a landscape grid with CardsUtils.CalcMaxCardSize and keeps the one
     * allowing the wider card. Without game data it returns a default CardSize.
     */
    private CardSize GetCardsSize() {
        if(gameData==null || gameData.players==null)
            return new CardSize();

        int numPlayers = gameData.players.length;

        // More players scale the fourth argument: with 4 players, portrait passes 4.4 and
        // landscape 3.52 instead of 4.0 and 3.2.
        float playerFactor=1;
        if(numPlayers==3)
            playerFactor=1.05f;
        else if(numPlayers==4)
            playerFactor=1.1f;

        //PORTRAIT
        float width1 = CardsUtils.CalcMaxCardSize(position.width,position.height,4.0f,4.0f*playerFactor);

        //LANDSCAPE
        float width2 = CardsUtils.CalcMaxCardSize(position.width,position.height,6.5f,3.2f*playerFactor);

        CardSize cs = new CardSize();
        // On a tie the portrait layout wins because the test is >=.
        if (width1 >=width2) {
            cs.width = width1;
            cs.isHorizontal = false;
        }
        else {
            cs.width = width2;
            cs.isHorizontal = true;
        }
        return cs;
    }


    @Override
    public void Create(GameScreen gameScreen, Stage stage, Table layer, Rectangle position){
        int countAux;

        this.gameScreen = gameScreen;
        this.appGlobal = gameScreen.GetAppGlobal();
        this.assets=appGlobal.GetAssets();
        this.stage = stage;
        this.layer = layer;
        this.position = position;
        this.gameState = gameScreen.GetGameState();
        this.gameData = (GameDataGinRummy)gameState.gameData;
        this.rulesData = (RulesDataGinRummy)gameState.rules;
        TIME_CARDS_DEAL = gameScreen.GetAppGlobal().GetGameConstants().TIME_CARDS_DEAL;
        this.ginrummyPlacing = new ControlGameGinRummyPlacing(this);

        //si estan las cartas guardadas en gamedata, crebas todas de una vez
        //si no las voy a ir creando poco a poco

        this.delayDealing =0;

        // An online game with no players yet only shows the preparing message and returns. Seats,
        // deck and mats are never built, so players and the mat images stay null.
        if(gameState.gameMode.IsOnline()) {
            if (gameState.players.IsEmptyPlayers()) {
                String text = Messages.GET(appGlobal, MessagesOnline.Preparing_game);
                Label labelMessages = new Label(text, appGlobal.GetSkin(), "label_outline");
                labelMessages.setPosition(position.x + position.width / 2, position.y + position.height / 2, Align.center);
                layer.addActor(labelMessages);
                return;
            }
        }

        float stageW = stage.getWidth();
        float stageH= stage.getHeight();

        // The chosen layout decides both card width and isHorizontalLayout, which later controls
        // hand rows, the deck's x position and the second-row logic.
        CardSize size = GetCardsSize();
        cardW = size.width;
        isHorizontalLayout = size.isHorizontal;
        float cardSizeFactor = appGlobal.GetGameConfig().cardSizeFactor;
        cardW*=cardSizeFactor;
        cardH = cardW / CardsUtils.CARD_FACTOR;

        if(cardW<=0 || cardH<=0) { cardH = 1; cardW = 1; } //para evitar excepcion de cartas de tamaño 0

        float pad = appGlobal.pad;

        // Create players
        int countPlayers = rulesData.numPlayers;
        // The deal is animated only for a fresh round, one with no recorded moves and not yet
        // marked dealt. Otherwise cards are placed at once.
        boolean mustDeal = !gameState.gameData.ExistsMoves() && !gameState.IsDealt(appGlobal);
        boolean finished = this.gameState.gameData.IsFinished();

        this.players = new Player[countPlayers];
        // Seats are rotated so the local player is seat 0. With 4 players and myPosPlayer 2, seats
        // 0..3 get positions 2, 3, 0, 1.
        int myPosPlayer = this.gameState.GetMyPosPlayer();

        int turnCurrentPosGS,numRows;
        turnCurrentPosGS = myPosPlayer;
        for (int indexPlayer = 0; indexPlayer < this.players.length; indexPlayer++) {
            // Only the local hand in portrait gets two rows; every other hand and every landscape
            // hand uses one.
            if(indexPlayer==0 && !isHorizontalLayout)
                numRows=2;
            else
                numRows=1;

            this.players[indexPlayer] = new Player(turnCurrentPosGS);

            turnCurrentPosGS++; if (turnCurrentPosGS >= this.players.length) turnCurrentPosGS = 0;

            // Seat 0 goes BOTTOM. In a 2-player game seat 1 goes TOP; with 3 players seats 1 and 2
            // go RIGHT_SMALL and LEFT_SMALL; with 4 players seats 1, 2, 3 go RIGHT_SMALL,
            // TOP_SMALL, LEFT_SMALL.
            if (indexPlayer == 0 || (indexPlayer == 1 && countPlayers==2)) {
                this.players[indexPlayer].actorCardsHand.Init(indexPlayer == 0 ? ActorCardsHand.Place.BOTTOM : ActorCardsHand.Place.TOP, countPlayers, numRows, 11, cardW, cardH);
            }
            else{
                if (this.players.length == 3) {
                    this.players[indexPlayer].actorCardsHand.Init(indexPlayer == 1 ? ActorCardsHand.Place.RIGHT_SMALL : ActorCardsHand.Place.LEFT_SMALL, countPlayers, numRows, 11, cardW, cardH);
                }
                else if (this.players.length == 4) {
                    this.players[indexPlayer].actorCardsHand.Init(indexPlayer == 1 ? ActorCardsHand.Place.RIGHT_SMALL : indexPlayer == 2 ? ActorCardsHand.Place.TOP_SMALL : ActorCardsHand.Place.LEFT_SMALL, countPlayers, numRows, 11, cardW, cardH);
                }
            }

        }

        //Mete las cartas en la mano segun el orden que venga en gameData
        //Si no hay que repartir, se añaden todas las cartas de una vez, sin animación

        this.deckPosX = 0;
        // The deck's lower edge sits so its centre is 55% up the play area. Its x stays 0 in
        // portrait and moves to a quarter of the stage width minus half a card in landscape.
        this.deckPosY = position.y + position.height*0.55f - cardH/2;

        if(isHorizontalLayout)
            this.deckPosX = stageW/4 - cardW/2;


        // One flip step is a third of TIME_CARDS_DEAL. Dealt cards start 0.35 of that apart; with
        // TIME_CARDS_DEAL 1 that is about 0.1155 s per card.
        float timeCardFlip = TIME_CARDS_DEAL * 0.33f;

        ArrayList<ActorCard> actorCardsToEnable = new ArrayList<>();
        float timeCardMove = 0;

        // Deals ten rounds, one card per player per round, starting with the player whose turn it
        // is and advancing with NextTurn. With 2 players, 20 cards leave the start point left of
        // the screen and timeCardMove grows to about 2.31 s at TIME_CARDS_DEAL 1.
        if(mustDeal && gameData.turnCurrent!=0) {
            float xStart = 0 - cardW * 2.1f;
            float yStart = deckPosY;
            int posTurn = this.gameData.turnCurrent;
            int indexCard = 0;
            float factorTimeAddCard = 0.35f;
            while (indexCard < 10) {
                for (int indexPlayer = 0; indexPlayer < this.rulesData.numPlayers; indexPlayer++) {
                    int posGS = posTurn - 1;
                    Player player = GetPlayerFromPosGS(posGS);
                    // Card n of each stored hand is dealt in round n, so the hand order in
                    // gameData survives the deal.
                    Card card = gameData.players[posGS].hand.get(indexCard);
                    if (card != null)
                        card.isReverse = true;
                    // In MODE_2PLAYERS every hand counts as the local one, so all hands are shown
                    // and made draggable.
                    boolean isMine = gameState.GetMyPosPlayer() == player.posGameState || gameState.gameMode == GameState.GameMode.MODE_2PLAYERS;
                    // Cards from this index on belong to the second row. With a 10-card hand and 5
                    // second-row cards, indexes 5..9 go to the second row, and only for the local
                    // hand in portrait.
                    countAux = gameData.players[posGS].hand.size() - gameData.players[posGS].countCardsSecondRow; //posicion donde está la carta de la segunda linea
                    boolean secondRow = isMine && !this.isHorizontalLayout && indexCard >= countAux;
                    // Opponents' cards are dealt face down unless the round is already finished.
                    // Local cards are collected so they can be flipped and enabled when the deal
                    // ends.
                    ActorCard actorCard = player.actorCardsHand.DealCard(xStart, yStart, card, secondRow, timeCardMove, !isMine && !finished);
                    if (isMine) {
                        actorCardsToEnable.add(actorCard);
                    }
                    timeCardMove += (timeCardFlip*factorTimeAddCard);
                    posTurn = gameData.NextTurn(posTurn);
                }

                indexCard++;
            }
        }
        else{
            // No deal to animate: each hand receives all its cards at once, split into first and
            // second row by the same index rule as the deal. Null entries are skipped.
            for (Player player : this.players) {
                boolean isMine = gameState.GetMyPosPlayer() == player.posGameState || gameState.gameMode == GameState.GameMode.MODE_2PLAYERS;
                if(gameData.players!=null) {
                    ArrayList<Card> cards = new ArrayList<>(), cards2 = null;
                    int index = 0;
                    while (index < gameData.players[player.posGameState].hand.size()) {
                        Card card = gameData.players[player.posGameState].hand.get(index);
                        if (card == null) {
                            index++;
                            continue;
                        }
                        // Opponents' cards stay face down until the round is finished.
                        card.isReverse = !isMine && !finished;
                        countAux = gameData.players[player.posGameState].hand.size() - gameData.players[player.posGameState].countCardsSecondRow; //posicion donde está la carta de la segunda linea
                        boolean secondRow = isMine && !this.isHorizontalLayout && index >= countAux;
                        if (!secondRow) {
                            cards.add(card);
                        }
                        else if (secondRow) {
                            if (cards2 == null) cards2 = new ArrayList<>();
                            cards2.add(card);
                        }
                        index++;
                    }
                    // cards2 stays null when no card belongs to a second row.
                    player.actorCardsHand.AddCards(cards, cards2);
                }
            }
        }

        // The deck, discard pile, counter, mats and buttons are only built for an unfinished
        // round. A finished round shows just the hands, which are then arranged below.
        if(!finished) {
            float xDealingStart = -cardW * 1.25f;
            float yDealingStart = position.y + position.height/2 - cardH/2;

            if(mustDeal) {
                // When the deal ends, the round is marked dealt, which the sort and auto-group
                // buttons check. The local hand is then laid out again and its cards are turned
                // face up and made draggable.
                gameScreen.timers.Add(timeCardMove, new Runnable() {
                    @Override
                    public void run() {
                        gameState.SetDealt(appGlobal); //para cuando han acabado las cartas de repartir, para que no haga clic sin querer
                        GetMyActorCardsHand().RePlace();
                        for (ActorCard actorCard : actorCardsToEnable) {
                            actorCard.SetCanDrag(true);
                            actorCard.card.isReverse = false;
                        }
                    }
                });
            }
            else
                gameState.SetDealt(appGlobal); //para cuando han acabado las cartas de repartir, para que no haga clic sin querer

            float factorTimeCardSecond = 0.35f;
            float factorOverlap = 0.004f;
            this.cardOverlapXY = cardW * factorOverlap * factorTimeCardSecond;


            ActorCard actorCard;
            Card card;
            float orgx, orgy;

            float targetX, targetY;
            int indexCard = 0;
            // Deck card i sits i × cardOverlapXY left and up of deckPosX/deckPosY, building a
            // slanted stack.
            while (indexCard < gameData.deck.size()) {
                card = gameData.deck.get(indexCard);

                //posicion final de la carta en el mazo
                targetX = deckPosX - indexCard * cardOverlapXY;
                targetY = deckPosY + indexCard * cardOverlapXY;
                actorCard = new ActorCard(this, card, targetX, targetY, cardW, cardH);

                //posicion inicial para animar
                if(mustDeal) {
                    orgx = actorCard.getX();
                    orgy = actorCard.getY();
                    actorCard.setPosition(xDealingStart, yDealingStart);
                    actorCard.SetCurrentPositions(orgx, orgy);
                    actorCard.addAction(sequence(
                            delay(timeCardMove),
                            moveTo(orgx, orgy, timeCardFlip, sine)
                    ));
                }

                // Only the bottom card of the stack draws a shadow.
                if(indexCard==0)
                    actorCard.SetShowShadow(true);
                actorCard.setOrigin(cardW /2, cardH /2);
                layer.addActor(actorCard);

                indexCard++;
            }
            // Reserves one flip step for the deck cards' flight, so the counter and upcard below
            // start after it.
            if(mustDeal)timeCardMove += (timeCardFlip);



            boolean visibleCardsRemaining = IsDeckRemainingVisible();

            String textRemaining = "";
            if (gameData.deck.size() > 0) textRemaining = gameData.deck.size() + "";

            // The counter sits at 65% of the card width from the deck's left edge, and at 55%
            // (landscape) or 85% (portrait) of its height.
            labelDeckRemainingX = deckPosX + cardW * 0.65f;
            labelDeckRemainingY = deckPosY + cardH * (isHorizontalLayout ? 0.55f : 0.85f);

            labelDeckRemaining = new Label(textRemaining, appGlobal.GetSkin(), "label_outline");
            labelDeckRemaining.setFontScale(0.75f);
            labelDeckRemaining.pack();
            labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
            labelDeckRemaining.setVisible(visibleCardsRemaining);
            labelDeckRemaining.setTouchable(Touchable.disabled);
            layer.addActor(labelDeckRemaining);

            // During a deal the counter stays hidden until the deck cards have landed.
            if(mustDeal && visibleCardsRemaining) {
                labelDeckRemaining.setVisible(false);
                labelDeckRemaining.addAction(sequence(
                        delay(timeCardMove),
                        visible(true)
                ));
            }

            lastValueCardsRemaining = gameData.deck.size();


            //tapetes de descartes y de cierre
            boolean isDarkBack = this.appGlobal.GetGameConfig().IsBackLightColor();

            Image imageTable = new Image(appGlobal.GetAssets().uiControlsAtlas.findRegion("fountain1"));///imagen de tapete
            imageTable.setSize(cardW * FACTOR_TABLE_CARD_SIZE, cardH * FACTOR_TABLE_CARD_SIZE);
            // The discard mat is centred horizontally on the stage, at the deck's vertical centre.
            imageTable.setPosition(stageW / 2, deckPosY + cardH / 2, Align.center);
            imageTable.toBack();
            imageTable.setColor(isDarkBack ? COLOR_FOUNTAIN_DARK : COLOR_FOUNTAIN_LIGHT);
            layer.addActor(imageTable);
            this.imageTableThrow = imageTable;

            imageTable.setOrigin(imageTable.getWidth()/2, imageTable.getHeight()/2);

            rectangleTableThrow = new Rectangle(imageTable.getX(), imageTable.getY(), imageTable.getWidth(), imageTable.getHeight());


            Image imageTable2 = new Image(appGlobal.GetAssets().uiControlsAtlas.findRegion("fountain2"));///imagen de tapete
            imageTable2.setSize(cardW * FACTOR_TABLE_CARD_SIZE, cardH * FACTOR_TABLE_CARD_SIZE);
            // The close mat's centre is stageW − cardW/2 − deckPosX, which puts it as far from the
            // right edge as the deck is from the left.
            imageTable2.setPosition(stageW - cardW / 2 - deckPosX, deckPosY + cardH / 2, Align.center);
            imageTable2.toBack();
            imageTable2.setColor(isDarkBack ? COLOR_FOUNTAIN_DARK : COLOR_FOUNTAIN_LIGHT);
            layer.addActor(imageTable2);
            this.imageTableClose = imageTable2;

            imageTable2.setOrigin(imageTable2.getWidth()/2, imageTable2.getHeight()/2);

            // A full-size card on a mat is shifted by half the 20% size gap. With cardW 100 the
            // mat is 80 wide and the card's x is rect.x − 10.
            float factorTableClose = 1 - FACTOR_TABLE_CARD_SIZE;
            rectangleTableClose = new Rectangle(imageTable2.getX(), imageTable2.getY(), imageTable2.getWidth(), imageTable2.getHeight());
            this.closePosX = rectangleTableClose.x  - cardW*factorTableClose/2;
            this.closePosY = rectangleTableClose.y  - cardH*factorTableClose/2;


            //Button sort (arriba del mazo)

            float sortButtonY = this.deckPosY + this.cardH / 2;

            float sortButtonH;

            // The sort buttons sit halfway between the deck's centre and the top of the local
            // hand.
            sortButtonY = (sortButtonY + GetMyActorCardsHand().GetLimitTopY()) / 2;


            sortButtonH = 0.3f * cardW;
            buttonSort = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion("butupdate")));

            buttonSort.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // Clicks are ignored until the deal has finished, so a tap during the deal
                    // does nothing.
                    if (gameState.IsDealt(appGlobal)) {
                        appGlobal.Sound("change01.wav");
                        ButtonSort();
                    }
                }
            });


            float buttonSep = pad;


            buttonSort.setSize(sortButtonH, sortButtonH);
            // The sort button sits three quarters of its size left of the close mat's centre, and
            // the auto-group button follows one size plus pad to its right.
            float buttonSortX = stageW - cardW / 2 - deckPosX - sortButtonH * 0.75f;
            buttonSort.setPosition(buttonSortX, sortButtonY, Align.center);
            buttonSort.toBack();
            buttonSort.getImage().setColor(isDarkBack ? COLOR_FOUNTAIN_DARK : COLOR_FOUNTAIN_LIGHT);
            layer.addActor(buttonSort);

            //Button autogroup
            float autoGroupButtonX = buttonSortX + sortButtonH + buttonSep;

            // The icon reflects the current auto-group setting: chinchonAutoGroup 0 uses
            // butautogroup0 and any other value uses butautogroup1.
            String imageAutoGroup = appGlobal.GetGameConfig().chinchonAutoGroup ==0?"butautogroup0":"butautogroup1";
            buttonAutoGroup = new ImageButton(new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion(imageAutoGroup)));

            buttonAutoGroup.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    if (gameState.IsDealt(appGlobal)) {
                        appGlobal.Sound("button.wav");
                        ButtonAutoGroup();
                    }
                }
            });
            buttonAutoGroup.setSize(sortButtonH, sortButtonH);

            buttonAutoGroup.setPosition(autoGroupButtonX, sortButtonY, Align.center);
            buttonAutoGroup.toBack();
            buttonAutoGroup.getImage().setColor(isDarkBack ? COLOR_FOUNTAIN_DARK : COLOR_FOUNTAIN_LIGHT);
            layer.addActor(buttonAutoGroup);

            // The tutorial hides auto-grouping; UpdateAutoBorders also returns early in this mode.
            if(gameState.gameMode == GameState.GameMode.MODE_TUTORIAL){
                buttonAutoGroup.setVisible(false);
            }


            // The discard pile's origin is centred on the discard mat the same way closePos is
            // centred on the close mat.
            this.drawsPosX =  rectangleTableThrow.x  - cardW*factorTableClose/2;
            this.drawsPosY =  rectangleTableThrow.y  - cardH*factorTableClose/2;


            int indexDraw = 0;
            // Discards are stacked from drawsPos with the same per-card offset as the deck.
            while (indexDraw < gameData.draws.size()) {
                card = gameData.draws.get(indexDraw);

                targetX = drawsPosX - indexDraw * cardOverlapXY;
                targetY = drawsPosY + indexDraw * cardOverlapXY;
                ActorCard actorCardDraw = new ActorCard(this, card, targetX, targetY, cardW, cardH);

                if(indexDraw==0)
                    actorCardDraw.SetShowShadow(true);

                actorCardDraw.setOrigin(cardW /2, cardH /2);
                layer.addActor(actorCardDraw);

                // A single discard during a deal is the upcard. It starts one flip step early,
                // while the deck cards are still flying. It travels face down to just above the
                // top of the deck, waits a quarter step, turns face up with a sound and then
                // slides onto the discard mat.
                if(mustDeal && gameData.draws.size() == 1) {
                    timeCardMove -= timeCardFlip; //que empiece cuando están volando de la baraja

                    // deck.size()+1 offsets places the upcard one slot beyond the top deck card,
                    // so it appears to leave the deck.
                    orgx = this.deckPosX - (gameData.deck.size()+1) * cardOverlapXY;
                    orgy = this.deckPosY + (gameData.deck.size()+1) * cardOverlapXY;

                    float endX = actorCardDraw.getX();
                    float endY = actorCardDraw.getY();

                    actorCardDraw.SetShowShadow(false);
                    actorCardDraw.card.isReverse = true;
                    actorCardDraw.setPosition(xDealingStart, yDealingStart);
                    actorCardDraw.SetCurrentPositions(endX, endY);

                    actorCardDraw.addAction(sequence(
                            delay(timeCardMove),
                            moveTo(orgx, orgy, timeCardFlip, Interpolation.sine),
                            delay(timeCardFlip*0.25f),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    actorCardDraw.SetReverse(false);
                                    actorCardDraw.SetShowShadow(true);
                                    appGlobal.Sound("CARD");
                                }
                            }),
                            moveTo(endX, endY, timeCardFlip, sine)
                    ));
                }
                indexDraw++;
            }
            if(mustDeal)
                timeCardMove += (timeCardFlip );

            // After a deal this is when the deck, counter and upcard have all landed.
            this.delayDealing=timeCardMove;
        }
        // After a deal, enabling the deck and discard tops waits until the animation ends, so the
        // player cannot take a card early.
        UpdateCardsTouch(true, mustDeal?timeCardMove:0);

        UpdateTableFrameVisible();

        // Loading a finished round reveals every hand with its meld borders and lets the placing
        // helper arrange the cards.
        if(gameData.IsFinished()) {
            ShowOpponentGroups(true, timeCardMove);
            ginrummyPlacing.ArrangeCards(true, timeCardMove);
        }
    }

    /**
     * The close mat is shown only when the round is still open, it is the human's turn, the player
     * has already taken a card and PlayerCanClose(true) allows closing.
     */
    private void UpdateTableFrameVisible() {
        if(this.imageTableClose==null)
            return;

        boolean visible = !gameData.IsFinished() && IsHumanTurn() && !gameData.PlayerMustGetCard() && gameData.PlayerCanClose(true);

        this.imageTableClose.setVisible(visible);
    }

    /**
     * 1 enlarges the discard mat and 2 the close mat to 1.28 over 0.05 s; the other mat goes back
     * to scale 1. Does nothing before the mats exist.
     */
    private void ShowTableFrame(int tableFrame) {
        if(imageTableClose ==null || this.imageTableThrow==null) return;
        float SIZE2 = 1.28f;

        //1: tirar
        //2: cerrar

        float newScale;

        newScale = tableFrame==1?SIZE2:1;
        this.imageTableThrow.addAction(scaleTo(newScale, newScale, 0.05f));

        newScale = tableFrame==2?SIZE2:1;
        this.imageTableClose.addAction(scaleTo(newScale, newScale, 0.05f));

    }
    /**
     * Only mats not already at scale 1 get a reset action, which avoids queueing redundant scale
     * actions on every drag event.
     */
    private void HideTableFrame() {
        if(imageTableClose ==null || this.imageTableThrow==null) return;

        if(this.imageTableThrow.getScaleX()!=1) this.imageTableThrow.addAction(scaleTo(1, 1, 0.05f));
        if(imageTableClose.getScaleX()!=1) imageTableClose.addAction(scaleTo(1, 1, 0.05f));
    }

    @Override
    public AppGlobal GetAppGlobal() {
        return appGlobal;
    }

    @Override
    public void CreateUI(Table table){


    }

    private boolean IsHumanTurn() {
        return this.gameState.IsHumanTurn();
    }

    /**
     * Returns 0 when the card is over neither mat, 1 for the discard mat and 2 for the close mat.
     * Each overlap is measured as a fraction of the full card area cardW × cardH.
     */
    private int IsCardInTable(ActorCard actorCard) {
        if(actorCard==null) return 0;
        float totalArea = this.cardW*this.cardH;
        float intersectAreaClose = RectangleUtils.GetOverlappingIntersectArea(this.rectangleTableClose, actorCard.getX(), actorCard.getY(), actorCard.getWidth(), actorCard.getHeight());
        float intersectAreaThrow = RectangleUtils.GetOverlappingIntersectArea(this.rectangleTableThrow, actorCard.getX(), actorCard.getY(), actorCard.getWidth(), actorCard.getHeight());

        float closeAreaFactor = intersectAreaClose/totalArea;
        float throwAreaFactor = intersectAreaThrow/totalArea;


        // Example with a 100×140 card: a 7000-unit overlap with the discard mat is 0.5 > 0.4, so
        // the result is 1 unless the close overlap is larger. On equal fractions the close mat
        // wins.
        if(throwAreaFactor> FACTOR_CARD_IN_TABLE || closeAreaFactor>FACTOR_CARD_IN_TABLE)
            return throwAreaFactor>closeAreaFactor?1:2;

        return 0;
    }

    /**
     * Writes the hand's current on-screen order into gameData. The second-row count is passed only
     * for two-row hands, and -1 stands for a single row. Out-of-range positions are ignored.
     */
    private void UpdateCardsOrder(ActorCardsHand actorCardsHand, int posPlayer){
        if(posPlayer<0 || posPlayer>=this.gameData.players.length) return;
        int countCardsSecondRow = -1;
        if(actorCardsHand.GetNumRows()==2)
            countCardsSecondRow = actorCardsHand.GetCountCards(2);
        this.gameData.players[posPlayer].SetCards(actorCardsHand.GetCardsCopy(), countCardsSecondRow);
    }

    /**
     * Sends a dragged card back to where it belongs and ends its drag. Called before a move is
     * applied so a card the player is holding is not left stranded.
     */
    public void DragCancel(){
        if(actorCardDragging!=null) {
            MoveBack(actorCardDragging);
            actorCardDragging.DragCancel();
        }
    }
    /**
     * actionCard 2 means the card is being dragged and 3 means it was released. The hand first
     * handles the visual drag. Then the mats are highlighted while dragging, and on release the
     * drop is turned into a move.
     */
    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int actionCard) {
        if(actorCard.IsDisabled()) return;

        actorCardDragging = actorCard;
        boolean result;
        ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
        if(actorCardsHand==null)
            actorCardsHand = GetMyActorCardsHand();
        // The hand's boolean result is used below as fromHand. On release it decides between
        // re-adding the card to the hand and sending it back.
        result = actorCardsHand.CardDragging(actorCard, x, y, actionCard);

        if(actionCard==2) { //arrastrando
            boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isDraws = this.gameData.draws.ExistCard(actorCard.card);

            //Comprueba si está en algún sitio de la mesa

            int place;
            // While the player still has to take a card, a drop on a mat is never valid, so no mat
            // lights up.
            boolean fromHand = result;
            //Si debe coger carta, no se puede dejar en la mesa
            if(gameData.PlayerMustGetCard())
                place =  0;
            else
                place = IsCardInTable(actorCard);

            // A mat lights up only when it is the human's turn and gameData accepts this card
            // there; for the close mat the closing rules apply.
            boolean canPlay = this.IsHumanTurn() && place > 0 && this.gameData.IsCardValidToPlay(actorCard.card, place == 2);
            if (canPlay) {
                ShowTableFrame(place);
                // A card hovering over the close mat turns face down, hinting that closing lays it
                // face down; over the discard mat it shows its face.
                actorCard.card.isReverse = place == 2;
                if(isDeck)
                    actorCard.SetMustPlayThisCard();
            }
            else {
                HideTableFrame();
                if(fromHand){
                    actorCard.card.isReverse = false;
                    if(isDeck)
                        actorCard.SetMustPlayThisCard();
                }
            }

            // Online, a card flagged as must-play cannot stay held: the drag is cancelled and the
            // code immediately runs the release path with actionCard 3.
            if(gameState.gameMode.IsOnline() && actorCard.MustPlayThisCard()){
                actorCard.DragCancel();
                CardDragging(actorCard, x,y,3);
            }

        } else if(actionCard==3) { //soltada
            // Clearing the held card first keeps DragCancel, which the move can trigger, from
            // acting on this card again.
            actorCardDragging = null;
            HideTableFrame();

            int place;

            //Si el jugador quiere cerrar, se debe comprobar que no es la primera vuelta
            //solo comprobará el cerrar si acaba de tirar en la mesa
            if(!this.IsHumanTurn() || gameData.PlayerMustGetCard())
                place =  0;
            else
                place = IsCardInTable(actorCard);

            boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isDescartes = this.gameData.draws.ExistCard(actorCard.card);

            boolean moveDone=false;

            boolean validPlace =  (isDeck || isDescartes || place != 0); //si ha cojido una carta del mazo o de los descartes da igual dónde la deje
            boolean removeCursor=false;

            // A drop away from the mats, for a card not taken from the deck or discards, only
            // changes its place in the hand or sends it back.
            if (!validPlace) {
                //ha dejado la carta en la mano
                if(result) {
                    actorCardsHand.AddActorCard(actorCard);
                }
                else {
                    actorCardsHand.MoveBack(actorCard);
                    appGlobal.Sound("tick.wav");
                }
            }
            else if (gameData.PlayerMustGetCard()) {
                if (result || actorCard.MustPlayThisCard()) {
                    moveDone = DoMove(actorCard, false, false,0);
                    if (moveDone) {
                        float targetRotationX = stage.getWidth();

                        if(isDeck) {
                            actorCard.card.isReverse = false; //para que no se vuelva a girar
                            actorCard.SetRotateXScreen(targetRotationX,1);
                            actorCard.SetShowShadow(true);
                            if(actorCard.MustPlayThisCard())
                                actorCardsHand.AddCardToHand(actorCard);
                            else
                                actorCardsHand.AddActorCard(actorCard);
                        }
                        else if(isDescartes) {
                            actorCard.SetRotateXScreen(targetRotationX,1);
                            actorCardsHand.AddActorCard(actorCard);
                        }
                    }
                }
                else {
                    MoveBack(actorCard);
                    moveDone = false;
                }
            }
            else {
                // Trying to close in the first round shows an error toast when
                // PlayerCanClose(false) holds. The card is still checked separately below.
                boolean isClosing = place == 2;
                if(isClosing && gameData.IsFirstRound()) {
                    if(gameData.PlayerCanClose(false))
                        gameScreen.ShowToast(appGlobal.LANG_GET("msg_errfirstround"));
                }
                //Comprueba que sea válido tirar esa carta
                boolean cardValid = this.gameData.IsCardValidToPlay(actorCard.card, isClosing);
                // An invalid card goes back to the hand. A valid one is played, and if the move
                // succeeds the card is taken out of the hand after syncing.
                if(!cardValid)
                    actorCardsHand.MoveBack(actorCard);
                else {
                    moveDone = DoMove(actorCard, isClosing, false,0);
                    if (moveDone) {
                        removeCursor = true;
                    }
                }
            }

            // Syncs the hand into gameData and refreshes the counter, touch flags and close mat
            // after every release, whether or not a move was made.
            MyMoveDone(moveDone);

            // The card is removed from the hand only after MyMoveDone, and only if it is still
            // there.
            if(removeCursor && actorCardsHand.ExistsCard(actorCard.card))
                actorCardsHand.RemoveActorCard(actorCard, true);
        }
    }

    /**
     * Handles taps. Only a release (actionCard 3) on a draggable card while the human must take a
     * card makes a move; it takes the top of the deck or discards into the hand. Any other action
     * just reports true.
     */
    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int actionCard){
        boolean touched=false;
        if(actorCard.IsDisabled()) return false;
        // Taps are ignored outside the human's turn and on disabled cards.
        if(!IsHumanTurn()) return touched;

        if(actionCard==3) {
            // A tap on a card that cannot be dragged only plays the button sound.
            if(!actorCard.GetCanDrag()) {
                appGlobal.Sound("button.wav");
                return false;
            }

            boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isDescartes = this.gameData.draws.ExistCard(actorCard.card);
            
            boolean moveDone=false;
            boolean mustGet = gameData.PlayerMustGetCard();
            // Passing withProcedure true to DoMove marks the move as coming from a tap rather than
            // a drop.
            if(mustGet) {
                moveDone = DoMove(actorCard, false, true,0);
                if (moveDone) {
                    if(mustGet) {
                        appGlobal.Sound("CARD");

                        float targetRotationX = stage.getWidth();
                        ActorCardsHand actorCardsHand= GetMyActorCardsHand();
                        if(isDeck) {
                            actorCard.SetReverse(false); //para que no se vuelva a girar
                            actorCard.SetRotateXScreen(targetRotationX,1);
                            actorCard.SetShowShadow(true);
                            actorCardsHand.AddCardToHand(actorCard);
                        }
                        else if(isDescartes) {
                            actorCard.SetRotateXScreen(targetRotationX,1);
                            actorCardsHand.AddCardToHand(actorCard);
                        }
                    }
                    touched = true;
                }
                MyMoveDone(touched);
            }
            else {
                appGlobal.Sound("button.wav");
            }

        }
        else {
            // Non-release actions are acknowledged so the press is treated as handled.
            touched = true;
        }

        return touched;
    }

    /**
     * Order matters: the hand order is written to gameData before the counter and touch flags are
     * refreshed, so those updates read the current state. The moveDone argument is not used.
     */
    private void MyMoveDone(boolean moveDone) {
        MyHandSynchronize();
        UpdateCardsRemaining();
        UpdateCardsTouch(false, 0);
        UpdateTableFrameVisible();
    }

    /**
     * Uses the local seat's position. Before seats exist that is -1, which UpdateCardsOrder
     * ignores.
     */
    private void MyHandSynchronize() {
        ActorCardsHand actorCardsHand = GetMyActorCardsHand();
        if(actorCardsHand!=null)
            UpdateCardsOrder(actorCardsHand, GetMYPlayerPosGS());
    }

    /**
     * Reports whether the hand shown on screen holds the same cards as gameData's hand for that
     * position. It returns false on missing data or an out-of-range position.
     */
    private boolean CheckPlayerCards(ActorCardsHand actorCardsHand, int posPlayer){
        ArrayList<Card> origCards;
        if(actorCardsHand==null || gameData==null || gameData.players==null) return false;

        origCards = actorCardsHand.GetCardsCopy();

        if(posPlayer<0 || posPlayer>=this.gameData.players.length) return false;

        return this.gameData.players[posPlayer].hand.IsEqual(new CardsHand(origCards));
    }

    /**
     * Linear scan of the layer's children. Returns the first enabled card actor equal to the card,
     * or null, so a disabled actor with the same card is never returned.
     */
    public ActorCard FindCard(Card card) {
        if(card==null) return null;
        SnapshotArray<Actor> actors = layer.getChildren();

        if(actors==null)
            return null;

        for (Actor actor : actors) {
            if(actor instanceof ActorCard) {

                ActorCard actorCard = (ActorCard)actor;
                if(actorCard.card.Equals(card) && !actorCard.IsDisabled())
                    return (ActorCard)actor;
            }
        }
        return null;
    }

    /**
     * Reports whether any card actor in the layer still has pending actions.
     */
    private boolean DEBUG_ExistsCardsMoving() {
        SnapshotArray<Actor> actors = layer.getChildren();
        if (actors == null)
            return false;

        for (Actor actor : actors) {
            if (actor instanceof ActorCard) {
                ActorCard actorCard = (ActorCard) actor;
                if (actorCard.hasActions())
                    return true;
            }
        }
        return false;
    }


    /**
     * Realiza un movimiento
     * @param gameMove
     * @return true si se ha podido realizar el movimiento, false si no se ha podido realizar
     */
    @Override
    public boolean DoMove(GameMove gameMove, float extraDelay) {
        // Applies a move given as a GameMove. It finds the card's actor, runs the private DoMove
        // with withProcedure true, and animates the card into the current player's hand (gets) or
        // out of it (throws).
        float TIME_ADDCARDS = this.TIME_CARDS_DEAL;
        GameMoveGinRummy gameMoveGinRummy = (GameMoveGinRummy)gameMove;
        boolean moveDone = false;

        if(gameMoveGinRummy==null || gameMoveGinRummy.card==null) return false;

        ActorCard actorCard = FindCard(gameMoveGinRummy.card);
        if(actorCard==null)
            return false;

        ActorCardsHand actorCardsHand = GetActorCardsHandCurrent();
        // The move belongs to the local player when the turn's 0-based position equals the local
        // position; their held card is dropped first.
        boolean cardIsMine = this.gameState.GetMyPosPlayer() == this.gameData.turnCurrent - 1;

        if(cardIsMine)
            DragCancel();


        if(gameMoveGinRummy.verb == GameMoveGinRummy.Verb.CARD_GET_DECK || gameMoveGinRummy.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
            float timeMoveWait = 0.1f;
            // A card still moving from an earlier animation gets a wait of twice TIME_CARDS_DEAL
            // instead of 0.1 s, and extraDelay is added on top.
            if(actorCard.IsMoving())
                timeMoveWait=TIME_ADDCARDS*2;
            timeMoveWait += extraDelay;

            // The card's source is read before the move is applied, since applying it moves the
            // card out of the deck or discard pile.
            boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isDescartes = this.gameData.draws.ExistCard(actorCard.card);

            moveDone = DoMove(actorCard, gameMoveGinRummy.isClosing, true, timeMoveWait );
            if (moveDone) {
                appGlobal.Sound("CARD");
                float targetRotationX = stage.getWidth();

                // A deck card is turned face up only for the local player. It rotates with mode 1
                // for the local player and mode 2 for others, then joins the hand over
                // TIME_CARDS_IAMOVE.
                if(isDeck) {
                    if(cardIsMine)
                        actorCard.SetReverse(false); //para que no se vuelva a girar
                    actorCard.SetRotateXScreen(targetRotationX,cardIsMine?1:2);
                    actorCard.SetShowShadow(true);
                    actorCardsHand.AddCardToHand(actorCard, appGlobal.GetGameConstants().TIME_CARDS_IAMOVE);
                }
                else if(isDescartes) {
                    actorCard.SetRotateXScreen(targetRotationX,cardIsMine?1:2);
                    actorCardsHand.AddActorCard(actorCard);
                    actorCardsHand.AddCardToHand(actorCard, appGlobal.GetGameConstants().TIME_CARDS_IAMOVE);
                    // An opponent's card taken from the discards is visible while it travels and
                    // is turned face down once it reaches the hand.
                    if(!cardIsMine) {
                        actorCard.addAction(sequence(
                                delay(appGlobal.GetGameConstants().TIME_CARDS_IAMOVE),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        actorCard.clearActions();
                                        actorCard.SetReverse(true);
                                    }
                                })
                        ));
                    }
                }
            }
        }
        else if(gameMoveGinRummy.verb == GameMoveGinRummy.Verb.CARD_THROW) {
            // For a throw the card leaves the hand right away. Touch flags are refreshed and the
            // rotation reset only after the wait plus TIME_CARDS_IAMOVE, when the card has reached
            // the table.
            float timeMoveWait = 0.1f;
            if(actorCard.IsMoving())
                timeMoveWait=TIME_ADDCARDS*2;
            timeMoveWait += extraDelay;
            moveDone = DoMove(actorCard, gameMoveGinRummy.isClosing, true,extraDelay );
            if(moveDone) {
                UpdateCardsRemaining();
                UpdateTableFrameVisible();
                actorCardsHand.RemoveActorCard(actorCard);
                actorCard.addAction(sequence(
                        delay(timeMoveWait + appGlobal.GetGameConstants().TIME_CARDS_IAMOVE),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                UpdateCardsTouch(false, 0);
                                actorCard.SetRotateXScreen(0);
                            }
                        })
                ));
            }
        }

        return moveDone;
    }




    /**
     * Builds the move from the card's place: a get from the deck or discards while a card must be
     * taken, otherwise a throw, optionally closing. It then applies the move to gameState and
     * schedules the table animation, the turn update and, at round end, the finish sequence.
     */
    private boolean DoMove(ActorCard actorCard, boolean isClosing, boolean withProcedure, float extraDelay){
        boolean moveDone = false;
        boolean mustGetCard = gameData.PlayerMustGetCard();
        GameMoveGinRummy gameMove=null;

        if(mustGetCard) {
            boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
            boolean isDescartes = this.gameData.draws.ExistCard(actorCard.card);

            if (isDeck) {
                gameMove = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DECK, actorCard.card);
            } else if (isDescartes) {
                gameMove = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DRAWS, actorCard.card);
            }
        }
        else
            gameMove = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_THROW, actorCard.card, isClosing);

        boolean tutorialMoveIsValid=false;
        if(gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
            // Each tutorial step is checked only on position 1's turn. A move the tutorial rejects
            // sends the card back and is never applied.
            if(gameData.turnCurrent==1) { //cada paso del tutorial es un movimiento
                //si lo puede coger o tirar, como le toque a él es el movimiento correcto
                tutorialMoveIsValid = gameScreen.GetControlTutorial().IsMoveValid(gameMove);
                if (!tutorialMoveIsValid) {
                    MoveBack(actorCard);
                    return false;
                }
            }
        }
        // Read before the move is applied, so the timings below reflect the player who moved even
        // if applying the move changes the turn.
        boolean cardIsMine = IsHumanTurn();

        //realiza el movimiento
        moveDone = gameState.DoMove(appGlobal, gameMove);

        if(moveDone){
            gameScreen.MoveDone(gameMove);
            // Every follow-up action starts at least 0.1 s after extraDelay.
            float extraDelay2 = extraDelay + 0.1f;

            // Only throws are animated here. A throw by the local player takes 0.15 ×
            // TIME_CARDS_DEAL, and others take TIME_CARDS_IAMOVE. Gets are placed into the hand by
            // the callers.
            if(!mustGetCard) {
                float timeAnimation = cardIsMine?TIME_CARDS_DEAL * 0.15f : appGlobal.GetGameConstants().TIME_CARDS_IAMOVE;
                actorCard.addAction(sequence(
                        delay(extraDelay2),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // A closing card stays face down. The 9999 z-index draws the card
                                // above the piles while it flies.
                                if (!isClosing)
                                    actorCard.SetReverse(false);
                                actorCard.setZIndex(9999);
                                MoveCardToTable(actorCard, isClosing, timeAnimation);
                            }
                        })
                ));
            }

            // The turn update waits for the table animation only after an opponent's throw, so the
            // new turn does not show before the card lands.
            float extraDelayAnimationComputer = cardIsMine ? 0 :  (gameMove.verb == GameMoveGinRummy.Verb.CARD_THROW)?appGlobal.GetGameConstants().TIME_CARDS_IAMOVE*1:0;
            gameScreen.UpdateTurn(false, extraDelayAnimationComputer+extraDelay2);
            UpdateTableFrameVisible();

            // At round end: cancel any drag, slide the deck and discards away, lock the cards,
            // reveal every hand's melds, arrange the hands after the slide, and show the finish
            // screen 0.9 s after that.
            if (gameData.IsFinished()) {

                DragCancel();

                float time = HideTableCards(extraDelay2);

                UpdateCardsTouch(false, extraDelay2);
                ShowOpponentGroups(false, extraDelay2);
                time = this.ginrummyPlacing.ArrangeCards(false, extraDelay2 + time + 0.1f);

                this.gameScreen.ShowFinished(false, extraDelay2 + time + 0.9f);
            }

        }
        else {
            // A move that gameState rejects sends the card back to its hand or pile.
            MoveBack(actorCard);
        }

        // The tutorial is told about every applied move, together with whether the step check
        // passed.
        if(moveDone && gameScreen.GetControlTutorial()!=null) {
            gameScreen.GetControlTutorial().MoveDone(tutorialMoveIsValid);
        }
        return moveDone;
    }

    /**
     * A card from the deck or discards leaves the local hand and flies back to its stored pile
     * position over a quarter of TIME_CARDS_DEAL; a deck card also turns face down. Any other card
     * is returned by its hand.
     */
    private void MoveBack(ActorCard actorCard) {
        appGlobal.Sound("tick.wav");
        boolean isDeck = this.gameData.deck.ExistCard(actorCard.card);
        boolean isDescartes = this.gameData.draws.ExistCard(actorCard.card);

        if(isDeck || isDescartes) {
            float timeMove = TIME_CARDS_DEAL/4;

            ActorCardsHand actorCardsHand= GetMyActorCardsHand();
            actorCardsHand.RemoveActorCard(actorCard);

            actorCard.setZIndex(9999); //para que se pinte por encima
            actorCard.MoveBack(timeMove,  Interpolation.sine);

            if(isDeck) {
                actorCard.SetReverse(true);
            }
        }
        else {

            ActorCardsHand actorCardsHand = actorCard.GetActorCardsHand();
            if(actorCardsHand==null)
                actorCardsHand = GetMyActorCardsHand();
            actorCardsHand.MoveBack(actorCard);
        }
    }

    /**
     * A closing card goes to the close mat's card slot. A discard goes to drawsPos offset by
     * draws.size() steps, and loses its shadow when more than one card is on the pile.
     */
    private void MoveCardToTable(ActorCard actorCard, boolean isClosing, float timeAnimation){
        float targetX, targetY;

        if(isClosing){
            targetX = this.closePosX;
            targetY = this.closePosY;
        }
        else{
            // With 3 cards on the pile the target is 3 × cardOverlapXY left of and above drawsPos.
            int cardsToTable = this.gameData.draws.size();
            targetX = this.drawsPosX - cardsToTable * this.cardOverlapXY;
            targetY = this.drawsPosY + cardsToTable * this.cardOverlapXY;

            if(cardsToTable>1){
                actorCard.SetShowShadow(false);
            }
        }

        // Group borders and overlays are cleared so a card taken from a meld does not keep its
        // colour on the table.
        actorCard.SetColorBorder(null);
        actorCard.SetColorOverLayer(null);
        actorCard.SetCurrentPositions(targetX,targetY);


        // The flag holds isClosing. When the flight ends, a discard is confirmed face up after 0.2
        // s, while a closing card stays as it was.
        final boolean cardIsMine2 = isClosing;
        final ActorCard actorCardFinal = actorCard;
        actorCard.addAction(sequence(
            delay(timeAnimation*0.01f),
            moveTo(targetX, targetY, timeAnimation, Interpolation.sine),
            run(new Runnable() {
                @Override
                public void run() {
                    if(!cardIsMine2) {
                        actorCardFinal.SetReverse(false); //para que se quede a cara arriba
                        actorCardFinal.ConfirmCardReverseDelayed(false,0.2f);

                    }
                }
            })));
    }

    /**
     * The counter is shown only when showRemainingCards is exactly 1.
     */
    private boolean IsDeckRemainingVisible() {
        if(rulesData.showRemainingCards==0)
            return false;
        return rulesData.showRemainingCards==1;
    }

    /**
     * Refreshes the deck counter's text (empty for an empty deck), its position and its
     * visibility. It also restacks the deck when it has grown since the last call.
     */
    private void UpdateCardsRemaining() {
        if(labelDeckRemaining==null)
            return;

        if(gameState.gameData.IsFinished())
            labelDeckRemaining.setVisible(false);

        int cardsRemaining = gameData.deck.size();
        String textRemaining = "";
        if (gameData.deck.size() > 0) textRemaining = cardsRemaining + "";

        labelDeckRemaining.setText(textRemaining);
        labelDeckRemaining.pack();
        labelDeckRemaining.setPosition(labelDeckRemainingX, labelDeckRemainingY, Align.center);
        labelDeckRemaining.setVisible(IsDeckRemainingVisible());
        labelDeckRemaining.setZIndex(99999);

        //el mazo ha crecido: se vuelven a apilar sus cartas boca abajo
        if(cardsRemaining > lastValueCardsRemaining) {
            // Every deck card turns face down, flies back to its stack slot over a quarter of
            // TIME_CARDS_DEAL and is made untouchable; UpdateCardsTouch re-enables the top later.
            float timeMove = TIME_CARDS_DEAL/4;
            for (int indexCard = 0; indexCard < gameData.deck.size(); indexCard++) {
                ActorCard actorCard = FindCard(gameData.deck.get(indexCard));
                if(actorCard==null) continue;

                actorCard.SetRotateXScreen(0);
                actorCard.SetReverse(true);
                float targetX = deckPosX - indexCard * cardOverlapXY;
                float targetY = deckPosY + indexCard * cardOverlapXY;
                actorCard.SetCurrentPositions(targetX, targetY);
                actorCard.addAction(sequence(
                        delay(0),
                        moveTo(targetX, targetY, timeMove, sine)
                ));
                actorCard.SetShowShadow(indexCard==0);
                actorCard.setOrigin(cardW /2, cardH /2);
                actorCard.SetCanTouchDrag(false);
            }

            // After 0.75 of a card flip, deck cards are raised in stack order and the counter
            // above them, so the stack and counter draw on top of whatever crossed them.
            float timeFlip = GetAppGlobal().GetGameConstants().TIME_CARD_FLIP * 0.75f;
            gameScreen.timers.Add(timeFlip, new Runnable() {
                @Override
                public void run() {
                    for (int indexCard = 0; indexCard < gameData.deck.size(); indexCard++) {
                        ActorCard actorCard = FindCard(gameData.deck.get(indexCard));
                        if(actorCard!=null)
                            actorCard.setZIndex(9999);
                    }
                    labelDeckRemaining.setZIndex(99999);
                }
            });
        }
        // Stored on every call, so the restack runs only on a growth since the previous update.
        lastValueCardsRemaining = cardsRemaining;
    }

    /**
     * Hides the counter, the mats and the buttons with staggered delays after one full
     * TIME_CARDS_DEAL, then slides all deck and discard cards off screen. It returns extraDelay
     * added to the time CardsHide reports.
     */
    private float HideTableCards(float extraDelay) {
        float timeCardFlip =  TIME_CARDS_DEAL;
        float timeAddCard = timeCardFlip*0.1f; //separation between cards

        // The stagger is 0.1 × TIME_CARDS_DEAL per step: counter and discard mat at step 1, close
        // mat at step 2, both buttons at step 3.
        ActorHide(this.labelDeckRemaining, timeCardFlip+extraDelay+timeAddCard);
        ActorHide(this.imageTableThrow, timeCardFlip+extraDelay+timeAddCard);
        ActorHide(this.imageTableClose, timeCardFlip+extraDelay+timeAddCard*2);
        ActorHide(this.buttonSort, timeCardFlip+extraDelay+timeAddCard*3);
        ActorHide(this.buttonAutoGroup, timeCardFlip+extraDelay+timeAddCard*3);

        ArrayList<Card> cardsToHide = new ArrayList<>();
        cardsToHide.addAll(this.gameData.deck);
        cardsToHide.addAll(this.gameData.draws);

        float timeCardMove = CardsHide(cardsToHide, extraDelay+timeCardFlip);
        return extraDelay + timeCardMove;
    }
    /**
     * Hides the actor after the delay through an action; null actors, such as mats never built,
     * are skipped.
     */
    private void ActorHide(Actor actor, float extraDelay){
        if(actor==null) return;
        actor.addAction(sequence(
                delay(extraDelay),
                visible(false)
        ));
    }
    /**
     * Slides each card to the left-side dealing point. Each card leaves one tenth of a flip step
     * after the previous one, and the return value is when the last one arrives.
     */
    private float CardsHide(ArrayList<Card> cards, float extraDelay){

        ActorCard actorCard;
        Card card;
        float endX, endY;
        float timeCardMove = extraDelay;

        float timeCardFlip =  TIME_CARDS_DEAL * 0.33f;
        float timeAddCard = timeCardFlip*0.1f; //separation between cards

        float xStart = -cardW * 1.25f;
        float yStart = position.y + position.height/2 - cardH/2;

        for (Card card1 : cards) {
            card = card1;

            endX = xStart;
            endY = yStart;

            // With TIME_CARDS_DEAL 1 and start delay e, three cards leave at e+0.033, e+0.066 and
            // e+0.099, and the result is e+0.099+0.33. The delay grows even for cards without an
            // actor.
            timeCardMove += timeAddCard;
            actorCard = FindCard(card);
            if (actorCard == null) continue;

            actorCard.SetCurrentPositions(endX,endY);
            actorCard.addAction(sequence(
                    delay(timeCardMove),
                    moveTo(endX, endY, timeCardFlip, sine)
            ));
        }
        timeCardMove += (timeCardFlip);
        return timeCardMove;
    }


    /**
     * Sorts the local hand by the current mode, then advances the mode for the next press.
     */
    private void ButtonSort() {

        SortPlayerHand(sortOrderCurrent,GetMyActorCardsHand(), GetMYPlayerPosGS());

        // Modes run 1, 2, 3 and wrap back to 1.
        sortOrderCurrent++;
        if(sortOrderCurrent>=4) sortOrderCurrent=1;

    }
    /**
     * Toggles the auto-group setting in the config and swaps the button icon to match. Turning it
     * off clears every border and overlay in the local hand, and turning it on recolours the
     * current melds.
     */
    private void ButtonAutoGroup() {
        appGlobal.GetGameConfig().ToggleAutoGroup();

        int ugrAutoGroupMode = appGlobal.GetGameConfig().chinchonAutoGroup;
        String imageAutoGroup = "";
        imageAutoGroup = ugrAutoGroupMode==0?"butautogroup0":"butautogroup1";

        buttonAutoGroup.getStyle().imageUp = new TextureRegionDrawable(appGlobal.GetAssets().GetUIControlsTextureRegion(imageAutoGroup));

        if(ugrAutoGroupMode==0){
            ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();

            ActorCard actorCard;
            if(cards!=null)
                for(Card card: cards) {
                    actorCard = FindCard(card);
                    if (actorCard != null && (actorCard.HasColorBorder() || actorCard.HasColorOverLayer())) {
                        actorCard.SetColorBorder(null);
                        actorCard.SetColorOverLayer(null);

                    }
                }
        } else{
            UpdateAutoBorders(false, 0);
        }
    }


    /**
     * Reorders a hand on screen and writes the order back to gameData. Mode 1 uses GinRummyHand to
     * put melds first and then the loose cards sorted by number; if no move is found the order is
     * kept. Mode 2 sorts by number and mode 3 by suit.
     */
    private void SortPlayerHand(int sortOrderCurrent, ActorCardsHand actorCardsHand, int posPlayer) {

        ArrayList<Card> orderCards = actorCardsHand.GetCardsCopy();

        if(sortOrderCurrent ==1){
            GinRummyHand.Move move = new GinRummyHand(this.rulesData).GetMove(new CardsDeck(orderCards));
            if(move!=null){
                orderCards.clear();
                for(CardsDeck cardsDeck: move.groups){
                    orderCards.addAll(cardsDeck);
                }

                if(move.ungrouped!=null)
                    Collections.sort(move.ungrouped, sortNumber);
                orderCards.addAll(move.ungrouped);
            }
        }
        else {
            Collections.sort(orderCards, sortOrderCurrent ==2 ? sortNumber : sortSuit);
        }

        // In a two-row hand the first row takes the larger half: 11 cards give 6 on top and 5
        // below, and 10 give 5 and 5.
        boolean twoRows = actorCardsHand.GetNumRows() != 1;

        ArrayList<Card> cardsOrderedSecondRow = null;
        if(twoRows){
            ArrayList<Card> cardsOrderedFirstRow = new ArrayList<Card>();
            cardsOrderedSecondRow = new ArrayList<Card>();
            int halfCards = (orderCards.size()+1)/2;
            int c = 0;
            for(; c<halfCards; c++) cardsOrderedFirstRow.add(orderCards.get(c));
            for(; c<orderCards.size(); c++) cardsOrderedSecondRow.add(orderCards.get(c));
            orderCards = cardsOrderedFirstRow;
        }
        actorCardsHand.SortCards(orderCards,cardsOrderedSecondRow);
        UpdateCardsOrder(actorCardsHand, posPlayer);
    }

    /**
     * Used by the tutorial to regroup the local hand and colour its melds.
     */
    public void TutorialShowMyGroups() {
        UpdateMyCardsColorBordersTutorial(false, 0.1f);
    }

    /**
     * Schedules a mode-1 sort half a TIME_CARDS_DEAL after extraDelay, then colours the melds
     * found now. The first group gets one border colour and every later group the other, each card
     * one tenth of TIME_CARDS_DEAL after the previous.
     */
    private void UpdateMyCardsColorBordersTutorial(boolean fromCreate, float extraDelay){
        Color colorBorder0 = new Color(0x00C200FF);
        Color colorBorder1 = new Color(0x0093FFFF);
        Color colorOverLayer = COLOR_LAYER_GROUPED;
        float TIME_ADDCARDS = TIME_CARDS_DEAL;
        float timeCardMove = extraDelay + TIME_ADDCARDS * 0.5f;

        // The mode is reset to 1 before ButtonSort, so the hand is grouped into melds and the next
        // sort press uses mode 2.
        this.gameScreen.timers.Add(timeCardMove, new Runnable() {
            @Override
            public void run() {
                if(!fromCreate)
                    appGlobal.Sound("change01.wav");

                ControlGameGinRummy.this.sortOrderCurrent = 1;
                ControlGameGinRummy.this.ButtonSort();
            }
        });
        float timeAddCard = TIME_CARDS_DEAL * 0.1f; //separation between cards

        ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();
        GinRummyHand.Move move = new GinRummyHand(this.rulesData).GetMove(new CardsDeck(cards));
        if(move!=null){
            int groupIndex = 0;
            for(CardsDeck cardsDeck: move.groups){
                groupIndex++;
                for(Card card: cardsDeck) {
                    ActorCard actorCard = FindCard(card);
                    if(actorCard==null)continue;
                    timeCardMove+= timeAddCard;
                    Color colBorder = groupIndex==1?colorBorder0:colorBorder1;
                    UpdateCardsColorBorders(actorCard, colBorder,colorOverLayer, timeCardMove);
                }
            }
        }

    }
    /**
     * Sets the border and overlay after the delay. Null for both clears the card's group
     * colouring.
     */
    private void UpdateCardsColorBorders(ActorCard actorCard,  Color colBorder, Color colOverLayer, float timeCardMove ) {
        actorCard.addAction(sequence(
                delay(timeCardMove),
                run(new Runnable() {
                    @Override
                    public void run() {
                        actorCard.SetColorBorder(colBorder);
                        actorCard.SetColorOverLayer(colOverLayer);
                    }
                })
        ));
    }


    /**
     * Re-applies who may touch what. Only the local hand is draggable, and only while the round is
     * open. The deck and discard tops are locked, and they are unlocked only when it is the
     * human's turn to take a card, after extraDelay if it is positive. Auto borders are refreshed
     * at the end.
     */
    private void UpdateCardsTouch(boolean fromCreate, float extraDelay){

        boolean finished = this.gameData.IsFinished();
        int myPosPlayer = GetMYPlayerPosGS();

        // Each hand's first UpdateCanTouchDrag argument is false; the second is true only for the
        // local seat in an unfinished round.
        for(Player player : this.players){
            player.actorCardsHand.UpdateCanTouchDrag(false, !finished && player.posGameState==myPosPlayer);
        }

        ActorCard actorCard;
        Card card;

        // Both pile tops are locked first so that after a take or a throw neither stays touchable
        // by mistake.
        card = this.gameData.deck.GetLastCard();
        actorCard = FindCard(card);
        if(actorCard!=null) {
            actorCard.SetCanTouchDrag(false);
        }

        card = this.gameData.draws.GetLastCard();
        actorCard = FindCard(card);
        if(actorCard!=null) {
            actorCard.SetCanTouchDrag(false);
        }


        //descartes y touchables
        if(this.IsHumanTurn() && this.gameData.PlayerMustGetCard()) {
            // Only the top card of each pile can be taken; a pile with no top actor is skipped.
            ArrayList<ActorCard> touchableActorCards = new ArrayList<>();

            card = this.gameData.deck.GetLastCard();
            actorCard = FindCard(card);
            if(actorCard!=null) {
                touchableActorCards.add(actorCard);
            }

            card = this.gameData.draws.GetLastCard();
            actorCard = FindCard(card);
            if(actorCard!=null) {
                touchableActorCards.add(actorCard);
            }
            if (touchableActorCards!=null) {

                for (ActorCard actorCardAux : touchableActorCards) {
                    if(extraDelay>0)
                        actorCardAux.addAction(sequence(
                                delay(extraDelay),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        actorCardAux.SetCanTouchDrag(true);
                                    }
                                })
                        ));
                    else
                        actorCardAux.SetCanTouchDrag(true);
                }
            }
        }

        //Updates automatic borders
        UpdateAutoBorders(fromCreate, extraDelay);
    }

    /**
     * At round end, reveals each seat's cards, sorts them into melds and colours the melds with
     * that seat's player colour, lighter for the second and later groups. When called from Create
     * the timers run at 0.1 s and 0.2 s and all borders appear together at 0.3 s.
     */
    private void ShowOpponentGroups(boolean fromCreate, float extraDelay) {
        float initialDelay;

        // After a live move, the reveal waits for the last move plus half of TIME_CARDS_IAMOVE.
        if(fromCreate)
            initialDelay = 0.1f;
        else
            initialDelay = extraDelay+ appGlobal.GetGameConstants().TIME_CARDS_IAMOVE * 0.5f;

        float timeCardMove = 0;

        float TIME_ADDCARDS = TIME_CARDS_DEAL;

        // The border stagger is zero when loading and 0.05 × TIME_CARDS_DEAL after a live move.
        if(fromCreate)
            timeCardMove =  0f;
        else
            timeCardMove =  TIME_ADDCARDS*0.05f;

        float timeAddCard = timeCardMove; //separation between cards

        int c = 0;

        for(final Player pl : this.players) {
            if(gameData.players!=null){

                // Turning all cards face up is done in a timer so it happens after the final
                // move's animation.
                this.gameScreen.timers.Add(initialDelay, new Runnable() {
                    @Override
                    public void run() {
                        ActorCard actorCard;
                        ActorCardsHand actorCardsHand = GetActorCardsHand(pl.posGameState);
                        ArrayList<Card> cards = actorCardsHand.GetCardsCopy();
                        if (cards != null)
                            for (Card card : cards) {
                                actorCard = FindCard(card);
                                if (actorCard != null) {
                                    actorCard.SetReverse(false);
                                }
                            }
                    }
                });

                // c counts seats in screen order, so seat 0 (the local player) takes
                // COLORS_PLAYERS[0] whatever its game-state position.
                Color colorBorder0 = FinishWidgetGinRummy.COLORS_PLAYERS[c];

                float dummyInitialDelay = initialDelay;

                // The sort and colouring run half a TIME_CARDS_IAMOVE after the reveal. They are
                // captured into final locals because the timer's Runnable needs them.
                float finalTimeCardMove = fromCreate ? 0.2f : dummyInitialDelay + appGlobal.GetGameConstants().TIME_CARDS_IAMOVE * 0.5f;
                this.gameScreen.timers.Add(finalTimeCardMove, new Runnable() {
                    @Override
                    public void run() {
                        float timeCardMove = 0;
                        if(fromCreate)
                            timeCardMove = 0.3f;
                        else
                            timeCardMove = finalTimeCardMove + appGlobal.GetGameConstants().TIME_CARDS_DEAL*0.1f;

                        // Sorting first lets the later GetMove on the sorted cards find the same
                        // melds that are now shown first.
                        ControlGameGinRummy.this.SortPlayerHand(1, pl.actorCardsHand, pl.posGameState);

                        ActorCard actorCard;

                        ArrayList<Card> cards = ControlGameGinRummy.this.GetActorCardsHand(pl.posGameState).GetCardsCopy();
                        GinRummyHand.Move move = new GinRummyHand(ControlGameGinRummy.this.rulesData).GetMove(new CardsDeck(cards));
                        if(move!=null){
                            int groupIndex = 0;
                            for(CardsDeck cardsDeck: move.groups){
                                groupIndex++;
                                for(Card card: cardsDeck) {
                                    actorCard = ControlGameGinRummy.this.FindCard(card);
                                    if(actorCard==null)continue;
                                    // The first meld uses the seat colour and every later meld the
                                    // same colour lightened by 1.5.
                                    Color colBorder = groupIndex==1?colorBorder0:ColorUtils.ColorLighten(colorBorder0, 1.5f);
                                    timeCardMove+= timeAddCard;
                                    ControlGameGinRummy.this.UpdateCardsColorBorders(actorCard, colBorder,COLOR_LAYER_GROUPED, timeCardMove);

                                }
                            }
                        }

                    }
                });
            }
            c++;
        }


    }

    /**
     * Colours the local hand's current melds when auto-group is enabled. If the set of coloured
     * cards differs from the new melds, all colours are cleared first, so cards that left a meld
     * lose their border. Nothing happens in the tutorial.
     */
    private void UpdateAutoBorders( boolean fromCreate, float extraDelay) {

        if(this.gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) return;

        float TIME_ADDCARDS = TIME_CARDS_DEAL;
        float timeCardMove = extraDelay;

        // Any value above 0 enables auto-grouping; 0 leaves the colours as they are.
        if(appGlobal.GetGameConfig().chinchonAutoGroup >0) {
            Color colorBorder0 = new Color(0x00C200FF);
            Color colorBorder1 = new Color(0x0093FFFF);
            Color colorOverLayer = COLOR_LAYER_GROUPED;
            float timeAddCards = TIME_ADDCARDS * 0.05f;

            ArrayList<Card> cards = GetMyActorCardsHand().GetCardsCopy();
            GinRummyHand.Move move = new GinRummyHand(this.rulesData).GetMove(new CardsDeck(cards));

            // cardsOld holds the cards that currently have a border or overlay, and cardsNew the
            // cards in the melds GinRummyHand finds now.
            CardsDeck cardsOld = new CardsDeck();
            if (cards != null)
                for (Card card : cards) {
                    ActorCard actorCard = FindCard(card);
                    if (actorCard != null && (actorCard.HasColorBorder() || actorCard.HasColorOverLayer())) {
                        cardsOld.add(card);
                    }
                }

            CardsDeck cardsNew = new CardsDeck();

            if (move != null) {
                for (CardsDeck cardsDeck : move.groups) {
                    cardsNew.addAll(cardsDeck);
                }
            }

            // The clear uses the starting delay, so it runs before the recolouring scheduled
            // below.
            if(!CardsDeck.HaveSameCards(cardsOld, cardsNew)){
                if (cards != null) {
                    for (Card card : cards) {
                        ActorCard actorCard = FindCard(card);
                        if (actorCard != null) {
                            UpdateCardsColorBorders(actorCard, null, null, timeCardMove);
                        }
                    }
                }
            }


            // Each meld card is recoloured 0.05 × TIME_CARDS_DEAL after the previous one, the
            // first group in one colour and later groups in the other.
            if (move != null) {

                int groupIndex = 0;
                for (CardsDeck cardsDeck : move.groups) {
                    groupIndex++;
                    for (Card card : cardsDeck) {
                        ActorCard actorCard = FindCard(card);
                        if (actorCard == null) continue;
                        timeCardMove += timeAddCards;
                        Color colBorder = groupIndex == 1 ? colorBorder0 : colorBorder1;
                        UpdateCardsColorBorders(actorCard, colBorder, colorOverLayer, timeCardMove);
                    }
                }
            }
        }
    }
    /**
     * End time of the opening deal animation as stored at the end of Create.
     */
    @Override
    public float GetDealingTime(){
        return this.delayDealing;
    }

    /**
     * Set in Create from GetCardsSize; true when the landscape grid allowed the wider card.
     */
    @Override
    public boolean IsHorizontalLayout() {
        return this.isHorizontalLayout;
    }

    /**
     * Reports false.
     */
    @Override
    public boolean FinishedShowHideCards() {
        return
                false;
    }
}
