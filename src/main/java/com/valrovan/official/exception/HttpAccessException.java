package com.valrovan.official.exception;

/**
 * A request that failed on the way or was refused by the server (its ret and msg).
 */
public class HttpAccessException extends ValroVanException {

    public HttpAccessException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public HttpAccessException(int errorCode, String errorMsg, String note, Throwable throwable) {
        super(errorCode, errorMsg, note, throwable);
    }
}
