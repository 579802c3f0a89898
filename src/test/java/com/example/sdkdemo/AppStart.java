/*
 * Walk-through that prints what the shell does instead of asserting. It starts MainActivity and
 * shows isIntercept before and after the page's version info. It then sends four requests through
 * the WebView client and prints whether each was answered or left to the network. Finally it waits
 * for the background downloads and prints the cache files and the local version map.
 */
package com.example.sdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.example.sdkdemo.version.ResManager;
import com.example.sdkdemo.version.VersionCompare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The game shell's start: `mvn -q test -Dtest=AppStart`. MainActivity runs against the stand-in
 * server and this class does the page's part: the version info, then four file requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends GameShellCase {

    @Test
    public void run() throws Exception {
        start();
        System.out.println("page loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("isIntercept before the version info: " + activity.isIntercept);
        versionCompare.initVersionInfo(pageVersionInfo());
        System.out.println("isIntercept after the version info: " + activity.isIntercept);
        printFiles();

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // These paths cover the cases intercept tells apart; GameShellTest expects main.js
        // answered locally, game.js and bg.json downloaded, and other.png left alone.
        String[] files = {"js/main.js", "js/game.js", "res/bg.json", "other.png"};
        for (String file : files) {
            // The version is read before the request, because a finished download updates the
            // entry through updateVersion.
            String version = VersionCompare.getVersion(file);
            WebResourceResponse answer = client.shouldInterceptRequest(webView, stub.url + "/game/" + file);
            System.out.println("request " + file + " (getVersion \"" + version + "\") -> " + (answer == null ? "left to the network"
                    : "answered: " + read(answer.getData()).trim()));
        }
        waitFor(() -> new File(ResManager.resPath, "js/game.js").exists() && new File(ResManager.resPath, "res/bg.json").exists());
        System.out.println("once the stale files are in:");
        printFiles();
        System.out.print("local map:\n" + read("/localVersionMap.txt"));
    }

    private static void printFiles() throws Exception {
        Path root = new File(ResManager.resPath).toPath();
        try (Stream<Path> paths = Files.walk(root)) {
            // Only the first line of each regular cache file is printed, sorted by path.
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                System.out.println("  " + root.relativize(path) + ": " + Files.readAllLines(path).get(0));
            }
        }
    }
}
