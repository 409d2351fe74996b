// Stand-in for Google Play Billing's ProductDetailsResponseListener (the Play
// Store's billing service it reaches is not here).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
