/*
 * Holds fixed English texts for the fusion layer. SdkAgent reports PROTOCOL_REFUSED with code -1
 * when the protocol is declined. The HTTP_TIPS_* strings give the title, message and two button
 * labels of a retry prompt for a failed request.
 */
package com.valrovan.sdk.common;

public class Constant {
    public static class Message {
        public static final String GLOBAL_NOTICE = "Notice";
        public static final String PROTOCOL_REFUSED = "The user protocol was not accepted";
        public static final String HTTP_CONNECT_ERROR = "Network connection failed";
        public static final String HTTP_PARSE_ERROR = "Server reply could not be read";
        public static final String HTTP_CANCEL = "Request cancelled";
        public static final String HTTP_TIPS_TITLE = "Network error";
        public static final String HTTP_TIPS_MESSAGE = "The request failed. Try again?";
        public static final String HTTP_TIPS_RETRY = "Retry";
        public static final String HTTP_TIPS_CANCEL = "Cancel";
    }
}
