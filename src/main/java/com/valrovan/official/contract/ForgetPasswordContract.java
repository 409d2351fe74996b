/*
 * Pairs the password recovery screen with its presenter: an emailed code, with a resend countdown,
 * lets the user set a new password.
 */
package com.valrovan.official.contract;

/**
 * 邮箱找回密码
 */
public interface ForgetPasswordContract {
    interface View extends IBaseView {
        void sendSmsSucc();

        void resetSuccess(String email, String psw);

        /**
         * isCodeFinish is false when the earlier code is still within its countdown and nothing
         * was sent.
         */
        void sendEmailSucc(boolean isCodeFinish);

        void refeshSmsCountDown(int second);

        void smsCountDownFinish();
    }

    interface Presenter {
        void sendEmailCode(String email, String type);

        void doEmailReset(String email, String code, String psw);

        void refreshCode();
    }
}
