package com.valrovan.official.util;

import android.content.Context;

/**
 * Reports an event to the host by calling its public method of that name (one String argument)
 * through reflection; a host without it throws NoSuchMethodException.
 */
public class ReflexUtil {
    private final Context mContext;

    private ReflexUtil(Context context) {
        mContext = context;
    }

    public static ReflexUtil getInstance(Context context) {
        return new ReflexUtil(context);
    }

    public void reportMethod(String methodName, String json) throws Exception {
        mContext.getClass().getMethod(methodName, String.class).invoke(mContext, json);
    }
}
