// Stand-in for Google Play Billing's UnfetchedProduct (the Play Store's billing service it reaches is not here).
package com.android.billingclient.api;

public class UnfetchedProduct {
}
