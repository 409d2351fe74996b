package com.valrovan.sdk.exception;

/**
 * Error of the fusion layer carrying a numeric code (the server's ret, or a negative local code).
 */
public class ValroVanFusionException extends Exception {
    private final int mErrorCode;

    public ValroVanFusionException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
