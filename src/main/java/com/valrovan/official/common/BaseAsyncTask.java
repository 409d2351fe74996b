/*
 * Lets SDK tasks extend AsyncTask with a Context constructor. The context is not stored, and the
 * default background step returns null.
 */
package com.valrovan.official.common;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the SDK's background tasks.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public BaseAsyncTask(Context context) {
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }
}
