/*
 * Holds the settings returned by SDK initialisation as typed values, all produced by the static
 * parse from an InitResponse's data block. parse turns most flag strings into booleans by exact
 * comparison with "1" or "2", copies text fields unchanged, and converts the server's current_time
 * from seconds into a Calendar. The remaining members are plain getter and setter pairs with no
 * validation or shared state, so a result built by hand keeps whatever is set on it.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

import java.util.Calendar;

public class InitResult
{
    private String barrageContent;
    private String loginNotice;
    private String payNotice;
    private String notice;
    private String config;
    private String accessToken;
    private String vertifyKey;
    //H5地址
    private String h5Url;
    private String isMail;
    private String is_sdk_afpay_report;
    private String is_sdk_firebase_report;
    private String protocal_url;//协议地址
    private String protocal_version;//协议版本
    private String protocal_update;
    /**
     * Built by parse from the server's current_time in seconds, in the device's default time zone
     * and locale as Calendar.getInstance gives.
     */
    private Calendar currentCalendar;
    /**
     * Copied from data.getAlive() without any conversion.
     */
    private long alive;
    private boolean isVertify;

    private boolean isOpenLogin;
    private boolean isOpenPay;
    private boolean isBarrage;
    private boolean is_sdk_log;
    /**
     * True when is_log is "1" or "2".
     */
    private boolean isLog;
    /**
     * Set only when is_log is "2"; otherwise it keeps the field default of false.
     */
    private boolean isAllLog;
    /**
     * parse sets this for is_update "1" and isDiffUpdate for "2", so parse never sets both true.
     */
    private boolean isUpdate;
    private boolean isDiffUpdate;
    private boolean isPush;
    private boolean isOta;
    private boolean isAutoLogin;
    private boolean isPayFailOver;
    private boolean isAntiAddiction;
    private boolean isSilentLogin;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public boolean isUpdate()
    {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate)
    {
        this.isUpdate = isUpdate;
    }

    public boolean isDiffUpdate()
    {
        return isDiffUpdate;
    }

    public void setDiffUpdate(boolean isDiffUpdate)
    {
        this.isDiffUpdate = isDiffUpdate;
    }

    public boolean isPush()
    {
        return isPush;
    }

    public void setPush(boolean isPush)
    {
        this.isPush = isPush;
    }

    public boolean isBarrage()
    {
        return isBarrage;
    }

    public void setBarrage(boolean isBarrage)
    {
        this.isBarrage = isBarrage;
    }

    public String getLoginNotice()
    {
        return loginNotice;
    }

    public void setLoginNotice(String loginNotice)
    {
        this.loginNotice = loginNotice;
    }

    public String getPayNotice()
    {
        return payNotice;
    }

    public void setPayNotice(String payNotice)
    {
        this.payNotice = payNotice;
    }

    public boolean isLog()
    {
        return isLog;
    }

    public void setLog(boolean isLog)
    {
        this.isLog = isLog;
    }

    public boolean isAllLog()
    {
        return isAllLog;
    }

    public void setAllLog(boolean isAllLog)
    {
        this.isAllLog = isAllLog;
    }

    public String getBarrageContent()
    {
        return barrageContent;
    }

    public void setBarrageContent(String barrageContent)
    {
        this.barrageContent = barrageContent;
    }

    public boolean isOpenLogin()
    {
        return isOpenLogin;
    }

    public void setOpenLogin(boolean isOpenLogin)
    {
        this.isOpenLogin = isOpenLogin;
    }

    public boolean isOpenPay()
    {
        return isOpenPay;
    }

    public void setOpenPay(boolean isOpenPay)
    {
        this.isOpenPay = isOpenPay;
    }

    public long getAlive()
    {
        return alive;
    }

    public void setAlive(long alive)
    {
        this.alive = alive;
    }

    public boolean isOta()
    {
        return isOta;
    }

    public void setOta(boolean isOta)
    {
        this.isOta = isOta;
    }

    public boolean isAutoLogin()
    {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin)
    {
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isPayFailOver()
    {
        return isPayFailOver;
    }

    public void setPayFailOver(boolean isPayFailOver)
    {
        this.isPayFailOver = isPayFailOver;
    }

    public boolean isVertify()
    {
        return isVertify;
    }

    public void setVertify(boolean isVertify)
    {
        this.isVertify = isVertify;
    }

    public String getVertifyKey()
    {
        return vertifyKey;
    }

    public void setVertifyKey(String vertifyKey)
    {
        this.vertifyKey = vertifyKey;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isAntiAddiction()
    {
        return isAntiAddiction;
    }

    public void setAntiAddiction(boolean isAntiAddiction)
    {
        this.isAntiAddiction = isAntiAddiction;
    }

    public String getProtocal_url()
    {
        return protocal_url;
    }

    public void setProtocal_url(String protocal_url)
    {
        this.protocal_url = protocal_url;
    }

    public String getProtocal_version()
    {
        return protocal_version;
    }

    public void setProtocal_version(String protocal_version)
    {
        this.protocal_version = protocal_version;
    }

    public String getProtocal_update() {
        return protocal_update;
    }

    public void setProtocal_update(String protocal_update) {
        this.protocal_update = protocal_update;
    }

    public Calendar getCurrentCalendar()
    {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar)
    {
        this.currentCalendar = currentCalendar;
    }

    public String getConfig()
    {
        return config;
    }

    public void setConfig(String config)
    {
        this.config = config;
    }

    public boolean isSdkLog() {
        return is_sdk_log;
    }

    public void setIsSdkLog(boolean is_sdk_log) {
        this.is_sdk_log = is_sdk_log;
    }

    public String getIsMail() {
        return isMail;
    }

    public void setIsMail(String isMail) {
        this.isMail = isMail;
    }

    public boolean getIsSilentLogin() {
        return isSilentLogin;
    }

    public void setIsSilentLogin(boolean silentLogin) {
        isSilentLogin = silentLogin;
    }

    public String getIs_sdk_afpay_report() {
        return is_sdk_afpay_report;
    }

    public void setIs_sdk_afpay_report(String is_sdk_afpay_report) {
        this.is_sdk_afpay_report = is_sdk_afpay_report;
    }

    public String getIs_sdk_firebase_report() {
        return is_sdk_firebase_report;
    }

    public void setIs_sdk_firebase_report(String is_sdk_firebase_report) {
        this.is_sdk_firebase_report = is_sdk_firebase_report;
    }

    /**
     * Precondition: initResponse and its data must be non-null, because every field is read
     * through initResponse.data. A current_time that is null or not a whole number makes
     * Long.parseLong throw NumberFormatException, which leaves parse with no result at all.
     */
    public static InitResult parse(InitResponse initResponse){
        InitResult result = new InitResult();
        result.setAccessToken(initResponse.data.getAccess_token());
        // A flag is true only for the exact string "1"; null, "0", " 1" and "true" all give false,
        // because "1".equals(x) is false for each of them.
        result.setBarrage("1".equals(initResponse.data.getIs_barrage()));
        result.setBarrageContent(initResponse.data.getBarrage_content());
        // The "1" check runs first and the "2" branch below only adds to it. For is_log "1" the
        // result is log true and allLog false; for "2" it is log true and allLog true; for any
        // other value both are false.
        result.setLog("1".equals(initResponse.data.getIs_log()));
        // is_sdk_log is read separately from is_log and does not affect isLog or isAllLog.
        result.setIsSdkLog("1".equals(initResponse.data.getIs_sdk_log()));
        if ("2".equals(initResponse.data.getIs_log())){
            result.setLog(true);
            result.setAllLog(true);
        }
        result.setLoginNotice(initResponse.data.getLogin_notice());
        result.setNotice(initResponse.data.getNotice());
        result.setOpenLogin("1".equals(initResponse.data.getCheck_login()));
        result.setOpenPay("1".equals(initResponse.data.getCheck_pay()));
        result.setPayNotice(initResponse.data.getPay_notice());
        result.setAlive(initResponse.data.getAlive());
        result.setPush("1".equals(initResponse.data.getIs_push()));
        // One source value feeds two flags: is_update "1" gives update true and diffUpdate false,
        // "2" gives update false and diffUpdate true, and any other value gives both false.
        result.setUpdate("1".equals(initResponse.data.getIs_update()));
        result.setDiffUpdate("2".equals(initResponse.data.getIs_update()));
        result.setOta("1".equals(initResponse.data.getIs_ota()));
        result.setAutoLogin("1".equals(initResponse.data.getIs_autologin()));
        result.setPayFailOver("1".equals(initResponse.data.getIs_pay_failover()));
        result.setVertify("1".equals(initResponse.data.getIs_vertify()));
        result.setVertifyKey(initResponse.data.getVertify_key());
        result.setH5Url(initResponse.data.getH5_url());
        result.setAntiAddiction("1".equals(initResponse.data.getIs_anti_addiction()));
        result.setProtocal_url(initResponse.data.getProtocal_url());
        result.setProtocal_version(initResponse.data.getProtocal_version());
        result.setProtocal_update(initResponse.data.getProtocal_update());
        Calendar currentCalendar = Calendar.getInstance();
        // The seconds value is multiplied by 1000 in long arithmetic to get milliseconds, for
        // example "1500" becomes 1,500,000 ms.
        currentCalendar.setTimeInMillis(Long.parseLong(initResponse.data.getCurrent_time()) * 1000);
        result.setCurrentCalendar(currentCalendar);
        result.setConfig(initResponse.data.getConfig());
        // is_mail and the two report flags are passed through as raw strings, not converted to
        // booleans.
        result.setIsMail(initResponse.data.getIs_mail());
        // Uses the same exact "1" rule as the other boolean flags.
        result.setIsSilentLogin("1".equals(initResponse.data.getIs_silent_login()));
        result.setIs_sdk_afpay_report(initResponse.data.getIs_sdk_afpay_report());
        result.setIs_sdk_firebase_report(initResponse.data.getIs_sdk_firebase_report());
        return result;
    }
}
