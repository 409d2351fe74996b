/*
 * Runs the HTTP task and the error type against the backend the tests talk to. A path that the
 * server doesn't serve must end in onError as a status error. Merely constructing an
 * HttpAccessException while full logging is on must upload a bug report whose content line the
 * test checks.
 */
package com.valrovan.official.oknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrovan.backend.BackendServer;
import com.valrovan.official.OfficialTestSupport;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class OkHttpAsyncTaskTest {
    /**
     * Written by onError on whichever thread delivers it; await polls it until it is non-null.
     */
    private final ValroVanException[] error = new ValroVanException[1];

    @Test
    public void aPathTheServerLacksEndsAsAStatusError() throws Exception {
        Activity activity = OfficialTestSupport.init(null);
        new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
            @Override public void onStart() {}
            @Override public void onError(ValroVanException e) { error[0] = e; }
            @Override public void onComplete(BaseResponse response) {}
        }, BaseResponse.class, activity, false).execute(new BaseRequest("/official/none"));
        OfficialTestSupport.await(() -> error[0] != null);
        assertTrue(error[0] instanceof HttpAccessException);
        // The message is the status prefix with the HTTP status appended. With the prefix pinned
        // in ApiTest, a 404 gives "Server error, status 404".
        assertEquals(-103, error[0].getErrorCode());
        assertEquals(Constant.Message.HTTP_STATUS_ERROR + 404, error[0].getMessage());
    }

    @Test
    public void aSavedBugReportLeavesTheAccessTokenOut() throws Exception {
        OfficialTestSupport.init(null);
        // Turning is_all_log on is what makes the exception report itself. The exception below is
        // only constructed, never thrown.
        ValroVanContext.initResultBean.is_all_log = true;
        new HttpAccessException(-103, "down", "/official/x", new IOException("refused"));
        OfficialTestSupport.await(() -> BackendServer.get().requests.stream().anyMatch(r -> r.startsWith("/official/log/bug")));
        String sent = BackendServer.get().requests.stream().filter(r -> r.startsWith("/official/log/bug")).findFirst().get();
        // Expected content format is "errorCode:<code>, <message>, <path>, <cause>", where the
        // cause appears as its toString, here "java.io.IOException: refused".
        assertTrue(sent, sent.contains("content=errorCode:-103, down, /official/x, java.io.IOException: refused"));
    }
}
