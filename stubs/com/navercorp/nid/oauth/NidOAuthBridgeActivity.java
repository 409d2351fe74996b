// Stand-in for the Naver login SDK's NidOAuthBridgeActivity (Naver's servers are not here): sends the sign-in
// Intent out through startActivityForResult and hands the result Intent's extras to the login's
// receiver.
package com.navercorp.nid.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class NidOAuthBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent("com.navercorp.nid.LOGIN").putExtra("client_id", getIntent().getStringExtra("client_id")), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        receiver.send(resultCode, data == null ? null : data.getExtras());
        finish();
    }
}
