package com.nortevia.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in: the wire format that the stand-ins of the native libraries XCSService (server) and
 * XCSAndroid (client) share. Request data is P0;P1;P2 (P0 the session id, or the new session key
 * under the server certificate's RSA key; P1 the body under the session key; P2 the body's
 * SHA-256). Response data is id;body under the session key, or ;body in plain Base64 where no
 * session was set. Bodies are name=value lines. It also holds the transfer PKCS#12 and the
 * encrypted PKCS#8 keys. Tests that play the PC use it too.
 */
public class XCSWire
{
	public static final String[] REQUEST_FIELDS = { "serviceCode", "protocolVersion", "hashCode", "pkcs12", "signText" };
	public static final String[] RESPONSE_FIELDS = { "serviceCode", "protocolVersion", "pkcs12", "errorCode", "errorMessage" };
	public static final String PROTOCOL_VERSION = "1.0";
	
	public static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * One line name=value for each field of pNames that is set.
	 */
	public static String body(Map<String, String> pFields, String[] pNames)
	{
		StringBuilder aBody = new StringBuilder();
		
		for (String aName : pNames)
		{
			if (pFields.get(aName) != null)
			{
				aBody.append(aName).append('=').append(pFields.get(aName)).append('\n');
			}
		}
		return aBody.toString();
	}
	
	/**
	 * The fields of a body, each line split at its first '='.
	 */
	public static Map<String, String> fields(String pBody)
	{
		Map<String, String> aFields = new HashMap<String, String>();
		
		for (String aLine : pBody.split("\n"))
		{
			int aIndex = aLine.indexOf('=');
			
			if (aIndex > 0)
			{
				aFields.put(aLine.substring(0, aIndex), aLine.substring(aIndex + 1));
			}
		}
		return aFields;
	}
	
	public static byte[] aes(int pMode, byte[] pKey, byte[] pData) throws GeneralSecurityException
	{
		Cipher aCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		
		aCipher.init(pMode, new SecretKeySpec(pKey, "AES"));
		return aCipher.doFinal(pData);
	}
	
	public static byte[] rsa(int pMode, Key pKey, byte[] pData) throws GeneralSecurityException
	{
		Cipher aCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		
		aCipher.init(pMode, pKey);
		return aCipher.doFinal(pData);
	}
	
	public static byte[] sha256(byte[] pData) throws GeneralSecurityException
	{
		return MessageDigest.getInstance("SHA-256").digest(pData);
	}
	
	public static String hex(byte[] pData)
	{
		StringBuilder aHex = new StringBuilder();
		
		for (byte aByte : pData)
		{
			aHex.append(String.format("%02x", aByte & 0xFF));
		}
		return aHex.toString();
	}
	
	public static String base64(byte[] pData)
	{
		return Base64.getEncoder().encodeToString(pData);
	}
	
	public static byte[] base64(String pData)
	{
		return Base64.getDecoder().decode(pData);
	}
	
	/**
	 * P0;P1;P2 of a request. Without a session id, P0 carries pKey under the server certificate's key.
	 */
	public static String request(String pSessionID, byte[] pKey, Certificate pServerCertificate, Map<String, String> pFields)
			throws GeneralSecurityException
	{
		byte[] aBody = body(pFields, REQUEST_FIELDS).getBytes(StandardCharsets.UTF_8);
		String aP0 = pSessionID;
		
		if (aP0 == null)
		{
			aP0 = base64(rsa(Cipher.ENCRYPT_MODE, pServerCertificate.getPublicKey(), pKey));
		}
		return aP0 + ";" + base64(aes(Cipher.ENCRYPT_MODE, pKey, aBody)) + ";" + base64(sha256(aBody));
	}
	
	/**
	 * The session key that P0 of pData carries, opened with the server's PKCS#8 key.
	 */
	public static byte[] openSessionKey(String pData, byte[] pServerKey) throws GeneralSecurityException
	{
		PrivateKey aServerKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pServerKey));
		
		return rsa(Cipher.DECRYPT_MODE, aServerKey, base64(pData.split(";")[0]));
	}
	
	/**
	 * The fields of a request's P1, after P2 is checked against them.
	 */
	public static Map<String, String> openRequest(String pData, byte[] pKey) throws GeneralSecurityException
	{
		String[] aParts = pData.split(";");
		byte[] aBody = aes(Cipher.DECRYPT_MODE, pKey, base64(aParts[1]));
		
		if (!base64(sha256(aBody)).equals(aParts[2]))
		{
			throw new GeneralSecurityException("P2 is not the hash of P1");
		}
		return fields(new String(aBody, StandardCharsets.UTF_8));
	}
	
	/**
	 * id;body of a response, the body under pKey; ;body in plain Base64 when pKey is null.
	 */
	public static String response(String pSessionID, byte[] pKey, Map<String, String> pFields) throws GeneralSecurityException
	{
		byte[] aBody = body(pFields, RESPONSE_FIELDS).getBytes(StandardCharsets.UTF_8);
		
		if (pKey == null)
		{
			return ";" + base64(aBody);
		}
		return pSessionID + ";" + base64(aes(Cipher.ENCRYPT_MODE, pKey, aBody));
	}
	
	/**
	 * The fields of a response, and its session id under "sessionID" (empty when it had none).
	 */
	public static Map<String, String> openResponse(String pData, byte[] pKey) throws GeneralSecurityException
	{
		int aIndex = pData.indexOf(';');
		
		if (aIndex < 0)
		{
			throw new GeneralSecurityException("no response: " + pData);
		}
		
		String aSessionID = pData.substring(0, aIndex);
		byte[] aBody = base64(pData.substring(aIndex + 1));
		
		if (!aSessionID.isEmpty())
		{
			aBody = aes(Cipher.DECRYPT_MODE, pKey, aBody);
		}
		
		Map<String, String> aFields = fields(new String(aBody, StandardCharsets.UTF_8));
		
		aFields.put("sessionID", aSessionID);
		return aFields;
	}
	
	public static String post(String pURL, String pData) throws IOException
	{
		HttpURLConnection aConnection = (HttpURLConnection) new URL(pURL).openConnection();
		
		aConnection.setDoOutput(true);
		aConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream aOutput = aConnection.getOutputStream())
		{
			aOutput.write(("data=" + URLEncoder.encode(pData, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream aInput = aConnection.getInputStream())
		{
			return new String(aInput.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
	
	public static X509Certificate certificate(byte[] pData) throws GeneralSecurityException
	{
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pData));
	}
	
	/**
	 * Opens an encrypted PKCS#8 (DER EncryptedPrivateKeyInfo) and answers the plain PKCS#8 DER.
	 */
	public static byte[] decryptPrivateKey(byte[] pEncryptedKey, char[] pPassword) throws GeneralSecurityException, IOException
	{
		EncryptedPrivateKeyInfo aKeyInfo = new EncryptedPrivateKeyInfo(pEncryptedKey);
		String aAlgorithm = "PBES2".equals(aKeyInfo.getAlgName()) ? aKeyInfo.getAlgParameters().toString() : aKeyInfo.getAlgName();
		Cipher aCipher = Cipher.getInstance(aAlgorithm);
		
		aCipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(aAlgorithm).generateSecret(new PBEKeySpec(pPassword)),
				aKeyInfo.getAlgParameters());
		return aKeyInfo.getKeySpec(aCipher).getEncoded();
	}
	
	public static PrivateKey privateKey(byte[] pKey) throws GeneralSecurityException
	{
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pKey));
	}
	
	/**
	 * Base64 of the SHA256withRSA signature of pText.
	 */
	public static String sign(PrivateKey pKey, String pText) throws GeneralSecurityException
	{
		Signature aSignature = Signature.getInstance("SHA256withRSA");
		
		aSignature.initSign(pKey);
		aSignature.update(pText.getBytes(StandardCharsets.UTF_8));
		return base64(aSignature.sign());
	}
	
	/**
	 * The transfer PKCS#12, Base64: the certificate and key under "sign", a KM pair under "km".
	 */
	public static String pkcs12(String pPassword, X509Certificate[] pCertificates, PrivateKey[] pKeys)
			throws GeneralSecurityException, IOException
	{
		KeyStore aKeyStore = KeyStore.getInstance("PKCS12");
		ByteArrayOutputStream aOutput = new ByteArrayOutputStream();
		
		aKeyStore.load(null, null);
		for (int i = 0; i < pCertificates.length; i++)
		{
			aKeyStore.setKeyEntry(i == 0 ? "sign" : "km", pKeys[i], pPassword.toCharArray(), new Certificate[] { pCertificates[i] });
		}
		aKeyStore.store(aOutput, pPassword.toCharArray());
		return base64(aOutput.toByteArray());
	}
	
	public static KeyStore openPKCS12(String pPKCS12, String pPassword) throws GeneralSecurityException, IOException
	{
		KeyStore aKeyStore = KeyStore.getInstance("PKCS12");
		
		aKeyStore.load(new ByteArrayInputStream(base64(pPKCS12)), pPassword.toCharArray());
		return aKeyStore;
	}
	
	/**
	 * One side of a session with the server: the key it made, and the id the server gave.
	 */
	public static class Session
	{
		private final X509Certificate mServerCertificate;
		private final byte[] mKey = new byte[16];
		private String mSessionID = null;
		
		/**
		 * Fetches the server certificate from pCertificateURL (.../XCSServerCertificate).
		 */
		public Session(String pCertificateURL) throws GeneralSecurityException, IOException
		{
			try (InputStream aInput = new URL(pCertificateURL).openStream())
			{
				mServerCertificate = certificate(aInput.readAllBytes());
			}
			RANDOM.nextBytes(mKey);
		}
		
		/**
		 * Sends pFields to pServiceURL (.../XCSService): in a new session at first, then in the one
		 * the server opened.
		 */
		public Map<String, String> send(String pServiceURL, Map<String, String> pFields) throws GeneralSecurityException, IOException
		{
			Map<String, String> aResponse = openResponse(post(pServiceURL, request(mSessionID, mKey, mServerCertificate, pFields)), mKey);
			
			if (!aResponse.get("sessionID").isEmpty())
			{
				mSessionID = aResponse.get("sessionID");
			}
			return aResponse;
		}
		
		/**
		 * Sends the fields named and valued in turn, with the protocol version.
		 */
		public Map<String, String> send(String pServiceURL, String... pNameValues) throws GeneralSecurityException, IOException
		{
			Map<String, String> aFields = new HashMap<String, String>();
			
			aFields.put("protocolVersion", PROTOCOL_VERSION);
			for (int i = 0; i < pNameValues.length; i += 2)
			{
				aFields.put(pNameValues[i], pNameValues[i + 1]);
			}
			return send(pServiceURL, aFields);
		}
	}
}
