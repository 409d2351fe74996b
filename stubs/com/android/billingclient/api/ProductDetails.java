// Stand-in for Google Play Billing's ProductDetails (the Play Store's billing service it reaches is not here).
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
