package com.valrovan.official.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovan.official.dto.InitializeResponse;

import org.junit.Test;

/**
 * Parses a hand-built init response, whose fields are all strings, and checks the flags, counts
 * and time it turns them into.
 */
public class InitialResultTest {

    @Test
    public void levelTwoOfLogAndBindTurnsOnAllLogsAndBothBinds() {
        InitializeResponse response = new InitializeResponse();
        response.data = new InitializeResponse.Data();
        // Level "2" for log and for bind turns on both levels of each: all logs as well as basic
        // logs, and both the guest bind and the account bind.
        response.data.is_log = "2";
        response.data.is_bind = "2";
        response.data.login_sec = "0";
        response.data.bind_sec = "0";
        response.data.pos = "1";
        // With this value the float-point red dot is on and the gift red dot is off.
        response.data.is_red = "10000";
        // Seconds since the epoch. The parsed calendar holds milliseconds, so 1700000000 becomes
        // 1700000000000.
        response.data.current_time = "1700000000";
        InitialResult result = InitialResult.parse(response);
        assertTrue(result.is_log && result.is_all_log && result.isShowGuestBind && result.isShowAccountBind);
        assertTrue(result.isFloatPointRed && !result.isGiftRed);
        assertEquals(0, result.login_sec);
        assertEquals(1700000000000L, result.currentCalendar.getTimeInMillis());
    }
}
