// Stand-in for Google Play Billing's UnfetchedProduct (com.android.billingclient:billing, not served here).
package com.android.billingclient.api;

public class UnfetchedProduct {
}
