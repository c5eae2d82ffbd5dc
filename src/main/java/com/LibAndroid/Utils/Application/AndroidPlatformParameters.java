/*
 * Provides the game's platform services on Android. The game reaches most of them through
 * ExecuteOption, which maps an integer option code to a private handler that returns 1 when it
 * acted and 0 otherwise. Work that touches views is posted to the UI thread with runOnUiThread,
 * while results for the game go back to the game thread through Gdx.app.postRunnable and
 * GameCallback. A private "_platform" preference file holds consent, the no-ads flag and the
 * scheduled notification ids, and a separate "_prefs" file is read for fullscreen and orientation.
 * SetGame and SetSplash must be called before callbacks and splash updates have anything to act
 * on, and billing connects lazily on the first inventory query or purchase.
 */
package com.LibAndroid.Utils.Application;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvera.libs.LorveraGame;
import com.lorvera.libs.PlatformParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Servicios de la plataforma Android para el juego: opciones (ExecuteOption), splash, anuncios, compras, notificaciones. */
public class AndroidPlatformParameters extends PlatformParameters {

    /**
     * Option codes accepted by ExecuteOption; any other code, such as 4, 5, 7 or 8, falls to the
     * default branch and returns 0.
     */
    public static final int OPTION_INTERSTITIAL = 1, OPTION_RATE = 2, OPTION_SHARE = 3, OPTION_EVENT = 6, OPTION_EXIT = 9,
            OPTION_STOREPAGE = 10, OPTION_ORIENTATION = 11, OPTION_VIDEO_READY = 12, OPTION_VIDEO_LOAD = 13,
            OPTION_VIDEO_SHOW = 14, OPTION_SCORE = 15, OPTION_DISPLAY = 16;
    /**
     * Codes passed to the game's ExecutePlatformCallback through GameCallback.
     */
    public static final int CALLBACK_VIDEO_UNAVAILABLE = 2, CALLBACK_PURCHASED = 4;
    /**
     * Values stored under "consent" in the platform preferences; 0 means no choice has been stored
     * yet.
     */
    public static final int CONSENT_PERSONALISED = 1, CONSENT_NON_PERSONALISED = 2, CONSENT_LATER = 3;

    private final Activity m_activity;
    private final LorveraParameters m_params;
    /**
     * Preference file named APP_CODE + "_platform"; holds the keys "consent", "noads" and
     * "notifications".
     */
    private final SharedPreferences m_prefs;
    private LorveraGame m_game = null;
    /**
     * Splash view whose progress bar SplashProgressEventStep advances; it is set to null once
     * removed, so later steps do nothing.
     */
    private View m_splash = null;

    /**
     * Loaded interstitial ready to show, or null while loading, after a failed load, or once
     * ShowInterstitial has taken it.
     */
    private InterstitialAd m_interstitial = null;
    /**
     * elapsedRealtime of the last interstitial shown; -1 means none has been shown, so the first
     * one skips the minimum gap check.
     */
    private long m_lastInterstitialMs = -1;
    /**
     * Stays null unless USE_FIREBASE is set, in which case LogEvent and LogScore return 0.
     */
    private FirebaseAnalytics m_analytics = null;

    /**
     * Created on first use by BillingConnect and reused after that.
     */
    private BillingClient m_billing = null;
    /**
     * Product details keyed by product id, filled by the inventory query and read for prices and
     * purchases.
     */
    private final Map<String, ProductDetails> m_products = new HashMap<>();
    /**
     * Set once a product details query succeeds and never reset to false.
     */
    private boolean m_inventoryAvailable = false;

    public AndroidPlatformParameters(Activity activity, LorveraParameters params) {
        m_activity = activity;
        m_params = params;
        m_prefs = activity.getSharedPreferences(params.APP_CODE + "_platform", Context.MODE_PRIVATE);
        // A smallestScreenWidthDp of 600 or more counts as a tablet; isTablet is inherited from
        // PlatformParameters.
        isTablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        if (params.USE_FIREBASE) m_analytics = FirebaseAnalytics.getInstance(activity);
    }

    public void SetGame(LorveraGame game) {
        m_game = game;
    }

    public void SetSplash(View splash) {
        m_splash = splash;
    }

    // ---- Opciones del juego

    @Override
    public int ExecuteOption(int option, String param) {
        switch (option) {
            case OPTION_INTERSTITIAL: return ShowInterstitial();
            case OPTION_RATE: return OpenStorePage(m_activity.getPackageName());
            case OPTION_SHARE: return Share();
            case OPTION_EVENT: return LogEvent(param);
            case OPTION_EXIT: return Exit();
            // A null package name returns 0 instead of building a store link.
            case OPTION_STOREPAGE: return param == null ? 0 : OpenStorePage(param);
            case OPTION_ORIENTATION: return SetOrientation(param);
            case OPTION_VIDEO_READY: return 0;              // la app no tiene bloque de video premiado
            case OPTION_VIDEO_LOAD: return 0;
            // No rewarded video exists, so showing one produces a toast and reports
            // CALLBACK_VIDEO_UNAVAILABLE to the game.
            case OPTION_VIDEO_SHOW: return VideoUnavailable();
            case OPTION_SCORE: return LogScore(param);
            case OPTION_DISPLAY: return ApplyFullscreen();
            default: return 0;
        }
    }

    private int Share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, m_activity.getString(m_params.string.shareapptext));
        // Wraps the share intent in a chooser titled with the but_share string; returns 1 only if
        // an activity could be started.
        return StartActivity(Intent.createChooser(send, m_activity.getString(m_params.string.but_share))) ? 1 : 0;
    }

    private int OpenStorePage(String packageName) {
        // Tries the market: scheme first. If no app handles it, falls back to the Play Store web
        // page for the same package, and returns 0 only when both fail.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (StartActivity(market)) return 1;
        return StartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))) ? 1 : 0;
    }

    /**
     * Turns ActivityNotFoundException into false so the caller can try another intent; other
     * exceptions still propagate.
     */
    private boolean StartActivity(Intent intent) {
        try {
            m_activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** "nombre|valor[|valor...]" */
    private int LogEvent(String param) {
        if (m_analytics == null || param == null) return 0;
        // For example, "level_up|5|hard" logs the event "level_up" with value "5" and value2
        // "hard"; a string without "|" logs the name with an empty bundle.
        String[] parts = param.split("\\|");
        Bundle values = new Bundle();
        for (int i = 1; i < parts.length; i++) values.putString(i == 1 ? "value" : "value" + i, parts[i]);
        m_analytics.logEvent(parts[0], values);
        return 1;
    }

    /** "POST_SCORE|marcador|puntos" */
    private int LogScore(String param) {
        if (m_analytics == null || param == null) return 0;
        String[] parts = param.split("\\|");
        // Needs at least three parts. For example, "POST_SCORE|hero|1200" logs post_score with
        // character "hero" and score 1200; the first part is not checked.
        if (parts.length < 3) return 0;
        Bundle values = new Bundle();
        values.putString("character", parts[1]);
        try {
            // A non-numeric score returns 0 without logging anything.
            values.putLong("score", Long.parseLong(parts[2]));
        } catch (NumberFormatException e) {
            return 0;
        }
        m_analytics.logEvent("post_score", values);
        return 1;
    }

    private int Exit() {
        // finish is posted to the UI thread, so this returns 1 before the activity has actually
        // finished.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.finish();
            }
        });
        return 1;
    }

    private int VideoUnavailable() {
        ShowToast(m_activity.getString(m_params.string.rewardedvideo_unavilable));
        GameCallback(CALLBACK_VIDEO_UNAVAILABLE, "");
        return 0;
    }

    // ---- Pantalla

    /** Orientacion elegida en el juego: 0 automatica, 1 vertical, 2 horizontal */
    public int SetOrientation(String value) {
        // A fixed PORTRAIT or LANDSCAPE screen mode wins over the value. Only in other modes does
        // "1" or "2" choose; anything else, including null, gives FULL_USER, which follows the
        // sensor and respects the user's rotation lock.
        final int orientation;
        if (m_params.SCREEN_MODE == LorveraParameters.ScreenMode.PORTRAIT) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else if (m_params.SCREEN_MODE == LorveraParameters.ScreenMode.LANDSCAPE) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else if ("1".equals(value)) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else if ("2".equals(value)) orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else orientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.setRequestedOrientation(orientation);
            }
        });
        return 1;
    }

    public boolean IsFullscreen() {
        // A missing key defaults to 1, so fullscreen is on until a 0 is stored.
        return GamePreferences().getInt("config_fullscreen", 1) == 1;
    }

    public int GameOrientation() {
        // The default 0 means automatic in SetOrientation's scheme.
        return GamePreferences().getInt("config_orientation", 0);
    }

    private SharedPreferences GamePreferences() {
        // This is a different file from m_prefs, named APP_CODE + "_prefs", and it is fetched
        // again on each call.
        return m_activity.getSharedPreferences(m_params.APP_CODE + "_prefs", Context.MODE_PRIVATE);
    }

    private int ApplyFullscreen() {
        // Immersive mode exists only on libGDX's AndroidApplication; any other activity gets 0.
        if (!(m_activity instanceof AndroidApplication)) return 0;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AndroidApplication) m_activity).useImmersiveMode(IsFullscreen());
            }
        });
        return 1;
    }

    @Override
    public void SplashProgressEventStep() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check happens on the UI thread because SplashProgressEventFinish may
                // have cleared the splash after this step was posted.
                if (m_splash == null) return;
                ProgressBar bar = m_splash.findViewById(m_params.id.progressBar1);
                // Stops at the maximum, so steps beyond TOTAL_SPLASHSCREEN_STEPS leave the bar
                // full instead of overflowing it.
                if (bar != null && bar.getProgress() < bar.getMax()) bar.incrementProgressBy(1);
            }
        });
    }

    @Override
    public void SplashProgressEventFinish() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is removed only when it is attached to a ViewGroup, but the field is
                // cleared either way.
                if (m_splash != null && m_splash.getParent() instanceof ViewGroup)
                    ((ViewGroup) m_splash.getParent()).removeView(m_splash);
                m_splash = null;
            }
        });
    }

    @Override
    public void ShowToast(final String msg) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(m_activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void getTextInput(final Input.TextInputListener listener, final String title, final String text, final String hint) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread, while the listener is called on the game
                // thread through OnGameThread.
                final EditText edit = new EditText(m_activity);
                edit.setText(text);
                edit.setHint(hint);
                new AlertDialog.Builder(m_activity).setTitle(title).setView(edit)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String value = edit.getText().toString();
                                OnGameThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.input(value);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses cancel rather than dismiss so the cancel listener below
                                // reports canceled to the game.
                                dialog.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                OnGameThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.canceled();
                                    }
                                });
                            }
                        }).show();
            }
        });
    }

    /**
     * Runnables are dropped silently while Gdx.app is null.
     */
    private void OnGameThread(Runnable r) {
        if (Gdx.app != null) Gdx.app.postRunnable(r);
    }

    private void GameCallback(final int what, final String value) {
        // Callbacks made before SetGame are dropped.
        if (m_game == null) return;
        OnGameThread(new Runnable() {
            @Override
            public void run() {
                m_game.ExecutePlatformCallback(what, value);
            }
        });
    }

    // ---- Consentimiento y anuncios

    public boolean IsConsentNeeded() {
        // Both 0 (never chosen) and CONSENT_LATER ask again; personalised and non-personalised
        // choices are kept.
        int consent = m_prefs.getInt("consent", 0);
        return consent == 0 || consent == CONSENT_LATER;
    }

    public void SetConsent(int consent) {
        m_prefs.edit().putInt("consent", consent).apply();
        // FIRST_TIME_SHOW_COOKIES_CONSENT is inherited and becomes true only when the user
        // postponed the choice.
        FIRST_TIME_SHOW_COOKIES_CONSENT = consent == CONSENT_LATER;
    }

    public void AdsInit() {
        // Skips initializing the ads SDK when no AdMob app id is configured or when no-ads has
        // been bought.
        if (m_params.ADMOB_APPID == null || GetIsNoAds()) return;
        MobileAds.initialize(m_activity);
        LoadInterstitial();
    }

    private void LoadInterstitial() {
        if (m_params.ADMOB_AD_UNIT_INTERSTITIAL == null) return;
        AdRequest.Builder request = new AdRequest.Builder();
        // Anything other than explicit personalised consent, including no choice yet, requests
        // non-personalised ads through the AdMob "npa" extra.
        if (m_prefs.getInt("consent", 0) != CONSENT_PERSONALISED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // The ad unit id is stored encoded and is passed through Decode here.
        InterstitialAd.load(m_activity, LorveraParameters.Decode(m_params.ADMOB_AD_UNIT_INTERSTITIAL), request.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        m_interstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        m_interstitial = null;
                        Log.i("LorveraAds", "interstitial not loaded: " + error.getMessage());
                    }
                });
    }

    /** Como mucho uno cada INTERSTITIAL_MIN_TIME_MS; ninguno sin anuncios */
    private int ShowInterstitial() {
        // Returns 0 when no-ads has been bought or no ad is loaded.
        if (GetIsNoAds() || m_interstitial == null) return 0;
        long now = SystemClock.elapsedRealtime();
        // For example, with INTERSTITIAL_MIN_TIME_MS at 60000, an ad shown at 100000 ms blocks
        // requests until 160000 ms; a blocked request does not move the timestamp.
        if (m_lastInterstitialMs >= 0 && now - m_lastInterstitialMs < m_params.INTERSTITIAL_MIN_TIME_MS) return 0;
        m_lastInterstitialMs = now;
        // The ad is taken out of the field before it is shown so it cannot be shown twice.
        final InterstitialAd ad = m_interstitial;
        m_interstitial = null;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A new interstitial is requested only after the current one is dismissed.
                        LoadInterstitial();
                    }
                });
                ad.show(m_activity);
            }
        });
        return 1;
    }

    // ---- Compras

    @Override
    public boolean GetIsNoAds() {
        // HandlePurchases sets this flag for any purchased product.
        return m_prefs.getBoolean("noads", false);
    }

    @Override
    public void InAppQueryInventory(final ArrayList<String> skus) {
        // Both queries run once billing is connected and are independent of each other, so
        // purchases may be handled before product details arrive.
        BillingConnect(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String sku : skus)
                    products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                m_billing.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
                                // On failure, previously cached details and the inventory flag
                                // stay as they were.
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                                for (ProductDetails d : details) m_products.put(d.getProductId(), d);
                                m_inventoryAvailable = true;
                            }
                        });
                m_billing.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                                // Purchases already owned go through the same handling as new
                                // ones, which sets no-ads and notifies the game.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) HandlePurchases(purchases);
                            }
                        });
            }
        });
    }

    @Override
    public boolean InAppIsInventoryAvailable() {
        return m_inventoryAvailable;
    }

    @Override
    public String InAppInventoryPrice(String sku) {
        ProductDetails details = m_products.get(sku);
        // Returns "" for unknown products or ones without a one-time offer, such as before the
        // inventory query has answered.
        if (details == null || details.getOneTimePurchaseOfferDetails() == null) return "";
        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    @Override
    public void InAppBuyItemWithNoAds(String sku) {
        // Only products returned by the inventory query can be bought; any other id returns
        // silently.
        final ProductDetails details = m_products.get(sku);
        if (details == null) return;
        BillingConnect(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams.ProductDetailsParams item = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build();
                // The outcome arrives through the PurchasesUpdatedListener set in BillingConnect,
                // not here.
                m_billing.launchBillingFlow(m_activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(item)).build());
            }
        });
    }

    private void BillingConnect(final Runnable then) {
        // The client and its purchase listener are created once and reused by later calls.
        if (m_billing == null)
            m_billing = BillingClient.newBuilder(m_activity).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) HandlePurchases(purchases);
                }
            }).enablePendingPurchases().build();
        // When already connected, the action runs at once on the caller's thread.
        if (m_billing.isReady()) {
            then.run();
            return;
        }
        m_billing.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // If setup fails, then never runs and the caller gets no signal; a disconnect is
                // ignored, and the next call starts a new connection because isReady is false.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) then.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void HandlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            // Unacknowledged purchases are acknowledged here, and the result of the
            // acknowledgement is ignored.
            if (!purchase.isAcknowledged())
                m_billing.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                            }
                        });
            // Any purchased product turns ads off whatever its id, and each product id in the
            // purchase is reported with CALLBACK_PURCHASED.
            m_prefs.edit().putBoolean("noads", true).apply();
            for (String sku : purchase.getProducts()) GameCallback(CALLBACK_PURCHASED, sku);
        }
    }

    // ---- Notificaciones

    @Override
    public void SetNotificationsEnabled() {
        // POST_NOTIFICATIONS is a runtime permission from API 33 onward; earlier versions need no
        // request, and the result for request code 1 is not handled here.
        if (Build.VERSION.SDK_INT >= 33)
            m_activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    }

    public void ScheduleNotifications(List<LorveraGame.NotificationData> notifications) {
        // Existing alarms are cancelled first so only the current list stays scheduled; a null
        // list just clears them.
        CancelNotifications();
        if (notifications == null) return;
        AlarmManager alarms = (AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE);
        StringBuilder ids = new StringBuilder();
        for (LorveraGame.NotificationData n : notifications) {
            Intent intent = new Intent(m_activity, NotificationReceiver.class)
                    .putExtra(NotificationReceiver.EXTRA_ID, n.id)
                    .putExtra(NotificationReceiver.EXTRA_TITLE, m_activity.getString(m_params.string.app_name))
                    .putExtra(NotificationReceiver.EXTRA_TEXT, n.message)
                    .putExtra(NotificationReceiver.EXTRA_SMALL_ICON, m_params.drawable.ic_notification)
                    .putExtra(NotificationReceiver.EXTRA_LARGE_ICON, m_params.drawable.ic_launcher);
            // RTC does not wake the device. The multiply by 1000L is done in long, so a delay of
            // 86400 s gives 86,400,000 ms without int overflow.
            alarms.set(AlarmManager.RTC, System.currentTimeMillis() + n.delaySeconds * 1000L, NotificationIntent(intent, n.id));
            // Ids are stored as, for example, "3;7;" so CancelNotifications can rebuild the same
            // PendingIntents later.
            ids.append(n.id).append(';');
        }
        m_prefs.edit().putString("notifications", ids.toString()).apply();
    }

    public void CancelNotifications() {
        AlarmManager alarms = (AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE);
        // An empty preference splits to "", which is skipped; each stored id must parse as an
        // integer as ScheduleNotifications writes it.
        for (String id : m_prefs.getString("notifications", "").split(";")) {
            if (id.isEmpty()) continue;
            // A PendingIntent matches on request code and intent component, not extras, so a bare
            // intent with the same id cancels the scheduled alarm.
            alarms.cancel(NotificationIntent(new Intent(m_activity, NotificationReceiver.class), Integer.parseInt(id)));
        }
        m_prefs.edit().remove("notifications").apply();
    }

    private PendingIntent NotificationIntent(Intent intent, int id) {
        // The id is the request code, so each notification id gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras when an id is reused.
        return PendingIntent.getBroadcast(m_activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
