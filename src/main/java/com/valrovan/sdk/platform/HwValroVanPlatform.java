/*
 * Bridges a game's fusion SDK contract to the overseas Api SDK, then fans game events out to
 * Firebase, Facebook, AppsFlyer, a trace-check log and TikTok. init must run first: it creates
 * mApi, starts the Api with an AppInfo built from the properties, registers the user listener that
 * receives login results, and calls initThird to set up the analytics handles and AiHelp. After a
 * login the listener shows the floating ball, starts a repeating red-dot poll keyed by
 * RED_DOT_TASK, and then either runs the fusion login (repackaged builds) or reports success
 * directly. Lifecycle calls go to mApi only once it exists, and onDestroy cancels the poll.
 * invokeMethod runs string-named commands, the busiest being purchase and custom event reporting.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.valrovan.official.aihelp.AIHelpConfig;
import com.valrovan.official.aihelp.AiHelpManager;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.official.logic.RedDotManger;
import com.valrovan.official.logic.ReportRetryManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.tiktok.TikTokManager;
import com.valrovan.official.view.OverseaFloatView;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.firebase.FirebaseManager;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;
import com.valrovan.sdk.logic.LanguageManger;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.sdk.tracecheck.bean.TraceType;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods skip their Api call while mApi is null, so calls made before init do nothing.
 * onCreate must run before onActivityResult and onRequestPermissionsResult, because those use
 * mChooseFileManager without a null check.
 */
public class HwValroVanPlatform extends ThridPartyPlatform {

    private static final String TAG = "HwValroVanPlatform";

    //adjust自定义列表
    protected Properties mProperties = new Properties();

    // 海外 Api对象
    protected Api mApi;

    protected CallbackHandler.OnChargeListener mOnChargeListener;

    // 海外悬浮文件选择器
    protected ChooseFileManager mChooseFileManager;

    //第三方接入
    protected FusionSdkJsApiAdapter mFusionSdkJsApiAdapter;
    /**
     * Set in initThird and null until then; each reporting path checks it and skips Facebook when
     * it is null.
     */
    protected AppEventsLogger appEventsLogger;
    /**
     * Set in initThird; each Firebase call is guarded by a null check. AppsFlyer, by contrast, is
     * reached through its singleton with no such guard.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;
    //活动
    protected Activity mActivity;
    /**
     * The same key starts the red-dot poll after login and cancels it in onDestroy, so both calls
     * must use this constant.
     */
    private static final String RED_DOT_TASK = "red_dot_task";

    /**
     * Results arrive asynchronously: init success or failure goes to initListener, and later login
     * or logout events go to the user listener registered here. Neither comes back as a return
     * value.
     */
    @Override
    public void init(final Activity activity, Properties properties, CallbackHandler.OnInitListener initListener) {
        // This is the only place mApi is assigned. Every later null check depends on init having
        // run.
        mApi = Api.getInstance();
        AppInfo appInfo = new AppInfo();
        // The three properties are read without defaults, so a missing key leaves the matching
        // AppInfo field null.
        appInfo.setAppId(properties.getProperty("ln_appid"));
        appInfo.setAppSeceret(properties.getProperty("ln_appkey"));
        appInfo.setAdVer(properties.getProperty("ln_fusion_ver"));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        mApi.valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                // These flags are copied into ValroVanContext before the caller's onSuccess, so the
                // caller observes them already set.
                ValroVanContext.initResultBean.isAntiAddiction = FusionSdkContext.initResult.isAntiAddiction();
                ValroVanContext.initResultBean.fusion_login_notice = FusionSdkContext.initResult.getLoginNotice();
                // The caller may pass no listener; the Api's result is then simply dropped.
                if (initListener != null) {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailure(code, msg);
                }
            }
        });

        // Login and logout results from mApi.valroVanLogin and valroVanLogout arrive here, not
        // from those calls, and are forwarded to CallbackHandler.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLogout() {
                CallbackHandler.onLogoutSuccess();
            }

            @Override
            public void onLoginSuccess(String account, String unionUid, String loginToken) {
                //aiHelp
                AiHelpManager.getInstance().login(unionUid, account, "");
                //悬浮球
                if (ValroVanContext.floatUrl != null && !ValroVanContext.floatUrl.isEmpty()) {
                    // The floating ball is only set up when the Api supplied a non-empty float
                    // URL. The view work is posted to the UI thread because the login callback's
                    // thread is not fixed by this code.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            String url = ValroVanContext.floatUrl;
                            String pushToken = FirebaseManager.getInstance().firebaseToken();
                            // The push token is added with '&', so a float URL "F" and token "T"
                            // become "F&pushToken=T&pushPlatform=Firebase". With no token the URL
                            // is used unchanged.
                            if (pushToken != null) {
                                url += "&pushToken=" + pushToken + "&pushPlatform=Firebase";
                            }
                            //初始化悬浮球
                            OverseaFloatManager.getInstance().showOverseaFloatView(activity, url, mFusionSdkJsApiAdapter, mChooseFileManager);
                            //红点逻辑
                            try {
                                //延时任务，隔一段时间请求接口
                                ReportRetryManager.getInstance().start(RED_DOT_TASK, 60 * 1000L, -1, true, new ReportRetryManager.ScheduleListener() {
                                    // The poll repeats every 60 * 1000 = 60000 ms and stays
                                    // scheduled until onDestroy cancels RED_DOT_TASK.
                                    @Override
                                    public void schedule() {
                                        RedDotManger.getInstance().getRedDot(activity, new RedDotManger.ShowCallback() {
                                            @Override
                                            public void callback(final boolean isShow) {
                                                // The red-dot result is posted back to the UI thread
                                                // before it touches the float view.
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
                                // A failure while starting the poll is only printed; the float
                                // view already shown stays up without red-dot updates.
                                e.printStackTrace();
                            }
                        }
                    });
                }

                //这里判断是否是融合包 融合包与单游戏区别启动登录事件
                if (SdkAgent.isRepackage()) {
                    // The three values are passed in the order getLoginParam reads them: account,
                    // union_uid, login_token.
                    doFusionSdkLoginBy(activity, account, unionUid, loginToken);
                } else {
                    // Single-game builds report login success straight away, with no fusion-server
                    // round trip and no login or registration analytics from this class.
                    CallbackHandler.onLoginSuccess(account, unionUid, loginToken);
                }
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(code, msg);
            }
        });

        //初始化第三方组件
        initThird(activity, properties);
    }

    /**
     * Called at the end of init, so the analytics fields and AiHelp are ready before any login
     * callback can report events. AiHelp keys missing from the properties default to empty
     * strings, and the AiHelp callbacks are ignored.
     */
    public void initThird(Activity activity, Properties properties) {
        mFusionSdkJsApiAdapter = FusionSdkJsApiAdapter.getInstance(activity);
        //FaceBook
        appEventsLogger = AppEventsLogger.newLogger(activity);
        //Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        String aiHelpKey = properties.getProperty("aihelp_appkey", "");
        String aiHelpDomain = properties.getProperty("aihelp_domain", "");
        String aiHelpApiId = properties.getProperty("aihelp_appid", "");
        String aiHelpEntry = properties.getProperty("aihelp_entryid", "");

        AIHelpConfig aiHelpConfig = new AIHelpConfig();
        aiHelpConfig.setAppId(aiHelpApiId);
        aiHelpConfig.setAppKey(aiHelpKey);
        aiHelpConfig.setAppDomain(aiHelpDomain);
        aiHelpConfig.setEntryId(aiHelpEntry);
        aiHelpConfig.setLanguage(FusionSdkContext.language);
        AiHelpManager.getInstance().init(activity, aiHelpConfig, new AiHelpManager.AiHelpCallback() {
            @Override
            public void initResult(boolean success, String error) {

            }

            @Override
            public void unreadCount(int count) {

            }

            @Override
            public void loginResult(boolean success, String error) {

            }
        });

        // The token is handed to AiHelp only when non-null. The same token is read again at login
        // time to extend the float URL.
        String pushToken = FirebaseManager.getInstance().firebaseToken();
        if(pushToken != null) {
            AiHelpManager.getInstance().setPushToken(pushToken);
        }

        FirebaseManager.getInstance().requestPermission(activity);
    }

    /**
     * Runs the fusion login with the Api's login values. On completion it reports registration
     * events (new users only) and then login events, so a new user produces both in that order.
     * onStart and onError do nothing.
     */
    public void doFusionSdkLoginBy(final Activity activity, String... params) {
        doFusionSdkLogin(activity, true, new IResponse<LoginResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(LoginResponse response) {
                // One empty Bundle is shared by the Firebase registration and login events, so
                // both carry no parameters.
                Bundle params = new Bundle();
                // Only the value 1 counts as a new user; any other value skips the registration
                // events.
                if (1 == response.data.getIs_new_user()) {
                    //Firebase
                    if (mFirebaseAnalytics != null) {
                        mFirebaseAnalytics.logEvent("registration", params);
                        Log.e(TAG, "firebase-event-registration");
                    }

                    // facebook
                    if (appEventsLogger != null) {
                        appEventsLogger.logEvent("registration");
                        Log.e(TAG, "fb-event-registration");
                    }

                    //AppsFlyer
                    AppsFlyerLib.getInstance().logEvent(activity, "registration", null, null);
                    Log.e(TAG, "appsflyer-event-registration");
                    //tracecheck
                    LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, "registration", "AppsFlyerLib 用户注册上报");

                    //tt
                    TikTokManager.getInstance().trackEvent(TikTokManager.Event.REGISTRATION, "");
                }
                //Firebase
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("login", params);
                    Log.e(TAG, "firebase-event-login");
                }

                // facebook
                if (appEventsLogger != null) {
                    appEventsLogger.logEvent("login");
                    Log.e(TAG, "fb-event-login");
                }

                //AppsFlyer
                AppsFlyerLib.getInstance().logEvent(activity, "login", null, null);
                Log.e(TAG, "appsflyer-event-login");
                //tracecheck
                LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, "login", "AppsFlyerLib 登录上报");

                //tt
                TikTokManager.getInstance().trackEvent(TikTokManager.Event.LOGIN, "");
            }

            @Override
            public void onError(ValroVanFusionException e) {

            }
        }, params);

    }

    /**
     * Before init this does nothing; the outcome later reaches the user listener registered in
     * init. The silent-login flag comes from the fusion init result.
     */
    @Override
    public void login(Activity activity) {
        if (mApi != null) {
            mApi.valroVanLogin(activity, FusionSdkContext.initResult.getIsSilentLogin());
        }
    }

    @Override
    public void logout(Activity activity) {
        if (mApi != null) {
            mApi.valroVanLogout(activity);
        }
    }

    /**
     * When mApi is null the caller still gets an exit signal, reported as onGameExit.
     */
    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        if (mApi != null) {
            mApi.ValroVanExit(activity, new CallbackHelper.OnExitListener() {
                @Override
                public void onGameExit() {
                    if (onExitListener != null) {
                        onExitListener.onGameExit();
                    }
                }

                @Override
                public void onChannelExit() {
                    if (onExitListener != null) {
                        onExitListener.onChannelExit();
                    }
                }
            });
        } else if(onExitListener != null) {
            // This fallback exists so a game waiting for an exit callback is not left without one
            // before init.
            onExitListener.onGameExit();
        }

    }

    /**
     * Copies the role field by field into the overseas Api's own GameRoleBean when mApi exists.
     * Role-creation analytics below run even without mApi.
     */
    @Override
    public void setRoleData(Context context, GameRoleBean valroVanRoleInfo) {

        if (mApi != null) {
            com.valrovan.official.vo.GameRoleBean gameRoleBean = new com.valrovan.official.vo.GameRoleBean();
            gameRoleBean.setBalance(valroVanRoleInfo.getBalance());
            gameRoleBean.setChannel(valroVanRoleInfo.getChannel());
            gameRoleBean.setLevel(valroVanRoleInfo.getLevel());
            gameRoleBean.setMount(valroVanRoleInfo.getMount());
            gameRoleBean.setPartyname(valroVanRoleInfo.getPartyname());
            gameRoleBean.setRoleid(valroVanRoleInfo.getRoleid());
            gameRoleBean.setRolename(valroVanRoleInfo.getRolename());
            gameRoleBean.setServer_id(valroVanRoleInfo.getServer_id());
            gameRoleBean.setSex(valroVanRoleInfo.getSex());
            gameRoleBean.setSword(valroVanRoleInfo.getSword());
            gameRoleBean.setType(valroVanRoleInfo.getType());
            gameRoleBean.setVip(valroVanRoleInfo.getVip());
            mApi.setRoleData(context, gameRoleBean);
        }

        // The type is compared as a string: only "1" fires the creat_role events, and a null type
        // throws NullPointerException from the string switch.
        switch (valroVanRoleInfo.getType()) {
            case "1":
                Bundle params = new Bundle();

                //Firebase
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics.logEvent("creat_role", params);
                    Log.e(TAG, "firebase-event-creat_role");
                }

                // facebook
                if (appEventsLogger != null) {
                    appEventsLogger.logEvent("creat_role");
                    Log.e(TAG, "fb-event-creat_role");
                }

                //AppsFlyer
                AppsFlyerLib.getInstance().logEvent(context, "creat_role", null, null);
                Log.e(TAG, "appsflyer-event-creat_role");
                //tracecheck
                LNTraceCheckSDK.addTraceInfo(context, TraceType.AF_LOG, "creat_role", "AppsFlyerLib 创角上报");

                //tt
                TikTokManager.getInstance().trackEvent(TikTokManager.Event.CREATE_ROLE, "");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the activity and creates the file chooser that the float view and the result and
     * permission callbacks depend on.
     */
    @Override
    public void onCreate(Activity activity) {
        this.mActivity = activity;
        mChooseFileManager = new ChooseFileManager(activity);
        if (mApi != null) {
            mApi.onCreate(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mApi != null) {
            mApi.onStop(activity);
        }
    }

    /**
     * Cancels the red-dot poll and tears down the shared ReportRetryManager even when mApi is
     * null, so the 60-second timer does not outlive the activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mApi != null) {
            mApi.onDestroy(activity);
        }
        ReportRetryManager.getInstance().cancel(RED_DOT_TASK);  //销毁循环器
        ReportRetryManager.getInstance().destroy();
    }

    @Override
    public void onResume(Activity activity) {
        if (mApi != null) {
            mApi.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mApi != null) {
            mApi.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mApi != null) {
            mApi.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mApi != null) {
            mApi.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        if (mApi != null) {
            mApi.onNewIntent(newIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file chooser gets the result before the Api; both receive every result whatever the
        // request code.
        mChooseFileManager.onActivityResult(requestCode, resultCode, data);
        if (mApi != null) {
            mApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mChooseFileManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Turns positional login values into the fusion login body, so ("a", "u", "t") becomes
     * {"account":"a","union_uid":"u","login_token":"t"}. Fewer than three values throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected JSONObject getLoginParam(String... params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("account", params[0]);
        jsonObject.put("union_uid", params[1]);
        jsonObject.put("login_token", params[2]);

        return jsonObject;
    }

    @Override
    public void parseOrderAndPay(Context context, JsonObject jsonObject, final CallbackHandler.OnChargeListener onChargeListener) {
        // The listener is stored before the mApi check, so a call before init returns without any
        // callback.
        this.mOnChargeListener = onChargeListener;
        if (mApi == null) return;

        //SKU
        String sku = "";
        // The SKU is optional and read from config.sku. If it is missing or malformed it stays ""
        // and only a debug line is logged.
        try {
            sku = jsonObject.get("config").getAsJsonObject().get("sku").getAsString();
        } catch (Exception e) {
            Log.d(TAG, "sku error.");
        }

        Log.d(TAG, "sku:" + sku);

        // Every field from here on is required. Gson's get returns null for an absent key, so a
        // missing field throws NullPointerException before any charge starts.
        String ext = jsonObject.get("ext").getAsString();

        long gold = jsonObject.get("gold").getAsLong();
        String order_id = jsonObject.get("order_id").getAsString();
        String cp_goodName = jsonObject.get("cp_goodName").getAsString();
        String cp_serverNo = jsonObject.get("cp_serverNo").getAsString();
        String cp_roleName = jsonObject.get("cp_roleName").getAsString();
        String cp_rolelevel = jsonObject.get("cp_rolelevel").getAsString();
        boolean cp_isFixed = jsonObject.get("cp_isFixed").getAsBoolean();

        // For example, gold 600 with order_id "o1" and an empty sku is charged with sku "". The
        // outcome comes back only through the listener below.
        mApi.valroVanCharge(context, order_id, cp_goodName, gold, cp_serverNo, cp_roleName, cp_rolelevel, cp_isFixed, ext, sku, new CallbackHelper.OnChargeListener() {
            @Override
            public void onSuccess(PayResult payResult) {
                if (onChargeListener != null) {
                    // Only amount and payIdentify are copied into the fusion PayResult; other
                    // fields of the Api result are not carried over.
                    com.valrovan.sdk.vo.PayResult tempPayResult = new com.valrovan.sdk.vo.PayResult();
                    tempPayResult.setAmount(payResult.getAmount());
                    tempPayResult.setPayIdentify(payResult.getPayIdentify());
                    onChargeListener.onSuccess(tempPayResult);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (onChargeListener != null) {
                    onChargeListener.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Each command is tested with its own if rather than else-if, and names must match exactly. An
     * unknown name only logs, and every normal return is null, so results travel through
     * callbacks.
     */
    @Override
    public Object invokeMethod(final Activity activity, String methodName, String params) {
        Log.e(TAG, "methodName-" + methodName + "-params-" + params);

        //ai help 入口
        if ("openAiHelp".equals(methodName)) {
            // Opens AiHelp with an empty argument; params are ignored.
            AiHelpManager.getInstance().show("");
        }

        //获取语言
        if ("getLanguage".equals(methodName)) {
            // The language goes back through CallbackHandler.compatCallback as {"language": ...},
            // not as the return value.
            JSONObject resultObj = new JSONObject();
            try {
                String language = LanguageManger.getInstance().getLanguage(activity);
                resultObj.put("language", language);
                CallbackHandler.compatCallback("valrovan", "HwValroVanPlatform", methodName, resultObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置语言
        if ("setLanguage".equals(methodName)) {
            try {
                // Expects params like {"language":"en"}. Bad JSON or a missing key is printed and
                // the language is left unchanged.
                JSONObject json = new JSONObject(params);
                String language = json.getString("language");
                LanguageManger.getInstance().setLanguage(activity, language);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //跳转绑定邮箱
        if ("gotoBindEmail".equals(methodName)) {
            // Reopens the float URL in a web view, without the push token that login appends.
            if (ValroVanContext.floatUrl != null && !ValroVanContext.floatUrl.isEmpty()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        OverseaFloatView.showWebView(activity, ValroVanContext.floatUrl, mFusionSdkJsApiAdapter, mChooseFileManager);
                    }
                });
            } else {
                LogUtil.Info.i(TAG, "gotoBindEmail.floatUrl is null or empty");
            }
        }

        //裁剪库适配
        if ("doCrop".equals(methodName)) {

            Log.e(TAG, "第三方裁剪库-");
            // If params cannot be parsed, url stays "" and the crop is still started with
            // Uri.parse("") as its source.
            String url = "";
            Uri cropUri = null;
            Uri cropOutUri = null;
            try {
                JSONObject jsonObject = new JSONObject(params);
                url = jsonObject.get("cropUriStr").toString();
                Log.e(TAG, "cropUriStr:" + url);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Each crop writes to the same icon.jpg in the app's external files directory, as a
            // square image of at most 100 by 100 pixels. UCrop delivers the result to the
            // activity's onActivityResult.
            File iconFile = new File(activity.getExternalFilesDir(null), "icon.jpg");
            cropUri = Uri.parse(url);            //裁剪源uri
            cropOutUri = Uri.fromFile(iconFile);        //裁剪目标uri
            Log.e(TAG, "cropUri:" + cropUri);
            UCrop.Options options = new UCrop.Options();
            // 设置隐藏底部容器，默认显示
            options.setHideBottomControls(true);
            // 比例
            UCrop.of(cropUri, cropOutUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(100, 100)
                    .withOptions(options)
                    .start(activity);
        }

        // Expects params like {"event_name":"...","data":"..."}. The event name "value" marks a
        // purchase whose details sit in data as a JSON string; any other name is a plain event.
        if ("reportEvent".equals(methodName)) {
            //Firebase
            Bundle firebaseParams = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject(params);
                Log.e(TAG, "params-" + params);
                Log.e(TAG, "get-" + jsonObject.getString("event_name"));

                // A missing event_name throws JSONException, which the outer catch prints, so
                // nothing is reported.
                if (jsonObject.getString("event_name").equals("value")) {
                    //Firebase
                    Bundle data = new Bundle();
                    Bundle paramsFB = new Bundle();
                    try {
                        // data is a string that holds JSON and is parsed a second time. If it is
                        // absent or empty, invokeMethod returns null at once with nothing
                        // reported.
                        String data_str = new JSONObject(params).optString("data", null);
                        if (data_str == null || data_str.isEmpty()) {
                            return null;
                        }

                        JSONObject object = new JSONObject(data_str);
                        // All eight fields are read before any report, so one missing field throws
                        // JSONException, caught below, and skips every purchase event.
                        String purchaseId = object.get("purchaseId").toString();
                        String amount = object.get("amount").toString();
                        String currency = object.get("currency").toString();
                        String roleId = object.get("roleId").toString();
                        String roleName = object.get("roleName").toString();
                        String orderId = object.get("orderId").toString();
                        String goodsName = object.get("goodsName").toString();
                        String goodsId = object.get("goodsId").toString();
                        Log.e(TAG, "purchaseId-" + purchaseId
                                + "amount-" + amount
                                + "-currency-" + currency
                                + "-roleId" + roleId
                                + "-roleName" + roleName
                                + "-orderId" + orderId
                                + "-goodsName" + goodsName
                                + "-goodsId" + goodsId);
                        //Firebase内置事件
                        if (mFirebaseAnalytics != null) {
                            // Logged with data still empty, because values are only added to that
                            // bundle further down.
                            mFirebaseAnalytics.logEvent("purchase_player_number", data);
                            Log.e(TAG, "firebase-purchase-purchase_player_number");
                        }

                        // facebook
                        if (appEventsLogger != null) {
                            appEventsLogger.logEvent("purchase_player_number");
                            Log.e(TAG, "fb-purchase-purchase_player_number");
                        }

                        //AppsFlyer Purchase原生API接口 上传充值人数
                        AppsFlyerLib.getInstance().logEvent(activity, "purchase_player_number", null, null);
                        Log.e(TAG, "appsflyer-purchase-purchase_player_number");
                        //tracecheck
                        LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, "purchase_player_number", "AppsFlyerLib 充值人数上报");
                        //上报充值金额
                        if (mFirebaseAnalytics != null && "0".equals(FusionSdkContext.initResult.getIs_sdk_firebase_report())) {
                            data.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(amount));
                            data.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                            mFirebaseAnalytics.logEvent("purchase_revenue", data);
                            Log.e(TAG, "firebase-purchase-purchase_revenue");
                        }

                        if (appEventsLogger != null) {
                            // Facebook revenue is sent as a string with no flag gate, unlike
                            // Firebase and AppsFlyer.
                            paramsFB.putString("revenue", amount);
                            paramsFB.putString("fb_currency", currency);
                            appEventsLogger.logEvent("purchase_revenue", paramsFB);
                            Log.e(TAG, "fb-purchase-purchase_revenue");
                        }

                        // AppsFlyer revenue also depends on a flag from the init result being "0",
                        // and the amount is passed as a string.
                        if (FusionSdkContext.initResult.getIs_sdk_afpay_report().equals("0")) {
                            Log.e(TAG, "appsflyer-purchase-getIs_sdk_afpay_report-" + FusionSdkContext.initResult.getIs_sdk_afpay_report());
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put("af_revenue", amount);
                            eventValue.put("af_currency", currency);
                            AppsFlyerLib.getInstance().logEvent(activity, "purchase_revenue", eventValue, null);
                            Log.e(TAG, "appsflyer-purchase-purchase_revenue");
                            //tracecheck
                            LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, "purchase_revenue", "AppsFlyerLib 充值金额上报");
                        }

                        //Firebase自定义事件
                        if (mFirebaseAnalytics != null) {
                            // data and paramsFB are reused, so earlier values stay in them. With
                            // amount "9.99", currency "USD", purchaseId "p1" and orderId "o1",
                            // Firebase logs event "p1" with value 9.99, currency USD and orderId
                            // o1 when the revenue block ran.
                            data.putString(FirebaseAnalytics.Param.CURRENCY, currency);
                            data.putString("orderId", orderId);
                            mFirebaseAnalytics.logEvent(object.getString("purchaseId"), data);
                            Log.e(TAG, "firebase-充值具体事项上报-" + object.getString("purchaseId"));
                        }

                        if (appEventsLogger != null) {
                            paramsFB.putString("fb_currency", currency);
                            paramsFB.putString("fb_order_id", orderId);
                            appEventsLogger.logEvent(object.getString("purchaseId"), paramsFB);
                            Log.e(TAG, "fb-purchase-" + object.getString("purchaseId"));
                        }

                        // The event named by purchaseId goes to AppsFlyer with currency and order
                        // id only, never with a revenue value.
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_currency", currency);
                        eventValue.put("af_order_id", orderId);
                        AppsFlyerLib.getInstance().logEvent(activity, object.getString("purchaseId"), eventValue, null);
                        Log.e(TAG, "appsflyer-purchase-" + object.getString("purchaseId"));
                        LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, object.getString("purchaseId"), "AppsFlyerLib 充值具体事项上报");

                        //tt
                        TikTokManager.Currency ttCurrency = TikTokManager.Currency.USD;
                        // Only "CNY", ignoring case, maps to CNY; every other code, such as "EUR",
                        // is sent to TikTok as USD with the amount unchanged.
                        if (currency.equalsIgnoreCase("USD")) {
                            ttCurrency = TikTokManager.Currency.USD;
                        } else if (currency.equalsIgnoreCase("CNY")) {
                            ttCurrency = TikTokManager.Currency.CNY;
                        }

                        TikTokManager.getInstance().purchaseEvent(ttCurrency, Double.parseDouble(amount));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    //Firebase
                    if (mFirebaseAnalytics != null) {
                        // A plain event is forwarded under its own name to each service, with an
                        // empty Firebase bundle and no values.
                        mFirebaseAnalytics.logEvent(jsonObject.getString("event_name"), firebaseParams);
                        Log.e(TAG, "firebase-event-" + jsonObject.getString("event_name"));
                    }

                    // facebook
                    if (appEventsLogger != null) {
                        appEventsLogger.logEvent(jsonObject.getString("event_name"));
                        Log.e(TAG, "facebook-event-" + jsonObject.getString("event_name"));
                    }

                    //AppsFlyer
                    AppsFlyerLib.getInstance().logEvent(activity, jsonObject.getString("event_name"), null, null);
                    Log.e(TAG, "appsflyer-event-" + jsonObject.getString("event_name"));
                    LNTraceCheckSDK.addTraceInfo(activity, TraceType.AF_LOG, jsonObject.getString("event_name"), "AppsFlyerLib 非充值埋点上报");

                    //tt
                    String eventName = jsonObject.getString("event_name");
                    // Four names map to fixed TikTok events: get_levelup_giftpack to
                    // COMPLETE_TUTORIAL, level_achieved_30 to ACHIEVE_LEVEL,
                    // first_worldboss_finish to UNLOCK_ACHIEVEMENT, and purchase_first to a
                    // checkout event. Any other name goes to TikTok as a custom event.
                    if ("get_levelup_giftpack".equals(eventName)) {
                        TikTokManager.getInstance().trackEvent(TikTokManager.Event.COMPLETE_TUTORIAL, "");
                        Log.e(TAG, "TikTok-event-get_levelup_giftpack");
                    } else if ("level_achieved_30".equals(eventName)) {
                        TikTokManager.getInstance().trackEvent(TikTokManager.Event.ACHIEVE_LEVEL, "");
                        Log.e(TAG, "TikTok-event-level_achieved_30");
                    } else if ("first_worldboss_finish".equals(eventName)) {
                        TikTokManager.getInstance().trackEvent(TikTokManager.Event.UNLOCK_ACHIEVEMENT, "");
                        Log.e(TAG, "TikTok-event-first_worldboss_finish");
                    } else if (eventName.equals("purchase_first")) {   //首充上报
                        TikTokManager.getInstance().checkoutEvent();
                        Log.e(TAG, "TikTok-event-purchase_first");
                    } else {
                        TikTokManager.getInstance().customEvent(eventName, "");
                        Log.e(TAG, "TikTok-event-" + eventName);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取custom名字
     */
    private String getAdjustEventCode(String key) {
        // Properties.getProperty returns null for an absent key, and that null is returned as is.
        String string = mProperties.getProperty(key);
        Log.e(TAG, "adjust-" + mProperties.getProperty(key));
        return string;
    }

    /**
     * 根据返回的json，加入到参数列表
     */
    private void setAdjustList(JSONObject jsonObject) {
        // Stores each top-level key with its value's toString, replacing any earlier value. A
        // nested object is stored as its JSON text, and a failure on one key skips only that key.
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
