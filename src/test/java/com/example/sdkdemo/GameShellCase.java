/*
 * Shared fixture for the shell tests. Each test gets a new StubServer with the version and
 * game-page URLs pointed at it. start launches MainActivity under Robolectric and picks out its
 * WebView and VersionCompare interface. The helpers build the page's version JSON, read files or
 * streams as UTF-8, and poll a condition while draining the main looper.
 */
package com.example.sdkdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.sdkdemo.version.Global;
import com.example.sdkdemo.version.ResManager;
import com.example.sdkdemo.version.VersionCompare;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** What the game shell's tests and its start share: the stand-in server and MainActivity as it starts. */
public abstract class GameShellCase {

    StubServer stub;
    MainActivity activity;
    WebView webView;
    VersionCompare versionCompare;

    @Before
    public void setUp() throws Exception {
        stub = new StubServer();
        // resUrl is not set here; Global notes that initVersionInfo rewrites it from mapUrl, which
        // pageVersionInfo points at this server.
        Global.versionUrl = stub.url + "/game/getVersion.php";
        Global.gameUrl = stub.url + "/game/index.html";
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Starts MainActivity with VersionCompare's static maps emptied, as in a new process. */
    void start() throws Exception {
        // The maps are static, so without clearing them a test would see entries left by an
        // earlier one; reflection reaches the fields directly.
        for (String name : new String[]{"localVersionMap", "curVersionMap"}) {
            Field field = VersionCompare.class.getDeclaredField(name);
            field.setAccessible(true);
            ((HashMap<?, ?>) field.get(null)).clear();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity passes the WebView to setContentView, so it is the first child of
        // android.R.id.content.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        versionCompare = (VersionCompare) shadowOf(webView).getJavascriptInterface("VersionCompare");
    }

    String pageVersionInfo() {
        return "{\"version\":2,\"mapUrl\":\"" + stub.url + "/game/map.txt\",\"callbackName\":\"onVersion\"}";
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(ResManager.resPath + path).toPath()), StandardCharsets.UTF_8);
    }

    static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
        // posted callbacks run; the closing assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
