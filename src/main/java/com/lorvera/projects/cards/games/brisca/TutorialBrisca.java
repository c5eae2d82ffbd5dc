/*
 * Scripts a fixed two-player Brisca tutorial game. It sets the rules and match data, builds a deck
 * in a fixed order from an encoded string, and produces the tutorial save-game text. It also fills
 * tutorial messages with coloured card names. GetMove suggests a card by counting the cards that
 * have left the hands (won piles plus the table). It uses that count as an index into CARDS to
 * pick a hand slot. MessageParse calls GetMove when the table is empty, so it can name the card
 * the player should throw.
 */
package com.lorvera.projects.cards.games.brisca;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardNames;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.AppGlobal;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;

//Tutorial joc Brisca


public class TutorialBrisca {

    /**
     * Each entry is a 1-based hand slot for the suggested card, indexed by how many cards have
     * left the hands; an index past the end gives no suggestion.
     */
    private final static int [] CARDS= new int[] { 2, 1, 2, 2, 1, 2, 3, 1, 3, 2, 3, 2, 2, 3, 3, 2, 2, 3, 2, 3, 2, 3, 3, 2, 1, 1, 2, 1, 1, 1, 1, 3, 3, 3, 3, 1, 2, 2, 3, 1 };

    public static void InitRules(RulesDataBrisca rules){
        rules.numPlayers = 2;
        rules.roundsLimit = 1;
        rules.pointsLimit = 100;
        rules.showRemainingCards = 1;
        rules.showPoints = 1;
        rules.cardsPerPlayer = 3;
        rules.use89deck = 0;
        rules.change72 = 0;
        rules.winWithBrisca = 0;
        rules.winWithKill3 = 0;
    }

    public static void InitMatch(MatchDataBrisca matchData){
        matchData.turnDealer = 1;
    }

    public static CardsHand GetDeck(){
        CardsHand deck = new CardsHand(true);
        String f = "tXxkySLOYpWEePnTwBrQlDGfjKFsAaCbdJgcqoRN";
        // FromString fixes the deck order, and the slots in CARDS are read against the deals this
        // order produces.
        deck.FromString(f);
        return deck;
    }

    public static String GetSaveGame(AppGlobal appGlobal){
        GameState gameState = new GameState();
        gameState.CreateTutorialGame(appGlobal);
        return gameState.ToString();
    }


    private static String CardName(AppGlobal parentView,Card card){
        // Null and empty cards both render as the same grey placeholder, so messages still build
        // when a hand slot or the table is empty.
        if ( card==null) return "[#202020]{}[]";
        if ( card.isNull()) return "[#202020]{}[]";
        return "[#0084D0]"+CardNames.GetSpanishCardName(parentView,card)+"[]";
    }

    public static String MessageParse(String S, AppGlobal appGlobal, GameState gameState){
        Card card1, card2, card3; //las 3 que tienes en la mano (las que haya en ese momento)

        GameDataBrisca gameData = (GameDataBrisca) gameState.gameData;
        GameMoveBrisca moveProposed=null;

        //Tu carta si no hay
        Card cardThrown = null;
        // Index 0 is the card already led in this trick; only when none is there is the suggested
        // move's card used, so {{CP}} names one or the other.
        if (gameData.table.size() > 0) cardThrown=gameData.table.get(0);
        if ( cardThrown==null) {
            moveProposed = (GameMoveBrisca) GetMove(gameState);
            if ( moveProposed!=null )
                cardThrown = moveProposed.card;
        }


        // The first player's three slots fill {{C1}} to {{C3}}; empty slots go through CardName's
        // placeholder.
        card1 = gameData.players[0].hand.get(0);
        card2 = gameData.players[0].hand.get(1);
        card3 = gameData.players[0].hand.get(2);

        if ( S.contains("{{CP}}")) S = S.replace("{{CP}}",CardName(appGlobal,cardThrown));
        if ( S.contains("{{C1}}")) S = S.replace("{{C1}}",CardName(appGlobal,card1));
        if ( S.contains("{{C2}}")) S = S.replace("{{C2}}",CardName(appGlobal,card2));
        if ( S.contains("{{C3}}")) S = S.replace("{{C3}}",CardName(appGlobal,card3));

        return S;
    }

    //se captura el objeto directamente, porque estos movimientos son muy simples
    public static GameMove GetMove(GameState gameState) {
        GameDataBrisca gameData=((GameDataBrisca)gameState.gameData);
        int cardNum;

        int numcardsLeft = 0;
        for (GameDataBrisca.Player player:gameData.players)
            numcardsLeft+=player.cardsWon.size();
        // Example: after two tricks (four cards won) with one card on the table, the index is 5
        // and CARDS[5] is 2, so the second slot of the current player's hand is suggested.
        numcardsLeft+=gameData.table.size(); //contar la carta del centro de la mesa si la hay

        int ixTutorial = numcardsLeft;//otorga la siguiente carta del array tutorial
        if (ixTutorial < 0 || ixTutorial >= CARDS.length )
            cardNum = 0;
        else
            cardNum = CARDS[ixTutorial];

        if ( cardNum <1 || cardNum>3) return null;

        // turnCurrent is 1-based; only seats 0 and 1 are accepted, matching the two players set in
        // InitRules.
        int playerPos=gameData.turnCurrent-1;
        if ( playerPos<0 || playerPos>1) return null;

        Card card = gameData.players[playerPos].hand.get(cardNum-1);
        if ( card==null || card.isNull()) return null;

        return new GameMoveBrisca(card);
    }

}
