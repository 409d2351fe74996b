/*
 * Pairs the account registration screen with its presenter: the presenter checks the agreement
 * box, registers, then hands the view the credentials.
 */
package com.valrovan.official.contract;

/**
 * 账号注册
 */
public interface AccountRegContract {
    interface View extends IBaseView {
        boolean isAgreeProto();

        void regAccountSucc(String username, String password);
    }

    interface Presenter {
        void regAccount(String account, String password);
    }
}
