/*
 * Fetches an image popup setting from the server, shows the popup after a server-given delay and
 * reports show, click and close events back. register() must run first to create the Handler that
 * schedules the popup; without it a positive response is dropped. mJumped is shared across
 * callbacks so a close after a click can be told from an ordinary close. unRegisterOrStop()
 * cancels popups still waiting on the Handler.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.PicPopupBehaviorResponse;
import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.PicPopupDialog;

public class PicPopupManger {
    private static final String TAG = "PicPopupManger";
    /**
     * Created by register() on the calling thread's looper; null until then.
     */
    private Handler mHandler;
    /**
     * Set by a click in the dialog and cleared by the next close, which then skips the auto-close
     * report.
     */
    private boolean mJumped;

    private static PicPopupManger mInstance = null;

    public static PicPopupManger getInstance() {
        if (mInstance == null) {
            mInstance = new PicPopupManger();
        }

        return mInstance;
    }

    public void register(){
        mHandler=new Handler();
    }

    // 展示弹窗回调
    public interface ShowCallback {
        void close();
    }

    // 获取需要弹出的图片内容
    public void getPicInfo(final Activity activity, final ShowCallback showCallback){
        final OkHttpAsyncTask<PicPopupResponse> task = new OkHttpAsyncTask<>(new IResponse<PicPopupResponse>() {
            public void onStart() {
            }

            public void onComplete(PicPopupResponse data) {
                Log.d(TAG,  "getPicInfo.onComplete");
                // Only is_popup 1 with a non-empty pic_url is shown; otherwise nothing happens and
                // showCallback.close() is never called.
                if (data.data.getIs_popup() == 1 && !data.data.getPic_url().isEmpty()){
                    if(mHandler!=null) {
                        // push_node is in seconds: a value of 3 posts the popup 3000 ms later.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Event types reported: "4" on show, "0" on click, "3" on auto
                                // close, or the dialog's own type when iscServer is true.
                                reportBehavior(activity,"4",data.data.getRule_id());   // 上报展示
                                new PicPopupDialog(activity, data, new PicPopupDialog.BehaviorCallback() {
                                    @Override
                                    public void close(String type,String ruleId,boolean iscServer) {
                                        // After a click, a close is reported only when iscServer
                                        // is true, and the flag is reset; without a click, a close
                                        // without iscServer is reported as type "3".
                                        if (mJumped) {
                                            if(iscServer) reportBehavior(activity,type,ruleId);// 上报关闭
                                            mJumped = false;    // 跳转关闭
                                        } else {
                                            if(iscServer) reportBehavior(activity,type,ruleId);  // 正常关闭
                                            else reportBehavior(activity,"3",ruleId);  //自动关闭
                                        }
                                        showCallback.close();
                                    }

                                    @Override
                                    public void jump(String type,String ruleId) {
                                        mJumped = true;
                                        reportBehavior(activity,"0",ruleId);  // 上报点击
                                    }
                                }).show();
                            }
                        }, data.data.getPush_node() * 1000);   // 延迟 单位为毫秒

                        Log.d("pipa","延迟:"+data.data.getPush_node() * 1000);
                    }
                }

            }
            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG,  "getPicInfo.onError");
            }
        }, PicPopupResponse.class, activity, false);

        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupRequest());
    }

    // 上报 点击(or关闭) 行为
    public void reportBehavior(final Activity activity, String type, String ruleId){
        // Fire-and-forget: the response is ignored and an error is only logged.
        final OkHttpAsyncTask<PicPopupBehaviorResponse> task = new OkHttpAsyncTask<>(new IResponse<PicPopupBehaviorResponse>() {
            public void onStart() {
            }

            public void onComplete(PicPopupBehaviorResponse data) {

            }
            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG,  "reportBehavior.onError");
            }
        }, PicPopupBehaviorResponse.class, activity, false);

        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupBehaviorRequest(type, ruleId));
    }

    // 移除handler中的所有任务
    public void unRegisterOrStop(){
        // Passing null removes every pending post, so delayed popups are cancelled; dialogs
        // already shown stay open.
        if(mHandler!=null)mHandler.removeCallbacksAndMessages(null);
    }
}
