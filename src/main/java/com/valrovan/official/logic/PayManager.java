/*
 * Builds a web order request from the game's order and role fields plus the logged-in user's
 * union_uid and login_token. It sends the request through OkHttpAsyncTask, whose result reaches
 * listener.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;

/**
 * Web payment: the order of the logged-in user, answered with the pay page to open.
 */
public class PayManager {
    private static PayManager sInstance;

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    public void doWebOrderRequest(Context context, String orderId, String goodName, long amount, String serverNo,
                                  String roleId, String roleName, String rolelevel, String extension, String sku,
                                  IResponse<WebOrderResponse> listener) {
        // ValroVanContext.currentUser is read without a null check, so this needs a completed
        // login first. amount goes as its decimal text, e.g. 499 becomes "499", with no unit
        // conversion here.
        BaseRequest request = new BaseRequest(Constant.Api.WEB_ORDER)
                .put("union_uid", ValroVanContext.currentUser.getUnion_uid())
                .put("login_token", ValroVanContext.currentUser.getLogin_token())
                .put("order_id", orderId)
                .put("goods_name", goodName)
                .put("amount", String.valueOf(amount))
                .put("server_id", serverNo)
                .put("role_id", roleId)
                .put("role_name", roleName)
                .put("role_level", rolelevel)
                .put("extension", extension)
                .put("sku", sku);
        // The request runs asynchronously; this method returns before any callback.
        new OkHttpAsyncTask<WebOrderResponse>(listener, WebOrderResponse.class, context, false).execute(request);
    }
}
