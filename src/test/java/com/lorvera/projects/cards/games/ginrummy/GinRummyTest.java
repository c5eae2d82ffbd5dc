/*
 * Exercises the Gin Rummy rules, scoring, AI, tutorial script and save format through GameState.
 * NewGame builds a freshly dealt game and Round builds a fixed two-player position parsed from a
 * serialized round. Moves go through gs.DoMove, which must return true. Results are read back
 * through GameDataGinRummy.finished, GinRummyStats and the MatchDataGinRummy player points. Card
 * strings follow the letter key in the class comment, and fixed seeds keep dealt games repeatable.
 */
package com.lorvera.projects.cards.games.ginrummy;

import com.ZaldaNo.Utils.IntToChar;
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

public class GinRummyTest {
    // cartas: a..m diamantes, n..z corazones, A..M picas, N..Z tréboles (As, 2, ..., 10, J, Q, K)

    static CardsDeck Cards(String s) {
        // Parses a card string into a hand and wraps it as a deck, the form GetPointsClose takes
        // when only the ten kept cards are scored.
        CardsHand h = new CardsHand(false);
        h.FromString(s);
        return new CardsDeck(h);
    }

    /**
     * Rules and players are set before match and gameData are created, because both constructors
     * take the rules and gameData.Create reads the whole state. Seat 0 is the human and every
     * other seat an AI.
     */
    static GameState NewGame(int numPlayers, Random rnd) {
        GameState gs = new GameState();
        RulesDataGinRummy rules = new RulesDataGinRummy();
        rules.numPlayers = numPlayers;
        gs.rules = rules;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(numPlayers, false);
        gs.players.SetPlayerHuman(0, "", "me");
        for (int pos = 1; pos < numPlayers; pos++) gs.players.SetPlayerAI(pos, 3, "", "ai" + pos);
        gs.match = new MatchDataGinRummy(rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataGinRummy(rules);
        gs.gameData.Create(gs, rnd);
        return gs;
    }

    // ronda de 2: le toca a la primera mano (11 cartas), ya fuera de la primera vuelta
    static GameState Round(RulesDataGinRummy rules, String hand0, String hand1) {
        // NewGame is used only for its players; rules and match are then replaced so the caller's
        // rules apply, and the round is loaded from a serialized string holding the given hands
        // instead of being dealt. FromString returning 0 is taken as success.
        GameState gs = NewGame(2, new Random(1));
        gs.rules = rules;
        gs.match = new MatchDataGinRummy(rules);
        gs.match.Create(new Random(1), gs.gameMode, 1);
        GameDataGinRummy gd = new GameDataGinRummy(rules);
        String ints = IntToChar.ToString(new int[]{GameDataGinRummy.PHASE_GAME, 0, 2, 1, 0, 1, 0, 0, 0});
        assertEquals(0, gd.FromString("G1;VWX;y;" + hand0 + ".5.," + hand1 + ".5.;;" + ints + ";"));
        gs.gameData = gd;
        return gs;
    }

    static GameMoveGinRummy Close(char c) {
        // A discard with the flag set, which these tests use as the closing move that ends the
        // round.
        return new GameMoveGinRummy(GameMoveGinRummy.Verb.CARD_THROW, Card2Char.Char2Card(c), true);
    }

    @Test
    public void AIMatchesEndWithTheSumOfTheRoundPoints() {
        // One seeded Random drives deals and AI choices for 2, 3 and 4 players, so a failure
        // reproduces.
        Random rnd = new Random(9);
        for (int players = 2; players <= 4; players++) {
            GameState gs = NewGame(players, rnd);
            MatchDataGinRummy match = (MatchDataGinRummy) gs.match;
            int[] totals = new int[players];
            for (int round = 1; ; round++) {
                GameDataGinRummy gd = (GameDataGinRummy) gs.gameData;
                for (int guard = 0; !gd.IsFinished(); guard++) {
                    // AI strength cycles through 1..5 with turn and round; for example, turn 0 in
                    // round 1 gives level 2.
                    GameMove move = AIGinRummy.GetAIMove(gs, 1 + (gd.turnCurrent + round) % 5, rnd);
                    assertTrue(gs.DoMove(null, move));
                    // Caps a round at 1000 moves, so a stuck AI fails the test instead of hanging
                    // it.
                    assertTrue(guard < 1000);
                }
                GinRummyStats stats = new GinRummyStats(gs);
                for (int p = 0; p < players; p++) {
                    int points = stats.GetRoundPoints(p);
                    assertEquals(points, match.players[p].GetLastPoints());
                    // A round worth exactly POINTS_GINRUMMY must appear as the last points but is
                    // expected to stay out of the running total.
                    if (points != GinRummyHand.POINTS_GINRUMMY) totals[p] += points;
                    assertEquals(totals[p], match.players[p].GetTotalPoints());
                }
                if (gs.match.IsFinishedAll(gs)) break;
                // The match must end before the rules' rounds limit is reached.
                assertTrue(round < gs.rules.roundsLimit);
                gs.NextRound(Games.GINRUMMY, rnd);
            }
            assertNotNull(gs.match.GetResultAll(gs, 0));
        }
    }

    @Test
    public void GinWinsTheMatchInMode0() {
        // By the key, player 0 holds the ace to ten of diamonds plus the king of clubs, so
        // discarding the king leaves a ten-card run.
        GameState gs = Round(new RulesDataGinRummy(), "abcdefghijZ", "noqsAJLNOP");
        assertTrue(gs.DoMove(null, Close('Z')));
        assertEquals(GameDataGinRummy.FINISHED_WIN_GINRUMMY, ((GameDataGinRummy) gs.gameData).finished);
        assertEquals(GinRummyHand.POINTS_GINRUMMY, ((MatchDataGinRummy) gs.match).players[0].GetLastPoints());
        // In the default close mode a gin ends the whole match, not just the round, with player 0
        // as the winner.
        assertTrue(gs.match.IsFinishedAll(gs));
        assertEquals(MatchData.Result.WON, gs.match.GetResultAll(gs, 0));
        assertEquals("[me]", String.valueOf(new GinRummyStats(gs).GetWinnersNames()));
    }

    @Test
    public void PointsOfAClosedHand() {
        RulesDataGinRummy rules = new RulesDataGinRummy();
        GinRummyHand hand = new GinRummyHand(rules);
        // The ace-to-six diamond run and the sevens t, G, T leave only the ace of hearts loose,
        // worth 1.
        assertEquals(1, hand.GetPointsClose(Cards("abcdeftGTn")));
        assertEquals(0, hand.GetPointsClose(Cards("abcdeftGTY")));
        // All ten cards melded gives -10. A ten-card run in one suit gives -101, or -50 once
        // ginrummyCloseMode is 2.
        assertEquals(-10, hand.GetPointsClose(Cards("abcdefgtGT")));
        assertEquals(-101, hand.GetPointsClose(Cards("abcdefghij")));
        rules.ginrummyCloseMode = 2;
        assertEquals(-50, hand.GetPointsClose(Cards("abcdefghij")));
        // The king of spades counts 10 and the ace of hearts 1.
        assertEquals(10, GinRummyPoints.GetPoints(rules, Card2Char.Char2Card('M')));
        assertEquals(1, GinRummyPoints.GetPoints(rules, Card2Char.Char2Card('n')));
    }

    @Test
    public void AHandInThreeGroupsClosesWithMinusTen() {
        CardsHand hand = new CardsHand(false);
        // Four kings, the fours of diamonds, hearts and clubs, and the 4-5-6 of spades, with the
        // ace of clubs as the closing discard.
        hand.FromString("mzMZdqQDEFN");
        // Scored without the discard N, the three groups leave nothing loose, giving the same -10
        // as a fully melded hand.
        assertEquals(-10, new GinRummyHand(new RulesDataGinRummy()).GetPointsClose(hand, Card2Char.Char2Card('N')));
    }

    @Test
    public void AfterAClosingWithALooseCardTheOthersLayOffAndSaveRestores() {
        // After discarding Y, player 0 keeps the 2-7 diamond run, the three sevens and the ace of
        // hearts. Player 1 holds the ace and eight of diamonds, which extend that run.
        GameState gs = Round(new RulesDataGinRummy(), "bcdefgtGTnY", "ahwLKBOqDs");
        GameDataGinRummy gd = (GameDataGinRummy) gs.gameData;
        assertTrue(gs.DoMove(null, Close('Y')));
        assertEquals(GameDataGinRummy.FINISHED_YES, gd.finished);
        int laidOff = 0;
        // Counts cards in player 0's groups that are owned by player 1, namely the laid-off ace
        // and eight.
        for (GameDataGinRummy.CardsHandPlaced group : gd.players[0].groupsCompleted)
            for (GameDataGinRummy.CardPlaced cp : group)
                if (cp.playerPosOwner == 1) laidOff++;
        assertEquals(2, laidOff);
        GinRummyStats stats = new GinRummyStats(gs);
        assertEquals(1, stats.GetRoundPoints(0));
        // These are player 1's unplaced cards: ten of hearts, queen and jack of spades, two of
        // spades, two of clubs, fours of hearts and spades, and six of hearts, for a total of 48.
        assertEquals(10 + 10 + 10 + 2 + 2 + 4 + 4 + 6, stats.GetRoundPoints(1));
        assertEquals("[me]", String.valueOf(stats.GetRoundWinnersNames()));

        GameState copy = new GameState();
        // The restored state must serialize identically and still score the laid-off cards the
        // same way.
        assertEquals(0, copy.FromString(Games.GINRUMMY, gs.ToString()));
        assertEquals(gs.ToString(), copy.ToString());
        assertEquals(48, new GinRummyStats(copy).GetRoundPoints(1));
    }

    @Test
    public void TutorialScriptClosesTheRoundWithMinusTen() {
        Random rnd = new Random(1);
        GameState gs = new GameState();
        gs.gameMode = GameState.GameMode.MODE_TUTORIAL;
        gs.rules = new RulesDataGinRummy();
        gs.rules.Create(rnd, null, gs.gameMode);
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(2, false);
        gs.match = new MatchDataGinRummy((RulesDataGinRummy) gs.rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataGinRummy((RulesDataGinRummy) gs.rules);
        gs.gameData.Create(gs, rnd);
        GameDataGinRummy gd = (GameDataGinRummy) gs.gameData;
        // The deck and draws plus the 20 cards dealt to the two players must account for all 52.
        assertEquals(52, gd.deck.size() + gd.draws.size() + 20);
        int moves = 0;
        // The script must supply a move at every step; the round is expected to end after six
        // moves, with player 0 closing for -10.
        while (!gd.IsFinished()) {
            GameMove move = TutorialGinRummy.GetMove(gs);
            assertNotNull("no scripted move at " + moves, move);
            assertTrue(gs.DoMove(null, move));
            moves++;
        }
        assertEquals(6, moves);
        assertEquals(-10, ((MatchDataGinRummy) gs.match).players[0].GetLastPoints());
        assertTrue(gs.match.IsFinishedAll(gs));
    }
}
