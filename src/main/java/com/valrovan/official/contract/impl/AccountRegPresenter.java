/*
 * Registers a username-and-password account: the view's agreement checkbox gates the request,
 * UserManager sends it, and the outcome goes back to the view as success with credentials or as
 * error text.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

/**
 * 账号注册p实现类
 */
public class AccountRegPresenter implements AccountRegContract.Presenter {

    private Context mContext;
    private AccountRegContract.View mView;

    public AccountRegPresenter(Context context, AccountRegContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void regAccount(final String account, final String password) {
        // With the agreement unticked no request is sent at all; the error text comes from a
        // string resource looked up by name at run time.
        if (!mView.isAgreeProto()) {
            mView.showError(mContext.getString(ResourcesUtil.get().getString("ln_ovs_account_regist_protocol_check")));
            return;
        }
        UserManager.getInstance(mContext).doAccountRegister(mContext, account, password, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean userBean) {
                // The view receives the account and password as typed; the UserBean the server
                // returned is not passed on.
                mView.regAccountSucc(account, password);
            }

            @Override
            public void onError(ValroVanException e) {
                // The exception message is shown as is, so server refusals and network failures
                // both reach the user through this one path.
                mView.showError(e.getMessage());
            }
        });
    }
}
