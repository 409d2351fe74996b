/*
 * Declares the one callback a real-name verification screen gets on success, with age and
 * online-permission flags.
 */
package com.valrovan.official.contract;

/**
 * 实名认证
 */
public interface CertificationContract {
    interface View extends IBaseView {
        void certifiSucc(String name, boolean isAdult, boolean isAllowOnline, String certMsg);
    }
}
