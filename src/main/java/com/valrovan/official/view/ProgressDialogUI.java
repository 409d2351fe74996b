/*
 * A loading dialog whose style and layout are looked up by resource name, and which a tap outside
 * it cannot dismiss.
 */
package com.valrovan.official.view;

import android.app.Dialog;
import android.content.Context;

import com.valrovan.official.util.ResourcesUtil;

/**
 * 加载中弹框
 */
public class ProgressDialogUI extends Dialog {

    public ProgressDialogUI(Context context) {
        super(context, ResourcesUtil.get().getStyle("ln_ovs_dialog_style"));
        setContentView(ResourcesUtil.get().getLayout("ln_ovs_progress_layout"));
        setCanceledOnTouchOutside(false);
    }
}
