// Stand-in for the Kakao SDK's AuthCodeHandlerActivity (Kakao's servers are not here): sends the sign-in Intent
// out through startActivityForResult and hands the result Intent's extras to the login's receiver.
package com.kakao.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class AuthCodeHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent("com.kakao.sdk.LOGIN").putExtra("client_id", getIntent().getStringExtra("client_id")), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        receiver.send(resultCode, data == null ? null : data.getExtras());
        finish();
    }
}
