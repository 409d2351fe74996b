// Stand-in for the AIHelp SDK's net.aihelp.init.AIHelpSupport (AIHelp is a support service; its servers
// are not here): no network; events are answered on the main thread as the SDK does, the help screen opened by
// show() is only printed and kept in `shown`.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import java.util.EnumMap;
import java.util.Map;

public class AIHelpSupport {
    private static final Map<EventType, AsyncEventListener> listeners = new EnumMap<>(EventType.class);
    private static String appId, userId;
    public static ApiConfig shown;

    public static void initialize(Context context, String domain, String appId, String language) {
        AIHelpSupport.appId = appId;
        post(EventType.INITIALIZATION, "{\"isSuccess\":true,\"message\":\"" + domain + "\"}");
    }

    public static void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        listeners.put(type, listener);
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
    }

    public static void login(LoginConfig config) {
        userId = config.userId;
        post(EventType.USER_LOGIN, "{\"code\":" + (appId == null ? 0 : 1) + ",\"message\":\"" + userId + "\"}");
    }

    public static void logout() {
        userId = null;
    }

    public static void updateSDKLanguage(String language) {
    }

    public static void show(ApiConfig config) {
        shown = config;
        System.out.println("AIHelp show entrance=" + config.entranceId + " user=" + userId);
    }

    private static void post(EventType type, String json) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AsyncEventListener listener = listeners.get(type);
            if (listener != null) {
                listener.onAsyncEventReceived(json, new Acknowledgment());
            }
        });
    }
}
