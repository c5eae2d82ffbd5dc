/*
 * Tests Brisca rules on the model alone, without any screen. NewGame builds a whole one-player
 * match and PlayRound lets the AI play every seat, which checks deck sizes, points and match
 * winners. Round loads a hand-made position from a save string, so single rules such as trick
 * order, the trump change and the instant wins can be checked card by card. Turns and winner seats
 * are numbered from 1 in GameDataBrisca, while player arrays are indexed from 0.
 */
package com.lorvera.projects.cards.games.brisca;

import com.ZaldaNo.Utils.IntToChar;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.PlayersData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.*;

public class BriscaTest {
    // cartas: a..m oros, n..z copas, A..M espadas, N..Z bastos (As, 2, ..., 7, 8, 9, Sota, Caballo, Rey)

    // partida de 1 jugador: yo en la posicion 0, la IA en las demas
    public static GameState NewGame(int configPlayers, Random rnd) {
        // GameConfig.NUMPLAYERS_2vs2 is a config value, not a count: it turns on team play with 4
        // seats, while 2, 3 and 4 are used directly as the seat count.
        GameState gs = new GameState();
        gs.gameMode = GameState.GameMode.MODE_1PLAYER;
        RulesDataBrisca rules = new RulesDataBrisca();
        rules.isTeamGame = configPlayers == GameConfig.NUMPLAYERS_2vs2;
        rules.numPlayers = rules.isTeamGame ? 4 : configPlayers;
        gs.rules = rules;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(rules.numPlayers, false);
        gs.players.teams = rules.isTeamGame;
        gs.players.SetPlayerHuman(0, "", "me");
        // Every seat after the human's is an AI at level 3.
        for (int pos = 1; pos < rules.numPlayers; pos++) gs.players.SetPlayerAI(pos, 3, "", "ai" + pos);
        gs.match = new MatchDataBrisca(rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataBrisca(rules);
        gs.gameData.Create(gs, rnd);
        return gs;
    }

    static void PlayRound(GameState gs, Random rnd) {
        // guard counts moves and also varies the AI level. 1 + (pos * 2 + guard) % 5 stays within
        // 1..5; for example pos 0 on move 3 plays at level 4. The round must end within 200 moves
        // or the test fails instead of looping.
        int guard = 0;
        while (!gs.gameData.IsFinished()) {
            int pos = gs.gameData.GetCurrentTurn() - 1;
            GameMoveBrisca move = AIBrisca.GetAIMove(gs, 1 + (pos * 2 + guard) % 5, rnd);
            assertTrue(gs.DoMove(null, move));
            assertTrue(++guard < 200);
        }
    }

    // ronda preparada: mano de cada jugador (3 letras), carta de triunfo y resto del mazo (primero = el que se roba antes)
    static GameDataBrisca Round(RulesDataBrisca rules, String[] hands, char trump, String rest) {
        // The draw order is the hands in seat order, then the trump card, then the rest of the
        // deck, and it is reversed before FromString reads it. With the dealer set to numPlayers,
        // the first hand in the array belongs to the seat that leads, as the tests show by playing
        // from it first and by turnCurrent 1.
        StringBuilder draw = new StringBuilder();
        for (String h : hands) draw.append(h);
        draw.append(trump).append(rest);
        GameDataBrisca gd = new GameDataBrisca(rules);
        int dealer = rules.numPlayers;
        assertEquals(0, gd.FromString("B1;" + draw.reverse() + ";;" + IntToChar.ToString(new int[]{dealer, 0, 0}) + ";"));
        return gd;
    }

    /**
     * Returns whether the round accepted the card as the current player's move.
     */
    static boolean Play(GameDataBrisca gd, char c) {
        return gd.DoMove(new GameMoveBrisca(Card2Char.Char2Card(c)));
    }

    @Test
    public void AIMatchesDealWholeDeckAndEndWithTotalsWinner() {
        // A fixed seed keeps the AI matches reproducible; the 2vs2 case runs last, with 4 seats in
        // two teams.
        Random rnd = new Random(7);
        for (int configPlayers : new int[]{2, 3, 4, GameConfig.NUMPLAYERS_2vs2}) {
            GameState gs = NewGame(configPlayers, rnd);
            MatchDataBrisca match = (MatchDataBrisca) gs.match;
            int rounds = 0;
            while (true) {
                GameDataBrisca gd = (GameDataBrisca) gs.gameData;
                PlayRound(gs, rnd);
                assertEquals(GameDataBrisca.FINISHED_YES, gd.finished);
                int cards = 0, points = 0;
                // After each round every card must have been won by someone, and the card points
                // always add up to 120.
                for (int p = 0; p < gd.players.length; p++) {
                    cards += gd.players[p].cardsWon.size();
                    points += gd.GetPoints(p);
                }
                // 3 jugadores sin el 2 de oros; con 8 y 9, 48 cartas
                assertEquals(((RulesDataBrisca) gs.rules).use89deck == 1 ? 48 : configPlayers == 3 ? 39 : 40, cards);
                // In the 3-player game the card removed for 3 players must not be in the starting
                // deck.
                assertFalse(configPlayers == 3 && gd.deckStart.ExistCard(GameDataBrisca.CARD_REMOVED_3PLAYERS));
                assertEquals(120, points);
                assertEquals(++rounds, match.roundsFinished);
                if (gs.match.IsFinishedAll(gs)) break;
                // Only the 4-player match switches to the deck with 8 and 9 for its later rounds,
                // so the 48-card total is checked there. The change is made on the rules before
                // NextRound builds the next round.
                if (configPlayers == 4) ((RulesDataBrisca) gs.rules).use89deck = 1;
                gs.NextRound(Games.BRISCA, rnd);
            }
            RulesDataBrisca rules = (RulesDataBrisca) gs.rules;
            // Winners must have reached the rounds or points limit, and everyone else must be
            // below the rounds limit. In 2vs2 the partners pos and pos + 2 share one total and
            // both win, so there are 2 winners instead of 1.
            ArrayList<Integer> winners = match.GetMatchWinnersPos(gs);
            assertFalse(winners.isEmpty());
            for (int pos = 0; pos < match.players.length; pos++) {
                MatchDataBrisca.Player p = match.players[pos];
                if (configPlayers == GameConfig.NUMPLAYERS_2vs2)
                    assertEquals(p.pointsTotal, match.players[(pos + 2) % 4].pointsTotal);
                if (winners.contains(pos))
                    assertTrue(p.roundsTotal >= rules.roundsLimit || p.pointsTotal >= rules.pointsLimit);
                else
                    assertTrue(p.roundsTotal < rules.roundsLimit);
            }
            assertEquals(configPlayers == GameConfig.NUMPLAYERS_2vs2 ? 2 : 1, winners.size());
            assertEquals(MatchDataBrisca.Result.WON, gs.match.GetResultAll(gs, winners.get(0)));
        }
    }

    @Test
    public void TrickRule() {
        // Suit 1 is used as trump in every call below. TrickWinnerIndex returns the position, in
        // the played list, of the card that takes the trick.
        int oros = 1;
        // triunfo gana al palo de salida; el palo de salida a otro palo; orden As, 3, Rey, Caballo, Sota, 7 ... 2
        assertEquals(1, GameDataBrisca.TrickWinnerIndex(Cards("Nb"), oros));
        assertEquals(0, GameDataBrisca.TrickWinnerIndex(Cards("bN"), oros));
        assertEquals(0, GameDataBrisca.TrickWinnerIndex(Cards("On"), oros));
        assertEquals(2, GameDataBrisca.TrickWinnerIndex(Cards("OnNQ"), oros));
        // The ten bastos from strongest to weakest, in the order stated above. Each adjacent pair
        // is played in both orders, so the stronger card must win whether it leads or follows.
        // Their card points must add up to 30.
        String order = "NPYXWTSRQO";
        for (int i = 0; i + 1 < order.length(); i++) {
            assertEquals(1, GameDataBrisca.TrickWinnerIndex(Cards("" + order.charAt(i + 1) + order.charAt(i)), oros));
            assertEquals(0, GameDataBrisca.TrickWinnerIndex(Cards("" + order.charAt(i) + order.charAt(i + 1)), oros));
        }
        int points = 0;
        for (char c : order.toCharArray()) points += GameDataBrisca.CardPoints(Card2Char.Char2Card(c));
        assertEquals(30, points);
        // con 8 y 9: entre el 7 y la Sota
        assertEquals(1, GameDataBrisca.TrickWinnerIndex(Cards("TV"), oros));
        assertEquals(1, GameDataBrisca.TrickWinnerIndex(Cards("VW"), oros));
    }

    @Test
    public void Change72SwapsTrumpSevenOrTwo() {
        // New rules allow the change by default; change72 is set to 0 only further down.
        RulesDataBrisca rules = new RulesDataBrisca();
        GameDataBrisca gd = Round(rules, new String[]{"qgr", "stu"}, 'l', "vwxy");
        // The trump seven, Card(1,7), is offered. After the swap the hand holds the former trump
        // card where the seven was, the seven sits at deck index 0, the trump suit stays 1, and
        // the turn stays with seat 1.
        assertTrue(gd.GetChangeTrumpCard().Equals(new Card(1, 7)));
        assertTrue(gd.DoMove(new GameMoveBrisca(GameMoveBrisca.Verb.CHANGE_TRUMP, new Card(1, 7))));
        assertEquals("qlr", gd.players[0].hand.ToString());
        assertTrue(gd.deck.get(0).Equals(new Card(1, 7)));
        assertEquals(1, gd.GetTrumpSuit());
        assertEquals(1, gd.turnCurrent);

        // With this other face-up trump, the card offered is the two, Card(1,2).
        gd = Round(rules, new String[]{"qbr", "stu"}, 'e', "vwxy");
        assertTrue(gd.GetChangeTrumpCard().Equals(new Card(1, 2)));

        // With change72 at 0 no card is offered and the swap move is refused.
        rules.change72 = 0;
        gd = Round(rules, new String[]{"qgr", "stu"}, 'l', "vwxy");
        assertNull(gd.GetChangeTrumpCard());
        assertFalse(gd.DoMove(new GameMoveBrisca(GameMoveBrisca.Verb.CHANGE_TRUMP, new Card(1, 7))));
    }

    @Test
    public void WinWithKill3EndsRoundWhenTrumpAceTakesTrumpThree() {
        RulesDataBrisca rules = new RulesDataBrisca();
        rules.winWithKill3 = 1;
        // Seat 1 leads 'c' and seat 2 answers 'a'. With winWithKill3 on, that ends the round at
        // once with seat 2 as winner. With it off, the trick is taken normally and seat 2, the
        // trick winner, is next to play.
        GameDataBrisca gd = Round(rules, new String[]{"cqr", "ast"}, 'l', "vwxy");
        assertTrue(Play(gd, 'c'));
        assertTrue(Play(gd, 'a'));
        assertEquals(GameDataBrisca.FINISHED_WIN_KILL3, gd.finished);
        assertEquals(2, gd.winnerPlayer);

        rules.winWithKill3 = 0;
        gd = Round(rules, new String[]{"cqr", "ast"}, 'l', "vwxy");
        assertTrue(Play(gd, 'c'));
        assertTrue(Play(gd, 'a'));
        assertEquals(GameDataBrisca.FINISHED_NO, gd.finished);
        assertEquals(2, gd.turnCurrent);
    }

    @Test
    public void WinWithBriscaEndsRoundWithHandFullOfTrumps() {
        RulesDataBrisca rules = new RulesDataBrisca();
        rules.winWithBrisca = 1;
        // The round is not finished at the deal. After seat 1 plays 's' and seat 2 plays 'q', the
        // draw leaves seat 2 holding 'bdf', and that hand ends the round with FINISHED_WIN_BRISCA
        // for seat 2.
        GameDataBrisca gd = Round(rules, new String[]{"stu", "bdq"}, 'l', "vfwx");
        assertFalse(gd.IsFinished());
        assertTrue(Play(gd, 's'));
        assertTrue(Play(gd, 'q'));
        assertEquals("bdf", gd.players[1].hand.ToString());
        assertEquals(GameDataBrisca.FINISHED_WIN_BRISCA, gd.finished);
        assertEquals(2, gd.winnerPlayer);

        rules.winWithBrisca = 0;
        // With winWithBrisca off, being dealt such a hand does not end the round.
        assertFalse(Round(rules, new String[]{"bde", "stu"}, 'l', "vwxy").IsFinished());
    }

    /**
     * A CardsHand is an ArrayList of Card, so the result can be passed straight to
     * TrickWinnerIndex with the cards in the string's order.
     */
    static ArrayList<Card> Cards(String s) {
        CardsHand h = new CardsHand(false);
        h.FromString(s);
        return h;
    }
}
