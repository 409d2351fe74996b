/*
 * Holds the init answer. Every data field, flags and counts included, arrives as a String;
 * AutoLoginPresenter multiplies login_sec from the parsed result, so the parsed form holds it as a
 * number.
 */
package com.valrovan.official.dto;

/**
 * The init answer: server switches, texts and urls, read by InitialResult.parse.
 */
public class InitializeResponse extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * A field missing from the answer stays null here.
         */
        public String access_token, name, barrage_content, bbs_url, customer_url, is_autoreg, is_barrage,
                is_bbs, is_customer, is_float, is_log, is_login, is_pay, is_share, is_update, is_user,
                is_autologin, login_notice, login_sec, bind_sec, pos, is_red, txt_qq, qq, txt_weixin, weixin,
                txt_phone, phone, notice, pay_notice, reg_type, user_url, protocal_url, protocal_version,
                is_valrovan, is_guest, is_email, is_bind, facebook_online, google_online, current_time;
    }
}
