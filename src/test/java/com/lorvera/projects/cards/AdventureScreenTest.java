/*
 * Plays the first adventure mission of the Brisca app to a win and to a loss, then checks how the
 * adventure screen rewards the mission or keeps it. Both tests open the adventure from the menu,
 * read the mission held by slot 1 and start it. The game is then ended either by calling the game
 * state directly or through the resign dialog. Each test then polls slot 1 until the screen has
 * updated it.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.brisca.CardsBriscaGame;
import com.lorvera.projects.cards.games.MissionData;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdventureScreenTest {

    /**
     * Sets played_tutorial in the app's preferences, which start empty in the helper's temporary
     * folder, before but3 is clicked.
     */
    private static void OpenAdventure(MainGame game) {
        game.appGlobal.GetPreferences().putBoolean("played_tutorial", true).flush();
        ScreenTestHelper.Click(game, "but3");
    }

    // Play de la primera mision (ya dibujada): la partida es la de la mision
    private static void PlayFirstMission(MainGame game, MissionData[] mission) {
        AdventureScreen screen = (AdventureScreen) game.getScreen();
        // Trophies must start at 0 so the win test can compare the total directly with the
        // mission's reward.
        assertEquals(0, screen.adventure.GetCurrentTrophies());
        AdventureScreen.MissionWidget widget = ScreenTestHelper.Find(game, "MissionWidget1");
        // The mission is passed out through a one-element array because lambdas can only capture
        // effectively final locals.
        mission[0] = (MissionData) widget.getUserObject();
        // The Play button has no name of its own, so it is named play1 here for Click, which finds
        // actors only by name.
        for (Actor a : widget.getChildren())
            if (a instanceof TextButton && ((TextButton) a).getText().toString().equals("Play")) a.setName("play1");
        ScreenTestHelper.Click(game, "play1");
        GameState gs = ((GameScreen) game.getScreen()).GetGameState();
        assertEquals(GameState.GameMode.MODE_ADVENTURE, gs.gameMode);
        assertEquals(mission[0].players.Size(), gs.players.Size());
        assertEquals(mission[0].rules.ToString(), gs.rules.ToString());
    }

    /**
     * Reads the widget's user object each time, because after a game the screen may hold a
     * different mission in slot 1.
     */
    private static MissionData Slot1(MainGame game) {
        return (MissionData) ScreenTestHelper.<Actor>Find(game, "MissionWidget1").getUserObject();
    }

    @Test
    public void AWonMissionAddsItsTrophiesAndIsReplaced() throws Throwable {
        final MissionData[] mission = new MissionData[1];
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                AdventureScreenTest::OpenAdventure,
                game -> PlayFirstMission(game, mission),
                game -> {
                    // el rival abandona: gano la partida y la cierro
                    GameScreen screen = (GameScreen) game.getScreen();
                    GameState gs = screen.GetGameState();
                    // These four calls, in this order, end the game and leave the game screen
                    // without any click. Slot1 can only find its widget once the adventure screen
                    // is current again.
                    gs.gameData.Resign(0);
                    gs.match.UpdateOnFinished(gs, false);
                    screen.MoveDone(null);
                    screen.ButtonNextRoundOrNewGame(true);
                    assertEquals(MissionData.State.FINISHED_WIN, Slot1(game).state);
                },
                new ScreenTestHelper.Until<MainGame>(game -> Slot1(game).nMission != mission[0].nMission, game -> { }, 50),
                game -> {
                    Adventure adventure = ((AdventureScreen) game.getScreen()).adventure;
                    // The reward must be positive, or the equality below would also hold for a win
                    // that gave nothing.
                    assertTrue(mission[0].trophiesToWin > 0);
                    assertEquals(mission[0].trophiesToWin, adventure.GetCurrentTrophies());
                    assertEquals(Adventure.MISSIONS_COUNT + 1, Slot1(game).nMission);
                    // No preferences entry may remain under CODE_ADVENTURE with 1 appended once
                    // the mission is over.
                    assertFalse(game.appGlobal.GetPreferences().contains(GameState.CODE_ADVENTURE + 1));
                });
    }

    @Test
    public void ALostMissionIsNotRewardedAndStays() throws Throwable {
        final MissionData[] mission = new MissionData[1];
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                AdventureScreenTest::OpenAdventure,
                game -> PlayFirstMission(game, mission),
                game -> ScreenTestHelper.Click(game, "resign"),
                game -> ScreenTestHelper.Click(game, "yes"),
                game -> {
                    GameState gs = ((GameScreen) game.getScreen()).GetGameState();
                    assertTrue(gs.match.IsFinishedAll(gs));
                    // header_back leaves the finished game for the adventure screen, where slot 1
                    // shows the lost mission.
                    ScreenTestHelper.Click(game, "header_back");
                    assertEquals(MissionData.State.FINISHED_LOST, Slot1(game).state);
                },
                // la mision perdida sale de la pantalla y vuelve sin empezar
                new ScreenTestHelper.Until<MainGame>(game -> Slot1(game).state == MissionData.State.UNSTARTED, game -> { }, 50),
                game -> {
                    assertEquals(0, ((AdventureScreen) game.getScreen()).adventure.GetCurrentTrophies());
                    // Read with a default of 0, adv_tro_fin must still be 0, so a loss writes no
                    // trophies.
                    assertEquals(0, game.appGlobal.GetPreferences().getInteger("adv_tro_fin", 0));
                    // A loss brings back the same mission number, whereas a win replaces it.
                    assertEquals(mission[0].nMission, Slot1(game).nMission);
                    assertFalse(game.appGlobal.GetPreferences().contains(GameState.CODE_ADVENTURE + 1));
                });
    }
}
