package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

/**
 * 自动登录p实现类：用保存的token登录
 */
public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private Context mContext;
    private AutoLoginContract.View mView;
    private UserBean mUser;

    public AutoLoginPresenter(Context context, AutoLoginContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void tryGetAutoLoginUser() {
        mUser = UserManager.getInstance(mContext).getAutoLoginUser(mContext);
        mView.onGetAutoLoginUser(mUser);
    }

    /**
     * Counts login_sec seconds down, so back can still switch account, then logs in if the screen
     * is still up.
     */
    @Override
    public void doAutoLogin() {
        new CountDownTimer(ValroVanContext.initResultBean.login_sec * 1000L, 1000) {
            @Override
            public void onTick(long left) {
            }

            @Override
            public void onFinish() {
                if (!((Activity) mContext).isFinishing()) {
                    tokenLogin();
                }
            }
        }.start();
    }

    private void tokenLogin() {
        UserManager.getInstance(mContext).doAutoLogin(mContext, mUser, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean userBean) {
                // Back while the answer was on its way switched account: the game hears nothing of this one.
                if (!((Activity) mContext).isFinishing()) {
                    mView.onLoginSuccess(userBean);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                // Back has opened the choose screen already; an error opens no second one.
                if (!((Activity) mContext).isFinishing()) {
                    mView.showError(e.getMessage());
                }
            }
        });
    }
}
