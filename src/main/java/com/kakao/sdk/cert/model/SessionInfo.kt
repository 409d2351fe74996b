/*
 * A user's session, bounded by its start and end timestamps.
 */
package com.kakao.sdk.cert.model

import java.util.Date

data class SessionInfo(
    val userId: Long,
    val sessionStartAt: Date,
    val sessionEndAt: Date
)
