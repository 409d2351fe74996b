/*
 * Decides whether a user agreement dialog must be shown before going on, and stores the server's
 * agreement version and URL in the "protocol" preferences. showProtocol() reads the state that
 * saveRemoteVersion() writes, so the order of the two calls decides what the user sees. Every path
 * ends in one of the listener's two callbacks: onAgree when no dialog is needed, or whatever the
 * dialog reports.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.sdk.util.ResourcesUtil;

public class ProtocolManager {

    private static final String PROTOCOL_VERSION = "protocol_version";
    private static final String PROTOCOL_URL = "protocol_url";
    private static final String UPDATE_PROTOCOL = "update_protocol";
    /**
     * Fallback version, meaning nothing has been saved yet.
     */
    private static final String DEFAULT = "default";
    private static final String DEFAULT_URL = "file:///android_asset/protocol.html";

    private static ProtocolManager sInstance;

    public static synchronized ProtocolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolManager();
        }
        return sInstance;
    }

    public void showProtocol(final Activity activity, String version, String url, final OnCloseListener onCloseListener) {
        //注意添加平台是否可见配置是否支持 isUserProtocol
        boolean isUserProtocol = false;
        try {
            // A missing meta-data bundle or key, or any exception here, leaves the feature off and
            // agrees at once.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            isUserProtocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isUserProtocol) {
            onCloseListener.onAgree();
        } else {
            // The dialog is skipped when no update is flagged and some version is saved, so the
            // bundled page shows only while nothing is saved, such as on a first run before
            // saveRemoteVersion.
            if (!getIsUpdate(activity) && !DEFAULT.equals(getOldVersion(activity))) {
                onCloseListener.onAgree();
            } else {
                // An update shows the stored remote URL and also turns off automatic login; the
                // first-run case shows the bundled asset page.
                String url_String = getIsUpdate(activity) ? getProtocolUrl(activity) : DEFAULT_URL;
                if (getIsUpdate(activity)) {
                    FusionSdkContext.isNotAutoLogin = true;
                }
                ProtocolDialogActivity.showProtocolDialog(activity, url_String,
                        ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("ln_fusion_agree_protocol")),
                        ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("ln_fusion_no_protocol")),
                        new ProtocolDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                onCloseListener.onClose();
                            }

                            @Override
                            public void onAgree() {
                                onCloseListener.onAgree();
                            }
                        });
            }
        }
    }

    public interface OnCloseListener {
        void onClose();

        void onAgree();
    }

    public void saveRemoteVersion(Context context, String version, String url) {
        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        // Set only when a version was saved before and differs. Example: saved "1" with new "2"
        // gives true; saved "default" or "2" with new "2" gives false. The flag stays until a
        // later save of the same version clears it; version must be non-null.
        helper.setBoolean(UPDATE_PROTOCOL, !version.equals(getOldVersion(context)) &&
                !DEFAULT.equals(getOldVersion(context)));
        helper.setString(PROTOCOL_VERSION, version);
        helper.setString(PROTOCOL_URL, url);
    }

    public String getOldVersion(Context context) {
        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        return helper.getString(PROTOCOL_VERSION, DEFAULT);
    }

    public String getProtocolUrl(Context context) {
        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        return helper.getString(PROTOCOL_URL, DEFAULT_URL);
    }

    public boolean getIsUpdate(Context context) {
        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        return helper.getBoolean(UPDATE_PROTOCOL, false);
    }
}
