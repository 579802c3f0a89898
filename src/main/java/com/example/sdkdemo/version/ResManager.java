/*
 * Serves WebView requests under Global.resUrl from local copies. intercept turns the URL into a
 * relative path, asks VersionCompare for its version, and then either answers with getRes's bytes
 * or leaves the request to the network. For a newer file it downloads it into resPath at the same
 * time. getRes reads the cache directory first, then the bin folder of the bundled assets.
 */
package com.example.sdkdemo.version;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.example.sdkdemo.version.loader.LoaderInfo;
import com.example.sdkdemo.version.loader.MassLoader;
import com.example.sdkdemo.version.loader.MassLoaderCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResManager {

    public static String resPath;//缓存目录

    //缓存目录中的文件，否则主包 assets 内 bin 下的文件，都没有时为空数组
    public static byte[] getRes(String path) {
        // intercept passes "/" + path, and resPath has no trailing separator, so this lands inside
        // the cache directory.
        File file = new File(resPath + path);
        try (InputStream in = file.isFile() ? new FileInputStream(file) : Global.main.getAssets().open("bin" + path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    //WebView 的资源请求：版本一致时用本地文件应答；有新版本时交给网络，同时下载进缓存；不在 map 内的放行
    public static WebResourceResponse intercept(String url) {
        if (!url.startsWith(Global.resUrl)) {
            return null;
        }
        // Example: resUrl followed by js/main.js?v=3 gives js/main.js, because the prefix and the
        // query are both dropped.
        final String path = url.substring(Global.resUrl.length()).split("\\?")[0];
        final String version = VersionCompare.getVersion(path);
        // An empty version is answered locally, with a MIME type guessed from the extension; a
        // file found nowhere gives an empty body, not null.
        if (version.equals("")) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            return new WebResourceResponse(mimeType, "UTF-8", new ByteArrayInputStream(getRes("/" + path)));
        }
        // "pass" goes to the network with no download; any other version is fetched in the
        // background while this request also goes to the network.
        if (!version.equals("pass")) {
            MassLoader.load(MassLoader.BYTEARRAY, url, new MassLoaderCallback<LoaderInfo, Integer>() {
                public void onProgressUpdate(Integer data) {
                }

                public void onLoaded(LoaderInfo info) {
                    if (!info.error) {
                        // The new version is recorded only after a load without error has been
                        // written to disk.
                        FileUtils.writeFile(new File(resPath + "/" + path), info.buf);
                        VersionCompare.updateVersion(path, version);
                    }
                }
            });
        }
        return null;
    }
}
