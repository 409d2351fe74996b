/*
 * Wraps Facebook SDK login, link sharing, the gaming friend finder and page opening behind a
 * lazily created singleton that holds one CallbackManager. Login, share and friend-finder
 * callbacks are all registered on that manager, and they only fire once the host activity forwards
 * its results through onActivityResult. init() installs the long-lived login callback, which
 * forwards to whatever FbLoginCallback the last login() call stored, so init() has to run before
 * login() results can be delivered. Friend invites first make sure a gaming-domain access token
 * exists, logging in with a temporary callback if not. Share, invite and page opening report empty
 * input to their listener's onUrlNull before touching the SDK.
 */
package com.valrovan.official.fb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valrovan.official.fb.open.FbCallbackHandler;

import java.util.Arrays;

public class FBTools {
    private static String TAG = "lnsdk-FBTools";
    private Context mContext;
    /**
     * The single shared instance, created on the first getInstance() call and never replaced.
     */
    private static FBTools fbTools;
    /**
     * Shared by the login, share and friend-finder callbacks; created by whichever of init,
     * shareContent, openInvitableFriends or onActivityResult runs first.
     */
    private CallbackManager callbackManager;
    /**
     * Set on each login() call, replacing the previous one; the callbacks installed in init() read
     * it when a result arrives and skip it when null.
     */
    private FbLoginCallback mFbLoginCallback;

    /**
     * Receives login results: the access token string on success, or an error message with a flag
     * that is true only when an authorization failure caused an existing token to be logged out.
     */
    public interface FbLoginCallback {
        void onSuccess(String token);

        void onCancel();

        void onError(String message, boolean authorizationError);
    }

    public static FBTools getInstance() {
        if (fbTools == null) {
            fbTools = new FBTools();
        }

        return fbTools;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void init() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // openInvitableFriends registers its own login callback on the same manager, which
        // replaces this one until its login ends and runs init() again.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (mFbLoginCallback != null) {
                            mFbLoginCallback.onSuccess(loginResult.getAccessToken().getToken());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mFbLoginCallback != null) {
                            mFbLoginCallback.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // An authorization error while a token is still current leads to a logout
                        // and a report with authorizationError true. Any other error, or an
                        // authorization error with no current token, falls through and is reported
                        // with false.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                if (mFbLoginCallback != null) {
                                    mFbLoginCallback.onError(exception.toString(), true);
                                }
                                return;
                            }
                        }
                        if (mFbLoginCallback != null) {
                            mFbLoginCallback.onError(exception.toString(), false);
                        }
                    }
                });
    }

    /**
     * Only stores the callback and starts the read-permission login; the outcome arrives later
     * through the callback registered in init(), once onActivityResult forwards the result.
     */
    public void login(Activity activity, FbLoginCallback fbCallback) {
        mFbLoginCallback = fbCallback;
        LoginManager.getInstance().logInWithReadPermissions(
                activity, Arrays.asList("public_profile", "gaming_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * =============================分享=============================
     */
    public void shareContent(Activity activity, String url,
                             final FbCallbackHandler.shareListener shareListener) {
        mContext = activity;
        // An empty url is reported through onUrlNull, and no dialog is created.
        if (url.isEmpty()) {
            Log.e(TAG, "分享url为空");
            if (shareListener != null) {
                shareListener.onUrlNull("分享url为空");
            }
            return;
        }
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        // A new ShareDialog and callback are registered on each call, so each share reports only
        // to the listener passed with it.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareListener != null) {
                    shareListener.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (shareListener != null) {
                    shareListener.onError(e);
                }
            }
        });


        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        shareDialog.show(content);
    }

    /**
     * =============================邀请好友=============================
     */
    public void openInvitableFriends(final Activity activity, String invitationContent,
                                     final FbCallbackHandler.invitableListener invitableListener) {
        mContext = activity;
        if (invitationContent.isEmpty()) {
            Log.e(TAG, "邀请内容为空");
            if (invitableListener != null) {
                invitableListener.onUrlNull("邀请内容为空");
            }
            return;
        }
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        // The friend finder is shown directly only when the current token's graph domain is
        // "gaming"; a missing token or any other domain goes through a fresh login with the
        // public_profile and gaming_profile permissions first.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && token.getGraphDomain().equals("gaming")) {//gaming token
            Log.e(TAG, "facebook token type gameing不为空");
            showInvita(activity, invitableListener);
        } else {
            Log.e(TAG, "facebook token type gameing为空，需登录facebook-sdk");
            // Only a successful login goes on to show the friend finder; cancel and error go to
            // the invite listener rather than to any FbLoginCallback.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            init();
                            showInvita(activity, invitableListener);
                            Log.e(TAG, "fb-login-success");
                        }

                        @Override
                        public void onCancel() {
                            init();
                            if (invitableListener != null) {
                                invitableListener.onCannel();
                            }
                            Log.e(TAG, "fb-login-cancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            init();
                            if (invitableListener != null) {
                                invitableListener.onError(exception);
                            }
                            Log.e(TAG, "fb-login-error" + exception.toString());
                        }
                    });
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "gaming_profile"));
        }

    }


    /**
     * Opens the gaming friend finder and relays its result, cancel or error to the invite
     * listener; its callback sits on the shared manager, so it fires only through
     * onActivityResult.
     */
    private void showInvita(Activity activity,
                            final FbCallbackHandler.invitableListener invitableListener) {
        FriendFinderDialog dialog = new FriendFinderDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                if (invitableListener != null) {
                    invitableListener.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (invitableListener != null) {
                    invitableListener.onCannel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (invitableListener != null) {
                    invitableListener.onError(e);
                }
            }
        });

        dialog.show();
    }

    /**
     * =============================点赞=============================
     */
    public void openLink(Activity activity, String page,
                         FbCallbackHandler.likeListener likeListener) {
        // An empty page id is reported through onUrlNull, and nothing is opened.
        if (page.isEmpty()) {
            Log.e(TAG, "点赞id为空");
            if (likeListener != null) {
                likeListener.onUrlNull("点赞主页id为空");
            }
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse("fb://page/" + page));
            activity.startActivity(intent);
            if (likeListener != null) {
                likeListener.onSuccess();
            }
        } catch (Exception e) {
            //render url when app does not exist
            intent.setData(Uri.parse("https://www.facebook.com/" + page + "/?ref=pages_you_manage"));
            activity.startActivity(intent);
            if (likeListener != null) {
                likeListener.onSuccess();
            }
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the SDK never delivers
     * login, share or friend-finder results to the callbacks registered on the manager. The
     * manager is created here if needed so forwarding never hits null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
