/*
 * Connects the fusion SDK's platform contract to an overseas account SDK (Api), Google Play
 * billing through GooglePayManager, AiHelp support, and three analytics services: Firebase,
 * Facebook app events and AppsFlyer. init must run before the other methods, because it creates
 * the order store, the Api handle, the listeners and the Facebook logger that they rely on. A
 * purchase starts in parseOrderAndPay, goes to GooglePayManager.pay, comes back through the
 * paySuccess callback, and is confirmed with the server by doPayNotify. If that confirmation
 * fails, the order is saved in the "google_order" preferences, and checkOrder replays saved orders
 * at init and before every new payment. Activity lifecycle calls are forwarded to Api, and
 * invokeMethod runs game-side features selected by method-name strings.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.valrovan.official.aihelp.AiHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.official.logic.RedDotManger;
import com.valrovan.official.logic.ReportRetryManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.view.OverseaFloatView;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.GooglePlayComsumeRequest;
import com.valrovan.sdk.dto.GooglePlayOrderLogRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.firebase.FirebaseManager;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.ln.google.GooglePayManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlatform extends ThridPartyPlatform {
    private InputStream is;
    private JSONArray jsonArray;
    private JSONObject config;
    /**
     * Holds a copy of the init parameters plus any keys that setAdjustList adds; onCreate reads
     * the log URL from it and getAdjustEventCode reads event codes from it.
     */
    private Properties mProperties = new Properties();
    private JSONObject adjust;
    private double amount;
    private static final String EXT = "ext";
    private static final String SKU = "sku";
    private static final String PAY_TOKEN = "payToken";
    /**
     * Store for orders the server has not confirmed yet. Each key is the order id (ext) and each
     * value is a JSON string with sku, payToken and ext. doPayNotify writes an entry on error and
     * removes it on success, and checkOrder replays the entries. init creates it, so checkOrder
     * and doPayNotify depend on init having run.
     */
    private PreferencesHelper preferencesHelper;
    /**
     * Replaced on every parseOrderAndPay, so only the listener of the latest payment receives
     * results.
     */
    private CallbackHandler.OnChargeListener mOnChargeListener;
    private static final String TAG = "GooglePlatform";
    private FirebaseAnalytics mFirebaseAnalytics;
    private ChooseFileManager mChooseFileManager;//选择文件管理器
    private Activity mActivity;
    private FusionSdkJsApiAdapter mFusionSdkJsApiAdapter;//js调用接口
    /**
     * Set by the sendGameDeviceUuid method; log reports are skipped while this is null or empty.
     */
    private String mGameUuid; // 游戏端设备生成的唯一值
    private String mLogKey;
    private String mGameId;
    private String mChannelSign;
    private Api mApi;
    private static final String RED_DOT_TASK = "red_dot_task";
    private String mAihelpEntryId;//aihelp入口id

    /**
     * Created on the first openGoogleGrade call and reused after that.
     */
    private ReviewManager reviewManager = null;
    @Override
    public void init(final Activity activity, Properties params, CallbackHandler.OnInitListener onInitListener) {
        mFusionSdkJsApiAdapter = FusionSdkJsApiAdapter.getInstance(activity);
        preferencesHelper = new PreferencesHelper(activity,"google_order");
        // An empty default for game_id turns off log reporting, because the report callback in
        // onCreate returns early when mGameId is "".
        mLogKey = params.getProperty("log_key", "");
        mGameId = params.getProperty("game_id", "");
        mChannelSign = params.getProperty("channel_sign", "");
        mProperties.putAll(params);
        mActivity = activity;
        mApi = Api.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(params.getProperty("ln_appid"));
        appInfo.setAppSeceret(params.getProperty("ln_appkey"));
        appInfo.setAdVer(params.getProperty("ln_fusion_ver"));
        // Host and language come from FusionSdkContext, so that context must already be filled in
        // when init is called.
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);

        String aihelpAppKey = params.getProperty("aihelp_appkey", "");
        String aihelpDomainName = params.getProperty("aihelp_domain", "");
        String aihelpAppId = params.getProperty("aihelp_appid", "");
        mAihelpEntryId = params.getProperty("aihelp_entryid", "");

        // 初始化Aihelp
        AiHelper.getInstance().init(activity, aihelpAppId, aihelpAppKey, aihelpDomainName, "", new AiHelper.AiHelpCallback() {
            @Override
            public void initResult(boolean isSuccess, String error) {
                // 仅仅返回初始化结果，不用处理任何事情
            }

            @Override
            public void unreadCount(int count) {
                // 仅仅返回未读消息数量，不用处理任何事情
            }
        });

        // On success, the anti-addiction flag and the login notice from the fusion init result are
        // copied into the account SDK's context before the caller's onSuccess runs.
        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                ValroVanContext.initResultBean.fusion_login_notice = FusionSdkContext.initResult.getLoginNotice();
                if (onInitListener != null) {
                    onInitListener.onSuccess();

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (onInitListener != null) {
                    onInitListener.onFailure(code, msg);


                }

            }
        });

        // The listener is registered through a static setter, so every login and logout from the
        // account SDK passes through this one listener.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLogout() {

                CallbackHandler.onLogoutSuccess();


            }

            @Override
            public void onLoginSuccess(final String account, final String union_uid, String login_token) {
                // 调用aihelp接口登录和上报玩家数据
                 AiHelper.getInstance().login(union_uid, account, "");

                // 判断是否显示内嵌H5的悬浮窗
                if (ValroVanContext.floatUrl != null && !ValroVanContext.floatUrl.isEmpty()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OverseaFloatManager.getInstance().showOverseaFloatView(activity, ValroVanContext.floatUrl, mFusionSdkJsApiAdapter, mChooseFileManager);

                            // 定时获取红点信息
                            try {
                                // Starts a repeating task named RED_DOT_TASK at a 60 * 1000 ms (60
                                // s) interval; onDestroy cancels it by the same name.
                                ReportRetryManager.getInstance().start(RED_DOT_TASK, 60 * 1000, -1, true, new ReportRetryManager.ScheduleListener(){
                                    @Override
                                    public void schedule() {
                                        RedDotManger.getInstance().getRedDot(activity, new RedDotManger.ShowCallback() {
                                            @Override
                                            public void callback(final boolean isShow) {
                                                // The red-dot result is posted back to the UI thread
                                                // before the float view is updated.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        OverseaFloatManager.getInstance().showRedDot(isShow);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                Log.e(TAG,"account:" + account + "-unionUid:" + union_uid);
                // Repackaged builds first exchange the login with the fusion server through
                // doFusionSdkLogin and then send the analytics events; other builds pass the login
                // straight to CallbackHandler.
                if(SdkAgent.isRepackage()) {
                    doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(LoginResponse response) {
                            // The same empty Bundle is used for both the registration and the
                            // login Firebase events.
                            Bundle params = new Bundle();
                             // When is_new_user equals 1, a "registration" event goes to all three
                             // analytics services before the "login" event.
                             if(1 == response.data.getIs_new_user()) {
                                Log.e(TAG,"new_user");
                                if (mFirebaseAnalytics != null) {
                                    mFirebaseAnalytics.logEvent("registration", params);
                                    Log.e(TAG,"firebase-" + "用户注册上报-" + "registration");
                                }
                                if (appEventsLogger != null) {
                                    appEventsLogger.logEvent("registration");
                                    Log.e(TAG,"fb手动事件-" + "用户注册上报-" + "registration");
                                }
                                AppsFlyerLib.getInstance().logEvent(activity, "registration", null, null);
                                Log.e(TAG,"appsflyer-" + "用户注册上报-" + "registration");
                            }
                            //将firebase token存入服务器
                            try {
                                 // Wrapped in a try block so that a failure while fetching the
                                 // Firebase token does not stop the login events below it.
                                 FirebaseManager.getInstance().getToken(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mFirebaseAnalytics != null) {
                                mFirebaseAnalytics.logEvent("login", params);
                                Log.e(TAG,"firebase-" + "登录上报-" + "login");
                            }
                            if (appEventsLogger != null) {
                                appEventsLogger.logEvent("login");
                                Log.e(TAG,"fb手动事件-" + "登录上报-" + "login");
                            }
                            AppsFlyerLib.getInstance().logEvent(activity, "login", null, null);
                            Log.e(TAG,"appsflyer-" + "登录上报-" + "login");
                        }

                        @Override
                        public void onError(ValroVanFusionException e) {
                        }


                    }, account, union_uid, login_token);
                }else {
                    CallbackHandler.onLoginSuccess(account, union_uid, login_token);
                }

            }

            @Override
            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });

        GooglePayManager.getInstance().init(activity, new GooglePayManager.GooglePayCallback() {
            @Override
            public void paySuccess(Purchase purchase, String sku, String payToken, String ext, boolean isBeforePay) {
                // Fresh purchases arrive here with their Purchase object, and the isBeforePay flag
                // is passed through unchanged to doPayNotify.
                doPayNotify(purchase, sku, payToken, ext, isBeforePay);
            }

            @Override
            public void payFailure(int errorCode, String msg) {
                if (mOnChargeListener != null) {
                    // An empty message is replaced with text built from the code, so code 7 with
                    // msg "" becomes "Pay failed :7".
                    mOnChargeListener.onFailure(errorCode, msg.isEmpty() ? "Pay failed :" +errorCode : msg);
                }
            }

            @Override
            public void payStep(String orderId, String type, String msg) {
                try {
                    // Payment steps are sent to the server only when the init result enables SDK
                    // logging; any exception, including one thrown while reading initResult, is
                    // only printed.
                    if (FusionSdkContext.initResult.isSdkLog()) {
                        doOrderLog(orderId, type, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Replays any orders saved by an earlier failed notify. These replays pass a null
        // Purchase, so nothing is consumed from billing here.
        checkOrder();
        // The Facebook logger is created last, so code that runs earlier in init sees
        // appEventsLogger as null; every use checks for null.
        appEventsLogger = AppEventsLogger.newLogger(activity);
        Log.e(TAG,"fb手动事件-appevent激活");
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }


    @Override
    public void login(Activity activity) {
        if(null != mApi) {
            // The silent-login flag comes from the fusion init result.
            mApi.valroVanLogin(activity, FusionSdkContext.initResult.getIsSilentLogin());
        }

    }

    @Override
    public void logout(Activity activity) {
        if(null != mApi) {
            mApi.valroVanLogout(activity);
        }
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        // When the account SDK is present, it decides between a game exit and a channel exit;
        // without it, the game exit is reported directly.
        if(null != mApi){
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if(onExitListener != null){
                        onExitListener.onGameExit();
                    }
                }

                @Override
                public void onChannelExit() {
                    if(onExitListener != null){
                        onExitListener.onChannelExit();
                    }
                }
            });
        }else{
            if(onExitListener != null){
                onExitListener.onGameExit();
            }
        }

    }

    private AppEventsLogger appEventsLogger;
    @Override
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
        if (null != mApi) {
            com.valrovan.official.vo.GameRoleBean roleBean = new com.valrovan.official.vo.GameRoleBean();
            roleBean.setBalance(gameRoleBean.getBalance());
            roleBean.setChannel(gameRoleBean.getChannel());
            roleBean.setLevel(gameRoleBean.getLevel());
            roleBean.setMount(gameRoleBean.getMount());
            roleBean.setPartyname(gameRoleBean.getPartyname());
            roleBean.setRoleid(gameRoleBean.getRoleid());
            roleBean.setRolename(gameRoleBean.getRolename());
            roleBean.setServer_id(gameRoleBean.getServer_id());
            roleBean.setSex(gameRoleBean.getSex());
            roleBean.setSword(gameRoleBean.getSword());
            roleBean.setType(gameRoleBean.getType());
            roleBean.setVip(gameRoleBean.getVip());
            mApi.setRoleData(context, roleBean);
        }
        if (gameRoleBean.getType().equals("1")) {

            if (mFirebaseAnalytics != null) {
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("creat_role", params);
                Log.e(TAG,"firebase-" + "创角上报-" + "creat_role");
            }
            if (appEventsLogger != null) {
                appEventsLogger.logEvent("creat_role");
                Log.e(TAG,"fb手动事件-" + "创角上报-" + "creat_role");
            }
            AppsFlyerLib.getInstance().logEvent(context, "creat_role", null, null);
            Log.e(TAG,"appsflyer-" + "创角上报-" + "creat_role");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if(null != mApi){
            mApi.onCreate(activity);
        }
        //初始化选择图片文件管理器
        mChooseFileManager = new ChooseFileManager(activity);

        // 设置日志上报
        ReportGameLogManager.getInstance().init(new ReportGameLogManager.ReportGameLogCallback() {
            @Override
            public void report(final int step, final String stepName) {
                 // A report is sent only after the game has supplied its device uuid and init has
                 // provided a game_id.
                 if (mGameUuid == null || "".equals(mGameUuid) || "".equals(mGameId)) return;
                 Log.d(TAG, "index:" + step + ", name:" + stepName);
                 // Each report runs on its own new thread, so the network call never blocks the
                 // caller, and every exception is only printed.
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             // The log_center_url property overrides the built-in default
                             // endpoint.
                             ReportGameLogManager.getInstance().reportLog(activity, mProperties.getProperty("log_center_url", "https://log-center.example"), createRequest(activity, step, stepName, mGameUuid));
                         } catch (HttpAccessException e) {
                             e.printStackTrace();
                         } catch (ParseJsonException e) {
                             e.printStackTrace();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                 }).start();
            }
        });
    }

    // 设置日志头部
    private ReportGameLogManager.ReportLogRequest createRequest(Activity activity, int step, String stepName, String rdDeviceId) {
        String key = mLogKey;
        // Converts milliseconds to whole seconds by integer division.
        long time = System.currentTimeMillis() / 1000;
        String timeStr = String.valueOf(Integer.parseInt(time + ""));
        String sign = Md5Util.getMd5("time=" + timeStr + "&key=" + key);
        String packageName = AndroidUtil.getApkName(activity);
        String deviceModel = AndroidUtil.getDeviceProduct(activity);
        String network = AndroidUtil.getNetWorkType(activity);

        ReportGameLogManager.ReportLogRequest reportLogRequest = new ReportGameLogManager.ReportLogRequest();
        reportLogRequest.setChannel_sign(mChannelSign);
        reportLogRequest.setGame_id(mGameId);
        reportLogRequest.setGame_name(packageName);
        reportLogRequest.setModel(deviceModel);
        reportLogRequest.setNet(network);
        reportLogRequest.setRd_device_id(rdDeviceId);
        reportLogRequest.setSign(sign);
        reportLogRequest.setStep_name(stepName);
        // The numeric step is sent as a string, so step 3 becomes "3".
        reportLogRequest.setStep(step + "");
        reportLogRequest.setTime(timeStr);

        return reportLogRequest;
    }

    @Override
    public void onStop(Activity activity) {
        if(null != mApi){
            mApi.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(null != mApi){
            mApi.onDestroy(activity);
        }
        // Cancels the red-dot task by name before shutting down the whole retry manager.
        ReportRetryManager.getInstance().cancel(RED_DOT_TASK);
        ReportRetryManager.getInstance().destroy();
    }

    @Override
    public void onResume(Activity activity) {
        if(null != mApi){
            // The billing manager is resumed only when the account SDK exists, together with the
            // Api resume.
            GooglePayManager.getInstance().onResume();
            mApi.onResume(activity);

        }
    }

    @Override
    public void onPause(Activity activity) {
        if(null != mApi){
            mApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if(null != mApi){
            mApi.onStart(activity);
        }
    }


    @Override
    public void onRestart(Activity activity) {
        if(null != mApi){
            mApi.onRestart(activity);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        if(null != mApi){
            mApi.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(null != mApi){
            mApi.onActivityResult(requestCode, resultCode, data);
        }

        // 选择图片回调接口
        mChooseFileManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 选择图片回调接口
        mChooseFileManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject loginParam = new JSONObject();
        loginParam.put("account", params[0]);
        loginParam.put("union_uid", params[1]);
        loginParam.put("login_token", params[2]);
        return loginParam;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject response, CallbackHandler.OnChargeListener onChargeListener) {
        mOnChargeListener = onChargeListener;
        if (null == mApi) return;
        // Retries earlier unconfirmed orders before starting a new purchase.
        checkOrder();
        try {
            String sku = response.get("config").getAsJsonObject().get("sku").getAsString();
            final String ext = response.get("order_id").getAsString();
            //调用支付
            GooglePayManager.getInstance().pay(mActivity, sku, ext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Object invokeMethod(Activity activity, String methodName, String json) {
        Log.e(TAG,"methodName-" + methodName + "-params-" + json);

        if ("openAiHelp".equals(methodName)) {
            //一键客服
             AiHelper.getInstance().show(mAihelpEntryId, "");
                }
        if("gotoBindEmail".equals(methodName)){
            // The email-binding page reuses the float URL; when that URL is missing, only a log
            // line is written.
            if (ValroVanContext.floatUrl != null && !ValroVanContext.floatUrl.isEmpty()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OverseaFloatView.showWebView(activity, ValroVanContext.floatUrl, mFusionSdkJsApiAdapter, mChooseFileManager);
                    }
                });
            } else {
                LogUtil.Info.i(TAG, "gotoBindEmail.floatUrl is null or empty");
            }
        }

        if("sendGameDeviceUuid".equals(methodName)){
            // If parsing fails, the uuid stays "" and is still stored, which turns off log
            // reporting in onCreate.
            String uuid = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                uuid = jsonObject.get("uuid").toString();
                Log.e(TAG,"uuid:" + uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mGameUuid=uuid;

        }
        if("doCrop".equals(methodName)){
            Log.e(TAG,"第三方裁剪库-");
            String path = "";
            try {
                JSONObject jsonObject = new JSONObject(json);
                path = jsonObject.get("cropUriStr").toString();
                Log.e(TAG,"cropUriStr:" + path);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // The cropped image always goes to icon.jpg in the app's external files directory, so
            // each crop overwrites the previous one. The result is a 1:1 square of at most 100x100
            // pixels.
            String destinationFileName = "icon.jpg";
            File fileParent = activity.getExternalFilesDir(null);
            File file = new File(fileParent, destinationFileName);
            final Uri cropUri = Uri.parse(path);
            Uri resultUri = Uri.fromFile(file);
            UCrop.Options options = new UCrop.Options();
            options.setHideBottomControls(true);//隐藏底部工具条
            Log.e(TAG,"cropUri:" + cropUri);
            UCrop.of(cropUri, resultUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(100, 100)
                    .withOptions(options)
                    .start(activity);
        }
        if("openGoogleGrade".equals(methodName)){
            Log.e(TAG,"params-" + json);
            if(reviewManager == null){
                reviewManager = ReviewManagerFactory.create(activity);
            }
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    // Both the success path and the failure path report through compatCallback
                    // under the same method name. On success, the callback fires when the review
                    // flow finishes, whatever the outcome of launchTask, so the game learns only
                    // that the flow ended, not whether a rating was given.
                    if (task.isSuccessful()) {
                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> launchTask) {
                                Log.e(TAG,"GoogleGrade Complete");

                               JSONObject callbackParams = new JSONObject();
                                try {
                                    callbackParams.put("上报结果：" , "openGoogleGrade-onComplete");
                                    CallbackHandler.compatCallback("valrovanOversea", "GooglePlatform", "openGoogleGrade", callbackParams);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // There was some problem, continue regardless of the result.
                        Log.e(TAG,"GoogleGrade Error-" + task.getException());
                        JSONObject callbackParams = new JSONObject();
                        try {
                            callbackParams.put("上报结果：" , "openGoogleGrade-Error-" + task.getException());
                            CallbackHandler.compatCallback("valrovanOversea", "GooglePlatform", "openGoogleGrade", callbackParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // An event_name of "value" marks a purchase report that carries detailed data. Any other
        // name is sent as a plain event, without parameters, to all three services.
        if ("reportEvent".equals(methodName)) {
            Bundle params = new Bundle();
            try {
                JSONObject jsonObject = new JSONObject(json);
                Log.e(TAG,"params-" + json);
                Log.e(TAG,"get-" + jsonObject.getString("event_name"));
                if(!jsonObject.getString("event_name").equals("value")){
                    if(mFirebaseAnalytics != null){
                        mFirebaseAnalytics.logEvent(jsonObject.getString("event_name"), params);
                        Log.e(TAG,"firebase-" + "非充值埋点上报-" + jsonObject.getString("event_name"));
                    }
                    if (appEventsLogger != null) {
                        appEventsLogger.logEvent(jsonObject.getString("event_name"));
                        Log.e(TAG,"fb手动事件-" + "非充值埋点上报-" + jsonObject.getString("event_name"));
                    }
                    AppsFlyerLib.getInstance().logEvent(activity, jsonObject.getString("event_name"), null, null);
                    Log.e(TAG,"appsflyer-" + "非充值埋点上报-" + jsonObject.getString("event_name"));

                }else{
                    params = new Bundle();
                    Bundle paramsFb = new Bundle();
                    try {
                        // "data" holds a JSON string that must be parsed again. A missing or empty
                        // value returns null before any event is sent.
                        String dataStr = new JSONObject(json).optString("data",null);
                            if(dataStr == null || dataStr.isEmpty()){
                                return null;
                            }
                            JSONObject data = new JSONObject(dataStr);
                        // All eight fields are read before anything is sent, so a single missing
                        // key throws JSONException and no purchase event is sent at all.
                        String purchaseId = data.get("purchaseId").toString();
                        String amount = data.get("amount").toString();
                        String currency = data.get("currency").toString();
                        String roleId = data.get("roleId").toString();
                        String roleName = data.get("roleName").toString();
                        String orderId = data.get("orderId").toString();
                        String goodsName = data.get("goodsName").toString();
                        String goodsId = data.get("goodsId").toString();

                        Log.e(TAG, "purchaseId-" + purchaseId + "amount-" + amount + "-currency-" + currency+ "-roleId" + roleId+ "-roleName" + roleName+ "-orderId" + orderId+ "-goodsName" + goodsName+ "-goodsId" + goodsId);
                        // Events are sent in this order: purchase_player_number, then
                        // purchase_revenue, then an event named after purchaseId.
                        if (mFirebaseAnalytics != null) {
                            mFirebaseAnalytics.logEvent("purchase_player_number", params);
                            Log.e(TAG,"firebase-" + "充值人数上报-" + "purchase_player_number");
                        }
                        if (appEventsLogger != null) {
                            appEventsLogger.logEvent("purchase_player_number");
                            Log.e(TAG,"fb手动事件-" + "充值人数上报-" + "purchase_player_number");
                        }
                        AppsFlyerLib.getInstance().logEvent(activity, "purchase_player_number", null, null);
                        Log.e(TAG,"appsflyer-" + "充值人数上报-" + "purchase_player_number");
                        if (mFirebaseAnalytics != null) {
                            // The amount string is parsed to a double, so "4.99" becomes 4.99. A
                            // non-numeric amount throws NumberFormatException, which neither
                            // JSONException catch handles, after purchase_player_number has
                            // already been sent.
                            params.putDouble("value", Double.parseDouble(amount));
                            mFirebaseAnalytics.logEvent("purchase_revenue", params);
                            Log.e(TAG,"firebase-" + "充值金额上报-" + "purchase_revenue");
                        }
                        if (appEventsLogger != null) {
                            // Facebook receives the amount as the original string under "revenue".
                            paramsFb.putString("revenue", amount);
                            appEventsLogger.logEvent("purchase_revenue", paramsFb);
                            Log.e(TAG,"fb手动事件-" + "充值金额上报-" + "purchase_revenue");
                        }
                        // The AppsFlyer revenue event is sent only when the init result's
                        // is_sdk_afpay_report equals "0".
                        if(FusionSdkContext.initResult.getIs_sdk_afpay_report().equals("0")){
                            Log.e(TAG,"appsflyer-" + "充值金额上报-" + "getIs_sdk_afpay_report-" + FusionSdkContext.initResult.getIs_sdk_afpay_report());
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("af_revenue", amount);
                            AppsFlyerLib.getInstance().logEvent(activity, "purchase_revenue", map, null);
                            Log.e(TAG,"appsflyer-" + "充值金额上报-" + "purchase_revenue");
                        }
                        // params still holds "value" from the revenue event, so the purchaseId
                        // event carries value, currency and orderId. In the same way, paramsFb
                        // still carries "revenue" in the Facebook purchaseId event below.
                        if (mFirebaseAnalytics != null) {
                            params.putString("currency", currency);
                            params.putString("orderId", orderId);
                            mFirebaseAnalytics.logEvent(data.getString("purchaseId"), params);
                            Log.e(TAG,"firebase-" + "充值具体事项上报-" + data.getString("purchaseId"));
                        }

                        if (appEventsLogger != null) {
                            paramsFb.putString("fb_currency", currency);
                            paramsFb.putString("fb_order_id", orderId);
                            appEventsLogger.logEvent(data.getString("purchaseId"), paramsFb);
                            Log.e(TAG,"fb手动事件-" + "充值具体事项上报-" + data.getString("purchaseId"));
                        }
                        // The AppsFlyer purchaseId event uses a new map, so it carries only
                        // currency and order id, without revenue.
                        Map<String, Object> map = new HashMap<String, Object>();
                            map.put("af_currency", currency);
                            map.put("af_order_id", orderId);
                        AppsFlyerLib.getInstance().logEvent(activity, data.getString("purchaseId"), map, null);
                        Log.e(TAG,"appsflyer-" + "充值具体事项上报-" + data.getString("purchaseId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * 检查订单，避免支付成功后，应用退出或被杀掉或断网导致的掉单问题
     */
    private void checkOrder(){
        Log.d(TAG,"checkOrder");
        try {
            Map<String,?> all = preferencesHelper.getAll();
            if(all != null && all.size() > 0){
                for (String key: all.keySet()){
                    if(!"".equals(StringUtils.isEmpty(preferencesHelper.getString(key, "")))){
                        JSONObject object = new JSONObject(preferencesHelper.getString(key, ""));
                        doPayNotify(null,object.getString(SKU), object.getString(PAY_TOKEN), object.getString(EXT), true);
                        LogUtil.i(TAG,object.toString());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the purchase to the server's Google notify endpoint. The result decides whether the
     * order is forgotten and consumed, or saved for a retry.
     */
    private void doPayNotify(final Purchase purchase, final String sku, final String payToken, final String ext, final boolean isBeforePay) {
        Log.d(TAG, "doPayNotify, sku:" + sku + ",payToken:" + payToken +"orderId:" +ext);
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask(new IResponse<BaseResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(BaseResponse response) {
                if (mOnChargeListener != null) {
                        PayResult payResult = new PayResult();
                        // The reported amount is always 0 and the identifier is always
                        // "googleplay".
                        payResult.setAmount(0);
                        payResult.setPayIdentify("googleplay");
                        // IsBeforePay 在充值时为false 补单时为true
                        if (mOnChargeListener != null && !isBeforePay) {
                            mOnChargeListener.onSuccess(payResult);
                        }
                }
                // Removes the saved entry for this order id. For a fresh purchase with no earlier
                // failure, no entry exists.
                preferencesHelper.removeKey(ext);
                if(purchase != null){
                    // 标记订单已经处理过,从GooglePlayBilling消耗产品
                    GooglePayManager.getInstance().handleConsumePurchase(purchase);
                }


            }

            @Override
            public void onError(ValroVanFusionException e) {
                // Saves sku, payToken and ext under the order id so that checkOrder can retry
                // later; a repeated failure overwrites the same entry.
                JSONObject object = new JSONObject();
                try {
                    object.put(SKU,sku);
                    object.put(PAY_TOKEN,payToken);
                    object.put(EXT,ext);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
                preferencesHelper.setString(ext,object.toString());
                // Only fresh purchases report failure to the game; replays stay silent.
                if (mOnChargeListener != null && !isBeforePay) {
                    mOnChargeListener.onFailure(e.getErrorCode(), e.getMessage());
                }

            }

        }, BaseResponse.class, mActivity);
        // The task is marked as not cancelable.
        task.setCancelAble(false);
        task.execute(getPayNotifyRequest(sku, payToken, ext));
    }

    private BaseRequest getPayNotifyRequest(String sku, String payToken, String ext) {
        GooglePlayComsumeRequest request = new GooglePlayComsumeRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/google/notify");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setPay_token(payToken);
        request.setProduct_id(sku);
        request.setExt(ext);
        // This timestamp is in milliseconds, while createRequest signs log requests with seconds.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }


    /**
     * Sends a payment-step log to the server and ignores the result; all three callbacks are
     * empty.
     */
    private void doOrderLog(String orderId, String type, String msg) {
        Log.d(TAG, "doOrderLog, orderId:" + orderId + ",type:" + type + ", msg:" + msg);
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask(new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {

            }

            @Override
            public void onError(ValroVanFusionException e) {

            }

        }, BaseResponse.class, mActivity);
        task.setCancelAble(false);
        task.execute(getOrderLogRequest(orderId, type, msg));
    }

    private BaseRequest getOrderLogRequest(String orderId, String type, String msg) {
        GooglePlayOrderLogRequest request = new GooglePlayOrderLogRequest();
        // The uuid comes from AndroidUtil's device id, not from the game's mGameUuid.
        request.setUuid(AndroidUtil.getUniqueID(mActivity));
        request.setApp_id(FusionSdkContext.fusionAppId);
        request.setApiUrl("/sdk/android/sdkLog");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setOrder_id(orderId);
        request.setType(type);
        request.setMsg(msg);
        request.setTime(System.currentTimeMillis() + "");
        return request;
    }

    /**
     * Returns the property value, or null when the key is absent; it reads keys from both init and
     * setAdjustList.
     */
    private String getAdjustEventCode(String key) {
        Log.e(TAG,"adjust-" + mProperties.getProperty(key));
        return mProperties.getProperty(key);
    }

    /**
     * Copies every top-level key of the JSON object into mProperties as a string. A key that
     * matches an init parameter overwrites it, and a failing key is printed and skipped.
     */
    private void setAdjustList(JSONObject jsonObject) {

        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                Object value = jsonObject.get(key);
                mProperties.setProperty(key, value.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
