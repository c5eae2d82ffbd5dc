/*
 * Walks the one-player setup screen by clicks to start a Brisca game with three players, a renamed
 * human seat and edited rules, then backs out and resumes that same game. Each lambda given to
 * ScreenTestHelper.Run is one step that acts on the screen the previous step led to, so the click
 * order is the order the UI must be walked. CheckGame runs twice, on the new game and on the
 * resumed one, so both must hold the same players and rules.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.projects.cards.games.PlayersData;
import com.lorvera.projects.cards.games.brisca.RulesDataBrisca;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Set1PlayerScreenTest {

    /**
     * Valid only while a GameScreen is showing, because any other screen makes the cast throw.
     */
    private static GameState State(MainGame game) {
        return ((GameScreen) game.getScreen()).GetGameState();
    }

    /**
     * Seat 0 is the human, renamed to Ana and at level 0. The other two seats carry the levels 5
     * and 1 picked in the option lists. roundsLimit 5 and showPoints 1 are the values left by the
     * rules window.
     */
    private static void CheckGame(MainGame game) {
        assertTrue(game.getScreen() instanceof GameScreen);
        GameState gs = State(game);
        PlayersData players = gs.players;
        assertEquals(3, players.Size());
        assertEquals("Ana", players.GetPlayerByPos(0).name);
        assertEquals(0, players.GetPlayerByPos(0).ailevel);
        assertEquals(5, players.GetPlayerByPos(1).ailevel);
        assertEquals(1, players.GetPlayerByPos(2).ailevel);
        RulesDataBrisca rules = (RulesDataBrisca) gs.rules;
        assertEquals(3, rules.numPlayers);
        assertEquals(5, rules.roundsLimit);
        assertEquals(1, rules.showPoints);
    }

    @Test
    public void SetupStartsAGameWithTheChosenPlayersAndRulesThenOffersToContinueIt() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> ScreenTestHelper.Click(game, "but2"),
                game -> {
                    assertTrue(game.getScreen() instanceof Set1PlayerNewScreen);
                    // numplayers, ialevel2 and ialevel3 each open a choice list that the following
                    // option click answers.
                    ScreenTestHelper.Click(game, "numplayers");
                },
                game -> ScreenTestHelper.Click(game, "option1"),
                game -> ScreenTestHelper.Click(game, "ialevel2"),
                game -> ScreenTestHelper.Click(game, "option4"),
                game -> ScreenTestHelper.Click(game, "ialevel3"),
                game -> ScreenTestHelper.Click(game, "option0"),
                game -> ScreenTestHelper.Click(game, "rules"),
                game -> ScreenTestHelper.Click(game, "rule_roundsLimit"),
                game -> ScreenTestHelper.Click(game, "rule_showPoints"),
                game -> {
                    // el numero de jugadores no se edita en la ventana de reglas
                    ScreenTestHelper.Click(game, "rule_numPlayers");
                    ScreenTestHelper.Click(game, "close");
                },
                game -> ScreenTestHelper.Click(game, "name0"),
                game -> {
                    // The text field is filled directly and confirmed with edit_ok, inside the
                    // editor that name0 opened in the step before.
                    ScreenTestHelper.<TextField>Find(game, "edit_text").setText("Ana");
                    ScreenTestHelper.Click(game, "edit_ok");
                },
                game -> {
                    // las reglas editadas quedan para la siguiente partida
                    RulesDataBrisca rules = new RulesDataBrisca();
                    // A fresh rules object built from the global config already has roundsLimit 5
                    // before play is pressed, so the edit was written to the config and not only
                    // to this game's rules.
                    rules.Create(game.appGlobal.GetRandom(), game.appGlobal.GetGameConfig(), GameState.GameMode.MODE_1PLAYER);
                    assertEquals(5, rules.roundsLimit);
                    ScreenTestHelper.Click(game, "play");
                },
                Set1PlayerScreenTest::CheckGame,
                game -> ScreenTestHelper.Click(game, "header_back"),
                game -> ScreenTestHelper.Click(game, "but2"),
                game -> {
                    // With a game in progress the same but2 button now opens Set1PlayerScreen,
                    // whose continue button resumes the stored game instead of setting up a new
                    // one.
                    assertTrue(game.getScreen() instanceof Set1PlayerScreen);
                    ScreenTestHelper.Click(game, "continue");
                },
                Set1PlayerScreenTest::CheckGame);
    }
}
