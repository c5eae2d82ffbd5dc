/*
 * Scripts the Chinchón tutorial. It fixes the rules and the first dealer, supplies a fixed deck,
 * and for each move count returns the move the player is expected to make next. MOVES holds one
 * entry per move in order. GetMove reads the entry at the current number of moves and turns it
 * into a GameMoveChinchon. MessageParse uses that same move to fill the card name into tutorial
 * texts.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardNames;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;

//Tutorial del chinchón: baraja fija; tú empiezas con 1-2-3 de oros y tres cincos, robas dos veces y cierras con -10
public class TutorialChinchon {

    // una jugada por movimiento: D robar del mazo, W robar de la mesa, T tirar la carta, C cerrar con la carta
    private final static String[] MOVES = {"D", "TY", "W", "TK", "D", "Ct"};

    public static void InitRules(RulesDataChinchon rules) {
        rules.numPlayers = 2;
        rules.isTeamGame = false;
        // A single round. Every other value matches the normal defaults in RulesDataChinchon.
        rules.roundsLimit = 1;
        rules.pointsLimit = 100;
        rules.showRemainingCards = 1;
        rules.use89deck = 0;
        rules.useJokers = 0;
        rules.chinchonCloseMode = 0;
        rules.closePointsMax = 3;
        rules.lapsCountsMax = 1;
        rules.placeCardsAtEnd = 1;
    }

    public static void InitMatch(MatchDataChinchon matchData) {
        matchData.turnDealer = 2; //reparte el otro: empiezas tú
    }

    public static CardsHand GetDeck() {
        CardsHand deck = new CardsHand(true);
        // The deck comes from a fixed encoded string, so every tutorial deals the same cards.
        deck.FromString("efjknopqxyACDFGJLNOPSTW" + "dtXlYsRQEKrBcwbga");
        return deck;
    }

    public static String GetSaveGame(AppGlobal appGlobal) {
        // Builds a fresh tutorial game and returns its serialized state.
        GameState gameState = new GameState();
        gameState.CreateTutorialGame(appGlobal);
        return gameState.ToString();
    }

    private static String CardName(AppGlobal appGlobal, Card card) {
        // A missing card shows a grey "{}" placeholder instead of a name.
        if (card == null || card.isNull()) return "[#202020]{}[]";
        return "[#0084D0]" + CardNames.GetSpanishCardName(appGlobal, card) + "[]";
    }

    public static String MessageParse(String S, AppGlobal appGlobal, GameState gameState) {
        GameMoveChinchon move = (GameMoveChinchon) GetMove(gameState);
        // {{CP}} is replaced with the card of the next scripted move, or with the placeholder once
        // the script has ended.
        if (S.contains("{{CP}}")) S = S.replace("{{CP}}", CardName(appGlobal, move == null ? null : move.card));
        return S;
    }

    public static GameMove GetMove(GameState gameState) {
        GameDataChinchon gameData = (GameDataChinchon) gameState.gameData;
        int n = gameData.GetMovesSize();
        // The move count indexes MOVES directly, so once the game is finished or the script runs
        // out there is no expected move.
        if (gameData.IsFinished() || n >= MOVES.length) return null;
        String m = MOVES[n];
        switch (m.charAt(0)) {
            // Drawing moves name whatever card is currently last in the deck or the discard pile,
            // so they do not depend on a card char.
            case 'D': return new GameMoveChinchon(GameMoveChinchon.Verb.CARD_GET_DECK, gameData.deck.GetLastCard());
            case 'W': return new GameMoveChinchon(GameMoveChinchon.Verb.CARD_GET_DRAWS, gameData.draws.GetLastCard());
            // Every other entry is a throw of the card encoded by its second char, and it closes
            // only when the first char is 'C'.
            default: return new GameMoveChinchon(GameMoveChinchon.Verb.CARD_THROW, Card2Char.Char2Card(m.charAt(1)), m.charAt(0) == 'C');
        }
    }
}
