/*
 * Asks the server whether the floating ball's red dot should show for the current user and reports
 * a boolean to ShowCallback. Without a logged-in user it answers false at once and sends no
 * request. Otherwise it posts union_uid and login_token to RED_DOT and maps the reply.
 */
package com.valrovan.official.logic;

import android.app.Activity;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

/**
 * 悬浮球红点：向服务器询问当前用户的用户中心是否有未看的内容
 */
public class RedDotManger {

    private static final String RED_DOT = "/official/float/red_dot";
    private static RedDotManger INSTANCE;

    public static synchronized RedDotManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RedDotManger();
        }
        return INSTANCE;
    }

    /**
     * 未登录时不显示；请求失败时不回调，红点保持原样
     */
    public void getRedDot(Activity activity, final ShowCallback callback) {
        UserBean user = ValroVanContext.currentUser;
        if (user == null) {
            // This callback runs synchronously on the caller's thread, before getRedDot returns.
            callback.callback(false);
            return;
        }
        BaseRequest request = new BaseRequest(RED_DOT).put("union_uid", user.getUnion_uid()).put("login_token", user.getLogin_token());
        new OkHttpAsyncTask<RedDotResponse>(new IResponse<RedDotResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
            }

            @Override
            public void onComplete(RedDotResponse response) {
                // Only is_show equal to 1 means show; is_show 0, any other number, or a missing
                // data object gives false.
                callback.callback(response.data != null && response.data.is_show == 1);
            }
        }, RedDotResponse.class, activity, false).execute(request);
    }

    /**
     * Reply body: data.is_show carries the flag, and an int field left unset is 0, which reads as
     * hidden.
     */
    public static class RedDotResponse extends BaseResponse {
        public Data data;

        public static class Data {
            public int is_show;
        }
    }

    public interface ShowCallback {
        void callback(boolean isShow);
    }
}
