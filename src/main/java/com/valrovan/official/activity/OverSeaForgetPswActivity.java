/*
 * Resets a forgotten password by email. The user requests a code, enters it along with a new
 * password, and the reset presenter carries out the reset; resetSuccess then logs in at once with
 * the email and the new password. The activity serves as the view for two presenters. The reset
 * presenter drives the send-code button's countdown and messages. The login presenter's success
 * callback runs checkCert, calls the reset presenter's refreshCode and closes the screen. One
 * listener dispatches four clickable views by id, and the only local state is the
 * password-visibility flag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

public class OverSeaForgetPswActivity extends BaseActivity implements ForgetPasswordContract.View,LoginContract.View {
    private RelativeLayout back_btn;
    private Button send_code_btn,submit_btn;
    private ImageView mPswSeeView ;
    private RelativeLayout mPswSeeBtn ;
    /**
     * Whether the new password is currently readable. It starts false to match a masked field.
     */
    private Boolean isPswCanSee = false;
    private EditText email_edit,upass_edit,code_edit;

    /**
     * A shared listener for the four clickable views, which branches on the clicked view's id.
     */
    private OvsSeaForgetPswActivityEvent mEvent = new OvsSeaForgetPswActivityEvent();
    private LoginContract.Presenter mLoginPres = new LoginPresenter(this,this);
    /**
     * Both presenters are created during object construction, before onCreate binds views, so
     * view-touching callbacks rely on setupView having run first.
     */
    private ForgetPasswordContract.Presenter mForgetPres = new ForgetPasswordPresenter(this,this);
    /**
     * Starts this screen from any activity with a plain intent that carries no extras.
     */
    public static void startForgetPsw(Activity mActivity){
        Intent intent = new Intent(mActivity,OverSeaForgetPswActivity.class);
        mActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView looks up views, and setupView must run before
        // setListener attaches to them.
        setContentView(layout("ln_ovs_forget_psw"));
        setupView();
        setListener();
    }
    private void setupView(){
        back_btn = findViewById(id("ln_ovs_forget_psw_back_btn"));
        email_edit = findViewById(id("ln_ovs_forget_psw_edt"));
        code_edit  = findViewById(id("ln_ovs_forget_psw__code_edt"));
        upass_edit = findViewById(id("ln_ovs_forget_new_psw_edt"));
        send_code_btn = findViewById(id("ln_ovs_forget_psw_code_btn"));
        mPswSeeBtn = findViewById(id("ln_ovs_email_register_password_see"));
        mPswSeeView = findViewById(id("ln_ovs_forget_new_password_see_btn"));
        submit_btn = findViewById(id("ln_ovs_forget_psw_submit_btn"));
        // Puts the new-password field in the default font so it matches the other inputs.
        upass_edit.setTypeface(Typeface.DEFAULT);
        // For the accept-language values "vi" and "in" only, the send-code label is set to size 8
        // in scaled pixels. Every other language keeps the layout's size.
        if ("vi".equals(AndroidUtil.getHttpAcceptLanguage())||"in".equals(AndroidUtil.getHttpAcceptLanguage())) {
            send_code_btn.setTextSize(8);
        }
    }

    private void setListener(){
        back_btn.setOnClickListener(mEvent);
        mPswSeeBtn.setOnClickListener(mEvent);
        send_code_btn.setOnClickListener(mEvent);
        submit_btn.setOnClickListener(mEvent);
    }

    private class OvsSeaForgetPswActivityEvent implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Ids are compared at click time and the first matching branch wins. A click that
            // matches no branch is ignored.
            if (view.getId() == back_btn.getId()){
                OverSeaForgetPswActivity.this.finish();
            }else if(view.getId()==send_code_btn.getId()){
                sendCode();
            }else if(view.getId()==submit_btn.getId()){
                submit();
            }else if(view.getId()== mPswSeeBtn.getId()){
                psw_can_see_or_no();
            }
        }
        void sendCode(){

            // Requesting a reset code needs only a non-empty email. The second argument is a fixed
            // string passed unchanged to the presenter.
            if (email_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaForgetPswActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else{
               mForgetPres.sendEmailCode(email_edit.getText().toString(),"3");
            }
        }
        void submit(){
            // Validation runs email, then code, then new password, and reports only the first
            // blank one. For example, all three blank shows just the email message. Text made only
            // of spaces counts as filled.
            if (email_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaForgetPswActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
                        Toast.LENGTH_SHORT).show();

            }else if (code_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaForgetPswActivity.this, ResourcesUtil.get().getString("ln_ovs_code_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else if (upass_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaForgetPswActivity.this, ResourcesUtil.get().getString("ln_ovs_upass_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else {
                mForgetPres.doEmailReset(email_edit.getText().toString(),code_edit.getText().toString(),upass_edit.getText().toString());
            }
        }
        void psw_can_see_or_no(){
            // Each click flips the flag and swaps the transformation and icon together. From the
            // initial false, the first click reveals the text.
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
    public void sendSmsSucc() {

    }

    @Override
    public void resetSuccess(String email, String psw) {
        // Logs in straight after the reset, using the email and the password just set, so the user
        // never types the new password twice.
        UserBean userBean = new UserBean();
        userBean.setAccount(email);
        userBean.setPassword(psw);
        mLoginPres.doLogin(userBean);
    }

    @Override
    public void sendEmailSucc(boolean isCodeFinish ) {
        // isCodeFinish selects the message: true shows the send-success text and false shows the
        // already-sent text.
        if (isCodeFinish){
            Toast.makeText(OverSeaForgetPswActivity.this, string("ln_ovs_sms_send_success"), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(OverSeaForgetPswActivity.this, string("ln_ovs_sms_send_success_already"), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void refeshSmsCountDown(int second) {
        // Shows the remaining seconds as the button label; for example, 30 becomes "30s".
        send_code_btn.setText(second+"s");
    }

    @Override
    public void smsCountDownFinish() {
        // Puts back the send-code label and re-enables the button so another code can be
        // requested.
        send_code_btn.setText(string("ln_ovs_email_register_send_code_btn"));
        send_code_btn.setEnabled(true);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // Runs checkCert, then the reset presenter's refreshCode, and only then finish closes the
        // screen.
        checkCert(userBean);
        mForgetPres.refreshCode();
        finish();
    }

    @Override
    public void onEmailLoginSuccess(UserBean userBean) {

    }

    @Override
    public void onLoginFailure() {

    }


}
