/*
 * Pairs the guest and social login screen with its presenter; each social login takes the Activity
 * that hosts the provider's sign-in, and the view hears the result through onLoginSuccess or
 * onLoginFailure.
 */
package com.valrovan.official.contract;

import android.app.Activity;

import com.valrovan.official.vo.UserBean;

/**
 * 游客与第三方登录
 */
public interface ThirdLoginContract {
    interface View extends IBaseView {
        void onLoginSuccess(UserBean userBean);

        void onLoginFailure();
    }

    interface Presenter {
        void doGuestLogin();

        UserBean getLastUser();

        void doGoogleLogin(Activity activity);

        void doFaceBookLogin(Activity activity);

        void doNaverLogin(Activity activity);

        void doKakaoLogin(Activity activity);
    }
}
