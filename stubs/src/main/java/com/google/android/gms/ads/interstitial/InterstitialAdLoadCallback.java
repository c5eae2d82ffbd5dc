// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, Google's repository only),
// written from our caller (AndroidPlatformParameters).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
