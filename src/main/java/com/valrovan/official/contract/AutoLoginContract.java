/*
 * Links the auto-login screen and presenter: the presenter first finds the saved user for the
 * view, then logs that user in when asked.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * 自动登录
 */
public interface AutoLoginContract {
    interface View extends IBaseView {
        void onLoginSuccess(UserBean userBean);

        void onGetAutoLoginUser(UserBean user);
    }

    interface Presenter {
        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
