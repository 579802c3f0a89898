/*
 * Carries out one channel's payment for the order in PayManager's current PayState. placeOrder
 * posts the order fields and the channel code to one of three pay-server paths. Coin and ticket
 * payments pass the answer straight to report, which closes the dialog and tells PayManager the
 * outcome. payOnPage instead opens the answer's payUrl and leaves the result for later.
 */
package com.sdk.inner.utils.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sdk.inner.base.PayInfo;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.platform.PayManager;
import com.sdk.inner.service.OrderService;

import org.json.JSONObject;

//平台币、票券支付：支付服务器直接扣款并应答结果
public class PayChannelRequest {

    protected final Context context;

    public PayChannelRequest(Context context) {
        this.context = context;
    }

    //平台币支付
    public void pay(String channel) {
        report(placeOrder("/pay/coin", channel));
    }

    //票券支付
    public void payWithTicket(String channel) {
        report(placeOrder("/pay/ticket", channel));
    }

    //下单并打开服务器给的支付页；玩家回到游戏时 PayDialog 查询结果
    protected void payOnPage(String channel) {
        JSONObject json = placeOrder("/pay/order", channel);
        if (json == null) {
            report(null);
            return;
        }
        // The flag is set before the page opens, so it is already true when the player returns to
        // the game.
        PayManager.getInstance().getPayState().waitingPayResult = true;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("payUrl"))));
    }

    private JSONObject placeOrder(String path, String channel) {
        PayInfo payInfo = PayManager.getInstance().getPayState().payInfo;
        return OrderService.post(path, "orderId", payInfo.getOrderId(), "price", payInfo.getPrice(),
                "goods", payInfo.getGoodsName(), "channel", channel);
    }

    //关闭对话框并报告结果，只有 code 1 算成功
    private void report(JSONObject json) {
        ControlUI.getInstance().closePayDialog();
        if (json != null && json.optInt("code") == 1) {
            PayManager.getInstance().onPaySuccess(PayManager.getInstance().getPayState().payInfo.getOrderId());
        } else {
            // Both failure kinds use code -3; the message is the server's msg, or a fixed text
            // when no answer came.
            PayManager.getInstance().onPayFailed(-3, json == null ? "支付服务器无应答" : json.optString("msg"));
        }
    }
}
