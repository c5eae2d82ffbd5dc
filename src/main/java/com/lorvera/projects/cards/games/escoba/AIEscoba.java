/*
 * Picks the next move for an AI player in Escoba, building a fresh instance from the game data on
 * each call. GetMove chooses between claiming an escoba en mano, passing, or playing a card; a
 * renuncio claim can replace that choice afterwards. FindMove searches in order for a card that
 * sums to 15 with the whole table, then for any hand card plus table subset summing to 15, and
 * otherwise for a card to throw. The skill level turns each of these steps into a weighted random
 * choice among a best, a random and a weakest strategy, and card weights favour cards of suit 1
 * and sevens. A static helper replays the previous throw on a copied game to find a capture that
 * player could have made.
 */
package com.lorvera.projects.cards.games.escoba;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Random;

//Artificial inteligence for the Escoba game
public class AIEscoba {

    /**
     * When true, FindMove skips both capture searches and the AI only ever throws a card.
     */
    private static final boolean DEBUG_ONLY_THROW_CARD = false;

    /**
     * These fields refer to the game's own objects; hand and table are taken from gameData in the
     * constructor, so they are the live lists the game holds.
     */
    final GameDataEscoba gameData; //parent
    final RulesDataEscoba rulesData; //parent
    /**
     * The hand of the player whose turn it is, gameData.players[turnCurrent-1].hand.
     */
    CardsHand hand;
    CardsHand table;

    /**
     * Zero-based index into gameData.players, equal to turnCurrent-1.
     */
    final int myPos; //position in the game
    /**
     * GetAIDecision maps levels 1 to 5 to a strategy mix and any other value always gives decision
     * 0; levels 2 to 4 are raised to 5 inside FindMove when a seven of suit 1 is visible.
     */
    final int aiLevel; //1 rnd, 2 normal player, 3 good player, 4 best player, 5 always the best

    /**
     * Supplied by the caller and used for every random choice, so a seeded instance makes the AI's
     * choices repeatable.
     */
    final Random random;


    /**
     * Each element is one list of table indices in ascending order.
     */
    static class Subset extends ArrayList<ArrayList<Integer>> {
    }

    /**
     * Lazy cache of every subset of the indices 0..n-1 for each table size n, including the empty
     * subset, built on the first request for that size.
     */
    private static class AllSubSets {
        static Subset[] subsets = new Subset[MAX_SUBSETS+1];
        public static Subset Get(int n) {
            // A table size above MAX_SUBSETS is clamped to 16, so table cards at index 16 or
            // higher never appear in a move.
            if (n == 0) return null;
            if (n > MAX_SUBSETS) n = MAX_SUBSETS;
            if (subsets[n] == null) {
                subsets[n] = prepare(n);
            }
            return subsets[n];
        }

        private static Subset prepare(int n) {
            Subset list= new Subset();

            // Each mask from 0 to 2^n-1 becomes one subset; for n=3 that is 8 subsets, and mask 5
            // (binary 101) yields [0,2].
            int totalSubsets = 1 << n; // 2^n
            for (int i = 0; i < totalSubsets; i++) {
                ArrayList<Integer> subset = new ArrayList<>();
                // Iterate through each bit of the current subset mask
                for (int j = 0; j < n; j++) {
                    // If the j-th bit is set in the current mask, include the element 'j'
                    if (((i >> j) & 1) == 1) {
                        subset.add(j);
                    }
                }
                list.add(subset);
            }
            return list;
        }
    }


    /**
     * Caps the cache at 2^16 = 65536 subsets for a single table size.
     */
    private static final int MAX_SUBSETS=16;
    /**
     * Weights rank cards when picking moves: the seven of suit 1 outranks everything, other suit-1
     * cards and other sevens rank above plain cards, which weigh 1.
     */
    private static final int WEIGHT_OROS=5;                 //weight des de propia mano
    private static final int WEIGHT_SIETE_OROS=1000;
    private static final int WEIGHT_CAN_WIN_SEVENS=20;      //weight des de propia mano

    /**
     * Returns false as soon as any one player has already won 6 or more cards of suit 1;
     * CardWeight then stops favouring the remaining suit-1 cards.
     */
    private boolean canWinOres() {
        for (int i=0; i< gameData.players.length;i++) {
            int numOros=0;
            for (int j=0; j< gameData.players[i].cardsWon.size();j++) {
                Card card=gameData.players[i].cardsWon.get(j);
                if (card.suit== 1)
                    numOros++;
            }
            if (numOros >= 6) return false;
        }
        return true;
    }
    /**
     * Same check for sevens: false once any one player has won 3 or more.
     */
    private boolean canwinSevens() {
        for (int i=0; i< gameData.players.length;i++) {
            int numSevens=0;
            for (int j=0; j< gameData.players[i].cardsWon.size();j++) {
                Card card=gameData.players[i].cardsWon.get(j);
                if (card.number==7)
                    numSevens++;
            }
            if (numSevens >= 3) return false;
        }
        return true;
    }

    /**
     * Weight that depends on the cards already won: the seven of suit 1 is always 1000, other
     * suit-1 cards are 5 while canWinOres holds, and other sevens are 20 while canwinSevens holds.
     * For example, a seven of another suit weighs 1 once one player has won three sevens.
     */
    private int CardWeight(Card card) {
        int weight=1;

        int suit=card.suit;
        int number=card.number;

        if (suit== 1) {
            if (number==7) {
                weight=WEIGHT_SIETE_OROS;
            }
            else {
                if (canWinOres()) weight = WEIGHT_OROS;
            }
        }
        else {
            if (number==7) {
                if (canwinSevens()) weight = WEIGHT_CAN_WIN_SEVENS;
            }
        }
        return weight;
    }


    private static int EscobaValue(Card card){
        return GameDataEscoba.CardValue(card);
    }
    /**
     * Same ranking as CardWeight but fixed, ignoring which cards have already been won.
     */
    private static int EscobaWeight(Card card) {
        int suit = card.suit;
        int number = card.number;
        if (suit== 1) {
            if (number == 7) {
                return WEIGHT_SIETE_OROS;
            } else {
                return WEIGHT_OROS;
            }
        } else {
            if (number == 7) {
                return WEIGHT_CAN_WIN_SEVENS;
            } else
                return 1;
        }
    }


    /**
     * Sum of the game values of the table cards, 0 for an empty table.
     */
    private int tableSum() {
        int sum=0;
        for (int i = 0; i< table.size(); i++) {
            sum+=EscobaValue(table.get(i));
        }
        return sum;
    }

    /**
     * True when the seven of suit 1 is on the table or in handCards; FindMove uses this to raise
     * levels 2 to 4 to level 5.
     */
    private boolean exists_7oros(ArrayList<Card> handCards) {
        if (table == null) return false;
        if (handCards == null) return false;

        for (int i=0;i< table.size();i++) {
            if (table.get(i).number==7 && table.get(i).suit== 1) return true;
        }
        for (int i=0;i< handCards.size();i++) {
            if (handCards.get(i).number==7 && handCards.get(i).suit== 1) return true;
        }

        return false;
    }


    //Find an ESCOBA random escoba
    private int findRandomEscoba(ArrayList<Card> handCards) {
        // An escoba here is one hand card whose value plus the whole table makes 15; with table
        // values 4 and 3 the sum is 7, so a hand card worth 8 qualifies. A table already at 15 or
        // more returns -1 at once.
        int tableSum=tableSum();
        if (tableSum>=15) {
            return -1;
        }

        ArrayList<Integer> escobasIdxs = new ArrayList<Integer>();
        for (int i = 0; i< handCards.size(); i++) {
            int total=tableSum+EscobaValue(handCards.get(i));
            if (total == 15){
                escobasIdxs.add(i);
            }
        }

        if (escobasIdxs.size()==0) return -1;
        if (escobasIdxs.size()==1) return escobasIdxs.get(0);

        // With several matching cards, one is chosen uniformly at random.
        int i = random.nextInt(escobasIdxs.size());
        return escobasIdxs.get(i);
    }

    //Find an ESCOBA best escoba
    private int findBestEscoba(ArrayList<Card> handCards) {
        // Returns the matching card with the highest CardWeight, the earliest on a tie; weights
        // are at least 1, so the first match always beats the starting maxWeight of 0.
        int tableSum=tableSum();

        if (tableSum>=15) {
            return -1;
        }

        int maxWeight=0;
        int maxIdx=-1;
        int escobaValue;
        int weight;
        for (int i = 0; i< handCards.size(); i++) {
            escobaValue=tableSum+EscobaValue(handCards.get(i));
            if (escobaValue == 15){
                weight=CardWeight(handCards.get(i));
                if (weight>maxWeight) {
                    maxWeight=weight;
                    maxIdx=i;
                }
            }
        }

        return maxIdx;
    }


    //computes all possible moves (idx array): [used_hand_card,cards_on_table...], without repetitions
    private ArrayList<ArrayList<Integer>> findAllMoves(ArrayList<Card> handCards,ArrayList<Card> tableCards) {
        // Returns null, never an empty list, when the table or hand is empty or no move sums to
        // 15. Each move is [hand index, table indices...].
        if (tableCards.size()==0) return null;

        if (handCards.size()==0) return null;

        // Table values are computed once rather than for every hand card and subset pair.
        int[] tableValues = new int[tableCards.size()];
        for (int i=0;i<tableCards.size();i++) tableValues[i]=EscobaValue(tableCards.get(i));
        //initialize the list of all sub-sets, NO REPETITIONS
        Subset subsets = AllSubSets.Get(tableCards.size());
        if (subsets==null) return null;


        ArrayList<ArrayList<Integer>> possibles= new ArrayList<ArrayList<Integer>>();

        for (int i=0;i<handCards.size();i++) {
            int cardValue = EscobaValue(handCards.get(i));

            for (int j = 0; j< subsets.size(); j++) {
                ArrayList<Integer> subset = subsets.get(j);
                int totalSubset=cardValue;

                for (int k=0;k<subset.size();k++) {
                    totalSubset+=tableValues[subset.get(k)];
                }
                // For a hand card worth 5 and table values [3,7,2], only subset {0,1} gives
                // 5+3+7=15, so the move [i,0,1] is recorded; {1,2} gives 14 and is skipped.
                if (totalSubset == 15) {
                    ArrayList<Integer> possible = new ArrayList<Integer>();
                    possible.add(i);
                    possible.addAll(subset);
                    possibles.add(possible);
                }
            }
        }

        if (possibles.size()==0) return null;

        return possibles;
    }

    /**
     * Scores each move as the EscobaWeight of the hand card plus the CardWeight of every captured
     * table card, keeps the highest (the first on a tie), appends its table cards to cardsWonList
     * and returns its hand card. With no move it returns null and leaves the list unchanged.
     */
    private Card findBestMove(ArrayList<Card> handCards,ArrayList<Card> cardsWonList, ArrayList<Card> tableCards) {
        //compute weight of the table
        int[] tableWeights = new int[tableCards.size()];
        for (int i=0;i<tableCards.size();i++) tableWeights[i]=CardWeight(tableCards.get(i));

        //compute weight of each move, and find the biggest
        int maxWeight=0;
        // Starting at 0 with weights of at least 1 means some move is always selected once
        // possibles is non-empty.
        int maxIdx=0;

        int totalWeightMove;


        ArrayList<ArrayList<Integer>> possibles=findAllMoves(handCards,tableCards);
        if (possibles == null) return null;
        if (possibles.size()==0) return null;

        for (int i=0;i<possibles.size();i++) {
            ArrayList<Integer> possible= possibles.get(i);
            int cardWeight=EscobaWeight(handCards.get(possible.get(0)));
            totalWeightMove=cardWeight;
            for (int j=1;j< possible.size();j++) {
                totalWeightMove+=CardWeight(tableCards.get(possible.get(j)));
            }
            if (totalWeightMove> maxWeight) {
                maxWeight=totalWeightMove;
                maxIdx=i;
            }

        }

        // Captured cards are appended, not replacing the list, so callers must pass an empty
        // cardsWonList.
        ArrayList<Integer> possible= possibles.get(maxIdx);

        Card card= handCards.get(possible.get((0)));
        for (int i=1;i< possible.size();i++) {
            cardsWonList.add(tableCards.get(possible.get((i))));
        }
        return card;
    }

    /**
     * Chooses one of the moves from findAllMoves uniformly at random; returns null and adds
     * nothing when there is none.
     */
    private Card findRandomMove(ArrayList<Card> handCards,ArrayList<Card> cardsWonList, ArrayList<Card> tableCards) {
        Card card = null;
        int idx;
        ArrayList<ArrayList<Integer>> possibles=findAllMoves(handCards,tableCards);
        if (possibles != null) {
            if (possibles.size() > 0) {
                if (possibles.size() > 1) {
                    idx = random.nextInt(possibles.size());
                } else {
                    idx = 0;
                }
                ArrayList<Integer> possible = possibles.get(idx);

                card = handCards.get(possible.get((0)));
                for (int i = 1; i < possible.size(); i++) {
                    cardsWonList.add(tableCards.get(possible.get((i))));
                }
            }
        }
        return card;
    }

    /**
     * Endgame case for two players with an empty deck, two cards here and one card left to the
     * opponent, whose hand is read from gameData. Each of our cards is scored by what the opponent
     * would then gain, and the index of the other card, the one keeping the lower score, is
     * returned; -1 means the case does not apply or both cards score the same.
     */
    private int findBestCardToThrowSpecialCasesEnding(ArrayList<Card> handCards) {
        // last 2 cards
        if (gameData.players.length!=2) return -1;
        if (gameData.deck.size() != 0) return -1;
        if (handCards.size()!=2) return -1;

        int otherPos;
        // With exactly two players the opponent is the other index.
        if (myPos==1) otherPos=0;
        else otherPos=1;

        if (gameData.players[otherPos].hand.size()!=1) return -1; //other player doesnt have exactly 1 card

        //// ok, we are in that case
        int tableSum = 0;
        for (int i = 0; i < table.size(); i++)
            tableSum += EscobaValue(table.get(i));
        int valueOtherCard=EscobaValue(gameData.players[otherPos].hand.get(0));

        int[] score = new int[2];

        for (int my_card=0;my_card<2;my_card++) {
            score[my_card]=0;

            Card card=handCards.get(my_card);
            // If the opponent's card plus the table and this card makes 15, the opponent sweeps
            // the table, so this card gets a prohibitive score.
            if (tableSum+valueOtherCard+EscobaValue(card)==15) {
                score[my_card]=9999; //escoba for the other player
                continue;
            }
            // The simulated table is a new list, so adding the card here leaves the real table
            // unchanged.
            ArrayList<Card> newTable= new ArrayList<>(table);
            newTable.add(card);

            ArrayList<Card> cardsWonList = new ArrayList<>();
            Card otherMove=findBestMove(gameData.players[otherPos].hand,cardsWonList, newTable);
            if (otherMove != null) {
                // The score is the opponent card's weight plus the game value of each table card
                // it captures.
                score[my_card] += EscobaWeight(otherMove);
                for (int i = 0; i < cardsWonList.size(); i++) {
                    score[my_card] += EscobaValue(cardsWonList.get(i));
                }
            }

        }

        // Equal scores return -1, so FindMove falls back to findBestCardToThrowWithMemory.
        if (score[0] == score[1]) return -1;
        if (score[0] > score[1]) return 1;
        return 0;



    }

    /**
     * Throw choice for level 5. It first prefers a card with CardWeight below 10 that leaves the
     * table sum below 5 or above 15, lowest weight first; for example, a table of 12 plus a card
     * worth 6 gives 18. If none fits, the fallback below applies.
     */
    private int findBestCardToThrowWithMemory(ArrayList<Card> handCards) {
        //try to get a lucky sum, pay attention
        int tableSum=tableSum();
        int maxIdx=-1;
        int maxWeight=9999;
        for (int i = 0; i< handCards.size(); i++) {
            int val=EscobaValue(handCards.get(i));
            int weight=CardWeight(handCards.get(i));
            if (weight>=10) continue; //already good cards...
            int escobaValue=tableSum+val;
            if (escobaValue<5 || escobaValue > 15) {
                if (weight<maxWeight) {
                    maxIdx=i;
                    maxWeight=weight;
                }
            }
        }
        if (maxIdx >=0 ) {
            return maxIdx;
        }


        //no sum possible, throw low card
        maxIdx=0;
        maxWeight=9999;
        for (int i = 0; i< handCards.size(); i++) {
            int weight=CardWeight(handCards.get(i));
            if (weight<maxWeight) {
                maxIdx=i;
                maxWeight=weight;
            }
        }


        //find cards to throw
        //FOG -> find zones or fog, play into zone
        // --- if some 15 completed (5+6+2+2 ==15)
        int cntLows=0;
        for (int i = 0; i< handCards.size(); i++) {
            int weight=CardWeight(handCards.get(i));
            if (weight<10) {
                cntLows++;
            }
        }
        if (cntLows>=2) { //if only 1 left, its a waste of time
            //search a card as fog
            for (int i = 0; i< handCards.size(); i++) {
                int weight=CardWeight(handCards.get(i));
                if (weight<10) {
                    int val=EscobaValue(handCards.get(i));
                    int escobaValue=tableSum+val;
                    if (escobaValue>=5 && escobaValue <=14) {
                        int forgotten=15-escobaValue;

                        if (exists_played_all_4cards_value(handCards, forgotten)) {
                            return i;
                        }
                    }
                }
            }
        }

        return maxIdx;

    }

    /**
     * Counts cards of the given value on the table, in handCards and in every player's won cards;
     * true only when the count is exactly 4.
     */
    private boolean exists_played_all_4cards_value(ArrayList<Card> handCards, int forgotten) {
        int cnt=0;
        for (int i=0;i< table.size();i++) {
            int val=EscobaValue(table.get(i));
            if (val==forgotten) cnt++;
        }
        for (int i=0;i< handCards.size();i++) {
            int val=EscobaValue(handCards.get(i));
            if (val==forgotten) cnt++;
        }
        for (int i=0;i< gameData.players.length;i++) {
            for (int j=0;j< gameData.players[i].cardsWon.size();j++) {
                int val=EscobaValue(gameData.players[i].cardsWon.get(j));
                if (val==forgotten) cnt++;
            }
        }
        return (cnt==4);
    }

    /**
     * Same first pass and lowest-weight fallback as findBestCardToThrowWithMemory, but using the
     * fixed EscobaWeight and without the fog pass.
     */
    private int findBestCardToThrow(ArrayList<Card> handCards) {
        //try to get a lucky sum, pay attention
        int tableSum=tableSum();
        int maxIdx=-1;
        int maxWeight=9999;
        for (int i = 0; i< handCards.size(); i++) {
            int val=EscobaValue(handCards.get(i));
            int weight=EscobaWeight(handCards.get(i));
            if (weight>=10) continue; //already good cards...
            int escobaValue=tableSum+val;
            if (escobaValue<5 || escobaValue > 15) {
                if (weight<maxWeight) {
                    maxIdx=i;
                    maxWeight=weight;
                }
            }
        }
        if (maxIdx >=0 ) {
            return maxIdx;
        }


        //no sum possible, throw low card
        maxIdx=0;
        maxWeight=9999;
        for (int i = 0; i< handCards.size(); i++) {
            int weight=EscobaWeight(handCards.get(i));
            if (weight<maxWeight) {
                maxIdx=i;
                maxWeight=weight;
            }
        }

        return maxIdx;
    }

    /**
     * Returns the first card whose number, not its game value, is below 5, and otherwise a random
     * card.
     */
    private int findLowerCardToThrow(ArrayList<Card> handCards) {
        for (int i = 0; i< handCards.size(); i++) {
            if (handCards.get(i).number < 5) return i;
        }

        return findRndCardToThrow(handCards);
    }
    private int findRndCardToThrow(ArrayList<Card> handCards) {
        return random.nextInt(handCards.size());
    }


    /**
     * Rolls 1 to 100: the first level3 percent return 2, the next level2 percent return 1 and the
     * rest return 0. With (30,60,10), a roll of 25 gives 2, 75 gives 1 and 95 gives 0.
     */
    private int GetAIDecision2(int level3, int level2, int level1) {

        int val=random.nextInt(100);
        val=val+1; //1 to 100

        if (val<=level3) return 2;
        if (val<=level3+level2) return 1;
        return 0;
    }


    //returns: 2 = find best, 1 = rnd, 0 = weakest choice
    private int GetAIDecision() {
        // Level 4 picks best or random, level 3 mostly random, and levels 2 and 1 never best, with
        // level 1 mostly the weakest choice.
        if (aiLevel==5) return 2; //always the best

        if (aiLevel==4) return GetAIDecision2(60,40,0);
        if (aiLevel==3) return GetAIDecision2(30,60,10);
        if (aiLevel==2) return GetAIDecision2(0,80,20);
        if (aiLevel==1) return GetAIDecision2(0,40,60);
        return 0;
    }

    /**
     * Clears cardsToWon, then returns the card to play; a non-empty cardsToWon after the call
     * means the card captures those table cards, and an empty one means a throw. The escoba step,
     * the capture step and the throw step each roll their own decision.
     */
    private Card FindMove(ArrayList<Card> handCards, ArrayList<Card> cardsToWon) {
        int _aiLevel=this.aiLevel; //local var, can be changed internally
        cardsToWon.clear();
        if (handCards == null) return null;
        if (handCards.size()==0) return null;

        if (_aiLevel>=2 && _aiLevel<=5) { //only levels 2 to 5
            // A visible seven of suit 1 forces the best search at every step below.
            if (exists_7oros(handCards)) _aiLevel = 5; //maximum priority
        }

        int idx = -1;
        Card card = null;
        int bestIdxPlayCard;

        //Find ESCOBA!!!
        if (!DEBUG_ONLY_THROW_CARD) {
            // Decision 0 skips both capture searches, so the card is thrown even when a capture
            // exists.
            int decision = (_aiLevel == 5) ? 2 : GetAIDecision();
            if (decision == 2) //find big escobas
                idx = findBestEscoba(handCards);
            else if (decision == 1) //decision: rnd escoba
                idx = findRandomEscoba(handCards);

            if (idx >= 0) {
                card = handCards.get(idx);
                // An escoba captures every card on the table.
                for (int i = 0; i < table.size(); i++)
                    cardsToWon.add(table.get(i));
            } else {
                //if table has anything
                if (table.size() >= 1) {
                    int decisionMove = (_aiLevel == 5) ? 2 : GetAIDecision();
                    if (decisionMove == 2) {
                        card = findBestMove(handCards, cardsToWon, table);
                    } else if (decisionMove == 1) {
                        card = findRandomMove(handCards, cardsToWon, table);
                    }
                }
            }
        }
        // Reached whenever no capture was chosen, either because none exists or because the
        // decision skipped the search.
        if (cardsToWon.size()==0) {
            //throw card, but try to throw bad, and probably
            bestIdxPlayCard=0;
            if (handCards.size()==1) {
                //we have to send this card
            } else {
                int decision = GetAIDecision();

                // For level 5 the rolled decision is ignored and the endgame check runs first.
                if (_aiLevel==5) { //Always the BEST
                    bestIdxPlayCard= findBestCardToThrowSpecialCasesEnding(handCards);
                    if (bestIdxPlayCard == -1) {
                        bestIdxPlayCard= findBestCardToThrowWithMemory(handCards);
                    }
                }
                else{
                    if (decision == 2) //find best card to throw, pay attention what cards are being played
                        bestIdxPlayCard = findBestCardToThrow(handCards);
                    else if (decision == 1) //throw first card lower than 5
                        bestIdxPlayCard = findLowerCardToThrow(handCards);
                    else //throw random card
                        bestIdxPlayCard= findRndCardToThrow(handCards);
                }
            }
            // Stays at index 0 when only one card is left in the hand.
            card = handCards.get(bestIdxPlayCard);
        }
        return card;
    }


    //MAIN FUNCTION. gets the move to be done
    private GameMoveEscoba GetMove() {
        // Priority: claim an escoba en mano (levels above 1 only), then pass if a pass move
        // exists, otherwise play a card with any captures.
        GameMoveEscoba move = new GameMoveEscoba();

        //levels 0 and 1 ==> no claim
        boolean claim_any = (this.aiLevel > 1); //only lvl >1


        if (gameData.EscobaEnManoExists() && claim_any)  {
            move = new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_ESCOBAMANO);
        }
        else if (gameData.PassMoveExists())  {
            move = new GameMoveEscoba(GameMoveEscoba.Verb.PASS_TURN);
        }
        else {
            //normal game
            ArrayList<Card> cardsWon = new ArrayList<Card>();
            Card card = FindMove(this.hand,cardsWon);
            // FindMove returns null only for a null or empty hand.
            if (card == null) return null; //ERROR

            move.verb = GameMoveEscoba.Verb.PLAY_CARD;
            move.card = card; //card to play
            if (cardsWon.size() > 0) {
                move.cardsTable = new CardsHand(cardsWon);
            }
        }


        // For levels above 1, a pending renuncio claim replaces the chosen move unless that move
        // reports HasSevenOros.
        if (!move.HasSevenOros()) {
            if (gameData.RenuncioExists() && claim_any) {
                CardsHand cards = gameData.RenuncioGetCards();
                move = new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_RENUNCIO, null, cards);
            }
        }

        return move;
    }

    /**
     * Casts the generic game data to the Escoba data and delegates.
     */
    private AIEscoba(GameState gameState, int aiLevel, Random random) {
        this((GameDataEscoba) gameState.gameData,aiLevel,random);
    }


    private AIEscoba(GameDataEscoba gameData, int aiLevel, Random random) {

        this.gameData = gameData;
        this.rulesData = gameData.rules;

        // turnCurrent is one-based, so 1 selects players[0].
        this.hand = gameData.players[gameData.turnCurrent -1].hand; //0 based position
        this.table = gameData.table;

        this.myPos = gameData.turnCurrent -1; //position in the game
        this.aiLevel = aiLevel;

        this.random = random;
    }

    /**
     * Entry point with an explicit skill level.
     */
    public static GameMoveEscoba GetAIMove(GameState gameState, int aiLevel, Random random) {
        AIEscoba ai=new AIEscoba(gameState, aiLevel, random);
        return ai.GetMove();
    }

    /**
     * Entry point that reads the level from the player record at the current position.
     */
    public static GameMoveEscoba GetAIMove(GameState gameState, Random random) {
        GameDataEscoba gameData = (GameDataEscoba) gameState.gameData;

        int pos=gameData.turnCurrent - 1;
        int aiLevel = gameState.players.GetPlayerByPos(pos).ailevel;
        AIEscoba ai=new AIEscoba(gameState, aiLevel, random);
        return ai.GetMove();
    }

    // not instance, static func
    //return the cards to claim renuncio (if any move)
    public static CardsHand GetAIRenuncioMove(GameDataEscoba gameDataFinal) {
        // Checks whether the previous move, a throw by another player, passed over a capture.
        // Returns the captured cards plus the thrown card when the AI finds such a capture,
        // otherwise null.
        if (gameDataFinal.moves.size()==0) return null;

        if (gameDataFinal.rules.renuncio==0) return null; //no renuncio rule
        GameMoveEscoba move = gameDataFinal.moves.get(gameDataFinal.moves.size()-1); //previous move
        // A move made by the player now in turn is not checked.
        if (move.turnPlayer == gameDataFinal.turnCurrent) return null; //the player itself claiming the renuncio?

        if (move.IsThrowMove()) {
            //APPROACH: get back the turn, join the cards and go back to that turn, and  let the game continue


            GameDataEscoba gameData = new GameDataEscoba(gameDataFinal.rules);
            // All work happens on a copy, so the real game state is not changed.
            gameData.CopyFrom(gameDataFinal);

            gameData.UndoMove();
            int pos= gameData.turnCurrent -1;
            if (pos <0 || pos>= gameData.players.length) return null; //ERROR

            GameDataEscoba.Player player = gameData.players[pos];
            // The hand is cut to the thrown card, so FindMove can only consider playing that card.
            player.hand.clear();
            player.hand.add(move.card); //add move card, to let him play



            // Seeding from the state's text makes the result repeatable for the same state.
            Random random = new Random(gameData.ToString().hashCode());  //bad random, but repeatable
            // Level 5 forces the best escoba and best move searches in FindMove.
            AIEscoba ai=new AIEscoba(gameData,5,random);//max level to find the cards
            CardsHand cards = new CardsHand(false);
            Card card= ai.FindMove(ai.hand,cards);
            if (card !=null) {
                if (cards.size()>0) {
                    // The capture only counts if it is made with the card that was actually
                    // thrown.
                    if (card.Equals(move.card)) {
                        cards.add(card);
                        return cards;
                    }
                }
            }
        }
        return null;
    }

    public void LOGfindMoves(ArrayList<Card> cards) {
    }
}
