/*
 * Runs named repeating jobs on the main thread through one Handler. mTasks maps each name to the
 * runnable currently scheduled, and start, cancel and destroy keep that map and the Handler queue
 * in step.
 */
package com.valrovan.official.logic;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时任务管理：按名字在主线程周期执行，count 为执行次数（-1 不限），同名任务重新 start 会替换旧任务
 */
public class ReportRetryManager {

    private static ReportRetryManager INSTANCE;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mTasks = new HashMap<>();

    public static synchronized ReportRetryManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReportRetryManager();
        }
        return INSTANCE;
    }

    /**
     * @param immediately true 时立即执行第一次，否则等一个周期
     */
    public void start(final String name, final long period, final int count, boolean immediately, final ScheduleListener listener) {
        cancel(name);
        Runnable task = new Runnable() {
            // Runs so far, per task. With count 3 the checks see 1 and 2 and repost, then 3 stops
            // it after the third schedule().
            private int times;

            @Override
            public void run() {
                listener.schedule();
                if (count < 0 || ++times < count) {
                    mHandler.postDelayed(this, period);
                } else if (mTasks.get(name) == this) {
                    mTasks.remove(name);
                }
            }
        };
        mTasks.put(name, task);
        mHandler.postDelayed(task, immediately ? 0 : period);
    }

    public void cancel(String name) {
        Runnable task = mTasks.remove(name);
        if (task != null) {
            mHandler.removeCallbacks(task);
        }
    }

    public void destroy() {
        for (Runnable task : mTasks.values()) {
            mHandler.removeCallbacks(task);
        }
        mTasks.clear();
    }

    public interface ScheduleListener {
        void schedule();
    }
}
