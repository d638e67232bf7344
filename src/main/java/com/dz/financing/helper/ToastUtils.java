/*
 * Shows a short toast with the given message; call it from a thread with a Looper, normally the
 * main thread.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 帮助类
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
