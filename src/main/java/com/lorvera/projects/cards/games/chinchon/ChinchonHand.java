/*
 * Splits a chinchón hand into runs (consecutive cards of one suit) and sets (cards of one number),
 * then scores the cards left over. FindMove sorts a copy of the hand, removes the first group of
 * three or more, and then, after re-sorting, removes at most one more. CalcBestMove tries the four
 * run/set orderings and keeps the lowest value, which is the loose points minus 5 when the split
 * can close. With a joker, GetMove tries every deck card not already held in its place, then puts
 * the real joker back into the winning split. GetPointsClose and the helpers below turn that split
 * into a closing score, where 0 means the hand cannot close.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.DeckType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Agrupa una mano de chinchón (escaleras del mismo palo y grupos del mismo número) y calcula sus puntos
public class ChinchonHand {
    private final static int MIN_GROUP_SIZE = 3;
    final RulesDataChinchon rules;
    final DeckType deckType;
    /**
     * Closing scores are negative so that lower is better; chinchonCloseMode chooses among these
     * four chinchón values.
     */
    public static final int POINTS_CHINCHON = -101;
    public static final int POINTS_CHINCHON_100 = -100;
    public static final int POINTS_CHINCHON_50 = -50;
    public static final int POINTS_CHINCHON_25 = -25;
    public static final int POINTS_MINUS_TEN = -10;

    /**
     * Lowers the value of a split that can close so it wins over one with only slightly fewer
     * loose points, e.g. loose {4} with closePointsMax of at least 4 values -1, while loose {1,2}
     * values 3.
     */
    private static final int VALUE_CAN_CLOSE = -5;

    public ChinchonHand(RulesDataChinchon rules) {
        this.rules = rules;
        // The deck type decides which cards count as consecutive in a run and which cards a joker
        // may stand for.
        this.deckType = rules.use89deck == 1 ? DeckType.SPANISH48 : DeckType.SPANISH40;
    }

    public static class Move {
        public ArrayList<CardsDeck> groups;
        public CardsDeck ungrouped;

        public Move() {
            groups = new ArrayList<>();
            ungrouped = new CardsDeck();
        }

        public void ReplaceWithJoker(Card cardSelected, Card card) {
            for (CardsDeck cardDeck : groups)
                cardDeck.Replace(cardSelected, card);
            ungrouped.Replace(cardSelected, card);
        }

        public boolean CanClose(RulesDataChinchon rules) {
            // A split can close with no loose cards, or with one loose card whose number is at
            // most closePointsMax.
            if (ungrouped.size() == 0) return true;
            return ungrouped.size() == 1 && GetPoints(ungrouped.get(0)) <= rules.closePointsMax;
        }
    }

    // puntos de una carta suelta: su número
    public static int GetPoints(Card card) {
        // A loose card is worth its face number, so a 12 costs 12 points.
        return card.number;
    }

    public boolean IsJokerCard(Card c) {
        // With useJokers 1, the card of suit 1 and number 1 acts as joker; with 2, the deck's own
        // jokers do; any other value gives no joker.
        return (rules.useJokers == 1 && c.suit == 1 && c.number == 1) || (rules.useJokers == 2 && c.isJoker());
    }

    private void RemoveGroup(CardsDeck car, Move move, int ini, int fi) {
        CardsDeck cardsGroup = new CardsDeck();
        for (int i = ini; i <= fi; i++)
            cardsGroup.add(car.GetAndRemove(ini));
        move.groups.add(cardsGroup);
    }

    /**
     * Suit then number, so each suit's cards are adjacent and in order for run detection.
     */
    static final Comparator<Card> sortDeck = new Comparator<Card>() {
        @Override
        public int compare(Card one, Card two) {
            if (one.suit == two.suit) return Integer.compare(one.number, two.number);
            return Integer.compare(one.suit, two.suit);
        }
    };
    /**
     * Number then suit, so equal numbers are adjacent for set detection.
     */
    static final Comparator<Card> sortNumber = new Comparator<Card>() {
        @Override
        public int compare(Card one, Card two) {
            if (one.number == two.number) return Integer.compare(one.suit, two.suit);
            return Integer.compare(one.number, two.number);
        }
    };

    // first, second: true escalera, false grupo del mismo número
    private Move FindMove(CardsDeck cards, boolean first, boolean second) {
        Move move = new Move();
        CardsDeck cardsTemp = new CardsDeck(cards);
        Collections.sort(cardsTemp, first ? sortDeck : sortNumber);
        // The second search runs only if the first found a group, so a move has at most two
        // groups.
        if (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, first)) {
            Collections.sort(cardsTemp, second ? sortDeck : sortNumber);
            FindAndRemoveGroupLadderOrNumber(cardsTemp, move, second);
        }
        move.ungrouped = cardsTemp;
        return move;
    }

    private boolean FindAndRemoveGroupLadderOrNumber(CardsDeck cardsTemp, Move move, boolean isLadder) {
        // Fewer than three cards can't form a group.
        if (cardsTemp.size() < MIN_GROUP_SIZE)
            return false;
        int ini = 0;
        for (int i = 1; i < cardsTemp.size(); i++) {
            Card cardPrev = cardsTemp.get(i - 1);
            Card cardActive = cardsTemp.get(i);
            // A streak breaks when, for runs, the next card is not IsNextCard of the previous one
            // or, for sets, the number changes; e.g. numbers 3,3,3,5 break at i=3 with 3 cards, so
            // indexes 0..2 are removed.
            if (isLadder ? !deckType.IsNextCard(cardPrev, cardActive) : cardPrev.number != cardActive.number) {
                if (i - ini >= MIN_GROUP_SIZE) {
                    RemoveGroup(cardsTemp, move, ini, i - 1);
                    return true;
                }
                ini = i;
            }
        }
        // Catches a streak that runs to the end of the list, which the loop never closes.
        if (cardsTemp.size() - ini >= MIN_GROUP_SIZE) {
            RemoveGroup(cardsTemp, move, ini, cardsTemp.size() - 1);
            return true;
        }
        return false;
    }

    private int ValueMove(Move move) {
        return PointsMove(move) + (move.CanClose(rules) ? VALUE_CAN_CLOSE : 0);
    }

    private Move CalcBestMove(CardsDeck cardsAll) {
        Move moveFinal = null;
        int minPoints = 0;
        // i=0 is run then run, 1 is run then set, 2 is set then run and 3 is set then set; i==0
        // seeds the minimum and ties keep the earlier ordering.
        for (int i = 0; i < 4; i++) {
            Move move = FindMove(cardsAll, i < 2, i % 2 == 0);
            int points = ValueMove(move);
            if (i == 0 || points < minPoints) {
                minPoints = points;
                moveFinal = move;
            }
        }
        return moveFinal;
    }

    public int PointsMove(Move move) {
        int points = 0;
        for (Card c : move.ungrouped)
            points += GetPoints(c);
        return points;
    }

    private Card FindJoker(CardsDeck cards) {
        for (Card c : cards)
            if (IsJokerCard(c)) return c;
        return null;
    }

    // con comodín: se prueba cada carta que puede representar y se queda la mejor; los grupos llevan el comodín real
    public Move GetMove(CardsDeck cardsAll) {
        Card joker = FindJoker(cardsAll);
        if (joker == null)
            return CalcBestMove(cardsAll);
        CardsDeck rest = new CardsDeck(cardsAll);
        rest.GetAndRemove(joker);
        CardsDeck possible = new CardsDeck();
        possible.CreateAll(deckType);
        Move moveFinal = null;
        Card cardFinal = null;
        int minPoints = 0;
        for (Card x : possible) {
            // Cards already held are skipped so the joker never stands for a duplicate.
            if (rest.ExistCard(x)) continue;
            CardsDeck cards = new CardsDeck(rest);
            cards.add(x);
            Move move = CalcBestMove(cards);
            int points = ValueMove(move);
            // The first candidate seeds the minimum; strict less-than keeps the earliest card
            // among equal values.
            if (moveFinal == null || points < minPoints) {
                minPoints = points;
                moveFinal = move;
                cardFinal = x;
            }
        }
        // Reached only when every card of the deck is already in the hand without the joker, so
        // there is nothing to substitute.
        if (moveFinal == null)
            return CalcBestMove(cardsAll);
        // The chosen substitute is swapped for the real joker in the groups and the loose cards,
        // so the move holds the cards that are actually in the hand.
        moveFinal.ReplaceWithJoker(cardFinal, joker);
        return moveFinal;
    }

    public Move GetMove(CardsHand cardsAll) {
        return GetMove(new CardsDeck(cardsAll));
    }

    public int GetPointsClose(CardsHand cardsAll, Card cardToDiscard) {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);
        return GetPointsClose(cards);
    }

    // 0: no se puede cerrar
    public int GetPointsClose(CardsDeck cards) {
        // Cards here are the hand after the discard; e.g. a single group covering everything with
        // no joker gives a chinchón score, two groups covering everything give -10, and one loose
        // 3 with closePointsMax 5 gives 3.
        Move move = GetMove(cards);
        if (move.ungrouped.size() == 0) {
            // One group and no loose cards means a single group covers every card.
            if (move.groups.size() == 1 && FindJoker(move.groups.get(0)) == null) {
                if (rules.chinchonCloseMode == 1) return POINTS_CHINCHON_100;
                if (rules.chinchonCloseMode == 2) return POINTS_CHINCHON_50;
                if (rules.chinchonCloseMode == 3) return POINTS_CHINCHON_25;
                return POINTS_CHINCHON;
            }
            return POINTS_MINUS_TEN;
        }
        if (move.ungrouped.size() == 1) {
            int points = GetPoints(move.ungrouped.get(0));
            // A loose card above the limit gives 0, the "can't close" result.
            return points > rules.closePointsMax ? 0 : points;
        }
        return 0;
    }

    public boolean IsChinchonClose(CardsHand cardsAll, Card cardToDiscard) {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);
        Move move = GetMove(cards);
        // Uses the same chinchón test as GetPointsClose, without regard to chinchonCloseMode.
        return move.ungrouped.size() == 0 && move.groups.size() == 1 && FindJoker(move.groups.get(0)) == null;
    }

    public int GetPointsNoClose(CardsHand cardsAll, Card cardToDiscard) {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);
        return PointsMove(GetMove(cards));
    }

    public boolean IsClosingAvailable(CardsHand cardsAll, Card cardToDiscard) {
        // Relies on GetPointsClose returning 0 only when the hand can't close.
        return GetPointsClose(cardsAll, cardToDiscard) != 0;
    }

    /**
     * Scores the whole hand without a discard, using the closing score when it can close and the
     * loose-card points otherwise.
     */
    public int GetPointsForAI(CardsHand cardsAll) {
        int p = GetPointsClose(new CardsDeck(cardsAll));
        if (p == 0)
            p = PointsMove(GetMove(cardsAll));
        return p;
    }
}
