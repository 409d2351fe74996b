/*
 * Keeps one login success bar at a time. showLoginSuccessView builds and shows the dialog, then
 * posts a main-thread timer that calls the listener's closeListener after millis.
 * removeLoginSuccessView cancels that timer and dismisses the bar. Both fields hold only the
 * latest bar, so removal acts on that one alone.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

/**
 * Shows the login success bar over the game and calls closeListener once its time is up.
 */
public class LoginSuccessViewManger {

    private static LoginSuccessViewManger sInstance;
    /**
     * Bound to the main looper, so the close runnable runs on the UI thread whatever thread showed
     * the bar.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoginSuccessView mView;
    private Runnable mClose;

    public static synchronized LoginSuccessViewManger getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessViewManger();
        }
        return sInstance;
    }

    public void showLoginSuccessView(Activity activity, UserBean userBean, boolean isShowSwitch, int millis,
            final LoginSuccessView.Listener listener) {
        mView = new LoginSuccessView(activity, userBean, isShowSwitch, listener);
        mView.setCancelable(false);
        mView.show();
        mClose = new Runnable() {
            @Override
            public void run() {
                listener.closeListener();
            }
        };
        // The runnable only calls closeListener; the dialog stays up until removeLoginSuccessView
        // dismisses it, and cancelling there stops a late closeListener.
        mHandler.postDelayed(mClose, millis);
    }

    public void removeLoginSuccessView(Activity activity) {
        if (mClose != null) {
            mHandler.removeCallbacks(mClose);
            mClose = null;
        }
        if (mView != null && mView.isShowing()) {
            mView.dismiss();
        }
        mView = null;
    }
}
