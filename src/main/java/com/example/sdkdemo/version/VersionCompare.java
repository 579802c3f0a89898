/*
 * Keeps two path-to-version maps for downloadable resources and answers, for each path, whether a
 * fresh copy is needed. One map describes what is installed locally and the other comes from the
 * server's map file. A startup call (initVersionInfo from page JavaScript, or reqCurVersion asking
 * the server) compares a remote version number with the one cached in version.txt. If the remote
 * number is newer, the remote map is downloaded; otherwise the cached map is reused, then the
 * bundled assets map, and a download happens only as a last resort. Once a server map is in place
 * Global.main.isIntercept is set to true, after which getVersion compares the maps and
 * updateVersion records each refreshed path; both maps are static, so every instance shares them.
 */
package com.example.sdkdemo.version;

import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class VersionCompare {

    private String resPath;
    private static final String TAG = "VersionCompare";

    private static HashMap<String, String> localVersionMap = new HashMap<String, String>();//来自主包内的 version 信息
    private static HashMap<String, String> curVersionMap = new HashMap<String, String>();//来自服务器的 version 信息
    /**
     * Raw text of the most recent local map parsed, kept alongside localVersionMap.
     */
    private static String localVersionTxtData;
    /**
     * Serialises updateVersion's change-and-rewrite of the local map file.
     */
    private static final Object mapLock = new Object();

    /**
     * Each construction reloads the local map into the shared static map, from the cache or from
     * the bundled assets.
     */
    public VersionCompare() {
        initLocalVersionMap();
    }

    /**
     * Called from page JavaScript with JSON holding version, mapUrl and callbackName; a missing
     * key or parse error is logged and nothing else happens.
     */
    @JavascriptInterface
    public void initVersionInfo(String data) {
        Log.e(TAG,data);
        try {
            JSONObject json = new JSONObject(data);
            int _newVersion = json.getInt("version");
            String _mapUrl = json.getString("mapUrl");
            String _callbackName = json.getString("callbackName");
            // The resource base URL is everything in mapUrl before "map.txt", so "cdn/res/map.txt"
            // gives "cdn/res/".
            Global.resUrl = _mapUrl.split("map.txt")[0];

            initVersion(_newVersion, _mapUrl, _callbackName);
        }catch (Exception e){
            Log.e(TAG,"initVersionInfo: "+e.getMessage());
        }
    }

    @JavascriptInterface
    public void exitApp(){
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Chooses where the server map comes from. With a remote version 5 against a cached 4 the map
     * is downloaded; with 4 against 4 the cached curVersionMap.txt is used, falling back to the
     * assets map and then to the download.
     */
    public void initVersion(final int _newVersion, final String _mapUrl, final String _callbackName) {
        String _version = getVersionByKey("version");
        Log.e(TAG,"initVersion:"+_newVersion+","+_version);
        // The cached value is the whole text of version.txt parsed as one int.
        if (_newVersion > Integer.valueOf(_version)) {
            // 有新版本
            Log.e(TAG,"loadCurVersion");
            loadCurVersion(_mapUrl, Integer.toString(_newVersion) );
        } else {
            //无新版本
            Log.e(TAG,"initCurVersionMap");
            initCurVersionMap();
            // An empty map after reading the cache means there is no usable curVersionMap.txt, so
            // the bundled map is copied into the cache and parsed.
            if (curVersionMap.isEmpty()) {
                byte[] _assetsData = getAssetsVersionData();
                if(_assetsData != null && _assetsData.length > 0) {
                    FileUtils.writeFile(new File(ResManager.resPath+"/curVersionMap.txt"), _assetsData);
                    initCurVersionMap(_assetsData);
                    Global.main.isIntercept = true;
                }else{
                    //本地不存在
                    loadCurVersion(_mapUrl, Integer.toString(_newVersion) );
                }
            } else {
                Global.main.isIntercept = true;
            }
        }
    }

    /**
     * Fetches the current version from Global.versionUrl on a new thread and passes the parsed
     * JSON to resCurVersion on that same thread, so any map download there also runs off the
     * caller's thread. The synchronized modifier covers only starting the thread.
     */
    public synchronized void reqCurVersion() {
        new Thread(new Runnable() {
            public void run() {


                HttpURLConnection conn = null;
                try {


                    URL url = new URL(Global.versionUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Ten-second limits on connect and read; a timeout lands in the catch and is
                    // not retried.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    String result = VersionCompare.this.convertStreamToString(is);
                    is.close();
                    Log.e("VERSION1", result);
                    JSONObject json = new JSONObject(result);
                    VersionCompare.this.resCurVersion(json);

                }
                catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * Same decision as initVersion, but the remote version arrives as a string under "version" and
     * mapUrl comes from the same JSON; failures are logged and swallowed.
     */
    public void resCurVersion(JSONObject json) {
        try {
            String _version = getVersionByKey("version");
            Log.e(TAG,"VALUE: " + _version);
            String _str = json.getString("version");
            if (Integer.valueOf(_str) > Integer.valueOf(_version)) {
                Log.e(TAG,"新版本号，下载新ver");
                loadCurVersion(json.getString("mapUrl"), _str);
            } else {
                Log.e(TAG,"无新版本号，加载本地");
                initCurVersionMap();
                if (curVersionMap.isEmpty()) {
                    byte[] _assetsData = getAssetsVersionData();
                    if(_assetsData != null && _assetsData.length >0) {
                        Log.e(TAG,"无新版本号，本地布存在，复制assets");
                        FileUtils.writeFile(new File(ResManager.resPath+"/curVersionMap.txt"), _assetsData);
                        initCurVersionMap(_assetsData);

                        Global.main.isIntercept = true;
                    } else {
                        Log.e(TAG,"无新版本号，本地布存在，下载新的");
                        loadCurVersion(json.getString("mapUrl"), _str);
                    }
                } else {
                    Global.main.isIntercept = true;
                }
            }

        } catch (Exception ex) {
            Log.e(TAG,"resCurVersion: "+ex.getMessage());
        }
    }

    /**
     * Downloads the whole map into memory over a blocking connection, so it must not run on the
     * main thread. The map is parsed into curVersionMap first, then cached, and only then is
     * version.txt advanced, so an exception during download leaves the old version number and the
     * next check tries again.
     */
    private void loadCurVersion(String urlS, final String _versionValue) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlS);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Cache-control", "no-cache");
            InputStream inputStream = connection.getInputStream();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;

            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }

            outputStream.close();
            inputStream.close();

            initCurVersionMap(outputStream.toByteArray());
            FileUtils.writeFile(new File(ResManager.resPath+"/curVersionMap.txt"), outputStream.toByteArray());
            setVersionByKey("version", _versionValue);

            //如果本地文件存不存在，写入本地
            if (localVersionMap.isEmpty()) {
                // With no local map yet, the downloaded map becomes the local one, so on a first
                // run getVersion reports every listed path as current.
                initLocalVersionMap(outputStream.toByteArray());
            }
            Global.main.isIntercept = true;

        } catch (Exception ex) {
            Log.e(TAG,"e.printStackTrace"+ex.getMessage());
            ex.printStackTrace();
        } finally {
            if(connection != null){
                connection.disconnect();
            }
        }
    }

    /**
     * Ignores the key and returns the entire text of version.txt, which callers parse as a single
     * integer.
     */
    public String getVersionByKey(String _key) {
        byte[] _data = ResManager.getRes("/version.txt");
        String _txtData = new String(_data);
        return _txtData;
    }

    /**
     * Overwrites version.txt with the value alone; the key is not stored.
     */
    public void setVersionByKey(String _key, String _value) {
        byte[] out = _value.getBytes();
        FileUtils.writeFile(new File(ResManager.resPath+"/version.txt"), out);
    }


    /**
     * Reads line by line with the platform default charset and appends a newline after each line,
     * so "a\r\nb" becomes "a\nb\n".
     */
    private String convertStreamToString(InputStream paramInputStream) throws IOException {
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(paramInputStream));
        StringBuffer responseStrBuilder = new StringBuffer();
        String inputStr;
        while ((inputStr = streamReader.readLine()) != null) {
            responseStrBuilder.append(inputStr + "\n");
        }
        return responseStrBuilder.toString();
    }

    /**
     * Prefers the cached localVersionMap.txt; if it is missing or empty, the bundled map is used
     * and persisted so later runs read the cache.
     */
    private void initLocalVersionMap() {
        byte[] _data = ResManager.getRes("/localVersionMap.txt");
        if(_data==null||_data.length==0){
            _data = getAssetsVersionData();
            if(_data.length > 0) {
                FileUtils.writeFile(new File(ResManager.resPath + "/localVersionMap.txt"), _data);
            }

        }
        localVersionTxtData = readVersion(_data, localVersionMap);
        //初始化map，将本地的内容存着，供和remote比较使用
    }

    /**
     * Parses the supplied bytes into the shared local map and persists them when non-empty;
     * existing entries stay unless the new text names the same path.
     */
    private void initLocalVersionMap(byte[] data){
        localVersionTxtData = readVersion(data, localVersionMap);
        if(data.length > 0) {
            FileUtils.writeFile(new File(ResManager.resPath + "/localVersionMap.txt"), data);
        }
    }

    //从资源包内读取本地资源的版本信息
    private byte[] getAssetsVersionData() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        AssetManager _assets = Global.main.getAssets();
        byte[] b = new byte[1024];
        int len;
        try {
            // If the asset cannot be opened the exception is printed and an empty array is
            // returned; a failure midway returns the bytes read so far.
            InputStream inputStream = _assets.open("bin/map.txt");
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * Entries from the cached server map are added to whatever curVersionMap already holds; the
     * map is not cleared first.
     */
    private void initCurVersionMap() {
        byte[] _data = ResManager.getRes("/curVersionMap.txt");
        readVersion(_data, curVersionMap);
    }

    /**
     * Null or empty input leaves curVersionMap unchanged.
     */
    private void initCurVersionMap(byte[] data) {
        if(data!=null&&data.length>0) {
            readVersion(data, curVersionMap);
        }
    }


    /**
     * Parses "version path" lines into map as path to version and returns the full text. For "12
     * img/a.png\r\n" the carriage return is stripped and img/a.png maps to 12; a line with one
     * token is skipped, and a later line for the same path overwrites an earlier one.
     */
    private static String readVersion(byte[] _data, HashMap<String, String> map) {
        String _str = new String(_data);
        if(_data.length==0){
            return "";
        }
        String[] _arr = _str.split("\\n");
        String[] pathArr;

        // 每行格式为 "版本 路径"
        for (int i = 0; i < _arr.length; i++) {
            pathArr = _arr[i].replaceAll("\r|\n", "").split(" ");
            if (pathArr.length > 1) {
                map.put(pathArr[1], pathArr[0]);
            }
        }

        System.out.println("map---->" + map);
        return _str;
    }

    /**
     * Returns the server version a resource should be fetched at, or "" when no refresh is needed.
     * With img/a.png at 3 on the server and 2 locally the result is "3"; after updateVersion
     * records 3 it becomes "". A path absent from a non-empty server map yields "pass", and an
     * empty server map yields "".
     */
    public static String getVersion(String _path) {
        String curVersion = "";
        String localVersion = "";

        if (curVersionMap != null && !curVersionMap.isEmpty()) {

            curVersion = getValue(curVersionMap, _path);


            if (curVersion == "") {
                return "pass";
            } else {
                localVersion = getValue(localVersionMap, _path);
            }
        }

        if (curVersion.equals(localVersion)) {
            return "";
        } else {
            return curVersion;
        }
    }


    private static String getValue(HashMap<String, String> _map, String _path) {

        if (_map.containsKey(_path)) {
            return _map.get(_path);
        }
        return "";
    }


    /**
     * Records that a path is now held at a version and rewrites the whole local map file in the
     * "version path" line format readVersion parses; an empty version is ignored. Lines follow
     * HashMap iteration order, not insertion order.
     */
    public static void updateVersion(String _path, String _version) {
        if (_version.equals("")) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The lock keeps concurrent callers from interleaving the put with the iteration and the
        // file write.
        synchronized (mapLock) {

            String _key;
            localVersionMap.put(_path, _version);

            Iterator<Map.Entry<String, String>> iter = localVersionMap.entrySet().iterator();

            while(iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                _key = entry.getKey();

                sb.append(entry.getValue());
                sb.append(" ");
                sb.append(_key);
                sb.append("\n");
            }

            String path = ResManager.resPath + "/localVersionMap.txt";
            byte[] out = sb.toString().getBytes();
            if(out.length > 0) {
                FileUtils.writeFile(new File(path), out);
            }
        }
    }
}
