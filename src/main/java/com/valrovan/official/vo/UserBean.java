/*
 * Holds one login account with its token, password, login way and account type, plus bind and
 * guest flags set through accessors. toJSONString and parseJSONString pair up to store an account
 * as a JSON string and read it back. Only account, login_token, password, type, last_time and
 * account_type take part, so union_uid, sms_code and the bind and guest flags are lost on a round
 * trip.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号类
 */
public class UserBean {
    private String account;                //用户名（账号或手机或邮箱）
    private String union_uid;               //union用户id
    //密码
    private String password;
    private String sms_code;//验证码

    private boolean isBindEmail;                //是否绑定邮箱
    private boolean isEmailBind;                //邮箱是否绑定
    private boolean isBind;                //是否绑定
    private boolean isGuest;                //是否是guest
    /**
     * Starts as an empty string, so toJSONString writes a login_token key even before a token is
     * set.
     */
    private String login_token = "";       //token
    /**
     * Stays 0 until set; it is stored and restored as a long through the JSON form.
     */
    private long last_time = 0;             //上次登录时间
    private int type;                       //登录方式，见下方 *_TYPE / *_LOGIN 常量

    private int account_type;                //账号类型，见下方 *_ACCOUNT_TYPE 常量
    public static final int UNKNOWN_ACCOUNT_TYPE = 0;   //未知登录方式
    public static final int GUEST_ACCOUNT_TYPE = 1;     //游客登录
    public static final int NORMAL_ACCOUNT_TYPE = 2;    //普通登录
    public static final int MOBILE_ACCOUNT_TYPE = 3;    //手机登录
    public static final int EMAIL_ACCOUNT_TYPE = 4;    //邮箱登录
    public static final int GOOGLE_ACCOUNT_TYPE = 5;    //Google登录
    public static final int FACEBOOK_ACCOUNT_TYPE = 6;    //Facebook登录

    /**
     * type and account_type use separate numberings: 3, for example, is PHONE_TYPE as a type but
     * MOBILE_ACCOUNT_TYPE as an account type.
     */
    public static final int UNKNOWN_TYPE = 0;           //未知登录类型
    public static final int GUEST_TYPE = 1;             //游客注册
    public static final int SIMPLE_TYPE = 2;            //简单注册
    public static final int PHONE_TYPE = 3;             //手机注册
    public static final int GOOGLE_TYPE = 4;             //google登录
    public static final int FACEBOOK_TYPE = 4;             //facebook登录
    public static final int SIMPLE_LOGIN = 11;          //账号登录
    public static final int GUEST_LOGIN = 12;           //游客登录
    public static final int SMS_LOGIN = 13;           //sms登录
    public static final int EMAIL_CODE_LOGIN = 5;           //邮箱验证码登录

    public long getLast_time() {
        return last_time;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public String getUnion_uid() {
        return union_uid;
    }

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public boolean isEmailBind() {
        return isEmailBind;
    }

    public void setEmailBind(boolean emailBind) {
        isEmailBind = emailBind;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }


    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String toJSONString() {
        JSONObject object = new JSONObject();
        // org.json drops a key whose value is null, so a bean with no account or password is saved
        // without that key.
        try {
            object.put("account", account);
            object.put("login_token", login_token);
            object.put("password", password);
            // type and account_type are written as ints and last_time as a long, matching getInt
            // and getLong in parseJSONString.
            object.put("type", type);
            object.put("last_time", last_time);
            object.put("account_type", account_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static UserBean parseJSONString(String jsonString) {
        // Returns null only when jsonString is not a JSON object. A missing key instead stops
        // reading at that key and returns the bean with the earlier fields filled and the rest at
        // their defaults. Because password is read last, a bean saved without a password still
        // comes back with every other field.
        UserBean bean = null;
        try {
            JSONObject object = new JSONObject(jsonString);
            bean = new UserBean();
            bean.account = object.getString("account");
            bean.login_token = object.getString("login_token");
            bean.type = object.getInt("type");
            bean.last_time = object.getLong("last_time");
            bean.account_type = object.getInt("account_type");
            bean.password = object.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }
}
