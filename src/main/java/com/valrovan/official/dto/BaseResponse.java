package com.valrovan.official.dto;

/**
 * The server's result code (0 = success) and message.
 */
public class BaseResponse {
    public int ret;
    public String msg;
}
