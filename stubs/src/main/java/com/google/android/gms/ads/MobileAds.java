// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, Google's repository only),
// written from our caller (AndroidPlatformParameters).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
