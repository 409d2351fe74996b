/*
 * Wraps AIHelpSupport behind a lazily created singleton. init checks the three required values,
 * initializes the SDK and registers listeners that turn its JSON events into AiHelpCallback calls.
 * login and show do anything only after init got that far.
 */
package com.valrovan.official.aihelp;

import android.content.Context;
import android.text.TextUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Older AIHelp wrapper (GooglePlatform): no entry id at init, it is given to show instead; an empty
 * language means the device's. Unlike AiHelpManager it reports no login result.
 */
public class AiHelper {

    private static AiHelper INSTANCE;
    private boolean mIsInit;

    public static synchronized AiHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AiHelper();
        }
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String domain, String language, final AiHelpCallback callback) {
        // A missing id, key or domain fails at once through the callback. Nothing is initialized
        // and mIsInit stays false, so later login and show calls return without doing anything.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            callback.initResult(false, "AppId, AppKey or AppDomain is null");
            return;
        }
        AIHelpSupport.initialize(context, domain, appId, TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language);
        // Set as soon as initialize is called, not when the INITIALIZATION event arrives.
        mIsInit = true;
        AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION, (param, acknowledgment) -> {
            JSONObject jsonObject = parse(param);
            // Reads isSuccess and message from the event's JSON; missing keys give false and an
            // empty string.
            callback.initResult(jsonObject.optBoolean("isSuccess"), jsonObject.optString("message"));
        });
        AIHelpSupport.registerAsyncEventListener(EventType.MESSAGE_ARRIVAL, (param, acknowledgment) -> {
            // A missing msgCount or unreadable JSON gives 0.
            callback.unreadCount(parse(param).optInt("msgCount"));
        });
    }

    public void login(String uId, String userName, String tags) {
        if (!mIsInit) {
            return;
        }
        UserConfig userConfig = new UserConfig.Builder().setUserName(userName).setUserTags(tags).build();
        AIHelpSupport.login(new LoginConfig.Builder().setUserId(uId).setUserConfig(userConfig).build());
    }

    public void show(String entryId, String welcomeMessage) {
        if (!mIsInit) {
            return;
        }
        AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(entryId).setWelcomeMessage(welcomeMessage).build());
    }

    private static JSONObject parse(String param) {
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            // Bad JSON becomes an empty object, so the opt getters fall back to false, "" and 0
            // instead of throwing.
            return new JSONObject();
        }
    }

    public interface AiHelpCallback {
        void initResult(boolean isSuccess, String error);

        void unreadCount(int count);
    }
}
