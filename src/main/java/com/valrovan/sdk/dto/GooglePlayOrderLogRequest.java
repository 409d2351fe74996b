package com.valrovan.sdk.dto;

/**
 * One step of a Google Play payment, for the server's SDK log.
 */
public class GooglePlayOrderLogRequest extends BaseRequest {
    public void setUuid(String uuid) {
        put("uuid", uuid);
    }

    public void setApp_id(String app_id) {
        put("app_id", app_id);
    }

    public void setOrder_id(String order_id) {
        put("order_id", order_id);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setMsg(String msg) {
        put("msg", msg);
    }
}
