/*
 * Starts the Brisca app, checks the six menu buttons by name, text and size, then presses Escape
 * and confirms with yes, expecting the app to close.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.lorvera.brisca.CardsBriscaGame;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MenuScreenTest {

    @Test
    public void BriscaStartsWithItsMenuAndQuitAsksThenExits() throws Throwable {
        // Starts true, and only the last step sets it false. That step runs only if the app is
        // still open, since the app's exit ends Run and interrupts the driver thread.
        final boolean[] exited = {true};
        new ScreenTestHelper<MainGame>().Run(new CardsBriscaGame(),
                game -> {
                    assertTrue(game.getScreen() instanceof MenuScreen);
                    String[] texts = {"Play", "1 player", "Adventure", "2 players", "Online", "Stats"};
                    for (int i = 0; i < texts.length; i++) {
                        TextButton button = ScreenTestHelper.Find(game, "but" + (i + 1));
                        assertEquals(texts[i], button.getText().toString());
                        assertTrue(button.isVisible() && button.getWidth() > 0);
                    }
                },
                game -> ScreenTestHelper.GetStage(game).keyUp(Input.Keys.ESCAPE),
                game -> ScreenTestHelper.Click(game, "yes"),
                game -> exited[0] = false);
        assertTrue("the app exits after yes", exited[0]);
    }
}
