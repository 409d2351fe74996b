/*
 * Screen shown while a saved account signs in automatically. onCreate sets the layout, binds a
 * presenter to this view, asks it for the saved user and then starts the login through countdown.
 * Success hands off to the shared login-success flow and closes this screen, while a back press or
 * an error sends the player to the login chooser instead.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.vo.UserBean;

public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View {

    private AutoLoginContract.Presenter mAutoLoginPresenter;

    public AutoLoginActivity() {

    }

    public static void startAutoLogin(Activity activity) {
        activity.startActivity(new Intent(activity, AutoLoginActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_auto_login"));
        mAutoLoginPresenter = new AutoLoginPresenter(this, this);
        mAutoLoginPresenter.tryGetAutoLoginUser();
        countdown();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        switchAccount();
    }

    @Override public void showError(String error) {
        super.showError(error);
        switchAccount();
    }

    private void countdown() {
        mAutoLoginPresenter.doAutoLogin();
    }

    /**
     * Used by both the back press and the error path, so either one replaces this screen with the
     * chooser rather than returning to it.
     */
    void switchAccount() {
        OverSeaLoginChooseActivity.startChooseLogin(this, false);
        finish();
    }

    @Override public void onLoginSuccess(UserBean userBean) {
        // Uses the global context and current user rather than the userBean argument; true picks
        // the auto-login path, which shows the success banner before finishing.
        loginSuccess((Activity) ValroVanContext.context, ValroVanContext.currentUser, true);
        finish();
    }

    @Override public void onGetAutoLoginUser(UserBean user) {
        // do nothing.
    }
}
