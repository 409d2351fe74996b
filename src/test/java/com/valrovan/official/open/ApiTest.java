/*
 * Drives the public Api as a game would, against the backend the tests talk to: init, a silent
 * login that creates a guest, a charge, role data and logout. Events reach the test through the
 * static CallbackHelper listeners and are recorded in order in heard. ValroVanContext holds the
 * shared state, the init result, the current user and the login flag, and the assertions read it
 * directly after each call.
 */
package com.valrovan.official.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valrovan.backend.BackendServer;
import com.valrovan.official.OfficialTestSupport;
import com.valrovan.official.activity.OverSeaLoginChooseActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Captures initResultBean inside onSuccess, so a non-null bean proves the result was stored
     * before the game's callback ran.
     */
    private final InitialResult[] seen = new InitialResult[1];
    /**
     * Listener events in arrival order: index 0 is the first callback after login, and index 1 the
     * one after it.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void initSetsTheResultBeforeTheGameHears() throws Exception {
        OfficialTestSupport.init(new CallbackHelper.OnInitListener() {
            @Override public void onSuccess() {
                seen[0] = ValroVanContext.initResultBean;
            }
            @Override public void onFailure(int code, String msg) {}
        });
        assertTrue(seen[0].is_login && seen[0].is_pay);
        // Pins the exact prefix that status errors build their message from; OkHttpAsyncTaskTest
        // relies on the same text.
        assertEquals("Server error, status ", Constant.Message.HTTP_STATUS_ERROR);
        // The trailing space keeps longer paths that begin with "/official/init" from matching.
        // reduce((a, b) -> b) keeps the last match, this run's init, when earlier tests also
        // called init on the same server.
        String sent = BackendServer.get().requests.stream().filter(r -> r.startsWith("/official/init ")).reduce((a, b) -> b).get();
        assertTrue(sent, sent.contains("appid=1001") && sent.contains("sign="));
        // The request must be signed, yet the app key itself must not appear in it.
        assertFalse(sent.contains("demo-app-key"));
    }

    /** Logs in as the game does on its first start: silently, which makes a guest account. */
    private Activity guestLogin() throws Exception {
        // A fresh init gives a fresh activity and a fresh init result for each login.
        return guestLogin(OfficialTestSupport.init(null));
    }

    private Activity guestLogin(Activity activity) throws Exception {
        // The listener is replaced on every call, so only this login's events land in heard.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override public void onLoginSuccess(String account, String unionUid, String loginToken) {
                heard.add("login " + account + " " + unionUid);
            }
            @Override public void onLoginFailure(int code, String msg) {
                heard.add("fail " + code + " " + msg);
            }
            @Override public void onLogout() {
                heard.add("logout");
            }
        });
        Api.getInstance().valroVanLogin(activity, true);
        // Waits for the first event only, which is either a success or a failure.
        OfficialTestSupport.await(() -> !heard.isEmpty());
        return activity;
    }

    @Test
    public void theFirstSilentLoginIsAGuestLogin() throws Exception {
        guestLogin();
        UserBean user = ValroVanContext.currentUser;
        // A guest account still gets a non-empty generated password.
        assertTrue(user.isGuest() && !user.getPassword().isEmpty());
        assertEquals("login " + user.getAccount() + " " + user.getUnion_uid(), heard.get(0));
        assertTrue(ValroVanContext.isLogin);
    }

    @Test
    public void aRefusedGuestLoginReachesTheGameAsAFailure() throws Exception {
        Activity activity = OfficialTestSupport.init(null);
        // Overwriting the token makes the server refuse the login. The failure arrives formatted
        // as "fail <code> <msg>".
        ValroVanContext.initResultBean.access_token = "expired";
        guestLogin(activity);
        assertEquals("fail 1002 not initialised: unknown access_token", heard.get(0));
    }

    @Test
    public void aChargeOpensTheWebPayPageOfTheOrder() throws Exception {
        Activity activity = guestLogin();
        Api.getInstance().valroVanCharge(activity, "A100", "Gems", 99, "s1", "Hero", "5", false, "ext", "gems_99", null);
        // The pay page is started asynchronously after the order call, so the test polls before
        // reading the intent.
        OfficialTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PyWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The page URL ends with the order id that was passed as the first argument, A100.
        assertTrue(pay.getStringExtra("url").endsWith("/official/pay/page?order_id=A100"));
    }

    @Test
    public void roleDataReachesTheServerWithTheUser() throws Exception {
        Activity activity = guestLogin();
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r7");
        Api.getInstance().setRoleData(activity, role);
        // Read after login; the role request must carry this user's union_uid.
        String uid = "union_uid=" + ValroVanContext.currentUser.getUnion_uid();
        // The role goes up as JSON with only roleid set, so the exact string {"roleid":"r7"} is
        // expected.
        OfficialTestSupport.await(() -> BackendServer.get().requests.stream()
                .anyMatch(r -> r.startsWith("/official/role") && r.contains("role={\"roleid\":\"r7\"}") && r.contains(uid)));
    }

    @Test
    public void logoutForgetsTheUserAndTheNextLoginShowsTheLoginScreen() throws Exception {
        Activity activity = guestLogin();
        Api.getInstance().valroVanLogout(activity);
        // Logout clears the user and notifies the listener before returning, since no wait
        // precedes these checks.
        assertNull(ValroVanContext.currentUser);
        assertEquals("logout", heard.get(1));
        // Auto login is off after logout, so the next silent login opens the login chooser instead
        // of logging in as the guest again.
        assertFalse(UserManager.getInstance(activity).isAutoLogin(activity));
        Api.getInstance().valroVanLogin(activity, true);
        assertEquals(OverSeaLoginChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
