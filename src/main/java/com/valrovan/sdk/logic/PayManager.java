/*
 * Places a payment order, either by handing it to an external cloud-game app through a broadcast
 * or by sending an order request over HTTP. order() picks the path from
 * FusionSdkContext.clound_game. The HTTP path wraps the caller's IResponse so errors are also
 * shown as a toast, and may first show a pay notice dialog whose closing starts the request.
 * FusionSdkContext.initResult must already be set, since both paths read from it.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {


    private static PayManager sInstance;

    private PayManager() {
    }

    /**
     * The Context argument is not used; one instance is shared by all callers.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new PayManager();
        }
        return sInstance;

    }

    /**
     * valroVanOrder only goes into the cloud-game payload; the HTTP request does not take it.
     */
    public void order(final Context context, long amount, final String ext, final String level, String orderId ,
                      String goodsName, String roleId, String roleName, String serverNo, String notifyUrl,
                      String flag, final IResponse<OrderResponse> responseListener, boolean valroVanOrder, String channel_adver) {
        // Cloud-game mode: the order is serialized to JSON and broadcast, and the method returns
        // without calling responseListener, so no callback fires on this path.
        if (FusionSdkContext.clound_game.equalsIgnoreCase("1")) {
            // 通知合作方进行充值
            JSONObject payment = new JSONObject();
            try {
                payment.put("amount", amount);
                payment.put("ext", ext);
                payment.put("level", level);
                payment.put("orderId", orderId);
                payment.put("goodsName", goodsName);
                payment.put("roleId", roleId);
                payment.put("roleName", roleName);
                payment.put("serverNo", serverNo);
                payment.put("notifyUrl", notifyUrl);
                payment.put("flag", flag);
                payment.put("valroVanOrder", valroVanOrder);
                payment.put("channel_adver", channel_adver);
                payment.put("access_token", FusionSdkContext.initResult.getAccessToken());
                payment.put("ver", FusionSdkContext.fusionVer);
                payment.put("app_key", FusionSdkContext.fusionAppKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.i("PayManager", "clound game, order: " + payment.toString());

            // setPackage limits delivery to one fixed package, and the whole order JSON travels as
            // the payment_url extra.
            Uri uri = Uri.parse("package://" + "com.sqtech.sqcloud");
            Intent intent = new Intent();
            intent.setAction("com.sqtech.sqcloud.game.PAYMENT_URL");
            intent.putExtra("payment_url", payment.toString());
            intent.setData(uri);
            intent.setPackage("com.sqtech.sqcloud");

            context.sendBroadcast(intent);
            return;
        }

        // The wrapper forwards each callback to responseListener when it is non-null; on error it
        // first shows the message as a short toast, so context must be usable for UI.
        final OkHttpAsyncTask<OrderResponse> task = new OkHttpAsyncTask<>(
                new IResponse<OrderResponse>() {

                    @Override
                    public void onStart() {
                        if (responseListener != null) {
                            responseListener.onStart();
                        }
                    }

                    @Override
                    public void onComplete(OrderResponse data) {
                        if (responseListener != null) {
                            responseListener.onComplete(data);
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        if (responseListener != null) {
                            responseListener.onError(e);
                        }
                    }
                }, OrderResponse.class, context, true);

        task.setCancelAble(true);

        // With a non-empty pay notice the request waits until the notice dialog closes; if it is
        // never closed, nothing is sent.
        if (!StringUtils.isEmpty(FusionSdkContext.initResult.getPayNotice())) {
            FusionNoticeDialogActivity.showNoticeDialog(context, Constant.Message.GLOBAL_NOTICE,
                    FusionSdkContext.initResult.getPayNotice(),
                    new FusionNoticeDialogActivity.OnNoticeListener() {
                        @Override
                        public void onClose() {
                            // Arguments are positional: channel_adver comes before notifyUrl here,
                            // unlike in order()'s own parameters, and amount is sent as its
                            // decimal string, so 600 becomes "600".
                            task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId,
                                    goodsName, roleId, roleName, serverNo ,channel_adver, notifyUrl, flag));

                        }
                    });

        } else {
            task.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId,
                    goodsName, roleId, roleName, serverNo,channel_adver, notifyUrl, flag));
            Log.e("充值调用","paymanager-PayManager1-end");
        }
    }
}
