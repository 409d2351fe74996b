/*
 * Runs account-based sign-in for a login screen. Each login method hands its input to the shared
 * UserManager and turns the asynchronous IResponse callbacks into calls on the view. Password,
 * token and email-code logins also send success and failure events to ReportGameLogManager.
 * Password login may open the email-binding screen instead of reporting success. Stored login
 * records are read and removed directly through UserManager.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * @ClassName: LoginPresenter
 * @Description: 账号登录p实现类
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Passed to every UserManager call, and cast to Activity when password login opens the
     * email-binding screen, so it must be an Activity in that case.
     */
    private Context mContext;
    /**
     * Only doLogin checks this for null; the other login callbacks call it directly.
     */
    private LoginContract.View mLoginView;
    private UserManager mUserManager;

    public LoginPresenter(Context context, LoginContract.View view) {
        mContext = context;
        mLoginView = view;
        mUserManager = UserManager.getInstance(context);
    }

    /**
     * 获取最后一次登录的记录
     */
    @Override
    public UserBean getLastUser() {
        return mUserManager.getLastLoginUser(mContext);
    }

    @Override
    public void doLogin(final UserBean user) {

        // The parameter is final so the callback can copy the account that was typed in onto the
        // returned user.
        mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {

            @Override
            public void onStart() {

            }


            @Override
            public void onComplete(UserBean userBean) {
                if (mLoginView != null) {

                    // Event 61 is reported only when a view is attached, whereas the failure event
                    // below is reported regardless.
                    ReportGameLogManager.getInstance().report(61,"sdk_game account login success");

                    //是否显示邮箱绑定
                    if (ValroVanContext.initResultBean.isEmail && !userBean.isBindEmail()) {
                        // When the init result enables email and this account has no email bound,
                        // the binding screen opens and onLoginSuccess is not called here; guest
                        // login passes true as the last flag where this passes false.
                        EmailBindActivity.startBind((Activity) mContext, userBean, false,false);
                    } else {
                        // The account from the request replaces the response bean's account before
                        // the view receives it.
                        userBean.setAccount(user.getAccount());
                        mLoginView.onLoginSuccess(userBean);
                    }

                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (mLoginView != null) {

                    // Error code 71009 additionally triggers onLoginFailure; every error still
                    // reaches showError afterwards.
                    if (e.getErrorCode() == 71009) {
                        mLoginView.onLoginFailure();
                    }

                    mLoginView.showError(e.getMessage());
                }

                ReportGameLogManager.getInstance().report(60,"sdk_game account login failed, msg:"+e.getMessage());


            }
        });
    }

    @Override
    public void doTokenLogin(final UserBean user) {
        // Token login goes through doAutoLogin and reports events 70 and 71, without a null check
        // on the view.
        mUserManager.doAutoLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                ReportGameLogManager.getInstance().report(70,"sdk_game token login failed, msg:"+e.getMessage());

                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean userBean) {
                ReportGameLogManager.getInstance().report(71,"sdk_game token login success");
                mLoginView.onLoginSuccess(userBean);
            }
        });
    }

    @Override
    public void doSmsLogin(UserBean user) {

        // SMS login reports no log events and only forwards the result to the view.
        mUserManager.doSmsLogin(mContext, user, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean userBean) {
                mLoginView.onLoginSuccess(userBean);
            }
        });
    }

    @Override
    public void doEmailCodeLogin(String name, String smsCode) {
        // Email-code login sends the name and code, and routes success to onEmailLoginSuccess
        // rather than onLoginSuccess.
        mUserManager.doEmailCodeLogin(mContext, name, smsCode, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                ReportGameLogManager.getInstance().report(30,"sdk_game email login failed,msg:"+e.getMessage());
                mLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean userBean) {
                ReportGameLogManager.getInstance().report(31,"sdk_game email login success");
                mLoginView.onEmailLoginSuccess(userBean);
            }
        });
    }


    @Override
    public List<UserBean> getLoginRecord() {
        // Returns every user record stored by UserManager.
        return mUserManager.findAllUser();
    }

    @Override
    public void removeLoginRecord(String name) {
        // Records are removed by name.
        mUserManager.delUser(name);
    }
}
