/*
 * Walks the official login screens end to end against the backend. Each test inits the SDK, drives
 * screens by clicking and typing into views found through ResourcesUtil ids, and follows every
 * started activity with next. The user and register listeners record events as strings in heard,
 * which the tests then check. Verification codes are read from captured console output, and
 * mailedCode looks only at output written after its send click. Each test instance gets a short
 * base-36 id, so the accounts and e-mails it registers differ between runs.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrovan.backend.BackendServer;
import com.valrovan.official.OfficialTestSupport;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Static, so one buffer gathers output across tests. Every write and read locks on it, because
     * output can arrive while a test thread is matching.
     */
    private static final ByteArrayOutputStream mails = new ByteArrayOutputStream();
    private final List<String> heard = new ArrayList<>();
    /**
     * nanoTime modulo 1,000,000 in base 36 gives at most four characters; for example, 999999
     * becomes lflr.
     */
    private final String id = Long.toString(System.nanoTime() % 1000000, 36);
    private Activity game;

    @Before
    public void initAndListen() throws Exception {
        // The instanceof check installs the capture once per JVM. Without it, each test would wrap
        // the previous Tee and every byte would land in mails several times.
        if (!(System.out instanceof Tee)) {
            final PrintStream out = System.out;
            System.setOut(new Tee(new OutputStream() {
                @Override public void write(int b) {
                    out.write(b);
                    synchronized (mails) { mails.write(b); }
                }
            }));
        }
        // The init listener is null because init success is awaited inside OfficialTestSupport.
        game = OfficialTestSupport.init(null);
        // Each callback appends a readable string, so tests can assert both the order and the
        // content of events in heard.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override public void onLoginSuccess(String account, String unionUid, String loginToken) { heard.add("login " + account); }
            @Override public void onLoginFailure(int code, String msg) { heard.add("fail " + code); }
            @Override public void onLogout() { heard.add("logout"); }
        });
        CallbackHelper.setOnRegister(new CallbackHelper.OnRegisterListener() {
            @Override public void onRegister(String name, JSONObject params) { heard.add("register " + name + " " + params.optString("type")); }
        });
    }

    /** System.out, also kept in mails: the backend prints the e-mails it sends. */
    static class Tee extends PrintStream {
        Tee(OutputStream out) { super(out, true); }
    }

    /**
     * await only stops polling; the assert here turns a timeout into a test failure.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        OfficialTestSupport.await(condition);
        assertTrue(condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() throws Exception {
        // Takes the next recorded activity start and builds that class with its intent through
        // setup, so each call consumes one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static void click(Activity a, String name) {
        a.findViewById(ResourcesUtil.get().getId(name)).performClick();
    }

    static void type(Activity a, String name, String text) {
        ((TextView) a.findViewById(ResourcesUtil.get().getId(name))).setText(text);
    }

    /** Presses the send button and types the code the backend mailed. */
    static void mailedCode(Activity a, String email, String send, String field) throws Exception {
        // Captures the digits after "your code is" for this address. Pattern.quote keeps the dots
        // in the e-mail literal.
        Pattern p = Pattern.compile("e-mail to " + Pattern.quote(email) + ": your code is (\\d+)");
        int from;
        // Recording the buffer size before the click means a code mailed earlier to the same
        // address, such as during registration, is not matched again.
        synchronized (mails) { from = mails.size(); }
        click(a, send);
        // A one-element array lets the lambda pass the matched code out.
        String[] code = new String[1];
        waitFor(() -> {
            Matcher m;
            synchronized (mails) { m = p.matcher(mails.toString().substring(from)); }
            // The assignment saves group 1 when find succeeds; after a match it is never null, so
            // the result is just whether a match was found.
            return m.find() && (code[0] = m.group(1)) != null;
        });
        type(a, field, code[0]);
    }

    private void waitHeard(String event) throws InterruptedException {
        waitFor(() -> heard.contains(event));
    }

    /** Registers on the account screen; the login that follows opens the bind screen (init says is_email). */
    private EmailBindActivity registerAccount(Activity reg, String name) throws Exception {
        type(reg, "ln_ovs_account_register_edt", name);
        type(reg, "ln_ovs_account_register_psw_edt", "pw1");
        ((CheckBox) reg.findViewById(ResourcesUtil.get().getId("ln_ovs_account_register_protocal_chk"))).setChecked(true);
        click(reg, "ln_ovs_account_register_submit_btn");
        // Submitting either finishes the screen or starts the next one, and waiting for either
        // keeps the following next call from finding no start.
        waitFor(() -> reg.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    private void registerEmail(String email, String psw) throws Exception {
        OverSeaEmailRegisterActivity.startEmailRegister(game);
        Activity reg = next();
        type(reg, "ln_ovs_email_register_edt", email);
        mailedCode(reg, email, "ln_ovs_send_email_register_code_btn", "ln_ovs_login_email_register_code_edt");
        type(reg, "ln_ovs_email_register_psw_edt", psw);
        ((CheckBox) reg.findViewById(ResourcesUtil.get().getId("ln_ovs_email_register_protocal_chk"))).setChecked(true);
        click(reg, "ln_ovs_email_register_submit_btn");
        // A successful e-mail registration also logs in, so the login event marks completion.
        waitHeard("login " + email);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerByAccountFromTheMainLogin() throws Exception {
        // Logging out first makes valroVanLogin open the choose screen instead of auto-login,
        // which next expects.
        Api.getInstance().valroVanLogout(game);
        Api.getInstance().valroVanLogin(game, false);
        Activity choose = next();
        click(choose, "btn_ovs_login_other");
        click(choose, "btn_ovs_login_valrovan");
        Activity login = next();
        click(login, "ln_ovs_account_register_btn");
        EmailBindActivity bind = registerAccount(next(), "acc" + id);
        // Index 1, because the logout above records its event first.
        assertEquals("register acc" + id + " account", heard.get(1));
        // Closing the bind screen without binding lets the pending login complete.
        click(bind, "ln_ovs_imb_login_quick_close");
        waitHeard("login acc" + id);
        // A finished login closes both the choose screen and the login screen.
        assertTrue(choose.isFinishing() && login.isFinishing());
    }

    @Test
    public void registerByEmailWithTheMailedCode() throws Exception {
        registerEmail("m" + id + "@x.io", "pw1");
        // With no logout here, the register event comes first, with type email.
        assertEquals("register m" + id + "@x.io email", heard.get(0));
    }

    @Test
    public void forgotPasswordResetsAndLogsInWithTheNewOne() throws Exception {
        String email = "f" + id + "@x.io";
        registerEmail(email, "old");
        OverSeaForgetPswActivity.startForgetPsw(game);
        Activity forget = next();
        type(forget, "ln_ovs_forget_psw_edt", email);
        mailedCode(forget, email, "ln_ovs_forget_psw_code_btn", "ln_ovs_forget_psw__code_edt");
        type(forget, "ln_ovs_forget_new_psw_edt", "new");
        // Clearing heard drops the registration's login event, so waitHeard matches only the login
        // after the reset.
        heard.clear();
        click(forget, "ln_ovs_forget_psw_submit_btn");
        waitHeard("login " + email);
        // The backend's request log shows that the follow-up login sent the new password.
        assertTrue(BackendServer.get().requests.stream().anyMatch(r -> r.startsWith("/official/user/login") && r.contains("password=new")));
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        String email = "l" + id + "@x.io";
        registerEmail(email, "pw1");
        OverSeaValrovanLoginActivity.startOvsLogin(game, false, false);
        Activity login = next();
        type(login, "ln_ovs_login_account_edt", email);
        type(login, "ln_ovs_login_account_psw_edt", "bad");
        click(login, "ln_ovs_account_login_submit_btn");
        // The refusal is shown as a toast, which the test waits for before retrying with the right
        // password.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "ln_ovs_login_account_psw_edt", "pw1");
        heard.clear();
        click(login, "ln_ovs_account_login_submit_btn");
        waitHeard("login " + email);
    }

    @Test
    public void emailCodeLogin() throws Exception {
        String email = "c" + id + "@x.io";
        registerEmail(email, "pw1");
        // Passing true opens the e-mail code form, whose views are used below, rather than the
        // account form.
        OverSeaValrovanLoginActivity.startOvsLogin(game, true, false);
        Activity login = next();
        type(login, "ln_ovs_login_email_edt", email);
        mailedCode(login, email, "ln_ovs_send_email_code_btn", "ln_ovs_login_email_code_edt");
        heard.clear();
        click(login, "ln_ovs_email_login_submit_btn");
        waitHeard("login " + email);
    }

    @Test
    public void savedAccountLogsInWithItsToken() throws Exception {
        String email = "s" + id + "@x.io";
        registerEmail(email, "pw1");
        OverSeaValrovanLoginActivity.startOvsLogin(game, false, false);
        Activity login = next();
        // The registration saved the account, so the login screen is prefilled with it.
        assertEquals(email, ((TextView) login.findViewById(ResourcesUtil.get().getId("ln_ovs_login_account_edt"))).getText().toString());
        click(login, "ln_ovs_account_select");
        heard.clear();
        // Choosing the first saved account from the dialog logs in with its stored token rather
        // than a password.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitHeard("login " + email);
        // reduce((a, b) -> b) keeps the last /official/user/ request, which must be the token
        // call.
        assertTrue(BackendServer.get().requests.stream().filter(r -> r.startsWith("/official/user/")).reduce((a, b) -> b).get().startsWith("/official/user/token"));
    }

    @Test
    public void guestBindsAnEmailAndIsLoggedIn() throws Exception {
        OverSeaLoginMainActivity.startMainLogin(game, false);
        // Guest login starts the bind screen only after its request returns, hence the wait for a
        // started activity.
        click(next(), "btn_ovs_login_guest");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        EmailBindActivity bind = next();
        type(bind, "ln_ovs_edt_bind_email", "g" + id + "@x.io");
        mailedCode(bind, "g" + id + "@x.io", "ln_ovs_btn_bind_email_code", "ln_ovs_edt_bind_email_code");
        click(bind, "ln_ovs_btn_bind_email");
        // The guest account name is not known in advance, so any login event starting with "login
        // guest" is accepted.
        waitFor(() -> heard.stream().anyMatch(e -> e.startsWith("login guest")));
        assertEquals("E-mail bound", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void autoLoginCountsDownThenLogsTheLastUserInUnlessBackSwitchesAccount() throws Exception {
        registerEmail("a" + id + "@x.io", "pw1");
        heard.clear();
        // With a saved user, login opens AutoLoginActivity; pressing back there switches to the
        // choose screen.
        Api.getInstance().valroVanLogin(game, false);
        ((AutoLoginActivity) next()).onBackPressed();
        assertTrue(next() instanceof OverSeaLoginChooseActivity);
        // Ten seconds of looper time pass with no event, showing that back stopped the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[]", heard.toString());
        Api.getInstance().valroVanLogin(game, false);
        AutoLoginActivity auto = next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // login_sec of the backend's init
        // The countdown screen finishes before the login event arrives, so the next assert expects
        // no login yet.
        waitFor(auto::isFinishing);
        assertFalse(heard.contains("login a" + id + "@x.io"));
        // Five more seconds let the token login finish. A count of exactly one token request for
        // this account shows it ran once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[login a" + id + "@x.io]", heard.toString());
        assertEquals(1, BackendServer.get().requests.stream()
                .filter(r -> r.startsWith("/official/user/token") && r.contains("account=a" + id + "@x.io")).count());
    }

    @Test
    public void protocolLinkOpensTheAgreement() throws Exception {
        OverSeaAccountRegisterActivity.startAccountRegister(game);
        click(next(), "ln_ovs_account_ovs_protocol");
        ProtocolActivity page = next();
        assertEquals("User Agreement", ((TextView) page.findViewById(ResourcesUtil.get().getId("ln_ovs_protocol_title"))).getText().toString());
    }

    @Test
    public void anEmptyAccountIsRefused() throws Exception {
        OverSeaAccountRegisterActivity.startAccountRegister(game);
        Activity reg = next();
        type(reg, "ln_ovs_account_register_psw_edt", "pw1");
        click(reg, "ln_ovs_account_register_submit_btn");
        // The empty account is refused before any request, so the toast is checked straight after
        // the click without waiting.
        assertEquals("Please enter the account", ShadowToast.getTextOfLatestToast());
    }
}
