// Stand-in for the Naver login SDK's OAuthLoginCallback (Naver's servers are not here).
package com.navercorp.nid.oauth;

public interface OAuthLoginCallback {
    void onSuccess();

    void onError(int errorCode, String message);
}
