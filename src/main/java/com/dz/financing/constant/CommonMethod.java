package com.dz.financing.constant;

import android.content.Context;

import com.dz.financing.helper.UserInfoHelper;

/**
 * 公共方法：读取 "config" SharedPreferences 中的值
 */
public class CommonMethod {

    /**
     * @return key 对应的字符串，没有保存时返回 defValue
     */
    public static String getData(String key, String defValue, Context context) {
        // A missing key returns defValue unchanged, null included.
        return UserInfoHelper.getSharedPreferences(context).getString(key, defValue);
    }
}
