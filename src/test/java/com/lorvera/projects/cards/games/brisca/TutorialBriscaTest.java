package com.lorvera.projects.cards.games.brisca;

import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.cards.DeckType;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.games.GameMove;
import com.lorvera.projects.cards.games.PlayersData;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class TutorialBriscaTest {

    @Test
    public void TutorialScriptPlaysTheWholeRound() {
        CardsDeck all = new CardsDeck();
        all.CreateAll(DeckType.SPANISH40);
        assertTrue(CardsDeck.HaveSameCards(all, new CardsDeck(TutorialBrisca.GetDeck())));

        Random rnd = new Random(1);
        GameState gs = new GameState();
        gs.gameMode = GameState.GameMode.MODE_TUTORIAL;
        gs.rules = new RulesDataBrisca();
        gs.rules.Create(rnd, null, gs.gameMode);
        gs.players = new PlayersData();
        gs.players.SetNumPlayers(2, false);
        gs.match = new MatchDataBrisca((RulesDataBrisca) gs.rules);
        gs.match.Create(rnd, gs.gameMode, 0);
        gs.gameData = new GameDataBrisca((RulesDataBrisca) gs.rules);
        gs.gameData.Create(gs, rnd);
        GameDataBrisca gd = (GameDataBrisca) gs.gameData;
        assertEquals(2, gd.turnCurrent);

        int moves = 0;
        while (!gd.IsFinished()) {
            GameMove move = TutorialBrisca.GetMove(gs);
            assertNotNull("no scripted move at " + moves, move);
            assertTrue(gs.DoMove(null, move));
            moves++;
        }
        assertEquals(40, moves);
        assertEquals(GameDataBrisca.FINISHED_YES, gd.finished);
        assertEquals(120, gd.GetPoints(0) + gd.GetPoints(1));
        assertTrue(gs.match.IsFinishedAll(gs) || gd.GetPoints(0) == 60);
    }
}
