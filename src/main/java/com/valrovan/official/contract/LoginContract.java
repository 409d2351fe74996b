/*
 * Pairs the account login screen with its presenter, which offers password, token, SMS and
 * email-code login plus the saved login records the view can list and prune by name.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 账号登录
 */
public interface LoginContract {
    interface View extends IBaseView {
        void onLoginSuccess(UserBean userBean);

        void onEmailLoginSuccess(UserBean userBean);

        void onLoginFailure();
    }

    interface Presenter {
        UserBean getLastUser();

        void doLogin(UserBean user);

        void doTokenLogin(UserBean user);

        void doSmsLogin(UserBean user);

        void doEmailCodeLogin(String name, String smsCode);

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String name);
    }
}
