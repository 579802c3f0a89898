/*
 * Holds the mutable state of one download, shared by its chain of Loaders: from and size drive
 * chunking, buf accumulates bytes, and completeFlag and error end the chain. dispose drops the
 * buffer and the callback.
 */
package com.example.sdkdemo.version.loader;

public class LoaderInfo {
    public int index;
    public Integer type;
    public String url;

    public double randomNum;
    public String filePath = "";
    public String rootPath = "";
    public String fileName = "";

    public int bytesLoaded;
    public int bytesTotal;
    public int size = 0;
    public int from = 0;

    public byte[] buf;

    public boolean completeFlag = false;
    public boolean error = false;
    public MassLoaderCallback callback;

    public void dispose() {
        buf = null;
        callback=null;
    }
}
