/*
 * Answers a web page's file input. chooseFile keeps the WebView callback and chooser intent, asks
 * for storage read permission first on Android below 13 when it is missing, and otherwise starts
 * the system picker at once. The hosting activity must forward onRequestPermissionsResult and
 * onActivityResult here; they start the picker or send the chosen Uri, or null, back through
 * deliver.
 */
package com.valrovan.official.jsbridge.filechoose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 网页选择文件：需要时先申请读存储权限，再打开系统选择器，结果交回网页
 */
public class ChooseFileManager {

    /**
     * Request codes that tell this class's results apart from others the activity receives.
     */
    private static final int REQUEST_CODE_CHOOSE_FILE = 0x1101;
    private static final int REQUEST_CODE_PERMISSION = 0x1102;
    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;
    private Intent mChooseIntent;

    public ChooseFileManager(Activity activity) {
        mActivity = activity;
    }

    public void chooseFile(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // 上一次选择未返回时，先结束它
        deliver(null);
        // The callback is kept until deliver answers it once and clears it.
        mFilePathCallback = callback;
        // Built now so the permission path can start the same intent later without the params.
        mChooseIntent = params.createIntent();
        // From API 33 on, READ_EXTERNAL_STORAGE no longer governs access to media, so the check is
        // skipped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        } else {
            mActivity.startActivityForResult(mChooseIntent, REQUEST_CODE_CHOOSE_FILE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            // Only the intent's single data Uri is returned; a cancel or an empty result sends
            // null, which tells the page nothing was picked.
            deliver(resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // Empty grantResults, as with an interrupted request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mActivity.startActivityForResult(mChooseIntent, REQUEST_CODE_CHOOSE_FILE);
        } else {
            deliver(null);
        }
    }

    private void deliver(Uri[] result) {
        // Null after a delivery, so a second deliver does nothing.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
    }
}
