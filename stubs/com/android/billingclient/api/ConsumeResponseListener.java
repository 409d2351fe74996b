// Stand-in for Google Play Billing's ConsumeResponseListener (the Play Store's billing service it reaches is not here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
