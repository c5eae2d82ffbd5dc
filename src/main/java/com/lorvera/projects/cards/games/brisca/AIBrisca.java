/*
 * Picks the next Brisca move for the AI player whose turn it is. A fresh instance is built per
 * call from the game state at that moment. GetMove first takes a trump exchange when one is
 * offered. Otherwise it plays a random card by level, or leads cheaply, or follows. Follow weighs
 * which cards would take the trick, what the trick is worth and, at higher levels, whether unseen
 * cards could still beat it.
 */
package com.lorvera.projects.cards.games.brisca;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Random;

//Artificial inteligence for the Brisca game
public class AIBrisca {
    // % de jugadas al azar por nivel: 1 rnd, 2 normal player, 3 good player, 4 best player, 5 always the best
    private static final int[] RANDOM_PERC = {100, 100, 30, 10, 3, 0};
    /**
     * Extra keep value every trump carries on top of its strength, so trumps are held longer than
     * plain cards of equal points.
     */
    private static final int WEIGHT_TRUMP = 8;
    /**
     * Trick worth at which higher levels will spend a trump or take a risk.
     */
    private static final int MIN_POINTS_RISK = 10;

    final GameDataBrisca gameData;
    final int myPos; //0 based
    final int aiLevel;
    final Random random;
    final int trumpSuit;

    private AIBrisca(GameDataBrisca gameData, int aiLevel, Random random) {
        this.gameData = gameData;
        this.myPos = gameData.turnCurrent - 1;
        // Clamping to 1..5 keeps RANDOM_PERC in range. Since levels 1 and 2 have 100, they always
        // play a random card, while level 5 never does.
        this.aiLevel = Math.max(1, Math.min(5, aiLevel));
        this.random = random;
        this.trumpSuit = gameData.GetTrumpSuit();
    }

    public static GameMoveBrisca GetAIMove(GameState gameState, int aiLevel, Random random) {
        return new AIBrisca((GameDataBrisca) gameState.gameData, aiLevel, random).GetMove();
    }

    public static GameMoveBrisca GetAIMove(GameState gameState, Random random) {
        GameDataBrisca gameData = (GameDataBrisca) gameState.gameData;
        int aiLevel = gameState.players.GetPlayerByPos(gameData.turnCurrent - 1).ailevel;
        return GetAIMove(gameState, aiLevel, random);
    }

    private GameMoveBrisca GetMove() {
        if (gameData.IsFinished()) return null;
        Card change = gameData.GetChangeTrumpCard();
        // Levels above 1 always take the exchange; level 1 takes it half the time.
        if (change != null && (aiLevel > 1 || random.nextBoolean()))
            return new GameMoveBrisca(GameMoveBrisca.Verb.CHANGE_TRUMP, change);

        ArrayList<Card> cards = new ArrayList<>();
        for (Card c : gameData.players[myPos].hand)
            if (!c.isNull()) cards.add(c);
        if (cards.isEmpty()) return null;

        Card card;
        if (random.nextInt(100) < RANDOM_PERC[aiLevel])
            card = cards.get(random.nextInt(cards.size()));
        else if (gameData.table.isEmpty())
            card = Cheapest(cards);
        else
            card = Follow(cards);
        return new GameMoveBrisca(card);
    }

    // lo que se pierde al soltar la carta
    private int KeepValue(Card c) {
        // Example: a plain card worth 3 points keeps 6. A trump adds 8 plus its strength, so no
        // trump ever counts as free.
        int v = GameDataBrisca.CardPoints(c) * 2;
        if (c.suit == trumpSuit) v += WEIGHT_TRUMP + GameDataBrisca.CardStrength(c);
        return v;
    }

    private Card Cheapest(ArrayList<Card> cards) {
        Card best = null;
        for (Card c : cards) {
            // Ties on keep value go to the weaker card, then to the earlier one.
            if (best == null || KeepValue(c) < KeepValue(best)
                    || (KeepValue(c) == KeepValue(best) && GameDataBrisca.CardStrength(c) < GameDataBrisca.CardStrength(best)))
                best = c;
        }
        return best;
    }

    private Card Follow(ArrayList<Card> cards) {
        CardsHand table = gameData.table;
        int winIndex = GameDataBrisca.TrickWinnerIndex(table, trumpSuit);
        int winPos = gameData.TableCardPlayer(winIndex) - 1;
        boolean last = table.size() == gameData.players.length - 1;
        int tablePoints = 0;
        for (Card c : table) tablePoints += GameDataBrisca.CardPoints(c);

        if (gameData.IsSameSide(myPos, winPos)) {
            // gana la pareja: cargar puntos si es seguro
            if (last || (aiLevel >= 3 && IsSure(table.get(winIndex)))) {
                Card load = null;
                for (Card c : cards)
                    if (c.suit != trumpSuit && (load == null || GameDataBrisca.CardPoints(c) > GameDataBrisca.CardPoints(load)))
                        load = c;
                if (load != null) return load;
            }
            return Cheapest(cards);
        }

        ArrayList<Card> winners = new ArrayList<>();
        for (Card c : cards) {
            ArrayList<Card> trick = new ArrayList<>(table);
            trick.add(c);
            // A card wins when the trick winner becomes its own slot, index table.size().
            if (GameDataBrisca.TrickWinnerIndex(trick, trumpSuit) == table.size()) winners.add(c);
        }
        if (!winners.isEmpty()) {
            Card best = Cheapest(winners);
            int worth = tablePoints + GameDataBrisca.CardPoints(best);
            // Below level 4 every winning card counts as sure; level 4 and up check it with
            // IsSure.
            boolean sure = last || aiLevel < 4 || IsSure(best);
            // A free card (no points, not trump) takes any trick that has points.
            if (KeepValue(best) == 0 && worth > 0) return best;
            if (worth > 0 && sure && (aiLevel < 3 || best.suit != trumpSuit || worth >= MIN_POINTS_RISK)) return best;
            // Level 4 and up grab a trick worth at least 10 with a low-value card even when it
            // might be beaten.
            if (worth >= MIN_POINTS_RISK && aiLevel >= 4 && KeepValue(best) < MIN_POINTS_RISK) return best;
        }
        return Cheapest(cards);
    }

    // nadie de los que faltan por jugar puede superar la carta con las cartas no vistas
    private boolean IsSure(Card card) {
        // Players still to play after this card. When none are left, the card cannot be beaten.
        int remaining = gameData.players.length - gameData.table.size() - 1;
        if (remaining <= 0) return true;
        Card lead = gameData.table.isEmpty() ? card : gameData.table.get(0);
        for (Card c : UnseenCards()) {
            ArrayList<Card> trick = new ArrayList<>();
            trick.add(lead);
            if (lead != card) trick.add(card);
            trick.add(c);
            // Each unseen card is tried after the lead and this card. If it would take the trick,
            // the card is not sure.
            if (GameDataBrisca.TrickWinnerIndex(trick, trumpSuit) == trick.size() - 1) return false;
        }
        return true;
    }

    private ArrayList<Card> UnseenCards() {
        ArrayList<Card> unseen = new ArrayList<>();
        // Unseen means deckStart minus my hand, the table, the face-up card at deck index 0 and
        // every won card, which leaves rival hands and the hidden deck.
        for (Card c : gameData.deckStart) {
            if (GameDataBrisca.SlotOf(gameData.players[myPos].hand, c) >= 0 || gameData.table.ExistCard(c)) continue;
            if (!gameData.deck.isEmpty() && gameData.deck.get(0).Equals(c)) continue;
            boolean won = false;
            for (GameDataBrisca.Player p : gameData.players)
                if (p.cardsWon.ExistCard(c)) won = true;
            if (!won) unseen.add(c);
        }
        return unseen;
    }
}
