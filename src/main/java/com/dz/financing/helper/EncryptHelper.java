/*
 * Encrypts and decrypts strings with AES in CBC mode. Both directions derive the key the same way,
 * so decrypt only recovers the text when given the same key string that was used to encrypt.
 */
package com.dz.financing.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密/解密本地保存的敏感字段（AES，密钥由传入的 key 经 SHA-256 得到）
 * 密文为 Base64 文本：随机 IV 在前，加密内容在后。
 */
public class EncryptHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Must equal the AES block size of 16 bytes, and is also the offset at which the encrypted
     * bytes start.
     */
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV is made for each call, so the same text encrypted twice gives different
        // output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Layout example: 5 bytes of UTF-8 pad to 16 encrypted bytes, giving 32 bytes in total and
        // 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + data.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(data, 0, out, IV_LENGTH, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes fails here, and a wrong key or altered data can fail in
        // doFinal; every such exception is thrown to the caller.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] data = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 yields 32 bytes, so the cipher uses a 256-bit AES key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
