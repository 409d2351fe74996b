package com.ln.google;

/**
 * Steps of a Google Play purchase, as reported through BillingCallback.
 */
public enum BillingStep {
    QUERY, LAUNCH, PAY, SUPPLEMENT, CONSUME
}
