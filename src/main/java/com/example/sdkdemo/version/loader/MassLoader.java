/*
 * Starts downloads and routes their results. load refuses a URL already in progress by returning
 * null; otherwise it records the LoaderInfo under its URL and starts a Loader. onLoadComplete
 * removes the entry so the URL can be requested again. It then hands the callback a String decoded
 * with the default charset for JSON, or the LoaderInfo itself for BYTEARRAY, and calls nothing for
 * any other type.
 */
package com.example.sdkdemo.version.loader;

import android.util.Log;

import java.util.HashMap;

public class MassLoader {

    public static final int BYTEARRAY = 2;
    public static final int JSON = 1;
    private static final String TAG = "MassLoader";
    private static Loader _nowLoader;
    private static HashMap<String, LoaderInfo> infos = new HashMap<String, LoaderInfo>();

    public static LoaderInfo load(int type, String url, MassLoaderCallback callback) {
        if (infos.containsKey(url)) {
            Log.e(TAG,"load: 资源包出错，重复url = " + url);
            return null;
        }
        LoaderInfo _info = new LoaderInfo();
        _info.callback = callback;
        _info.type = type;
        _info.url = url;
        infos.put(url, _info);
        Log.e("ResManager","MassLoader.start");
        start(_info);
        return _info;
    }

    private static void start(LoaderInfo info) {
        if (infos.isEmpty()) {
            return;
        }
        Loader loader = new Loader();
        Log.e("ResManager","MassLoader.start() info url : "+info.url);

        loader.load(info);
        // Only the most recently started loader is kept here.
        _nowLoader = loader;
    }

    public static void onLoadComplete(Loader loader, LoaderInfo _info) {
        infos.remove(_info.url);
        if (_info.type == JSON) {
            String str = new String(_info.buf);
            _info.callback.onLoaded(str);
        } else if (_info.type == BYTEARRAY) {
            _info.callback.onLoaded(_info);
        }
    }

}
