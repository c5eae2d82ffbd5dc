/*
 * onCreate sets the orientation, shows a splash whose progress bar is sized by
 * TOTAL_SPLASHSCREEN_STEPS, and optionally starts a license check. It then creates the game, links
 * it to AndroidPlatformParameters and initializes libGDX. The same splash view is laid back over
 * the game surface, and the platform's SplashProgressEventFinish removes it later. Ads are
 * initialized only after the consent dialog unless a final choice is stored. Notifications come
 * from the game's list on each pause and are cancelled on each resume.
 */
package com.LibAndroid.Utils.Application;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.lorvera.libs.LorveraGame;

/** Activity de arranque de las apps Android del estudio: splash, licencia, consentimiento y el juego libGDX.
 *  libGDX pide initialize() en onCreate (sus onResume/onPause usan lo que crea): el arranque se decide en onCreate,
 *  o el juego o finish(). */
public class LorveraLauncher extends AndroidApplication {

    /**
     * %1$s is filled with the app name.
     */
    static final String NOT_LICENSED_TEXT = "This copy of %1$s is not licensed. Please get it from Google Play.";

    private final LorveraParameters m_params;
    private AndroidPlatformParameters m_platform;
    private LorveraGame m_game = null;
    private LicenseChecker m_licenseChecker = null;
    /**
     * Set by NotLicensed; it makes that method run only once and makes onCreate skip starting the
     * game.
     */
    private boolean m_notLicensed = false;

    public LorveraLauncher(LorveraParameters params) {
        m_params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_platform = new AndroidPlatformParameters(this, m_params);
        // CUSTOMIZABLE applies the stored orientation, so a stored 2 becomes "2" and gives
        // landscape; fixed modes set the orientation directly.
        if (m_params.SCREEN_MODE == LorveraParameters.ScreenMode.CUSTOMIZABLE)
            m_platform.SetOrientation("" + m_platform.GameOrientation());
        else
            setRequestedOrientation(m_params.SCREEN_MODE == LorveraParameters.ScreenMode.PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        View splash = getLayoutInflater().inflate(m_params.layout.splash, null);
        ProgressBar bar = splash.findViewById(m_params.id.progressBar1);
        // Each SplashProgressEventStep from the game advances this bar by one.
        bar.setMax(m_params.TOTAL_SPLASHSCREEN_STEPS);
        bar.setProgress(0);
        setContentView(splash);
        m_platform.SetSplash(splash);

        if (m_params.LICENSE_CHECK) {
            CheckLicense();
            // m_notLicensed is true here only if the refusal reached NotLicensed during
            // checkAccess on the UI thread; a later refusal finishes the running game instead.
            if (m_notLicensed) return;
        }
        StartGame(splash);
        if (m_platform.IsConsentNeeded()) ShowConsentDialog();
        else m_platform.AdsInit();
    }

    private void CheckLicense() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        m_licenseChecker = new LicenseChecker(this,
                new ServerManagedPolicy(this, new AESObfuscator(m_params.LICENSE_SALT, getPackageName(), deviceId)),
                LorveraParameters.Decode(m_params.BASE64_APP));
        m_licenseChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
            }

            @Override
            public void dontAllow(int reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotLicensed();
                    }
                });
            }

            @Override
            public void applicationError(int errorCode) {
                // Errors are treated the same as a refusal.
                dontAllow(errorCode);
            }
        });
    }

    /** Refused while starting: the game is not started. Refused later (the answer came from the server): the game ends. */
    private void NotLicensed() {
        if (m_notLicensed) return;
        m_notLicensed = true;
        Toast.makeText(getApplicationContext(), String.format(NOT_LICENSED_TEXT, getString(m_params.string.app_name)),
                Toast.LENGTH_LONG).show();
        finish();
    }

    private void StartGame(View splash) {
        m_game = m_params.GameCreate(this, m_platform);
        m_platform.SetGame(m_game);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = m_platform.IsFullscreen();
        // initialize replaces the content view with the libGDX surface, so the splash is added
        // back on top of it next.
        initialize(m_game, config);
        addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void ShowConsentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(m_params.layout.cookies_dialog);
        // The dialog is not cancelable, so one of the three buttons must be chosen.
        dialog.setCancelable(false);
        ConsentButton(dialog, m_params.id.cookies_but1, AndroidPlatformParameters.CONSENT_PERSONALISED);
        ConsentButton(dialog, m_params.id.cookies_but2, AndroidPlatformParameters.CONSENT_NON_PERSONALISED);
        ConsentButton(dialog, m_params.id.cookies_but3, AndroidPlatformParameters.CONSENT_LATER);
        dialog.show();
    }

    private void ConsentButton(final Dialog dialog, int id, final int consent) {
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_platform.SetConsent(consent);
                dialog.dismiss();
                // Ads start only after a choice, and AdsInit reads the consent that was just
                // saved.
                m_platform.AdsInit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears pending reminder alarms while the app is in the foreground.
        if (m_game != null) m_platform.CancelNotifications();
    }

    @Override
    protected void onPause() {
        // Each pause replaces the scheduled alarms with the game's current list.
        if (m_game != null) m_platform.ScheduleNotifications(m_game.GetNotifications());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the license checker's service connection.
        if (m_licenseChecker != null) m_licenseChecker.onDestroy();
        super.onDestroy();
    }
}
