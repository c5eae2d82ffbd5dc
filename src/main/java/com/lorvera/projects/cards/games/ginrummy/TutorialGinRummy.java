/*
 * Drives the scripted tutorial round. InitRules and InitMatch fix the rules and the starting
 * dealer, and GetDeck supplies a fixed card order. GetMove returns the scripted move for the
 * current step, which MessageParse uses to put the card's name into tutorial text.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;

//Tutorial del gin rummy: baraja fija; tú empiezas con A-5 de diamantes y tres sietes, robas dos veces y cierras con -10
public class TutorialGinRummy {

    // una jugada por movimiento: D robar del mazo, W robar de la mesa, T tirar la carta, C cerrar con la carta
    private final static String[] MOVES = {"D", "TM", "W", "TK", "D", "CY"};

    /**
     * Two seats, one round, close mode 0, so the match ends after the scripted round.
     */
    public static void InitRules(RulesDataGinRummy rules) {
        rules.numPlayers = 2;
        rules.isTeamGame = false;
        rules.roundsLimit = 1;
        rules.pointsLimit = 100;
        rules.showRemainingCards = 1;
        rules.ginrummyCloseMode = 0;
        rules.closePointsMax = 5;
        rules.lapsCountsMax = 1;
        rules.placeCardsAtEnd = 1;
    }

    public static void InitMatch(MatchDataGinRummy matchData) {
        matchData.turnDealer = 2; //reparte el otro: empiezas tú
    }

    public static CardsHand GetDeck() {
        CardsHand deck = new CardsHand(true);
        // The scripted draws in MOVES take the deck's last card, so they depend on this fixed
        // order.
        deck.FromString("hiklmnpruvxyzABCEFHJNOPRSUWXZ" + "gfLjMVYQTKGItDewdscqboa");
        return deck;
    }

    public static String GetSaveGame(AppGlobal appGlobal) {
        GameState gameState = new GameState();
        gameState.CreateTutorialGame(appGlobal);
        return gameState.ToString();
    }

    private static final String[] NUMBERS = {"", "Ace", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Jack", "Queen", "King"};
    private static final String[] SUITS = {"", "Diamonds", "Hearts", "Spades", "Clubs"};

    private static String CardName(AppGlobal appGlobal, Card card) {
        if (card == null || card.isNull()) return "[#202020]{}[]";
        // NUMBERS is indexed by card.number from 1 to 13 and SUITS by card.suit from 1 to 4; index
        // 0 is unused.
        return "[#0084D0]" + NUMBERS[card.number] + " of " + SUITS[card.suit] + "[]";
    }

    public static String MessageParse(String S, AppGlobal appGlobal, GameState gameState) {
        GameMoveGinRummy move = (GameMoveGinRummy) GetMove(gameState);
        // {{CP}} becomes the name of the card in the current scripted move, or an empty grey
        // placeholder once the script has ended.
        if (S.contains("{{CP}}")) S = S.replace("{{CP}}", CardName(appGlobal, move == null ? null : move.card));
        return S;
    }

    public static GameMove GetMove(GameState gameState) {
        GameDataGinRummy gameData = (GameDataGinRummy) gameState.gameData;
        // The step is the number of moves already made; after 2 moves the script is at "W".
        int n = gameData.GetMovesSize();
        if (gameData.IsFinished() || n >= MOVES.length) return null;
        String m = MOVES[n];
        switch (m.charAt(0)) {
            case 'D': return new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DECK, gameData.deck.GetLastCard());
            case 'W': return new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_GET_DRAWS, gameData.draws.GetLastCard());
            // Any other code throws the card named by its second character, and a leading 'C' also
            // sets the close flag: "CY" closes, "TM" only throws.
            default: return new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_THROW, Card2Char.Char2Card(m.charAt(1)), m.charAt(0) == 'C');
        }
    }
}
