/*
 * Plays a wordscreator level through the UI. The "but1" menu button opens GameScreen, and MakeWord
 * spells words by tapping wheel letters and then "submit". The test then checks the grid labels,
 * the count of found words, the saved progress for the pack and the move to the next level.
 */
package com.lorvera.projects.wordscreator;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.*;

public class WordsCreatorScreenTest {

    // taps the wheel letters of the word, then OK
    private static void MakeWord(MainGame game, String word) {
        WordsGame words = ((GameScreen) game.getScreen()).GetGame();
        // Records the wheel positions already tapped, so that a repeated letter takes a different
        // position each time. A letter with no free position is skipped.
        ArrayList<Integer> used = new ArrayList<>();
        for (char c : word.toCharArray())
            for (int i = 0; i < words.letters.length; i++)
                if (words.letters[i] == c && !used.contains(i)) {
                    used.add(i);
                    ScreenTestHelper.Click(game, "letter" + i);
                    break;
                }
        ScreenTestHelper.Click(game, "submit");
    }

    @Test
    public void FromTheMenuAFoundWordFillsTheGridAndAFinishedLevelMovesProgressOn() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("wordscreator"),
                game -> ScreenTestHelper.Click(game, "but1"),
                game -> {
                    WordsGame words = ((GameScreen) game.getScreen()).GetGame();
                    WordsGame.Slot slot = words.slots.get(0);
                    MakeWord(game, slot.word);
                    assertTrue(slot.found);
                    Label first = ScreenTestHelper.Find(game, "cell_" + slot.row + "_" + slot.col);
                    // A found cell shows its letter wrapped in libGDX colour markup.
                    assertEquals("[#303030]" + slot.word.charAt(0) + "[]", first.getText().toString());
                    // A non-word leaves the count of found words at 1.
                    MakeWord(game, "QQ");
                    assertEquals(1, words.GetWordsFound());
                    for (WordsGame.Slot s : words.slots) if (!s.found) MakeWord(game, s.word);
                    assertTrue(words.IsFinished());
                    LevelCurrent current = game.appGlobal.GetLevelCurrent();
                    // Finishing the level moves the current sublevel on to 2.
                    assertEquals(2, current.GetCurrentSublevel());
                    // A new LevelCurrent for pack 1 reads the saved progress: one puzzle
                    // completed, with every slot's word counted.
                    LevelCurrent.Progress progress = new LevelCurrent(game.appGlobal, 1).GetPackProgress();
                    assertEquals(1, progress.puzzles_completed);
                    assertEquals(words.slots.size(), progress.words_found);
                    // The last step checks that the next level, "1.1.2", is the one that opens.
                    ScreenTestHelper.Click(game, "next");
                },
                game -> assertEquals("1.1.2", ((GameScreen) game.getScreen()).GetGame().data.title));
    }
}
