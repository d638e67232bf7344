package com.dz.financing.safe;

import java.io.InputStream;

/**
 * 签名和验证
 * 
 */
public interface Signaturer {
	
	/**
	 * 验证签名和内容
	 * @param content 被签名或验证的内容
	 * @param signature 签名信息
	 */
	public boolean check(String content, String signature);
	
	/**
	 * 验证签名和内容
	 * @param content 被签名或验证的内容
	 * @param signature 签名信息
	 * @param charset 字符集
	 */
	public boolean check(String content, String signature, String charset);
	
	/**
	 * 验证签名和内容
	 * @param content 被签名或验证的内容
	 * @param signature 签名信息
	 */
	public boolean check(byte[] content, String signature);
	
	/**
	 * 验证签名和内容
	 * @param is 被签名或验证的内容
	 * @param signature 签名信息
	 */
	public boolean check(InputStream is, String signature);
	
	/**
	 * 签名
	 * @param content 被签名的内容
	 */
	public String sign(String content);
	
	/**
	 * 签名
	 * @param content 被签名的内容
	 * @param charset 字符集
	 */
	public String sign(String content, String charset);
	
	/**
	 * 签名
	 * @param content 被签名的内容
	 */
	public String sign(byte[] content);
	
	/**
	 * 签名
	 * @param is 被签名的内容
	 */
	public String sign(InputStream is);

	/**
	 * Uses the key passed in rather than any key the implementation holds.
	 */
	public String sign(byte[] key,String content);
}
