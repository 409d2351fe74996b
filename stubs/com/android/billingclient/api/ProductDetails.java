// Stand-in for Google Play Billing's ProductDetails (com.android.billingclient:billing, not served here).
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
