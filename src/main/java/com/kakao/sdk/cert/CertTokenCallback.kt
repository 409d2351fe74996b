/*
 * Adapts a caller's token callback into a function object that forwards both arguments unchanged.
 */
package com.kakao.sdk.cert

import com.kakao.sdk.auth.model.CertTokenInfo

internal class CertTokenCallback(val callback: (CertTokenInfo?, Throwable?) -> Unit) :
    (CertTokenInfo?, Throwable?) -> Unit {
    override fun invoke(tokenInfo: CertTokenInfo?, error: Throwable?) {
        callback(tokenInfo, error)
    }
}
