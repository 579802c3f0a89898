/*
 * Downloads one URL into a LoaderInfo on the AsyncTask thread pool. When the expected size is
 * known, the file is fetched in 20000-byte Range requests. Each request is handled by a new Loader
 * that carries the same LoaderInfo and appends to its buffer. Only the task that starts no
 * successor reports to MassLoader.onLoadComplete on the main thread. An unknown size means one
 * plain request for the whole body.
 */
package com.example.sdkdemo.version.loader;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Loader extends
        AsyncTask<LoaderInfo, Integer, LoaderInfo> {

    private LoaderInfo loaderInfo = null;
    private boolean hasNext = false;//后面还有分段，由下一个 Loader 回调
    private static int netWork;
    private static final String TAG = "Loader";

    public void load(LoaderInfo _info) {
        Log.e("ResManager","load rul : "+_info.url);
        loaderInfo = _info;
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loaderInfo);
    }

    @Override
    protected LoaderInfo doInBackground(LoaderInfo... params) {
        LoaderInfo _loaderInfo = params[0];
        if (_loaderInfo.error) {
            return _loaderInfo;
        }
        loadFile(_loaderInfo);

        return null;
    }

    @Override
    protected void onPostExecute(LoaderInfo _result) {
        Log.e("Loader","");

        // A task that handed off to a successor stays silent, so only the last task in a chain
        // reports completion.
        if (hasNext) {
            return;
        }
        MassLoader.onLoadComplete(this, loaderInfo);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.e(TAG," hahaha : " + values[0]);
    }

    @Override
    protected void onCancelled(LoaderInfo loaderInfo) {
        super.onCancelled(loaderInfo);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Fetches the next slice starting at from. With size 45000 the requests cover 0-19999,
     * 20000-39999 and then 40000-59999; the third sets completeFlag because from reaches 60000,
     * and the server returns only what exists. An exception sets error and starts no successor, so
     * completion is still reported with whatever buf holds.
     */
    private void loadFile(LoaderInfo _loaderInfo) {
        Log.e("MY","loadFile");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(_loaderInfo.url);
            connection = (HttpURLConnection) url.openConnection();
            
            int rangeStart = _loaderInfo.from;
            // 已知大小时按 20000 字节分段请求
            if (_loaderInfo.size > 0) {
                _loaderInfo.from += 20000;
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + (_loaderInfo.from-1));

                if (_loaderInfo.from >= _loaderInfo.size) {
                    _loaderInfo.completeFlag = true;
                }

            } else {
                _loaderInfo.completeFlag = true;
            }

            connection.setRequestProperty("Cache-control", "no-cache");
            InputStream inputStream = connection.getInputStream();
            _loaderInfo.bytesLoaded = rangeStart;
            // Content-Length is used only for unsized downloads and is -1 when the server does not
            // send it.
            _loaderInfo.bytesTotal = (_loaderInfo.size == 0) ? connection.getContentLength() : _loaderInfo.size;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (rangeStart > 0) {
                outputStream.write(_loaderInfo.buf);//接在已载入的分段后面
            }
            byte[] b = new byte[1024];
            int len;


            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
                // bytesLoaded counts the accumulated buffer, earlier chunks included.
                _loaderInfo.bytesLoaded = outputStream.size();
            }

            _loaderInfo.buf = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();

            if (!_loaderInfo.completeFlag) {
                Loader loader = new Loader();
                Log.e("MY","loader.load(info)");
                loader.load(_loaderInfo);
                // Set after starting the successor but before this task's onPostExecute, which
                // runs only once doInBackground returns.
                hasNext = true;
            }

        } catch (Exception e) {
            Log.e(TAG,"e.printStackTrace"+e.getMessage());
            e.printStackTrace();
            _loaderInfo.error = true;
        } finally {
            if(connection != null){
                connection.disconnect();
            }
        }
    }
}
