/*
 * Plays a hangman round from the menu. Guessing the word's first letter must reveal it at every
 * position. Guessing the rest must win, move the adventure from world 1 to 2 and pay
 * Coins.REWARD_FINISHED_LEVEL. Pressing again must then start a new game with no errors.
 */
package com.lorvera.projects.hangmanwords;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class HangmanScreenTest {

    private static Hangman Game(MainGame game) {
        return ((GameScreen) game.getScreen()).GetGame();
    }

    @Test
    public void FromTheMenuAGuessFillsTheWordAndAWinAdvancesTheWorld() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("hangmanwords"),
                game -> {
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    assertEquals(1, game.appGlobal.GetAdventure().GetCurrentWorld());
                    ScreenTestHelper.Click(game, "but1");
                },
                game -> {
                    Hangman hangman = Game(game);
                    char first = hangman.word.charAt(0);
                    ScreenTestHelper.Click(game, "key_" + first);
                    for (int i = 0; i < hangman.word.length(); i++)
                        if (hangman.word.charAt(i) == first)
                            assertEquals("[#202020]" + first + "[]", ScreenTestHelper.<Label>Find(game, "word" + i).getText().toString());
                    assertEquals(0, hangman.GetErrors());
                    int coins = game.appGlobal.GetCoins().GetCurrent();
                    for (char c : hangman.word.toCharArray())
                        if (!hangman.IsTried(c)) ScreenTestHelper.Click(game, "key_" + c);
                    assertTrue(hangman.IsWon());
                    assertEquals(2, game.appGlobal.GetAdventure().GetCurrentWorld());
                    assertEquals(coins + Coins.REWARD_FINISHED_LEVEL, game.appGlobal.GetCoins().GetCurrent());
                    ScreenTestHelper.Find(game, "result");
                    ScreenTestHelper.Click(game, "again");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof GameScreen);
                    assertEquals(0, Game(game).GetErrors());
                });
    }
}
