package com.nortevia.XecureCertShare.server.service.util;

import com.nortevia.XecureCertShare.server.database.util.XCSBase64;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 암/복호화를 수행하는 클래스
 *
 */
public class XCSAES {

	/**
	 * AES 암호화 수행
	 * @param pPlainText 평문 텍스트
	 * @param pKey 암호화 키
	 * @return Base64 인코딩 된 암호화 텍스트
	 * @throws XCSServiceException 암호화 에러
	 */
	public static String encryption(String pPlainText, String pKey ) throws XCSServiceException {
		String aCipherString 												= null;
		SecretKeySpec aKeySpec 												= null;
		byte[] aPlainByte 													= null;
		Cipher aCipher 														= null;
		byte[] aCipherByte 													= null;
		byte[] aKey 														= null;
		
		try
		{
			aKey = createAESKey( pKey);
	
			aKeySpec 	= new SecretKeySpec( aKey, "AES" );
			aPlainByte 	= pPlainText.getBytes( "UTF-8" );
		
			aCipher 	= Cipher.getInstance("AES");
			aCipher.init(Cipher.ENCRYPT_MODE, aKeySpec);
			aCipherByte = aCipher.doFinal( aPlainByte );
			aCipherString = XCSBase64.encode( aCipherByte );
		}
		catch(Exception exception){
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431025_FAILED_CRYPTO_ALGORITM, exception);
		}

		return aCipherString;
	}


	/**
	 * AES 복호화 수행
	 * @param pBase64CipherText Base64 인코딩 된 암호화 텍스트 
	 * @param pKey 암호화 키
	 * @return 평문 텍스트
	 * @throws XCSServiceException 복호화 에러
	 */
	public static String decryption( 	String pBase64CipherText, String pKey ) throws XCSServiceException
	{
		String			aPlainString = null;
		byte[]			aPlainByte = null;
		byte[]			aCipherByte = null;
		SecretKeySpec 	aKeySpec = null;
		Cipher			aCipher = null;
		byte[]			aKey = null;

		try
		{
			aKey = createAESKey( pKey);
	
			aKeySpec 	= new SecretKeySpec( aKey, "AES" );
			aCipherByte = XCSBase64.decode( pBase64CipherText );
			
			aCipher 	= Cipher.getInstance("AES");
			aCipher.init( Cipher.DECRYPT_MODE, aKeySpec );

			aPlainByte = aCipher.doFinal( aCipherByte );
			aPlainString = new String(aPlainByte, "UTF-8");
		}
		catch( Exception exception )
		{
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431025_FAILED_CRYPTO_ALGORITM, exception);
		}

		return aPlainString;
	}
	
	/**
	 * AES 키 생성
	 * @param pKey 원본 키이며, 16byte 이하의 값을 가진다. 	
	 * @return 16byte의 AES 암호 키  
	 * @throws XCSServiceException 키 생성 에러
	 */
	private static byte[] createAESKey( String pKey ) throws XCSServiceException
	{
		byte[]			aKey = null;
		byte[]			aKeyTemp = null;

		try
		{
			aKeyTemp = pKey.getBytes( "UTF-8" );
			
			if( aKeyTemp.length > 16 ){
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431025_FAILED_CRYPTO_ALGORITM);
			}
	
			aKey = new byte[16];
			for( int aIndex = 0 ; aIndex < aKey.length ; aIndex ++ ){
				aKey[aIndex] = 0x00;
			}
			for( int aIndex = 0 ; aIndex < aKeyTemp.length ; aIndex ++ ){
				aKey[aIndex] = aKeyTemp[aIndex]; 
			}
		}
		catch( UnsupportedEncodingException exception )
		{
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431027_FAILED_CREATE_AESKEY);
		}
		catch( Exception exception )
		{
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431027_FAILED_CREATE_AESKEY);
		}

		return aKey;
	}
}
