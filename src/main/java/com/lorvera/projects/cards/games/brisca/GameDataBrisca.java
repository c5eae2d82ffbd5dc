/*
 * Holds one round of Brisca: the dealt deck, the hands, the table, the cards won and the move
 * list, and it applies, undoes and serializes moves. Create builds a shuffled starting deck, or a
 * tutorial deck, and Start deals from a copy of it, so the round can be rebuilt at any time.
 * DoMove checks each move in DoMove0, which plays cards to the table and calls ResolveTrick once
 * every player has played. ResolveTrick awards the trick, refills the hands starting with the
 * winner and sets the finish state. Undo and loading both call Start again and replay the stored
 * moves, so state that does not come from deckStart and the moves, such as a resignation, has to
 * be restored separately.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.ZaldaNo.Utils.TextUtils;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameData;
import com.lorvera.projects.cards.games.GameMove;

import java.util.ArrayList;
import java.util.Random;

// Una ronda de Brisca. Las manos tienen huecos fijos: la carta jugada deja una carta nula que rellena la robada.
// La carta de triunfo vuelta está en deck.get(0) (la última que se roba); la superior del mazo es la última.
public class GameDataBrisca extends GameData {
    /**
     * First field of the serialized round; FromString rejects any other value with -3.
     */
    private static final String DATA_VERSION = "B1";
    /**
     * Count of integers in the last serialized field: dealer, finish state and winner.
     */
    private static final int NUM_INTS = 3;

    /**
     * Values of finished: anything other than FINISHED_NO ends the round, and the WIN values
     * record how it was won, with winnerPlayer holding the 1-based seat.
     */
    public static final int FINISHED_NO = 0;
    public static final int FINISHED_YES = 1;
    public static final int FINISHED_WIN_BRISCA = 2;
    public static final int FINISHED_WIN_KILL3 = 3;
    public static final int FINISHED_WIN_RESIGNED = 4;

    // con 3 jugadores y baraja de 40 se quita el 2 de oros
    public static final Card CARD_REMOVED_3PLAYERS = new Card(1, 2);

    // orden: As, 3, Rey, Caballo, Sota, 9, 8, 7, 6, 5, 4, 2
    private static final int[] STRENGTH = {0, 13, 2, 12, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Both tables are indexed by card number 1..12. A higher strength wins within a suit: the ace
     * maps to 13, the 3 to 12 and the 2 to 2. Points over the four suits total 4 × (11+10+4+3+2) =
     * 120.
     */
    private static final int[] POINTS = {0, 11, 0, 10, 0, 0, 0, 0, 0, 0, 2, 3, 4};

    public final RulesDataBrisca rules;

    /**
     * Per-seat state. The hand keeps a fixed number of positions, created as null cards and filled
     * by the deal, so a played card leaves a hole at its index instead of shifting the other
     * cards.
     */
    public class Player {
        public CardsHand hand;
        public CardsHand cardsWon;

        Player(int slots) {
            hand = new CardsHand(false);
            for (int i = 0; i < slots; i++) hand.add(new Card());
            cardsWon = new CardsHand(false);
        }
    }

    public class Moves extends ArrayList<GameMoveBrisca> {
    }

    public Player[] players = null;
    public CardsHand deck = null;
    public CardsHand table = null;
    /**
     * A copy of deck.get(0), replaced on each trump exchange; GetTrumpSuit reads its suit and
     * gives 0 before the deal.
     */
    public Card trumpCard = null;
    public int turnDealer = 0;
    /**
     * 1-based seat whose move is expected next.
     */
    public int turnCurrent = 0;
    public int finished = FINISHED_NO;
    public int winnerPlayer = 0;
    public Moves moves = null;
    /**
     * The deck as it was before dealing; Start copies it so every replay reproduces the same deal,
     * and ToString stores it.
     */
    CardsHand deckStart = null;

    public GameDataBrisca(RulesDataBrisca rules) {
        this.rules = rules;
    }

    public static int CardStrength(Card c) {
        // Null and numbers outside 1..12 give 0, below any real card.
        return (c == null || c.number < 1 || c.number > 12) ? 0 : STRENGTH[c.number];
    }

    public static int CardPoints(Card c) {
        return (c == null || c.number < 1 || c.number > 12) ? 0 : POINTS[c.number];
    }

    // índice en la baza de la carta ganadora
    public static int TrickWinnerIndex(ArrayList<Card> trick, int trumpSuit) {
        int best = 0;
        for (int i = 1; i < trick.size(); i++) {
            Card c = trick.get(i);
            Card b = trick.get(best);
            // A card replaces the best only if it beats it in the same suit, or if it is a trump
            // and the best is of another suit; a card of another non-trump suit never wins. With
            // trump suit 2 and the trick [3 of suit 1, ace of suit 1, 4 of suit 2], the ace beats
            // the 3 (13 > 12), then the 4 of trumps takes the trick, giving index 2.
            if (c.suit == b.suit ? CardStrength(c) > CardStrength(b) : c.suit == trumpSuit) best = i;
        }
        return best;
    }

    public int GetTrumpSuit() {
        return trumpCard == null ? 0 : trumpCard.suit;
    }

    // jugador (1-based) que ha echado la carta index de la mesa
    public int TableCardPlayer(int index) {
        // Steps back one seat per card on the table to reach the player who led, then forward
        // index seats. With 4 players, turnCurrent 3 and 2 cards down, the leader is seat 1, so
        // index 1 is seat 2.
        int turn = turnCurrent;
        for (int i = 0; i < table.size(); i++) turn = BeforeTurn(turn);
        for (int i = 0; i < index; i++) turn = NextTurn(turn);
        return turn;
    }

    public boolean IsSameSide(int pos1, int pos2) {
        // In team games, seats with the same parity are partners, so 0 and 2 play against 1 and 3.
        if (rules.GetIsTeamGame()) return pos1 % 2 == pos2 % 2;
        return pos1 == pos2;
    }

    // el 7 (o el 2) de triunfo que el jugador actual puede cambiar por la carta vuelta; null si no puede
    public Card GetChangeTrumpCard() {
        // Only under the change72 rule, while the round is open and cards remain to draw.
        if (rules.change72 != 1 || finished != FINISHED_NO || deck == null || deck.isEmpty()) return null;
        Card turned = deck.get(0);
        // The card to give is the trump 7 when the turned card beats a 7, otherwise the trump 2. A
        // turned king (strength 11 > 6) asks for the 7, a turned 5 (strength 4) asks for the 2,
        // and a turned 2 asks for itself and is refused on the next line.
        int number = CardStrength(turned) > CardStrength(new Card(1, 7)) ? 7 : 2;
        if (turned.number == number) return null;
        Card card = new Card(turned.suit, number);
        // The current player must hold that exact card in some slot.
        if (SlotOf(players[turnCurrent - 1].hand, card) < 0) return null;
        return card;
    }

    public int GetCurrentTurn() { return turnCurrent; }

    @Override
    public boolean IsFinished() { return finished != FINISHED_NO; }

    @Override
    public int NextTurn(int turnFrom) {
        // Seats are 1-based and wrap: with 4 players NextTurn(4) is 1, and BeforeTurn(1) is 4.
        return turnFrom >= players.length ? 1 : turnFrom + 1;
    }

    public int BeforeTurn(int turnFrom) {
        return turnFrom <= 1 ? players.length : turnFrom - 1;
    }

    @Override
    public boolean IsEmpty() {
        // Empty means not dealt or not loaded; FromString clears deck and table first, so a failed
        // load reads as empty.
        return deck == null || table == null;
    }

    @Override
    public void Create(GameState gameState, Random rnd) {
        turnDealer = ((MatchDataBrisca) gameState.match).turnDealer;
        if (gameState.gameMode == GameState.GameMode.MODE_TUTORIAL) {
            deckStart = TutorialBrisca.GetDeck();
        } else {
            deckStart = new CardsHand(true);
            deckStart.CreateAll(rules.use89deck == 1 ? DeckType.SPANISH48 : DeckType.SPANISH40);
            // A deck that does not divide evenly by the player count loses CARD_REMOVED_3PLAYERS
            // so every hand is dealt in full; with the 40-card deck, only 3 players trigger this.
            if (deckStart.size() % rules.numPlayers != 0) deckStart.GetAndRemove(CARD_REMOVED_3PLAYERS);
            deckStart.Shuffle(rnd);
        }
        // Dealing is left to Start so that undo and loading can repeat it from deckStart.
        Start();
    }

    private void Start() {
        // Works on a copy so deckStart keeps the undealt order for replays.
        deck = new CardsHand(deckStart);
        table = new CardsHand(false);
        moves = new Moves();
        finished = FINISHED_NO;
        winnerPlayer = 0;
        players = new Player[rules.numPlayers];
        for (int i = 0; i < players.length; i++) players[i] = new Player(rules.cardsPerPlayer);

        // cada jugador recibe sus cartas de una vez, empezando por el de la derecha del repartidor
        int turn = NextTurn(turnDealer);
        for (int i = 0; i < players.length; i++) {
            for (int slot = 0; slot < rules.cardsPerPlayer; slot++)
                players[turn - 1].hand.set(slot, deck.GetAndRemove(false));
            turn = NextTurn(turn);
        }
        // The next card becomes the turned trump: it moves to index 0 so it is drawn last, and
        // trumpCard keeps a separate copy.
        Card turned = deck.GetAndRemove(false);
        deck.add(0, turned);
        trumpCard = new Card(turned);
        turnCurrent = NextTurn(turnDealer);
        // A hand dealt entirely in trumps ends the round at once; the check starts from the player
        // who leads.
        CheckWinWithBrisca(turnCurrent);
    }

    @Override
    public boolean DoMove(GameMove gMove) {
        GameMoveBrisca move = (GameMoveBrisca) gMove;
        // Only moves accepted by DoMove0 are recorded, so moves holds only moves that were valid
        // when applied.
        if (!DoMove0(move)) return false;
        moves.add(move);
        return true;
    }

    private boolean DoMove0(GameMoveBrisca move) {
        if (move == null || move.card == null || finished != FINISHED_NO || players == null) return false;
        Player player = players[turnCurrent - 1];
        int slot = SlotOf(player.hand, move.card);
        if (slot < 0) return false;

        if (move.verb == GameMoveBrisca.Verb.CHANGE_TRUMP) {
            // The card must be the one GetChangeTrumpCard offers, which also refuses the exchange
            // once the deck is empty.
            if (!move.card.Equals(GetChangeTrumpCard())) return false;
            Card turned = deck.get(0);
            // The turned card goes face up into the player's slot, and the held 7 or 2 takes its
            // place at deck index 0, becoming the last card drawn. The turn does not pass, and the
            // new hand is checked for a full trump hand.
            turned.isReverse = false;
            deck.set(0, player.hand.get(slot));
            player.hand.set(slot, turned);
            trumpCard = new Card(deck.get(0));
            CheckWinWithBrisca(turnCurrent);
            return true;
        }
        if (move.verb != GameMoveBrisca.Verb.PLAY_CARD) return false;

        // The played card leaves a null card in its slot, which the draw in ResolveTrick fills
        // later; the trick resolves once each player has put down one card.
        table.add(player.hand.get(slot));
        player.hand.set(slot, new Card());
        turnCurrent = NextTurn(turnCurrent);
        if (table.size() == players.length) ResolveTrick();
        return true;
    }

    private void ResolveTrick() {
        int trumpSuit = GetTrumpSuit();
        int winnerIndex = TrickWinnerIndex(table, trumpSuit);
        int winner = TableCardPlayer(winnerIndex);

        boolean kill3 = false;
        if (rules.winWithKill3 == 1) {
            int i3 = IndexOf(table, new Card(trumpSuit, 3));
            int i1 = IndexOf(table, new Card(trumpSuit, 1));
            // Kill3 means the trump ace was played after the trump 3 in the same trick by a player
            // on the other side; the check i1 > i3 also rules out tricks without the ace (i1 =
            // -1).
            kill3 = i3 >= 0 && i1 > i3 && !IsSameSide(TableCardPlayer(i1) - 1, TableCardPlayer(i3) - 1);
        }

        CardsHand won = players[winner - 1].cardsWon;
        for (Card c : table) won.add(c);
        table.clear();
        // The trick winner leads the next trick and draws first.
        turnCurrent = winner;

        // A kill3 ends the round before any card is drawn.
        if (kill3) {
            SetFinished(FINISHED_WIN_KILL3, winner);
            return;
        }
        if (!deck.isEmpty()) {
            int turn = winner;
            for (int i = 0; i < players.length; i++) {
                CardsHand hand = players[turn - 1].hand;
                // Each player fills their first empty slot. When the deck runs out partway
                // through, c is null and the later players draw nothing.
                int slot = SlotOf(hand, new Card());
                Card c = deck.GetAndRemove(false);
                if (slot >= 0 && c != null) hand.set(slot, c);
                turn = NextTurn(turn);
            }
            // The draw can complete a trump hand, so the check runs from the trick winner.
            CheckWinWithBrisca(winner);
        }
        // The round ends normally once no hand holds a card.
        if (finished == FINISHED_NO && AllHandsEmpty()) SetFinished(FINISHED_YES, 0);
    }

    // gana la ronda quien tenga la mano llena de triunfos
    private void CheckWinWithBrisca(int turnFrom) {
        // Runs only under the winWithBrisca rule. Seats are checked in turn order from turnFrom,
        // so the first full trump hand found wins, and any null slot means the hand is not full.
        if (rules.winWithBrisca != 1 || finished != FINISHED_NO) return;
        int turn = turnFrom;
        for (int i = 0; i < players.length; i++) {
            boolean allTrumps = true;
            for (Card c : players[turn - 1].hand)
                if (c.isNull() || c.suit != GetTrumpSuit()) allTrumps = false;
            if (allTrumps) {
                SetFinished(FINISHED_WIN_BRISCA, turn);
                return;
            }
            turn = NextTurn(turn);
        }
    }

    private boolean AllHandsEmpty() {
        for (Player p : players)
            if (SlotOf(p.hand, null) >= 0) return false;
        return true;
    }

    // hueco de la carta en la mano; card null = primera carta no nula
    static int SlotOf(CardsHand hand, Card card) {
        for (int i = 0; i < hand.size(); i++) {
            Card c = hand.get(i);
            // A null card argument matches the first non-null card; otherwise cards are matched
            // with Card.Equals, so passing new Card() finds the first empty slot.
            if (card == null ? !c.isNull() : c.Equals(card)) return i;
        }
        return -1;
    }

    private static int IndexOf(ArrayList<Card> cards, Card card) {
        for (int i = 0; i < cards.size(); i++)
            if (cards.get(i).Equals(card)) return i;
        return -1;
    }

    private void SetFinished(int finished, int winner) {
        this.finished = finished;
        this.winnerPlayer = winner;
    }

    @Override
    public boolean UndoMove() {
        if (moves == null || moves.isEmpty()) return false;
        // Start inside Replay swaps in a new moves list, so the trimmed old list is kept here and
        // replayed, rebuilding the whole round without its last move.
        Moves old = moves;
        old.remove(old.size() - 1);
        return Replay(old);
    }

    private boolean Replay(ArrayList<GameMoveBrisca> list) {
        Start();
        // Replay stops at the first rejected move and returns false, leaving the round at that
        // point.
        for (GameMoveBrisca m : list) {
            if (!DoMove(m)) return false;
        }
        return true;
    }

    @Override
    public void Resign(int pos) {
        // pos is 0-based, while winnerPlayer is 1-based.
        SetFinished(FINISHED_WIN_RESIGNED, pos + 1);
    }

    @Override
    public boolean ExistsMoves() {
        return moves != null && moves.size() > 0;
    }

    @Override
    public int GetPoints(int pos) {
        int points = 0;
        // The sum of the points of the cards this seat has won.
        for (Card c : players[pos].cardsWon) points += CardPoints(c);
        return points;
    }

    @Override
    public Result GetResultRound(GameState gameState, int pos) {
        if (!IsFinished()) return null;
        BriscaStats stats = new BriscaStats(gameState);
        if (stats.GetRoundIsWinner(pos)) return Result.WON;
        // A seat that did not win but holds first place after a normal finish gets a tie; wins by
        // brisca, kill3 or resignation never produce a tie.
        if (finished == FINISHED_YES && stats.GetRoundPosition(pos) == 1) return Result.TIE;
        return Result.LOST;
    }

    @Override
    public int GetMovesSize() {
        return moves.size();
    }

    @Override
    public ArrayList<GameMove> GetLastMoves(int numMovesToRead) {
        // Returns null when fewer moves exist than requested.
        if (moves.size() < numMovesToRead) return null;
        ArrayList<GameMove> ret = new ArrayList<>();
        for (int i = moves.size() - numMovesToRead; i < moves.size(); i++) ret.add(moves.get(i));
        return ret;
    }

    // la ronda se guarda como baraja inicial + jugadas; el estado se reconstruye al leerla
    @Override
    public String ToString() {
        if (IsEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < moves.size(); i++) {
            if (i > 0) sb.append('.');
            sb.append(moves.get(i).ToString());
        }
        // Format: version;deck;moves joined by '.';dealer, finished and winner packed with
        // IntToChar;.
        return DATA_VERSION + ';' + deckStart.ToString() + ';' + sb + ';'
                + IntToChar.ToString(new int[]{turnDealer, finished, winnerPlayer}) + ';';
    }

    @Override
    public String ToStringForChecking() {
        return ToString();
    }

    @Override
    public int FromString(String str) {
        deck = null;
        table = null;
        players = null;
        if (TextUtils.isEmpty(str)) return 0;
        String[] tokens = TextUtils.split(str, ';', 4);
        if (!tokens[0].equals(DATA_VERSION)) return -3;
        deckStart = new CardsHand(true);
        if (deckStart.FromString(tokens[1]) != 0 || deckStart.isEmpty()) return -4;
        int[] ints = IntToChar.FromString(tokens[3]);
        if (ints == null || ints.length != NUM_INTS) return -5;
        turnDealer = ints[0];
        // The dealer must be a seat under the current rules, 1 to numPlayers.
        if (turnDealer < 1 || turnDealer > rules.numPlayers) return -6;

        Moves list = new Moves();
        if (!TextUtils.isEmpty(tokens[2])) {
            for (String token : TextUtils.split(tokens[2], '.')) {
                GameMoveBrisca move = new GameMoveBrisca();
                if (move.FromString(token) != 0) return -7;
                list.add(move);
            }
        }
        // Replaying rebuilds every field from deckStart; an invalid move makes the load fail with
        // -8.
        if (!Replay(list)) return -8;
        // A resignation cannot come from the replay, so it is restored from the saved ints before
        // the check below.
        if (ints[1] == FINISHED_WIN_RESIGNED) SetFinished(ints[1], ints[2]);
        // The saved finish state and winner must match the replayed ones, which catches a deck or
        // move list that does not lead to the saved result.
        if (finished != ints[1] || winnerPlayer != ints[2]) return -9;
        return 0;
    }
}
