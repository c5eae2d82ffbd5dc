/*
 * Drives the paint app's screens. The run colours a template with a stroke, reopens the kept
 * painting from the works list, and finishes today's calendar picture. Stroke feeds Stage touch
 * events along a line given in canvas fractions. Results are checked on the screen's pixmap, in
 * the paintings saved to preferences, and in the POTD state.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorvera.projects.cards.ScreenTestHelper;
import org.junit.Test;

import static org.junit.Assert.*;

public class PaintScreenTest {

    // drags a finger over the canvas from (x0,y0) to (x1,y1), in fractions of its size
    private static void Stroke(MainGame game, float x0, float y0, float x1, float y1) {
        Actor canvas = ScreenTestHelper.Find(game, "canvas");
        Stage stage = canvas.getStage();
        // Five evenly spaced points: touch down at the first, drags at the rest, and release after
        // the last drag.
        for (int i = 0; i <= 4; i++) {
            Vector2 p = stage.stageToScreenCoordinates(canvas.localToStageCoordinates(new Vector2(
                    canvas.getWidth() * (x0 + (x1 - x0) * i / 4f), canvas.getHeight() * (y0 + (y1 - y0) * i / 4f))));
            if (i == 0) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchDragged((int) p.x, (int) p.y, 0);
            if (i == 4) stage.touchUp((int) p.x, (int) p.y, 0, 0);
        }
    }

    @Test
    public void FromTheMenuAStrokeColoursTheTemplateIsKeptAndTodaysPictureIsDone() throws Throwable {
        new ScreenTestHelper<MainGame>().Run(new MainGame("paint") {},
                game -> ScreenTestHelper.Click(game, "but2"),
                game -> ScreenTestHelper.Click(game, "template3"),
                game -> {
                    ScreenTestHelper.Click(game, "color1");
                    Stroke(game, 0.1f, 0.5f, 0.9f, 0.5f);
                    GameScreen screen = (GameScreen) game.getScreen();
                    int w = screen.GetPixmap().getWidth();
                    // A horizontal stroke through mid-height colours the centre with palette
                    // colour 1, while a pixel two rows from the edge stays white.
                    assertEquals(Color.rgba8888(GameScreen.PALETTE[1]), screen.GetPixmap().getPixel(w / 2, w / 2));
                    assertEquals(Color.rgba8888(Color.WHITE), screen.GetPixmap().getPixel(w / 2, 2));
                    ScreenTestHelper.Click(game, "done");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof TemplatesScreen);
                    // The painting is saved under key 2_3 with its single stroke.
                    Painting kept = Painting.LoadAll(game.appGlobal.GetPreferences(), "2_3").get(0);
                    assertEquals(1, kept.strokes.size());
                    ScreenTestHelper.Click(game, "header_back");
                },
                game -> ScreenTestHelper.Click(game, "but3"),
                game -> ScreenTestHelper.Click(game, "work_" + Painting.LoadAll(game.appGlobal.GetPreferences(), "2_3").get(0).id),
                game -> {
                    assertEquals(1, ((GameScreen) game.getScreen()).GetPainting().strokes.size());
                    game.ChangeScreen(MainGame.SCREEN_MENU, 0);
                },
                game -> ScreenTestHelper.Click(game, "but4"),
                game -> ScreenTestHelper.Click(game, "day" + POTD.Today() % 100),
                game -> {
                    Stroke(game, 0.5f, 0.1f, 0.5f, 0.9f);
                    // A stroke alone saves the picture of the day; pressing done then marks it
                    // finished.
                    assertEquals(POTD.STATE_SAVED, new POTD(game.appGlobal).GetState());
                    ScreenTestHelper.Click(game, "done");
                },
                game -> {
                    assertTrue(game.getScreen() instanceof CalendarScreen);
                    assertEquals(POTD.STATE_FINISHED, new POTD(game.appGlobal).GetState());
                });
    }
}
