/*
 * Signs and checks content with a keyed MD5 digest. All but one sign overload pass the stored key
 * and the content to Md5Encrypt.md5. Each check recomputes that digest and compares it with the
 * given signature. setKey must therefore be called first, or the stored key stays null.
 */
package com.dz.financing.safe;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

/**
 * MD5 方式签名和验证
 * 
 */
public class MD5Signaturer implements Signaturer {

	private byte[] key;

	@Override
	public boolean check(String content, String signature, String charset) {
		return matches(signature, Md5Encrypt.md5(key, content, charset));
	}

	@Override
	public boolean check(String content, String signature) {
		return check(content, signature, null);
	}

	@Override
	public boolean check(byte[] content, String signature) {
		return matches(signature, Md5Encrypt.md5(key, content));
	}

	@Override
	public boolean check(InputStream is, String signature) {
		boolean result = false;

		try {
			// A failed read gives false, the same result as a mismatch.
			result = matches(signature, Md5Encrypt.md5(key, IOUtils.toByteArray(is)));
		} catch (IOException e) {
		}

		return result;
	}

	@Override
	public String sign(String content) {
		return Md5Encrypt.md5(key, content);
	}

	@Override
	public String sign(String content, String charset) {
		return Md5Encrypt.md5(key, content, charset);
	}

	@Override
	public String sign(byte[] content) {
		return Md5Encrypt.md5(key, content);
	}

	@Override
	public String sign(InputStream is) {
		String result = null;

		try {
			// A failed read returns null instead of a signature.
			result = Md5Encrypt.md5(key, IOUtils.toByteArray(is));
		} catch (IOException e) {
		}

		return result;
	}

	@Override
	public String sign(byte[] key, String content) {
		return  Md5Encrypt.md5(key, content);
	}


	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * Two nulls match, and one null never matches. Otherwise the UTF-8 bytes are compared with
	 * MessageDigest.isEqual, which returns false when the lengths differ.
	 */
	private static boolean matches(String signature, String expected) {
		if (signature == null || expected == null) {
			return signature == expected;
		}
		return MessageDigest.isEqual(signature.getBytes(StandardCharsets.UTF_8),
				expected.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) {
		MD5Signaturer ss = new MD5Signaturer();

		System.out.println(new java.util.Date().getTime());

		System.out.println(ss.sign(new java.util.Date().getTime()+""));
	}

}
