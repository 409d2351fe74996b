/*
 * Bridges the game to the SDK: startup, login routing, logout, web payment, exit and role data all
 * go through here, while the real work happens in the managers it calls. Init must succeed before
 * login or payment do anything; login reruns init once it has stored app info, and payment does
 * nothing without a successful init. The server's init result decides whether login or payment is
 * allowed and whether a bulletin is shown first. Login then picks a guest, auto or manual screen
 * path. Role data stored by setRoleData supplies the role id for later order requests.
 */
package com.valrovan.official.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.OverSeaLoginMainActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.fb.util.FBTools;
import com.valrovan.official.google.GoogleLoginManager;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.ReflexUtil;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point that forwards the game's lifecycle, login, logout, payment and exit calls to the SDK
 * managers. Shared state such as init result, login flag and current user lives in static
 * ValroVanContext fields, not in this object.
 */
public class ApiAgent {

    private static final String TAG = "ApiAgent";

    /**
     * Shared singleton from PayManager.getInstance(), used by showPay to create web orders.
     */
    private PayManager mPayManager;
    /**
     * Last role passed to setRoleData; null until then, which makes showPay send an empty role id.
     */
    private GameRoleBean mGameRole;

    /**
     * Set by valroVanLogout and cleared by the next doLogin, which then opens the main login screen
     * instead of trying guest or auto login.
     */
    private boolean isLogout = false;
    /**
     * Holds the isSilentLogin flag from the most recent valroVanLogin call.
     */
    public boolean mIsSilentLogin = false;
    /**
     * Static, so every ApiAgent instance sees the activity most recently passed to valroVanInit or
     * valroVanLogin.
     */
    public static Activity curActivity;

    public ApiAgent(){
        mPayManager = PayManager.getInstance();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        if (ValroVanContext.isLogin) {

        }
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Every result is handed to both the Google and the Facebook login helpers, so the sign-in
     * flows they started get their results back through the game's activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleLoginManager.getInstance().activityForResult(requestCode, resultCode, data);
        FBTools.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 游戏初始化
     */
    public void valroVanInit(Activity context, final AppInfo appInfo, final CallbackHelper.OnInitListener listener) {
        // A null context leaves the previous ValroVanContext contexts in place, but curActivity is
        // still set to null below.
        if (context != null) {
            ValroVanContext.context = context;
            ValroVanContext.applicationContext = context.getApplicationContext();
        }
        curActivity = context;
        // All of these values are copied into static ValroVanContext fields, where the managers
        // and activities read them later.
        ValroVanContext.appInfo = appInfo;
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.source_language = appInfo.getSource_language();
        ValroVanContext.clound_game = appInfo.getClound_game();
        // Runs after the language fields above are stored and before the init request starts.
        Constant.Message.init();
        //SDK初始化调用
        InitialManager.getInstance(context).init(context, new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                if (listener != null) {
                    listener.onFailure(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onComplete(InitializeResponse response) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
        // Facebook and Google are set up as soon as the init request has been issued, without
        // waiting for its result.
        FBTools.getInstance().init();
        GoogleLoginManager.getInstance().init(context);
    }

    /**
     * 用户登录
     */
    public void valroVanLogin(final Activity activity, final boolean isSilentLogin) {
        // Only recorded on the object; the routing below uses the parameter.
        mIsSilentLogin = isSilentLogin;
        curActivity = activity;
        // Example: init succeeded with is_login true and an empty login_notice, so doLogin runs at
        // once. A non-empty notice shows a bulletin first and calls doLogin when it closes.
        if (ValroVanContext.isInitSucc()) {
            // When login is disabled, login_notice is the dialog body too, and the game gets
            // failure -102 only once the user closes it.
            if (!ValroVanContext.initResultBean.is_login) {
                NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.LOGIN_DISABLE_TITLE, ValroVanContext.initResultBean.login_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                //CallBack失败
                                CallbackHelper.onLoginFailure(-102, Constant.Message.LOGIN_DISABLE_MESSAGE);
                            }
                        });
                return;
            }
            if (!StringUtils.isEmpty(ValroVanContext.initResultBean.login_notice)) {
                NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.BULLETIN, ValroVanContext.initResultBean.login_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                doLogin(activity, isSilentLogin);
                            }
                        });
                return;
            }
            doLogin(activity, isSilentLogin);
        } else if (!ValroVanContext.isInitSucc()) {
            // A null appInfo means valroVanInit never ran, so there is nothing to retry with.
            // Otherwise init is rerun with the stored appInfo, and login continues, through the
            // gate above, only if it succeeds.
            if (ValroVanContext.appInfo == null) {
                CallbackHelper.onLoginFailure(-104, Constant.Message.INIT_NULL);
                return;
            }
            valroVanInit(activity, ValroVanContext.appInfo, new CallbackHelper.OnInitListener() {

                @Override
                public void onSuccess() {
                    // Calls back into valroVanLogin, so a login after a successful re-init goes
                    // through the disabled and bulletin checks.
                    valroVanLogin(activity, isSilentLogin);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    CallbackHelper.onLoginFailure(-104, Constant.Message.LOGIN_INIT_FAIL);
                }
            });
        }
    }

    /**
     * Picks the login path in this order: main screen after a logout, then guest login, then auto
     * login, otherwise the main login screen.
     */
    private void doLogin(final Activity activity, boolean isSilentLogin) {
        if(isLogout){
            OverSeaLoginMainActivity.startMainLogin(activity, true);
            isLogout = false;
            return;
        }
        boolean isFirstLogin = false;
        // Only silent logins read the "is_first_login" preference, and each one writes false. The
        // first silent login on an install reads the default true and goes to guest login, while
        // the second reads false.
        if (isSilentLogin) {
            PreferencesHelper preferencesHelper = new PreferencesHelper(activity,"other_data");
            isFirstLogin = preferencesHelper.getBoolean("is_first_login",true);
            preferencesHelper.setBoolean("is_first_login",false);
        }
        // Guest login also applies to every call whenever clound_game equals "2", compared without
        // case.
        if(ValroVanContext.clound_game.equalsIgnoreCase("2") || isFirstLogin){
            UserManager.getInstance(activity).doGuestLogin(activity, new IResponse<UserBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    // A guest login error shows a toast and reaches the game as a login failure.
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    CallbackHelper.onLoginFailure(e.getErrorCode(), e.getMessage());
                }

                @Override
                public void onComplete(UserBean userBean) {
                    // The game's success callback runs before isLogin is set, so it sees isLogin
                    // still false.
                    CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(), userBean.getLogin_token());
                    ValroVanContext.isLogin = true;
                }
            });
            return;
        }
        // With a stored auto-login user, login_sec decides the path: 0 logs the stored user in
        // here with no screen, while any other value, or a failed init, opens AutoLoginActivity.
        if (UserManager.getInstance(activity).isAutoLogin(activity)) {
            if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.login_sec == 0) {
                UserBean userBean = UserManager.getInstance(activity).getAutoLoginUser(activity);
                UserManager.getInstance(activity).doAutoLogin(activity, userBean, new IResponse<UserBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        // A failed auto login is not reported to the game as a failure; it falls
                        // back to the main login screen after the toast.
                        Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        OverSeaLoginMainActivity.startMainLogin(activity, false);
                    }

                    @Override
                    public void onComplete(UserBean userBean) {
                        // No login callback is sent from this branch; after checkCert the only
                        // other step is reporting "registerOptIn" with {"type":"0"}.
                        BaseActivity.checkCert(userBean);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type","0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Errors from the report are caught and printed, so they cannot stop the
                        // completed login.
                        try {
                            ReflexUtil.getInstance(activity).reportMethod("registerOptIn",jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                AutoLoginActivity.startAutoLogin(activity);
            }
        } else
            OverSeaLoginMainActivity.startMainLogin(activity, false);
    }

    /**
     * 用户注销
     */
    public void valroVanLogout(Activity activity) {
        // Makes the next valroVanLogin open the main login screen.
        isLogout = true;
        // Logout success reaches the game as soon as logoutUser returns, without waiting for any
        // result.
        UserManager.getInstance(activity).logoutUser(activity, ValroVanContext.currentUser);
        CallbackHelper.onLogoutSuccess();
    }

    /**
     * 依据orderId支付
     * @param context
     * @param orderId 订单id
     * @param goodName  商品名称
     * @param amount 商品价格
     * @param serverNo 服务器id
     * @param roleName 角色名称
     * @param rolelevel 角色等级
     * @param isFixed
     * @param extension 额外信息
     * @param sku
     * @param onChargeListener
     */
    public void valroVanCharge(final Context context, final String orderId, final String goodName,final long amount,
                            final String serverNo,final String roleName,final String rolelevel,final boolean isFixed,
                            final String extension,final String sku, final CallbackHelper.OnChargeListener onChargeListener){

        // The listener is registered first so that the -102 failure from the disabled-payment
        // dialog, and failures in showPay, reach it.
        CallbackHelper.setOnChargeListener(onChargeListener);
        if (ValroVanContext.isInitSucc()) {
            // When payment is disabled, pay_notice is the dialog body and the charge fails with
            // -102 only once the dialog is closed.
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                //CallBack失败
                                CallbackHelper.onChargeFailure(-102, Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
                return;
            }
            // A non-empty pay_notice is shown as a bulletin, and the order starts only after the
            // user closes it.
            if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                showPay(context,orderId,goodName,amount,serverNo,roleName,rolelevel,isFixed,extension,sku,onChargeListener);
                            }
                        });
                return;
            }
              showPay(context,orderId,goodName,amount,serverNo,roleName,rolelevel,isFixed,extension,sku,onChargeListener);
            }
    }

    /**
     * 直接跳转到url与js
     * @param context
     * @param url
     * @param js
     * @param amount
     */
   public void valroVanCharge(final Context context, final String url, final String js, final long amount, final CallbackHelper.OnChargeListener onChargeListener){
        // Works like the order-based overload, but skips the order request and opens the given url
        // and js directly.
        CallbackHelper.setOnChargeListener(onChargeListener);
        if (ValroVanContext.isInitSucc()) {
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                //CallBack失败
                                CallbackHelper.onChargeFailure(-102, Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
                return;
            }
            if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN, ValroVanContext.initResultBean.pay_notice,
                        new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                             PyWebViewActivity.startPay(context,url,js,amount);
                            }
                        });
                return;
            }
               PyWebViewActivity.startPay(context,url,js,amount);
        }
    }

    /**
     * Creates a web order and opens the payment page from the order's result; nothing is sent
     * unless currentUser is set.
     */
    private void showPay(final  Context context,final String orderId, final String goodName,final long amount,
                         final String serverNo,final String roleName,final String rolelevel,final boolean isFixed,
                         final String extension,final String sku, CallbackHelper.OnChargeListener onChargeListener){
        if(ValroVanContext.currentUser==null){
            return;
        }
        // The role id comes from setRoleData, not from the parameters; the role name and level do
        // come from the caller.
        String roleId = mGameRole == null ? "" : mGameRole.getRoleid();
        mPayManager.doWebOrderRequest(context, orderId, goodName, amount, serverNo, roleId, roleName,rolelevel, extension,sku, new IResponse<WebOrderResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                // Every order error reaches the game as -102 with the exception's message; its own
                // error code is dropped.
                CallbackHelper.onChargeFailure(-102,e.getMessage());
            }

            @Override
            public void onComplete(WebOrderResponse webOrderResponse) {
                // The page opens with the url and hackjs returned by the server and the caller's
                // amount.
                PyWebViewActivity.startPay(context,webOrderResponse.data.getUrl(),webOrderResponse.data.getHackjs(),amount);
            }
        });
        return;
    }

    /**
     * 退出游戏
     *
     * @param context
     * @param onExitListener
     */
    public void ValroVanExit(Activity context, CallbackHelper.OnExitListener onExitListener) {
        // Only forwards to the game's listener; the SDK does no cleanup of its own on exit.
        if (onExitListener != null) {
            onExitListener.onGameExit();
        }
    }

    /**
     * Stores the role for later charges and sends it to CollectInfoManager with no callback.
     */
    public void setRoleData(Context context, GameRoleBean gameRole) {
        mGameRole = gameRole;
        CollectInfoManager.getInstance().collectGameRoleInfo(context, gameRole, null);
    }

    public void onStop(Activity activity) {
        if (ValroVanContext.isLogin) {
        }
        // Runs on every stop, logged in or not, and stops all tasks tracked by OkHttpAsyncTask.
        OkHttpAsyncTask.stopAllHttpTask();
    }

    public void onDestroy(Activity activity) {
        if (ValroVanContext.isLogin) {

        }
    }
}
