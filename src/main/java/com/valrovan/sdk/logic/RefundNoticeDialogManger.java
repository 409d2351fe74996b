/*
 * Asks the server whether a refund warning or refund ban popup should appear, and shows it after a
 * server-given delay. return_type picks the dialog: 0 gives a warning that reuses PicPopupDialog
 * through a converted PicPopupResponse, and any other value gives a ban in ImageViewDialog. Both
 * paths schedule on the shared Handler, keep at most one dialog of each kind in a field and call
 * showCallback.close() when that dialog closes. unRegisterOrStop() cancels popups still waiting to
 * be shown.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.dto.RefundWarnResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.ImageViewDialog;
import com.valrovan.sdk.view.PicPopupDialog;

public class RefundNoticeDialogManger {
    private static final String TAG = "RefundNoticeDialogManger";
    private Handler mHandler;
    private boolean mJumped;
    /**
     * Created lazily without locking; the first getInstance call fixes the Handler's thread.
     */
    private static RefundNoticeDialogManger INSTANCE;
    private PicPopupDialog mPicPopupDialog;
    private ImageViewDialog mImageViewDialog;
    public static RefundNoticeDialogManger getInstance() {
        if(INSTANCE== null) {
            INSTANCE = new RefundNoticeDialogManger();
        }
        return INSTANCE;
    }

    private RefundNoticeDialogManger() {
        // Handler() binds to the looper of the thread that first calls getInstance, so that thread
        // needs one, and all popups run on it.
        mHandler=new Handler();
    }

    // 展示弹窗回调
    public interface ShowCallback {
        void close();
    }

    /**
     * 查询退款警告弹窗是否可以显示
     */
    public void refundWarnNotice(final Activity activity, final ShowCallback showCallback) {
        Log.d(TAG, "refundWarnNotice");
        final OkHttpAsyncTask<RefundWarnResponse> task = new OkHttpAsyncTask<>(new IResponse<RefundWarnResponse>() {
            public void onStart() {

            }
            public void onComplete(RefundWarnResponse data) {
                // An empty response ends here silently, so showCallback is not called.
                if(data == null || data.data == null) {
                    return;
                }
                Log.d(TAG,  "refundWarnNotice.onComplete");
               // An exception while scheduling either popup is only printed.
               try {
                   if(data.data.getReturn_type() == 0) {
                       showRefundWarnNotice(activity, data , showCallback);
                   } else {
                       showRefundBanNotice(activity,data, showCallback);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
            }
            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG,  "refundWarnNotice.onError");
            }
        }, RefundWarnResponse.class, activity, false);

        task.setCancelAble(false);
        task.execute(NetMsgHandler.createRefundWarnRequest());
           }

    /**
     * 弹出退款警告弹窗
     */
    private void showRefundWarnNotice(final Activity activity, RefundWarnResponse data, final ShowCallback showCallback) {
        // Copies the warning fields into a PicPopupResponse so PicPopupDialog can show it;
        // push_close_type is set to an empty string.
        PicPopupResponse picPopupResponse = new PicPopupResponse();
        picPopupResponse.data = new PicPopupResponse.Data();
        picPopupResponse.data.setIs_jump(data.data.getIs_jump());
        picPopupResponse.data.setIs_popup(data.data.getIs_popup());
        picPopupResponse.data.setUrl(data.data.getUrl());
        picPopupResponse.data.setPush_close_type("");
        picPopupResponse.data.setPush_node(data.data.getPush_node());
        picPopupResponse.data.setRule_id(data.data.getRule_id());
        picPopupResponse.data.setPic_url(data.data.getPic_url());
        // A popup is shown only when is_popup is 1 and pic_url is non-empty; otherwise nothing
        // appears and showCallback never fires.
        if (picPopupResponse.data.getIs_popup() == 1 && !picPopupResponse.data.getPic_url().isEmpty()){
            if(mHandler!=null) {
                // push_node is in seconds and is multiplied as a long: 5 gives a delay of 5000 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportBehavior(activity, picPopupResponse.data.getRule_id());   // 上报展示
                        // A warning dialog still showing from an earlier call is closed before the
                        // new one takes its place in the field.
                        if (mPicPopupDialog != null && mPicPopupDialog.isShowing()) {
                            mPicPopupDialog.cancel();    // 关闭已显示的弹窗
                            mPicPopupDialog.dismiss();
                        }
                        mPicPopupDialog = new PicPopupDialog(activity, picPopupResponse, new PicPopupDialog.BehaviorCallback() {
                            @Override
                            public void close(String type,String ruleId,boolean iscServer) {
                                // Clearing the field lets the next popup skip the close step.
                                if(mPicPopupDialog != null) {
                                    mPicPopupDialog = null;
                                }
                                showCallback.close();
                            }

                            @Override
                            public void jump(String type,String ruleId) {
                                mJumped = true;
                            }
                        });
                            mPicPopupDialog.show();
                    }
                }, picPopupResponse.data.getPush_node() * 1000L);   // 延迟 单位为毫秒
                Log.d(TAG, "延迟:" + picPopupResponse.data.getPush_node() * 1000);
            }
        }

    }

    /**
     * 弹出退款限制弹窗
     */
    public void showRefundBanNotice(final Activity activity, final RefundWarnResponse data, final ShowCallback showCallback){
        // Public, so a caller holding a RefundWarnResponse can show the ban popup without the
        // server query; data.data must be non-null, and the show rule matches the warning popup.
        if (data.data.getIs_popup() == 1 && !data.data.getPic_url().isEmpty()){
            if(mHandler!=null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportBehavior(activity,data.data.getRule_id());   // 上报展示
                        // ImageViewDialog takes the RefundWarnResponse directly, with no
                        // conversion; a ban dialog still showing from an earlier call is closed
                        // first.
                        if (mImageViewDialog != null && mImageViewDialog.isShowing()) {
                            mImageViewDialog.cancel();    // 关闭已显示的弹窗
                            mImageViewDialog.dismiss();
                        }
                                mImageViewDialog = new ImageViewDialog(activity, data, new ImageViewDialog.BehaviorCallback() {
                                    @Override
                                    public void close(String type) {
                                        if(mImageViewDialog != null) {
                                            mImageViewDialog = null;
                                        }
                                        showCallback.close();
                                    }

                                    @Override
                                    public void jump(String type) {
                                        mJumped = true;
                                    }
                                });
                                mImageViewDialog.show();
                    }
                }, data.data.getPush_node() * 1000L);   // 延迟 单位为毫秒

                // The delay uses the same seconds-to-milliseconds rule as the warning popup.
                Log.d(TAG, "延迟:" + data.data.getPush_node() * 1000);
            }
        }

    }

    // 上报展示行为,当前不做任何处理
    private void reportBehavior(final Activity activity, String ruleId){
    }

    // 移除handler中的所有任务
    public void unRegisterOrStop(){
        // Removes every pending post for both popup kinds; dialogs already on screen stay open.
        if(mHandler!=null)mHandler.removeCallbacksAndMessages(null);
    }

}
