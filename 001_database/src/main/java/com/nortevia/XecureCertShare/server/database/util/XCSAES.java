/*
 * Encrypts and decrypts text with AES under a key derived from a string, carrying ciphertext as
 * Base64. Both public methods build the same 16-byte key through createAESKey and ask the JCE for
 * plain "AES", so they get the provider's default mode and padding. The two methods only match
 * when they run with the same provider settings. Failures inside either method's try block, such
 * as a null input or unreadable ciphertext, come back as code 432013.
 */
package com.nortevia.XecureCertShare.server.database.util;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryErrorCode;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XCSAES
{	
	/**
	 * AES-128 함수 
	 * @param pPlainText 평문
	 * @param pKey		 Key 값
	 * @return Base64 암호문
	 * @throws XCSRepositoryException
	 */
	public static String encryption(String pPlainText, String pKey) throws XCSRepositoryException
	{
		String 	aCipherString = null;
		
		SecretKeySpec 	aKeySpec = null;
		
		byte   	aPlainByte[] = null;
		Cipher 	aCipher = null;
		byte   	aCipherByte[] = null;
		
		byte 	aKey[] = null;
		
		
		try
		{
			aKey = createAESKey(pKey);
			       			
			aKeySpec = new SecretKeySpec(aKey, "AES");
			// Plaintext is encoded as UTF-8, and decryption decodes with UTF-8 too, so non-ASCII
			// text survives a round trip. A null plaintext throws here and is wrapped as 432013.
			aPlainByte = pPlainText.getBytes("UTF-8"); 
			
			aCipher = Cipher.getInstance("AES");
			
			aCipher.init(Cipher.ENCRYPT_MODE, aKeySpec);
			aCipherByte = aCipher.doFinal(aPlainByte);
			
			aCipherString = XCSBase64.encode(aCipherByte);
		}
		catch(Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432013_FAILED_CRYPTO_ALGORITM, aException);
		}
		
		return aCipherString;
	}
	
	/**
	 * AES-128 복호화 함수 
	 * @param pBase64CipherText Base64 암호문
	 * @param pKey				 Key 값 
	 * @return 평문
	 * @throws XCSRepositoryException
	 */
	public static String decryption(String pBase64CipherText, String pKey) throws XCSRepositoryException
	{
		String 	aPlainString = null;
		
		byte 	aPlainByte[] = null;
		byte 	aCipherByte[] = null;
		
		SecretKeySpec 	aKeySpec = null;
		Cipher 			aCipher = null;
		
		byte aKey[] = null;
		
		try
		{
			aKey = createAESKey(pKey);
			       			
			aKeySpec = new SecretKeySpec(aKey, "AES");	
			aCipherByte = XCSBase64.decode(pBase64CipherText);
			
			aCipher = Cipher.getInstance("AES");
			
			aCipher.init(Cipher.DECRYPT_MODE, aKeySpec);
			aPlainByte = aCipher.doFinal(aCipherByte);
			
			// The plain bytes are read back as UTF-8 to mirror the encoding used in encryption.
			aPlainString = new String(aPlainByte, "UTF-8");
		}
		catch(Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432013_FAILED_CRYPTO_ALGORITM, aException);
		}
		
		return aPlainString;
	}
	
	/**
	 * Byte 형태의 Key를 AES Spec 에 맞게 만들기 위한 함수 
	 * @param pKey AES Key
	 * @return 16 byte 로 0 패딩된 Key
	 */
	private static byte[] createAESKey(String pKey) throws XCSRepositoryException
	{
		byte[] aKeyTemp = null;
		byte[] aKey = null;
		
		try
		{
			// The key is measured in UTF-8 bytes, not characters. "abc" gives 3 bytes and is
			// right-padded with 13 zero bytes to reach 16, while six Korean syllables give 18
			// bytes and are rejected with 432014.
			aKeyTemp = pKey.getBytes("UTF-8");
			
			// 입력받은 Key 값이 16 byte 를 넘으면 예외 발생
			if (aKeyTemp.length > 16)
			{
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432014_FAILED_CREATE_AESKEY);
			}
	        
			aKey = new byte[16];
			
			// A new Java byte array is already zero-filled, so this loop only makes the zero
			// padding explicit.
			for (int i=0; i< aKey.length;i++)
			{
				aKey[i] = 0x00;
			}
			
			for (int i=0; i< aKeyTemp.length;i++)
			{
				aKey[i] = aKeyTemp[i];
			}
		}
		catch(UnsupportedEncodingException aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432014_FAILED_CREATE_AESKEY);
		}	
		catch(Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432014_FAILED_CREATE_AESKEY);
		}
		
		return aKey;
	}
}
