/*
 * Checks the shell against StubServer. The first test covers startup before any version info, and
 * the second the outcomes of intercept and the downloads that follow. The last two drive
 * MassLoader and Loader directly, the latter against an in-process HttpServer that serves Range
 * requests.
 */
package com.example.sdkdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.example.sdkdemo.version.ResManager;
import com.example.sdkdemo.version.loader.Loader;
import com.example.sdkdemo.version.loader.LoaderInfo;
import com.example.sdkdemo.version.loader.MassLoader;
import com.example.sdkdemo.version.loader.MassLoaderCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest extends GameShellCase {

    @Test
    public void startShowsGamePageWithVersionInterface() throws Exception {
        start();
        assertEquals(stub.url + "/game/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(versionCompare);
        assertEquals(new File(activity.getFilesDir(), "res").getPath(), ResManager.resPath);
        assertFalse(activity.isIntercept);
        // While isIntercept is false, the client answers null even for a file under the game URL.
        assertNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, stub.url + "/game/js/main.js"));
    }

    @Test
    public void interceptAnswersCurrentFetchesStaleAndPassesUnknown() throws Exception {
        start();
        versionCompare.initVersionInfo(pageVersionInfo());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String game = stub.url + "/game/";

        WebResourceResponse current = client.shouldInterceptRequest(webView, game + "js/main.js");
        // main.js comes back answered with its local v1 content.
        assertEquals("// main.js v1\n", read(current.getData()));
        // Null for game.js and bg.json means they go to the network while a download starts; for
        // other.png it means nothing is fetched, as the last assert checks.
        assertNull(client.shouldInterceptRequest(webView, game + "js/game.js"));
        assertNull(client.shouldInterceptRequest(webView, game + "res/bg.json"));
        assertNull(client.shouldInterceptRequest(webView, game + "other.png"));

        // The downloads finish on other threads, so the test polls for both files before reading
        // them.
        waitFor(() -> new File(ResManager.resPath, "js/game.js").exists() && new File(ResManager.resPath, "res/bg.json").exists());
        assertEquals("{\"bg\": 2}\n", read("/res/bg.json"));
        // Each finished download adds a version-then-path line to the local map.
        assertTrue(read("/localVersionMap.txt").contains("2 js/game.js\n"));
        assertTrue(read("/localVersionMap.txt").contains("2 res/bg.json\n"));
        // Once cached, game.js is answered locally with the v2 text instead of going to the
        // network.
        assertEquals("// game.js v2\n", read(client.shouldInterceptRequest(webView, game + "js/game.js").getData()));
        assertFalse(new File(ResManager.resPath, "other.png").exists());
    }

    @Test
    public void massLoaderGivesJsonTextAndByteArray() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        AtomicReference<LoaderInfo> bytes = new AtomicReference<>();
        // The JSON type hands back the body as a String; BYTEARRAY hands back a LoaderInfo with
        // the raw bytes in buf.
        MassLoader.load(MassLoader.JSON, stub.url + "/game/res/bg.json", new MassLoaderCallback<String, Integer>() {
            public void onProgressUpdate(Integer data) {
            }

            public void onLoaded(String data) {
                text.set(data);
            }
        });
        MassLoader.load(MassLoader.BYTEARRAY, stub.url + "/game/js/game.js", new MassLoaderCallback<LoaderInfo, Integer>() {
            public void onProgressUpdate(Integer data) {
            }

            public void onLoaded(LoaderInfo data) {
                bytes.set(data);
            }
        });
        waitFor(() -> text.get() != null && bytes.get() != null);
        assertEquals("{\"bg\": 2}\n", text.get());
        assertEquals("// game.js v2\n", new String(bytes.get().buf, StandardCharsets.UTF_8));
    }

    @Test
    public void loaderOfKnownSizeJoinsRangedChunksOnce() throws Exception {
        // A repeating byte pattern makes any misordered or duplicated range show up in the final
        // comparison.
        byte[] data = new byte[45000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/big.bin", exchange -> {
            String[] range = exchange.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-");
            int from = Integer.parseInt(range[0]);
            // Range ends are inclusive, so to is the end plus one, capped at the data length; for
            // example bytes=40000-49999 sends the last 5000 bytes.
            int to = Math.min(Integer.parseInt(range[1]) + 1, data.length);
            // 206 marks a partial answer, and its length is the exact slice size.
            exchange.sendResponseHeaders(206, to - from);
            exchange.getResponseBody().write(data, from, to - from);
            exchange.close();
        });
        server.start();
        List<byte[]> loaded = new CopyOnWriteArrayList<>();
        LoaderInfo info = new LoaderInfo();
        info.type = MassLoader.BYTEARRAY;
        info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.bin";
        // The total size is given up front, the case this test covers.
        info.size = data.length;
        info.callback = new MassLoaderCallback<LoaderInfo, Integer>() {
            public void onProgressUpdate(Integer data) {
            }

            public void onLoaded(LoaderInfo data) {
                loaded.add(data.buf);
            }
        };
        // Loader is driven directly with the filled LoaderInfo, bypassing MassLoader.
        new Loader().load(info);
        waitFor(() -> !loaded.isEmpty());
        server.stop(0);
        // loaded keeps every onLoaded call; the first must equal the whole array byte for byte.
        assertArrayEquals(data, loaded.get(0));
    }
}
