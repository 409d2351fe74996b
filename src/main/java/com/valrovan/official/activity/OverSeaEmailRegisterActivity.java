/*
 * Registers an account from an email address, a verification code and a password. The user first
 * requests a code, then submits all three fields; on success the same email and password go
 * straight to the login presenter. The activity serves as the view for two presenters. The
 * email-registration presenter drives the send-code button through sendCodeSucc,
 * refeshCodeCountDown and codeCountDownFinish. The login presenter ends the flow in
 * onLoginSuccess. One click listener dispatches every button by view id, and one button switches
 * to plain account registration.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.EmailRegistPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

public class OverSeaEmailRegisterActivity extends BaseActivity implements EmailRegistContract.View , LoginContract.View {
    private RelativeLayout back_btn;
    private Button account_register_btn;
    private EditText email_edit,upass_edit,code_edit;
    private CheckBox user_agreement;
    private Button send_code_btn,submit_btn;
    private ImageView mPswSeeView ;
    private RelativeLayout mPswSeeBtn ;
    /**
     * Whether the password is currently readable. It starts false to match a masked field.
     */
    private Boolean isPswCanSee = false;
    private TextView protocol;
    /**
     * A shared listener for all six clickable views, which branches on the clicked view's id.
     */
    private OvsEmailRegisterActivityEvent mEvent = new OvsEmailRegisterActivityEvent();
    private LoginContract.Presenter mLoginPres = new LoginPresenter(this,this);
    /**
     * Both presenters are created during object construction, before onCreate binds views, so
     * view-touching callbacks rely on setupView having run first.
     */
    private EmailRegistContract.Presenter mEmailPres = new EmailRegistPresenter(this,this);
    /**
     * Starts this screen from any activity with a plain intent that carries no extras.
     */
    public static void startEmailRegister(Activity mActivity){
        Intent intent = new Intent(mActivity,OverSeaEmailRegisterActivity.class);
        mActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are looked up only after the layout is set, and listeners are
        // attached only after the views are found.
        setContentView(layout("ln_ovs_email_register"));
        setupView();
        setListener();
    }

    private void setupView(){
        back_btn = findViewById(id("ln_ovs_email_register_back_btn"));
        account_register_btn = findViewById(id("ln_ovs_email_to_account_register_btn"));
        email_edit = findViewById(id("ln_ovs_email_register_edt"));
        code_edit = findViewById(id("ln_ovs_login_email_register_code_edt"));
        upass_edit = findViewById(id("ln_ovs_email_register_psw_edt"));
        send_code_btn = findViewById(id("ln_ovs_send_email_register_code_btn"));
        // For the accept-language values "vi" and "in" only, the send-code label is set to size 8,
        // in scaled pixels as setTextSize uses by default. Every other language keeps the layout's
        // size.
        if ("vi".equals(AndroidUtil.getHttpAcceptLanguage())||"in".equals(AndroidUtil.getHttpAcceptLanguage())) {
            send_code_btn.setTextSize(8);
        }
        user_agreement = findViewById(id("ln_ovs_email_register_protocal_chk"));
        submit_btn = findViewById(id("ln_ovs_email_register_submit_btn"));
        mPswSeeView = findViewById(id("ln_ovs_email_register_password_see_btn"));
        mPswSeeBtn = findViewById(id("ln_ovs_email_register_password_see"));
        protocol  = findViewById(id("ln_ovs_email_protocol"));
        // Puts the password field in the default font so it matches the other inputs.
        upass_edit.setTypeface(Typeface.DEFAULT);
    }

    private void setListener(){
        back_btn.setOnClickListener(mEvent);
        account_register_btn.setOnClickListener(mEvent);
        protocol.setOnClickListener(mEvent);
        send_code_btn.setOnClickListener(mEvent);
        submit_btn.setOnClickListener(mEvent);
        mPswSeeBtn.setOnClickListener(mEvent);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        checkCert(userBean);
        // Runs checkCert first, then the email presenter's refreshCode, and only then finish
        // closes the screen.
        mEmailPres.refreshCode();
        finish();
    }

    @Override
    public void onEmailLoginSuccess(UserBean userBean) {

    }

    @Override
    public void onLoginFailure() {

    }

    private class OvsEmailRegisterActivityEvent implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Ids are compared at click time and the first match wins. A click that matches no
            // branch is ignored.
            if (v.getId() == back_btn.getId()){
                OverSeaEmailRegisterActivity.this.finish();
            }else if(v.getId() == account_register_btn.getId()){
                // Opens the account registration screen without finishing this one.
                OverSeaAccountRegisterActivity.startAccountRegister(OverSeaEmailRegisterActivity.this);
            }else if(v.getId() == protocol.getId()){
                ProtocolActivity.showProtocolDialog(OverSeaEmailRegisterActivity.this,OverSeaEmailRegisterActivity.this.string("ln_ovs_notice_protocol"),ValroVanContext.initResultBean.protocalUrl);
            }else if(v.getId()==send_code_btn.getId()){
                sendCode();
            }else if(v.getId()==submit_btn.getId()){
                register_login();
            }else if(v.getId()== mPswSeeBtn.getId()){
                psw_can_see_or_no();
            }
        }
        void sendCode(){

            // Requesting a code needs only a non-empty email. The second argument is a fixed
            // string passed unchanged to the presenter.
            if (email_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaEmailRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else{
                mEmailPres.sendCodeCode(email_edit.getText().toString(),"2");
            }
        }
        void register_login(){
            // Validation runs email, then code, then password, and stops at the first blank. For
            // example, a filled email with blank code and password reports only the code message.
            // Text made only of spaces counts as filled.
            if (email_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaEmailRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else if (code_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaEmailRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_code_no_empty"),
                        Toast.LENGTH_SHORT).show();

            }else if (upass_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaEmailRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_upass_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else {
                mEmailPres.regEmail(email_edit.getText().toString(),code_edit.getText().toString(),upass_edit.getText().toString());
            }
        }
        void psw_can_see_or_no(){
            // Each click flips the flag and swaps both the transformation and the icon. Two clicks
            // from the start return the field to masked.
            if (isPswCanSee){
                isPswCanSee = false;
                upass_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
                // 根据密码显示状态改变显示图片
                mPswSeeView.setBackgroundResource(drawable("ln_ovs_psw_no_see"));
            }else{
                isPswCanSee = true;
                upass_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
                // 根据密码显示状态改变显示图片
                mPswSeeView.setBackgroundResource(drawable("ln_ovs_psw_can_see"));
            }
        }
    }

    @Override
    public void sendCodeSucc(String email,boolean isCodeFinish) {
        // isCodeFinish selects the message: true shows the send-success text and false shows the
        // already-sent text.
        if (isCodeFinish){
            Toast.makeText(OverSeaEmailRegisterActivity.this, string("ln_ovs_sms_send_success"), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(OverSeaEmailRegisterActivity.this, string("ln_ovs_sms_send_success_already"), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void refeshCodeCountDown(int second) {
        // Shows the remaining seconds as the button label; for example, 42 becomes "42s".
        send_code_btn.setText(second+"s");
    }

    @Override
    public void codeCountDownFinish() {
        // Puts back the original label and re-enables the button so another code can be requested.
        send_code_btn.setText(string("ln_ovs_email_register_send_code_btn"));
        send_code_btn.setEnabled(true);
    }

    @Override
    public boolean isAgreeProto() {
        // Answers the contract's agreement query with the checkbox state. This activity does not
        // check it before submitting.
        return user_agreement.isChecked();
    }

    @Override
    public void regEmailSucc(String email, String password) {
        // Builds the login bean from the registered email and password. Unlike the account path,
        // no CallbackHelper registration event is sent before the login.
        UserBean userBean = new UserBean();
        userBean.setAccount(email);
        userBean.setPassword(password);
        mLoginPres.doLogin(userBean);
    }
}
