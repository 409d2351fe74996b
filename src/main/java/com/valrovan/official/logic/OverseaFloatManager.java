/*
 * Keeps a single floating ball. Each show detaches the previous ball, builds a new one with the
 * page url, JS adapter and file chooser, and adds it to the activity's content frame at the start
 * edge, centred vertically. showRedDot forwards to the current ball and does nothing before the
 * first show.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.official.view.OverseaFloatView;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;

/**
 * 海外悬浮球管理：登录后显示在游戏界面左侧，每次显示替换之前的悬浮球
 */
public class OverseaFloatManager {

    private static OverseaFloatManager INSTANCE;
    private OverseaFloatView mFloatView;

    public static synchronized OverseaFloatManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OverseaFloatManager();
        }
        return INSTANCE;
    }

    public void showOverseaFloatView(Activity activity, String url, FusionSdkJsApiAdapter adapter, ChooseFileManager chooseFileManager) {
        if (mFloatView != null) {
            // remove() uses the ball's own parent, so a ball left in an earlier activity is
            // detached too.
            mFloatView.remove();
        }
        mFloatView = new OverseaFloatView(activity, url, adapter, chooseFileManager);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showRedDot(boolean isShow) {
        if (mFloatView != null) {
            mFloatView.showRedDot(isShow);
        }
    }
}
