/*
 * Builds the fusion layer's settings and process-wide context from two asset property files and
 * the APK comment. It then picks one ThridPartyPlatform for the channel and keeps it for the
 * object's life. Init is a chain: the fusion server's init request, then the platform's init, then
 * the protocol prompt, and only agreement at the last step reaches the game's listener as success.
 * Charging asks the fusion server for an order using the role from the latest setRoleData, merges
 * the game's fields into the reply and lets the platform pay. The activity hooks go straight to
 * the platform, while barcode scanning, three device queries and the locale reset are handled
 * here.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.CommentManager;
import com.valrovan.sdk.logic.LanguageManger;
import com.valrovan.sdk.logic.PayManager;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.platform.GooglePlatform;
import com.valrovan.sdk.platform.HwValroVanPlatform;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Does the work behind ValroVanSdk: reads the settings, picks the channel's platform, runs the
 * fusion server's init and order, and forwards the rest to the platform.
 */
public class SdkAgent {
    /**
     * Request code that lets onActivityResult pick out the scanner's reply; the platform also
     * receives every result, so its own codes must not equal this one.
     */
    private static final int REQUEST_SCAN = 0x5CA;
    /**
     * Intent action of the ZXing barcode scanner app; if no installed app handles it, scan reports
     * an empty result.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    /**
     * Filled once in the constructor, then handed to the platform's init.
     */
    private final Properties mProperties = new Properties();
    /**
     * Final and chosen in the constructor, so changing channel needs a new SdkAgent.
     */
    private final ThridPartyPlatform mPlatform;
    /**
     * Null until setRoleData is called; each call replaces it.
     */
    private GameRoleBean mGameRoleBean;

    /**
     * Settings: assets channel.properties, overridden by ln_version.properties. The channel is the
     * APK comment's channel code when the package carries one, else the "channel" setting;
     * "google" pays through Google Play, any other channel through the official web pay.
     */
    public SdkAgent(Activity activity) {
        // The application context, not the activity, is kept in this static field, so it does not
        // hold the activity after the activity is destroyed.
        FusionSdkContext.initContext = activity.getApplicationContext();
        // Both files load into one Properties, so a key in ln_version.properties replaces the same
        // key from channel.properties.
        for (String name : new String[]{"channel.properties", "ln_version.properties"}) {
            try (InputStream is = activity.getAssets().open(name)) {
                mProperties.load(is);
            } catch (IOException e) {
                // A missing or unreadable file is only printed; loading goes on with the other
                // file, and lookups of its keys fall back to defaults or null.
                e.printStackTrace();
            }
        }
        CommentManager comment = CommentManager.getInstance(activity);
        // Example: a valid APK comment holding "google" wins over any "channel" setting; with no
        // valid comment and no setting the channel is "" and the official platform is used.
        FusionSdkContext.channel = comment.isValid() ? comment.getCommentContent() : mProperties.getProperty("channel", "");
        FusionSdkContext.host = mProperties.getProperty("ln_host");
        FusionSdkContext.fusionVer = mProperties.getProperty("ln_fusion_ver");
        FusionSdkContext.language = LanguageManger.getInstance().getLanguage(activity);
        // The constant comes first in the equals call, so a null channel selects
        // HwValroVanPlatform instead of throwing.
        mPlatform = "google".equals(FusionSdkContext.channel) ? new GooglePlatform() : new HwValroVanPlatform();
    }

    /**
     * A repackaged (fusion) build carries its channel code in the APK comment.
     */
    public static boolean isRepackage() {
        // Reads initContext, which only the constructor sets, so call this after an SdkAgent has
        // been created.
        return CommentManager.getInstance(FusionSdkContext.initContext).isValid();
    }

    /**
     * Fusion init, then the platform's init; when the manifest asks for it, the user protocol must
     * be accepted before the game hears of success. The server's protocol version is kept once
     * accepted, so a later version is shown again.
     */
    public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHandler.OnInitListener listener) {
        // With a null appInfo the id and secret keep whatever was set before, which is null if
        // nothing was.
        if (appInfo != null) {
            FusionSdkContext.fusionAppId = appInfo.getAppId();
            FusionSdkContext.fusionAppKey = appInfo.getAppSeceret();
        }
        new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(InitResponse response) {
                final InitResult initResult = InitResult.parse(response);
                // Stored before the platform's init starts, so it is already in place while the
                // platform runs.
                FusionSdkContext.initResult = initResult;
                ValroVanContext.floatUrl = initResult.getH5Url();
                ValroVanContext.is_mail = initResult.getIsMail();
                // The platform is initialised only after a successful fusion init; on a fusion
                // error it is never initialised and the game gets the exception's code instead.
                mPlatform.init(activity, mProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        // The protocol step runs only after the platform reports success; a
                        // platform failure goes to the game unchanged.
                        ProtocolManager.getInstance().showProtocol(activity, initResult.getProtocal_version(), initResult.getProtocal_url(),
                                new ProtocolManager.OnCloseListener() {
                                    @Override
                                    public void onClose() {
                                        // Declining the protocol is reported as an init failure
                                        // with code -1, even though both servers succeeded.
                                        listener.onFailure(-1, Constant.Message.PROTOCOL_REFUSED);
                                    }

                                    @Override
                                    public void onAgree() {
                                        // The version is saved before success is reported, so it
                                        // is already recorded when the game carries on.
                                        ProtocolManager.getInstance().saveRemoteVersion(activity, initResult.getProtocal_version(), initResult.getProtocal_url());
                                        listener.onSuccess();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onFailure(code, msg);
                    }
                });
            }

            @Override
            public void onError(ValroVanFusionException e) {
                listener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }, InitResponse.class, activity, true).execute(NetMsgHandler.createInitRequest());
    }

    /**
     * Returns nothing; the login result reaches the game through the platform's own callbacks.
     */
    public void valroVanLogin(Activity activity) {
        mPlatform.login(activity);
    }

    public void valroVanLogout(Activity activity) {
        mPlatform.logout(activity);
    }

    public void ValroVanExit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        mPlatform.exit(activity, onExitListener);
    }

    public void setRoleData(Activity activity, GameRoleBean gameRoleBean) {
        mGameRoleBean = gameRoleBean;
        mPlatform.setRoleData(activity, gameRoleBean);
    }

    /**
     * The fusion server makes the order (for the role last set); its reply, with the game's own
     * fields under cp_*, goes to the platform to pay.
     */
    public void valroVanCharge(final Activity activity, String orderId, final String goodName, long amount,
                               final String serverId, final String roleName, final String roleLevel, final boolean isFixed,
                               String extension, String flag, String pCallback, final CallbackHandler.OnChargeListener listener) {
        // Without a prior setRoleData the order carries "" as the role id; a role whose roleid was
        // never set passes null.
        String roleId = mGameRoleBean == null ? "" : mGameRoleBean.getRoleid();
        // The arguments go in a different order from this method's parameters, so keep them
        // matched to PayManager.order when editing.
        PayManager.getInstance(activity).order(activity, amount, extension, roleLevel, orderId, goodName, roleId, roleName,
                serverId, pCallback, flag, new IResponse<OrderResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(OrderResponse response) {
                        Gson gson = new Gson();
                        // The Data fields are package-private with no getters, so a round trip
                        // through Gson turns them into a JsonObject keyed by field name (order_id,
                        // ext, gold, config).
                        JsonObject order = gson.fromJson(gson.toJson(response.data), JsonObject.class);
                        // Example: an order reply {order_id, ext, gold, config} gains cp_goodName,
                        // cp_serverNo, cp_roleName, cp_rolelevel and cp_isFixed, and the last one
                        // is a JSON boolean while the others are strings.
                        order.addProperty("cp_goodName", goodName);
                        order.addProperty("cp_serverNo", serverId);
                        order.addProperty("cp_roleName", roleName);
                        order.addProperty("cp_rolelevel", roleLevel);
                        order.addProperty("cp_isFixed", isFixed);
                        mPlatform.parseOrderAndPay(activity, order, listener);
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // A failed order never reaches the platform; the game gets the server's or
                        // the local error code.
                        listener.onFailure(e.getErrorCode(), e.getMessage());
                    }
                }, true, "");
    }

    public Object valroVanInvokeMethod(Activity activity, String method, String json) {
        // These three names are answered here before the platform is asked, so a platform cannot
        // override them.
        if ("getDeviceUUIDSpec".equals(method)) {
            return AndroidUtil.getUniqueID(activity);
        } else if ("isEmulatorSpec".equals(method)) {
            return AndroidUtil.isEmulator();
        } else if ("isRoot".equals(method)) {
            return AndroidUtil.isRoot();
        }
        // Any other name, including an unknown one, returns whatever the platform's invokeMethod
        // gives.
        return mPlatform.invokeMethod(activity, method, json);
    }

    /**
     * Asks a barcode scanner app for a code of the given formats (e.g. "QR_CODE"); the answer
     * reaches the game through onActivityResult.
     */
    public void scan(Activity activity, String scanFormat) {
        try {
            activity.startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_FORMATS", scanFormat), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // With no scanner installed the game still gets a scan callback, with empty params,
            // just as for a cancelled scan.
            onScanResult(null);
        }
    }

    /**
     * Sends {"result", "format"} to the game, or empty params when nothing was scanned.
     */
    private void onScanResult(Intent data) {
        try {
            JSONObject params = new JSONObject();
            if (data != null) {
                // A missing extra leaves its key out, because putting a null value into a
                // JSONObject adds no entry.
                params.put("result", data.getStringExtra("SCAN_RESULT")).put("format", data.getStringExtra("SCAN_RESULT_FORMAT"));
            }
            CallbackHandler.compatCallback("valrovan", "ValroVanSdk", "scan", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN) {
            // Any result other than RESULT_OK, such as a cancel, counts as nothing scanned.
            onScanResult(resultCode == Activity.RESULT_OK ? data : null);
        }
        // The platform sees every result, the scanner's included, because the scan branch does not
        // return early.
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each hook from here on only forwards to the platform, so the host activity must call every
     * one of them for the platform to see it.
     */
    public void onCreate(Activity activity) {
        mPlatform.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mPlatform.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mPlatform.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mPlatform.onResume(activity);
    }

    public void onPause(Activity activity) {
        mPlatform.onPause(activity);
    }

    public void onStop(Activity activity) {
        mPlatform.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mPlatform.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        mPlatform.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A configuration change resets the locale; the SDK's language is put back.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike the other hooks this one is not forwarded, because ThridPartyPlatform declares no
        // configuration hook.
        ResourcesUtil.get().setupLocale();
    }
}
