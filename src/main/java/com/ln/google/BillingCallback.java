package com.ln.google;

/**
 * Receives billing progress per step and the final outcome. paySuccess with isSupplement true
 * marks a purchase recovered from an earlier session.
 */
public interface BillingCallback {
    /**
     * 支付步骤
     *
     * @param billingStep 支付步骤
     * @param orderNo   商户订单号
     */
    void billingStep(BillingStep billingStep, String orderNo);

    /**
     * 支付成功
     *
     * @param orderNo       商户订单号
     * @param productId     商品id
     * @param purchaseToken 支付token
     * @param orderId       订单号
     * @param isSupplement  补单标志，true isSupplement, false normal purchase.
     */
    void paySuccess(String orderNo, String productId, String purchaseToken, String orderId, boolean isSupplement);

    /**
     * 支付失败
     *
     * @param billingStep 支付步骤
     * @param code        错误码
     * @param msg         消息
     */
    void payFailure(BillingStep billingStep, int code, String msg);
}
