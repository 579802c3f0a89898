/*
 * Created afresh by each PayManager.pay; payOnPage sets waitingPayResult before it opens the
 * payment page.
 */
package com.sdk.inner.base;

//当前支付：订单，以及是否在等待支付页的结果
public class PayState {
    public PayInfo payInfo;
    public boolean waitingPayResult = false;
}
