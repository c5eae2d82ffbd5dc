/*
 * Picks a Gin Rummy move for the player whose turn it is by scoring every candidate move and
 * choosing by AI level; a lower score is better. In the draw phase the candidates are taking the
 * discard pile's top card or drawing from the deck. Otherwise they are throwing each hand card,
 * with a closing variant when closing is allowed. GetMove sorts the candidates ascending, derives
 * a best pick, a rule-based pick and two random picks, and mixes them with level-dependent odds.
 * Levels up to 4 also avoid throwing back a card just taken from the discard pile.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

//Seudo IA del gin rummy (la del chinchón con manos de 10 cartas)
public class AIGinRummy {
    final GameDataGinRummy gameData;
    final RulesDataGinRummy rulesData;
    final MatchDataGinRummy matchData;
    final CardsHand hand;
    final int myPos;
    final int aiLevel;
    final Random random;
    /**
     * Added to the discard option's score when taking that card would not lower the hand's points.
     */
    private final static int PENALTY_DONT_IMPROVE = 10;
    /**
     * Negative, so a closing throw scores 5 lower than the same throw without closing.
     */
    private final static int BONUS_CLOSING = -5;

    /**
     * A candidate move with its score. randomId is drawn from the shared Random on construction,
     * so building moves consumes random values and equal scores sort in random order.
     */
    private class Move {
        final GameMoveGinRummy move;
        final int value;
        final int randomId;
        Move(final GameMoveGinRummy move, final int value){
            this.move=move;
            this.value=value;
            this.randomId=random.nextInt();
        }

        public String toString(){
            return move.toString()+" -> Value("+ value +")";
        }
    }
    private int CalcValue(GameMoveGinRummy move){
        int value=0;
        if ( move.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
            GinRummyHand ginRummyHand=new GinRummyHand(this.rulesData);

            CardsHand tempHand = new CardsHand(this.hand);
            tempHand.add(move.card);//meterle la carta de la mesa

            int ixcomp;
            value=9999;
            // Each pass removes the front card, scores the rest and appends the card back. After
            // one pass per card, every card has been left out once, so value is the best score
            // reachable by discarding one card.
            for(ixcomp=0;ixcomp<tempHand.size();ixcomp++){
                Card cardtemp = tempHand.remove(0);
                value = Math.min(value,ginRummyHand.GetPointsForAI(tempHand));
                tempHand.add(cardtemp);
            }

        } else if ( move.verb == GameMoveGinRummy.Verb.CARD_GET_DECK) {
            GinRummyHand ginRummyHand=new GinRummyHand(rulesData);
            // The deck card is unknown, so this scores the current hand as it is;
            // GetAvailableMoves then shifts the score by the discard's number.
            value=ginRummyHand.GetPointsForAI(this.hand);
        } else if ( move.verb == GameMoveGinRummy.Verb.CARD_THROW) {
            GinRummyHand ginRummyHand=new GinRummyHand(this.rulesData);
            if ( move.isClosing) {
                // Closing adds BONUS_CLOSING, which lowers the score by 5.
                value = ginRummyHand.GetPointsClose(this.hand, move.card)+BONUS_CLOSING;
            } else {
                value=ginRummyHand.GetPointsNoClose(this.hand, move.card);
            }
        }
        return value;
    }

    //Devuelve true si cerrando con esta carta se suman puntos que hacen perder la partida
    private boolean IsCaseClosesAndLoses(GameMoveGinRummy combo){
        // Only closing throws count. E.g. with 90 points, 12 for closing and a limit of 100, the
        // total of 102 reaches the limit and this returns true.
        if ( combo.verb == GameMoveGinRummy.Verb.CARD_THROW && combo.isClosing) {
            GinRummyHand ginRummyHand=new GinRummyHand(this.rulesData);
            int points=ginRummyHand.GetPointsClose(this.hand, combo.card);
            if ( points>0){
                if ( matchData.players[myPos].GetTotalPoints()+points >= rulesData.pointsLimit){
                    return true;
                }
            }
        }
        return false;
    }


    private ArrayList<Move> GetAvailableMoves() {
        ArrayList<Move> moves=new ArrayList<Move>();
        // A hand of NUM_CARDS_PER_PLAYER cards means the player must draw; any other size means a
        // card must be thrown.
        if (hand.size()==GameDataGinRummy.NUM_CARDS_PER_PLAYER ) {//DESCARGAR UNA CARTA DEL CENTRO
            //hay que añadir un punto para que el cálculo tenga en cuenta si estoy mejorando
            GinRummyHand ginRummyHand = new GinRummyHand(this.rulesData);
            int pointsMano=ginRummyHand.GetPointsForAI(this.hand);//puntos de la mano actual

            // Coger la ultima carta de la mesa
            Card lastCard = gameData.draws.GetLastCard();
            GameMoveGinRummy combo = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DRAWS, lastCard);
            int value=CalcValue(combo);
            // E.g. with the current hand at 20 points and the best hand after taking the discard
            // at 22, 22 >= 20, so the score becomes 32. A score of 0 is never penalized.
            if ((value>0) && ( value >= pointsMano )) value+=PENALTY_DONT_IMPROVE;//HE DE MEJORAR
            moves.add(new Move(combo, value));

            // Coger una del mazo
            if ( value>=0) {//no cojo del mazo si me viene un comodín!
                combo = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DECK, gameData.deck.GetLastCard());
                value = CalcValue(combo);
                // The discard's number shifts the deck score: 1 adds 3, 2 adds 2, 3 adds 1, 6
                // takes 1, 7 takes 2, and 8 or more takes 3. A 4 or 5 leaves it unchanged.
                if ( lastCard.number == 1){
                    value+=3;
                } else if ( lastCard.number == 2){
                    value+=2;
                } else if ( lastCard.number == 3){
                    value+=1;
                } else if ( lastCard.number == 6){
                    value-=1;
                } else if ( lastCard.number == 7){
                    value-=2;
                } else if ( lastCard.number >= 8){
                    value-=3;
                }
                moves.add(new Move(combo, value)); //DEL MAZO, SOLO UNA

            }

            //Faltaría tener en cuenta si no me va el mazo y estoy lejos de lograr los dos mejores de la mesa...
        }
        else { //DEVOLVER UNA CARTA
            boolean firstRound = gameData.IsFirstRound();
            //las de la mano
            for(int ix=0;ix<hand.size();ix++){
                Card card = hand.get(ix);

                GameMoveGinRummy combo = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_THROW, card, false);
                moves.add(new Move(combo, CalcValue(combo)));

                GinRummyHand ginRummyHand = new GinRummyHand(this.rulesData);
                // Closing is never offered in the first round.
                if (!firstRound && ginRummyHand.IsClosingAvailable(this.hand,card)) { // puedo cerrar...
                    GameMoveGinRummy combo2 = new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_THROW, card, true);
                    moves.add(new Move(combo2, CalcValue(combo2)));
                }
            }

        }
        return moves;
    }

    private class CompareValues implements Comparator<Move> {
        @Override
        public int compare(Move m1, Move m2) {
            // Sorts ascending by value, then by randomId; two moves compare equal only when both
            // match.
            return m1.value == m2.value ? (m1.randomId == m2.randomId ? 0 : (m1.randomId >= m2.randomId ? 1 : -1)) : m1.value >= m2.value ? 1 : -1;
        }
    };

    CompareValues sortAscending = new CompareValues();


    private GameMoveGinRummy GetRandomMove(ArrayList<Move> moves, int ncount){
        if ( moves==null || moves.size()==0) return null;
        if ( moves.size()==1) return moves.get(0).move;
        // With ncount above 0 the pick is uniform among the first ncount moves, which after
        // sorting are the best ones; otherwise it is uniform among all moves.
        if ( ncount<=0)
            return moves.get(this.random.nextInt(moves.size())).move; //hay uno como mínimo
        else
            return moves.get(this.random.nextInt(Math.min(ncount,moves.size()))).move; //hay uno como mínimo

    }
    private GameMoveGinRummy GetRandomMove(ArrayList<Move> moves){return GetRandomMove(moves,-1);}

    private GameMoveGinRummy GetSimpleMove(ArrayList<Move> moves){
        // With exactly two moves, as when both draw options are offered, a fixed rule decides
        // between them.
        if ( moves.size()==2) {
            int maxperili = this.rulesData.closePointsMax;

            GameMoveGinRummy move1=moves.get(0).move;
            GameMoveGinRummy move2=moves.get(1).move;

            //30% de que sea al azar
            int ix = random.nextInt(10);
            // ix 0 to 2 out of 0 to 9 gives the 30% chance of a random pick.
            if ( ix<=2 ) return moves.get(this.random.nextInt(2)).move; //son 2, nada mas...


            // Takes the discard if its card is worth no more than closePointsMax. Otherwise it
            // returns move2 when move1 is not the deck move, and move1 when it is.
            if (move1.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS && GinRummyPoints.GetPoints(rulesData, move1.card) <= maxperili ) {
                return move1;
            } else if (move2.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS && GinRummyPoints.GetPoints(rulesData, move2.card) <= maxperili ) {
                return move2;
            } else if ( move1.verb != GameMoveGinRummy.Verb.CARD_GET_DECK) {//la de draws es mala... me voy al mazo
                return move2;
            }
            return move1;
        }

        //Si la primera ya es chinchón... pues cogerla
        for(Move move:moves){
            // With more moves, a closing move wins, taking the first one in sorted order.
            if ( move.move.isClosing) {
                return move.move;
            }
        }

        //buscar la mayor, si hay dos igual me voy con el primero
        Move maxMove = null;
        // Otherwise it takes the move with the highest card number, keeping the earliest on ties.
        for(Move move:moves){
            if (( maxMove==null || move.move.card.number > maxMove.move.card.number)){
                    maxMove=move;
            }
        }

        return maxMove.move;
    }



    public AIGinRummy(GameState gameState, int aiLevel, Random random){
        this.gameData = (GameDataGinRummy)gameState.gameData;
        this.rulesData = (RulesDataGinRummy)gameState.rules;
        this.matchData = (MatchDataGinRummy)gameState.match;

        // turnCurrent starts at 1, while players is indexed from 0.
        this.hand = gameData.players[gameData.turnCurrent-1].hand;
        this.myPos = gameData.turnCurrent-1;
        this.aiLevel = aiLevel;
        this.random=random;

    }

    private GameMoveGinRummy GetMove(){
        ArrayList<Move> moves = GetAvailableMoves();
        if ( moves==null || moves.size()==0) return null;

        Collections.sort(moves, sortAscending);

        int aiOptsOK=100;
        GameMoveGinRummy combo = moves.get(0).move;
        // All picks are drawn before the level is checked, so every level consumes the same amount
        // of the Random.
        GameMoveGinRummy moveRandom1 = GetRandomMove(moves,2);
        GameMoveGinRummy moveSimple = GetSimpleMove(moves);
        GameMoveGinRummy moveRandAny = GetRandomMove(moves);
        // aiTest runs from 0 to 99, so each threshold below reads as a percentage.
        int aiTest=random.nextInt(aiOptsOK);


        if (this.aiLevel <= 0) { //solo el jugador...
            return null;
        } else if ( aiLevel==1){
            // Level 1: 25% any move, 55% the rule-based pick, 20% one of the best two.
            if ( aiTest < 25) {
                combo = moveRandAny;
            } else if ( aiTest < 80) {
                combo = moveSimple;
            } else {
                combo = moveRandom1;
            }
        } else if ( aiLevel ==2) {
            // Level 2: 10% any move, 60% the rule-based pick, 30% one of the best two.
            if ( aiTest < 10) {
                combo = moveRandAny;
            } else if ( aiTest < 70) {
                combo = moveSimple;
            } else {
                combo = moveRandom1;
            }
        } else if ( aiLevel ==3) {
            // Level 3: 1% any move, 9% the rule-based pick, 40% one of the best two, and otherwise
            // the best.
            if ( aiTest < 1) {
                combo = moveRandAny;
            } else if ( aiTest < 10) {
                combo = moveSimple;
            } else if ( aiTest < 50) {
                combo = moveRandom1;
            } else {
                //lo mejor
            }
        } else if ( aiLevel ==4) {
            // Level 4: 5% the rule-based pick, 35% one of the best two, 60% the best.
            if (aiTest < 5) {
                combo = moveSimple;
            } else if ( aiTest< 40)
                combo = moveRandom1;
        } else if ( aiLevel ==5) {
            //no cerrar si al cerrar se pierde la partida por puntos
            if ( combo.verb == GameMoveGinRummy.Verb.CARD_THROW && combo.isClosing) {
                // Level 5 keeps the best move, but it is thrown without closing when closing would
                // reach the points limit. This changes the Move held in the sorted list as well.
                if ( IsCaseClosesAndLoses(combo)){
                    combo.isClosing = false;
                }
            }
        } else {
            // Levels above 5 return no move, like levels 0 and below.
            combo = null;
        }

        if ( aiLevel<=4) {
            //sugerencia: si me has recogido una carta antes y ahora me la vas a echar, pues cojo otra
            Card lastPlayedCard = null;
            // After more than six moves, a throw of the card the last move took from the discard
            // pile is replaced. The first move in sorted order with a different card is returned
            // instead; if none differs, the chosen throw stands.
            if ( gameData.moves.size()>6 &&  combo != null && combo.verb == GameMoveGinRummy.Verb.CARD_THROW) {
                GameMoveGinRummy lastCombo = gameData.moves.get(gameData.moves.size() - 1);
                if (lastCombo.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
                    lastPlayedCard = lastCombo.card;
                }
                if (lastPlayedCard!=null && lastPlayedCard.Equals(combo.card)) {//he de buscar otra opción de "combos"
                    for (int i = 0; i < moves.size(); i++) {
                        if ( !moves.get(i).move.card.Equals(lastPlayedCard)){
                            return moves.get(i).move;
                        }
                    }
                }
            }
        }

        return combo;
    }

    public static GameMoveGinRummy GetAIMove(GameState gameState, int aiLevel,Random random){

        AIGinRummy ia = new AIGinRummy(gameState,aiLevel,random);
        return ia.GetMove();

    }
    public static GameMoveGinRummy GetAIMove(GameState gameState,Random random){
        int pos = ((GameDataGinRummy)gameState.gameData).turnCurrent-1;
        // Uses the AI level set on the player whose turn it is.
        int aiLevel =  gameState.players.GetPlayerByPos(pos).ailevel;

        AIGinRummy ia = new AIGinRummy(gameState,aiLevel,random);
        return ia.GetMove();
    }
}
