/*
 * Computes MD5 over the content bytes followed by the key bytes and returns it as 32 lowercase hex
 * characters. The String overloads only turn the content into bytes and pass it on to the
 * byte-array method.
 */
package com.dz.financing.safe;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：内容后接密钥（密钥为 null 时只对内容摘要），结果为小写十六进制
 */
public class Md5Encrypt {

    public static String md5(byte[] key, String content) {
        return md5(key, content, null);
    }

    /**
     * @param charset 内容的字符集，为 null 时用 UTF-8
     */
    public static String md5(byte[] key, String content, String charset) {
        // Charset.forName throws for a name the platform does not know.
        Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return md5(key, content.getBytes(cs));
    }

    public static String md5(byte[] key, byte[] content) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        // Content goes in before the key, so the digest is MD5(content followed by key); swapping
        // the two calls would change every result.
        digest.update(content);
        if (key != null) {
            digest.update(key);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff makes the byte unsigned and %02x pads it: byte -1 gives "ff", byte
            // 5 gives "05".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
