/*
 * Sets up the scripted Escoba tutorial: fixed two-player, one-round rules with the special rules
 * off, a fixed deck order and a fixed dealer. It also produces the tutorial's starting save
 * string. Each suggested move comes from the AI at its highest level, with a Random seeded by the
 * move count. MessageParse fills the tutorial texts with the card names from that move.
 */
package com.lorvera.projects.cards.games.escoba;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardNames;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;

import java.util.Random;

// Tutorial de la Escoba: baraja fija y cada jugada (la tuya y la del rival) la de la IA más fuerte
public class TutorialEscoba {

    private static final int AI_LEVEL = 5;

    public static void InitRules(RulesDataEscoba rules) {
        rules.numPlayers = 2;
        rules.isTeamGame = false;
        rules.roundsLimit = 1;
        rules.pointsLimit = 21;
        rules.showRemainingCards = 1;
        rules.escobareparto = 0;
        rules.escobaenmano = 0;
        rules.renuncio = 0;
        rules.doublewhenmonopoly = 0;
    }

    // reparte el rival: empiezas tú
    public static void InitMatch(MatchDataEscoba matchData) {
        matchData.turnDealer = 2;
    }

    public static CardsHand GetDeck() {
        // Each call decodes DECK into a new hand, so every tutorial starts with the same card
        // order.
        CardsHand deck = new CardsHand(true);
        deck.FromString(DECK);
        return deck;
    }

    private static final String DECK = "osTRXCyDpGAftJrnxOQdNPwleWSabjLKYFckqBgE";

    public static String GetSaveGame(AppGlobal appGlobal) {
        GameState gameState = new GameState();
        gameState.CreateTutorialGame(appGlobal);
        return gameState.ToString();
    }

    private static String CardName(AppGlobal appGlobal, Card card) {
        // An empty card becomes {} in one color tag; a real card gets its Spanish name in another.
        if (card == null || card.isNull()) return "[#202020]{}[]";
        return "[#0084D0]" + CardNames.GetSpanishCardName(appGlobal, card) + "[]";
    }

    public static String MessageParse(String S, AppGlobal appGlobal, GameState gameState) {
        GameMoveEscoba move = (GameMoveEscoba) GetMove(gameState);
        if (move == null) return S;
        // {{CP}} becomes the suggested played card and {{CT}} a comma-separated list of the table
        // cards it takes. With no suggested move the text is returned unchanged.
        if (S.contains("{{CP}}")) S = S.replace("{{CP}}", CardName(appGlobal, move.card));
        if (S.contains("{{CT}}")) {
            StringBuilder sb = new StringBuilder();
            if (move.cardsTable != null)
                for (Card c : move.cardsTable) sb.append(sb.length() > 0 ? ", " : "").append(CardName(appGlobal, c));
            S = S.replace("{{CT}}", sb.toString());
        }
        return S;
    }

    // la jugada del guion: siempre la misma para la misma situación
    public static GameMove GetMove(GameState gameState) {
        GameDataEscoba gameData = (GameDataEscoba) gameState.gameData;
        if (gameData == null || gameData.IsFinished()) return null;
        // Seeding with the number of moves so far makes the AI's random choices repeat for the
        // same position; a missing or finished game yields no move.
        return AIEscoba.GetAIMove(gameState, AI_LEVEL, new Random(gameData.GetMovesSize()));
    }
}
