/*
 * Tests strings against a compiled digits-only pattern.
 */
package com.dz.financing.helper;

import java.util.regex.Pattern;

/**
 * 正则帮助类
 */
public class RegularUtils {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * @return 字符串全部由数字组成时返回 true
     */
    public static boolean isNumeric(String str) {
        // matches() needs the whole string to match: "007" gives true, while "", "-1", "1.5" and
        // null give false.
        return str != null && NUMERIC.matcher(str).matches();
    }
}
