/*
 * Helpers for building the pay screens in code. scaleSize and its two aliases turn dp into pixels
 * using the system display density. The create methods make a bare ImageView, a bare View, or a
 * layout of the chosen kind.
 */
package com.sdk.inner.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//按屏幕密度换算 dp 尺寸，创建界面控件
public class uiUtils {

    public enum LAYOUT {
        RELATIVELAYOUT, LINEARLAYOUT, FRAMELAYOUT
    }

    public static int scaleSize(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int scaleWidth(int dp) {
        return scaleSize(dp);
    }

    public static int scaleMargin(int dp) {
        return scaleSize(dp);
    }

    public static ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public static View createView(Context context) {
        return new View(context);
    }

    //返回所要的布局，传入的 params 对象原样设在它上面
    public static ViewGroup createLayout(Context context, LAYOUT layout, ViewGroup.LayoutParams params) {
        ViewGroup group;
        switch (layout) {
            case RELATIVELAYOUT:
                group = new RelativeLayout(context);
                break;
            case LINEARLAYOUT:
                group = new LinearLayout(context);
                break;
            // FRAMELAYOUT reaches this default branch, since it has no case of its own.
            default:
                group = new FrameLayout(context);
        }
        group.setLayoutParams(params);
        return group;
    }
}
