/*
 * Prepares what the pay dialog needs. init loads the PNG files in the sdk assets folder into a
 * shared map keyed by name without .png. It also records the screen orientation and a dialog size
 * of nine tenths of the screen.
 */
package com.sdk.inner.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.sdk.inner.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

//支付界面的图片（assets 内 sdk 下的 png，按文件名取）、屏幕方向和对话框大小
public class UiResources {

    public static int orientation;//0 横屏，1 竖屏
    public static int dialogWidth;
    public static int dialogHeight;
    private static final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public static HashMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public static void init(Context context) {
        try {
            // The assets are scanned only while the map is empty, so later calls reuse the bitmaps
            // but still refresh the orientation and size.
            for (String name : bitmaps.isEmpty() ? context.getAssets().list("sdk") : new String[0]) {
                try (InputStream in = context.getAssets().open("sdk/" + name)) {
                    bitmaps.put(name.replace(".png", ""), BitmapFactory.decodeStream(in));
                }
            }
        } catch (IOException e) {
            LogUtil.e("UiResources: " + e.getMessage());
        }
        orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 972; the integer division drops any fraction.
        dialogWidth = metrics.widthPixels * 9 / 10;
        dialogHeight = metrics.heightPixels * 9 / 10;
    }
}
