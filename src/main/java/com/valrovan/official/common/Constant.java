/*
 * Holds the SDK's fixed settings: the account server paths and the texts shown to the user.
 * getHosts supplies the host urls that the paths are joined to, parsing them from
 * ValroVanContext.host. The texts are mutable statics that start as English defaults. Message.init
 * replaces each one with the string resource of the matching name when ResourcesUtil finds it, so
 * init needs ResourcesUtil to be ready.
 */
package com.valrovan.official.common;

import com.valrovan.official.util.ResourcesUtil;

import java.util.List;

public class Constant {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Paths of the account server, appended to each host url.
     */
    public static class Api {
        public static final String INIT = "/official/init";
        public static final String GUEST_LOGIN = "/official/user/guest";
        public static final String LOGIN = "/official/user/login";
        public static final String REGISTER = "/official/user/register";
        public static final String TOKEN_LOGIN = "/official/user/token";
        public static final String CODE_LOGIN = "/official/user/code_login";
        public static final String THIRD_LOGIN = "/official/user/third";
        public static final String EMAIL_CODE = "/official/email/code";
        public static final String EMAIL_REGISTER = "/official/email/register";
        public static final String EMAIL_RESET = "/official/email/reset";
        public static final String EMAIL_BIND = "/official/email/bind";
        public static final String WEB_ORDER = "/official/pay/order";
        public static final String ROLE = "/official/role";
        public static final String BUG_LOG = "/official/log/bug";

        /**
         * Parses ValroVanContext.host again on every call; nothing is cached here.
         */
        public static List<HostList.Host> getHosts() {
            return HostList.parse(ValroVanContext.host);
        }
    }

    /**
     * Texts shown to the user; init() loads them in the chosen language.
     */
    public static class Message {
        /**
         * These fields are not final: the English texts are fallbacks that Message.init overwrites
         * wherever a resource exists.
         */
        public static String BULLETIN = "Notice";
        public static String LOGIN_DISABLE_TITLE = "Login closed";
        public static String LOGIN_DISABLE_MESSAGE = "Login is closed";
        public static String INIT_NULL = "Not initialised";
        public static String LOGIN_INIT_FAIL = "Initialisation failed";
        public static String PAY_DISABLE_TITLE = "Payment closed";
        public static String PAY_DISABLE_MESSAGE = "Payment is closed";
        public static String HTTP_CANCEL = "Request cancelled";
        public static String HTTP_CONNECT_ERROR = "Cannot connect to the server";
        public static String HTTP_JSON_ERROR = "Bad server data";
        public static String HTTP_PARSE_ERROR = "Cannot read the server data";
        public static String HTTP_SERVER_ERROR = "Server error";
        /**
         * Ends in a space, so text appended to it stays separated.
         */
        public static String HTTP_STATUS_ERROR = "Server status ";
        public static String HTTP_TIPS_TITLE = "Network error";
        public static String HTTP_TIPS_MESSAGE = "The network is unavailable. Retry?";
        public static String HTTP_TIPS_RETRY = "Retry";
        public static String HTTP_TIPS_CANCEL = "Cancel";
        public static String HTTP_UNKNOW_ERROR = "Unknown error";

        /**
         * Must run once ResourcesUtil can resolve resources. Each field falls back to its current
         * value, so calling init again keeps the earlier texts for any name that has no resource.
         */
        public static void init() {
            BULLETIN = text("ln_ovs_bulletin", BULLETIN);
            LOGIN_DISABLE_TITLE = text("ln_ovs_login_disable_title", LOGIN_DISABLE_TITLE);
            LOGIN_DISABLE_MESSAGE = text("ln_ovs_login_disable_message", LOGIN_DISABLE_MESSAGE);
            INIT_NULL = text("ln_ovs_init_null", INIT_NULL);
            LOGIN_INIT_FAIL = text("ln_ovs_login_init_fail", LOGIN_INIT_FAIL);
            PAY_DISABLE_TITLE = text("ln_ovs_py_disable_title", PAY_DISABLE_TITLE);
            PAY_DISABLE_MESSAGE = text("ln_ovs_py_disable_message", PAY_DISABLE_MESSAGE);
            HTTP_CANCEL = text("ln_ovs_http_cancel", HTTP_CANCEL);
            HTTP_CONNECT_ERROR = text("ln_ovs_http_connect_error", HTTP_CONNECT_ERROR);
            HTTP_JSON_ERROR = text("ln_ovs_http_json_error", HTTP_JSON_ERROR);
            HTTP_PARSE_ERROR = text("ln_ovs_http_parse_error", HTTP_PARSE_ERROR);
            HTTP_SERVER_ERROR = text("ln_ovs_http_server_error", HTTP_SERVER_ERROR);
            HTTP_STATUS_ERROR = text("ln_ovs_http_status_error", HTTP_STATUS_ERROR);
            HTTP_TIPS_TITLE = text("ln_ovs_http_tips_title", HTTP_TIPS_TITLE);
            HTTP_TIPS_MESSAGE = text("ln_ovs_http_tips_message", HTTP_TIPS_MESSAGE);
            HTTP_TIPS_RETRY = text("ln_ovs_http_tips_retry", HTTP_TIPS_RETRY);
            HTTP_TIPS_CANCEL = text("ln_ovs_http_tips_cancel", HTTP_TIPS_CANCEL);
            HTTP_UNKNOW_ERROR = text("ln_ovs_http_unknow_error", HTTP_UNKNOW_ERROR);
        }

        /**
         * The string resource of that name, or the current text when there is none.
         */
        private static String text(String name, String current) {
            // For example, if no resource is named ln_ovs_bulletin, the id is 0 and BULLETIN keeps
            // "Notice".
            int id = ResourcesUtil.get().getString(name);
            // A non-zero id is read through getResources, so the text comes in the resources'
            // current locale.
            return id == 0 ? current : ResourcesUtil.get().getResources().getString(id);
        }
    }
}
