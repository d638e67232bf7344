/*
 * Reads the device's ANDROID_ID setting and copies plain text to the system clipboard.
 */
package com.dz.financing.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

/**
 * 设备帮助类
 */
public class DeviceHelper {

    /**
     * @return 设备标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip carries the label "text". When the clipboard service is unavailable,
            // nothing is copied and no error is raised.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
