package com.ln.google;

import android.app.Activity;

/**
 * Base of the Google Play Billing implementations, one per billing library version. Response codes
 * are turned into a CodeType and handed to a CodeCallback: OK as success, anything else as failure.
 */
public abstract class GoogleBilling {

    public abstract void init(Activity activity, BillingCallback payCallback);

    protected abstract String getVersion();

    public abstract void supplement();

    abstract void queryPurchases(Activity activity, String productId, String orderId);

    public abstract void handleConsume(String orderId, String purchaseToken);

    protected void codeHandler(int responseCode, CodeCallback callback) {
        CodeType code = CodeType.ERROR;
        for (CodeType type : CodeType.values()) {
            if (type.code == responseCode) {
                code = type;
            }
        }
        if (code == CodeType.OK) {
            callback.onSuccess(code, responseCode);
        } else {
            callback.onFailure(code, responseCode);
        }
    }

    public interface CodeCallback {
        void onSuccess(CodeType code, int responseCode);

        void onFailure(CodeType code, int responseCode);
    }

    public enum CodeType {
        SERVICE_TIMEOUT(-3), FEATURE_NOT_SUPPORTED(-2), SERVICE_DISCONNECTED(-1), OK(0), USER_CANCELED(1),
        SERVICE_UNAVAILABLE(2), BILLING_UNAVAILABLE(3), ITEM_UNAVAILABLE(4), DEVELOPER_ERROR(5), ERROR(6),
        ITEM_ALREADY_OWNED(7), ITEM_NOT_OWNED(8), NETWORK_ERROR(12);

        final int code;

        CodeType(int code) {
            this.code = code;
        }
    }
}
