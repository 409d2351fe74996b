package com.valrovan.official.dto;

/**
 * The account a login or register answers with; password only for a new guest.
 */
public class UserResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String account;
        public String union_uid;
        public String login_token;
        public String password;
        public String is_guest;
        public String is_bind_email;
    }
}
