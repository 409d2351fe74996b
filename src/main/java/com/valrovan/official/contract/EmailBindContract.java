/*
 * Pairs the email binding screen with its presenter: send a code, tick a countdown on the view,
 * then bind the email with that code.
 */
package com.valrovan.official.contract;

/**
 * 绑定邮箱
 */
public interface EmailBindContract {
    interface View extends IBaseView {
        void sendEmailCodeSuccess();

        /**
         * Receives the whole seconds left in the countdown.
         */
        void refreshEmailCountDown(int countdownPeriod);

        void smsCountDownFinish();

        void bindSuccess(String email);
    }

    interface Presenter {
        void checkEmailState();

        void sendEmailCode(String email);

        void bindEmail(String email, String code);
    }
}
