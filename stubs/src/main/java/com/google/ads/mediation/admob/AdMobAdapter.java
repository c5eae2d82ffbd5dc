// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, Google's repository only),
// written from our caller (AndroidPlatformParameters).
package com.google.ads.mediation.admob;

/** Key of the AdMob network extras (non-personalised ads). */
public class AdMobAdapter {
}
