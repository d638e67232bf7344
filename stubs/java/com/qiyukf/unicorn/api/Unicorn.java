/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.Unicorn), which no registry
 * serves here. init keeps the app key, setUserInfo keeps the user info and logout clears it;
 * openServiceActivity opens no chat, as there is no customer-service service here.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {
    private static String sAppKey;
    private static YSFUserInfo sUserInfo;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void logout() {
        sUserInfo = null;
    }
}
