/*
 * Robolectric tests of the Android launcher and of AndroidPlatformParameters. They check that an
 * unlicensed start shows a toast and finishes without starting the game, and that splash progress
 * steps stop at the bar's maximum before the splash is removed. They also check that the share and
 * rate options start their intents and that an interstitial cannot be shown again within 60
 * seconds. Most tests run against a plain Activity set up fresh before each test.
 */
package com.lorvera.brisca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.LibAndroid.Utils.Application.AndroidPlatformParameters;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private Activity activity;
    private AndroidPlatformParameters platform;

    @Before
    public void SetUp() {
        // A plain Activity is enough here, because the platform object needs only a host to start
        // intents and to add views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new AndroidPlatformParameters(activity, new AndroidParameters());
    }

    @Test
    public void StartWithoutLicenceSaysSoAndDoesNotStartTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppGlobal);
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
        ProgressBar bar = launcher.findViewById(R.id.progressBar1);
        // The bar is sized for 18 steps, but none have run, because the unlicensed path stops
        // before any loading.
        assertEquals(18, bar.getMax());
        assertEquals(0, bar.getProgress());
        assertEquals("This copy of Cards Brisca is not licensed. Please get it from Google Play.", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
        // No application listener means the game itself was never created.
        assertNull(launcher.getApplicationListener());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void SplashStepsThenGoes() {
        View splash = activity.getLayoutInflater().inflate(R.layout.splash, null);
        ((ProgressBar) splash.findViewById(R.id.progressBar1)).setMax(2);
        activity.addContentView(splash, new ViewGroup.LayoutParams(10, 10));
        platform.SetSplash(splash);
        // Three steps against a maximum of 2 check that progress stops at the bar's maximum
        // instead of going past it.
        for (int i = 0; i < 3; i++) platform.SplashProgressEventStep();
        assertEquals(2, ((ProgressBar) splash.findViewById(R.id.progressBar1)).getProgress());
        platform.SplashProgressEventFinish();
        // Finishing removes the splash view from its parent.
        assertNull(splash.getParent());
    }

    @Test
    public void ShareAndRateStartTheirIntents() {
        // Option 3 returns 1 and starts a chooser that wraps an ACTION_SEND whose text is the
        // shareapptext string.
        assertEquals(1, platform.ExecuteOption(3, null));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.shareapptext), send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(1, platform.ExecuteOption(2, null));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorvera.brisca", rate.getDataString());
    }

    /**
     * Counts calls to show instead of displaying anything, and keeps the callback so that the test
     * can simulate a dismissal.
     */
    static class CountingAd extends InterstitialAd {
        int shows = 0;
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    @Test
    public void InterstitialNotTwiceWithinItsMinimumTime() {
        platform.AdsInit();
        CountingAd ad = new CountingAd();
        // The test completes the load started by AdsInit by handing the counting ad to the pending
        // load callback.
        InterstitialAd.pendingLoad.onAdLoaded(ad);
        assertEquals(1, platform.ExecuteOption(1, null));
        assertEquals(1, ad.shows);

        // Clearing the pending load first means the non-null value read after the dismissal must
        // come from a new load started by that dismissal.
        InterstitialAd.pendingLoad = null;
        ad.callback.onAdDismissedFullScreenContent();
        InterstitialAd.pendingLoad.onAdLoaded(ad);
        // At 59 seconds of main-looper time after the dismissal a show is refused and returns 0;
        // one more second allows it and returns 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, platform.ExecuteOption(1, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, platform.ExecuteOption(1, null));
        assertEquals(2, ad.shows);
    }
}
