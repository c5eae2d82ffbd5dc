/*
 * Plays the Brisca tutorial through the real screen by tapping cards. It first checks that a card
 * other than the scripted one is refused, then taps the scripted card until the round finishes,
 * and finally checks the stored flag, achievement and last game code that the finished tutorial
 * leaves behind.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.brisca.GameMoveBrisca;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TutorialScreenTest {

    private static GameState State(MainGame game) {
        return ((GameScreen) game.getScreen()).GetGameState();
    }

    // mi carta, la del guion o la primera que no lo sea
    private static ActorCard MyCard(Group group, boolean scripted, GameMoveBrisca move) {
        // Depth-first search of the actor tree for a face-up card in a hand with no running
        // actions. With scripted true it returns the card matching the tutorial's current move,
        // with false the first one that doesn't match. It returns null when nothing qualifies, for
        // example while cards are still moving.
        for (Actor a : group.getChildren()) {
            if (a instanceof ActorCard && ((ActorCard) a).GetActorCardsHand() != null && !((ActorCard) a).card.isReverse
                    && ((ActorCard) a).getActions().size == 0 && ((ActorCard) a).card.Equals(move.card) == scripted) return (ActorCard) a;
            if (a instanceof Group) {
                ActorCard c = MyCard((Group) a, scripted, move);
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Returns false when it is not the human's turn or no card qualifies, so the Until loop just
     * tries again on a later step. The card is named tap only for the click, because Click finds
     * actors by name, and the name is cleared right after so no other card carries it on the next
     * tap.
     */
    private static boolean Tap(MainGame game, boolean scripted) {
        GameScreen screen = (GameScreen) game.getScreen();
        if (!screen.GetGameState().IsHumanTurn()) return false;
        ActorCard card = MyCard(ScreenTestHelper.GetStage(game).getRoot(), scripted, (GameMoveBrisca) screen.GetControlTutorial().GetMove());
        if (card == null) return false;
        card.setName("tap");
        ScreenTestHelper.Click(game, "tap");
        card.setName(null);
        return true;
    }

    @Test
    public void FirstPlayRunsTheScriptedTutorialToItsEnd() throws Throwable {
        // A one-element array lets the lambda steps record the move count and compare it in a
        // later step.
        final int[] moves = new int[1];
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    game.appGlobal.GetGameConfig().SetAnimationsSpeed(1000);
                    ScreenTestHelper.Click(game, "but1");
                    assertEquals(GameState.GameMode.MODE_TUTORIAL, State(game).gameMode);
                },
                new ScreenTestHelper.Until<MainGame>(game -> State(game).IsHumanTurn() && ScreenTestHelper.Find(game, "tutorial_message").isVisible(), game -> { }, 50),
                game -> {
                    // solo vale la carta del guion
                    moves[0] = State(game).gameData.GetMovesSize();
                    // The tap on a non-scripted card must be refused, which the next step checks
                    // by finding the move count unchanged.
                    assertTrue(Tap(game, false));
                },
                game -> assertEquals(moves[0], State(game).gameData.GetMovesSize()),
                new ScreenTestHelper.Until<MainGame>(game -> ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null,
                        game -> Tap(game, true), 600),
                game -> {
                    // A full round ends with 40 moves. The tutorial must also store PREF_PLAYED,
                    // the tutorial achievement and CODE_1PLAYER as the last game code.
                    assertEquals(40, State(game).gameData.GetMovesSize());
                    assertTrue(game.appGlobal.GetPreferences().getBoolean(ControlTutorial.PREF_PLAYED, false));
                    assertEquals(1, Achievements.GetValue(game.appGlobal.GetPreferences(), "tutorial"));
                    assertEquals(GameState.CODE_1PLAYER, game.appGlobal.GetPreferences().getString(GameState.PREF_LASTCODE));
                });
    }
}
