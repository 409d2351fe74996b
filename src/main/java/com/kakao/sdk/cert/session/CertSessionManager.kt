/*
 * Tracks a certificate sign-in session by reading the stored session info at construction.
 * isSessionValid checks that info against the clock and against a private key in the Android
 * Keystore. A failed check clears both the in-memory and the stored copy, so the session info must
 * be requested again.
 */
package com.kakao.sdk.cert.session

import com.kakao.sdk.auth.network.kapiWithOAuth
import com.kakao.sdk.cert.model.SessionInfo
import com.kakao.sdk.common.KakaoSdk
import com.kakao.sdk.common.util.KakaoJson
import com.kakao.sdk.common.util.PersistentKVStore
import com.kakao.sdk.common.util.SdkLog
import com.kakao.sdk.common.util.SharedPrefsWrapper
import com.kakao.sdk.network.ApiFactory

import java.security.KeyStore
import java.security.PublicKey
import java.util.Date

class CertSessionManager(
    private val certApi: CertApi = ApiFactory.kapiWithOAuth.create(CertApi::class.java),
    private val appCache: PersistentKVStore = SharedPrefsWrapper(KakaoSdk.applicationContextInfo.sharedPreferences),
) {
    var publicKey: PublicKey = Crypto.loadPublicKey()

    /**
     * Read once at construction, and null when nothing is stored under the cache key.
     */
    var sessionInfo: SessionInfo? = loadSessionInfo(appCache)

    fun isSessionValid(): Boolean {
        val tempSessionInfo =
            sessionInfo ?: run {
                SdkLog.d("validation fail : sesion is null. request session info first")
                return false
            }
        var result = true

        val sessionEndAt = tempSessionInfo.sessionEndAt

        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
        }

        // The session only counts while a private key entry exists under this alias, so a missing
        // entry or one of another kind fails validation.
        when (val entry = keyStore.getEntry("com.kakao.sdk.cert.key", null)) {
            is KeyStore.PrivateKeyEntry -> {
                // The session expires once now is after the end time: with an end of 10:00, a
                // check at 10:01 fails, while one at exactly 10:00 still passes.
                if (Date().compareTo(sessionEndAt) > 0) {
                    // Session expired: the signing key is removed as well
                    result = false
                    val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
                        load(null)
                    }
                    keyStore.deleteEntry("com.kakao.sdk.cert.key")
                }
            }
            else -> {
                result = false
            }
        }

        if (!result) {
            clearSession()
            SdkLog.d("validation fail : session is expired ")
        }

        return result
    }

    private fun loadSessionInfo(appCache: PersistentKVStore): SessionInfo? {
        // A missing entry yields null; otherwise the stored JSON is parsed into SessionInfo.
        val sessionInfoStr = appCache.getString("Y29tLmtha2FvLnNkay5jZXJ0LnNlc3Npb25faW5mbw==") ?: return null
        return KakaoJson.fromJson(sessionInfoStr, SessionInfo::class.java)
    }

    /**
     * Clears the in-memory session and removes the stored copy, so a manager created later also
     * starts without one.
     */
    fun clearSession() {
        sessionInfo = null
        appCache.remove("Y29tLmtha2FvLnNkay5jZXJ0LnNlc3Npb25faW5mbw==").commit()
    }

    companion object {
        val instance by lazy { CertSessionManager() }
    }
}
