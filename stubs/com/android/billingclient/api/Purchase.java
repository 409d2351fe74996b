// Stand-in for Google Play Billing's Purchase (the Play Store's billing service it reaches is not here).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId, purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String purchaseToken, String accountId, String profileId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(accountId, profileId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
