/*
 * Shows the certification layout and acts as the view of CertificationContract. Errors appear as
 * short toasts, and both a successful certification and a quit request close the screen. The
 * progress dialog calls have no effect here.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valrovan.official.contract.CertificationContract;

public class CertActivity extends BaseActivity implements CertificationContract.View {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_cert"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the intent that reused this
        // activity.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void certifiSucc(String name, boolean isAdult, boolean isAllowOnline, String certMsg) {
        // Success only closes the screen; the name and flags passed in are not used here.
        finish();
    }

    @Override
    public void quit() {
        finish();
    }

    public static void showCertUI(Context context, String msg, 
    long currentTime, long expireTime,
    boolean isForce, boolean isShowTime) {
        // Starts the activity with a plain intent that carries no extras.
        Intent intent = new Intent(context, CertActivity.class);
        context.startActivity(intent);
    }
}
