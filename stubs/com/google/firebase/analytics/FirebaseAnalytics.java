// Stand-in for Firebase Analytics (Firebase's servers it reports to are not here): keeps every
// event it is told, for a run or test to read back, and prints each on one line.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public static final List<String> events = new ArrayList<>();

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String line = name + (params == null ? "" : " " + params);
        synchronized (events) {
            events.add(line);
        }
        System.out.println("firebase event " + line);
    }
}
