package com.valrovan.sdk.dto;

import java.util.Map;

/**
 * The fusion server's order: its id, the game's ext, the amount (gold) and the pay config (sku).
 */
public class OrderResponse extends BaseResponse {
    public Data data;

    public static class Data {
        String order_id;
        String ext;
        long gold;
        Map<String, String> config;
    }
}
