/*
 * Singleton entry point for a game's payment. pay stores the context, the callback and a fresh
 * PayState with the order, then opens the pay dialog. The channel requests later read that state
 * and report through onPaySuccess or onPayFailed, which forward to the stored callback. The fields
 * hold a single payment, so a new pay call replaces the previous one.
 */
package com.sdk.inner.platform;

import android.content.Context;
import android.widget.Toast;

import com.sdk.inner.base.PayInfo;
import com.sdk.inner.base.PayState;

import java.util.ArrayList;

//游戏调用的支付入口
public class PayManager {

    //支付结果
    public interface PayCallback {
        void onSuccess(String orderId);

        void onFailed(int code, String msg);
    }

    private static final PayManager instance = new PayManager();
    private Context context;
    private PayState payState;
    private PayCallback callback;

    public static PayManager getInstance() {
        return instance;
    }

    public PayState getPayState() {
        return payState;
    }

    //打开支付对话框，payChannels 为可选的支付方式代码，结果交给 callback
    public void pay(Context context, PayInfo payInfo, ArrayList<String> payChannels, PayCallback callback) {
        this.context = context;
        this.callback = callback;
        payState = new PayState();
        payState.payInfo = payInfo;
        ControlUI.getInstance().showPayDialog(context, payChannels);
    }

    public void onPaySuccess(String orderId) {
        callback.onSuccess(orderId);
    }

    public void onPayFailed(int code, String msg) {
        callback.onFailed(code, msg);
    }

    public void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
