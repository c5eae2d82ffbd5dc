/*
 * Splits a hand of cards into groups of at least three, either runs of consecutive cards (ladders,
 * judged by DeckType.IsNextCard) or cards of equal number, and scores what stays ungrouped.
 * CalcBestMove runs four greedy strategies. Each sorts a new CardsDeck built from the input and
 * repeatedly cuts the first long-enough run out of it. It then keeps the Move with the lowest
 * ungrouped points and favours moves that can close. The public scoring and closing checks all go
 * through GetMove, some after removing the card to discard, and turn the chosen Move into a score.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.DeckType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class GinRummyHand {
    private final static int MIN_GROUP_SIZE=3;
    final RulesDataGinRummy rules;
    public static final Card JOKER_AS_OROS = new Card(1, 1);
    final DeckType deckType;
    /**
     * These are the scores GetPointsClose returns for a gin (no ungrouped cards, one group),
     * chosen by rules.ginrummyCloseMode. POINTS_MINUS_TEN is for a full close with several groups.
     * All are negative, so none equals the 0 that means no close.
     */
    public static final int POINTS_GINRUMMY=-101;
    public static final int POINTS_GINRUMMY_100=-100;
    public static final int POINTS_GINRUMMY_50=-50;
    public static final int POINTS_GINRUMMY_25=-25;
    public static final int POINTS_MINUS_TEN=-10;

    /**
     * CalcBestMove adds this bonus to a move that CanClose: a closable move with p points beats a
     * non-closable one with q points whenever p-5 < q.
     */
    private static final int VALUE_CAN_CLOSE=-5;

    public GinRummyHand(RulesDataGinRummy rules)
    {
        this.rules=rules;
        this.deckType =DeckType.POKER_A;
    }

    /**
     * Result of a grouping pass: the groups found, in the order they were cut out, and the cards
     * left in ungrouped.
     */
    public static class Move{
        public ArrayList<CardsDeck> groups;
        public CardsDeck ungrouped;

        public Move()
        {
            groups = new ArrayList<>();
            ungrouped = new CardsDeck();
        }

        /**
         * Swaps cardSelected for card wherever it appears, in every group and in the ungrouped
         * cards, without changing which group holds it.
         */
        public void ReplaceWithJoker(Card cardSelected, Card card) {
            for (CardsDeck cardDeck : groups)
                cardDeck.Replace(cardSelected, card);
            ungrouped.Replace(cardSelected, card);
        }

        /**
         * A move can close when nothing is left ungrouped, or when the single leftover card is
         * worth at most rules.closePointsMax. For example, with closePointsMax 10 one leftover
         * worth 7 closes, while two leftovers never do.
         */
        public boolean CanClose(RulesDataGinRummy rules) {
            if (ungrouped.size()==0) return true;
            else if (ungrouped.size()==1)
            {
                int points = GinRummyPoints.GetPoints(rules, ungrouped.get(0));
                if (points> rules.closePointsMax) return false; else return true;
            }
            else return false;

        }
    }
    /**
     * Moves the cards at indices ini..fi into a new group. It takes index ini nCards times because
     * each removal shifts the following cards down, so ini=2, fi=4 takes the three cards that
     * started at 2, 3 and 4.
     */
    private void RemoveGroup(CardsDeck car, Move move, int ini, int fi)
    {
        int nCards = fi-ini+1;
        CardsDeck cardsGroup = new CardsDeck();

        for (int i=0; i<nCards; i++)
            cardsGroup.add(car.GetAndRemove(ini));
        move.groups.add(cardsGroup);
    }

    /**
     * Orders by suit, then number, so cards of one suit sit together for the ladder scan; it never
     * returns 0, and equal cards compare as greater.
     */
    Comparator<Card> sortDeck = new Comparator<Card>() {
        @Override
        public int compare(Card one, Card two) {
            if (one.suit==two.suit)
                return one.number >= two.number ? 1:-1;
            else
                return one.suit >= two.suit ? 1:-1;
        }
    };
    /**
     * Orders by number, then suit, so equal numbers sit next to each other for the number scan.
     */
    Comparator<Card> sortNumber = new Comparator<Card>() {
        @Override
        public int compare(Card one, Card two) {
            if (one.number==two.number)
                return one.suit >= two.suit ? 1:-1;
            else
                return one.number >= two.number ? 1:-1;
        }
    };

    /**
     * Ladder-only strategy: keeps cutting ladders out of the suit-sorted cards until none is left.
     */
    private Move FindMoveLL(CardsDeck nonGroups) //Primero Ladder, luego Ladder
    {
        Move move = new Move();
        CardsDeck cardsTemp = new CardsDeck(nonGroups);
        Collections.sort(cardsTemp, sortDeck);
        while (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, true));
        move.ungrouped =  cardsTemp;
        return move;
    }
    /**
     * Cuts a single ladder first, and only if that succeeds re-sorts by number and cuts
     * equal-number groups until none is left; otherwise every card stays ungrouped.
     */
    private Move FindMoveLN(CardsDeck nonGroups) //Primero Ladder, luego Number
    {
        Move move = new Move();
        CardsDeck cardsTemp = new CardsDeck(nonGroups);
        Collections.sort(cardsTemp, sortDeck);
        if (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, true)) {
                Collections.sort(cardsTemp, sortNumber);
                while (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, false));
            }
        move.ungrouped =  cardsTemp;
        return move;
    }
    /**
     * Mirror of FindMoveLN: one equal-number group first, then ladders from the remaining cards
     * only if that group was found.
     */
    private Move FindMoveNL(CardsDeck nonGroups) { //Primero Number, luego Ladder
        Move move = new Move();
        CardsDeck cardsTemp = new CardsDeck(nonGroups);
        Collections.sort(cardsTemp, sortNumber);
        if (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, false))
        {
            Collections.sort(cardsTemp, sortDeck);
            while (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, true));
        }
        move.ungrouped = cardsTemp;
        return move;
    }
    private Move FindMoveNN(CardsDeck nonGroups) { //Primero Number, luego Number
        Move move = new Move();
        CardsDeck cardsTemp = new CardsDeck(nonGroups);
        Collections.sort(cardsTemp, sortNumber);

        while (FindAndRemoveGroupLadderOrNumber(cardsTemp, move, false));

        move.ungrouped =  cardsTemp;
        return move;
    }
    /**
     * Cuts out at most one group per call and reports whether it did, so callers loop until it
     * returns false. The cards must already be sorted with the comparator that matches isLadder.
     * It walks neighbouring pairs, with ini marking where the current run began. For example,
     * numbers 5,5,5,7 in number mode break at i=3 with i-ini=3, so indices 0..2 become a group.
     */
    private boolean FindAndRemoveGroupLadderOrNumber(CardsDeck cardsTemp, Move move, boolean isLadder)
    {
        if (cardsTemp.size()<MIN_GROUP_SIZE)
            return false;

        int ini = 0;
        Card cardActive,cardPrev;
        boolean anyGroup = false;

        for(int i=1; i<cardsTemp.size(); i++)
        {
            cardPrev = cardsTemp.get(i-1);
            cardActive = cardsTemp.get(i);

            // A run breaks when neighbours differ in number (number mode), or when the second card
            // is not the next card after the first per deckType (ladder mode).
            if (!isLadder ? cardPrev.number != cardActive.number : !deckType.IsNextCard(cardPrev, cardActive)  ) {
                if (i-ini>=MIN_GROUP_SIZE) {
                    RemoveGroup(cardsTemp,move, ini, i-1);
                    anyGroup = true;
                    break;
                }
                else
                    ini = i;
            }
        }
        // The final run never meets a break inside the loop, so it is checked here; for example,
        // 2,5,5,5 leaves ini=1 and takes indices 1..3.
        if (!anyGroup) {
            if (cardsTemp.size()-ini >= MIN_GROUP_SIZE) {
                RemoveGroup(cardsTemp,move, ini, cardsTemp.size()-1);
                anyGroup = true;
            }
        }
        return anyGroup;
    }

    /**
     * Tries the four strategies on the same cards and scores each by its ungrouped points, minus 5
     * when it can close. For example, LL leaving 3+4=7 that cannot close loses to NL leaving one
     * card of 6 that can (6-5=1). The first strategy always seeds the result, and on a tie the
     * earlier one is kept.
     */
    private Move CalcBestMove(CardsDeck cardsAll)
    {
        int points, minPoints;
        Move move, moveFinal;
        moveFinal = null;
        minPoints = 0;
        for(int i=0;i<4;i++) {
            switch(i)
            {
                case 0:
                    move = FindMoveLL(cardsAll);
                    break;
                case 1:
                    move = FindMoveLN(cardsAll);
                    break;
                case 2:
                    move = FindMoveNL(cardsAll);
                    break;
                case 3:
                    move = FindMoveNN(cardsAll);
                    break;
                default:
                    move = null;
                    break;
            }
            points = PointsMove(move);
            if (move.CanClose(rules)) points+=VALUE_CAN_CLOSE;
            if (i==0 || points<minPoints) {
                minPoints = points;
                moveFinal = move;
            }
        }

        return moveFinal;
    }

    /**
     * Sums GinRummyPoints over the ungrouped cards only; grouped cards add nothing.
     */
    public int PointsMove(Move move)
    {
        int points = 0;
        int p;
        for(int i=0;i<move.ungrouped.size(); i++) {
            p = GinRummyPoints.GetPoints(rules, move.ungrouped.get(i));
            points+=p;
        }

        return points;
    }

    // Cards of a full shuffled deck that are not in the given deck
    private CardsDeck GetAllPossibleCardsJoker(CardsDeck cardsHand)
    {
        Random random = new Random();
        CardsDeck cardsAll = new CardsDeck();
        cardsAll.CreateAll(deckType);
        cardsAll.Shuffle(random);
        CardsDeck cardsPossible = new CardsDeck();
        for (Card card : cardsAll)
            if (!cardsHand.ExistCard(card)) cardsPossible.add(card);
        return cardsPossible;
    }

    public Move GetMove(CardsHand cardsAll)
    {
        CardsDeck cards = new CardsDeck(cardsAll);
        return GetMove(cards);
    }

    public Move GetMove(CardsDeck cardsAll)
    {
        Move move = CalcBestMove(cardsAll);

        return move;
    }

    /**
     * Removes the card to discard before scoring, so the hand is judged as it would stand after
     * the discard.
     */
    public int GetPointsClose(CardsHand cardsAll, Card cardToDiscard)  //con mano
    {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);

        return GetPointsClose(cards);
    }
    /**
     * No leftovers and exactly one group is gin, scored by ginrummyCloseMode, with any mode other
     * than 1..3 giving -101. No leftovers with several groups gives -10. One leftover within
     * closePointsMax gives that card's points. Anything else gives 0, which callers read as unable
     * to close.
     */
    public int GetPointsClose(CardsDeck cards)  //con mano
    {
        Move move = GetMove(cards);

        if (move.ungrouped.size()==0)
        {
            if (move.groups.size()==1)
            {
                if (rules.ginrummyCloseMode==0) return POINTS_GINRUMMY; //ginrummy
                else if (rules.ginrummyCloseMode==1) return POINTS_GINRUMMY_100; //ginrummy: +100
                else if (rules.ginrummyCloseMode==2) return POINTS_GINRUMMY_50; //ginrummy: +50
                else if (rules.ginrummyCloseMode==3) return POINTS_GINRUMMY_25; //ginrummy: +25
                else return POINTS_GINRUMMY; //ginrummy

            }
            else return POINTS_MINUS_TEN;
        }
        else if (move.ungrouped.size()==1)
        {
            Card card = move.ungrouped.get(0);
            int points = GinRummyPoints.GetPoints(rules, card);
            if (points> rules.closePointsMax) return 0; //0
            else return points; // rest
        }
        else
            return 0;
    }
    public boolean IsGinRummyClose(CardsHand cardsAll, Card cardToDiscard)  //con mano
    {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);

        Move move = GetMove(cards);

        return move.ungrouped.size()==0 && move.groups.size()==1;

    }
    public int GetPointsNoClose(CardsHand cardsAll, Card cardToDiscard)  //con mano
    {
        CardsDeck cards = new CardsDeck(cardsAll);
        cards.GetAndRemove(cardToDiscard);
        return PointsMove(GetMove(cards));
    }

    public int GetPointsNoClose(CardsHand cardsAll)  //con mano
    {
        return PointsMove(GetMove(new CardsDeck(cardsAll)));
    }


    /**
     * Closing is available exactly when GetPointsClose returns a non-zero score.
     */
    public boolean IsClosingAvailable(CardsHand cardsAll, Card cardToDiscard) {
        if (GetPointsClose(cardsAll, cardToDiscard)!=0)
            return true;
        else
            return false;
    }

    /**
     * Scores the whole hand with no discard removed: the closing score when there is one,
     * otherwise the plain sum of the ungrouped points.
     */
    public int GetPointsForAI(CardsHand cardsAll) {
        int p = GetPointsClose(new CardsDeck(cardsAll));
        if (p==0)
        {
            p = GetPointsNoClose(cardsAll);
        }
        return p;

    }
}
