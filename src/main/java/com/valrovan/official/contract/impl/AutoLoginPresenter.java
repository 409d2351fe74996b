package com.valrovan.official.contract.impl;

import android.content.Context;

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

    @Override
    public void doAutoLogin() {
        UserManager.getInstance(mContext).doAutoLogin(mContext, mUser, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean userBean) {
                mView.onLoginSuccess(userBean);
            }

            @Override
            public void onError(ValroVanException e) {
                mView.showError(e.getMessage());
            }
        });
    }
}
