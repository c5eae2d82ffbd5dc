/*
 * Holds the whole state of one round of the Escoba card game: the deck, the table, each player's
 * hand, won cards and escoba count, the dealer and current turn, the finish status and the list of
 * applied moves. Create deals three cards to each player and four to the table from a shuffled
 * 40-card Spanish deck, or from the tutorial deck. DoMove checks and applies a move, appends it to
 * the list, redeals when every hand is empty and ends the round when the deck can no longer cover
 * a full deal. UndoMove pops the last move and reverses it using the counts DoMove stored on that
 * move. Turns are 1-based player numbers, while the players array is indexed from 0. ToString and
 * FromString turn the state into semicolon-separated sections led by a version tag, and back.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameData;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class GameDataEscoba extends GameData {

    // Versión del string actual
    private static final String DATA_VERSION = "E1";
    /**
     * Number of integers packed into the last serialized section; FromString rejects any other
     * count, so it must match the ints written in ToString0.
     */
    private static final int NUM_INTS = 4;
    public static final int NUM_CARDS_PER_PLAYER = 3;
    public static final int NUM_CARDS_TO_TABLE = 4;
    /**
     * Any capture must add up to exactly this value, using CardValue for each card.
     */
    public static final int VALID_SELECTION_SUM = 15;
    /**
     * Hand size that can be claimed as an escoba en mano when its three cards add up to 15.
     */
    public static final int ESCOBA_EN_MANO_COUNT = 3;
    //finished
    public static final int FINISHED_NO = 0; //No está terminado
    public static final int FINISHED_YES = 1; //Está terminado
    public static final int FINISHED_WIN_RESIGNED = 10; //Está terminado porque ha habido un resign

    /**
     * Round options read here: numPlayers, escobareparto, renuncio and escobaenmano.
     */
    public final RulesDataEscoba rules;

    public GameDataEscoba(RulesDataEscoba rules)
    {
        this.rules = rules;
    }
    /**
     * Per-player state; the copy constructor builds new CardsHand objects, so changes to the
     * copy's hands do not reach the original's lists.
     */
    public class Player {
        public CardsHand hand;
        public CardsHand cardsWon;
        public int escobas = 0; //número de escobas que ha ganado en la ronda
        Player()
        {
            hand = new CardsHand(false);
            cardsWon = new CardsHand(false);
            escobas = 0;
        }
        Player (Player original)
        {
            this.hand = new CardsHand(original.hand);
            this.cardsWon = new CardsHand(original.cardsWon);
            this.escobas = original.escobas;
        }
    }

    /**
     * Index i holds player number i + 1; turnDealer, turnCurrent and move.turnPlayer all use the
     * 1-based number.
     */
    public Player[] players = null;
    public CardsHand deck = null;
    public CardsHand table = null;
    /**
     * 1-based dealer and current player; 0 means unset, as after Clear.
     */
    public int turnDealer = 0;
    public int turnCurrent = 0;
    public  int finished = FINISHED_NO;//indica si la ronda ha terminado
    /**
     * Only SetFinishResign sets a winner; SetFinished resets it to 0, so a normal finish leaves
     * the winner to EscobaStats.
     */
    public  int winnerPlayer = 0;//si finished es distinto de 0, indicará el ganador
    /**
     * Applied moves in order; UndoMove and GetLastCardsWinner read it from the end.
     */
    public Moves moves = null;

    public int GetCurrentTurn() { return turnCurrent; }
    public boolean IsFinished() { return finished!=FINISHED_NO; }

    /**
     * Returns the 0-based index of the first player whose hand holds the card, or -1 when no hand
     * has it or there are no players.
     */
    public int FindCardPlayer(Card card)
    {
        if (players == null || players.length == 0) return -1;

        for (int i = 0; i < players.length; i++)
        {
            if (players[i].hand != null && players[i].hand.ExistCard(card))
                return i;
        }
        return -1;
    }

    /**
     * Deep-copies hands, deck and table, but the new moves list holds the same move objects as the
     * original; rules is not copied because it is final.
     */
    public void CopyFrom(GameDataEscoba original)
    {
        this.players = new Player[original.players.length];
        for (int i = 0; i < this.players.length; i++)
        {
            this.players[i] = new Player(original.players[i]);
        }
        this.deck = new CardsHand(original.deck);
        this.table = new CardsHand(original.table);
        this.turnDealer = original.turnDealer;
        this.turnCurrent = original.turnCurrent;
        this.finished = original.finished;
        this.winnerPlayer = original.winnerPlayer;
        this.moves = new Moves();
        this.moves.addAll(original.moves);
    }

    /**
     * Advances a 1-based turn and wraps past the last player; with 3 players, 3 gives 1 and 2
     * gives 3. A 0 also gives 1, so an unset dealer is followed by player 1.
     */
    public int NextTurn(int turnFrom)
    {
        if (turnFrom == players.length) return 1;
        return turnFrom + 1;
    }
    /**
     * Reverse of NextTurn; with 3 players, 1 gives 3.
     */
    public int BeforeTurn(int turnFrom)
    {
        if (turnFrom == 1) return players.length;
        return turnFrom - 1;
    }

    @Override
    public boolean IsEmpty() {
        return IsEmpty0();
    }

    @Override
    public void Create(GameState gameState, Random rnd)
    {
        Create0(gameState, rnd);
    }

    @Override
    public boolean ExistsMoves() {
        return moves != null && moves.size() > 0;
    }

    @Override
    public int GetPoints(int plys) {
        return GetPoints0(plys);
    }

    @Override
    public Result GetResultRound(GameState gameState, int plys)
    {
        return GetResultRound0(gameState, plys);
    }

    @Override
    public boolean DoMove(GameMove gMove)
    {
        // Any move type other than GameMoveEscoba throws ClassCastException here.
        GameMoveEscoba move = (GameMoveEscoba)gMove;
        // A move is added to the list only after DoMove0 succeeds, so while DoMove0 runs the list
        // does not yet hold this move.
        boolean ok =  DoMove0(move);
        if (ok)
        {
            moves.add(move);
        }
        return ok;
    }

    @Override
    public boolean UndoMove()
    {
        boolean ok = false;

        if (moves.size() > 0)
        {
            // The move is taken off the list before UndoMove0 runs, so it is gone from the list
            // whatever UndoMove0 returns.
            GameMoveEscoba move =  moves.get(moves.size() - 1);
            moves.remove(moves.size() - 1);
            ok =  UndoMove0(move);
        }

        return ok;
    }

    @Override
    public void Resign(int plys) {
        // Converts the 0-based position in plys into a 1-based player number stored as the winner.
        SetFinishResign(plys + 1);
    }

    @Override
    public int GetMovesSize() {
        return moves.size();
    }

    /**
     * Returns null when fewer than numMovesToRead moves exist; otherwise the last ones, oldest
     * first. With 5 moves and 2 requested, it returns entries 3 and 4.
     */
    @Override
    public ArrayList<GameMove> GetLastMoves(int numMovesToRead) {

        ArrayList<GameMove> gMoves = null;
        if (moves.size() >= numMovesToRead)
        {
            gMoves = new ArrayList<GameMove>();
            for (int i =0; i < numMovesToRead; i++)
            {
                gMoves.add(moves.get(moves.size()- numMovesToRead + i));
            }
        }

        return gMoves;
    }

    private void Create0(GameState gameState, Random rnd)
    {
        // Clear resets every field first, so nothing from an earlier round is left behind.
        Clear();

        // The dealer number comes from the match data, so gameState.match must be a
        // MatchDataEscoba.
        turnDealer = ((MatchDataEscoba)gameState.match).turnDealer;
        if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL)
        {
            deck = TutorialEscoba.GetDeck();
        }
        else
        {
            deck = new CardsHand(true);
            deck.CreateAll(DeckType.SPANISH40);
            deck.Shuffle(rnd);
        }

        // Players are created before DealCards, which adds to their hands.
        players = new Player[rules.numPlayers];
        for (int pos = 0; pos < players.length; pos++)
        {
            players[pos] = new Player();
        }
        DealCards();

        turnCurrent = NextTurn(turnDealer);

        // The table is filled only after the hands are dealt, so its four cards come from the deck
        // after the hands' cards.
        this.table = new CardsHand(false);
        for (int pos = 0; pos < NUM_CARDS_TO_TABLE; pos++) {
            this.table.add(deck.GetAndRemove(false));
        }

        // With the escobareparto rule, a dealt table worth one or two escobas goes straight to the
        // dealer's won cards. For example, values 5, 7, 8 and 10 add up to 30 and pair as 5+10 and
        // 7+8, which gives 2 escobas.
        if (rules.escobareparto == 1)
        {
            if (turnDealer > 0 && players != null)
            {
                int escobas = EscobaInTableCheck();
                if (escobas > 0)
                {
                    Player playerEscobada = players[turnDealer-1];
                    MoveCards(table, playerEscobada.cardsWon);
                    playerEscobada.escobas += escobas;
                }
            }
        }
        moves = new Moves();
    }

    /**
     * Deals one card per round to each player, starting after the dealer. With 2 players and
     * dealer 1, the order is 2,1,2,1,2,1, so the last card goes to the dealer.
     */
    private void DealCards()
    {
        int turn = NextTurn(turnDealer);
        for (int numCards = 0; numCards < NUM_CARDS_PER_PLAYER; numCards++)
        {
            for (int i = 0; i < players.length; i++)
            {
                players[turn-1].hand.add(deck.GetAndRemove(false));
                turn = NextTurn(turn);
            }
        }
        // Each new deal gives the first turn to the player after the dealer.
        turnCurrent = NextTurn(turnDealer);
    }

    //devolver al mazo las cartas repartidas por DealCards
    private void DealCardsUndo()
    {
        // Walks the players backwards starting at the dealer, which mirrors DealCards: the dealer
        // got the last card, so in the 2-player example above the order is 1,2,1,2,1,2. One card
        // is removed per visit, so every hand gives back exactly three cards.
        int turn = turnDealer;
        for (int numCards = 0; numCards < NUM_CARDS_PER_PLAYER; numCards++)
        {
            for (int i = 0; i < players.length; i++)
            {
                Card card = players[turn-1].hand.GetAndRemove();
                deck.add(card);
                turn = BeforeTurn(turn);
            }
        }
    }

    //Usado para el caso especial de escobar a la primera mano
    public int IsDoneEscobaInTable()
    {
        // Only the state straight after Create can match: no move yet and a table emptied by the
        // escobareparto sweep, which moved those cards to the dealer.
        if (moves.size() == 0 && table.size() == 0)
        {
           return players[turnDealer - 1].escobas;
        }
        return 0;
    }

    /**
     * In the swept-table case the dealer's won cards are exactly the four dealt table cards, so
     * copies of them are returned. Otherwise the live table list itself is returned, not a copy.
     */
    public ArrayList<Card> GetCardsToDeal()
    {
        int escobas = IsDoneEscobaInTable();
        if (escobas > 0)
        {
            ArrayList<Card> ac = new ArrayList<>();
            for(Card c : players[turnDealer-1].cardsWon)
            {
                Card nc = new Card(c);
                ac.add(nc);
            }
            return ac;
        }
        else
            return table;
    }

    /**
     * Returns null until the round is finished. When the player at position wins and every player
     * is also a winner, the result is TIE; with 2 players who both win, numMax is 2 and the result
     * is TIE.
     */
    private Result GetResultRound0(GameState gameState, int position)
    {
        if (!gameState.gameData.IsFinished()) return null;

        EscobaStats escobaStats = new EscobaStats(gameState);
        int numMax = 0;
        boolean humanIsWinner = false;
        for(int i = 0; i<players.length; i++)
        {
            boolean playerIsWinnerI = escobaStats.GetRoundIsWinner(i);
            if (playerIsWinnerI) numMax++;
            if (playerIsWinnerI && position == i) humanIsWinner = true;
        }

        if (humanIsWinner)
        {
            if (numMax == players.length)
                return Result.TIE;
            else
                return Result.WON;
        }
        else
            return Result.LOST;

    }

    /**
     * Placing a card with nothing selected on the table is always valid. Otherwise the card plus
     * the selected cards must add up to 15; a king (value 10) with a 5 gives 15.
     */
    public boolean IsCardValidToPlay(Card cardToPlay, CardsHand cardsToMatch)
    {
        boolean validMove = false;

        if (cardToPlay == null || cardToPlay.isNull()) //no puede ser nula
        {
            validMove = false;
        }
        else if ((cardsToMatch == null || cardsToMatch.size() == 0))   //No hay ninguna mesa, siempre válido poner
        {
            validMove = true;
        }
        else
        {
            int valueCard = CardValue(cardToPlay);
            for (Card cardInt : cardsToMatch)
                valueCard += CardValue(cardInt);

            validMove = IsValidSelection(valueCard);
        }

        return validMove;
    }

    /**
     * Returns false without changing state when the move is null, the turn is out of range, or a
     * check fails. CLAIM verbs return early and do not change the turn or deal.
     */
    private boolean DoMove0(GameMoveEscoba move) {
        boolean ok = false;
        if (move == null) return false;
        if (this.turnCurrent <= 0 || turnCurrent > players.length) return false;
        Player player = players[this.turnCurrent-1];
        if (player == null || player.hand == null || table == null) return false;

        // The turn is stored on the move so that UndoMove0 and GetLastCardsWinner know who made
        // it.
        move.turnPlayer = this.turnCurrent;

        if (move.verb == GameMoveEscoba.Verb.PLAY_CARD)
        {
            if (! IsCardValidToPlay(move.card, move.cardsTable))
            {
                return false;
            }

            if (!player.hand.ExistCard(move.card))
            {
                return false;
            }

            // Every selected card must be on the table before anything is moved, so a rejected
            // move never removes cards halfway.
            if (move.cardsTable != null)
            {
                for(Card card : move.cardsTable)  //las cartas tienen que estar en la mesa
                {
                    if (! table.ExistCard(card)) return false;
                }
            }

            // With no selection the card is dropped on the table; otherwise the card and the
            // selected cards all go to the player's won cards.
            if (move.cardsTable == null || move.cardsTable.size() == 0)
            {
                    table.add(player.hand.GetAndRemove(move.card));
            }
            else
            {
                //ganar las cartas
                player.cardsWon.add(player.hand.GetAndRemove(move.card));
                // Counts the played card as well, so a count above 1 means at least one table card
                // was taken; GetLastCardsWinner and the end-of-round step rely on this.
                move.cardsWonCount = 1;
                if (move.cardsTable != null)
                {
                    move.cardsWonCount += move.cardsTable.size();
                    for(Card card : move.cardsTable)
                    {
                        player.cardsWon.add(table.GetAndRemove(card));
                    }
                }
                //Comprobar escoba hecha!
                if (table.size() == 0)
                {
                    // Clearing the table is an escoba. escobasDoneCount lets undo subtract it
                    // again.
                    player.escobas++;
                    move.escobasDoneCount = 1;
                }
            }
            ok=true;
        }
        else if (move.verb ==  GameMoveEscoba.Verb.PASS_TURN)
        {
            // Passing is only allowed with an empty hand.
            if (player.hand.size() > 0) return  false;
            else
                ok = true;
        }
        else if (move.verb ==  GameMoveEscoba.Verb.CLAIM_ESCOBAMANO)
        {
            // The whole hand of exactly three cards must add up to 15. It goes to the won cards
            // and counts as three escobas.
            if (player.hand.size() != NUM_CARDS_PER_PLAYER || !IsValidSelection(player.hand)) return  false;
            move.cardsWonCount = NUM_CARDS_PER_PLAYER;
            MoveCards(player.hand, player.cardsWon);
            move.escobasDoneCount = NUM_CARDS_PER_PLAYER;
            player.escobas+= move.escobasDoneCount;
            ok = true;
        }
        else
        {
            // Verbs that reach this branch return true without a turn change or a deal; only
            // CLAIM_RENUNCIO moves cards, taking the given table cards, which must add up to 15,
            // for the current player.
            if (move.verb ==  GameMoveEscoba.Verb.CLAIM_RENUNCIO)
            {
                if (! IsValidSelection(move.cardsTable)) return false;

                move.cardsWonCount = move.cardsTable.size();
                for(Card card : move.cardsTable)
                {
                    player.cardsWon.add(table.GetAndRemove(card));
                }

                // Comprobamos escoba
                if (table.size() == 0)
                {
                    player.escobas++;
                    move.escobasDoneCount = 1;
                }
            }

            //estas acciones no cambian el turno ni reparten
            return true;
        }

        if (ok)
        {
            // When every hand is empty there is either a redeal or the end of the round. With 2
            // players the deck holds 30 cards after the first deal and table, so five more deals
            // of 6 cards fit before the round ends.
            if (NoCardsInPlayers())
            {
                //quedan cartas en el deck, repartir
                if (deck.size() >= (NUM_CARDS_PER_PLAYER * players.length))
                {
                    DealCards();
                    move.dealCards = true;
                }
                else
                {
                    //Juego terminado, poner las cartas de la mesa al último que las haya recogido
                    if (table.size() > 0)
                    {
                        //si ha recogido cartas en esta jugada, son para él
                        if (move.cardsWonCount > 1)
                            move.finalCardsToPlayer = this.turnCurrent;
                        else
                            move.finalCardsToPlayer = GetLastCardsWinner();

                        // A capture in this move gives the leftover table to the current player.
                        // Otherwise GetLastCardsWinner searches the list, which does not yet hold
                        // this move. A result of 0 (nobody captured) leaves the cards on the
                        // table.
                        if (move.finalCardsToPlayer > 0)
                        {
                            Player playerLastWon = players[move.finalCardsToPlayer-1];
                            // The count is stored so that undo can take exactly these cards back
                            // from the end of the won cards.
                            move.finalCardsToPlayerCount = table.size();
                            MoveCards(table, playerLastWon.cardsWon);
                        }
                    }
                    SetFinished(FINISHED_YES);
                }
            }
            else //si todavía quedan cartas en las manos
            {
                // The turn only advances while some hand still has cards; after a deal, DealCards
                // has already set it.
                this.turnCurrent = NextTurn(this.turnCurrent);
            }

        }
        return ok;
    }

    /**
     * Reverses the state changes in the opposite order to DoMove0: first the round end or the
     * redeal, then the turn, then the cards of the move itself. The redeal must be undone before
     * the played card returns to a hand, or that card would be among those sent back to the deck.
     */
    private boolean UndoMove0(GameMoveEscoba move) {
        if (move == null) return false;

        //terminado
        if (IsFinished())
        {
            //quitarle las cartas que recogió al final
            SetFinished(FINISHED_NO);
            // MoveCards with a count takes the last cards added, which are the leftover table
            // cards appended at the end.
            if (move.finalCardsToPlayer > 0 && move.finalCardsToPlayerCount > 0)
            {
                Player playerLastWon = players[move.finalCardsToPlayer-1];
                MoveCards(playerLastWon.cardsWon, table, move.finalCardsToPlayerCount);
            }
        }
        else if (AllCardsInPlayers() && (move.card!=null || move.verb == GameMoveEscoba.Verb.CLAIM_ESCOBAMANO) )
        {
            //se repartieron cartas en el último move, devolverlas al deck
            DealCardsUndo();
        }

        // Restores the turn of the player who made the move.
        if (move.turnPlayer < 0 || move.turnPlayer > players.length) return false;
        turnCurrent = move.turnPlayer;

        Player player = players[this.turnCurrent-1];
        if (move.verb == GameMoveEscoba.Verb.PLAY_CARD)
        {
            // A dropped card is taken back from the table. A capture is taken back from the won
            // cards: the played card goes to the hand and the selected cards go back to the table.
            if (move.cardsTable == null || move.cardsTable.size() == 0)
            {
                Card card = table.GetAndRemove(move.card);
                if (card == null) return false;
                player.hand.add(card);
            }
            else
            {
                //mover de las cartas ganadas a la mesa
                Card card = player.cardsWon.GetAndRemove(move.card);
                if (card == null) return false;
                player.hand.add(card);
                for (Card cardTable : move.cardsTable)
                {
                    card = player.cardsWon.GetAndRemove(cardTable);
                    if (card == null) return false;
                    table.add(card);
                }
                // Subtracts any escoba this capture scored; the count is 0 when it scored none.
                player.escobas -= move.escobasDoneCount;
            }
        }
        else if (move.verb == GameMoveEscoba.Verb.PASS_TURN)
        {
        }
        else if (move.verb == GameMoveEscoba.Verb.CLAIM_ESCOBAMANO)
        {
            // The three claimed cards were the last added to the won cards, so taking the last
            // three gives them back to the hand.
            MoveCards(player.cardsWon, player.hand, NUM_CARDS_PER_PLAYER);
            player.escobas -= move.escobasDoneCount;
        }
        else if (move.verb == GameMoveEscoba.Verb.CLAIM_RENUNCIO)
        {
            // Returns every card taken by the claim from the won cards to the table and subtracts
            // any escoba.
            for (Card cardTable : move.cardsTable)
            {
                Card cardWon = player.cardsWon.GetAndRemove(cardTable);
                if (cardWon == null) return false;
                table.add(cardWon);
            }
            player.escobas -= move.escobasDoneCount;
        }
        return true;
    }

    /**
     * Moves every card, always taking index 0, so the cards keep their order in destination.
     */
    private void MoveCards(CardsHand origin, CardsHand destination) {
        while (origin.size() > 0) {
            destination.add(origin.GetAndRemove(0));
        }
    }

    /**
     * Moves the last count cards in order; nothing happens if origin has fewer. Removing at the
     * same origPos each time works because the later cards shift down into it.
     */
    private void MoveCards(CardsHand origin, CardsHand destination, int count) {
        if (origin.size() >= count) {
            int origPos = origin.size() - count;
            for (int i = 0; i < count; i++) {
                destination.add(origin.GetAndRemove(origPos));
            }
        }
    }
    /**
     * True when every hand is empty, the trigger for a redeal or the end of the round.
     */
    private boolean NoCardsInPlayers()
    {
        for (Player p : players)
        {
            if (p.hand.size() > 0) return false;
        }
        return true;
    }

    /**
     * True only when every hand holds exactly three cards, the state right after a deal.
     */
    private boolean AllCardsInPlayers()
    {
        for (Player p : players)
        {
            if (p.hand.size() != NUM_CARDS_PER_PLAYER) return false;
        }
        return true;
    }

    //Para saber quien es el último que ha recogido cartas
    private int GetLastCardsWinner()
    {
        // Scans from the newest move back for a card play or CLAIM_RENUNCIO that took table cards,
        // and returns its 1-based player; 0 if none is found.
        if (moves.size() == 0) return 0;

        int move = moves.size() - 1;
        while(move >= 0)
        {
            GameMoveEscoba moveRet = moves.get(move);
            if (moveRet.verb == GameMoveEscoba.Verb.PLAY_CARD || moveRet.verb == GameMoveEscoba.Verb.CLAIM_RENUNCIO)
            {
                if (moveRet.cardsWonCount > 1)
                {
                    return moveRet.turnPlayer;
                }
            }
            move--;
        }
        return 0;
    }

    /**
     * Joins the serialized moves with '.'; an empty or null list gives an empty string.
     */
    private String moves_ToString()
    {
        String str = "";
        if (moves == null || moves.size() == 0) return str;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < moves.size(); i++)
        {
            if (i > 0) sb.append('.');
            sb.append(moves.get(i).ToString());
        }
        str = sb.toString();
        return str;
    }
    /**
     * Appends the parsed moves to the existing moves list, so FromString creates that list first.
     * It stops at the first token that fails and returns that move's error code.
     */
    private int moves_FromString(String str)
    {
        if (TextUtils.isEmpty(str)) return 0;
        String[] tokens = TextUtils.split(str, '.');
        if (tokens == null) return 0;
        if (tokens.length > 0)
        {
            for (String token : tokens)
            {
                GameMoveEscoba move = new GameMoveEscoba();
                int ret = move.FromString(token);
                if (ret != 0)
                    return ret;
                else
                    moves.add(move);
            }
        }
        return 0;
    }

    /**
     * Writes each player as hand.won.escobas. and separates players with ','. In debug mode the
     * hand is replaced by CHK plus the sum of suit*100+number over its cards; suit 1 number 7 with
     * suit 2 number 3 gives CHK310.
     */
    private String players_ToString(boolean debug)
    {
        String str = "";

        if (players == null || players.length == 0) return str;

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < players.length; i++)
        {
            Player player = players[i];
            if (i > 0) sb.append(',');

            if (debug)
            {
                sb.append("CHK");
                int sum = 0;
                for (Card card : player.hand)
                    sum += card.suit * 100 + card.number;
                sb.append(sum); //con esto calculará el chksum PERO dará error si se hace intercambio entre palos
            }
            else
            {
                sb.append(player.hand.ToString());
                sb.append('.');
            }
            // In debug mode no '.' follows the checksum, so that output does not have the
            // three-part layout players_FromString reads.
            sb.append(player.cardsWon.ToString());
            sb.append('.');
            sb.append(player.escobas); //num de escobas ganadas en el turno
            sb.append('.');
        }
        str = sb.toString();
        return str;
    }
    /**
     * Rebuilds the players array from the comma-separated tokens. Returns -1 for an empty input,
     * -2 when there are no tokens, -3 when a player token splits into nothing, and 0 on success.
     */
    private int players_FromString(String str) {
        players = null;

        if (TextUtils.isEmpty(str)) return -1;
        String[] tokensPlayers = TextUtils.split(str, ',');
        if (tokensPlayers == null || tokensPlayers.length == 0) return -2;

            players = new Player[tokensPlayers.length];
            for (int i = 0; i < players.length; i++) {
                players[i] = new Player();
                String token = tokensPlayers[i];
                String[] tokens = TextUtils.split(token, '.');
                if (tokens != null && tokens.length > 0) {
                    // Parts 0, 1 and 2 are the hand, the won cards and the escoba count, in the
                    // order players_ToString writes them.
                    players[i].hand.FromString(tokens[0]);
                    players[i].cardsWon.FromString(tokens[1]);
                    players[i].escobas = TextUtils.parseInt(tokens[2]);
                } else
                    return -3;
            }
        return 0;
    }
    /**
     * An empty or null table gives an empty string. Debug mode writes CHK plus the same
     * suit*100+number sum used for hands.
     */
    private String table_ToString(boolean debug)
    {
        if (table == null || table.size() == 0) return "";

        if (debug)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("CHK");
            int sum = 0;
            for (Card card : table)
                sum += card.suit * 100 + card.number;
            sb.append(sum);
            return sb.toString();
        }
        else
        {
            return table.ToString();
        }
    }
    private String ToString0(boolean debug)
    {
        String strTable = table_ToString(debug);
        String strPlayers = "";
        if (players != null)
            strPlayers = players_ToString(debug);

        String strMoves = "";
        if (moves != null)
        {
            strMoves = moves_ToString();
        }

        // These ints must stay in this order, because FromString reads them back by index.
        int[] ints = new int[NUM_INTS];
        ints[0] = turnDealer;
        ints[1] = turnCurrent;
        ints[2] = finished;
        ints[3] = winnerPlayer;
        String strInts = IntToChar.ToString(ints);

        // The layout is version;deck;table;players;moves;ints; and FromString splits it into these
        // six fields.
        return DATA_VERSION + ';' + deck.ToString() + ';' + strTable + ';' + strPlayers + ';' + strMoves + ';' + strInts + ';';
    }

    @Override
    public String ToString() {
        return ToString0(false);
    }

    @Override
    public String ToStringForChecking() {
        return ToString0(true);
    }

    @Override
    public int FromString(String str) {
        // Clear runs first, so an empty string returns 0 with the state left empty. An early error
        // return leaves whatever was set before it.
        Clear();
        if (TextUtils.isEmpty(str)) return 0;
        // Splits into at most six fields: version, deck, table, players, moves and ints.
        String[] tokens1 = TextUtils.split(str, ';', 6);
        if (tokens1 == null) return -2;

        deck = new CardsHand(true);
        table = new CardsHand(false);

        // Deck and table are already created when the version is checked, so a version mismatch
        // (-3) still leaves them empty but not null.
        if (!tokens1[0].equals(DATA_VERSION)) return -3;

        deck.FromString(tokens1[1]);
        table.FromString(tokens1[2]);
        String strPlayers = tokens1[3];
        String strMoves = tokens1[4];
        String strInts = tokens1[5];

        // Error codes: -9 no players, -8 players parse failed, -10 a move failed, -12 no ints, -11
        // the ints are null or not NUM_INTS long.
        if (TextUtils.isEmpty(strPlayers)) return -9;
        int retPlayers = players_FromString(strPlayers);
        if (retPlayers != 0) return -8;

        moves = new Moves();
        if (!TextUtils.isEmpty(strMoves))
        {
            int retMoves = moves_FromString(strMoves);
            if (retMoves != 0) return -10;
        }

        if (TextUtils.isEmpty(strInts)) return -12;
        int[] ints = IntToChar.FromString(strInts);
        if (ints == null || ints.length != NUM_INTS) return -11;

        turnDealer = ints[0];
        turnCurrent = ints[1];
        finished = ints[2];
        winnerPlayer = ints[3];

        return 0;
    }

    /**
     * Resets the state to the empty form that IsEmpty0 reports.
     */
    void Clear()
    {
        players = null;
        deck = null;
        table = null;
        turnDealer = 0;
        turnCurrent = 0;
        finished = FINISHED_NO;
        winnerPlayer = 0;
        moves = null;
    }

    /**
     * Card numbers 10, 11 and 12 count as 8, 9 and 10; other numbers count as themselves, and null
     * counts as 0.
     */
    public static int CardValue(Card card)
    {
        if (card == null) return 0;

        if (card.number == 10)
            return 8;
        else if (card.number == 11)
            return 9;
        else if (card.number == 12)
            return 10; //rey
        else
            return card.number;
    }

    public static boolean IsValidSelection(int value)
    {
        return (value == VALID_SELECTION_SUM);
    }
    /**
     * A null hand is false; an empty hand adds up to 0, which is also false.
     */
    public static boolean IsValidSelection(CardsHand mano)
    {
        int value = 0;
        if (mano == null) return false;

        for (Card card : mano)
        {
            value += CardValue(card);
        }
        return IsValidSelection(value);
    }

    private int EscobaInTableCheck()
    {
        // Returns 0, 1 or 2 escobas for a freshly dealt four-card table.
        if (rules.escobareparto <= 0) return 0;

        if (table == null || table.size() != NUM_CARDS_TO_TABLE) return 0;

        int value = 0;
        for (int i = 0; i < table.size(); i++)
        {
            value += CardValue(table.get(i));
        }
        if (value == VALID_SELECTION_SUM) return 1;
        // A total of 30 counts as two escobas only if the sorted values pair up: smallest with
        // largest and the middle two, each pair adding up to 15.
        if (value == VALID_SELECTION_SUM*2)
        {
            ArrayList<Integer>lst = new ArrayList<>();
            for (int i = 0; i < table.size(); i++)
            {
                lst.add(CardValue(table.get(i)));
            }
            Collections.sort(lst);
            if (lst.size() == 4 && lst.get(0) + lst.get(3) == VALID_SELECTION_SUM && lst.get(1) + lst.get(2) == VALID_SELECTION_SUM)
            {
                return 2;
            }
        }

        return 0;
    }

    /**
     * True only when the renuncio rule is on, at least one move has been made, the round is not
     * finished and the AI finds a set of cards to claim.
     */
    public boolean RenuncioExists() {
        if (this.rules.renuncio <= 0) return false;
        if (moves == null || moves.size() <= 0) return false;
        if (finished != FINISHED_NO) return false;

        CardsHand cards = RenuncioGetCards();
        if (cards == null)
            return  false;
        else
            return true;
    }

    /**
     * Returns null when the rule is off; otherwise whatever set of cards
     * AIEscoba.GetAIRenuncioMove finds in this state.
     */
    public CardsHand RenuncioGetCards()
    {
        if (this.rules.renuncio == 0) return null;
        CardsHand cards = AIEscoba.GetAIRenuncioMove(this);
        return cards;
    }

    /**
     * True when the current player holds exactly three cards that add up to 15, such as a king
     * (10), a 3 and a 2.
     */
    public boolean EscobaEnManoExists() {
        if (this.rules.escobaenmano <= 0) return false;
        if (turnCurrent <= 0) return false;
        if (finished != FINISHED_NO) return false;

        Player player = players[turnCurrent -1];
        if (player.hand != null && player.hand.size() == ESCOBA_EN_MANO_COUNT && IsValidSelection(player.hand))
        {
            return  true;
        }
        else
            return  false;
    }
    /**
     * Depends on the escobaenmano rule: a player whose hand was emptied by CLAIM_ESCOBAMANO
     * reaches their turn with no cards while others still hold some, and can only pass.
     */
    public boolean PassMoveExists()
    {
        if (this.rules.escobaenmano <= 0) return false;
        if (turnCurrent <= 0) return false;
        if (finished != FINISHED_NO) return false;
        if (players == null) return false;

        //El turno actual no tiene cartas, pero al resto los jugadores le queda alguna carta
        Player player = players[turnCurrent -1];
        if (player.hand == null || player.hand.size() > 0) return false;

        int sumPL = 0;
        for (Player playerFor : players)
        {
            if (playerFor == null || playerFor .hand == null) continue;
            sumPL += playerFor.hand.size();
        }
        if (sumPL > 0)
            return  true;
        else
            return  false;
    }

    /**
     * Typed list of this game's moves, used for history, undo and serialization.
     */
    public class Moves extends ArrayList<GameMoveEscoba>
    {
    }

    /**
     * Returns 0 for every position.
     */
    private int GetPoints0(int position)
    {
        return 0;
    }

    /**
     * Empty means no deck or no table, as after Clear or before Create or FromString fills them.
     */
    private boolean IsEmpty0()
    {
        boolean ret;

        ret = deck == null || table == null;

        return ret;
    }
    /**
     * Marks the round finished by resignation and records the winner passed in.
     */
    private void SetFinishResign(int winner)
    {
        finished = FINISHED_WIN_RESIGNED;
        winnerPlayer = winner;
    }
    /**
     * Clears winnerPlayer, so only a resignation leaves a winner stored here.
     */
    private void SetFinished(int _finished)
    {
        finished = _finished;
        winnerPlayer = 0;
    }
}
