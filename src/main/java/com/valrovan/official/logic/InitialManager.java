/*
 * Builds and sends the init request. Besides the app id, language and token that BaseRequest adds,
 * it carries device and version fields. The answer is parsed into ValroVanContext.initResultBean,
 * which makes isInitSucc true and lets later requests carry the access token.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.vo.InitialResult;

/**
 * Sends the init request; its answer becomes ValroVanContext.initResultBean.
 */
public class InitialManager {
    private static InitialManager sInstance;

    /**
     * The context is not used; one instance is shared.
     */
    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    /**
     * Needs ValroVanContext.appInfo. The init result is set before the listener hears of success.
     */
    public void init(Context context, final IResponse<InitializeResponse> listener) {
        // appInfo is read without a guard here, so ValroVanContext.appInfo must be set first or
        // this throws NullPointerException.
        BaseRequest request = new BaseRequest(Constant.Api.INIT)
                .put("ad_ver", ValroVanContext.appInfo.getAdVer())
                .put("device_id", AndroidUtil.getDeviceId(context))
                .put("model", AndroidUtil.getDeviceName(context))
                .put("os_ver", String.valueOf(AndroidUtil.getAndroidApiLevel(context)))
                .put("sdk_ver", Constant.SDK_VERSION);
        // Wraps the caller's listener so the global state is updated in between; onStart and
        // onError pass straight through.
        new OkHttpAsyncTask<InitializeResponse>(new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onError(ValroVanException e) {
                listener.onError(e);
            }

            @Override
            public void onComplete(InitializeResponse response) {
                // Set before listener.onComplete, so code in the listener already sees
                // isInitSucc() as true.
                ValroVanContext.initResultBean = InitialResult.parse(response);
                listener.onComplete(response);
            }
        }, InitializeResponse.class, context, false).execute(request);
    }
}
