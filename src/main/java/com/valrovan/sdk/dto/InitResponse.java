/*
 * Mirrors the data object of the init reply field by field. Every field is a string except alive,
 * which is a long. Neither Data nor its fields have setters or constructors, so they can only be
 * filled by reflection from the reply. Nothing here checks or converts values: a key missing from
 * the reply leaves its field null, or 0 for alive.
 */
package com.valrovan.sdk.dto;

/**
 * The fusion server's init reply; InitResult.parse flattens it.
 */
public class InitResponse extends BaseResponse {
    /**
     * Null when the reply carries no data object, so check it before reading any field.
     */
    public Data data;

    /**
     * The field names are the reply's keys as they stand, with no name annotations, so renaming a
     * field stops it being filled.
     */
    public static class Data {
        private String access_token;
        private String is_barrage;
        private String barrage_content;
        private String is_log;
        private String is_sdk_log;
        private String login_notice;
        private String notice;
        private String check_login;
        private String check_pay;
        private String pay_notice;
        /**
         * The only numeric field; because a missing value reads as 0, a 0 here cannot be told
         * apart from an absent key.
         */
        private long alive;
        private String is_push;
        private String is_update;
        private String is_ota;
        /**
         * Flags such as this one are strings, so tests on them must compare text rather than
         * booleans.
         */
        private String is_autologin;
        private String is_pay_failover;
        private String is_vertify;
        private String vertify_key;
        private String h5_url;
        private String is_anti_addiction;
        private String protocal_url;
        /**
         * The protocol version is held as a string, so any check against a stored version compares
         * text, not numbers.
         */
        private String protocal_version;
        private String protocal_update;
        private String current_time;
        /**
         * Held as a plain string, so any structure inside it has to be parsed by whoever reads it.
         */
        private String config;
        private String is_mail;
        private String is_silent_login;
        private String is_sdk_afpay_report;
        private String is_sdk_firebase_report;

        public String getAccess_token() {
            return access_token;
        }

        public String getIs_barrage() {
            return is_barrage;
        }

        public String getBarrage_content() {
            return barrage_content;
        }

        public String getIs_log() {
            return is_log;
        }

        public String getIs_sdk_log() {
            return is_sdk_log;
        }

        public String getLogin_notice() {
            return login_notice;
        }

        public String getNotice() {
            return notice;
        }

        public String getCheck_login() {
            return check_login;
        }

        public String getCheck_pay() {
            return check_pay;
        }

        public String getPay_notice() {
            return pay_notice;
        }

        public long getAlive() {
            return alive;
        }

        public String getIs_push() {
            return is_push;
        }

        public String getIs_update() {
            return is_update;
        }

        public String getIs_ota() {
            return is_ota;
        }

        public String getIs_autologin() {
            return is_autologin;
        }

        public String getIs_pay_failover() {
            return is_pay_failover;
        }

        public String getIs_vertify() {
            return is_vertify;
        }

        public String getVertify_key() {
            return vertify_key;
        }

        public String getH5_url() {
            return h5_url;
        }

        public String getIs_anti_addiction() {
            return is_anti_addiction;
        }

        public String getProtocal_url() {
            return protocal_url;
        }

        public String getProtocal_version() {
            return protocal_version;
        }

        public String getProtocal_update() {
            return protocal_update;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public String getConfig() {
            return config;
        }

        public String getIs_mail() {
            return is_mail;
        }

        public String getIs_silent_login() {
            return is_silent_login;
        }

        public String getIs_sdk_afpay_report() {
            return is_sdk_afpay_report;
        }

        public String getIs_sdk_firebase_report() {
            return is_sdk_firebase_report;
        }
    }
}
