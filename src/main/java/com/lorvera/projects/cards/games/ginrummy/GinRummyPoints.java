package com.lorvera.projects.cards.games.ginrummy;

import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;

public class GinRummyPoints {
    // puntos de una carta suelta: el as 1, del 2 al 10 su número, las figuras 10
    public static int GetPoints(RulesDataGinRummy rules, Card c) {
        return Math.min(c.number, 10);
    }

    // el que cierra: los puntos de su cierre; los demás: sus cartas que no están en ningún grupo (tras colocarlas)
    public static int GetPointsPlayer(GameDataGinRummy gameData, int pos, boolean hasClosed) {
        GameDataGinRummy.Player player = gameData.players[pos];
        if (hasClosed)
            return new GinRummyHand(gameData.rules).GetPointsClose(new CardsDeck(player.hand));
        int points = 0;
        for (Card c : gameData.GetUnMatchedCards(player))
            points += GetPoints(gameData.rules, c);
        return points;
    }
}
