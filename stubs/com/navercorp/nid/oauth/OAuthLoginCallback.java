// Stand-in for the Naver login SDK's OAuthLoginCallback (not served here).
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
