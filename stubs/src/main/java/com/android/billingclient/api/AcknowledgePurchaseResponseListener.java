// Stand-in for Google Play Billing (com.android.billingclient:billing, Google's repository only),
// written from our caller (AndroidPlatformParameters). Billing answers unpaid: no product is sold here, nothing is owned.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
