/*
 * Sends pay through payOnPage, like AliPayRequest, so an order is placed and its payment page
 * opened.
 */
package com.sdk.inner.utils.pay;

import android.content.Context;

//微信支付：下单后打开支付页
public class WechatPayRequest extends PayChannelRequest {

    public WechatPayRequest(Context context) {
        super(context);
    }

    @Override
    public void pay(String channel) {
        payOnPage(channel);
    }
}
