/*
 * Copies an InitializeResponse's data block into a flat InitialResult of flags, texts and numbers
 * that other code reads by field. Most switches are strings where only "1" counts as on, so null
 * or any other value gives false; is_log and is_bind also accept "2" to turn on a second, wider
 * flag. The numeric fields and the five-character is_red string are parsed in one guarded block,
 * while current_time is parsed outside it and becomes a Calendar.
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

/**
 * 初始化接口的返回类
 */
public class InitialResult {
    //邮箱注册方式
    public  static final  String EMAIL_REG = "2";
    //手机注册方式
    public  static final  String MOBILE_REG = "3";
    //账号注册方式
    public  static final  String ACCOUNT_REG = "1";
    public boolean isGuest;
    public boolean isEmail;
    public boolean isShowGuestBind;
    public boolean isShowAccountBind;
    public boolean isAntiAddiction;//是否实名认证
    public String pay_notice;
    public String login_notice;
    public String notice;
    public String phone;
    public String txt_phone;
    public String weixin;
    public String txt_weixin;
    public String qq;
    public String txt_qq;
    public String bbs_url;       //论坛地址
    public String  access_token;
    public String  barrage_content;
    public String  customer_url;
    public  int bind_sec;
    public  Calendar currentCalendar;
    public  int login_sec;
    public  int pos;
    public boolean is_autoreg;
    public  boolean is_autologin;
    public  boolean is_barrage;
    public  boolean is_bbs;
    public  boolean is_customer;
    public  boolean is_float;
    public  boolean is_log;
    public  boolean is_all_log;
    public  boolean is_login;
    public  boolean is_pay;
    public  boolean is_share;
    public  boolean is_update;
    public  boolean is_red;
    public  boolean is_user;
    /**
     * Five red-dot flags, one per character of is_red in this order: float point, user center,
     * bbs, message, gift.
     */
    public boolean isFloatPointRed;
    public boolean isUCenterRed;
    public boolean isBbsRed;
    public boolean isMsgRed;
    public boolean isGiftRed;
    public String  skin;
    public String  reg_type;
    public String  appName;
    public String  user_url;//个人中心地址
    public String protocalUrl;//协议地址
    public String protocalVersion;//协议版本号
    public  boolean isHideAllValroVan;//是否隐藏乐牛相关的所有东西
    public  boolean isValroVan;//是否展示乐牛相关的东西
    public  boolean faceBookOnline;//是否显示facebook登录
    public  boolean googleOnline;//是否显示google登录
    public String fusion_login_notice;

    //对象转换工具
    public static InitialResult parse(InitializeResponse initialResponse){
        InitialResult result = new InitialResult();
        result.access_token = initialResponse.data.access_token;
        result.appName=initialResponse.data.name;
        result.barrage_content=initialResponse.data.barrage_content;
        result.bbs_url=initialResponse.data.bbs_url;
        result.customer_url=initialResponse.data.customer_url;
        result.is_autoreg = "1".equals(initialResponse.data.is_autoreg);
        result.is_barrage="1".equals(initialResponse.data.is_barrage);
        result.is_bbs="1".equals(initialResponse.data.is_bbs);
        result.is_customer="1".equals(initialResponse.data.is_customer);
        result.is_float="1".equals(initialResponse.data.is_float);
        result.is_log="1".equals(initialResponse.data.is_log);
        //所有登录方式
        if ("2".equals(initialResponse.data.is_log)){
            result.is_log=true;
            result.is_all_log=true;
        }else {
            result.is_all_log=false;
        }
        //皮肤只有一个common_skin
        result.skin = "ln_ovs_theme_common";
        result.is_login="1".equals(initialResponse.data.is_login);
        result.is_pay="1".equals(initialResponse.data.is_pay);
        result.is_share="1".equals(initialResponse.data.is_share);
        result.is_update="1".equals(initialResponse.data.is_update);
        result.is_user="1".equals(initialResponse.data.is_user);
        result.is_autologin = "1".equals(initialResponse.data.is_autologin);//自动登录
        result.login_notice = initialResponse.data.login_notice;
        // The steps run in order and stop at the first failure. An unparsable login_sec leaves
        // bind_sec and pos at 0 and no red flag set. An is_red shorter than five characters keeps
        // only the flags before the missing position: "101" sets the float point and bbs flags,
        // then throws at index 3.
        try {
            result.login_sec=Integer.parseInt(initialResponse.data.login_sec);
            result.bind_sec=Integer.parseInt(initialResponse.data.bind_sec);
            result.pos = Integer.parseInt(initialResponse.data.pos);
            result.isFloatPointRed = "1".equals(initialResponse.data.is_red.substring(0,1));
            result.isUCenterRed = "1".equals(initialResponse.data.is_red.substring(1,2));
            result.isBbsRed = "1".equals(initialResponse.data.is_red.substring(2,3));
            result.isMsgRed = "1".equals(initialResponse.data.is_red.substring(3,4));
            result.isGiftRed = "1".equals(initialResponse.data.is_red.substring(4,5));
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure above, including a null is_red, lands here; only login_sec gets a
            // fallback, 3.
            result.login_sec=3;
        }
        result.txt_qq = initialResponse.data.txt_qq;
        result.qq = initialResponse.data.qq;
        result.txt_weixin = initialResponse.data.txt_weixin;
        result.weixin = initialResponse.data.weixin;
        result.txt_phone = initialResponse.data.txt_phone;
        result.phone = initialResponse.data.phone;
        result.notice = initialResponse.data.notice;
        result.pay_notice = initialResponse.data.pay_notice;
        result.reg_type = initialResponse.data.reg_type;
        result.user_url = initialResponse.data.user_url;
        result.protocalUrl = initialResponse.data.protocal_url;
        result.protocalVersion = initialResponse.data.protocal_version;
        // Any is_valrovan other than "1", null included, hides everything, so isHideAllValroVan is
        // always the opposite of isValroVan.
        result.isHideAllValroVan = !"1".equals(initialResponse.data.is_valrovan);//是否隐藏乐牛相关的所有东西
        result.isValroVan = "1".equals(initialResponse.data.is_valrovan);//是否展示乐牛相关的东西
        result.isGuest = "1".equals(initialResponse.data.is_guest);//是否显示游客登录按钮
        result.isEmail = "1".equals(initialResponse.data.is_email);//是否显示邮箱注册登录
        result.isShowGuestBind = "1".equals(initialResponse.data.is_bind);//是否显示绑定账号
        result.faceBookOnline=  "1".equals(initialResponse.data.facebook_online);//是否显示facebook登录
        result.googleOnline=  "1".equals(initialResponse.data.google_online);//是否显示google登录
        // "2" shows both bind choices; "1" has already set only isShowGuestBind a few lines above.
        if ("2".equals(initialResponse.data.is_bind)){
            result.isShowGuestBind=true;
            result.isShowAccountBind=true;
        }

        Calendar c = Calendar.getInstance();
        // current_time is in seconds and is multiplied by 1000 for milliseconds, so "5" gives
        // 5000. It is parsed outside the try, so a missing or non-numeric value throws out of
        // parse.
        c.setTimeInMillis(Long.parseLong(initialResponse.data.current_time) * 1000L);
        result.currentCalendar =c;
        return  result;
    }



}
