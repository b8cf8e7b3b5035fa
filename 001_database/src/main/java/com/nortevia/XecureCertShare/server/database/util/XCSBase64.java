package com.nortevia.XecureCertShare.server.database.util;

import java.util.Base64;

/**
 * Base64 text of the ciphertext XCSAES produces and reads.
 */
public class XCSBase64
{
	public static String encode(byte[] pData)
	{
		return Base64.getEncoder().encodeToString(pData);
	}
	
	public static byte[] decode(String pData)
	{
		return Base64.getDecoder().decode(pData);
	}
}
