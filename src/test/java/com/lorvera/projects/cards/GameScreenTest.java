/*
 * UI tests for the Brisca card game drive the real screen through ScreenTestHelper. They alternate
 * setup-and-assert steps with Until steps, each pairing a condition with an action tried while
 * waiting for it. Helpers walk the scene graph to find a face-up card in the player's hand and tap
 * it by giving it a name that Click can find. One test plays a one-round match to its end and
 * checks undo and that the finished-games achievement is counted once; the other loads a chosen
 * deal to test swapping the trump seven.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.libs.cards.Card;
import com.lorvera.projects.cards.games.Achievements;
import com.lorvera.projects.cards.games.brisca.AchievementsBrisca;
import com.lorvera.projects.cards.games.brisca.BriscaTest;
import com.lorvera.projects.cards.games.brisca.GameDataBrisca;
import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GameScreenTest {

    private static GameDataBrisca Data(MainGame game) {
        return (GameDataBrisca) ((GameScreen) game.getScreen()).GetGameState().gameData;
    }

    // una carta de mi mano que se puede tocar, o null
    private static ActorCard MyCard(MainGame game) {
        // Actors come in depth-first order and the first match wins; face-down cards and cards
        // still moving are skipped.
        for (Actor actor : AllActors(game))
            if (actor instanceof ActorCard && ((ActorCard) actor).GetActorCardsHand() != null && !((ActorCard) actor).card.isReverse
                    && !((ActorCard) actor).IsMoving()) return (ActorCard) actor;
        return null;
    }

    private static com.badlogic.gdx.utils.Array<Actor> AllActors(MainGame game) {
        com.badlogic.gdx.utils.Array<Actor> all = new com.badlogic.gdx.utils.Array<>();
        Collect(ScreenTestHelper.GetStage(game).getRoot(), all);
        return all;
    }

    /**
     * Each actor is added before its children, recursing into every Group, so cards inside nested
     * groups are found too.
     */
    private static void Collect(com.badlogic.gdx.scenes.scene2d.Group group, com.badlogic.gdx.utils.Array<Actor> all) {
        for (Actor a : group.getChildren()) {
            all.add(a);
            if (a instanceof com.badlogic.gdx.scenes.scene2d.Group) Collect((com.badlogic.gdx.scenes.scene2d.Group) a, all);
        }
    }

    private static void TapMyCard(MainGame game) {
        GameScreen screen = (GameScreen) game.getScreen();
        ActorCard card = MyCard(game);
        // Taps only when the human may move and the card has no running actions and accepts touch.
        // Otherwise it does nothing, so Until can call it on every pass without clicking a card
        // mid-animation.
        if (card != null && screen.GetGameState().IsHumanTurn() && card.getActions().size == 0 && card.isTouchable()) {
            // Click finds actors by name, so the chosen card is renamed first.
            card.setName("tap");
            ScreenTestHelper.Click(game, "tap");
        }
    }

    // una ronda empatada a 60 no la gana nadie: la partida sigue con otra, como con el boton del final
    private static void TapMyCardOrPlayOnAfterATie(MainGame game) {
        GameScreen screen = (GameScreen) game.getScreen();
        if (ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null) screen.ButtonNextRoundOrNewGame(false);
        else TapMyCard(game);
    }

    @Test
    public void PlayOpensTheGameAndARoundIsPlayedToTheFinishWidget() throws Throwable {
        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // keep the move count between steps.
        final int[] moves = new int[1];
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    // partida de una sola ronda: al acabarla se cuenta en Stats
                    game.appGlobal.GetPreferences().putBoolean("played_tutorial", true).putInteger("rules_brisca_roundsLimit", 1).flush();
                    game.appGlobal.GetGameConfig().SetAnimationsSpeed(1000);
                    ScreenTestHelper.Click(game, "but1");
                    assertTrue(game.getScreen() instanceof GameScreen);
                    assertNotNull(ScreenTestHelper.Find(game, "TRUMP"));
                },
                new ScreenTestHelper.Until<MainGame>(game -> Data(game).players[0].cardsWon.size() + Data(game).players[1].cardsWon.size() == 2
                        && ((GameScreen) game.getScreen()).GetGameState().IsHumanTurn() && MyCard(game) != null,
                        GameScreenTest::TapMyCard, 100),
                game -> {
                    // el primer baza: los dos han robado; deshacer vuelve a mi turno con una jugada menos
                    assertEquals(3, Data(game).players[0].hand.stream().filter(c -> !c.isNull()).count());
                    // Three cards in hand and 32 in the deck show that both players drew after the
                    // trick: eight of the 40 cards are out, six dealt and two drawn.
                    assertEquals(32, Data(game).deck.size());
                    moves[0] = Data(game).GetMovesSize();
                    ScreenTestHelper.Click(game, "undo");
                    assertTrue(Data(game).GetMovesSize() < moves[0]);
                    assertTrue(((GameScreen) game.getScreen()).GetGameState().IsHumanTurn());
                },
                new ScreenTestHelper.Until<MainGame>(game -> ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null
                        && ((GameScreen) game.getScreen()).GetGameState().match.IsFinishedAll(((GameScreen) game.getScreen()).GetGameState()),
                        GameScreenTest::TapMyCardOrPlayOnAfterATie, 600),
                game -> {
                    GameDataBrisca data = Data(game);
                    assertTrue(data.IsFinished());
                    // The two scores add up to 120, the card points in a Brisca deck.
                    assertEquals(120, data.GetPoints(0) + data.GetPoints(1));
                    assertEquals(1, Achievements.GetValue(game.appGlobal.GetPreferences(), AchievementsBrisca.GAMESFINISHED));
                    // deshacer la ultima jugada y acabarla otra vez no la cuenta dos veces
                    ScreenTestHelper.Click(game, "undo");
                    assertTrue(!Data(game).IsFinished());
                },
                new ScreenTestHelper.Until<MainGame>(game -> ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null,
                        GameScreenTest::TapMyCard, 100),
                game -> assertEquals(1, Achievements.GetValue(game.appGlobal.GetPreferences(), AchievementsBrisca.GAMESFINISHED)));
    }

    @Test
    public void TouchingTheTrumpCardSwapsMySeven() throws Throwable {
        final Card[] seven = new Card[1];
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    // una partida guardada en la que salgo yo con el 7 de triunfo
                    GameState gs = null;
                    // Tries seeds 0, 1, 2 and so on until the new two-player deal has turn 1 to
                    // move and offers a trump-swap card. Because gs starts null, the first pass
                    // always runs.
                    for (int seed = 0; gs == null || gs.gameData.GetCurrentTurn() != 1 || seven[0] == null; seed++) {
                        gs = BriscaTest.NewGame(2, new Random(seed));
                        seven[0] = ((GameDataBrisca) gs.gameData).GetChangeTrumpCard();
                    }
                    // The test relies on the game screen opened by but1 starting from this saved
                    // deal.
                    gs.SaveToPreferences(game.appGlobal.GetPreferences(), GameState.CODE_1PLAYER);
                    game.appGlobal.GetPreferences().putBoolean("played_tutorial", true).flush();
                    game.appGlobal.GetGameConfig().SetAnimationsSpeed(1000);
                    ScreenTestHelper.Click(game, "but1");
                },
                new ScreenTestHelper.Until<MainGame>(game -> MyCard(game) != null, game -> { }, 50),
                game -> {
                    // Copies the turned-up trump at deck position 0 before the click changes it.
                    // After the swap the seven must lie there, the old trump must be in the hand,
                    // and the turn must still be the player's.
                    Card turned = new Card(Data(game).deck.get(0));
                    ScreenTestHelper.Click(game, "TRUMP");
                    assertTrue(Data(game).deck.get(0).Equals(seven[0]));
                    assertTrue(Data(game).players[0].hand.ExistCard(turned));
                    assertTrue(((GameScreen) game.getScreen()).GetGameState().IsHumanTurn());
                });
    }
}
