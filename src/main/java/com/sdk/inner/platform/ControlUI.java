/*
 * Singleton holding the current pay dialog. showPayDialog loads UiResources for the context, then
 * builds and shows a new PayDialog that replaces the earlier reference. closePayDialog dismisses
 * the latest dialog, and does nothing before the first show.
 */
package com.sdk.inner.platform;

import android.content.Context;

import com.sdk.inner.ui.UiResources;
import com.sdk.inner.ui.pay.PayDialog;

import java.util.ArrayList;

//支付对话框的打开与关闭
public class ControlUI {

    private static final ControlUI instance = new ControlUI();
    private PayDialog payDialog;

    public static ControlUI getInstance() {
        return instance;
    }

    public void showPayDialog(Context context, ArrayList<String> payChannels) {
        UiResources.init(context);
        payDialog = new PayDialog(context, payChannels);
        payDialog.show();
    }

    public void closePayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }
}
