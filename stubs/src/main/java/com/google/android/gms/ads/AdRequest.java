// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, Google's repository only),
// written from our caller (AndroidPlatformParameters).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
