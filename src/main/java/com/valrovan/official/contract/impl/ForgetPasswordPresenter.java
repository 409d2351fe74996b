/*
 * Resets a password with an emailed code. sendEmailCode asks UserManager for a code of the
 * caller's type and starts a 60-second countdown, during which further sends are answered locally
 * with sendEmailSucc(false). doEmailReset submits email, code and new password, and refreshCode
 * drops a running countdown so a new code can be asked for.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.os.CountDownTimer;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

/**
 * 找回密码p实现类：邮箱验证码重置密码
 */
public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    private Context mContext;
    private ForgetPasswordContract.View mView;
    private CountDownTimer mTimer;

    public ForgetPasswordPresenter(Context context, ForgetPasswordContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void sendEmailCode(String email, String type) {
        // A countdown still running means the last code is fresh; the view is told without a new
        // request.
        if (mTimer != null) {
            mView.sendEmailSucc(false);
            return;
        }
        UserManager.getInstance(mContext).sendEmailCode(mContext, email, type, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {
                mView.sendEmailSucc(true);
                // Started only after the server accepted the send, so a failed send can be retried
                // at once.
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        // Truncated whole seconds, for example 30900 ms left shows as 30.
                        mView.refeshSmsCountDown((int) (left / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Nulling on finish is what allows the next send after the minute.
                        mTimer = null;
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
    public void doEmailReset(final String email, String code, final String psw) {
        // The reset does not check or stop the countdown; only the send path reads mTimer.
        UserManager.getInstance(mContext).doEmailResetPassword(mContext, email, code, psw, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {
                // The view gets the email and new password as typed, not values from the response.
                mView.resetSuccess(email, psw);
            }

            @Override
            public void onError(ValroVanException e) {
                mView.showError(e.getMessage());
            }
        });
    }

    @Override
    public void refreshCode() {
        // Cancel skips onFinish, so mTimer must be nulled here too or every later send would be
        // blocked.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
