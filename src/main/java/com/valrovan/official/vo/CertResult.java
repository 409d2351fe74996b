/*
 * Turns the two string flags returned by the real-name certification interface into a CertResult
 * with a boolean force flag and one of three status codes. It also holds one process-wide
 * CertCallback that certClose forwards the end of forced certification to; the callback is static,
 * so the last setCertCallback call applies to every caller.
 */
package com.valrovan.official.vo;

/**
 * 接口中返回的认证信息
 */
public class CertResult {
    public static final int NOT_AUTH = 0;      //未认证
    public static final int AUTH_BUT_CHILD = 1;      //认证未成年
    public static final int AUDLT = 2;      //认证成年

    private boolean isForce = false;        //是否强制认证
    private int force_cert_status = 0;        //认证状态

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public int getForce_cert_status() {
        return force_cert_status;
    }

    public void setForce_cert_status(int force_cert_status) {
        this.force_cert_status = force_cert_status;
    }

    /**
     * 根据接口返回信息封装认证结果实体类。
     *
     * @param is_force          接口返回的是否强制认证
     * @param force_cert_status 接口返回的认证状态
     * @return 实体类
     */
    public static CertResult parseResult(String is_force, String force_cert_status) {
        // Only the exact string "1" makes the result forced. Status "0" and "1" map to their own
        // codes, and every other value, including null or an empty string, falls through to AUDLT.
        CertResult result = new CertResult();
        result.isForce = "1".equals(is_force);
        if ("0".equals(force_cert_status)) {
            result.force_cert_status = NOT_AUTH;
        } else if ("1".equals(force_cert_status)) {
            result.force_cert_status = AUTH_BUT_CHILD;
        } else {              //2
            result.force_cert_status = AUDLT;
        }
        return result;
    }

    public interface CertCallback {
        //强制认证结束后的方法
        public void onClose(boolean isSuccess, boolean isForce, boolean isAllowOnline, String certMsg);
    }

    private static CertCallback certCallback;

    public static CertCallback getCertCallback() {
        return certCallback;
    }

    public static void setCertCallback(CertCallback certCallback) {
        CertResult.certCallback = certCallback;
    }

    /**
     * Does nothing when no callback has been set.
     */
    public static void certClose(boolean isSuccess, boolean isForce, boolean isAllowOnline, String certMsg) {
        if (certCallback != null) {
            certCallback.onClose(isSuccess, isForce, isAllowOnline, certMsg);
        }
    }
}
