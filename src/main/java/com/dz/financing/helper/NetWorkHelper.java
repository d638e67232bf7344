/*
 * Reports whether the device has an active network that is connected.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态帮助类
 */
public class NetWorkHelper {

    /**
     * @return 当前有已连接的网络时返回 true；context 为 null 时返回 false
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable, since isConnected stays false
        // until the connection is made.
        return info != null && info.isConnected();
    }
}
