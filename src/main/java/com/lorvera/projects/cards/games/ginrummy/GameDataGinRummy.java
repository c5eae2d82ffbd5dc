/*
 * Holds the full state of one Gin Rummy round (deck, discard pile, hands, turn, end state and move
 * history) and changes it only through moves. Create deals ten cards to each player starting after
 * the dealer and turns one card onto the discard pile. DoMove checks a draw or throw against the
 * current player's hand size, applies it and records it, while UndoMove pops the last move and
 * reverses it. When a throw closes the round, or the deck runs dry with no resets left,
 * PlaceCardsDo groups each hand into melds and, if the rules ask for it, lays loose cards off onto
 * them. ToString and FromString write and read the whole state as semicolon-separated text.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameData;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class GameDataGinRummy extends GameData {

    /**
     * FromString compares the first field with this tag and rejects any other with -3.
     */
    private static final String DATA_VERSION = "G1";
    /**
     * ToString0 packs exactly this many ints, and FromString refuses a list of any other length.
     */
    private static final int NUM_INTS = 9;

    public static final int PHASE_UNDEFINED = 0;
    public static final int PHASE_GAME = 1;
    public static final int PHASE_PLACING = 2;
    public static final int PHASE_FINISHED = 3;

    /**
     * Hand size between turns: a current player holding exactly ten must draw, one holding eleven
     * must throw.
     */
    public static final int NUM_CARDS_PER_PLAYER = 10;

    //FINISHED
    public static final int FINISHED_NO = 0;
    public static final int FINISHED_YES = 1;
    /**
     * Set when a plain throw leaves the deck empty after all allowed resets have been used.
     */
    public static final int FINISHED_YES_LIMITLAPS = 2;
    public static final int FINISHED_WIN_GINRUMMY = 3;
    public static final int FINISHED_WIN_RESIGNED = 4;

    public final RulesDataGinRummy rules;
    /**
     * Players are stored 0-based, but turnDealer, turnCurrent and winnerPlayer count from 1, so a
     * turn t indexes players[t - 1]; 0 means no turn or no winner.
     */
    public Player[] players = null;
    public int phase = PHASE_UNDEFINED;
    public CardsHand deck = null;
    public CardsHand draws = null;
    public boolean isClosed = false;
    public int turnDealer = 0;
    public int turnCurrent = 0;
    public int finished = FINISHED_NO;
    /**
     * Counts how often the discard pile was poured back into the deck; capped by
     * rules.lapsCountsMax.
     */
    public int lapCountResets = 0;
    public int winnerPlayer = 0;
    public int turnGroups = 0;
    public int countPassed = 0;

    /**
     * Only DoMove appends here and only UndoMove removes, so the list is the exact history the
     * current state was built from.
     */
    public Moves moves = null;	//todos los movimientos que se hacen, DoMove/UndoMove se hace con esto

    public GameDataGinRummy(RulesDataGinRummy rules) {
        this.rules = rules;
    }

    /**
     * Players, hands, deck and discard pile get new containers, while moves is a new list holding
     * the same move objects. The closing-points cache is not copied, so the copy rebuilds it on
     * first use.
     */
    public void CopyFrom(GameDataGinRummy src) {

        players = new Player[src.players.length];
        for (int i=0; i<players.length; i++)
            players[i] = new Player(src.players[i]);

        phase = src.phase;

        deck = new CardsHand(src.deck);
        draws = new CardsHand(src.draws);
        isClosed = src.isClosed;

        turnDealer = src.turnDealer;
        turnCurrent = src.turnCurrent;

        finished = src.finished;
        lapCountResets = src.lapCountResets;
        winnerPlayer = src.winnerPlayer;
        turnGroups = src.turnGroups;
        countPassed = src.countPassed;

        moves = new Moves();
        moves.addAll(src.moves);
    }

    /**
     * Returns the 0-based index of the player holding c, or -1 when no player has it or there are
     * no players.
     */
    public int FindCardPlayer(Card c ) {
        if (players == null || players.length == 0)
            return -1;

        for (int i = 0; i < players.length; i++) {
            if (players[i].hand != null && players[i].hand.ExistCard(c))
                return i;
        }
        return -1;
    }

    /**
     * Card inside a completed meld that remembers the 0-based player who laid it off; cards of the
     * original meld carry -1, and the no-argument form is only filled in by FromString.
     */
    public class CardPlaced extends Card {
        public int playerPosOwner;

        CardPlaced(Card c, int player) {
            super(c);
            this.playerPosOwner = player;
        }

        CardPlaced(Card c) {
            super(c);
            this.playerPosOwner = -1;
        }

        CardPlaced() {
            super();
        }
    }

    /**
     * One meld of placed cards; the copy constructor makes a new list but shares the card objects.
     */
    public class CardsHandPlaced extends ArrayList<CardPlaced> {

        CardsHandPlaced(CardsHandPlaced hand) {
            addAll(hand);
        }

        CardsHandPlaced() {
            super();
        }

        boolean ExistsCard(Card c) {
            for (Card c2 : this) {
                if (c2.Equals(c))
                    return true;
            }
            return false;
        }

        /**
         * Rank and suit tests used by PlaceNewCard; the three- and four-card forms compare every
         * pair of cards, not just neighbours.
         */
        private class Checker {
            final RulesDataGinRummy rules;
            final DeckType deckType;


            Checker(RulesDataGinRummy rules) {
                this.rules = rules;
                deckType = DeckType.POKER_A;
            }

            private boolean IsJokerCard(Card c) {
                return false; //sin comodines
            }
            private boolean AreSameNumber(Card c1, Card c2) {
                if (IsJokerCard(c1) || IsJokerCard(c2))
                    return true;
                return c1.number == c2.number;
            }

            private boolean AreSameNumber(Card c1, Card c2, Card c3) {
                return AreSameNumber(c1,c2) && AreSameNumber(c2,c3) && AreSameNumber(c1,c3);
            }

            private boolean AreSameNumber(Card c1, Card c2, Card c3, Card c4) {
                return AreSameNumber(c1,c2) && AreSameNumber(c1,c3) && AreSameNumber(c1,c4)
                    && AreSameNumber(c2,c3) && AreSameNumber(c2,c4)
                    && AreSameNumber(c3,c4);
            }

            private boolean AreSameSuite(Card c1, Card c2) {
                if (IsJokerCard(c1) || IsJokerCard(c2))
                    return true;
                return c1.suit == c2.suit;
            }
            private boolean AreSameSuite(Card c1, Card c2, Card c3) {
                return AreSameSuite(c1,c2) && AreSameSuite(c2,c3) && AreSameSuite(c1,c3);
            }
            private boolean AreSameSuite(Card c1, Card c2, Card c3, Card c4) {
                return AreSameSuite(c1,c2) && AreSameSuite(c1,c3) && AreSameSuite(c1,c4)
                    && AreSameSuite(c2,c3) && AreSameSuite(c2,c4)
                    && AreSameSuite(c3,c4);
            }

            /**
             * Gives the number that comes before c1 in POKER_A order, so a run can be extended at
             * its low end; c2 only matters when c1 is a joker.
             */
            private int GetBeforeCard(Card c1, Card c2) {
                if (IsJokerCard(c1)) {
                    return deckType.GetBeforeCard(deckType.GetBeforeCard(c2));
                }
                else
                    return deckType.GetBeforeCard(c1);
            }

            private int GetNextCard(Card c1, Card c2) {
                if (IsJokerCard(c2)) {
                    return deckType.GetNextCard(deckType.GetNextCard(c1));
                }
                else
                    return deckType.GetNextCard(c2);
            }

        }

        /**
         * Tries to lay c off on this meld and returns true if it was added; mode 1 extends a
         * same-suit run at either end, mode 2 adds to a set of equal numbers. Melds shorter than
         * three and null cards are refused. Example: a run 4-5-6 of one suit accepts a 3 of that
         * suit at the front or a 7 at the back.
         */
        boolean PlaceNewCard(RulesDataGinRummy rules, Card c, int playerPos, int mode) {
            if (c == null || c.isNull())
                return false;

            if (size()<3)
                return false;
            boolean ret = false;
            Checker checker = new Checker(rules);

            // Only the first three cards decide whether the meld counts as a run or a set.
            boolean similarNumber = checker.AreSameNumber(get(0), get(1), get(2));
            boolean similarPalo = checker.AreSameSuite(get(0), get(1), get(2));

            if (mode== 1) {	//escalera del mismo palo
                if (similarPalo && checker.AreSameSuite(c, get(0), get(1), get(2))) {
                    // The low end is tried first, so a card fitting both ends goes to the front.
                    if (checker.IsJokerCard(c) || checker.GetBeforeCard(get(0), get(1)) == c.number) {
                        add(0,new CardPlaced(c, playerPos));
                        return true;
                    }
                    if (checker.IsJokerCard(c) || checker.GetNextCard(get(size()-2), get(size()-1)) == c.number) {
                        add(new CardPlaced(c, playerPos));
                        return true;
                    }
                }
            }
            else if (mode == 2) {	//grupo del mismo número
                if (similarNumber && checker.AreSameNumber(c, get(0), get(1), get(2))) {
                    add(new CardPlaced(c, playerPos));
                    return true;
                }
            }

            return ret;
        }

        /**
         * Two characters per card, the card character and then its owner index; FromString reads
         * back the same pairs.
         */
        String ToString() {
            if (size()==0)
                return "";
            StringBuilder s = new StringBuilder(size());

            for (int i=0;i<size();i++)  {
                s.append(Card2Char.Card2Char(get(i)));
                s.append(IntToChar.ToChar(get(i).playerPosOwner));
            }

            return s.toString();
        }

        /**
         * Returns 0 on success or empty text, -1 for an odd length, -2 for a bad card character
         * and -3 for a bad owner character; the list is cleared first, so a failed parse leaves
         * only the cards read before the error.
         */
        int FromString(String strDeck) {
            clear();
            if (TextUtils.isEmpty(strDeck))
                return 0;

            if (strDeck.length()%2 != 0)
                return -1;
            for (int i=0;i<strDeck.length()/2;i++) {
                char ci1 = strDeck.charAt(i*2);
                char ci2 = strDeck.charAt(i*2+1);
                CardPlaced c = new CardPlaced();
                if (Card2Char.Char2Card(ci1, c) != 0)
                    return -2;
                c.playerPosOwner  = IntToChar.FromChar(ci2);
                if (c.playerPosOwner== -9999)
                    return -3;
                add(c);
            }
            return 0;
        }

    }

    public class Moves extends ArrayList<GameMoveGinRummy> {
    }

    public class Player {
        public CardsHand hand;
        public int countCardsSecondRow;
        public ArrayList<CardsHandPlaced> groupsCompleted; //cartas completadas
        /**
         * Closing points for each card of the hand, keyed by its character; null means not
         * computed yet, and every applied or undone move sets it back to null.
         */
        private HashMap<Character, Integer> closingPointsCache;

        Player() {
            hand = new CardsHand(false);
            countCardsSecondRow = 5;
            groupsCompleted = null;
            closingPointsCache = null;
        }

        Player(Player src) {
            hand = new CardsHand(src.hand);
            countCardsSecondRow = src.countCardsSecondRow;
            if (src.groupsCompleted == null) {
                groupsCompleted = null;
            }
            else {
                groupsCompleted = new ArrayList<>();
                for (CardsHandPlaced cph : src.groupsCompleted) {
                    groupsCompleted.add(new CardsHandPlaced(cph));
                }
            }
        }

        /**
         * Reorders the hand to the given list only when it has the same size and each card is
         * already in the hand; in any other case nothing changes. A negative countCardsSecondRow
         * keeps the old value.
         */
        public void SetCards(ArrayList<Card> cards, int countCardsSecondRow) {
            if (cards == null || cards.size() == 0 )
                return;
            if (hand == null || hand.size() == 0 || hand.size() != cards.size())
                return;
            for (Card c: cards) {
                if (!hand.ExistCard(c))
                    return;
            }
            hand.clear();
            for (Card c: cards) {
                hand.add(c);
            }
            if (countCardsSecondRow>=0)
                this.countCardsSecondRow = countCardsSecondRow;
        }

        /**
         * On first use asks GinRummyHand, for every card in the hand, what closing by discarding
         * that card scores, and caches all answers; cards not in the hand give 0. A nonzero value
         * means discarding that card closes the round.
         */
        public int GetPointsToCloseCatched(Card c) {

            if (closingPointsCache == null) {
                closingPointsCache = new HashMap<>();
                GinRummyHand ginRummyHand = new GinRummyHand(rules);
                for (Card d : hand) {
                    int pts = ginRummyHand.GetPointsClose(hand, d);
                    closingPointsCache.put(Card2Char.Card2Char(d), pts);
                }
            }
            Integer pts = closingPointsCache.get(Card2Char.Card2Char(c));
            return pts == null ? 0 : pts;
        }

        public boolean CanClose() {
            for (Card c: hand) {
                if (GetPointsToCloseCatched(c)!=0) {
                    return true;
                }
            }
            return false;
        }
        public void ResetCacheToClose() {
            closingPointsCache = null; //para luego recalcular
        }
    }

    public boolean IsEmpty() {
        return IsEmpty1();
    }

    public void Create(GameState gameState, Random rnd) {
        Create1(gameState, rnd);
    }

    public boolean ExistsMoves() { return moves != null && moves.size()>0; }

    public int GetPoints(int player) {
        return GetPoints1(player);
    }

    /**
     * A refused move is not recorded, so it leaves nothing to undo.
     */
    public boolean DoMove(GameMove move_) {
        GameMoveGinRummy move = (GameMoveGinRummy) move_;
        boolean ret = DoMove1(move);
        if (ret) {
            moves.add(move);
        }
        return ret;
    }

    /**
     * The move is taken out of the history before it is reversed, whatever UndoMove1 then returns.
     */
    public boolean UndoMove() {
        if (moves.size()>0) {
            GameMoveGinRummy move = moves.get(moves.size() - 1);
            moves.remove(moves.size() - 1);
            return UndoMove1(move);
        }
        return false;
    }

    /**
     * Stores player + 1, the 1-based form, as winnerPlayer.
     */
    public void Resign(int player) {
        SetFinishResign(player + 1);
    }

    public int GetMovesSize() {
        return moves.size();
    }

    /**
     * Returns the newest numLastMoves moves, oldest first, or null when the history is shorter;
     * e.g. with 5 moves and numLastMoves 2 it returns moves 3 and 4 (0-based).
     */
    public ArrayList<GameMove> GetLastMoves(int numLastMoves) {
        ArrayList<GameMove> lastMoves = null;
        if (moves.size()>=numLastMoves) {
            lastMoves = new ArrayList<GameMove>();
            for (int i = 0; i < numLastMoves; i++)
                lastMoves.add(moves.get(moves.size() - numLastMoves + i));
        }
        return lastMoves;
    }

    /**
     * Wraps around in 1-based order: with 3 players, 1→2, 2→3, 3→1; a turn of 0 also yields 1.
     */
    public int NextTurn(int turn) {	//siguiente jugador

        if (turn == players.length) //si soy el último, siguiente el primero
            return 1;
        else
            return turn + 1;
    }

    public int BeforeTurn(int turn) {	//jugador anterior
        if (turn == 1) //si soy el primero, el anterior es el último
            return players.length;
        else
            return turn-1;
    }

    /**
     * Clear runs first so nothing from a previous round survives; the dealer comes from the match
     * data.
     */
    private void Create1(GameState gameState, Random rnd) {	//nueva partida
        Clear();

        turnDealer = ((MatchDataGinRummy)gameState.match).turnDealer;

        // The tutorial uses a fixed deck instead of a shuffled one, so the deal is the same each
        // time.
        if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) { //baraja tutorial
            deck = TutorialGinRummy.GetDeck();
        }
        else {
            deck = new CardsHand(true);
            deck.CreateAll(DeckType.POKER_A);
            deck.Shuffle(rnd);	//baraja rebarajada
        }

        //crear players
        players = new Player[rules.numPlayers];
        for (int i = 0; i < players.length; i++) {
            players[i] = new Player();
        }

        phase = PHASE_GAME;

        // Dealing starts with the player after the dealer and goes round ten times; e.g. with 2
        // players and dealer 1 the cards go to 2,1,2,1,… until each holds ten. Player 2 then plays
        // first, and the next deck card starts the discard pile.
        int turnDeal = NextTurn(turnDealer);
        for (int turn = 0; turn < NUM_CARDS_PER_PLAYER; turn++) {
            for (int player = 0; player < players.length; player++) {
                Card c = deck.GetAndRemove(false);
                players[turnDeal - 1].hand.add(c);
                turnDeal = NextTurn(turnDeal);
            }
        }
        turnCurrent = NextTurn(turnDealer);	//primer turno jugador a la derecha del dealer


        draws = new CardsHand(false);
        Card c = deck.GetAndRemove(false);
        draws.add(c);

        lapCountResets = 0;
        moves = new Moves();
    }

    public static int GetPointsClose(RulesDataGinRummy rules, CardsHand hand, Card newCard) {
        GinRummyHand handC = new GinRummyHand(rules);
        return handC.GetPointsClose(hand, newCard);
    }

    /**
     * While the player still has to draw, any card is accepted; a closing throw is refused during
     * the first round and otherwise needs a card whose closing points are nonzero.
     */
    public boolean IsCardValidToPlay(Card c, boolean putClosingCard) { //antes de hacer doMove, saber si al coger carta es válida
        if (PlayerMustGetCard())
            return true;

        if (putClosingCard) {
            if (IsFirstRound())
                return false;
            return PlayerCanClose(c);
        }

        return true;
    }

    /**
     * The current player must draw exactly when holding ten cards; after the round has finished,
     * or with no valid turn, this is false.
     */
    public boolean PlayerMustGetCard() { //debe coger del mazo o de las tiradas
        if (IsFinished()) return false;

        if (turnCurrent>0 && turnCurrent <= players.length)
            return players[turnCurrent-1].hand.size() == GameDataGinRummy.NUM_CARDS_PER_PLAYER;

        return false;
    }

    private boolean PlayerCanClose(Card c) { //puede cerrar tirando esta carta
        if (IsFinished()) return false;

        if (turnCurrent>0 && turnCurrent <= players.length)
            return players[turnCurrent-1].GetPointsToCloseCatched(c)!=0;

        return false;
    }

    public boolean PlayerCanClose(boolean bCheckForFirstRound) { //puede cerrar con alguna carta
        if (IsFinished()) return false;

        if (turnCurrent>0 && turnCurrent <= players.length) {
            if (bCheckForFirstRound) {
                if (IsFirstRound())
                    return false;
            }

            return players[turnCurrent - 1].CanClose();
        }

        return false;
    }
    /**
     * The first round lasts while the deck has never been reset and fewer than two moves per
     * player were made; e.g. with 2 players it ends after the fourth move (a draw and a throw
     * each).
     */
    public boolean IsFirstRound() {
        if (IsFinished()) return false;
        if (lapCountResets >=1)
            return false;
        if (moves.size()<players.length*2)
            return true;
        return false;
    }

    /**
     * Checks that the current turn and hand are valid, then that the hand size fits the verb, and
     * only then changes state; on every refusal the state is left as it was.
     */
    private boolean DoMove1(GameMoveGinRummy m) {
        if (m == null)
            return false;
        if (turnCurrent>0 && turnCurrent <= players.length) {
            Player player = players[ turnCurrent -1];
            if (player==null || player.hand==null)
                return false;

            //primero ver si se puede hacer movimiento
            int cardsUser = player.hand.size();
            if (m.verb == GameMoveGinRummy.Verb.CARD_GET_DECK || m.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
                if (cardsUser != NUM_CARDS_PER_PLAYER)
                    return false;
            }
            else if (m.verb == GameMoveGinRummy.Verb.CARD_THROW) {
                if (cardsUser != NUM_CARDS_PER_PLAYER+1)
                    return false;
            }

            if (m.verb == GameMoveGinRummy.Verb.CARD_GET_DECK) {
                Card newCard = deck.GetAndRemove();
                player.hand.add(newCard);

                // When this draw empties the deck and resets remain, the whole discard pile is
                // moved back into the deck and the reset count rises.
                if (deck.isEmpty() && (lapCountResets< rules.lapsCountsMax)) {
                    lapCountResets++;
                    while (!draws.isEmpty())
                        deck.add(draws.GetAndRemove(true));
                }
                m.card = newCard;
            }
            else if (m.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
                Card newCard = draws.GetAndRemove();
                player.hand.add(newCard);
                m.card = newCard;
            }
            else if (m.verb == GameMoveGinRummy.Verb.CARD_THROW) {

                // A closing throw is checked before anything moves, so a refused close leaves hand
                // and pile unchanged.
                if (m.isClosing) {
                    GinRummyHand hand = new GinRummyHand(rules);
                    if (!hand.IsClosingAvailable(player.hand, m.card))
                        return false;
                }

                Card c = m.card;
                player.hand.GetAndRemove(c);	//quitar la carta de las manos.
                draws.add(c);
                // The turn passes before the end checks, so once the round ends turnCurrent is the
                // player after the thrower; PlaceCardsDo uses BeforeTurn to get back to the
                // thrower.
                turnCurrent = NextTurn(turnCurrent); //siguiente usuario
                if (m.isClosing) {
                    GinRummyHand hand = new GinRummyHand(rules);
                    this.isClosed = true;
                    // FINISHED_WIN_GINRUMMY only when ginrummyCloseMode is 0 and the remaining
                    // hand qualifies; any other close is FINISHED_YES. SetFinished also clears
                    // winnerPlayer.
                    SetFinished( (rules.ginrummyCloseMode==0 && hand.IsGinRummyClose(player.hand, m.card)) ? FINISHED_WIN_GINRUMMY : FINISHED_YES ); //automaticamente al cerrar
                    PlaceCardsDo(m);
                }
                else {
                    // A plain throw ends the round once the deck is empty and no resets are left.
                    if (deck.isEmpty() && lapCountResets>=rules.lapsCountsMax) { //final porque se limitan las vueltas al mazo
                        SetFinished(FINISHED_YES_LIMITLAPS);
                        PlaceCardsDo(m);
                    }
                }
            }
            player.ResetCacheToClose(); //para luego recalcular
        }
        else
            return false;
        return true;
    }

    private boolean UndoMove1(GameMoveGinRummy m) {
        if (m == null)
            return false;

        // Melds are cleared before finished is reset, since the move being undone is the only one
        // that could have produced them.
        if (rules.placeCardsAtEnd==1 || IsFinished())
            PlaceCardsUndo();

        SetFinished(FINISHED_NO);
        isClosed = false;

        if (m.verb == GameMoveGinRummy.Verb.CARD_GET_DECK) {
            // Reverses a reset made by the draw: when the discard pile is empty and a reset was
            // counted, the deck goes back onto the discard pile before the drawn card is returned
            // to the deck.
            if (draws.size()==0 && lapCountResets-1< rules.lapsCountsMax) {
                lapCountResets--;
                while (!deck.isEmpty())
                    draws.add(deck.GetAndRemove(false));
            }
            // A draw does not pass the turn, so the drawing player is still turnCurrent.
            Player player =  players[turnCurrent-1];
            Card newCard = player.hand.GetAndRemove(m.card, true); //get last card
            if (!newCard.Equals(m.card))
                return false;
            deck.add(newCard);
            player.ResetCacheToClose(); //para luego recalcular
        }
        else if (m.verb == GameMoveGinRummy.Verb.CARD_GET_DRAWS) {
            Player player =  players[turnCurrent-1];
            Card newCard = player.hand.GetAndRemove(m.card, false);
            if (!newCard.Equals(m.card))
                return false;
            draws.add(newCard);
            player.ResetCacheToClose(); //para luego recalcular
        }
        else if (m.verb == GameMoveGinRummy.Verb.CARD_THROW) {
            // A throw passed the turn, so the card is taken back from the discard pile and
            // returned to the previous player, who becomes current again.
            Card c = draws.GetAndRemove(); //get last card
            if (!c.Equals(m.card))
                return false;

            int turnBefore = BeforeTurn(turnCurrent);
            Player player =  players[turnBefore-1];
            player.hand.add(c);
            turnCurrent = turnBefore;
            player.ResetCacheToClose(); //para luego recalcular
        }

        return true;
    }

    /**
     * Copies the hand and removes each card found in any player's completed meld; walking
     * backwards keeps remove(i) from shifting cards not yet visited.
     */
    public ArrayList<Card> GetUnMatchedCards(Player player) {	//mirar si las cartas del player estan en algún grupo

        ArrayList<Card> cards = new ArrayList<>(player.hand);
        //recorre todas las cartas del player
        for (int i=cards.size()-1; i>=0; i--) {
            Card c = cards.get(i);
            boolean exist = false;
            for (Player playerGroups : players) {
                if (playerGroups.groupsCompleted!=null) {
                    for (CardsHandPlaced hand : playerGroups.groupsCompleted) {
                        if (hand.ExistsCard(c)) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (exist)
                    break;
            }
            if (exist)
                cards.remove(i);
        }

        return cards;
    }

    /**
     * Returns the first card that fits, trying runs (mode 1) on every player's melds before any
     * set (mode 2), or null when none fits; the caller repeats this to place more cards.
     */
    private Card PlaceOneCard(ArrayList<Card> cards, int playerPos) {
        if (cards == null || cards.size()==0) return null;
        for (int mode = 1; mode<=2; mode++) {
            for (Card c : cards) {
                for (int pl = 0; pl < players.length; pl++) {
                    Player player = players[pl];
                    if (player.groupsCompleted != null && player.groupsCompleted.size() > 0) {
                        for (CardsHandPlaced cHand : player.groupsCompleted) {
                            boolean placed = cHand.PlaceNewCard(rules, c, playerPos, mode);
                            if (placed)
                                return c;
                        }
                    }
                }
            }
        }
        return null; //no se ha colocado ninguna
    }

    /**
     * Step one turns each hand into melds; a player whose hand yields no groups keeps whatever
     * groupsCompleted already held.
     */
    private void PlaceCardsDo(GameMoveGinRummy m) {
        //agrupar las cartas de cada jugador
        for (Player p : players) {
            GinRummyHand ginRummyHand = new GinRummyHand(rules);
            GinRummyHand.Move move = ginRummyHand.GetMove(p.hand);
            if (move.groups != null && move.groups.size() > 0) {
                p.groupsCompleted = new ArrayList<>();
                for (CardsDeck group : move.groups) {
                    CardsHandPlaced cardsHand = new CardsHandPlaced();
                    for (Card cHand : group) {
                        cardsHand.add(new CardPlaced(cHand));
                    }
                    p.groupsCompleted.add(cardsHand);
                }
            }
        }

        // Lay-off only happens when the rules ask for it and the closing player's hand scores at
        // least 1.
        if (rules.placeCardsAtEnd==1) {	//mirar los que quedan y no se han colocado
            GinRummyHand ginRummyHand = new GinRummyHand(rules);
            int turnBefore = BeforeTurn(turnCurrent);
            int points = ginRummyHand.GetPointsClose(new CardsDeck(players[turnBefore-1].hand));
            if (points >= 1) { //puede colocar cartas

                boolean cardsPlaced;
                // Each pass visits every player once, starting after the closer, and places at
                // most one card per player; passes repeat until a full pass places nothing. A
                // placed card is then in a meld, so GetUnMatchedCards drops it and the loop ends.
                int turnPlacing = turnCurrent;
                do {
                    cardsPlaced = false;
                    for (int i=0;i<players.length; i++) {
                        Player pPlacing = players[turnPlacing-1];
                        ArrayList<Card> cardsUnMatched = GetUnMatchedCards(pPlacing);
                        Card c = PlaceOneCard(cardsUnMatched, turnPlacing-1);
                        if (c!=null)
                            cardsPlaced = true;
                        turnPlacing = NextTurn(turnPlacing);
                    }

                } while (cardsPlaced);

            }
        }

    }

    /**
     * Removes every meld, including lay-offs, for all players.
     */
    private void PlaceCardsUndo() {
        //borrar los completos
        for (Player p : players) {
            p.groupsCompleted = null;
        }
    }

    /**
     * Moves are joined with '.'; moves_FromString splits on the same character, appends to the
     * existing list and stops at the first bad move, returning its error code.
     */
    public String moves_ToString() {
        if (moves == null || moves.size()==0)
            return "";
        StringBuilder strMoves = new StringBuilder();
        for (int i=0; i< moves.size(); i++) {
            if (i>0)
                strMoves.append('.');
            strMoves.append(moves.get(i).ToString());
        }
        return strMoves.toString();
    }
    public int moves_FromString(String strMoves) {
        if (TextUtils.isEmpty(strMoves))
            return 0;
        //moves
        String movsdata[] = TextUtils.split(strMoves, '.');
        if (movsdata != null && movsdata.length > 0) {
            for (String movedata : movsdata) {
                GameMoveGinRummy move = new GameMoveGinRummy();
                int ret = move.FromString(movedata);
                if (ret != 0)
                    return ret;
                moves.add(move);
            }
        }
        return 0;
    }

    /**
     * Players are separated by ',' and their fields by '.': hand, countCardsSecondRow, then one
     * field per meld. The check form replaces hand and row count with "CHK" plus the sum of
     * suit*100+number over the hand, e.g. a 5 of suit 2 adds 205.
     */
    public String players_ToString(boolean isToCheck) { //jugadores C1

        if (players == null || players.length == 0)
            return "";

        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < players.length; i++) {
            Player p = players[i];
            if (i > 0)
                ps.append(',');

            if (isToCheck) {
                ps.append("CHK");
                int iCheck = 0;
                for (Card c: p.hand) {
                    iCheck += c.suit * 100 + c.number;
                }
                ps.append(iCheck);
            }
            else {
                ps.append(p.hand.ToString());
                ps.append('.');
                ps.append(p.countCardsSecondRow);
                ps.append('.');
            }

            if (p.groupsCompleted != null) {
                for (CardsHandPlaced group : p.groupsCompleted) {
                    ps.append(group.ToString());
                    ps.append('.');
                }
            }
        }

        return ps.toString();
    }
    /**
     * Reads the non-check form back into new players; returns -1 for empty text, -2 for no
     * players, -3 for an empty player and -4 for a bad meld, with fields after the first two read
     * as melds.
     */
    public int players_FromString(String strPlayers) { //jugadores C1
        players = null;
        if (TextUtils.isEmpty(strPlayers))
            return -1;

        String[] playersData = TextUtils.split(strPlayers, ',');
        if (playersData == null || playersData.length == 0)
            return -2;

        players = new Player[playersData.length];
        for (int i=0; i<players.length; i++) {
            players[i] = new Player();
            String[] playerData = TextUtils.split(playersData[i], '.');
            if (playerData.length <= 0)
                return -3;
            players[i].hand.FromString(playerData[0]);
            players[i].countCardsSecondRow = TextUtils.parseInt(playerData[1]);
            int groupCount =  playerData.length - 2;
            if (groupCount>0) {
                players[i].groupsCompleted =new ArrayList<>();
                for (int j =0; j< groupCount; j++) {
                    CardsHandPlaced group = new CardsHandPlaced();
                    if (group.FromString(playerData[2+j])!=0)
                        return -4;
                    players[i].groupsCompleted.add(group);
                }
            }
        }

        return 0;
    }

    /**
     * Layout is tag;deck;discards;players;moves;ints; with the nine ints in the fixed order
     * FromString assigns them back.
     */
    private String ToString0(boolean isToCheck) {
        String strPlayers = ""; //jugadores C1
        String strMoves = ""; //moves

        //cadena con todos los datos de las variables
        int data[] = new int[NUM_INTS];
        data[0] = phase;
        data[1] = (isClosed ? 1 : 0);
        data[2] = turnDealer;
        data[3] =turnCurrent;
        data[4] =finished;
        data[5] =lapCountResets;
        data[6] =winnerPlayer;
        data[7] =turnGroups;
        data[8] =countPassed;

        //jugadores
        if (players != null) {
            strPlayers = players_ToString(isToCheck);
        }
        //moves
        if (moves != null) {
            strMoves = moves_ToString();
        }

        return DATA_VERSION
            + ";" + deck.ToString()
            + ";" + draws.ToString()
            + ";" + strPlayers
            + ";" + strMoves
            + ";" + IntToChar.ToString(data)
            + ";";
    }

    @Override
    public String ToString() {
        return ToString0(false);
    }
    public String ToStringForChecking() {
        return ToString0(true);
    }


    /**
     * The state is cleared first, and empty text returns 0 with that empty state. Later errors
     * return -3 for the tag, -8 for bad players, -9 for missing players, -10 for bad moves, -11
     * for a wrong int count and -12 for missing ints; fields read before an error stay set.
     */
    public int FromString(String strDelim) {
        this.Clear();
        if (TextUtils.isEmpty(strDelim))
            return 0;
        String[] dataArray = TextUtils.split(strDelim, ';', 6);
        if (dataArray == null)
            return -2;

        String cardsHand, cardsDiscarded, strMoves, strIntArray, strPlayers;

        deck = new CardsHand(true);
        draws = new CardsHand(false);

        String dataVersion = dataArray[0];
        if (!dataVersion.equals(DATA_VERSION))
            return -3;
        cardsHand = dataArray[1];
        cardsDiscarded = dataArray[2];

        strPlayers = dataArray[3];
        strMoves = dataArray[4];
        strIntArray = dataArray[5];

        deck.FromString(cardsHand);
        draws.FromString(cardsDiscarded);

        if (!TextUtils.isEmpty(strPlayers)) {
            //jugadores
            int ret = players_FromString(strPlayers);
            if (ret!=0)
                return -8;
        }
        else
            return -9;

        // moves
        moves = new Moves();
        if (!TextUtils.isEmpty(strMoves)) {
            int ret = moves_FromString(strMoves);
            if (ret!=0)
                return -10;
        }
        // variables
        if (!TextUtils.isEmpty(strIntArray)) {
            int data[] = IntToChar.FromString(strIntArray);
            if (data == null || data.length != NUM_INTS)
                return -11;

            phase = data[0];
            isClosed = (data[1] == 1);
            turnDealer = data[2];
            turnCurrent = data[3];
            finished = data[4];
            lapCountResets = data[5];
            winnerPlayer = data[6];
            turnGroups = data[7];
            countPassed = data[8];
        }
        else
            return -12;

        return 0;
    }


    private int GetPoints1(int player) {
       return 0;
    }

    private boolean IsEmpty1() {
        // Stays true until Create or FromString has built both the deck and the discard pile.
        return  (deck == null || draws == null);
    }

    private void SetFinishResign(int player) {
        finished = FINISHED_WIN_RESIGNED;
        winnerPlayer = player;
    }
    private void SetFinished(int nResult) {
        finished = nResult;
        winnerPlayer = 0;
    }

    @Override
    public boolean IsFinished() {
        return finished != FINISHED_NO;
    }
    /**
     * Puts every field back to its starting value; Create and FromString rely on it to drop the
     * previous round.
     */
    void Clear() {
        players = null;
        phase = PHASE_UNDEFINED;
        deck = null;
        draws = null;
        isClosed = false;
        turnDealer = 0;
        turnCurrent = 0;
        finished = FINISHED_NO;
        lapCountResets = 0;
        winnerPlayer = 0;
        turnGroups = 0;
        countPassed = 0;
        moves = null;	//todos los movimientos que se hacen, DoMove/UndoMove se hace con esto
    }

    public GameData.Result GetResultRound(GameState gameState, int player) {
        return null;
    }

    public int GetCurrentTurn() {
        return turnCurrent;
    }

}
