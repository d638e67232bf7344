/*
 * Encrypts text with triple DES in CBC mode using a fixed key and IV shared with the server, and
 * returns the ciphertext as single-line Base64.
 */
package com.dz.financing.safe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密（DESede/CBC/PKCS5Padding，结果为 Base64 文本）
 */
public class Des3 {

    //密钥（24 字节），须与服务端一致
    private static final String SECRET_KEY = "YOUR_DES3_KEY_24_CHARS__";
    //向量（8 字节），须与服务端一致
    private static final String IV = "YOUR_IV_";

    /**
     * 加密
     *
     * @param plainText 明文
     * @return Base64 编码的密文
     */
    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec reads the first 24 bytes of the key and throws if there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding rounds up to whole 8-byte blocks: 5 bytes of text become 8 bytes of
        // ciphertext, and 8 bytes become 16.
        byte[] data = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, so 8 bytes give exactly 12 characters with no
        // trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
