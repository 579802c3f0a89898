/*
 * Hosts the game page in a full-screen WebView with JavaScript enabled, and exposes a
 * VersionCompare object to page scripts under that name. Once isIntercept is true, the WebView's
 * resource requests go through ResManager.intercept.
 */
package com.example.sdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.sdkdemo.version.Global;
import com.example.sdkdemo.version.ResManager;
import com.example.sdkdemo.version.VersionCompare;

import java.io.File;

//游戏壳：全屏 WebView 加载游戏页，资源按版本从缓存读取
public class MainActivity extends Activity {

    public boolean isIntercept = false;//版本信息就绪后才拦截资源请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResManager.getRes opens bundled assets through Global.main, so it is set before the page
        // can make any request.
        Global.main = this;
        ResManager.resPath = new File(getFilesDir(), "res").getPath();

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VersionCompare(), "VersionCompare");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null answer lets the WebView fetch the URL from the network itself.
                return isIntercept ? ResManager.intercept(url) : null;
            }
        });
        setContentView(webView);
        webView.loadUrl(Global.gameUrl);
    }
}
