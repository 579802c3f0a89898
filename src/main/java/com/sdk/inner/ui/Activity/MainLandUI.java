/*
 * Holds just the PAYTYPE enum naming the payment kinds.
 */
package com.sdk.inner.ui.Activity;

//横屏支付界面
public class MainLandUI {
    //支付方式
    public enum PAYTYPE {
        WECHAT, ALI, JD, PLATFORM, TICKET
    }
}
