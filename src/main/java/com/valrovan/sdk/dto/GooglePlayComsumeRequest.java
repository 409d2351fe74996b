package com.valrovan.sdk.dto;

/**
 * Tells the fusion server that Google Play billed an order (ext is the order id).
 */
public class GooglePlayComsumeRequest extends BaseRequest {
    public void setPay_token(String pay_token) {
        put("pay_token", pay_token);
    }

    public void setProduct_id(String product_id) {
        put("product_id", product_id);
    }

    public void setExt(String ext) {
        put("ext", ext);
    }
}
