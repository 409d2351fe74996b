/*
 * Runs the official login screen, which has two tabs: account plus password, and email plus code;
 * showEmailLogin toggles between them. One click listener tells every control apart by identity.
 * Logins and saved accounts go to LoginPresenter, and code sending goes to EmailRegistPresenter.
 * The presenters answer through the View callbacks at the end: these update the code button, clear
 * the password on failure, or run checkCert and finish on success. The close button appears only
 * for a switch login and finishes every screen that ActivitysHelper tracks.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.EmailRegistPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 官方账号登录：账号密码登录、邮箱验证码登录、已保存账号、注册与找回密码入口
 */
public class OverSeaValrovanLoginActivity extends BaseActivity implements LoginContract.View, EmailRegistContract.View {
    private Button mCloseBtn, mAccountTabBtn, mEmailTabBtn;
    private LinearLayout mAccountLayout, mEmailLayout;
    private EditText account_edit, psw_edit, email_edit, code_edit;
    private ImageView mPswSeeView, mAccountSelect;
    private RelativeLayout mPswSeeBtn;
    private Boolean isPswCanSee = false;
    private Button submit_btn, forget_btn, register_btn, send_code_btn, email_submit_btn, email_register_btn;

    /**
     * One listener serves all eleven clickable views; onClick tells them apart by comparing the
     * view with each field.
     */
    private OvsLoginActivityEvent mEvent = new OvsLoginActivityEvent();
    /**
     * Given this screen for both constructor arguments; it is the LoginContract.View whose
     * callbacks follow below.
     */
    private LoginContract.Presenter mLoginPres = new LoginPresenter(this, this);
    /**
     * Sends the login codes (type "1") and keeps their countdown.
     */
    private EmailRegistContract.Presenter mCodePres = new EmailRegistPresenter(this, this);

    /**
     * @param isEmailLogin 先显示邮箱验证码登录
     * @param isSwitch     是否切换登录（显示关闭按钮）
     */
    public static void startOvsLogin(Activity activity, boolean isEmailLogin, Boolean isSwitch) {
        Intent intent = new Intent(activity, OverSeaValrovanLoginActivity.class);
        intent.putExtra("isEmailLogin", isEmailLogin);
        intent.putExtra(IS_SWITCH, isSwitch);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_login"));
        setupView();
        setListener();
    }

    private void setupView() {
        mCloseBtn = findViewById(id("btn_close_valrovan_login"));
        mAccountTabBtn = findViewById(id("ln_ovs_account_login_btn"));
        mEmailTabBtn = findViewById(id("ln_ovs_email_login_btn"));
        mAccountLayout = findViewById(id("ln_ovs_account_login_layout"));
        mEmailLayout = findViewById(id("ln_ovs_email_login_layout"));
        account_edit = findViewById(id("ln_ovs_login_account_edt"));
        psw_edit = findViewById(id("ln_ovs_login_account_psw_edt"));
        mPswSeeBtn = findViewById(id("ln_ovs_login_account_password_see"));
        mPswSeeView = findViewById(id("ln_ovs_login_account_password_see_btn"));
        mAccountSelect = findViewById(id("ln_ovs_account_select"));
        submit_btn = findViewById(id("ln_ovs_account_login_submit_btn"));
        forget_btn = findViewById(id("ln_ovs_account_forget_psw_btn"));
        register_btn = findViewById(id("ln_ovs_account_register_btn"));
        email_edit = findViewById(id("ln_ovs_login_email_edt"));
        code_edit = findViewById(id("ln_ovs_login_email_code_edt"));
        send_code_btn = findViewById(id("ln_ovs_send_email_code_btn"));
        email_submit_btn = findViewById(id("ln_ovs_email_login_submit_btn"));
        email_register_btn = findViewById(id("ln_ovs_email_register_btn"));
        psw_edit.setTypeface(Typeface.DEFAULT);
        // The close button shows only when the screen was started as a switch login; a missing
        // extra counts as false.
        mCloseBtn.setVisibility(getIntent().getBooleanExtra(IS_SWITCH, false) ? View.VISIBLE : View.GONE);
        // Pre-fills the last user's account when the presenter has one; the password field is left
        // empty.
        UserBean last = mLoginPres.getLastUser();
        if (last != null) {
            account_edit.setText(last.getAccount());
        }
        // Opens on the email tab only when the caller asked for it; otherwise the account tab
        // shows.
        showEmailLogin(getIntent().getBooleanExtra("isEmailLogin", false));
    }

    private void setListener() {
        for (View v : new View[]{mCloseBtn, mAccountTabBtn, mEmailTabBtn, mPswSeeBtn, mAccountSelect, submit_btn,
                forget_btn, register_btn, send_code_btn, email_submit_btn, email_register_btn}) {
            v.setOnClickListener(mEvent);
        }
    }

    private void showEmailLogin(boolean isEmail) {
        // Only one form is visible at a time, and the inactive tab button is dimmed. For example,
        // isEmail true hides the account form and sets the account tab's alpha to 0.5.
        mAccountLayout.setVisibility(isEmail ? View.GONE : View.VISIBLE);
        mEmailLayout.setVisibility(isEmail ? View.VISIBLE : View.GONE);
        mAccountTabBtn.setAlpha(isEmail ? 0.5f : 1f);
        mEmailTabBtn.setAlpha(isEmail ? 1f : 0.5f);
    }

    private boolean isEmpty(EditText edit, String msg) {
        // Only a truly empty field counts, so spaces pass as text. On empty, the toast shows the
        // string resource named by msg, and returning true makes the caller stop.
        if (edit.getText().toString().equals("")) {
            Toast.makeText(this, string(msg), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private class OvsLoginActivityEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == mCloseBtn) {
                // Finishes every screen ActivitysHelper holds, not just this one.
                ActivitysHelper.getInstance().close();
            } else if (v == mAccountTabBtn || v == mEmailTabBtn) {
                showEmailLogin(v == mEmailTabBtn);
            } else if (v == mPswSeeBtn) {
                // Each tap flips the flag. HideReturns shows the password as plain text, Password
                // masks it, and the eye icon follows the same flag.
                isPswCanSee = !isPswCanSee;
                psw_edit.setTransformationMethod(isPswCanSee ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mPswSeeView.setBackgroundResource(drawable(isPswCanSee ? "ln_ovs_psw_can_see" : "ln_ovs_psw_no_see"));
            } else if (v == mAccountSelect) {
                showLoginRecord();
            } else if (v == submit_btn) {
                // The && short-circuits, so an empty account shows only its own message, and the
                // password is not checked until the account is filled.
                if (!isEmpty(account_edit, "ln_ovs_account_no_empty") && !isEmpty(psw_edit, "ln_ovs_upass_no_empty")) {
                    UserBean userBean = new UserBean();
                    userBean.setAccount(account_edit.getText().toString());
                    userBean.setPassword(psw_edit.getText().toString());
                    // Marks this as a plain account-and-password login for the presenter.
                    userBean.setType(UserBean.SIMPLE_LOGIN);
                    mLoginPres.doLogin(userBean);
                }
            } else if (v == forget_btn) {
                OverSeaForgetPswActivity.startForgetPsw(OverSeaValrovanLoginActivity.this);
            } else if (v == register_btn) {
                OverSeaAccountRegisterActivity.startAccountRegister(OverSeaValrovanLoginActivity.this);
            } else if (v == email_register_btn) {
                OverSeaEmailRegisterActivity.startEmailRegister(OverSeaValrovanLoginActivity.this);
            } else if (v == send_code_btn) {
                if (!isEmpty(email_edit, "ln_ovs_email_no_empty")) {
                    mCodePres.sendCodeCode(email_edit.getText().toString(), "1");
                }
            } else if (v == email_submit_btn) {
                // Both email and code are required; as in the account form, only the first empty
                // field is reported.
                if (!isEmpty(email_edit, "ln_ovs_email_no_empty") && !isEmpty(code_edit, "ln_ovs_code_no_empty")) {
                    mLoginPres.doEmailCodeLogin(email_edit.getText().toString(), code_edit.getText().toString());
                }
            }
        }
    }

    /**
     * Saved accounts: a tap logs in with the saved token, a long press forgets the account.
     */
    private void showLoginRecord() {
        final List<UserBean> users = mLoginPres.getLoginRecord();
        // With no saved accounts, no dialog is shown at all.
        if (users == null || users.isEmpty()) {
            return;
        }
        // names[i] matches users.get(i), so the dialog's which and position map back to the right
        // UserBean.
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).getAccount();
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                account_edit.setText(users.get(which).getAccount());
                // The account field is filled first, so it still shows the chosen account if the
                // token login fails and the screen stays open.
                mLoginPres.doTokenLogin(users.get(which));
            }
        }).show();
        dialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The open list is not rebuilt after the removal, so the dialog is dismissed.
                // Returning true consumes the long press, so no tap login follows.
                mLoginPres.removeLoginRecord(users.get(position).getAccount());
                dialog.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // checkCert gets the user before finish closes this screen.
        checkCert(userBean);
        finish();
    }

    @Override
    public void onEmailLoginSuccess(UserBean userBean) {
        checkCert(userBean);
        // Unlike the account login, the email login also calls refreshCode on the code presenter
        // before finishing.
        mCodePres.refreshCode();
        finish();
    }

    @Override
    public void onLoginFailure() {
        // Only the password is cleared; the account stays in place for another try.
        psw_edit.setText("");
    }

    @Override
    public void sendCodeSucc(String email, boolean isCodeFinish) {
        // isCodeFinish true shows the sent message, and false shows the already-sent one.
        Toast.makeText(this, string(isCodeFinish ? "ln_ovs_sms_send_success" : "ln_ovs_sms_send_success_already"),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refeshCodeCountDown(int second) {
        // For example, second 42 shows "42s" on the send button until codeCountDownFinish restores
        // its label.
        send_code_btn.setText(second + "s");
    }

    @Override
    public void codeCountDownFinish() {
        send_code_btn.setText(string("ln_ovs_login_email_code_btn"));
    }

    @Override
    public boolean isAgreeProto() {
        // Always true, because this screen has no agreement control for the code presenter to
        // check.
        return true;
    }

    @Override
    public void regEmailSucc(String email, String password) {
    }
}
