/*
 * Each instance runs one fusion server call. onPreExecute shows an optional progress dialog and
 * calls onStart. doInBackground posts the form-encoded request synchronously and turns the reply
 * or the failure into a result or into mException. onPostExecute or onCancelled then delivers the
 * outcome to the listener. The retry dialog uses mRequest and isNetWorkError, both set in the
 * background, to send the same request again in a new task.
 */
package com.valrovan.sdk.oknet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one request to FusionSdkContext.host and hands the reply's data, parsed into the caller's
 * class, to the listener on the main thread. Success needs ret == 0 and a non-empty msg; any
 * other ret is reported with the server's code and message.
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends AsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";
    /**
     * One client is shared by every task, so connections and threads are pooled across calls.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final IResponse<Result> mResponseListener;
    /**
     * Class the data object is parsed into for the listener; the cast in doInBackground is
     * unchecked, so a class that isn't Result only fails where the listener uses the value.
     */
    private final Class<?> rspClazz;
    private final Context mContext;
    private final boolean isShowRetryDialog;
    /**
     * Defaults to true; set it before execute, because onPreExecute reads it only once, when it
     * builds the dialog.
     */
    private boolean isCancelAble = true;
    /**
     * Set only on an IOException (no connection or a non-2xx status), which is the only case that
     * can offer the retry dialog.
     */
    private boolean isNetWorkError;
    private ValroVanFusionException mException;
    private ProgressDialog mProgressDialog;
    private BaseRequest mRequest;

    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz, Context context) {
        this(listener, clazz, context, false);
    }

    /**
     * @param isShowRetryDialog on a connection failure, ask the user whether to send it again
     */
    public OkHttpAsyncTask(IResponse<Result> listener, Class clazz, Context context, boolean isShowRetryDialog) {
        mResponseListener = listener;
        rspClazz = clazz;
        mContext = context;
        this.isShowRetryDialog = isShowRetryDialog;
    }

    /**
     * Whether the user may cancel the request by dismissing its progress dialog.
     */
    public void setCancelAble(boolean cancelAble) {
        isCancelAble = cancelAble;
    }

    @Override
    protected void onPreExecute() {
        // The progress dialog needs an activity window; other contexts run without one.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(isCancelAble);
            // Dismissing the dialog cancels the task, so the outcome arrives through onCancelled
            // and onPostExecute is skipped.
            mProgressDialog.setOnCancelListener(dialog -> cancel(true));
            mProgressDialog.show();
        }
        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(BaseRequest... req) {
        // Only the first request is sent; any further arguments are ignored.
        mRequest = req[0];
        Request request = new Request.Builder().url(FusionSdkContext.host + mRequest.getApiUrl())
                .post(RequestBody.create(FORM, mRequest.getHttpPostContent())).build();
        try (Response response = sClient.newCall(request).execute()) {
            // A non-2xx status is thrown as an IOException, so it is reported as a connection
            // error (-103) and can be retried.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body must be a JSON object with a string field named data. That string is JSON
            // itself and is parsed twice: once as BaseResponse to read ret and msg, and again into
            // rspClazz.
            String data = new JSONObject(response.body().string()).getString("data");
            LogUtil.i(TAG, mRequest.getApiUrl() + " " + data);
            BaseResponse base = new Gson().fromJson(data, BaseResponse.class);
            // Example: data {"ret":0,"msg":"ok",...} succeeds, while ret 0 with an empty msg, or
            // ret 5, falls through to an error that carries the server's ret and msg.
            if (base.ret == 0 && !StringUtils.isEmpty(base.msg)) {
                return (Result) new Gson().fromJson(data, rspClazz);
            }
            mException = new ValroVanFusionException(base.ret, base.msg);
        } catch (IOException e) {
            isNetWorkError = true;
            // Codes used here: -103 for a connection failure and -101 for a parse failure or any
            // other exception, such as bad JSON or a missing data field; cancelling uses -102.
            mException = new ValroVanFusionException(-103, Constant.Message.HTTP_CONNECT_ERROR);
        } catch (Exception e) {
            mException = new ValroVanFusionException(-101, Constant.Message.HTTP_PARSE_ERROR);
        }
        // A null result makes onPostExecute report mException.
        return null;
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
        if (mResponseListener != null) {
            // cancel(true) also interrupts the running call, and onPostExecute is skipped, so this
            // is the only answer the listener gets.
            mResponseListener.onError(new ValroVanFusionException(-102, Constant.Message.HTTP_CANCEL));
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissProgress();
        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if (isShowRetryDialog && isNetWorkError && mContext instanceof Activity) {
            // A retry needs a fresh task: an AsyncTask runs only once.
            new AlertDialog.Builder(mContext).setTitle(Constant.Message.HTTP_TIPS_TITLE)
                    .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                    .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, (dialog, which) ->
                            new OkHttpAsyncTask<Result>(mResponseListener, rspClazz, mContext, true).execute(mRequest))
                    .setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, (dialog, which) -> onError())
                    .setCancelable(false)
                    .show();
        } else {
            // Reached for every server or parse error, and for a network error when no retry was
            // asked for or the context is not an activity.
            onError();
        }
    }

    /**
     * Every path in doInBackground that returns null sets mException first, so the listener
     * receives a non-null error here.
     */
    private void onError() {
        if (mResponseListener != null) {
            mResponseListener.onError(mException);
        }
    }

    private void dismissProgress() {
        // The null and showing checks let both onCancelled and onPostExecute call this when no
        // dialog was shown.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
