// Stand-in for the Facebook SDK's AppEventsLogger (Facebook's servers are not here): keeps every event it is told,
// for a run or test to read back, and prints each on one line.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        String line = eventName + (parameters == null ? "" : " " + parameters);
        synchronized (events) {
            events.add(line);
        }
        System.out.println("facebook event " + line);
    }
}
