/*
 * Launches a libGDX Game in an LWJGL3 window and feeds it test steps from a daemon driver thread,
 * each step run on the render thread. Run blocks while the application runs. The driver waits for
 * the first screen, runs the steps in order with pauses and records failures in a shared array. It
 * posts an exit when it stops, after which Run rethrows the recorded failure. Find and Click reach
 * actors by name on the current screen's stage.
 */
package com.lorvera.projects.cards;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** Starts an app's real game (any of the studio's apps) in the LWJGL3 backend and runs test steps on its render thread. */
public class ScreenTestHelper<G extends Game> {

    public interface Step<G extends Game> {
        void Run(G game) throws Exception;
    }

    /** A step repeated (one try every 200 ms) until its condition holds on the render thread. */
    public static class Until<G extends Game> implements Step<G> {
        final Predicate<G> done;
        final Step<G> action;
        final int maxTries;
        /**
         * Kept between runs, so an instance that has already reached its condition is skipped if
         * passed again.
         */
        boolean reached = false;

        public Until(Predicate<G> done, Step<G> action, int maxTries) {
            this.done = done;
            this.action = action;
            this.maxTries = maxTries;
        }

        @Override
        public void Run(G game) throws Exception {
            reached = done.test(game);
            // The action runs only while the condition is false, so it stops acting on the try
            // that first sees the state reached.
            if (!reached) action.Run(game);
        }
    }

    public final File prefsDir;

    public ScreenTestHelper() throws Exception {
        // A fresh temporary folder per helper gives each test empty preferences.
        prefsDir = java.nio.file.Files.createTempDirectory("cardsprefs").toFile();
    }

    /** Runs the game until a step exits it or the steps end; rethrows the first failure. */
    @SafeVarargs
    public final void Run(final G game, final Step<G>... steps) throws Throwable {
        final Throwable[] failure = new Throwable[1];
        Thread driver = new Thread(() -> {
            try {
                while (Gdx.app == null || game.getScreen() == null) Thread.sleep(50);
                // Leaves half a second after the first screen appears before the first step.
                Thread.sleep(500);
                for (Step<G> step : steps) {
                    if (failure[0] != null || Gdx.app == null) break;
                    if (step instanceof Until) {
                        Until<G> until = (Until<G>) step;
                        // One try every 200 ms up to maxTries: 50 tries wait about 10 s plus the
                        // time of the steps before failing with condition not reached.
                        for (int i = 0; i < until.maxTries && !until.reached && failure[0] == null; i++) {
                            OnRenderThread(game, until, failure);
                            Thread.sleep(200);
                        }
                        if (!until.reached && failure[0] == null) failure[0] = new AssertionError("condition not reached");
                    } else {
                        OnRenderThread(game, step, failure);
                        Thread.sleep(400);
                    }
                }
            } catch (InterruptedException ignored) {
            } finally {
                // The exit is posted whether the steps passed, failed or were interrupted, which
                // lets Run return.
                if (Gdx.app != null) Gdx.app.postRunnable(() -> Gdx.app.exit());
            }
        });
        driver.setDaemon(true);
        driver.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 854);
        config.disableAudio(true);
        config.setPreferencesConfig(prefsDir.getAbsolutePath() + "/", Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the render loop and returns only after the app
        // exits.
        new Lwjgl3Application(game, config);
        // Wakes the driver if it is still sleeping or waiting on a step.
        driver.interrupt();
        if (failure[0] != null) throw failure[0];
    }

    private static <G extends Game> void OnRenderThread(G game, Step<G> step, Throwable[] failure) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                step.Run(game);
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // A step that has not finished within 30 seconds is recorded as timed out.
        if (!done.await(30, TimeUnit.SECONDS)) failure[0] = new AssertionError("step timed out");
    }

    /** The stage of the app's current screen (every app's AbstractScreen has GetStage). */
    public static Stage GetStage(Game game) {
        try {
            // Calls a public GetStage by reflection, so any screen class that has one works here.
            return (Stage) game.getScreen().getClass().getMethod("GetStage").invoke(game.getScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Actor> T Find(Game game, String name) {
        // findActor searches the whole tree. The generic result is cast at the caller, so a wrong
        // type fails with ClassCastException there.
        T actor = GetStage(game).getRoot().findActor(name);
        if (actor == null) throw new AssertionError("no actor named " + name);
        return actor;
    }

    /** Touches the actor's centre through the stage's input, as a finger would. */
    public static void Click(Game game, String name) {
        Actor actor = Find(game, name);
        Stage stage = actor.getStage();
        // The centre in local coordinates, for example (50, 20) for a 100 by 40 actor, is
        // converted to stage and then to screen coordinates, which touchDown and touchUp take.
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2f, actor.getHeight() / 2f)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }
}
