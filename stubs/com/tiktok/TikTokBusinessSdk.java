// Stand-in for the TikTok Business SDK (TikTok's servers are not here): keeps every event it is told, for a run
// or test to read back, and prints each on one line.
package com.tiktok;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TikTokBusinessSdk {
    public static final List<String> events = new ArrayList<>();

    public static void trackEvent(String event, JSONObject properties, String eventId) {
        String line = event + (properties == null ? "" : " " + properties)
                + (eventId == null || eventId.isEmpty() ? "" : " id=" + eventId);
        synchronized (events) {
            events.add(line);
        }
        System.out.println("tiktok event " + line);
    }
}
