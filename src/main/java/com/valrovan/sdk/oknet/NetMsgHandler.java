package com.valrovan.sdk.oknet;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.util.AndroidUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the fusion server's requests. Each carries the game's app id, the channel and the time,
 * and is signed with the game's app key; calls after init also carry the init's access token.
 */
public class NetMsgHandler {

    private static BaseRequest create(String apiUrl) {
        BaseRequest request = new BaseRequest();
        request.setApiUrl(apiUrl);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.put("app_id", FusionSdkContext.fusionAppId).put("channel", FusionSdkContext.channel);
        if (FusionSdkContext.initResult != null) {
            request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        }
        return request;
    }

    public static BaseRequest createInitRequest() {
        return create("/sdk/init").put("ver", FusionSdkContext.fusionVer)
                .put("uuid", AndroidUtil.getUniqueID(FusionSdkContext.initContext))
                .put("language", FusionSdkContext.language);
    }

    /**
     * The official login ({account, union_uid, login_token}) for the fusion server's user.
     */
    public static BaseRequest createLoginRequest(JSONObject loginParam) {
        BaseRequest request = create("/sdk/login");
        for (Iterator<String> keys = loginParam.keys(); keys.hasNext(); ) {
            String key = keys.next();
            request.put(key, loginParam.optString(key));
        }
        return request;
    }

    public static BaseRequest createOrderRequest(String amount, String ext, String level, String orderId, String goodsName,
                                                 String roleId, String roleName, String serverNo, String channel_adver,
                                                 String notifyUrl, String flag) {
        return create("/sdk/order").put("amount", amount).put("ext", ext).put("level", level)
                .put("cp_order_id", orderId).put("goods_name", goodsName).put("role_id", roleId)
                .put("role_name", roleName).put("server_no", serverNo).put("channel_adver", channel_adver)
                .put("notify_url", notifyUrl).put("flag", flag);
    }
}
