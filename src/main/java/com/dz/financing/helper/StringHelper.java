package com.dz.financing.helper;

/**
 * 字符串帮助类
 */
public class StringHelper {

    /**
     * @return 字符串不为 null 且不为空时返回 true
     */
    public static boolean notEmptyAndNull(String str) {
        // Whitespace-only strings count as not empty.
        return str != null && str.length() > 0;
    }
}
