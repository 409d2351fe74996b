/*
 * Retrofit interface that fetches session info for a certificate transaction id.
 */
package com.kakao.sdk.cert.session

import com.kakao.sdk.cert.model.SessionInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CertApi {
    @GET("v1/api/cert/sign/session_info")
    fun getSessionInfo(@Query("tx_id") txId: String): Call<SessionInfo>
}
