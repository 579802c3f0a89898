/*
 * Immutable order record handed to PayManager.pay. PayChannelRequest sends its order id, price and
 * goods name with each order request, and onPaySuccess reports its order id. The price stays a
 * string and is posted unchanged.
 */
package com.sdk.inner.base;

//一笔订单：订单号、玩家账户、金额（元）、商品名
public class PayInfo {

    private final String orderId;
    private final String userName;
    private final String price;
    private final String goodsName;

    public PayInfo(String orderId, String userName, String price, String goodsName) {
        this.orderId = orderId;
        this.userName = userName;
        this.price = price;
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
