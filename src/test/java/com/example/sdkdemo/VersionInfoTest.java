/*
 * Runs the version step two ways: as the page's initVersionInfo call and as reqCurVersion to the
 * version service. It checks the cache outcomes. A newer version downloads the map; an equal
 * version keeps a cached map or copies the bundled one; broken JSON leaves everything untouched.
 * cache writes files into resPath beforehand to set up the equal-version cases.
 */
package com.example.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sdkdemo.version.FileUtils;
import com.example.sdkdemo.version.Global;
import com.example.sdkdemo.version.ResManager;
import com.example.sdkdemo.version.VersionCompare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;

/** initVersionInfo from the page and reqCurVersion to the version service, branch by branch. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class VersionInfoTest extends GameShellCase {

    private final boolean fromPage;

    public VersionInfoTest(String name) {
        // The parameter name alone picks the path, so both runs share every test body.
        fromPage = name.equals("initVersionInfo");
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> entries() {
        return Arrays.asList(new Object[][]{{"initVersionInfo"}, {"reqCurVersion"}});
    }

    /** The version step as the page or the version service answers version 2, or broken JSON. */
    private void versionStep(boolean broken) throws Exception {
        if (fromPage) {
            // The broken page JSON is cut off right after the mapUrl key.
            versionCompare.initVersionInfo(broken ? "{\"version\":2,\"mapUrl\"" : pageVersionInfo());
        } else {
            if (broken) {
                // Pointing the version URL at the HTML page makes the service answer with
                // non-JSON.
                Global.versionUrl = stub.url + "/game/index.html";
            }
            versionCompare.reqCurVersion();
            if (broken) {
                // No change is expected, so there is nothing to poll for; a fixed wait gives the
                // background request time to finish.
                Thread.sleep(1000);
            } else {
                waitFor(() -> activity.isIntercept);
            }
        }
    }

    private static void cache(String name, String text) {
        FileUtils.writeFile(new File(ResManager.resPath + name), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void newerVersionDownloadsMap() throws Exception {
        start();
        versionStep(false);
        assertTrue(activity.isIntercept);
        assertEquals("2", read("/version.txt"));
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/game/map.txt"))), read("/curVersionMap.txt"));
        // The local map starts as the bundled list, every entry at version 1.
        assertEquals("1 index.html\n1 js/main.js\n1 js/game.js\n1 res/bg.json\n", read("/localVersionMap.txt"));
        assertEquals("2", VersionCompare.getVersion("js/game.js"));
    }

    @Test
    public void sameVersionUsesCachedMap() throws Exception {
        start();
        cache("/version.txt", "2");
        // The cached version equals the page's 2, so the cached map is used as it is and game.js
        // reads 3.
        cache("/curVersionMap.txt", "3 js/game.js\n");
        versionStep(false);
        assertTrue(activity.isIntercept);
        assertEquals("3 js/game.js\n", read("/curVersionMap.txt"));
        assertEquals("3", VersionCompare.getVersion("js/game.js"));
    }

    @Test
    public void sameVersionWithoutCacheCopiesBundledMap() throws Exception {
        start();
        cache("/version.txt", "2");
        versionStep(false);
        assertTrue(activity.isIntercept);
        assertEquals("1 index.html\n1 js/main.js\n1 js/game.js\n1 res/bg.json\n", read("/curVersionMap.txt"));
        // With the bundled map copied as current, getVersion for game.js is empty.
        assertEquals("", VersionCompare.getVersion("js/game.js"));
    }

    @Test
    public void brokenJsonChangesNothing() throws Exception {
        start();
        versionStep(true);
        assertFalse(activity.isIntercept);
        assertFalse(new File(ResManager.resPath, "version.txt").exists());
        assertFalse(new File(ResManager.resPath, "curVersionMap.txt").exists());
    }
}
