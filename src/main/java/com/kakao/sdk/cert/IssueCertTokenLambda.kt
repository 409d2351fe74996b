/*
 * Receives a client secret or an error and, on success, issues a certificate access token for the
 * stored transaction id.
 */
package com.kakao.sdk.cert

import com.kakao.sdk.auth.AuthApiClient
import com.kakao.sdk.auth.model.CertTokenInfo

internal class IssueCertTokenLambda(val callback: (CertTokenInfo?, Throwable?) -> Unit, val txId: String) :
    (String?, Throwable?) -> Unit {
    override fun invoke(clientSecret: String?, error: Throwable?) {
        if (error != null) {
            callback(null, error)
        } else {
            // If the secret is null without an error, the !! operator throws here.
            AuthApiClient.instance.issueAccessTokenWithCert(clientSecret!!, txId, CertTokenCallback(callback))
        }
    }
}
