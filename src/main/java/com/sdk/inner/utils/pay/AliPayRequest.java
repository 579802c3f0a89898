/*
 * Sends pay through payOnPage, so this channel places an order and then opens the server's payment
 * page.
 */
package com.sdk.inner.utils.pay;

import android.content.Context;

//支付宝支付：下单后打开支付页
public class AliPayRequest extends PayChannelRequest {

    public AliPayRequest(Context context) {
        super(context);
    }

    @Override
    public void pay(String channel) {
        payOnPage(channel);
    }
}
