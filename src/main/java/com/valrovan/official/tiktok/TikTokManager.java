/*
 * A thin wrapper over TikTokBusinessSdk.trackEvent. Event fixes the names of the standard events,
 * Purchase carries currency and value, Checkout carries nothing, and customEvent passes any name
 * through. No state is kept besides the singleton.
 */
package com.valrovan.official.tiktok;

import android.util.Log;

import com.tiktok.TikTokBusinessSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports standard, purchase, checkout and custom events to TikTok.
 */
public class TikTokManager {
    private static final String TAG = "TikTokManager";
    private static TikTokManager sInstance;

    public enum Event {
        REGISTRATION("Registration"), LOGIN("Login"), CREATE_ROLE("CreateRole"),
        COMPLETE_TUTORIAL("CompleteTutorial"), ACHIEVE_LEVEL("AchieveLevel"), UNLOCK_ACHIEVEMENT("UnlockAchievement");

        private final String eventName;

        Event(String eventName) {
            this.eventName = eventName;
        }
    }

    public enum Currency {
        /**
         * name() is sent as the currency text, so USD goes out as "USD".
         */
        USD, CNY
    }

    public static synchronized TikTokManager getInstance() {
        if (sInstance == null) {
            sInstance = new TikTokManager();
        }
        return sInstance;
    }

    public void trackEvent(Event event, String eventId) {
        TikTokBusinessSdk.trackEvent(event.eventName, null, eventId);
    }

    public void purchaseEvent(Currency currency, double value) {
        try {
            // USD and 4.99 give {"currency":"USD","value":4.99}. JSONObject.put rejects NaN and
            // infinite values with JSONException, which is logged and drops the event.
            JSONObject properties = new JSONObject().put("currency", currency.name()).put("value", value);
            TikTokBusinessSdk.trackEvent("Purchase", properties, null);
        } catch (JSONException e) {
            Log.e(TAG, "purchaseEvent: " + e);
        }
    }

    public void checkoutEvent() {
        TikTokBusinessSdk.trackEvent("Checkout", null, null);
    }

    public void customEvent(String name, String eventId) {
        TikTokBusinessSdk.trackEvent(name, null, eventId);
    }
}
