// Stand-in for Google Play Billing (com.android.billingclient:billing, Google's repository only),
// written from our caller (AndroidPlatformParameters). Billing answers unpaid: no product is sold here, nothing is owned.
package com.android.billingclient.api;

import java.util.List;

/** Only a test can make one: this stand-in sells nothing. */
public abstract class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public abstract int getPurchaseState();

    public abstract boolean isAcknowledged();

    public abstract String getPurchaseToken();

    public abstract List<String> getProducts();
}
