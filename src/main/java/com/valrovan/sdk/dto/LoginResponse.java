/*
 * Holds the user returned by the fusion login; ThridPartyPlatform.doFusionSdkLogin hands account,
 * union_uid and login_token to the game's login callback.
 */
package com.valrovan.sdk.dto;

/**
 * The fusion server's user for an official login.
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        private String account;
        private String union_uid;
        private String login_token;
        /**
         * An int, so a reply without this key reads as 0.
         */
        private int is_new_user;

        public String getAccount() {
            return account;
        }

        public String getUnion_uid() {
            return union_uid;
        }

        public String getLogin_token() {
            return login_token;
        }

        public int getIs_new_user() {
            return is_new_user;
        }
    }
}
