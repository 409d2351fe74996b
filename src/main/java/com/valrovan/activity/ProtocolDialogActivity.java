/*
 * Opens the official protocol screen on a url, with caller-chosen button labels carried as Intent
 * extras. Each button press, or back, reports one answer to a static listener and then finishes
 * the screen.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.valrovan.official.activity.ProtocalDialogActivity;

/**
 * The fusion layer's user-protocol dialog: the official protocol screen showing the url, with the
 * given button texts; agree or refuse (also back) goes to this layer's listener.
 */
public class ProtocolDialogActivity extends ProtocalDialogActivity {
    private static final String EXTRA_AGREE = "extra_agree";
    private static final String EXTRA_REFUSE = "extra_refuse";
    /**
     * An Intent cannot carry a listener, so it is held statically. Each showProtocolDialog call
     * replaces it, and only the latest caller hears the answer.
     */
    private static OnCloseListener sOnCloseListener;

    public static void showProtocolDialog(Activity activity, String url, String agreeText, String refuseText,
                                          OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        activity.startActivity(new Intent(activity, ProtocolDialogActivity.class).putExtra("extra_url", url)
                .putExtra(EXTRA_AGREE, agreeText).putExtra(EXTRA_REFUSE, refuseText));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls must follow super.onCreate, which has to set the content view before
        // findViewById can find the buttons.
        answer("ln_ovs_protocal_agree", EXTRA_AGREE, true);
        answer("ln_ovs_protocal_cancel", EXTRA_REFUSE, false);
    }

    private void answer(String buttonId, String textExtra, final boolean agree) {
        Button button = findViewById(id(buttonId));
        button.setText(getIntent().getStringExtra(textExtra));
        button.setOnClickListener(v -> close(agree));
    }

    /**
     * The listener runs before finish, while this screen is still open.
     */
    private void close(boolean agree) {
        if (agree) {
            sOnCloseListener.onAgree();
        } else {
            sOnCloseListener.onClose();
        }
        finish();
    }

    /**
     * Back counts as refuse and replaces the default back handling, so a back press also gives the
     * listener an answer.
     */
    @Override
    public void onBackPressed() {
        close(false);
    }

    public interface OnCloseListener {
        void onClose();

        void onAgree();
    }
}
