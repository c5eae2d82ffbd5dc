/*
 * Drives the crossword app through its screens with ScreenTestHelper. The helper runs each lambda
 * as one step and repeats an Until step until its condition holds or the step limit passes. The
 * run plays the adventure's first crossword from the menu and checks that a wrong answer is kept
 * without finishing the puzzle. It then solves the puzzle with Answer, plays the crossword of the
 * day, and reopens it to check that it stays solved without a second charge.
 */
package com.lorvera.projects.crosswords;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lorvera.projects.cards.ScreenTestHelper;

import org.junit.Test;

import static org.junit.Assert.*;

public class CrosswordsScreenTest {

    // un paso: con la ventana de respuesta abierta escribe la palabra elegida; si no, toca una casilla de la primera sin resolver
    private static void Answer(MainGame game) {
        GameScreen screen = (GameScreen) game.getScreen();
        if (ScreenTestHelper.GetStage(game).getRoot().findActor("edit_text") != null) {
            TextField field = ScreenTestHelper.Find(game, "edit_text");
            field.setText(screen.GetSelected().word);
            ScreenTestHelper.Click(game, "edit_ok");
            return;
        }
        // Picks the first word that is not yet right, in list order. Each call makes a single
        // move, so the dialog can open before the next step types into it.
        Crossword c = screen.GetCrossword();
        for (Crossword.Word w : c.words) {
            if (c.IsWordRight(w)) continue;
            ScreenTestHelper.Click(game, "cell_" + w.x + "_" + w.y);
            // If the click left another word selected, a second click on the same cell is made to
            // select w.
            if (screen.GetSelected() != w) ScreenTestHelper.Click(game, "cell_" + w.x + "_" + w.y);
            return;
        }
    }

    private static boolean Finished(MainGame game) {
        // The finished actor is on the stage only once the puzzle is complete.
        return ScreenTestHelper.GetStage(game).getRoot().findActor("finished") != null;
    }

    @Test
    public void PlayFromTheMenuTypedWordsSolveTheCrosswordAndTheAdventureMoves() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("crosswords"),
                game -> {
                    assertEquals(0, game.appGlobal.GetAdventure().GetCurrentGame());
                    ScreenTestHelper.Click(game, "but_play");
                    assertTrue(game.getScreen() instanceof GameScreen);
                    Crossword.Word first = ((GameScreen) game.getScreen()).GetCrossword().words.get(0);
                    // Clicking the first word's start cell opens the answer dialog for the next
                    // step.
                    ScreenTestHelper.Click(game, "cell_" + first.x + "_" + first.y);
                },
                game -> {
                    // una palabra mal escrita no acaba la partida
                    TextField field = ScreenTestHelper.Find(game, "edit_text");
                    // The next step checks only the first cell of this input.
                    field.setText("QQQQQQQQQQQQQ");
                    ScreenTestHelper.Click(game, "edit_ok");
                },
                game -> {
                    GameScreen screen = (GameScreen) game.getScreen();
                    Crossword.Word w = screen.GetSelected();
                    // The wrong letters are kept in typed, starting at the word's first cell.
                    assertEquals('Q', screen.GetCrossword().typed[w.y][w.x]);
                    assertFalse(Finished(game));
                },
                new ScreenTestHelper.Until<MainGame>(CrosswordsScreenTest::Finished, CrosswordsScreenTest::Answer, 300),
                game -> {
                    // Solving advances the adventure to game 1 and brings the coins to 120.
                    assertEquals(1, game.appGlobal.GetAdventure().GetCurrentGame());
                    assertEquals(120, game.appGlobal.GetCoins().GetCurrent());
                    ScreenTestHelper.Click(game, "but_finished");
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    ScreenTestHelper.Click(game, "but_cotd");
                },
                new ScreenTestHelper.Until<MainGame>(CrosswordsScreenTest::Finished, CrosswordsScreenTest::Answer, 600),
                game -> {
                    ScreenTestHelper.Click(game, "but_finished");
                    Label cotd = ScreenTestHelper.Find(game, "label_cotd");
                    // Back on the menu, the daily label must end with the solved text.
                    assertTrue(cotd.getText().toString().endsWith(game.appGlobal.LANG_GET("crosswords_cotd_solved")));
                    // abierto otra vez: resuelto, sin volver a pagar
                    int coins = game.appGlobal.GetCoins().GetCurrent();
                    ScreenTestHelper.Click(game, "but_cotd");
                    assertTrue(Finished(game) && ((GameScreen) game.getScreen()).GetCrossword().IsSolved());
                    assertEquals(coins, game.appGlobal.GetCoins().GetCurrent());
                });
    }
}
