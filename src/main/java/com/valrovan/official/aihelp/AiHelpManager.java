/*
 * Wraps the AIHelp support SDK in one shared instance. init checks the config, starts the SDK,
 * sends any push token stored earlier and registers listeners that parse each event's JSON into
 * AiHelpCallback calls. login, logout, show and setLanguage each do nothing until init has set
 * mIsInit. Push tokens may arrive before or after init, and only the first one is sent to the SDK.
 */
package com.valrovan.official.aihelp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpManager {

    private static final String TAG = "AiHelpManager";
    private static AiHelpManager INSTANCE;
    /**
     * True once AIHelpSupport.initialize returns without throwing; the real result arrives later
     * through the INITIALIZATION event.
     */
    private boolean mIsInit;
    private AIHelpConfig mAIHelpConfig;
    private AiHelpCallback mAiHelpCallback;
    /**
     * Holds a token given before init, or one that was not sent after it, so that init can send
     * it.
     */
    private String mPushToken;
    /**
     * Once true, later tokens are only stored and not sent.
     */
    private boolean mTokenIsPushed;

    /**
     * 获取单例引用
     */
    public static synchronized AiHelpManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AiHelpManager();
        }
        return INSTANCE;
    }

    private AiHelpManager() {
        super();
    }

    /**
     * Before init the token is kept for init to send. After one push, later tokens are only stored
     * in mPushToken and not sent.
     */
    public void setPushToken(String token) {
        if (!mIsInit) {
            mPushToken = token;
            return;
        }
        try {
            // After init, a token is sent only if a callback was kept and no token has been sent
            // yet.
            if (mAiHelpCallback != null && !mTokenIsPushed){
                Log.d(TAG, "setPushTokenAndPlatform");
                AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
                mTokenIsPushed = true;
            }else {
                mPushToken = token;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The config and callback replace the stored ones before any check, even when the call then
     * fails.
     */
    public void init(Context context, AIHelpConfig aiHelpConfig, final AiHelpCallback aihelpCallback) {
        mAiHelpCallback = aihelpCallback;
        mAIHelpConfig = aiHelpConfig;
        // With no callback, init stops silently: no error is reported and the SDK stays
        // uninitialized.
        if(aihelpCallback == null){
            return;
        }
        if(aiHelpConfig == null){
            aihelpCallback.initResult(false, "AIHelpConfig is null");
            return;
        }
        // The fields are checked in order, and only the first empty one is reported; for example,
        // an empty AppId returns "AppId is null" even if EntryId is also empty.
        if (TextUtils.isEmpty(aiHelpConfig.getAppId())) {
            mAiHelpCallback.initResult(false, "AppId is null");
            return;
        }
        if (TextUtils.isEmpty(aiHelpConfig.getAppKey())) {
            mAiHelpCallback.initResult(false, "AppKey is null");
            return;
        }
        if (TextUtils.isEmpty(aiHelpConfig.getAppDomain())) {
            mAiHelpCallback.initResult(false, "AppDomain is null");
            return;
        }
        if (TextUtils.isEmpty(aiHelpConfig.getLanguage())) {
            mAiHelpCallback.initResult(false, "Language is null");
            return;
        }
        if (TextUtils.isEmpty(aiHelpConfig.getEntryId())) {
            mAiHelpCallback.initResult(false, "EntryId is null");
            return;
        }
        // initialize gets only the domain, app id and language from the config.
        try {
            AIHelpSupport.initialize(context, aiHelpConfig.getAppDomain(),
                    aiHelpConfig.getAppId(),
                    aiHelpConfig.getLanguage());
            mIsInit = true;
        } catch (Exception e) {
            mIsInit = false;
            e.printStackTrace();
        }
        if (!mIsInit) {
            return;
        }
        // Sends a token stored by setPushToken before init; it is sent once and the flag then
        // blocks any repeat.
        if (!mTokenIsPushed && mPushToken != null){
            Log.d(TAG, "setPushTokenAndPlatform");
            AIHelpSupport.setPushTokenAndPlatform(mPushToken, PushPlatform.FIREBASE);
            mTokenIsPushed = true;
        }

        // The JSON param must hold "isSuccess" and "message"; if parsing fails, initResult gets
        // false with the parse error text.
        AIHelpSupport.registerAsyncEventListener(EventType.INITIALIZATION, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String param, Acknowledgment acknowledgment) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    String message = jsonObject.getString("message");
                    aihelpCallback.initResult(isSuccess, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    aihelpCallback.initResult(false, e.getMessage());
                }
            }
        });
        // A param that cannot be parsed reports a failed login with the parse error text.
        AIHelpSupport.registerAsyncEventListener(EventType.USER_LOGIN, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String param, Acknowledgment acknowledgment) {
                try {
                    JSONObject jsonObject =  new JSONObject(param);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only code 1 counts as success.
                    if (code == 1) {
                        aihelpCallback.loginResult(true, message);
                    } else {
                        aihelpCallback.loginResult(false, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    aihelpCallback.loginResult(false, e.getMessage());
                }

            }
        });
        // The unread count comes from "msgCount"; a bad param reports 0 instead.
        AIHelpSupport.registerAsyncEventListener(EventType.MESSAGE_ARRIVAL, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String param, Acknowledgment acknowledgment) {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    int msgCount = jsonObject.getInt("msgCount");
                    aihelpCallback.unreadCount(msgCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                    aihelpCallback.unreadCount(0);
                }
            }
        });

        // The remaining events are registered with empty handlers, so they are received and
        // dropped.
        AIHelpSupport.registerAsyncEventListener(EventType.UNREAD_TASK_COUNT, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });

        AIHelpSupport.registerAsyncEventListener(EventType.URL_CLICK, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });

        AIHelpSupport.registerAsyncEventListener(EventType.CONVERSATION_START, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });
        AIHelpSupport.registerAsyncEventListener(EventType.LOG_UPLOAD, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });
        AIHelpSupport.registerAsyncEventListener(EventType.SESSION_OPEN, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });
        AIHelpSupport.registerAsyncEventListener(EventType.SESSION_CLOSE, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });
        AIHelpSupport.registerAsyncEventListener(EventType.ENTERPRISE_AUTH, new AsyncEventListener() {
            @Override
            public void onAsyncEventReceived(String s, Acknowledgment acknowledgment) {

            }
        });
    }


    /**
     * The result of this login is delivered later through the USER_LOGIN listener as loginResult.
     */
    public void login(String uId, String userName, String tags) {
        if (!mIsInit) {
            return;
        }
        UserConfig userConfig = new UserConfig.Builder()
                .setUserName(userName)
                .setUserTags(tags)
                .build();

        LoginConfig config = new LoginConfig.Builder().setUserId(uId)
                .setUserConfig(userConfig)
                .build();
        AIHelpSupport.login(config);
    }

    public void logout() {
        if (!mIsInit) {
            return;
        }
        AIHelpSupport.logout();
    }

    public void show(String welcomeMessage) {
        if (!mIsInit) {
            return;
        }
        Log.d(TAG, "show welcomeMsg:" + welcomeMessage);
        try {
            // The entrance id comes from the config stored in init; mIsInit is only true after
            // that config passed the EntryId check.
            ApiConfig apiConfig = new ApiConfig.Builder()
                    .setEntranceId(mAIHelpConfig.getEntryId())
                    .setWelcomeMessage(welcomeMessage)
                    .build();
            AIHelpSupport.show(apiConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLanguage(String lan) {
        if (!mIsInit) {
            return;
        }
        // Changes only the SDK's language; the language stored in the config stays as it was.
        AIHelpSupport.updateSDKLanguage(lan);
    }

    /**
     * Implemented by the caller of init; every method is called from the SDK's event listeners
     * registered there.
     */
    public interface AiHelpCallback {
        void initResult(boolean isSuccess, String msg);

        void loginResult(boolean isSuccess, String msg);

        void unreadCount(int unreadCount);

    }

}
