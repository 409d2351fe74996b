/*
 * Groups the three listener types through which share, friend-finder and page-like outcomes come
 * back; each has an onUrlNull callback carrying a message beside its success path.
 */
package com.valrovan.official.fb.open;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;

/**
 * Result listeners of the FBTools share, friend-finder and page-like jobs.
 */
public class FbCallbackHandler {

    /**
     * Share outcomes: success with the Facebook result, cancel, a Facebook error, or onUrlNull.
     */
    public interface shareListener {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException e);

        void onUrlNull(String msg);
    }

    /**
     * Friend-finder outcomes mirror shareListener, with the cancel method named onCannel.
     */
    public interface invitableListener {
        void onSuccess(FriendFinderDialog.Result result);

        void onCannel();

        void onError(FacebookException e);

        void onUrlNull(String msg);
    }

    /**
     * Page-like has only success and onUrlNull, with no cancel or error case.
     */
    public interface likeListener {
        void onSuccess();

        void onUrlNull(String msg);
    }
}
