/*
 * Sends emailed verification codes and registers email accounts. sendCodeCode asks UserManager for
 * a code of the caller's type and starts a 60-second countdown; while that countdown runs, further
 * sends are answered locally without a request. refreshCode cancels the countdown so the next send
 * goes out at once. regEmail checks the agreement box, registers, tells the game through
 * CallbackHelper and then tells the view.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.os.CountDownTimer;

import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱验证码p实现类：发送验证码（type为用途）、邮箱注册
 */
public class EmailRegistPresenter implements EmailRegistContract.Presenter {

    private Context mContext;
    private EmailRegistContract.View mView;
    /**
     * Runs while the last code is fresh; a new code is asked for only when it is null.
     */
    private CountDownTimer mTimer;

    public EmailRegistPresenter(Context context, EmailRegistContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void sendCodeCode(final String email, String type) {
        // Example: a second tap 20 seconds after a send finds mTimer set, so the view gets
        // sendCodeSucc(email, false) and no request is made.
        if (mTimer != null) {
            mView.sendCodeSucc(email, false);
            return;
        }
        UserManager.getInstance(mContext).sendEmailCode(mContext, email, type, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(BaseResponse response) {
                mView.sendCodeSucc(email, true);
                // The timer is created only after the server accepted the send, so a failed send
                // leaves mTimer null and the user may retry at once.
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long left) {
                        // Whole seconds left, truncated: 42700 ms left shows as 42.
                        mView.refeshCodeCountDown((int) (left / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing here is what lets the next send through once the minute is
                        // over.
                        mTimer = null;
                        mView.codeCountDownFinish();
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
    public void regEmail(final String email, String code, final String password) {
        // Without the agreement ticked nothing is sent; the message resource name differs from the
        // one used for account registration.
        if (!mView.isAgreeProto()) {
            mView.showError(mContext.getString(ResourcesUtil.get().getString("ln_ovs_regist_protocol_check")));
            return;
        }
        UserManager.getInstance(mContext).doEmailRegister(mContext, email, code, password, new IResponse<UserBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(UserBean userBean) {
                // The extra JSON sent with the register callback marks the account type as email;
                // if a put throws, the trace is printed and the callback still goes out with
                // whatever was put.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("type", "email");
                    jObj.put("is_update", "true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The game hears of the new account before the view does, with the email as its
                // account name.
                CallbackHelper.onRegisterSuccess(email, jObj);
                mView.regEmailSucc(email, password);
            }

            @Override
            public void onError(ValroVanException e) {
                mView.showError(e.getMessage());
            }
        });
    }

    @Override
    public void refreshCode() {
        // Cancel alone would stop onFinish from running, which would leave mTimer set and block
        // every later send; nulling it here lets sendCodeCode request a new code.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
