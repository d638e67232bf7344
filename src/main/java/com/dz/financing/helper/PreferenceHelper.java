/*
 * Static string and boolean reads and writes on a named private SharedPreferences file, which is
 * looked up again on each call.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写帮助类，file 为偏好文件名，key 为键
 */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String file, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        getPreferences(context, file).edit().putString(key, value).apply();
    }

    public static void saveData(Context context, String file, String key, boolean value) {
        getPreferences(context, file).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getData(Context context, String file, String key) {
        return getPreferences(context, file).getString(key, null);
    }

    /**
     * Returns defValue when the key is missing; a key stored as a string makes getBoolean throw
     * ClassCastException.
     */
    public static boolean getData(Context context, String file, String key, boolean defValue) {
        return getPreferences(context, file).getBoolean(key, defValue);
    }
}
