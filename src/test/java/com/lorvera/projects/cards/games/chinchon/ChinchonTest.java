/*
 * Tests Chinchón game logic without any screen: whole AI matches for 2 to 4 players, the hand
 * evaluator's groups and closing points, closing and laying off, saving and undoing, and the
 * scripted tutorial. Round builds a two-player position from a save string so the first seat can
 * close straight away, while NewGame and the tutorial test deal rounds the normal way with a
 * seeded Random. ChinchonStats recomputes round results from the state, and the tests compare them
 * with what MatchDataChinchon recorded.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.ZaldaNo.Utils.IntToChar;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.MatchData;
import com.lorvera.projects.cards.games.PlayersData;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class ChinchonTest {
    // cartas: a..m oros, n..z copas, A..M espadas, N..Z bastos (As, 2, ..., 7, 8, 9, Sota, Caballo, Rey)

    static CardsHand Hand(String s) {
        // Builds a hand in the string's card order. It is used for hands and, wrapped in
        // CardsDeck, for the closing checks.
        CardsHand h = new CardsHand(false);
        h.FromString(s);
        return h;
    }

    static Card C(char c) {
        return Card2Char.Char2Card(c);
    }

    // partida de 2 con las manos dadas (le toca a la primera, con 8 cartas), la carta de la mesa y el mazo
    static GameState Round(RulesDataChinchon rules, String hand0, String hand1) {
        // The first hand has 8 cards because its seat is to move and must throw one. FromString
        // must return 0 for the built string, or the position is not used.
        GameState gs = new GameState();
        gs.rules = rules;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(2, false);
        gs.match = new MatchDataChinchon(rules);
        gs.match.Create(new Random(1), gs.gameMode, 1);
        GameDataChinchon gd = new GameDataChinchon(rules);
        String ints = IntToChar.ToString(new int[]{GameDataChinchon.PHASE_GAME, 0, 2, 1, 0, 1, 0, 0, 0});
        assertEquals(0, gd.FromString("C1;NOPQ;W;" + hand0 + ".3.," + hand1 + ".3.;;" + ints + ";"));
        gs.gameData = gd;
        return gs;
    }

    static GameState NewGame(int numPlayers, Random rnd) {
        // Seat 0 is human and the rest are AI at level 3. The caller's Random deals the round, so
        // a fixed seed gives a fixed deal.
        GameState gs = new GameState();
        RulesDataChinchon rules = new RulesDataChinchon();
        rules.numPlayers = numPlayers;
        gs.rules = rules;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(numPlayers, false);
        gs.players.SetPlayerHuman(0, "", "me");
        for (int pos = 1; pos < numPlayers; pos++) gs.players.SetPlayerAI(pos, 3, "", "ai" + pos);
        gs.match = new MatchDataChinchon(rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataChinchon(rules);
        gs.gameData.Create(gs, rnd);
        return gs;
    }

    @Test
    public void AIMatchesEndWithTheSumOfTheRoundPoints() {
        // Each player count plays a full match. The AI level cycles with seat and round as 1 +
        // (pos + round) % 5; for example pos 0 in round 4 plays at level 5.
        Random rnd = new Random(5);
        for (int players = 2; players <= 4; players++) {
            GameState gs = NewGame(players, rnd);
            MatchDataChinchon match = (MatchDataChinchon) gs.match;
            int[] totals = new int[players];
            for (int round = 1; ; round++) {
                GameDataChinchon gd = (GameDataChinchon) gs.gameData;
                // guard fails a round that has not ended after 1000 moves.
                for (int guard = 0; !gd.IsFinished(); guard++) {
                    int pos = gd.turnCurrent - 1;
                    GameMove move = AIChinchon.GetAIMove(gs, 1 + (pos + round) % 5, rnd);
                    assertTrue(gs.DoMove(null, move));
                    assertTrue(guard < 1000);
                }
                // After each round the stats must match the match record: the round's points,
                // whether the seat closed, and the running total. A result of POINTS_CHINCHON is
                // left out of the expected total, so GetTotalPoints must not include it either.
                ChinchonStats stats = new ChinchonStats(gs);
                for (int p = 0; p < players; p++) {
                    int points = stats.GetRoundPoints(p);
                    assertEquals(points, match.players[p].GetLastPoints());
                    assertEquals(stats.GetRoundHasClosed(p), match.players[p].points.get(round - 1).closed);
                    if (points != ChinchonHand.POINTS_CHINCHON) totals[p] += points;
                    assertEquals(totals[p], match.players[p].GetTotalPoints());
                }
                if (gs.match.IsFinishedAll(gs)) break;
                // A match that has not finished must still be below its round limit before
                // NextRound starts another round.
                assertTrue(round < gs.rules.roundsLimit);
                gs.NextRound(Games.CHINCHON, rnd);
            }
            // The match must have ended by reaching the points limit or the rounds limit, or with
            // more rounds recorded for seat 0 than roundsFinished counts.
            int max = Integer.MIN_VALUE;
            for (int t : totals) max = Math.max(max, t);
            assertTrue(max >= gs.rules.pointsLimit || match.roundsFinished >= gs.rules.roundsLimit
                    || match.players[0].points.size() > match.roundsFinished);
            assertNotNull(gs.match.GetResultAll(gs, 0));
        }
    }

    @Test
    public void AChinchonWinsTheMatchInMode0AndScoresInOtherModes() {
        RulesDataChinchon rules = new RulesDataChinchon();
        // The first hand, seat index 0, throws Y to close. Under default rules that is a chinchón,
        // which ends the whole match at once, with seat 0 won and seat 1 lost.
        GameState gs = Round(rules, "abcdefgY", "noqsAJL");
        assertTrue(gs.DoMove(null, new GameMoveChinchon(GameMoveChinchon.Verb.CARD_THROW, C('Y'), true)));
        assertEquals(GameDataChinchon.FINISHED_WIN_CHINCHON, ((GameDataChinchon) gs.gameData).finished);
        assertEquals(ChinchonHand.POINTS_CHINCHON, ((MatchDataChinchon) gs.match).players[0].GetLastPoints());
        assertTrue(gs.match.IsFinishedAll(gs));
        assertEquals(MatchData.Result.WON, gs.match.GetResultAll(gs, 0));
        assertEquals(MatchData.Result.LOST, gs.match.GetResultAll(gs, 1));

        // With chinchonCloseMode 2 the same close only ends the round: seat 0 gets -50 and the
        // match goes on.
        rules.chinchonCloseMode = 2;
        gs = Round(rules, "abcdefgY", "noqsAJL");
        assertTrue(gs.DoMove(null, new GameMoveChinchon(GameMoveChinchon.Verb.CARD_THROW, C('Y'), true)));
        assertEquals(GameDataChinchon.FINISHED_YES, ((GameDataChinchon) gs.gameData).finished);
        assertEquals(-50, ((MatchDataChinchon) gs.match).players[0].GetTotalPoints());
        assertFalse(gs.match.IsFinishedAll(gs));
    }

    @Test
    public void HandEvaluatorFindsRunsSetsJokersAndDeadwood() {
        RulesDataChinchon rules = new RulesDataChinchon();
        // ch keeps the rules object, so setting useJokers further down changes how this same
        // evaluator scores.
        ChinchonHand ch = new ChinchonHand(rules);
        // escalera 1-2-3 de oros y tres cincos: queda el 7 de copas, demasiado para cerrar
        ChinchonHand.Move move = ch.GetMove(Hand("abcrERt"));
        // GetMove splits the hand into groups and loose cards, and PointsMove adds up the loose
        // cards, 7 here. GetPointsClose gives 0 when the hand can't close, -10 when every card is
        // grouped, the loose card's points when closing is allowed (2 in the next two cases), and
        // -101 for seven cards in a single run.
        assertEquals(2, move.groups.size());
        assertEquals(7, ch.PointsMove(move));
        assertEquals(0, ch.GetPointsClose(new CardsDeck(Hand("abcrERt"))));
        assertEquals(-10, ch.GetPointsClose(new CardsDeck(Hand("abcdrER"))));
        assertEquals(2, ch.GetPointsClose(new CardsDeck(Hand("abcrERo"))));
        // en la baraja de 40 el 7 va seguido de la sota
        assertEquals(2, ch.GetPointsClose(new CardsDeck(Hand("fgjrERb"))));
        assertEquals(-101, ch.GetPointsClose(new CardsDeck(Hand("abcdefg"))));
        // IsChinchonClose and IsClosingAvailable both take the 8-card hand together with the card
        // about to be thrown.
        assertTrue(ch.IsChinchonClose(Hand("abcdefgY"), C('Y')));
        // la espada 11 no cabe: no se puede cerrar
        assertFalse(ch.IsClosingAvailable(Hand("abcdefKL"), C('L')));

        // comodín: el as de oros completa la escalera de copas; los grupos llevan la carta real
        rules.useJokers = 1;
        // With jokers on, 'a' acts as the joker. The hand keeps a single loose card worth 12, and
        // the group that uses the joker still lists 'a' itself.
        move = ch.GetMove(Hand("aoprERL"));
        assertEquals(1, move.ungrouped.size());
        assertEquals(12, ch.PointsMove(move));
        boolean jokerInGroup = false;
        for (CardsDeck g : move.groups) jokerInGroup |= g.ExistCard(C('a'));
        assertTrue(jokerInGroup);
        // una escalera de 7 con comodín no es chinchón
        assertEquals(-10, ch.GetPointsClose(new CardsDeck(Hand("aopqrst"))));
        rules.useJokers = 0;
        // Without jokers a seven-card run of plain cards scores the chinchón value of -101.
        assertEquals(-101, ch.GetPointsClose(new CardsDeck(Hand("nopqrst"))));
    }

    @Test
    public void AfterAClosingWithALooseCardTheOthersLayOffOnItsGroups() {
        // Seat 0 closes by throwing Y with one card left loose, and two of seat 1's cards end up
        // in seat 0's completed groups, marked by playerPosOwner 1. Seat 0 then scores 1 and seat
        // 1 scores 12 + 11 + 10 + 2 + 2 = 37.
        GameState gs = Round(new RulesDataChinchon(), "deftGTnY", "gcLKwBO");
        GameDataChinchon gd = (GameDataChinchon) gs.gameData;
        assertTrue(gs.DoMove(null, new GameMoveChinchon(GameMoveChinchon.Verb.CARD_THROW, C('Y'), true)));
        assertEquals(GameDataChinchon.FINISHED_YES, gd.finished);
        int laidOff = 0;
        for (GameDataChinchon.CardsHandPlaced group : gd.players[0].groupsCompleted)
            for (GameDataChinchon.CardPlaced cp : group)
                if (cp.playerPosOwner == 1) laidOff++;
        assertEquals(2, laidOff);
        ChinchonStats stats = new ChinchonStats(gs);
        assertEquals(1, stats.GetRoundPoints(0));
        assertEquals(12 + 11 + 10 + 2 + 2, stats.GetRoundPoints(1));
        assertEquals("[" + gs.players.GetPlayerByPos(0).name + "]", String.valueOf(stats.GetRoundWinnersNames()));

        // se guarda y se recupera con los grupos y las cartas colocadas
        GameState copy = new GameState();
        // The round trip must keep the groups and laid-off cards: the copy serializes identically
        // and still scores 37 for seat 1.
        assertEquals(0, copy.FromString(Games.CHINCHON, gs.ToString()));
        assertEquals(gs.ToString(), copy.ToString());
        assertEquals(37, new ChinchonStats(copy).GetRoundPoints(1));
    }

    @Test
    public void ASavedGameGoesOnLikeTheOriginal() {
        Random rnd = new Random(11);
        GameState gs = NewGame(3, rnd);
        // Ten AI moves into a 3-player game, after which the save string is loaded into a fresh
        // state.
        for (int i = 0; i < 10; i++) assertTrue(gs.DoMove(null, AIChinchon.GetAIMove(gs, 3, rnd)));
        GameState copy = new GameState();
        assertEquals(0, copy.FromString(Games.CHINCHON, gs.ToString()));
        assertEquals(gs.ToString(), copy.ToString());
        for (int i = 0; i < 6; i++) {
            // Both states get a Random with the same seed for each move, so the AI picks the same
            // move on each and the two must stay equal.
            long seed = rnd.nextLong();
            assertTrue(gs.DoMove(null, AIChinchon.GetAIMove(gs, 4, new Random(seed))));
            assertTrue(copy.DoMove(null, AIChinchon.GetAIMove(copy, 4, new Random(seed))));
        }
        assertEquals(gs.ToString(), copy.ToString());
        // deshacer vuelve al estado guardado
        for (int i = 0; i < 6; i++) assertTrue(copy.gameData.UndoMove());
        GameState saved = new GameState();
        saved.FromString(Games.CHINCHON, copy.ToString());
        // 16 is the 10 moves before saving plus the 6 after. The copy, undone 6 times and then
        // saved and reloaded, must hold the first 10.
        assertEquals(16 - 6, saved.gameData.GetMovesSize());
    }

    @Test
    public void TutorialScriptClosesTheRoundWithMinusTen() {
        Random rnd = new Random(1);
        GameState gs = new GameState();
        gs.gameMode = GameState.GameMode.MODE_TUTORIAL;
        gs.rules = new RulesDataChinchon();
        gs.rules.Create(rnd, null, gs.gameMode);
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(2, false);
        gs.match = new MatchDataChinchon((RulesDataChinchon) gs.rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataChinchon((RulesDataChinchon) gs.rules);
        gs.gameData.Create(gs, rnd);
        GameDataChinchon gd = (GameDataChinchon) gs.gameData;
        // The deck and the draws together must hold all but 14 of the 40 cards, and turnCurrent 1,
        // seat index 0, moves first.
        assertEquals(40, gd.deck.size() + gd.draws.size() + 14);
        assertEquals(1, gd.turnCurrent);
        int moves = 0;
        while (!gd.IsFinished()) {
            // TutorialChinchon.GetMove returns the scripted move for the current state. A null
            // means the script has no move for a position it reached, and the test fails with that
            // move number.
            GameMove move = TutorialChinchon.GetMove(gs);
            assertNotNull("no scripted move at " + moves, move);
            assertTrue(gs.DoMove(null, move));
            moves++;
        }
        // The script closes in exactly 6 moves, giving seat 0 -10, and the match ends after this
        // one round with seat 0 as winner.
        assertEquals(6, moves);
        assertEquals(GameDataChinchon.FINISHED_YES, gd.finished);
        assertEquals(-10, ((MatchDataChinchon) gs.match).players[0].GetLastPoints());
        assertTrue(gs.match.IsFinishedAll(gs));
        assertEquals(MatchData.Result.WON, gs.match.GetResultAll(gs, 0));
    }
}
