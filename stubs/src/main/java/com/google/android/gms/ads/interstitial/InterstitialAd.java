// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, Google's repository only),
// written from our caller (AndroidPlatformParameters).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {
    /** There is no ad network here: a load waits, unanswered, until a test answers it. */
    public static InterstitialAdLoadCallback pendingLoad;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        pendingLoad = callback;
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
