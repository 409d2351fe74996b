/*
 * Pairs the email registration screen with its presenter, which sends a verification code, drives
 * a resend countdown on the view and registers once the agreement box is ticked.
 */
package com.valrovan.official.contract;

/**
 * 邮箱注册
 */
public interface EmailRegistContract {
    interface View extends IBaseView {
        /**
         * isCodeFinish is true when a code was just sent and false when the earlier code is still
         * counting down and no request went out.
         */
        void sendCodeSucc(String email, boolean isCodeFinish);

        void refeshCodeCountDown(int second);

        void codeCountDownFinish();

        boolean isAgreeProto();

        void regEmailSucc(String email, String password);
    }

    interface Presenter {
        void sendCodeCode(String email, String type);

        void regEmail(String email, String code, String password);

        void refreshCode();
    }
}
