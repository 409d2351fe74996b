/*
 * Registers a fresh account, then logs in with the wrong password, and checks that the failure
 * reaches the listener as an HttpAccessException. That exception must carry the server's code and
 * message. Registering first means the login fails on the password rather than on an unknown
 * account.
 */
package com.valrovan.official.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrovan.official.OfficialTestSupport;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    /**
     * Single slot shared by every listener from listener() and by run(): it holds whatever the
     * latest onComplete or onError delivered, a value or an exception.
     */
    private final Object[] result = new Object[1];

    private <T> IResponse<T> listener() {
        return new IResponse<T>() {
            @Override public void onStart() {}
            @Override public void onError(ValroVanException e) { result[0] = e; }
            @Override public void onComplete(T t) { result[0] = t; }
        };
    }

    private Object run(Runnable call) throws InterruptedException {
        // Cleared first so that await waits for this call's answer instead of returning at once on
        // the previous call's value.
        result[0] = null;
        call.run();
        // onStart writes nothing, so only onComplete or onError ends the wait.
        OfficialTestSupport.await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity activity = OfficialTestSupport.init(null);
        UserManager users = UserManager.getInstance(activity);
        // nanoTime makes the account name unique, so registering doesn't collide with accounts
        // that earlier runs left on the same backend.
        String name = "player" + System.nanoTime();
        run(() -> users.doAccountRegister(activity, name, "right-password", listener()));
        assertEquals(name, ValroVanContext.currentUser.getAccount());
        UserBean typed = new UserBean();
        typed.setAccount(name);
        typed.setPassword("wrong-password");
        Object error = run(() -> users.doLogin(activity, typed, listener()));
        assertTrue(error instanceof HttpAccessException);
        assertEquals(71009, ((ValroVanException) error).getErrorCode());
        assertEquals("Wrong password", ((ValroVanException) error).getMessage());
    }
}
