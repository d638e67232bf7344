/*
 * Reads whether the app's notifications are enabled and formats today's date.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具帮助类
 */
public class UtilHelper {

    /**
     * @return 应用通知已开启时返回 true
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * @return 当天日期，格式 yyyy-MM-dd
     */
    public static String getCurDayStr() {
        // A new formatter is made on each call, using the device's default time zone and locale,
        // so the day changes at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
