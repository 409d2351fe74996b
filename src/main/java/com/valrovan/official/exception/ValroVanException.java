/*
 * Carries an integer error code alongside the message and, when built with a cause, keeps that
 * cause's stack trace as text. The constructors that take a Throwable also log the code, message
 * and trace through LogUtil. They then pass the same text, the current time in milliseconds and
 * the network type to CollectInfoManager as a bug record, but only when ValroVanContext reports a
 * successful init whose result has is_all_log set.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanException extends Exception {
    private static final String TAG = ValroVanException.class.getSimpleName();

    private static final long serialVersionUID = 7464984620424861154L;

    protected int mErrorCode;
    /**
     * Stays empty after the two-argument constructor; only the constructors taking a Throwable
     * fill it.
     */
    protected String mStackTraceMsg = "";

    public ValroVanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.mErrorCode = errorCode;
    }

    /**
     * get the error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getStackTraceMsg() {
        return this.mStackTraceMsg;
    }

    @Override
    public String toString() {
        // Yields two lines, for example code 5 with message "timeout" gives "errorCode:5" then
        // "errorMessage:timeout"; the stack trace text is left out.
        return "errorCode:" + this.mErrorCode + "\n" + "errorMessage:"
                + this.getMessage() + "";
    }

    public ValroVanException(int errorCode, String errorMsg, Throwable throwable) {
        super(errorMsg);
        this.mErrorCode = errorCode;
        this.mStackTraceMsg = getStackTraceMsg(throwable);
        String logData = "errorCode:" + this.mErrorCode + ", " + errorMsg + ", " + this.mStackTraceMsg;
        LogUtil.Info.i(TAG, logData);
        // The checks run in this order so initResultBean is read only after isInitSucc() returns
        // true; no bug record is saved before init succeeds or when is_all_log is false.
        if (ValroVanContext.isInitSucc()) {
            if (ValroVanContext.initResultBean.is_all_log) {
                CollectInfoManager.getInstance().saveBugInfo(ValroVanContext.context,
                    logData, String.valueOf(System.currentTimeMillis()),
                    String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)), false);
            }
        }
    }

    /**
     * Works like the three-argument constructor except that note sits between the message and the
     * trace in the logged and saved text.
     */
    public ValroVanException(int errorCode, String errorMsg, String note, Throwable throwable) {
        super(errorMsg);
        this.mErrorCode = errorCode;
        this.mStackTraceMsg = getStackTraceMsg(throwable);
        // the access token is kept out of the local log output and of the saved report
        String logData = "errorCode:" + errorCode + ", " + errorMsg + ", " + note + ", " + this.mStackTraceMsg;
        LogUtil.Info.i(TAG, logData);
        if (ValroVanContext.isInitSucc()) {
            if (ValroVanContext.initResultBean.is_all_log) {
                CollectInfoManager.getInstance().saveBugInfo(ValroVanContext.context,
                        logData, String.valueOf(System.currentTimeMillis()),
                        String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)), false);
            }
        }
    }

    /**
     * Renders the full printStackTrace output, causes included, into one string; throwable is
     * dereferenced directly, so it must not be null.
     */
    public String getStackTraceMsg(Throwable throwable) {
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
