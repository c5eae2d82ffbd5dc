/*
 * Drives the Escoba game screen end to end by feeding touch events to the stage, the way a finger
 * would. On each human turn it gets a move from the tutorial controller or the AI. It taps the
 * table cards that the move captures, then drags the hand card in five steps onto the middle of
 * the table. A one-element array shared with the test counts the turns in which capture taps were
 * sent. The test plays the tutorial from the menu until an actor named "finished" appears and
 * checks the finish widget. It then goes back to the menu, switches to two against two and plays a
 * second round the same way.
 */
package com.lorvera.projects.cards.games.escoba;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.lorvera.libs.cards.Card;
import com.lorvera.projects.cards.ActorCard;
import com.lorvera.projects.cards.GameConfig;
import com.lorvera.projects.cards.GameScreen;
import com.lorvera.projects.cards.GameState;
import com.lorvera.projects.cards.MainGame;
import com.lorvera.projects.cards.MenuScreen;
import com.lorvera.projects.cards.ScreenTestHelper;
import com.lorvera.projects.cards.games.Games;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.*;

public class EscobaScreenTest {

    /**
     * This works only while the current screen is a GameScreen; on the menu the cast throws
     * ClassCastException.
     */
    private static GameState State(MainGame game) {
        return ((GameScreen) game.getScreen()).GetGameState();
    }

    /**
     * Each call builds a new list from the whole stage tree, so it reflects the layout of that
     * frame, including cards nested in groups.
     */
    private static Array<ActorCard> Cards(MainGame game) {
        Array<ActorCard> all = new Array<>();
        Collect(ScreenTestHelper.GetStage(game).getRoot(), all);
        return all;
    }

    /**
     * Depth-first search; an actor that is both an ActorCard and a Group is added, and its
     * children are searched as well.
     */
    private static void Collect(Group group, Array<ActorCard> all) {
        for (Actor a : group.getChildren()) {
            if (a instanceof ActorCard) all.add((ActorCard) a);
            if (a instanceof Group) Collect((Group) a, all);
        }
    }

    /**
     * Returns the first enabled card actor showing this card whose hand reference matches inHand;
     * a non-null hand means the card is held, and a null hand means it lies on the table. Returns
     * null when no actor matches, and the caller then gives up the turn.
     */
    private static ActorCard Find(Array<ActorCard> cards, Card card, boolean inHand) {
        for (ActorCard ac : cards)
            if (!ac.IsDisabled() && ac.card.Equals(card) && (ac.GetActorCardsHand() != null) == inHand) return ac;
        return null;
    }

    private static ControlGameEscoba Control(MainGame game) {
        try {
            // The private field is read by name, so renaming it makes every call fail with an
            // AssertionError.
            java.lang.reflect.Field f = GameScreen.class.getDeclaredField("controlGame");
            f.setAccessible(true);
            return (ControlGameEscoba) f.get(game.getScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stage.touchDown, touchDragged and touchUp take screen coordinates, so every stage point is
     * converted here before it is used.
     */
    private static Vector2 Screen(Stage stage, float x, float y) {
        return stage.stageToScreenCoordinates(new Vector2(x, y));
    }

    // a point of the card that no other card covers, in screen coordinates
    private static Vector2 Visible(Stage stage, ActorCard ac) {
        // Probes nine points: the centre first, then the 15%/85% widths crossed with the 10%/90%
        // heights. The first point whose hit test returns this very actor wins, and null means
        // every probe landed on some other actor.
        for (float fx : new float[]{0.5f, 0.15f, 0.85f})
            for (float fy : new float[]{0.5f, 0.1f, 0.9f}) {
                Vector2 p = ac.localToStageCoordinates(new Vector2(ac.getWidth() * fx, ac.getHeight() * fy));
                if (stage.hit(p.x, p.y, true) == ac) return Screen(stage, p.x, p.y);
            }
        return null;
    }

    // my turn as a finger does it: tap the table cards to take, then drag the hand card onto the table
    private static boolean PlayMyTurn(MainGame game, int[] captures) {
        GameState gs = State(game);
        // Returns false without acting while it isn't the human's turn or the deal isn't done, so
        // the Until loop simply tries again on its next step.
        if (!gs.IsHumanTurn() || !gs.IsDealt(game.appGlobal)) return false;
        Array<ActorCard> cards = Cards(game);
        GameDataEscoba gd = (GameDataEscoba) gs.gameData;
        // The tutorial must follow its script. Otherwise the AI plays at level 5, seeded with the
        // move count, so the same position always yields the same choice.
        GameMoveEscoba move = gs.gameMode == GameState.GameMode.MODE_TUTORIAL ? (GameMoveEscoba) ((GameScreen) game.getScreen()).GetControlTutorial().GetMove()
                : AIEscoba.GetAIMove(gs, 5, new Random(gd.GetMovesSize()));
        // Only card plays are driven by touch; any other verb makes the method report that it did
        // nothing.
        if (move.verb != GameMoveEscoba.Verb.PLAY_CARD) return false;
        Stage stage = ScreenTestHelper.GetStage(game);
        // drop point: the middle of the table
        ControlGameEscoba control = Control(game);
        // The centre of the table rectangle in stage coordinates; it is converted to screen
        // coordinates only when the drag ends.
        float cx = control.rectangleTable.x + control.rectangleTable.width / 2, cy = control.rectangleTable.y + control.rectangleTable.height / 2;
        if (move.cardsTable != null) {
            Array<Vector2> taps = new Array<>();
            for (Card c : move.cardsTable) {
                ActorCard ac = Find(cards, c, false);
                if (ac == null) return false;
                // A card that already shows a coloured border gets no tap. A card with no
                // uncovered point adds null, which is checked next.
                if (!ac.HasColorBorder()) taps.add(Visible(stage, ac));
            }
            // a table card that others cover can't be tapped: the card is thrown instead, as a finger would
            if (!taps.contains(null, true)) {
                for (Vector2 p : taps) {
                    stage.touchDown((int) p.x, (int) p.y, 0, 0);
                    stage.touchUp((int) p.x, (int) p.y, 0, 0);
                }
                // This counts turns in which capture taps were sent, not the cards taken; whether
                // the capture happens is decided when the hand card is dropped.
                captures[0]++;
            }
        }
        ActorCard hand = Find(cards, move.card, true);
        if (hand == null) return false;
        Vector2 from = Screen(stage, hand.getX() + hand.getWidth() / 2, hand.getY() + hand.getHeight() / 2);
        Vector2 to = Screen(stage, cx, cy);
        stage.touchDown((int) from.x, (int) from.y, 0, 0);
        // Moves through five even steps from 1/5 to the full distance. For example, from (100,500)
        // to (400,300), step 3 is at (100+300*3/5, 500-200*3/5) = (280,380).
        for (int i = 1; i <= 5; i++)
            stage.touchDragged((int) (from.x + (to.x - from.x) * i / 5), (int) (from.y + (to.y - from.y) * i / 5), 0);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
        return true;
    }

    /**
     * Returns false while the menu is showing, so the Until loop keeps going until a game screen
     * shows its finish widget.
     */
    private static boolean Finished(MainGame game) {
        return game.getScreen() instanceof GameScreen && ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null;
    }

    @Test
    public void TutorialFromTheMenuThenA2vs2RoundWithMyCapturesToTheFinishWidget() throws Throwable {
        final int[] captures = new int[1];
        new ScreenTestHelper<MainGame>().Run(new MainGame("cardsescoba") {},
                game -> {
                    assertEquals(Games.ESCOBA, game.appGlobal.GetGameID());
                    // Raises the animation speed so card moves settle quickly between the helper's
                    // steps.
                    game.appGlobal.GetGameConfig().SetAnimationsSpeed(1000);
                    ScreenTestHelper.Click(game, "but1");
                    assertEquals(GameState.GameMode.MODE_TUTORIAL, State(game).gameMode);
                },
                new ScreenTestHelper.Until<MainGame>(EscobaScreenTest::Finished, game -> PlayMyTurn(game, captures), 900),
                game -> {
                    // The tutorial script must lead the human through at least five tapped
                    // captures.
                    assertTrue(captures[0] >= 5);
                    assertEquals(0, ((GameDataEscoba) State(game).gameData).players[0].hand.size());
                    // The label must show the human's escoba count as plain text.
                    assertEquals(String.valueOf(((GameDataEscoba) State(game).gameData).players[0].escobas),
                            ((Label) ScreenTestHelper.Find(game, "Label_1_1")).getText().toString());
                    ScreenTestHelper.Click(game, "BUT_SHOWCARDS");
                },
                game -> {
                    // After one click the button shows the hide-cards text; the second click
                    // toggles it back before BUT_NEXT1 returns to the menu.
                    assertEquals(game.appGlobal.LANG_GET("finish_button_hidecards"), ((TextButton) ScreenTestHelper.Find(game, "BUT_SHOWCARDS")).getText().toString());
                    ScreenTestHelper.Click(game, "BUT_SHOWCARDS");
                    ScreenTestHelper.Click(game, "BUT_NEXT1");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    game.appGlobal.GetGameConfig().game_numplayers = GameConfig.NUMPLAYERS_2vs2;
                    // Resets the single-player game so that the next "but1" starts a game with the
                    // new four-player config, as the asserts below check.
                    GameScreen.Reset1PlayerGame(game.appGlobal);
                    // Cleared so that the check after the second round counts only that round's
                    // captures.
                    captures[0] = 0;
                    ScreenTestHelper.Click(game, "but1");
                    assertEquals(4, State(game).players.Size());
                    assertTrue(State(game).rules.GetIsTeamGame());
                },
                new ScreenTestHelper.Until<MainGame>(EscobaScreenTest::Finished, game -> PlayMyTurn(game, captures), 900),
                game -> {
                    assertTrue(captures[0] >= 1);
                    assertNotNull(ScreenTestHelper.Find(game, "Label_7_2"));
                    ScreenTestHelper.Click(game, "BUT_NEXT1");
                    // Here BUT_NEXT1 continues the match, so the game data belongs to a round that
                    // hasn't finished.
                    assertFalse(State(game).gameData.IsFinished());
                });
    }
}
