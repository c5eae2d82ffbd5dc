/*
 * Checks Painting with JUnit: strokes rendered onto a blank 64x64 RGBA8888 pixmap, works saved to
 * and reloaded from a MapPreferences store, and the POTD state steps. White builds a new white
 * template on each call. TwoStrokes adds a red stroke through two points and a blue stroke at a
 * single point. The render test and the save test therefore compare the same picture.
 */
package com.lorvera.projects.paint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.lorvera.projects.cards.MapPreferences;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PaintingTest {

    /**
     * Pixmap is backed by libGDX's native library, which a plain JUnit run does not load on its
     * own, so this runs once before any Pixmap is created.
     */
    @BeforeClass
    public static void Natives() {
        GdxNativesLoader.load();
    }

    private static Pixmap White() {
        // A new pixmap on each call, so one render never shares pixels with the template or with
        // another render.
        Pixmap p = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        p.setColor(Color.WHITE);
        p.fill();
        return p;
    }

    private static Painting TwoStrokes(Painting painting) {
        Painting.Stroke red = new Painting.Stroke(Color.rgba8888(Color.RED), 3);
        // points holds flat x,y pairs, here (10,10) and (50,10), a horizontal segment along y 10.
        red.points.add(10, 10, 50, 10);
        Painting.Stroke blue = new Painting.Stroke(Color.rgba8888(Color.BLUE), 2);
        // A stroke with one point still paints: pixel (30,40) is expected to be blue.
        blue.points.add(30, 40);
        painting.strokes.add(red);
        painting.strokes.add(blue);
        return painting;
    }

    @Test
    public void AStrokeColoursThePixelsAlongItsPathInItsColour() {
        Pixmap template = White();
        // Render paints onto a new picture; the last assertion shows the template passed in stays
        // white.
        Pixmap picture = TwoStrokes(new Painting("w1", "1_2")).Render(template);
        int red = Color.rgba8888(Color.RED), white = Color.rgba8888(Color.WHITE);
        assertEquals(red, picture.getPixel(30, 10)); // between the two points
        // (50,12) is two pixels below the segment's end (50,10), still covered by a stroke of size
        // 3.
        assertEquals(red, picture.getPixel(50, 12)); // within the brush
        assertEquals(Color.rgba8888(Color.BLUE), picture.getPixel(30, 40));
        // (30,20) is ten pixels from the red segment and away from the blue point.
        assertEquals(white, picture.getPixel(30, 20));
        assertEquals(white, template.getPixel(30, 10)); // the template stays blank
    }

    @Test
    public void AKeptWorkReloadsEqualAndMyArtListsItUnderItsTemplate() {
        MapPreferences prefs = new MapPreferences();
        // New takes its id from prefs; the last assertion checks that a later New for the same
        // template gets a different id.
        Painting kept = TwoStrokes(Painting.New(prefs, "1_2"));
        kept.Save(prefs);
        // Saving the same work twice must not add a second entry: LoadAll later counts 2 works,
        // not 3.
        kept.Save(prefs);
        Painting other = Painting.New(prefs, "2_1");
        other.Save(prefs);

        Painting loaded = Painting.Load(prefs, kept.id);
        // The toString texts must match, and the pixel loop below checks that both render the same
        // picture.
        assertEquals(kept.toString(), loaded.toString());
        Pixmap a = kept.Render(White()), b = loaded.Render(White());
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) assertEquals(a.getPixel(x, y), b.getPixel(x, y));
        // A null template lists every saved work; a template key lists only the works made from
        // it.
        assertEquals(2, Painting.LoadAll(prefs, null).size());
        assertEquals(kept.id, Painting.LoadAll(prefs, "1_2").get(0).id);
        assertNotEquals(other.id, Painting.New(prefs, "2_1").id);
    }

    @Test
    public void ThePictureOfTheDayIsStartedThenFinishedAndStaysFinished() {
        MapPreferences prefs = new MapPreferences();
        // GetPOTD builds the painting for a key, with POTD.GetTemplate of that key as its
        // template.
        Painting potd = Painting.GetPOTD(prefs, 20240229);
        assertEquals(POTD.GetTemplate(20240229), potd.template);
        // Getting the painting alone leaves the state READY; only PutStarted moves it to SAVED.
        assertEquals(POTD.STATE_READY, POTD.GetState(prefs, 20240229));
        POTD.PutStarted(prefs, 20240229);
        assertEquals(POTD.STATE_SAVED, POTD.GetState(prefs, 20240229));
        POTD.PutFinished(prefs, 20240229);
        // PutStarted after PutFinished must not step back: the state stays FINISHED.
        POTD.PutStarted(prefs, 20240229);
        assertEquals(POTD.STATE_FINISHED, POTD.GetState(prefs, 20240229));
        // The state is kept per key, so another key is still READY.
        assertEquals(POTD.STATE_READY, POTD.GetState(prefs, 20240301));
    }
}
