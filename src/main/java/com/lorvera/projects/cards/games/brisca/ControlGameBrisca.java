/*
 * Draws and drives a Brisca round on a libGDX stage. It lays out hands around the screen with the
 * local player at the bottom, the deck with the turned trump, the cards on the table and optional
 * count labels. Touches and drags become GameMoveBrisca moves that gameState.DoMove must accept
 * before anything moves on screen. Accepted cards slide to the table, a closed trick flies to its
 * winner and new cards are dealt. The busy flag blocks further moves until a timer ends the
 * animations and asks the screen for the next turn.
 */
package com.lorvera.projects.cards.games.brisca;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsUtils;
import com.lorvera.libs.framework.Messages;
import com.lorvera.libs.framework.MessagesOnline;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.ActorCardsHand;
import com.lorvera.projects.cards.ActorCardsHand.Place;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.ControlGame;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;

public class ControlGameBrisca extends ControlGame {
    private static final Color COLOR_LABEL = new Color(0xFFFFFFFF);

    private GameScreen gameScreen;
    private AppGlobal appGlobal;
    private Stage stage;
    private Table layer;
    private Rectangle position;
    private GameState gameState;
    private GameDataBrisca gameData;
    private RulesDataBrisca rules;

    private float cardW, cardH;
    private float timeDeal, timeMove;
    private final Vector2 deckPos = new Vector2();
    private final Vector2 tableCenter = new Vector2();
    private ActorCard actorTrump = null;
    private Image imageDeck = null;
    private Label labelRemaining = null;
    /**
     * Actors of the cards now on the table, in the same order as gameData.table.
     */
    private final ArrayList<ActorCard> tableCards = new ArrayList<>();
    private Table wonCardsShown = null;
    /**
     * Set from a played card until its animations end. DoMove, CanPlay and the trump exchange all
     * refuse while it is true.
     */
    private boolean busy = false;

    /**
     * Screen seat bound to a game position. Index 0 of players is always the local player at the
     * bottom.
     */
    private class Player {
        final int posGameState;
        final ActorCardsHand actorCardsHand;
        /**
         * Off-screen point a won trick flies to, on this seat's side.
         */
        Vector2 winPosition;
        Label labelPoints;

        Player(int posGameState) {
            this.posGameState = posGameState;
            this.actorCardsHand = new ActorCardsHand(ControlGameBrisca.this, stage, layer, rules.numPlayers);
        }
    }

    private Player[] players;

    @Override
    public AppGlobal GetAppGlobal() {
        return appGlobal;
    }

    @Override
    public float GetDealingTime() {
        return timeDeal;
    }

    @Override
    public boolean IsHorizontalLayout() {
        return stage.getWidth() > stage.getHeight();
    }

    private Player GetPlayerFromPosGS(int posGameState) {
        for (Player p : players)
            if (p.posGameState == posGameState) return p;
        // An unknown position falls back to the bottom seat.
        return players[0];
    }

    public int GetMYPlayerPosGS() {
        return gameState.GetMyPosPlayer();
    }

    @Override
    public void Create(GameScreen gameScreen, Stage stage, Table layer, Rectangle position) {
        this.gameScreen = gameScreen;
        this.appGlobal = gameScreen.GetAppGlobal();
        this.stage = stage;
        this.layer = layer;
        this.position = position;
        this.gameState = gameScreen.GetGameState();
        this.gameData = (GameDataBrisca) gameState.gameData;
        this.rules = (RulesDataBrisca) gameState.rules;
        this.timeDeal = appGlobal.GetGameConstants().TIME_CARDS_DEAL;
        this.timeMove = appGlobal.GetGameConstants().TIME_CARDS_IAMOVE;

        // An online game with still-empty seats only shows a waiting label, and nothing else is
        // built.
        if (gameState.gameMode.IsOnline() && gameState.players.IsEmptyPlayers()) {
            Label l = new Label(Messages.GET(appGlobal, MessagesOnline.Preparing_game), appGlobal.GetSkin(), "label_outline");
            l.setPosition(position.x + position.width / 2, position.y + position.height / 2, Align.center);
            layer.addActor(l);
            return;
        }

        // Fits about 5.5 cards across and 4.4 down, then scales by the card-size setting.
        cardW = CardsUtils.CalcMaxCardSize(position.width, position.height, 5.5f, 4.4f) * appGlobal.GetGameConfig().cardSizeFactor;
        cardH = cardW / CardsUtils.CARD_FACTOR;
        int numPlayers = rules.numPlayers;

        players = new Player[numPlayers];
        int pos = GetMYPlayerPosGS();
        for (int i = 0; i < numPlayers; i++) {
            players[i] = new Player(pos);
            Place place;
            // Two players face each other. Three go bottom, right, left, and four go bottom,
            // right, top, left.
            if (i == 0) place = Place.BOTTOM;
            else if (numPlayers == 2) place = Place.TOP;
            else if (i == 1) place = Place.RIGHT_SMALL;
            else if (numPlayers == 4 && i == 2) place = Place.TOP_SMALL;
            else place = Place.LEFT_SMALL;
            players[i].actorCardsHand.Init(place, numPlayers, 1, rules.cardsPerPlayer, cardW, cardH);
            Vector2 c = players[i].actorCardsHand.GetCenter();
            // Side seats send won cards past the screen side, and bottom and top seats past that
            // edge, using the hand center for the other axis.
            players[i].winPosition = new Vector2(place == Place.LEFT_SMALL ? -cardW * 2 : place == Place.RIGHT_SMALL ? stage.getWidth() + cardW : c.x - cardW / 2,
                    place == Place.BOTTOM ? -cardH * 2 : (place == Place.TOP || place == Place.TOP_SMALL) ? stage.getHeight() + cardH : c.y);
            // NextTurn works on 1-based positions, hence the shift up and back.
            pos = gameData.NextTurn(pos + 1) - 1;
        }

        float bottom = players[0].actorCardsHand.GetLimitTopY();
        float top = numPlayers == 2 ? players[1].actorCardsHand.GetCenter().y - cardH * 0.4f : position.y + position.height - cardH * 0.6f * 1.2f;
        // The table row sits halfway between the local hand and the rival area, a little right of
        // center to leave room for the deck.
        tableCenter.set(stage.getWidth() / 2 + cardW * 0.3f, (bottom + top) / 2);
        deckPos.set(appGlobal.pad / 2 + cardH * 0.5f - cardW / 2 + (numPlayers > 2 ? cardW * 0.7f : 0), tableCenter.y - cardH / 2);

        // Cards are dealt with animation only before the first move and only once. Later rebuilds,
        // such as after a trump exchange, put them straight into the hands.
        boolean dealing = !gameData.ExistsMoves() && !gameScreen.IsDealtShown();
        gameScreen.SetDealtShown();
        float delay = 0;
        // Dealing starts after the dealer, each card 0.3 of the deal time after the last.
        int turn = gameData.NextTurn(gameData.turnDealer);
        for (int n = 0; n < numPlayers; n++) {
            Player player = GetPlayerFromPosGS(turn - 1);
            boolean mine = player.posGameState == GetMYPlayerPosGS();
            ArrayList<Card> cards = new ArrayList<>();
            for (Card card : gameData.players[player.posGameState].hand)
                if (!card.isNull()) cards.add(card);
            for (Card card : cards) {
                card.isReverse = !mine;
                if (dealing) {
                    player.actorCardsHand.DealCard(deckPos.x, deckPos.y, card, false, delay, !mine);
                    delay += timeDeal * 0.3f;
                }
            }
            if (!dealing) player.actorCardsHand.AddCards(cards, null);
            turn = gameData.NextTurn(turn);
        }
        players[0].actorCardsHand.UpdateCanTouchDrag(true, true);

        // Rebuilds the cards already played in this trick, face up in their slots.
        for (int i = 0; i < gameData.table.size(); i++) {
            Card card = gameData.table.get(i);
            card.isReverse = false;
            Vector2 p = GetTablePosition(i);
            ActorCard actorCard = new ActorCard(this, card, p.x, p.y, cardW, cardH);
            actorCard.SetShowShadow(true);
            tableCards.add(actorCard);
            layer.addActor(actorCard);
        }

        CreateDeck();
        CreateLabels();
        if (gameData.IsFinished()) RemoveHands();
    }

    // acabada la ronda las manos no tapan el resultado
    private void RemoveHands() {
        for (Player player : players) {
            // Each actor leaves the stage before the hand's list is cleared.
            for (Card card : player.actorCardsHand.GetCardsCopy()) player.actorCardsHand.FindCard(card).remove();
            player.actorCardsHand.RemoveAll();
        }
    }

    // la carta de triunfo, girada bajo el mazo, y el mazo encima
    private void CreateDeck() {
        // Deck index 0 is the turned trump; an empty deck shows neither trump nor deck.
        if (gameData.deck.isEmpty()) return;
        Card trump = new Card(gameData.deck.get(0));
        trump.isReverse = false;
        actorTrump = new ActorCard(this, trump, deckPos.x + cardH / 2 - cardW / 2, deckPos.y, cardW, cardH);
        // Turned sideways and sent back so the deck image covers part of it. It stays touchable so
        // the player can tap it for an exchange.
        actorTrump.setRotation(90);
        actorTrump.SetShowShadow(true);
        actorTrump.setName("TRUMP");
        actorTrump.SetCanTouchDrag(true);
        layer.addActor(actorTrump);
        actorTrump.toBack();
        // With one card left only the trump remains, so no deck image is made.
        if (gameData.deck.size() > 1) {
            imageDeck = new Image(appGlobal.GetAssets().GetCardBack(appGlobal.GetGameConfig().reverseCardName));
            imageDeck.setBounds(deckPos.x, deckPos.y, cardW, cardH);
            imageDeck.setName("DECK");
            imageDeck.setTouchable(Touchable.disabled);
            layer.addActor(imageDeck);
        }
    }

    private void CreateLabels() {
        if (rules.showRemainingCards == 1) {
            labelRemaining = new Label("", appGlobal.GetSkin(), "label_outline");
            labelRemaining.setName("label_remaining");
            layer.addActor(labelRemaining);
        }
        if (rules.showPoints == 1) {
            for (Player player : players) {
                player.labelPoints = new Label("", appGlobal.GetSkin(), "label_small");
                player.labelPoints.setColor(COLOR_LABEL);
                layer.addActor(player.labelPoints);
            }
        }
        UpdateLabels();
    }

    private void UpdateLabels() {
        if (labelRemaining != null) {
            labelRemaining.setText(String.valueOf(gameData.deck.size()));
            labelRemaining.pack();
            labelRemaining.setPosition(deckPos.x + cardW / 2, deckPos.y - labelRemaining.getHeight() * 0.6f, Align.center);
            labelRemaining.setVisible(!gameData.deck.isEmpty());
        }
        for (Player player : players) {
            if (player.labelPoints == null) continue;
            player.labelPoints.setText(String.valueOf(gameData.GetPoints(player.posGameState)));
            player.labelPoints.pack();
            Vector2 c = player.actorCardsHand.GetCenter();
            // Sits just above each hand but stays below the top of the stage.
            player.labelPoints.setPosition(c.x, Math.min(player.actorCardsHand.GetLimitTopY() + appGlobal.pad / 2, stage.getHeight() - appGlobal.pad * 4), Align.center);
        }
    }

    private Vector2 GetTablePosition(int index) {
        // Step is 0.75 card widths, or less when the space right of the deck, shared by the
        // players, is narrower.
        float step = Math.min(cardW * 0.75f, (stage.getWidth() - deckPos.x - cardH) / Math.max(1, rules.numPlayers));
        // The row is centered on tableCenter but never starts over the deck. Odd slots are raised
        // by 8% of a card height.
        float x0 = Math.max(tableCenter.x - cardW / 2 - (rules.numPlayers - 1) / 2f * step, deckPos.x + cardH + appGlobal.pad / 2);
        return new Vector2(x0 + index * step, tableCenter.y - cardH / 2 + (index % 2) * cardH * 0.08f);
    }

    @Override
    public void CreateUI(Table layerUI) {
    }

    private boolean CanPlay(ActorCard actorCard) {
        // Needs a card from the local hand, a human turn, and the current turn at the local
        // position.
        return !busy && gameState.IsHumanTurn() && actorCard.GetActorCardsHand() == players[0].actorCardsHand
                && gameData.turnCurrent - 1 == GetMYPlayerPosGS();
    }

    // el 7 (o el 2) de triunfo de mi mano que puedo cambiar por la carta vuelta; null si no
    private Card GetMyChangeTrumpCard() {
        return !busy && gameState.IsHumanTurn() && gameData.turnCurrent - 1 == GetMYPlayerPosGS() ? gameData.GetChangeTrumpCard() : null;
    }

    private boolean IsOverTrump(ActorCard actorCard) {
        float x = actorCard.getX() + cardW / 2, y = actorCard.getY() + cardH / 2;
        // Tests the dragged card's center against the sideways trump, which is cardH wide.
        return actorTrump != null && x > deckPos.x && x < deckPos.x + cardH && y > deckPos.y && y < deckPos.y + cardH;
    }

    // la carta jugada, o el cambio del 7 (o el 2) al tocar la carta vuelta o soltar encima el 7
    private void PlayHuman(ActorCard actorCard) {
        GameMoveBrisca move = new GameMoveBrisca(actorCard.card);
        // Tapping the trump, or dropping the exchange card on it, makes CHANGE_TRUMP. If no
        // exchange is allowed, the card is null and the move is refused.
        if (actorCard == actorTrump || (actorCard.card.Equals(GetMyChangeTrumpCard()) && IsOverTrump(actorCard)))
            move = new GameMoveBrisca(GameMoveBrisca.Verb.CHANGE_TRUMP, GetMyChangeTrumpCard());
        // The tutorial can veto a move, and any refused move sends the card back.
        if (move.card == null || (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL && !gameScreen.GetControlTutorial().IsMoveValid(move))
                || !DoMove(move, 0))
            actorCard.MoveBack(timeDeal / 2, Interpolation.sine);
    }

    @Override
    public void CardDragging(ActorCard actorCard, float x, float y, int state) {
        // Only state 3 is handled here.
        if (state != 3) return;
        if (actorCard == actorTrump) PlayHuman(actorCard);
        else if (CanPlay(actorCard) && y + cardH / 2 > players[0].actorCardsHand.GetLimitTopY()) PlayHuman(actorCard);
        else actorCard.MoveBack(timeDeal / 2, Interpolation.sine);
    }

    @Override
    public boolean CardTouching(ActorCard actorCard, float x, float y, int state) {
        // Returns false without acting when the state is not 3 or the card cannot be played. The
        // trump always goes to PlayHuman.
        if (state != 3 || (actorCard != actorTrump && !CanPlay(actorCard))) return false;
        PlayHuman(actorCard);
        return true;
    }

    @Override
    public boolean DoMove(GameMove gMove, float delay) {
        final GameMoveBrisca move = (GameMoveBrisca) gMove;
        if (move == null || busy || gameData.IsFinished()) return false;
        Player player = GetPlayerFromPosGS(gameData.turnCurrent - 1);

        if (move.verb == GameMoveBrisca.Verb.CHANGE_TRUMP) {
            // An exchange changes hand and trump at once, so the stage is rebuilt instead of
            // animated.
            if (!gameState.DoMove(appGlobal, move)) return false;
            gameScreen.MoveDone(move);
            gameScreen.RebuildStage();
            return true;
        }

        final ActorCard actorCard = player.actorCardsHand.FindCard(move.card);
        // Taken before DoMove, which changes the table and may draw from the deck.
        int tableIndex = gameData.table.size();
        int deckBefore = gameData.deck.size();
        if (actorCard == null || !gameState.DoMove(appGlobal, move)) return false;
        busy = true;

        player.actorCardsHand.RemoveActorCard(actorCard);
        player.actorCardsHand.RePlace();
        tableCards.add(actorCard);
        Vector2 p = GetTablePosition(tableIndex);
        actorCard.toFront();
        actorCard.SetCurrentPositions(p.x, p.y);
        // The card turns face up and sounds only once the delay runs out, then slides to its slot.
        actorCard.addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                actorCard.SetReverse(false);
                appGlobal.Sound("CARD");
            }
        }), Actions.moveTo(p.x, p.y, timeMove * 0.6f, Interpolation.sine)));
        float time = delay + timeMove * 0.6f;
        gameScreen.MoveDone(move);
        if (gameScreen.GetControlTutorial() != null) gameScreen.GetControlTutorial().MoveDone(player == players[0]);

        // An empty table after the move means the trick closed, and its end animation follows a
        // short pause.
        if (gameData.table.isEmpty()) time = AnimateTrickEnd(time + timeMove * 1.3f, deckBefore);

        // Once every animation is done, busy is released, labels are refreshed and the next turn
        // is requested.
        gameScreen.timers.Add(time, new Runnable() {
            @Override
            public void run() {
                busy = false;
                UpdateLabels();
                if (gameData.IsFinished()) RemoveHands();
                gameScreen.UpdateTurn(false, 0);
            }
        });
        return true;
    }

    // la baza va al ganador y cada jugador roba del mazo; devuelve cuando acaba
    private float AnimateTrickEnd(float delay, int deckBefore) {
        // After the trick, turnCurrent already names its winner, who gets the cards.
        final Player winner = GetPlayerFromPosGS(gameData.turnCurrent - 1);
        for (final ActorCard actorCard : tableCards) {
            actorCard.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(winner.winPosition.x, winner.winPosition.y, timeMove * 0.7f, Interpolation.sine), Actions.removeActor()));
        }
        appGlobal.Sound_delayed(layer, "CARD", delay);
        tableCards.clear();
        delay += timeMove * 0.7f;

        // Cards drawn this trick; none means the deck was already empty.
        int drawn = deckBefore - gameData.deck.size();
        if (drawn <= 0) return delay;
        // When the deck runs out, trump and deck image go once the last drawn card has been dealt.
        if (gameData.deck.isEmpty()) {
            final ActorCard trump = actorTrump;
            final Image deck = imageDeck;
            layer.addAction(Actions.sequence(Actions.delay(delay + timeDeal * 0.3f * (drawn - 1)), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (trump != null) trump.remove();
                    if (deck != null) deck.remove();
                }
            })));
            actorTrump = null;
            imageDeck = null;
        } else if (gameData.deck.size() == 1 && imageDeck != null) {
            final Image deck = imageDeck;
            layer.addAction(Actions.sequence(Actions.delay(delay + timeDeal), Actions.run(new Runnable() {
                @Override
                public void run() {
                    deck.remove();
                }
            })));
            imageDeck = null;
        }
        // Deals from the trick winner on every hand card whose actor the hand doesn't show yet.
        int turn = gameData.turnCurrent;
        for (int n = 0; n < players.length; n++) {
            Player player = GetPlayerFromPosGS(turn - 1);
            boolean mine = player.posGameState == GetMYPlayerPosGS();
            for (Card card : gameData.players[player.posGameState].hand) {
                if (card.isNull() || player.actorCardsHand.ExistsCard(card)) continue;
                player.actorCardsHand.DealCard(deckPos.x, deckPos.y, card, false, delay, !mine);
                delay += timeDeal * 0.3f;
            }
            turn = gameData.NextTurn(turn);
        }
        return delay + timeDeal;
    }

    // muestra u oculta las cartas ganadas por mi (y mi pareja) en la ronda
    @Override
    public boolean FinishedShowHideCards() {
        // A second call hides the cards and returns false; otherwise they are built and shown and
        // it returns true.
        if (wonCardsShown != null) {
            wonCardsShown.remove();
            wonCardsShown = null;
            return false;
        }
        wonCardsShown = new Table();
        ArrayList<Card> won = new ArrayList<>();
        for (int pos = 0; pos < gameData.players.length; pos++)
            if (gameData.IsSameSide(GetMYPlayerPosGS(), pos)) won.addAll(gameData.players[pos].cardsWon);
        float w = cardW * 0.7f, h = cardH * 0.7f;
        // Cards overlap at 0.6 of their width. Width 1000, pad 20 and w 70 give 980 / 42 = 23,
        // minus one, so 22 per row.
        int perRow = Math.max(1, (int) ((stage.getWidth() - appGlobal.pad) / (w * 0.6f)) - 1);
        for (int i = 0; i < won.size(); i++) {
            Card card = new Card(won.get(i));
            card.isReverse = false;
            ActorCard actorCard = new ActorCard(this, card, appGlobal.pad / 2 + (i % perRow) * w * 0.6f, position.y + position.height - h * 1.5f - (i / perRow) * h * 0.8f, w, h);
            actorCard.SetShowShadow(true);
            wonCardsShown.addActor(actorCard);
        }
        gameScreen.GetParticlesLayer().addActor(wonCardsShown);
        return true;
    }
}
