/*
 * Builds the account bar as a Dialog at the top of the screen, with its style, layout and views
 * found by resource name. It shows the account and, optionally, a switch button whose click goes
 * to Listener.btnClickListener.
 */
package com.valrovan.official.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

/**
 * 登录成功后顶部显示的账号条，带切换账号按钮
 */
public class LoginSuccessView extends Dialog {

    public LoginSuccessView(Activity activity, UserBean userBean, boolean isShowSwitch, final Listener listener) {
        super(activity, ResourcesUtil.get().getStyle("ln_ovs_style_window_login_success_top_dialog"));
        setContentView(ResourcesUtil.get().getLayout("ln_ovs_login_success_dialog"));
        getWindow().setGravity(Gravity.TOP);
        // Touches outside the bar go to the window behind it, so the game stays playable while the
        // bar shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(ResourcesUtil.get().getId("ln_ovs_tv_login_success_account"))).setText(userBean.getAccount());
        Button switchBtn = findViewById(ResourcesUtil.get().getId("ln_ovs_btn_login_success_switch"));
        // GONE also frees the button's space, so without switching the bar holds only the account
        // text.
        switchBtn.setVisibility(isShowSwitch ? View.VISIBLE : View.GONE);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.btnClickListener();
            }
        });
    }

    public interface Listener {
        void closeListener();

        void btnClickListener();
    }
}
