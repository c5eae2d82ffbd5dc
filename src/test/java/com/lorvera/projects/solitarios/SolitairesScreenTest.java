package com.lorvera.projects.solitarios;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.projects.cards.ScreenTestHelper;
import com.lorvera.projects.solitarios.games.GameState_SolKlondike;
import org.junit.Test;

import static org.junit.Assert.*;

// La app de solitarios: del menú a Klondike, robar, deshacer, seguir tras reiniciar, ganar con el auto-finish
public class SolitairesScreenTest {

    static GameState_SolKlondike State(MainGame game) {
        return (GameState_SolKlondike) ((GameScreen) game.getScreen()).GetGame().GetState();
    }

    // el mazo se toca cuando ninguna carta vuela (un toque en una carta en vuelo seria otra jugada)
    static void ClickDeckTop(MainGame game) {
        if (Moving(ScreenTestHelper.GetStage(game).getRoot())) return;
        ScreenTestHelper.Click(game, "DECK_R" + State(game).deckAll.GetLastCard());
    }

    static boolean Moving(Actor actor) {
        if (actor.hasActions()) return true;
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (Moving(child)) return true;
        return false;
    }

    @Test
    public void KlondikeFromTheMenuResumesAndWinsThroughAutoFinish() throws Throwable {
        ScreenTestHelper<MainGame> helper = new ScreenTestHelper<>();
        helper.Run(new MainGame("solitarios") {
                },
                g -> ScreenTestHelper.Click(g, "game_1"),
                g -> assertTrue(g.getScreen() instanceof GameScreen),
                new ScreenTestHelper.Until<>(g -> State(g).draws.size() == 1, SolitairesScreenTest::ClickDeckTop, 20),
                new ScreenTestHelper.Until<>(g -> State(g).draws.size() == 2, SolitairesScreenTest::ClickDeckTop, 20),
                g -> ScreenTestHelper.Click(g, "but_undo"),
                g -> assertEquals(1, State(g).draws.size()));

        helper.Run(new MainGame("solitarios") {
                },
                g -> {
                    GameState_SolKlondike s = State(g);
                    assertEquals(1, s.draws.size());
                    assertEquals(1, s.moves);
                    assertFalse(ScreenTestHelper.GetStage(g).getRoot().findActor("but_autofinish").isVisible());
                    s.deckAll.clear();
                    s.draws.clear();
                    for (int i = 0; i < 7; i++) s.grid[i] = new CardsDeck();
                    for (int suit = 1; suit <= 4; suit++) {
                        s.fountains[suit - 1] = new CardsDeck();
                        for (int n = 1; n <= 12; n++) s.fountains[suit - 1].add(new Card(suit, n));
                        s.grid[suit - 1].add(new Card(suit, 13));
                    }
                    ((GameScreen) g.getScreen()).RebuildStage();
                },
                g -> ScreenTestHelper.Click(g, "but_autofinish"),
                new ScreenTestHelper.Until<>(g -> ScreenTestHelper.GetStage(g).getRoot().findActor("finished") != null, g -> {
                }, 30),
                g -> assertTrue(State(g).IsWon()));
    }
}
