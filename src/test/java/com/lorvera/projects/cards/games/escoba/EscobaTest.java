/*
 * Checks Escoba rules on the game data alone, without any screen. Some tests build whole matches
 * with NewGame and play them with AI moves through GameState.DoMove. Others load a hand-made round
 * with Round and apply moves straight to GameDataEscoba. Canon turns a round into an order-free
 * string, so states after undo or restore can be compared with earlier ones. Cards are written as
 * single characters, following the legend inside the class.
 */
package com.lorvera.projects.cards.games.escoba;

import com.ZaldaNo.Utils.IntToChar;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.Card2Char;
import com.lorvera.libs.cards.CardsHand;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.Games;
import com.lorvera.projects.cards.games.MatchData;
import com.lorvera.projects.cards.games.PlayersData;

import org.junit.Test;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;

import static org.junit.Assert.*;

public class EscobaTest {
    // cartas: a..g,j..l oros (1-7, Sota, Caballo, Rey), n..t,w..y copas, A..G,J..L espadas, N..T,W..Y bastos

    static GameState NewGame(int configPlayers, Random rnd) {
        // NUMPLAYERS_2vs2 means four seats in two teams; any other config value is used as the
        // player count. Seat 0 is human and the rest are level-3 AIs.
        GameState gs = new GameState();
        RulesDataEscoba rules = new RulesDataEscoba();
        rules.isTeamGame = configPlayers == GameConfig.NUMPLAYERS_2vs2;
        rules.numPlayers = rules.isTeamGame ? 4 : configPlayers;
        gs.rules = rules;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(rules.numPlayers, false);
        gs.players.teams = rules.isTeamGame;
        gs.players.SetPlayerHuman(0, "", "me");
        for (int pos = 1; pos < rules.numPlayers; pos++) gs.players.SetPlayerAI(pos, 3, "", "ai" + pos);
        // gameData.Create receives the whole state, so rules, players and match are all set before
        // it runs.
        gs.match = Games.ESCOBA.NewMatchData(rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = Games.ESCOBA.NewGameData(rules);
        gs.gameData.Create(gs, rnd);
        return gs;
    }

    /**
     * The AI picks every move, including those of the human seat. The level 1 + (pos*2 + guard) %
     * 5 varies from 1 to 5 by seat and by move; for example, seat 1 at move 7 gives 1 + 9 % 5 = 5.
     * GetCurrentTurn is 1-based, hence the minus one.
     */
    static void PlayRound(GameState gs, Random rnd) {
        int guard = 0;
        while (!gs.gameData.IsFinished()) {
            int pos = gs.gameData.GetCurrentTurn() - 1;
            GameMoveEscoba move = AIEscoba.GetAIMove(gs, 1 + (pos * 2 + guard) % 5, rnd);
            assertTrue(gs.DoMove(null, move));
            // Fails after 200 moves, so a round that never ends can't hang the test.
            assertTrue(++guard < 200);
        }
    }

    // ronda preparada: mazo, mesa y mano de cada jugador; le toca a current
    static GameDataEscoba Round(RulesDataEscoba rules, String deck, String table, String[] hands, int current) {
        // Each hand gets the same fixed suffix for its other player fields, and hands are joined
        // by commas in seat order.
        StringBuilder players = new StringBuilder();
        for (String h : hands) players.append(players.length() > 0 ? "," : "").append(h).append("..0.");
        GameDataEscoba gd = new GameDataEscoba(rules);
        // FromString returns 0 on a good parse. The last field packs the player count and the seat
        // to move, followed by two zeros, through IntToChar.
        assertEquals(0, gd.FromString("E1;" + deck + ";" + table + ";" + players + ";;" + IntToChar.ToString(new int[]{rules.numPlayers, current, 0, 0}) + ";"));
        return gd;
    }

    // the round's cards (each pile in any order), escobas and turn
    static String Canon(GameDataEscoba gd) {
        // Each pile is sorted, so equal sets of cards compare equal whatever their order. The
        // turn, the finished flag and each player's escobas are kept as they are.
        StringBuilder sb = new StringBuilder(Sorted(gd.deck) + "|" + Sorted(gd.table) + "|" + gd.turnCurrent + "|" + gd.finished);
        for (GameDataEscoba.Player p : gd.players) sb.append("|").append(Sorted(p.hand)).append(".").append(Sorted(p.cardsWon)).append(".").append(p.escobas);
        return sb.toString();
    }

    /**
     * Sorting characters works because each card is written as exactly one character.
     */
    static String Sorted(CardsHand h) {
        char[] c = h.ToString().toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    static CardsHand Cards(String s) {
        CardsHand h = new CardsHand(false);
        h.FromString(s);
        return h;
    }

    /**
     * A null table gives a move with no capture selection, that is, a throw.
     */
    static GameMoveEscoba Play(char card, String table) {
        return new GameMoveEscoba(GameMoveEscoba.Verb.PLAY_CARD, Card2Char.Char2Card(card), table == null ? null : Cards(table));
    }

    @Test
    public void AIMatchesCaptureEveryCardOnceAndCategoryPointsAddUp() {
        // One Random feeds the three matches in turn, so each match depends on the ones played
        // before it.
        Random rnd = new Random(5);
        for (int configPlayers : new int[]{2, 3, GameConfig.NUMPLAYERS_2vs2}) {
            GameState gs = NewGame(configPlayers, rnd);
            RulesDataEscoba rules = (RulesDataEscoba) gs.rules;
            rules.renuncio = 1;
            rules.escobaenmano = 1;
            rules.doublewhenmonopoly = 1;
            int rounds = 0;
            while (true) {
                PlayRound(gs, rnd);
                rounds++;
                GameDataEscoba gd = (GameDataEscoba) gs.gameData;
                HashSet<Character> won = new HashSet<>();
                int total = 0;
                for (GameDataEscoba.Player p : gd.players) {
                    total += p.cardsWon.size();
                    for (Card c : p.cardsWon) won.add(Card2Char.Card2Char(c));
                }
                // Both checks are needed: the total of 40 catches missing cards, and 40 distinct
                // characters catches duplicates.
                assertEquals(40, total);
                assertEquals(40, won.size());
                assertEquals(0, gd.table.size());
                EscobaStats stats = new EscobaStats(gs);
                // A team game scores two positions, one per team; otherwise each player scores
                // alone.
                int scoring = rules.GetIsTeamGame() ? 2 : gd.players.length;
                for (int pos = 0; pos < scoring; pos++) {
                    int sum = 0;
                    // The round points must equal the sum of every category for that position, so
                    // no points come from outside the categories.
                    for (EscobaStats.Category cat : EscobaStats.Category.values()) sum += stats.GetCategoryData(pos, cat, 0);
                    assertEquals(stats.GetRoundPoints(pos), sum);
                }
                if (gs.match.IsFinishedAll(gs)) break;
                gs.NextRound(Games.ESCOBA, rnd);
            }
            MatchDataEscoba match = (MatchDataEscoba) gs.match;
            assertEquals(rounds, match.GetRoundsFinished());
            // The match may end by round count or because some player reached the points limit, so
            // at least one of these must hold.
            boolean limit = rounds >= rules.roundsLimit;
            for (MatchDataEscoba.Player p : match.players) limit |= p.GetTotalPoints() >= rules.pointsLimit;
            assertTrue(limit);
            assertNotNull(gs.match.GetResultAll(gs, 0));
        }
    }

    @Test
    public void ACaptureMustAddUpToFifteen() {
        RulesDataEscoba rules = new RulesDataEscoba();
        // Player 1 holds e,b (5 and 2 of oros) and player 2 holds d,k; the table has g,c,A (7 and
        // 3 of oros, 1 of espadas). The deck is empty, so the round ends when the hands run out.
        GameDataEscoba gd = Round(rules, "", "gcA", new String[]{"eb", "dk"}, 1);
        // 7 + 5 = 12: refused, nothing moves
        assertFalse(gd.DoMove(Play('e', "g")));
        assertEquals(2, gd.players[0].hand.size());
        assertEquals(3, gd.table.size());
        assertEquals(1, gd.turnCurrent);
        // 7 + 3 + 5 = 15
        GameMoveEscoba move = Play('e', "gc");
        assertTrue(gd.DoMove(move));
        // Three cards: the 5 played plus the 7 and 3 taken from the table.
        assertEquals(3, move.cardsWonCount);
        assertEquals("A", gd.table.ToString());
        assertEquals(3, gd.players[0].cardsWon.size());
        assertEquals(0, gd.players[0].escobas);
        // 4 thrown; 2 + 1 + 4 = 7 refused; then 2 thrown
        assertTrue(gd.DoMove(Play('d', null)));
        assertFalse(gd.DoMove(Play('b', "Ad")));
        assertTrue(gd.DoMove(Play('b', null)));
        // caballo (9) + 1 + 4 + 2 = 16 refused; thrown, it ends the round and the last captor takes the table
        assertFalse(gd.DoMove(Play('k', "Adb")));
        assertTrue(gd.DoMove(Play('k', null)));
        assertTrue(gd.IsFinished());
        assertEquals(0, gd.table.size());
        // Player 1 keeps the 3 cards from the capture and, as the last captor, takes A, d, b and k
        // from the table, for 7 in all. Taking the table this way is not an escoba.
        assertEquals(7, gd.players[0].cardsWon.size());
        assertEquals(0, gd.players[0].escobas);
        // clearing the table is an escoba
        gd = Round(rules, "", "gc", new String[]{"eb", "dk"}, 1);
        // The selection is given in a different order from the table and is still accepted; 5 + 3
        // + 7 = 15 leaves the table empty.
        GameMoveEscoba escoba = Play('e', "cg");
        assertTrue(gd.DoMove(escoba));
        assertEquals(1, escoba.escobasDoneCount);
        assertEquals(1, gd.players[0].escobas);
    }

    @Test
    public void EscobaEnElRepartoGivesTheTableToTheDealer() {
        // Searches seeds 0 to 499 for a deal whose table cards add up to 15 with the rule off. It
        // then deals again from the same seed with the rule on, so both deals put the same cards
        // on the table. If no seed gives such a deal, the test fails.
        for (int seed = 0; seed < 500; seed++) {
            GameState gs = NewGame(2, new Random(1));
            RulesDataEscoba rules = (RulesDataEscoba) gs.rules;
            rules.escobareparto = 0;
            gs.NextRound(Games.ESCOBA, new Random(seed));
            GameDataEscoba off = (GameDataEscoba) gs.gameData;
            int sum = 0;
            // Each card's counting value; the sum must be exactly 15 for the rule to apply.
            for (Card c : off.table) sum += GameDataEscoba.CardValue(c);
            if (sum != 15) continue;
            rules.escobareparto = 1;
            gs.NextRound(Games.ESCOBA, new Random(seed));
            GameDataEscoba on = (GameDataEscoba) gs.gameData;
            GameDataEscoba.Player dealer = on.players[on.turnDealer - 1];
            assertEquals(0, on.table.size());
            assertEquals(1, dealer.escobas);
            // The dealer's won pile equals the table from the rule-off deal, so both deals really
            // were the same.
            assertTrue(dealer.cardsWon.IsEqual(off.table));
            assertEquals(1, on.IsDoneEscobaInTable());
            return;
        }
        fail("no deal with 15 on the table");
    }

    @Test
    public void RenuncioClaimsTheMissedCapture() {
        RulesDataEscoba rules = new RulesDataEscoba();
        rules.renuncio = 1;
        // Player 1 holds e,f (5 and 6 of oros) and player 2 holds N,q; the table has g,c,A.
        GameDataEscoba gd = Round(rules, "", "gcA", new String[]{"ef", "Nq"}, 1);
        // player 1 throws the 5 although 7 + 3 + 5 made 15
        assertTrue(gd.DoMove(Play('e', null)));
        assertTrue(gd.RenuncioExists());
        // The claimed cards must themselves be a valid selection.
        CardsHand claim = gd.RenuncioGetCards();
        assertTrue(GameDataEscoba.IsValidSelection(claim));
        String before = Canon(gd);
        GameMoveEscoba move = new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_RENUNCIO, null, claim);
        assertTrue(gd.DoMove(move));
        // The claim takes the 5 along with the 7 and 3 (5 + 7 + 3 = 15) into player 2's pile,
        // leaves only A on the table, and keeps the turn with player 2.
        assertEquals(2, gd.turnCurrent);
        assertEquals(3, gd.players[1].cardsWon.size());
        assertEquals("A", gd.table.ToString());
        assertFalse(gd.RenuncioExists());
        assertTrue(gd.UndoMove());
        // Undoing the claim must restore the exact round that existed before it.
        assertEquals(before, Canon(gd));
        // a throw with nothing to capture leaves no renuncio
        gd = Round(rules, "", "gA", new String[]{"ef", "Nq"}, 1);
        assertTrue(gd.DoMove(Play('f', null)));
        assertFalse(gd.RenuncioExists());
        rules.renuncio = 0;
        gd = Round(rules, "", "gcA", new String[]{"ef", "Nq"}, 1);
        assertTrue(gd.DoMove(Play('e', null)));
        assertFalse(gd.RenuncioExists());
    }

    @Test
    public void EscobaEnManoIsClaimedAndThenTheTurnsArePassed() {
        RulesDataEscoba rules = new RulesDataEscoba();
        rules.escobaenmano = 1;
        // Player 1's hand e,g,c adds up to 5 + 7 + 3 = 15 on its own, with only A on the table.
        GameDataEscoba gd = Round(rules, "", "A", new String[]{"egc", "Nqr"}, 1);
        assertTrue(gd.EscobaEnManoExists());
        assertTrue(gd.DoMove(new GameMoveEscoba(GameMoveEscoba.Verb.CLAIM_ESCOBAMANO)));
        assertEquals(0, gd.players[0].hand.size());
        assertEquals(3, gd.players[0].cardsWon.size());
        assertTrue(gd.players[0].escobas > 0);
        // The claim takes the three hand cards, counts an escoba and passes the turn to player 2.
        assertEquals(2, gd.turnCurrent);
        assertFalse(gd.PassMoveExists());
        assertTrue(gd.DoMove(Play('N', null)));
        // without cards, player 1 can only pass
        assertTrue(gd.PassMoveExists());
        assertFalse(gd.DoMove(Play('e', null)));
        assertTrue(gd.DoMove(new GameMoveEscoba(GameMoveEscoba.Verb.PASS_TURN)));
        assertEquals(2, gd.turnCurrent);
        // Player 2 still holds cards and can play one, so the AI chooses a card play rather than a
        // pass.
        GameMoveEscoba ai = AIEscoba.GetAIMove(StateOf(gd, rules), 3, new Random(1));
        assertEquals(GameMoveEscoba.Verb.PLAY_CARD, ai.verb);
        rules.escobaenmano = 0;
        gd = Round(rules, "", "A", new String[]{"egc", "Nqr"}, 1);
        assertFalse(gd.EscobaEnManoExists());
        assertFalse(gd.DoMove(new GameMoveEscoba(GameMoveEscoba.Verb.PASS_TURN)) && gd.players[0].hand.size() == 3 && gd.turnCurrent == 2);
    }

    /**
     * Wraps a bare round in a minimal GameState so that AIEscoba can be called. Only the rules,
     * the game data and the seat count are set.
     */
    static GameState StateOf(GameDataEscoba gd, RulesDataEscoba rules) {
        GameState gs = new GameState();
        gs.rules = rules;
        gs.gameData = gd;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(gd.players.length, false);
        return gs;
    }

    @Test
    public void SavedGameRestoresAndItsMovesUndoToTheDeal() {
        // Plays 25 AI moves in a 2vs2 game, then saves the state with ToString and loads it into a
        // new GameState. The loaded state must serialise to the same string, and undoing every
        // stored move must bring back the deal.
        Random rnd = new Random(11);
        GameState gs = NewGame(GameConfig.NUMPLAYERS_2vs2, rnd);
        ((RulesDataEscoba) gs.rules).renuncio = 1;
        ((RulesDataEscoba) gs.rules).escobaenmano = 1;
        // Taken before any move is made; Canon ignores pile order, so undo may rebuild the piles
        // in any order.
        String dealt = Canon((GameDataEscoba) gs.gameData);
        for (int i = 0; i < 25; i++) assertTrue(gs.DoMove(null, AIEscoba.GetAIMove(gs, 4, rnd)));
        String saved = gs.ToString();
        GameState restored = new GameState();
        assertEquals(0, restored.FromString(Games.ESCOBA, saved));
        assertEquals(saved, restored.ToString());
        while (restored.gameData.ExistsMoves()) assertTrue(restored.gameData.UndoMove());
        assertEquals(dealt, Canon((GameDataEscoba) restored.gameData));
        // a finished round restores with its match points
        PlayRound(gs, rnd);
        restored = new GameState();
        assertEquals(0, restored.FromString(Games.ESCOBA, gs.ToString()));
        assertEquals(((MatchDataEscoba) gs.match).players[0].GetTotalPoints(), ((MatchDataEscoba) restored.match).players[0].GetTotalPoints());
        // Only whether a result exists is compared, since this round may or may not have ended the
        // match.
        assertEquals(gs.match.GetResultAll(gs, 0) == null, restored.match.GetResultAll(restored, 0) == null);
    }

    @Test
    public void TutorialScriptPlaysToTheEndWithAMessageForEachOfMyTurns() throws Exception {
        // Loads the strings file from the test classpath. Every human turn at move count n must
        // have a tutorial_escoba_n message.
        Properties strings = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/languages/strings.properties")) {
            strings.load(in);
        }
        GameState gs = new GameState();
        gs.gameMode = GameState.GameMode.MODE_TUTORIAL;
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(2, false);
        gs.players.SetPlayerAI(1, 2, "ia2", "AI");
        Random rnd = new Random(3);
        gs.rules = Games.ESCOBA.NewRulesData();
        // Tutorial rules come from Create for that mode, unlike NewGame, which fills
        // RulesDataEscoba by hand.
        gs.rules.Create(rnd, null, gs.gameMode);
        gs.match = Games.ESCOBA.NewMatchData(gs.rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = Games.ESCOBA.NewGameData(gs.rules);
        gs.gameData.Create(gs, rnd);
        int myCaptures = 0;
        while (!gs.gameData.IsFinished()) {
            if (gs.IsHumanTurn())
                assertNotNull("tutorial_escoba_" + gs.gameData.GetMovesSize(), strings.getProperty("tutorial_escoba_" + gs.gameData.GetMovesSize()));
            GameMoveEscoba move = (GameMoveEscoba) Games.ESCOBA.GetTutorialMove(gs);
            boolean mine = gs.IsHumanTurn();
            // Asking twice for the scripted move must give equal moves, so the script depends only
            // on the state.
            assertTrue(move.Equals(Games.ESCOBA.GetTutorialMove(gs)));
            assertTrue(gs.DoMove(null, move));
            // Any human move that is not a throw counts as a capture; the scripted tutorial must
            // include at least one, and the human must win the match.
            if (mine && !move.IsThrowMove()) myCaptures++;
        }
        assertTrue(myCaptures > 0);
        assertEquals(MatchData.Result.WON, gs.match.GetResultAll(gs, 0));
    }
}
