/*
 * Draws a draggable floating ball inside the activity's content frame and opens a full-screen web
 * page when it is tapped. A touch listener on the ball image moves the whole view once the finger
 * passes the touch slop and snaps it to the nearer side on release. It consumes the gesture only
 * when the ball moved, so a plain tap still reaches the click listener. The page lives in one
 * static Dialog, replaced on each open, and can reach adapter and chooseFileManager.
 */
package com.valrovan.official.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valrovan.official.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.sdk.js.FusionSdkJsApiAdapter;

/**
 * 海外悬浮球：可拖动，松手贴边，点击打开内嵌 H5 页面；右上角红点
 */
public class OverseaFloatView extends FrameLayout {

    /**
     * Shared by every ball, so at most one page dialog is tracked; it still points at a dialog the
     * close button dismissed until it is replaced or cleared.
     */
    private static Dialog sWebDialog;
    private final View mRedDot;
    /**
     * Finger position at the down event, in screen coordinates, and the view's position at that
     * moment; each move offsets the start position by the finger's travel.
     */
    private float mDownX, mDownY, mStartX, mStartY;
    private boolean mMoved;

    public OverseaFloatView(final Activity activity, final String url, final FusionSdkJsApiAdapter adapter, final ChooseFileManager chooseFileManager) {
        super(activity);
        LayoutInflater.from(activity).inflate(ResourcesUtil.get().getLayout("ln_ovs_float"), this);
        mRedDot = findViewById(ResourcesUtil.get().getId("img_float_red_dot"));
        View floatImg = findViewById(ResourcesUtil.get().getId("img_float"));
        floatImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebView(activity, url, adapter, chooseFileManager);
            }
        });
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        floatImg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mStartX = getX();
                        mStartY = getY();
                        mMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Travel is |dx| + |dy|. With a slop of 8 px, moving from (100, 200) to
                        // (105, 204) gives 9 and starts the drag.
                        mMoved |= Math.abs(event.getRawX() - mDownX) + Math.abs(event.getRawY() - mDownY) > touchSlop;
                        if (mMoved) {
                            setX(mStartX + event.getRawX() - mDownX);
                            setY(mStartY + event.getRawY() - mDownY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mMoved) {
                            // 贴到较近的一边
                            int parentWidth = ((View) getParent()).getWidth();
                            // Compares the ball's centre with the parent's middle. With a parent
                            // 1080 wide and a ball 120 wide, x 400 gives a centre of 460, below
                            // 540, so the ball goes to 0. At x 500 the centre is 560 and the ball
                            // goes to 960.
                            setX(getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth());
                        }
                        break;
                }
                // False for a tap lets the image's own handling run its click on release; true
                // after a drag consumes the release, so no click fires.
                return mMoved;
            }
        });
    }

    public void showRedDot(boolean isShow) {
        mRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 全屏打开 H5 页面，页面通过 valrovanJS 调用 adapter，选择文件交给 chooseFileManager
     */
    public static void showWebView(Activity activity, String url, FusionSdkJsApiAdapter adapter, final ChooseFileManager chooseFileManager) {
        // Dismisses any page opened before, so only one dialog is tracked in sWebDialog.
        closeWebView();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(ResourcesUtil.get().getLayout("ln_ovs_float_webview"));
        final WebView webView = dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview"));
        final View errorLayout = dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview_error_ly"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach adapter as the global valrovanJS; this needs JavaScript enabled
        // above.
        webView.addJavascriptInterface(adapter, "valrovanJS");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the error layout over the page; only retry hides it again.
                errorLayout.setVisibility(VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                chooseFileManager.chooseFile(callback, params);
                // Returning true tells the WebView the chooser is handled, so chooseFileManager
                // must eventually answer callback, with null on cancel.
                return true;
            }
        });
        dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview_retry_connect_tv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(GONE);
                webView.reload();
            }
        });
        dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview_img_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        webView.loadUrl(url);
        dialog.show();
        sWebDialog = dialog;
    }

    public static void closeWebView() {
        if (sWebDialog != null) {
            sWebDialog.dismiss();
            sWebDialog = null;
        }
    }

    /**
     * Detaches from whatever parent holds it; nothing happens if it is not attached.
     */
    public void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
