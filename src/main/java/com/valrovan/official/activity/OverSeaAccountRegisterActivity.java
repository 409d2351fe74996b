/*
 * Collects an account name and password, registers them through the registration presenter, then
 * reports the new account through CallbackHelper and logs in with the same credentials through the
 * login presenter. The activity serves as the view for both presenters. Registration success
 * arrives in regAccountSucc, which starts the login. Login success arrives in onLoginSuccess,
 * which runs checkCert and closes the screen. Every clickable view shares one listener that
 * dispatches by view id, and the password-visibility flag is the only state that listener changes.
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
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaAccountRegisterActivity extends BaseActivity implements AccountRegContract.View , LoginContract.View {
    private RelativeLayout back_btn;
    private Button email_register_btn;
    private EditText account_edit,psw_edit;
    private ImageView mPswSeeView ;
    private RelativeLayout mPswSeeBtn ;
    /**
     * Whether the password is currently readable. It starts false to match a masked field and
     * flips on each toggle click.
     */
    private Boolean isPswCanSee = false;
    private Button submit_btn;
    private CheckBox user_agreement;
    private TextView protocol;

    /**
     * A single listener instance serves all five clickable views and branches on the clicked
     * view's id.
     */
    private OvsAccountRegisterActivityEvent mEvent = new OvsAccountRegisterActivityEvent();
    /**
     * Both presenters are built when the activity object is constructed, before onCreate binds any
     * views. Any presenter callback that touches a view therefore relies on setupView having
     * already run.
     */
    private AccountRegContract.Presenter mPresenter = new AccountRegPresenter(this,this);
    private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this,this);

    /**
     * Starts this screen from any activity with a plain intent that carries no extras.
     */
    public static void startAccountRegister(Activity mActivity){
        Intent intent = new Intent(mActivity,OverSeaAccountRegisterActivity.class);
        mActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView must follow setContentView because it looks views up in this layout.
        // setListener must follow setupView because it attaches listeners to the fields that
        // setupView fills.
        setContentView(layout("ln_ovs_account_register"));
        setupView();
        setListener();
    }

    private void setupView(){
        back_btn = findViewById(id("ln_ovs_account_register_back_btn"));
        protocol = findViewById(id("ln_ovs_account_ovs_protocol"));
        email_register_btn = findViewById(id("ln_ovs_account_to_account_register_btn"));
        user_agreement = findViewById(id("ln_ovs_account_register_protocal_chk"));
        account_edit = findViewById(id("ln_ovs_account_register_edt"));
        psw_edit  = findViewById(id("ln_ovs_account_register_psw_edt"));
        mPswSeeView  = findViewById(id("ln_ovs_account_register_password_see_btn"));
        mPswSeeBtn  = findViewById(id("ln_ovs_account_register_password_see")) ;
        submit_btn  = findViewById(id("ln_ovs_account_register_submit_btn")) ;
        // Puts the password field in the default font so it matches the other inputs.
        psw_edit.setTypeface(Typeface.DEFAULT);
        //邮箱注册功能开关
        if (ValroVanContext.is_mail.equals("1")){
            email_register_btn.setVisibility(View.VISIBLE);
        }else {
            email_register_btn.setVisibility(View.GONE);
        }
    }



    private void setListener(){
        back_btn.setOnClickListener(mEvent);
        email_register_btn.setOnClickListener(mEvent);
        protocol.setOnClickListener(mEvent);
        mPswSeeBtn.setOnClickListener(mEvent);
        submit_btn.setOnClickListener(mEvent);
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // checkCert receives the logged-in user before finish closes this screen.
        checkCert(userBean);
        finish();
    }

    @Override
    public void onEmailLoginSuccess(UserBean userBean) {

    }

    @Override
    public void onLoginFailure() {

    }

    private class OvsAccountRegisterActivityEvent implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Ids are read from the fields at click time and the first matching branch wins.
            // Clicks on any other view do nothing.
            if (v.getId() == back_btn.getId()){
                OverSeaAccountRegisterActivity.this.finish();
            }else if(v.getId() == email_register_btn.getId()){
                OverSeaEmailRegisterActivity.startEmailRegister(OverSeaAccountRegisterActivity.this);
            }else if(v.getId() == protocol.getId()){
                // The protocol URL is read from the shared context on each click, so the dialog
                // uses whatever value is current then.
                ProtocolActivity.showProtocolDialog(OverSeaAccountRegisterActivity.this,OverSeaAccountRegisterActivity.this.string("ln_ovs_notice_protocol"),ValroVanContext.initResultBean.protocalUrl);
            }else if(v.getId()== mPswSeeBtn.getId()){
                psw_can_see_or_no();
            }else if(v.getId()==submit_btn.getId()){
                submit();
            }
        }
        void submit(){

            // Fields are checked in order and only the first empty one is reported. For example,
            // with both fields blank only the account message appears. Input made only of spaces
            // does not equal "" and passes through to the presenter.
            if (account_edit.getText().toString().equals("")) {
                Toast.makeText(OverSeaAccountRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_account_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else if (psw_edit.getText().toString().equals("")){
                Toast.makeText(OverSeaAccountRegisterActivity.this, ResourcesUtil.get().getString("ln_ovs_upass_no_empty"),
                        Toast.LENGTH_SHORT).show();
            }else{
                mPresenter.regAccount(account_edit.getText().toString(),psw_edit.getText().toString());
            }
        }
        void psw_can_see_or_no(){
            // Each click flips the flag and swaps both the transformation and the icon. From the
            // initial false, one click reveals the text and a second click masks it again.
            if (isPswCanSee){
                isPswCanSee = false;
                psw_edit.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
                // 根据密码显示状态改变显示图片
                mPswSeeView.setBackgroundResource(drawable("ln_ovs_psw_no_see"));
            }else{
                isPswCanSee = true;
                psw_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); // 显示密码
                // 根据密码显示状态改变显示图片
                mPswSeeView.setBackgroundResource(drawable("ln_ovs_psw_can_see"));
            }
        }
    }

    @Override
    public boolean isAgreeProto() {
        // Answers the contract's agreement query with the checkbox state. Nothing in this activity
        // reads it before submitting.
        return user_agreement.isChecked();
    }

    @Override
    public void regAccountSucc(String username,String password) {
        UserBean userBean = new UserBean();
        userBean.setAccount(username);
        userBean.setPassword(password);
        // SIMPLE_LOGIN is set only on this account-register path. The email and reset paths leave
        // the type unset.
        userBean.setType(UserBean.SIMPLE_LOGIN);
        // Extra data for the host callback marks this as an account registration. If a put failed,
        // the catch only logs, and the callback still gets whatever was added.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("type", "account");
            jObj.put("is_update", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The host is told about the registration before doLogin is called, so the register event
        // is sent whether or not the login later succeeds.
        CallbackHelper.onRegisterSuccess(username,jObj);
        mLoginPresenter.doLogin(userBean);
    }
}
