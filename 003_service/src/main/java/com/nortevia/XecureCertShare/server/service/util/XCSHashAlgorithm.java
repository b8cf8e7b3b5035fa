/*
 * Computes the SHA-256 digest of a string's UTF-8 bytes and returns it as lowercase hex: 32 bytes
 * become 64 characters. Any failure, including a null input, is reported as CODE_431023.
 */
package com.nortevia.XecureCertShare.server.service.util;

import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import java.security.MessageDigest;

/**
 * 해시 알고리즘을 수행하는 유틸리티 클래스
 * 
 */
public class XCSHashAlgorithm {
	
	/**
	 * SHA-256 알고리즘 수행
	 * @param pPlainString 원본 텍스트
	 * @return sha-256 해싱 값
	 * @throws XCSServiceException 해싱 알고리즘 에러
	 */
	public static String sha256(String pPlainString) throws XCSServiceException {
		MessageDigest aDigest = null;
		StringBuffer aHashStringBuffer = null;
		byte[] aHashByte = null;

		try{
			aDigest = MessageDigest.getInstance("SHA-256");
	
			aHashByte = aDigest.digest(pPlainString.getBytes("UTF-8"));
			
			aHashStringBuffer = new StringBuffer();
			for(int aIndex = 0; aIndex < aHashByte.length; aIndex++){
				// Masking with 0xFF treats the byte as unsigned. For example, byte -1 becomes 255,
				// which gives "ff" rather than "ffffffff".
				String aHashTemp = Integer.toHexString(0xFF & aHashByte[aIndex]);
				// toHexString drops the leading zero, so byte 0x0A gives "a". Padding it to "0a"
				// keeps every byte at two characters.
				if( 1 == aHashTemp.length() ){
					aHashStringBuffer.append('0');
				}
				aHashStringBuffer.append(aHashTemp);
			}
		}
		catch( Exception exception ){
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431023_FAILED_GENERATOR_HASH_VALUE, exception);
		}
		
	    return aHashStringBuffer.toString();
	}
}
