/*
 * Plays wordsfind through the UI. TapArea presses the middle of a menu area given as fractions of
 * the screen. FindWord searches the board for a word and taps its first and last cells. The test
 * finishes level 1 and checks the saved progress, goes on to level 2, returns home and opens level
 * 5 from the level list.
 */
package com.lorvera.projects.wordsfind;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvera.libs.utils.UIScreenUtils;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameScreenTest {

    /** A finger on the centre of the menu's area (x1,x2,y1,y2 as the menu lays it out) */
    static void TapArea(MainGame g, float x1, float x2, float y1, float y2) {
        Stage stage = ScreenTestHelper.GetStage(g);
        // Turns the fractions into a stage rectangle. Its centre is then converted to screen
        // coordinates, because stage.touchDown takes screen coordinates.
        Rectangle r = UIScreenUtils.GetScreenRect(stage, x1, x2, y1, y2);
        Vector2 p = stage.stageToScreenCoordinates(new Vector2(r.x + r.width / 2f, r.y + r.height / 2f));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Touches the first and the last letter of the word where it lies in the board */
    static void FindWord(MainGame g, String word) {
        Levels.LevelData data = ((GameScreen) g.getScreen()).GetGame().data;
        for (int r = 0; r < data.size; r++)
            for (int c = 0; c < data.size; c++)
                for (int d = 0; d < 2; d++) {
                    // d = 0 reads along the row and d = 1 down the column, both forward only. A
                    // three-letter word starting at (0,0) ends at (0,2) or at (2,0).
                    int r2 = r + (d == 1 ? word.length() - 1 : 0), c2 = c + (d == 0 ? word.length() - 1 : 0);
                    // The end cell is bounds-checked before Read is called.
                    if (r2 < data.size && c2 < data.size && word.equals(((GameScreen) g.getScreen()).GetGame().Read(r, c, r2, c2))) {
                        ScreenTestHelper.Click(g, "cell_" + r + "_" + c);
                        ScreenTestHelper.Click(g, "cell_" + r2 + "_" + c2);
                        return;
                    }
                }
        fail("not in the board: " + word);
    }

    @Test
    public void PlayFindsTheWordsAndMovesProgressOn() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("wordsfind"),
                g -> TapArea(g, 0.05f, 0.95f, 0.49f, 0.63f),
                g -> {
                    GameScreen screen = (GameScreen) g.getScreen();
                    assertEquals(1, screen.GetGame().data.level);
                    ScreenTestHelper.Click(g, "cell_0_0");
                    // Tapping (0,0) and then (1,1) picks a diagonal, and no word is found.
                    ScreenTestHelper.Click(g, "cell_1_1");
                    assertTrue(screen.GetGame().found.isEmpty());
                    FindWord(g, screen.GetGame().data.words[0]);
                    assertEquals(1, screen.GetGame().found.size());
                    for (String w : screen.GetGame().data.words) FindWord(g, w);
                    // After every word is found, the level is counted as completed and the current
                    // level moves on to 2.
                    assertEquals(1, g.appGlobal.GetLevelCurrent().GetProgress().puzzles_completed);
                    assertEquals(2, g.appGlobal.GetLevelCurrent().GetCurrentLevel());
                    ScreenTestHelper.Click(g, "next");
                },
                g -> {
                    // Next opened level 2. ScreenHome goes back to the menu, whose lower area
                    // leads to the level list.
                    assertEquals(2, ((GameScreen) g.getScreen()).GetGame().data.level);
                    ((GameScreen) g.getScreen()).ScreenHome();
                },
                g -> TapArea(g, 0.05f, 0.95f, 0.38f, 0.48f),
                g -> ScreenTestHelper.Click(g, "level5"),
                g -> assertEquals(5, ((GameScreen) g.getScreen()).GetGame().data.level));
    }
}
