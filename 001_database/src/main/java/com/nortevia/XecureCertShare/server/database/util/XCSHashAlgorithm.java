/*
 * Turns a string into the lowercase hex text of its SHA-256 digest, computed over the string's
 * UTF-8 bytes. Any failure, including a null input, is rethrown as code 432012.
 */
package com.nortevia.XecureCertShare.server.database.util;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryErrorCode;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;

import java.security.MessageDigest;

public class XCSHashAlgorithm
{	
	/**
	 * SHA-256 함수 
	 * @param pPlainString 평문
	 * @return 16진수 해쉬 문자열
	 * @throws XCSRepositoryException
	 */
	public static String sha256(String pPlainString) throws XCSRepositoryException
	{
		MessageDigest 	aDigest = null;
		StringBuffer 	aHashStringBuffer = null;
		
		byte [] aHashByte = null;
		
		try
		{
			aDigest = MessageDigest.getInstance("SHA-256");
			
			aHashByte = aDigest.digest(pPlainString.getBytes("UTF-8"));
			aHashStringBuffer = new StringBuffer();
			
			for (int i=0;i<aHashByte.length;i++)
			{
				// Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
				// "ffffffff". One-digit results such as "a" get a leading zero, giving 64
				// characters in all.
				String aHashTemp = Integer.toHexString(0xFF & aHashByte[i]);
				
				if (aHashTemp.length() == 1)
				{
					aHashStringBuffer.append('0');
				}
			
			aHashStringBuffer.append(aHashTemp);
			}
		}
		catch (Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432012_FAILED_GENERATOR_HASH_VALUE, aException);
		}
		
		return aHashStringBuffer.toString();
	}
}
