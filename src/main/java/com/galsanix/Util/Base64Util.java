/*
 * Wraps Commons Codec Base64 for strings; both directions convert between bytes and text with the
 * platform default charset.
 */
package com.galsanix.Util;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
	/**
	 * base64编码,结果为一行
	 * @param binaryData
	 */
	public static String encode(String binaryData) {  
		return new String(Base64.encodeBase64(binaryData.getBytes()));
    } 
	
	/**
	 * base64解码
	 * @param decodecon
	 */
	public static String decode(String decodecon){

		return new String(Base64.decodeBase64(decodecon));
		
	}
}
