/*
 * Lets a user bind an email address. The address and code fields feed EmailBindPresenter, which
 * sends the code, drives the resend countdown and reports a successful bind back through the
 * EmailBindContract.View methods. Callers start this screen with startBind, which stores the
 * user's account details and login flags as intent extras, and close reads them back to choose how
 * to leave. A guest who arrived through guest login and leaves without binding is sent to the
 * save-account notice; every other exit reports loginSuccess for the current user and finishes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailBindContract;
import com.valrovan.official.contract.impl.EmailBindPresenter;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.vo.UserBean;

/**
 * 绑定邮箱的页面
 */
public class EmailBindActivity extends BaseActivity implements EmailBindContract.View {

    private ImageButton mCloseIbtn;
    private EditText mEmailEdt, mCodeEdt;
    private Button mCodeBtn, mSubmitBtn;
    private Boolean is_auto_login = false;
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    public static final String IS_GUEST = "is_guest";
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    public static final String IS_GUEST_LOGIN = "is_guest_login";
    private BindEvent mEvent = new BindEvent();
    private EmailBindContract.Presenter mPresenter;

    /**
     * Copies the account, password, uid, login token and guest flag of user into extras; close and
     * the save notice read them back.
     */
    public static void startBind(Activity context, UserBean user, Boolean isAutoLogin,
            boolean isGuestLogin) {
        Intent intent = new Intent(context, EmailBindActivity.class);
        intent.putExtra(EXTRA_UNAME, user.getAccount());
        intent.putExtra(EXTRA_PSW, user.getPassword());
        intent.putExtra(EXTRA_UID, user.getUnion_uid());
        intent.putExtra(EXTRA_TOKEN, user.getLogin_token());
        intent.putExtra(IS_GUEST, user.isGuest());
        intent.putExtra(IS_AUTO_LOGIN, isAutoLogin);
        intent.putExtra(IS_GUEST_LOGIN, isGuestLogin);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so a guest login may be routed to the save notice.
        close(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout, and checkEmailState runs only after
        // setupViews so that its callbacks can reach the views.
        mPresenter = new EmailBindPresenter(getApplicationContext(), this);
        setContentView(layout("ln_ovs_bind_email"));
        setupViews();
        mPresenter.checkEmailState();
    }

    private void setupViews() {
        mCloseIbtn = findViewById(id("ln_ovs_imb_login_quick_close"));

        mEmailEdt = findViewById(id("ln_ovs_edt_bind_email"));
        mCodeEdt = findViewById(id("ln_ovs_edt_bind_email_code"));
        mCodeBtn = findViewById(id("ln_ovs_btn_bind_email_code"));
        // Shrinks the code button text to size 8 when the accept-language value is vi or in.
        if ("vi".equals(AndroidUtil.getHttpAcceptLanguage())
                || "in".equals(AndroidUtil.getHttpAcceptLanguage())) {
            mCodeBtn.setTextSize(8);
        }
        mSubmitBtn = findViewById(id("ln_ovs_btn_bind_email"));

        mEmailEdt.setHint(string("ln_ovs_bind_email_hint"));

        mCloseIbtn.setOnClickListener(mEvent);
        mCodeBtn.setOnClickListener(mEvent);
        mSubmitBtn.setOnClickListener(mEvent);
    }

    private class BindEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatch compares view ids, so one listener serves all three buttons.
            if (v.getId() == mCloseIbtn.getId()) {
                close(true);
            } else if (v.getId() == mCodeBtn.getId()) {
                sendCode();
            } else if (v.getId() == mSubmitBtn.getId()) {
                submit(mEmailEdt.getText().toString(), mCodeEdt.getText().toString());
            }
        }
    }

    void sendCode() {
        mPresenter.sendEmailCode(mEmailEdt.getText().toString());
    }

    void submit(String email, String code) {
        mPresenter.bindEmail(email, code);
    }

    void close(boolean isShowSave) {
        Intent intent = getIntent();
        // A missing guest flag counts as guest. The save notice is shown only for a guest who came
        // in through guest login and only when isShowSave is true; that path returns without
        // finishing this activity or calling loginSuccess here.
        if (intent.getBooleanExtra(IS_GUEST, true)) {
            if (intent.getBooleanExtra(IS_GUEST_LOGIN, false)) {
                if (isShowSave) {
                    OverSeaSaveNoticeActivity.showSaveAccountNotice(this,
                            intent.getStringExtra(EXTRA_UNAME), intent.getStringExtra(EXTRA_PSW),
                            intent.getStringExtra(EXTRA_UID), intent.getStringExtra(EXTRA_TOKEN),
                            intent.getBooleanExtra(IS_AUTO_LOGIN, false));
                    return;
                }
            }
        }
        UserBean oldUser = new UserBean();
        oldUser.setAccount(intent.getStringExtra(EXTRA_UNAME));
        oldUser.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        oldUser.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        // Reports the login for ValroVanContext.currentUser through the shared context, which must
        // be an Activity for the cast to succeed; the auto-login flag defaults to false.
        loginSuccess((Activity) ValroVanContext.context, ValroVanContext.currentUser,
                intent.getBooleanExtra(IS_AUTO_LOGIN, false));
        finish();
    }

    @Override
    public void sendEmailCodeSuccess() {
        // Blocks repeat requests until smsCountDownFinish makes the button clickable again.
        mCodeBtn.setClickable(false);
    }

    @Override
    public void refreshEmailCountDown(int countdownPeriod) {
        // Shows the remaining seconds padded with spaces, so 45 becomes "  45s  ".
        mCodeBtn.setText("  " + countdownPeriod + "s  ");
    }

    @Override
    public void smsCountDownFinish() {
        mCodeBtn.setText(string("ln_ovs_bind_sms"));
        mCodeBtn.setClickable(true);
    }

    @Override
    public void bindSuccess(String email) {
        Toast.makeText(this, string("ln_ovs_bind_success"), Toast.LENGTH_SHORT)
                .show();
        // Passing false skips the save notice, so a guest who has just bound an email goes
        // straight to loginSuccess.
        close(false);
    }
}
