/*
 * Static helpers that read this app's version name, test whether another package is installed, and
 * read the screen size from the display metrics.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 应用信息帮助类
 */
public class AppHelper {

    /**
     * @return 当前应用的版本名（versionName），取不到时返回 ""
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The stack trace is printed and an empty string returned, so callers never see the
            // exception.
            return "";
        }
    }

    /**
     * @return 设备上已安装包名为 packageName 的应用时返回 true
     */
    public static boolean isInstalledApp(Context context, String packageName) {
        try {
            // Only whether the lookup throws matters; any package found counts as installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return 屏幕尺寸（像素）：[0] 为宽，[1] 为高
     */
    public static int[] getScreenDispaly(Context context) {
        // Both dimensions come from the resources' display metrics, in pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
