/*
 * Runs one server request through OkHttpUtil's host-rotating POST and reports the outcome to an
 * IResponse listener: onStart first, then either onComplete with the parsed object or onError with
 * a ValroVanException. The reply is parsed twice with Gson. The first pass reads it as
 * BaseResponse to check ret and msg, and only if they pass is it parsed again into the caller's
 * response class. While doInBackground runs it records failures in mValroVanException and
 * isNetWorkError, and onPostExecute reads both to pick a callback. Every task sits in the static
 * httpTaskStack set from onPreExecute until onPostExecute or onCancelled, so stopAllHttpTask can
 * reach all of them.
 */
package com.valrovan.official.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.GsonUtil;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 基于okhttp的联网异步任务
 */
public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";
    /**
     * Shared by all tasks: a task is added in onPreExecute, removed in onPostExecute or
     * onCancelled, and the whole set is emptied by stopAllHttpTask.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();

    private IResponse<Result> mResponseListener;

    private Class<?> rspClazz;
    /**
     * Error reported to onError when no later step replaces it; doInBackground, onCancelled and
     * the parse failures all overwrite it.
     */
    private ValroVanException mValroVanException = new ValroVanException(-99, Constant.Message.HTTP_UNKNOW_ERROR);

    private Context mContext;
    public static int retryTimesLimit = 2;
    /**
     * Set only by the four-argument constructor; together with isNetWorkError it decides whether
     * onPostExecute shows the retry dialog instead of calling onError.
     */
    private boolean isShowNetworkError = false;
    /**
     * True only when doInBackground catches an HttpAccessException, meaning every host failed or a
     * host returned a non-2xx status; each other path sets it false.
     */
    private boolean isNetWorkError = false;

    private BaseRequest mRequest;

    /**
     * 不带重连提示框的联网
     */
    public OkHttpAsyncTask(final IResponse<Result> listener, Class clazz, Context context) {
        // Leaves mContext null and isShowNetworkError false, so this task never offers the retry
        // dialog.
        super(context);

        rspClazz = clazz;
        mResponseListener = listener;

    }

    /**
     * 联网，出现连接问题时可弹出重连提示框
     *
     * @param isShowRetryDialog 网络连接出错时是否弹出重连提示框
     */
    public OkHttpAsyncTask(final IResponse<Result> listener, Class clazz, Context context,
                           boolean isShowRetryDialog) {
        super(context);
        isShowNetworkError = isShowRetryDialog;

        rspClazz = clazz;
        mResponseListener = listener;
        this.mContext = context;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);

        // Overrides whatever error was recorded, so a cancelled task reports the -102 cancel error
        // if its listener is later given onError.
        mValroVanException = new HttpAccessException(-102, Constant.Message.HTTP_CANCEL);
    }

    protected String doHttpPost(BaseRequest requestBean) throws HttpAccessException, ParseJsonException {
        // Returns the "data" field of the first host that answers; throws HttpAccessException when
        // every host fails, and ParseJsonException when a reply is not valid JSON.
        String httpResponseString = OkHttpUtil.getInstance(mContext).doPost(requestBean);

        String json = null;
        try {
            // 截取到最后一个 '}' 为止
            json = httpResponseString.substring(0, httpResponseString.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR,
                                                         requestBean.getApiUrl() + ", " + httpResponseString,
                                                         e);
        }

        LogUtil.Network.i("OkHttpAsyncTask-response", json);
        return json;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Registered before the request starts so stopAllHttpTask can cancel it while it is
        // running.
        httpTaskStack.add(this);

        if (mResponseListener != null) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... req) {
        super.doInBackground(req);
        // Only the first request is used; it is kept so the retry dialog can send the same request
        // again.
        mRequest = req[0];
        String json = "";

        try {

            json = doHttpPost(mRequest);

            BaseResponse baseResponse = GsonUtil.getInstance().parse(BaseResponse.class,
                                                                    json);
            // Success needs both ret == 0 and a non-blank msg: ret 0 with msg "" falls to the last
            // branch (JSON error), and ret 5 with msg "x" becomes HttpAccessException(5, "x").
            if (baseResponse.ret == 0 && !StringUtils.isBlank(baseResponse.msg)) {
                Result rspBean = (Result) GsonUtil.getInstance()
                                                  .parse(rspClazz, json);

                isNetWorkError = false;

                // A task cancelled during the request still returns null, so onComplete is not
                // called with its result.
                return (isCancelled() ? null : rspBean);
            } else if (!StringUtils.isBlank(baseResponse.msg)) {
                mValroVanException = new HttpAccessException(baseResponse.ret, baseResponse.msg);

                isNetWorkError = false;

                return null;
            } else {
                mValroVanException = new HttpAccessException(-99, Constant.Message.HTTP_JSON_ERROR);

                isNetWorkError = false;

                return null;
            }

        } catch (HttpAccessException hae) {
            hae.printStackTrace();
            mValroVanException = hae;

            isNetWorkError = true;
        } catch (ParseJsonException pe) {
            mValroVanException = pe;
            isNetWorkError = false;

        } catch (Exception e) {
            e.printStackTrace();
            mValroVanException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR,
                                                                      req[0].getApiUrl() + ", " + json,
                                                                      e);

            isNetWorkError = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(final Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);

        // onComplete is called only with a non-null result; every null case ends in the dialog or
        // in onError.
        if (result != null) {
            if (mResponseListener != null) {
                mResponseListener.onComplete(result);
            }
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            new AlertDialog.Builder(mContext).setTitle(Constant.Message.HTTP_TIPS_TITLE)
                                             .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                                             .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        // Retry builds a new task with the same listener,
                                                                        // response class, context and dialog flag; if it
                                                                        // fails the same way it shows another dialog, and
                                                                        // the code shown sets no limit on retries.
                                                                        OkHttpAsyncTask<Result> task = new
                                                                                OkHttpAsyncTask<Result>(
                                                                                mResponseListener,
                                                                                rspClazz,
                                                                                mContext,
                                                                                isShowNetworkError);
                                                                        task.execute(mRequest);
                                                                    }
                                                                })
                                             .setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL,
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                        if (mResponseListener != null) {
                                                                            // Declining the retry reports the stored network
                                                                            // error, so the listener still gets exactly one
                                                                            // final callback.
                                                                            mResponseListener.onError(mValroVanException);
                                                                        }

                                                                    }
                                                                })
                                             .show();
        } else {
            // Covers server-side errors, parse errors, cancellation, and network errors when the
            // dialog is disabled.
            if (mResponseListener != null) {
                mResponseListener.onError(mValroVanException);
            }
        }
    }

    /**
     * Calls cancel(false) on each registered task, then empties the set at once instead of waiting
     * for each onCancelled to remove its task.
     */
    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask task : httpTaskStack) {
            task.cancel(false);
        }
        httpTaskStack.clear();
    }

}
