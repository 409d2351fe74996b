/*
 * Bridges the single BillingByV8 to the game's GooglePayCallback. init must run first, so that the
 * translating BillingCallback is registered. After that, pay starts a purchase, onResume calls
 * supplement and handleConsumePurchase consumes a given Purchase. Each billing step reaches the
 * game as a payStep call named after its BillingStep constant.
 */
package com.ln.google;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

/**
 * Google Play payment for the platform: one BillingByV8 behind a singleton, its callbacks handed on
 * as GooglePayCallback. A failed supplement (also "nothing to restore") is only logged as a step,
 * so it never reaches the game's charge listener.
 */
public class GooglePayManager {

    private static final GooglePayManager sInstance = new GooglePayManager();
    private final BillingByV8 mBilling = new BillingByV8();

    public static GooglePayManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, final GooglePayCallback callback) {
        mBilling.init(activity, new BillingCallback() {
            @Override
            public void billingStep(BillingStep billingStep, String orderNo) {
                // The type is the enum constant's name, so BillingStep.PAY gives "PAY", and the
                // message names the billing version.
                callback.payStep(orderNo, billingStep.name(), "billing " + mBilling.getVersion());
            }

            @Override
            public void paySuccess(String orderNo, String productId, String purchaseToken, String orderId, boolean isSupplement) {
                // The Purchase that mBilling.getPurchase returns for this order number goes ahead
                // of the plain fields, and isSupplement arrives as isBeforePay.
                callback.paySuccess(mBilling.getPurchase(orderNo), productId, purchaseToken, orderId, isSupplement);
            }

            @Override
            public void payFailure(BillingStep billingStep, int code, String msg) {
                if (billingStep == BillingStep.SUPPLEMENT) {
                    // The order id passed here is the empty string, and the failure code is
                    // dropped.
                    callback.payStep("", billingStep.name(), msg);
                } else {
                    callback.payFailure(code, msg);
                }
            }
        });
    }

    public void pay(Activity activity, String sku, String ext) {
        // The sku is passed as the product id and ext as the order id.
        mBilling.queryPurchases(activity, sku, ext);
    }

    public void onResume() {
        mBilling.supplement();
    }

    public void handleConsumePurchase(Purchase purchase) {
        mBilling.handleConsume(purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getPurchaseToken());
    }

    public interface GooglePayCallback {
        void paySuccess(Purchase purchase, String sku, String payToken, String ext, boolean isBeforePay);

        void payFailure(int errorCode, String msg);

        void payStep(String orderId, String type, String msg);
    }
}
