/*
 * Checks FBTools's callbacks by answering Facebook's screens in the test. Each FBTools call starts
 * an activity for result from the host. answer takes that start, hands FBTools RESULT_OK with the
 * given extras under the same request code, and returns the started action, which shows which
 * screen was opened. The friend-finder test shows that inviting while logged out first runs a
 * login for a gaming token, then opens the friend finder, and that a later plain login still
 * reaches its own callback.
 */
package com.valrovan.official.fb.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.valrovan.official.fb.open.FbCallbackHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBToolsTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    /** Answers the dialog the host opened last, as Facebook's screen would, through the host's forwarding. */
    private String answer(Intent result) {
        ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        // Reusing the recorded request code lets FBTools route the result to the call that asked
        // for it.
        FBTools.getInstance().onActivityResult(sent.requestCode, Activity.RESULT_OK, result);
        // The started intent's action names the screen, for example com.facebook.SHARE for a
        // share.
        return sent.intent.getAction();
    }

    @Test
    public void shareResultReachesTheListener() {
        FBTools.getInstance().shareContent(host, "https://game.example/event", new FbCallbackHandler.shareListener() {
            public void onSuccess(Sharer.Result result) { heard.add("shared " + result.getPostId()); }
            public void onCancel() { heard.add("cancel"); }
            public void onError(FacebookException e) { heard.add("error " + e.getMessage()); }
            public void onUrlNull(String msg) { heard.add("no url"); }
        });
        // The post_id extra becomes the Sharer result's post id, so the listener hears "shared
        // post-9".
        assertEquals("com.facebook.SHARE", answer(new Intent().putExtra("post_id", "post-9")));
        assertEquals(List.of("shared post-9"), heard);
    }

    @Test
    public void friendFinderLogsInForAGamingTokenFirstThenReportsItsResultAndLoginKeepsItsCallback() {
        // Calling logout after init leaves no token, so the friend finder has to log in first.
        FBTools.getInstance().init();
        FBTools.getInstance().logout();
        FBTools.getInstance().openInvitableFriends(host, "Join me", new FbCallbackHandler.invitableListener() {
            public void onSuccess(FriendFinderDialog.Result result) { heard.add("found"); }
            public void onCannel() { heard.add("cancel"); }
            public void onError(FacebookException e) { heard.add("error " + e.getMessage()); }
            public void onUrlNull(String msg) { heard.add("no content"); }
        });
        // The graph_domain extra marks the token as a gaming one; only after this login does the
        // friend finder open.
        assertEquals("com.facebook.LOGIN", answer(new Intent().putExtra("access_token", "t").putExtra("graph_domain", "gaming")));
        // An empty result is enough for the friend finder to report success.
        assertEquals("com.facebook.FRIEND_FINDER", answer(new Intent()));
        FBTools.getInstance().login(host, new FBTools.FbLoginCallback() {
            public void onSuccess(String token) { heard.add("login " + token); }
            public void onCancel() { heard.add("login cancel"); }
            public void onError(String message, boolean authorizationError) { heard.add("login error"); }
        });
        assertEquals("com.facebook.LOGIN", answer(new Intent().putExtra("access_token", "t2")));
        // Only two events are heard: the login made for the friend finder fires no login callback,
        // and the friend finder reports once.
        assertEquals(List.of("found", "login t2"), heard);
    }
}
