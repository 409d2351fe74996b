package com.valrovan.sdk.tracecheck.bean;

/**
 * Where a traced report was sent.
 */
public enum TraceType {
    AF_LOG
}
