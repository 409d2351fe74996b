/*
 * Shows the official notice dialog with the given title and content and relays its close event to
 * an OnNoticeListener. Callers of this layer never handle the official listener type.
 */
package com.valrovan.activity;

import android.content.Context;

import com.valrovan.official.activity.NoticeDialogActivity;

/**
 * The fusion layer's notice dialog: the official notice screen, with this layer's listener.
 */
public class FusionNoticeDialogActivity {

    public static void showNoticeDialog(Context context, String title, String content, final OnNoticeListener onNoticeListener) {
        NoticeDialogActivity.showNoticeDialog(context, title, content, new NoticeDialogActivity.OnCloseListener() {
            @Override
            public void onClose() {
                onNoticeListener.onClose();
            }
        });
    }

    public interface OnNoticeListener {
        void onClose();
    }
}
