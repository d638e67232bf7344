/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.Unicorn), which no registry
 * serves here. init keeps the app key, setUserInfo keeps the user info and logout clears it;
 * openServiceActivity opens no chat, as there is no customer-service service here: it keeps the
 * consult source it was given. lastSource and userInfo tell what the service would have got.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {
    private static String sAppKey;
    private static YSFUserInfo sUserInfo;
    private static ConsultSource sSource;

    private Unicorn() {
    }

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sAppKey = appKey;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        sSource = source;
    }

    public static ConsultSource lastSource() {
        return sSource;
    }

    public static YSFUserInfo userInfo() {
        return sUserInfo;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void logout() {
        sUserInfo = null;
    }
}
