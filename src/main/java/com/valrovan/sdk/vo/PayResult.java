/*
 * Holds what OnChargeListener.onSuccess reports for a charge: amount as a long and payIdentify as
 * a string, which stay 0 and null until they are set.
 */
package com.valrovan.sdk.vo;

public class PayResult {
    private long amount;
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
