package com.valrovan.sdk.dto;

/**
 * The reply's ret (0 is success) and msg, common to every fusion reply.
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
