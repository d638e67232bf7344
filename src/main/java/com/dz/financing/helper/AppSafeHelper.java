package com.dz.financing.helper;

import com.dz.financing.safe.Des3;
import com.dz.financing.safe.MD5Signaturer;

import java.util.Date;

/**
 * Static wrappers for the request timestamp, MD5 signing and Des3 encryption.
 */
public class AppSafeHelper {
    /**
     * 获取时间戳转为字符串，时间戳单位：毫秒
     *
     * @return 生成的时间戳
     */
    public static String getSTime() {
        // Milliseconds since the epoch as a decimal string.
        return "" + new Date().getTime();
    }

    /**
     * 签名
     *
     * @param string 待签名的字符串
     * @return 签名后的字符串
     */
    public static String sign(String string) {
        // A new signer is made on every call.
        MD5Signaturer md5Signaturer = new MD5Signaturer();
        return md5Signaturer.sign(string);
    }

    /**
     * 加密
     *
     * @param string 待加密的字符串
     * @return 加密后的字符串
     * @throws Exception 加密时出现异常
     */
    public static String encode(String string) throws Exception {
        return Des3.encode(string);
    }
}
