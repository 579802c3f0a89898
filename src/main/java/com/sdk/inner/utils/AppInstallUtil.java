/*
 * Reports whether the package com.tencent.mm is installed by asking the PackageManager for its
 * info; NameNotFoundException means it is absent.
 */
package com.sdk.inner.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtil {

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
