/*
 * Wraps the JSON that OrderService.queryOrder gets back for an order.
 */
package com.sdk.inner.model;

import org.json.JSONObject;

//支付服务器对订单查询的应答
public class OrderQueryResult {
    public final JSONObject json;

    public OrderQueryResult(JSONObject json) {
        this.json = json;
    }
}
