package com.valrovan.official.exception;

/**
 * A server answer that could not be read.
 */
public class ParseJsonException extends ValroVanException {

    public ParseJsonException(int errorCode, String errorMsg, String note, Throwable throwable) {
        super(errorCode, errorMsg, note, throwable);
    }
}
