package com.valrovan.official.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.GameRoleBean;

/**
 * Reports the game role and bug records to the server.
 */
public class CollectInfoManager {
    private static CollectInfoManager sInstance;

    public static synchronized CollectInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new CollectInfoManager();
        }
        return sInstance;
    }

    /**
     * The role goes as one JSON field, with the logged-in user if there is one.
     */
    public void collectGameRoleInfo(Context context, GameRoleBean role, IResponse<BaseResponse> listener) {
        BaseRequest request = new BaseRequest(Constant.Api.ROLE).put("role", new Gson().toJson(role));
        if (ValroVanContext.currentUser != null) {
            request.put("union_uid", ValroVanContext.currentUser.getUnion_uid());
        }
        new OkHttpAsyncTask<BaseResponse>(listener, BaseResponse.class, context, false).execute(request);
    }

    /**
     * Uploads a bug record. The failure of an upload is not itself uploaded, else an unreachable
     * server would make uploads without end.
     */
    public void saveBugInfo(Context context, String logData, String timeMillis, String netType, boolean isCrash) {
        if (logData.contains(Constant.Api.BUG_LOG)) {
            return;
        }
        BaseRequest request = new BaseRequest(Constant.Api.BUG_LOG).put("content", logData).put("time", timeMillis)
                .put("net", netType).put("crash", isCrash ? "1" : "0");
        new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class, context, false).execute(request);
    }
}
