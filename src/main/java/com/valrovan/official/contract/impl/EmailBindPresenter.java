/*
 * Binds an email to the logged-in account in two steps. sendEmailCode asks UserManager to mail a
 * code with purpose "4" and, on success, starts a 60-second countdown that ticks the view once a
 * second. bindEmail then submits the email and code for ValroVanContext.currentUser and stops the
 * countdown when binding succeeds. The timer field is the only state the two calls share.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.os.CountDownTimer;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailBindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

/**
 * 绑定邮箱p实现类，绑定当前登录的账号
 */
public class EmailBindPresenter implements EmailBindContract.Presenter {

    private Context mContext;
    private EmailBindContract.View mView;
    /**
     * Holds the countdown started by the latest successful send; bindEmail cancels it so no ticks
     * reach the view after success.
     */
    private CountDownTimer mTimer;

    public EmailBindPresenter(Context context, EmailBindContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void checkEmailState() {
        // The screen opens only for accounts without an email, so there is nothing to restore.
    }

    @Override
    public void sendEmailCode(String email) {
        // The literal "4" is the code purpose sent to the server; the other presenters take this
        // value from their caller instead.
        UserManager.getInstance(mContext).sendEmailCode(mContext, email, "4", new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {
                mView.sendEmailCodeSuccess();
                // Runs 60000 ms in 1000 ms steps; left / 1000 truncates, so for example 59400 ms
                // left is shown as 59.
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        mView.refreshEmailCountDown((int) (left / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mView.smsCountDownFinish();
                    }
                }.start();
            }

            @Override
            public void onError(ValroVanException e) {
                mView.showError(e.getMessage());
            }
        });
    }

    @Override
    public void bindEmail(final String email, String code) {
        // The binding is made for ValroVanContext.currentUser, so a user must be logged in before
        // this screen submits.
        UserManager.getInstance(mContext).doBindEmail(mContext, ValroVanContext.currentUser, email, code, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean userBean) {
                // Null when bindEmail succeeds without an earlier successful send from this
                // presenter.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mView.bindSuccess(email);
            }

            @Override
            public void onError(ValroVanException e) {
                mView.showError(e.getMessage());
            }
        });
    }
}
