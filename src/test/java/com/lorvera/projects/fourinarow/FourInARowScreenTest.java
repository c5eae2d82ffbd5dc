/*
 * Plays four-in-a-row through the real menu and game screens with ScreenTestHelper. One test drops
 * a piece in column 3, waits for the computer's reply, and checks that both moves were saved to
 * preferences under the one-player code. The other checks that Play opens a game against the
 * computer even when the last saved code is the online one.
 */
package com.lorvera.projects.fourinarow;

import com.lorvera.projects.cards.ScreenTestHelper;

import org.junit.Test;

import static org.junit.Assert.*;

public class FourInARowScreenTest {

    @Test
    public void PlayFromTheMenuDropsAPieceAndTheComputerAnswers() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("fourinarow") {},
                game -> {
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.Click(game, "but1");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof GameScreen);
                    assertEquals(0, ((GameScreen) game.getScreen()).GetGameState().gameData.moves.size());
                    // Clicking column 3 drops the human's piece, and the next step looks up
                    // piece3_0, the bottom cell of that column.
                    ScreenTestHelper.Click(game, "col3");
                },
                game -> ScreenTestHelper.Find(game, "piece3_0"),
                new ScreenTestHelper.Until<>(game -> ((GameScreen) game.getScreen()).GetGameState().gameData.moves.size() == 2, game -> { }, 40),
                game -> {
                    // The saved one-player game holds both moves, with the turn back at player 1.
                    GameState saved = GameState.LoadFromPreferences(game.appGlobal.GetPreferences(), GameState.CODE_1PLAYER);
                    assertEquals(2, saved.gameData.moves.size());
                    assertEquals(1, saved.gameData.currentTurn);
                });
    }

    @Test
    public void PlayAfterAnOnlineGameWithNoSessionOpensAGameAgainstTheComputer() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("fourinarow") {},
                game -> {
                    // Marks the online game as the last one played before Play is pressed.
                    game.appGlobal.GetPreferences().putString(GameState.PREF_LASTCODE, GameState.CODE_ONLINE);
                    ScreenTestHelper.Click(game, "but1");
                },
                game -> assertEquals(GameState.GameMode.MODE_1PLAYER, ((GameScreen) game.getScreen()).GetGameState().gameMode));
    }
}
