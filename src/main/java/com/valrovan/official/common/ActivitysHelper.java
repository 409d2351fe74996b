package com.valrovan.official.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK screens that are open, so a finished login can close them all.
 */
public class ActivitysHelper {

    private static ActivitysHelper sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivitysHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivitysHelper();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void close() {
        // A copy, because each finished screen removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
