package com.valrovan.sdk.tracecheck;

import android.content.Context;
import android.util.Log;

import com.valrovan.sdk.tracecheck.bean.TraceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace check: records each analytics report (type, event, description) so it can be checked
 * that the report went out.
 */
public class LNTraceCheckSDK {
    private static final String TAG = "LNTraceCheckSDK";
    public static final List<String> traceInfos = new ArrayList<>();

    public static void addTraceInfo(Context context, TraceType type, String event, String description) {
        String info = type + " " + event + " " + description;
        synchronized (traceInfos) {
            traceInfos.add(info);
        }
        Log.i(TAG, info);
    }
}
