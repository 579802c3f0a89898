/*
 * Talks to the pay server over HTTP. post turns name/value pairs into a form body and sends it to
 * baseUrl plus a path on a new thread. It blocks the caller until the JSON answer arrives or the
 * request fails; a failure is logged and becomes null. queryOrder wraps post for the query path.
 */
package com.sdk.inner.service;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.model.OrderQueryResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

//支付服务器的订单接口
public class OrderService {

    public static String baseUrl = "https://pay.example";//支付服务器地址

    //查询订单的支付结果；无应答时为 null
    public OrderQueryResult queryOrder(String orderId) {
        JSONObject json = post("/pay/query", "orderId", orderId);
        return json == null ? null : new OrderQueryResult(json);
    }

    /**
     * POST 表单（参数名、值交替）到支付服务器，阻塞调用方直到应答的 JSON，无应答时为 null。
     * 请求本身在工作线程上，Android 不许在 UI 线程联网。
     */
    public static JSONObject post(final String path, final String... params) {
        FutureTask<JSONObject> task = new FutureTask<>(new Callable<JSONObject>() {
            public JSONObject call() throws Exception {
                StringBuilder form = new StringBuilder();
                // params alternate name and value, so the loop steps by two and URL-encodes only
                // the values; for example ("orderId", "a b") gives orderId=a+b. An odd count
                // throws inside the task and ends as null.
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                try (InputStream in = conn.getInputStream()) {
                    // The \A delimiter makes next() return the whole body as one token; an empty
                    // or non-JSON body throws and ends as null.
                    return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                } finally {
                    conn.disconnect();
                }
            }
        });
        new Thread(task).start();
        try {
            // get() waits for the worker thread, so the caller blocks while the request runs; an
            // exception from call() arrives here wrapped and is turned into null.
            return task.get();
        } catch (Exception e) {
            LogUtil.e("post " + path + ": " + e.getMessage());
            return null;
        }
    }
}
