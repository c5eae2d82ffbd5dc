/*
 * Exercises the solitaire app through its screens, clicking named actors and feeding touch events
 * straight to the stage. Klondike is drawn from and undone, reopened in a second run where its
 * state must carry over, then replaced by a layout that auto-finish can win. Other tests start
 * games by number and check Four Kings dragging and undo, the TriPeaks rebuild and Pyramid
 * dealing. The helpers share one pattern: find a card's actor by a depth-first walk of the stage,
 * and act only while no actor has pending actions.
 */
package com.lorvera.projects.solitarios;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvera.libs.cards.Card;
import com.lorvera.libs.cards.CardsDeck;
import com.lorvera.libs.utils.WindowQuestion;
import com.lorvera.projects.cards.ScreenTestHelper;
import com.lorvera.projects.solitarios.games.GameState_Sol4Kings;
import com.lorvera.projects.solitarios.games.GameState_SolKlondike;
import com.lorvera.projects.solitarios.games.GameState_SolPyramid;
import com.lorvera.projects.solitarios.games.GameState_SolTriPeaks;
import org.junit.Test;

import static org.junit.Assert.*;

// La app de solitarios: del menú a Klondike, robar, deshacer, seguir tras reiniciar, ganar con el auto-finish
public class SolitairesScreenTest {

    /**
     * Casts the current state to Klondike; this throws ClassCastException if another game is open.
     */
    static GameState_SolKlondike State(MainGame game) {
        return (GameState_SolKlondike) ((GameScreen) game.getScreen()).GetGame().GetState();
    }

    // el mazo se toca cuando ninguna carta vuela (un toque en una carta en vuelo seria otra jugada)
    static void ClickDeckTop(MainGame game) {
        if (Moving(ScreenTestHelper.GetStage(game).getRoot())) return;
        // The deck's top card actor is found by its name, DECK_ followed by the card's string
        // form.
        ScreenTestHelper.Click(game, "DECK_" + State(game).deckAll.GetLastCard());
    }

    static GameState_SolPyramid Pyramid(MainGame game) {
        return (GameState_SolPyramid) ((GameScreen) game.getScreen()).GetGame().GetState();
    }

    static void ClickPyramidStock(MainGame game) {
        // Looks up the top card's actor, then touches it in place, which counts as a tap.
        Actor top = ActorOf(ScreenTestHelper.GetStage(game).getRoot(), Pyramid(game).deckAll.GetLastCard());
        if (!Moving(ScreenTestHelper.GetStage(game).getRoot())) Touch(top, top);
    }

    static ActorCard ActorOf(Actor actor, Card card) {
        // Matches by reference, so the actor must hold this same Card object.
        if (actor instanceof ActorCard && ((ActorCard) actor).card == card) return (ActorCard) actor;
        ActorCard found = null;
        // Once a match is found it is kept and no further children are searched; returns null if
        // no actor shows this card.
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) if (found == null) found = ActorOf(child, card);
        return found;
    }

    // un dedo en el centro de una carta, soltado en el de otro actor (en el suyo: un toque)
    static void Touch(Actor from, Actor to) {
        Stage stage = from.getStage();
        // Each centre is converted from local to stage to screen coordinates, because the Stage
        // touch methods take screen coordinates.
        Vector2 a = stage.stageToScreenCoordinates(from.localToStageCoordinates(new Vector2(from.getWidth() / 2, from.getHeight() / 2)));
        Vector2 b = stage.stageToScreenCoordinates(to.localToStageCoordinates(new Vector2(to.getWidth() / 2, to.getHeight() / 2)));
        // Pointer 0 and button 0; down, one drag and up make a single drag gesture.
        stage.touchDown((int) a.x, (int) a.y, 0, 0);
        stage.touchDragged((int) b.x, (int) b.y, 0);
        stage.touchUp((int) b.x, (int) b.y, 0, 0);
    }

    /**
     * Any actor with actions counts here, not only card actors.
     */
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

        // A second run of a fresh app must resume the first run's Klondike with its one draw and
        // one counted move.
        helper.Run(new MainGame("solitarios") {
                },
                g -> {
                    GameState_SolKlondike s = State(g);
                    assertEquals(1, s.draws.size());
                    assertEquals(1, s.moves);
                    // Auto-finish is hidden on the dealt game, before the board is changed.
                    assertFalse(ScreenTestHelper.GetStage(g).getRoot().findActor("but_autofinish").isVisible());
                    // Builds a board with only the kings left: each suit's 1 to 12 on its
                    // foundation, and its king alone in one of the first four columns, with the
                    // other three columns empty.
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
                g -> assertTrue(State(g).IsWon()),
                g -> ScreenTestHelper.GetStage(g).keyUp(Input.Keys.BACK),
                g -> {
                    // BACK from the game leads to the menu; BACK again from the menu must put a
                    // WindowQuestion on top of the stage.
                    assertTrue(g.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.GetStage(g).keyUp(Input.Keys.BACK);
                },
                g -> assertTrue(ScreenTestHelper.GetStage(g).getRoot().getChildren().peek() instanceof WindowQuestion));
    }

    @Test
    public void FourKingsFreeCardIsDraggedToItsPlace() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("solitarios") {
                },
                g -> g.StartGame(13),
                new ScreenTestHelper.Until<>(g -> !Moving(ScreenTestHelper.GetStage(g).getRoot()), g -> {
                }, 30),
                g -> {
                    GameState_Sol4Kings s = (GameState_Sol4Kings) ((GameScreen) g.getScreen()).GetGame().GetState();
                    Card free = s.freecard;
                    // The free card is dragged to the slot named suit index, a dot, then position;
                    // for example suit 2 with position 4 gives 1.4.
                    Touch(ActorOf(ScreenTestHelper.GetStage(g).getRoot(), free), ScreenTestHelper.Find(g, (free.suit - 1) + "." + s.deckType.NumberToPos(free.number)));
                    assertEquals(1, s.moves);
                    ScreenTestHelper.Click(g, "but_undo");
                    // la carta destapada (o la del mazo, si la libre era un rey) vuelve boca abajo
                    int pos = s.deckType.NumberToPos(free.number);
                    CardsDeck row = s.suits[free.suit - 1];
                    assertTrue((pos == row.size() ? s.deckAll.GetLastCard() : row.get(pos)).isReverse);
                    // fase final: una carta fuera de su sitio, boca abajo; al destaparla se acaba la partida
                    while (s.freecard != null) s.Move(new GameState_Sol4Kings.Command_Sol4Kings(s.freecard));
                    // la que va al sitio 0.0 es de otro palo (la primera de la fila 1 podria ser justo la suya)
                    int j = 0;
                    while (s.suits[1].get(j).suit == 1) j++;
                    // set returns the card it replaces, so this swaps row 0's first card with row
                    // 1's card at j and leaves a wrong suit at 0.0; both are then turned face
                    // down.
                    Card a = s.suits[0].get(0), b = s.suits[1].set(j, a);
                    s.suits[0].set(0, b);
                    a.isReverse = b.isReverse = true;
                    ((GameScreen) g.getScreen()).RebuildStage();
                    Actor misplaced = ScreenTestHelper.Find(g, "0.0");
                    // Touching the actor in place is a tap that turns the card up.
                    Touch(misplaced, misplaced);
                    assertTrue(s.IsFinished());
                },
                new ScreenTestHelper.Until<>(g -> ScreenTestHelper.GetStage(g).getRoot().findActor("finished") != null, g -> {
                }, 30));
    }

    @Test
    public void TriPeaksIsBuiltAgainAfterItsLastBottomCardIsGone() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("solitarios") {
                },
                g -> g.StartGame(25),
                g -> {
                    GameState_SolTriPeaks s = (GameState_SolTriPeaks) ((GameScreen) g.getScreen()).GetGame().GetState();
                    // Replaces the grid's last card with a new Card() and rebuilds; the stage must
                    // then hold an actor named CARDPOS_1.
                    s.grid.set(s.grid.size() - 1, new Card());
                    ((GameScreen) g.getScreen()).RebuildStage();
                    assertNotNull(ScreenTestHelper.Find(g, "CARDPOS_1"));
                });
    }

    @Test
    public void PyramidStockDealsCardAfterCard() throws Throwable {
        // Each stock tap must add exactly one draw, so the steps stop at one and then at two.
        new ScreenTestHelper<MainGame>().Run(new MainGame("solitarios") {
                },
                g -> g.StartGame(22),
                new ScreenTestHelper.Until<>(g -> Pyramid(g).draws.size() == 1, SolitairesScreenTest::ClickPyramidStock, 30),
                new ScreenTestHelper.Until<>(g -> Pyramid(g).draws.size() == 2, SolitairesScreenTest::ClickPyramidStock, 30));
    }
}
