/*
 * Plays a whole Chinchón round through the real screen, making each of the player's moves the way
 * touch input would, then checks the scoreboard and that the saved match resumes unchanged.
 * PlayMyTurn asks AIChinchon for a move and turns it into either a click on the card's actor or a
 * drop onto one of the table rectangles. It does nothing while a card actor is still animating.
 * Moving, FindButton and FindGraph each walk the stage tree depth first. The steps run in order
 * and share the saved array between the step that records the match and the one that reopens it.
 */
package com.lorvera.projects.cards.games.chinchon;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.MainGame;
import com.lorvera.projects.cards.ScreenTestHelper;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class ChinchonScreenTest {
    /**
     * Seeded so the AI picks the same move for the same game state.
     */
    private final Random rnd = new Random(3);

    private static GameState State(MainGame game) {
        return ((GameScreen) game.getScreen()).GetGameState();
    }

    /**
     * True if a card actor at any depth still has actions, that is, it is animating; actions on
     * actors of other types are ignored.
     */
    private static boolean Moving(Group group) {
        for (Actor a : group.getChildren())
            if ((a instanceof ActorCard && a.getActions().size > 0) || (a instanceof Group && Moving((Group) a))) return true;
        return false;
    }

    /**
     * Depth-first search for the first TextButton whose label equals text; returns null if there
     * is none.
     */
    private static Actor FindButton(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)) return a;
            if (a instanceof Group) {
                Actor b = FindButton((Group) a, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    // la jugada que haría el ordenador, hecha como el jugador: tocar el mazo o la mesa, o soltar la carta sobre un montón
    private void PlayMyTurn(MainGame game) {
        GameScreen screen = (GameScreen) game.getScreen();
        GameState gs = screen.GetGameState();
        // Returns without acting on the rival's turn or during an animation, so the surrounding
        // Until step can just call it again.
        if (!gs.IsHumanTurn() || Moving(ScreenTestHelper.GetStage(game).getRoot())) return;
        ControlGameChinchon control = (ControlGameChinchon) screen.GetControlGame();
        GameMoveChinchon move = AIChinchon.GetAIMove(gs, 5, rnd);
        ActorCard ac = control.FindCard(move.card);
        if (move.verb != GameMoveChinchon.Verb.CARD_THROW) {
            // The card is named tap only for the time Click needs to find it by name, then cleared
            // so a later search cannot match it.
            ac.setName("tap");
            ScreenTestHelper.Click(game, "tap");
            ac.setName(null);
        } else {
            Rectangle r = move.isClosing ? control.rectangleTableClose : control.rectangleTableThrow;
            // Centres the card on the target rectangle, then reports the drop there as if a drag
            // had ended on it.
            ac.setPosition(r.x + r.width / 2 - ac.getWidth() / 2, r.y + r.height / 2 - ac.getHeight() / 2);
            control.CardDragging(ac, ac.getX(), ac.getY(), 3);
        }
    }

    @Test
    public void ARoundFromTheMenuEndsInTheScoreboardAndTheGameResumes() throws Throwable {
        final String[] saved = new String[1];
        new ScreenTestHelper<MainGame>().Run(new MainGame("cardschinchon") {},
                game -> {
                    // Set before but1 is clicked, so the new game starts with these settings.
                    game.appGlobal.GetPreferences().putBoolean("played_tutorial", true).flush();
                    game.appGlobal.GetGameConfig().SetAnimationsSpeed(1000);
                    ScreenTestHelper.Click(game, "but1");
                    assertTrue(State(game).gameData instanceof GameDataChinchon);
                    // el raton sobre el boton de ordenar lo agranda (la entrada se avisa en el siguiente act)
                    ImageButton sort = ((ControlGameChinchon) ((GameScreen) game.getScreen()).GetControlGame()).buttonSort;
                    Vector2 p = sort.localToScreenCoordinates(new Vector2(sort.getWidth() / 2, sort.getHeight() / 2));
                    ScreenTestHelper.GetStage(game).mouseMoved((int) p.x, (int) p.y);
                },
                game -> {
                    ImageButton sort = ((ControlGameChinchon) ((GameScreen) game.getScreen()).GetControlGame()).buttonSort;
                    // Transform on and a scale above 1 show that the hover enlarged the button.
                    assertTrue(sort.isTransform() && sort.getScaleX() > 1);
                },
                new ScreenTestHelper.Until<MainGame>(game -> ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null,
                        this::PlayMyTurn, 900),
                game -> {
                    GameState gs = State(game);
                    MatchDataChinchon match = (MatchDataChinchon) gs.match;
                    ChinchonStats stats = new ChinchonStats(gs);
                    // Each player's last points in the match must equal the round points
                    // ChinchonStats works out from the same state.
                    for (int p = 0; p < match.players.length; p++)
                        assertEquals(stats.GetRoundPoints(p), match.players[p].GetLastPoints());
                    // The match text plus the move count identify the game, for comparison after
                    // leaving it and opening it again.
                    saved[0] = gs.match.ToString() + gs.gameData.GetMovesSize();
                    // The button is found by its translated label and then named so that Click can
                    // target it.
                    Actor scoreboard = FindButton(ScreenTestHelper.GetStage(game).getRoot(), game.appGlobal.LANG_GET("but_label_but_scoreboard"));
                    scoreboard.setName("scoreboard");
                    ScreenTestHelper.Click(game, "scoreboard");
                },
                game -> {
                    WindowScoreboard window = null;
                    for (Actor a : ScreenTestHelper.GetStage(game).getRoot().getChildren())
                        if (a instanceof WindowScoreboard) window = (WindowScoreboard) a;
                    assertNotNull(window);
                    assertNotNull(FindGraph(window));
                    game.ChangeScreen(MainGame.SCREEN_MENU);
                },
                game -> {
                    ScreenTestHelper.Click(game, "but1");
                    // Clicking but1 again from the menu must bring back the same match and move
                    // count, so the game was resumed and not started anew.
                    assertEquals(saved[0], State(game).match.ToString() + State(game).gameData.GetMovesSize());
                });
    }

    /**
     * Depth-first search for the first graph widget; returns null if there is none, which makes
     * the assertion above fail.
     */
    private static GraphWidgetChinchon FindGraph(Group group) {
        for (Actor a : group.getChildren()) {
            if (a instanceof GraphWidgetChinchon) return (GraphWidgetChinchon) a;
            if (a instanceof Group) {
                GraphWidgetChinchon g = FindGraph((Group) a);
                if (g != null) return g;
            }
        }
        return null;
    }
}
