package com.nortevia.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the native library XCSService (server): the work behind its JNI glue
 * (src/main/c/XCSService.c), one static method a native, the native's object first. The state of
 * each native object (XCSProtocolServer, XCSPDURequest, XCSPDUResponse) is kept here per Java
 * object. Failures are thrown as the project's XCSJNIException, made by reflection.
 */
public class XCSServiceNatives
{
	private static final String JNI_EXCEPTION = "com.nortevia.XecureCertShare.server.service.exception.XCSJNIException";
	
	private static final Map<Object, Map<String, Object>> mObjects = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, Object>>());
	
	private static Map<String, Object> state(Object pObject)
	{
		return mObjects.computeIfAbsent(pObject, aObject -> new HashMap<String, Object>());
	}
	
	private static Exception jniException(Object pContext, int pErrorCode, String pErrorMessage)
	{
		Class<?> aClass = pContext instanceof Class ? (Class<?>) pContext : pContext.getClass();
		
		try
		{
			return (Exception) Class.forName(JNI_EXCEPTION, true, aClass.getClassLoader())
					.getConstructor(int.class, String.class).newInstance(pErrorCode, pErrorMessage);
		}
		catch (ReflectiveOperationException aException)
		{
			return new IllegalStateException(aException);
		}
	}
	
	public static void initializeObject(Object pObject)
	{
		mObjects.put(pObject, new HashMap<String, Object>());
	}
	
	public static void releaseObject(Object pObject)
	{
		mObjects.remove(pObject);
	}
	
	/**
	 * Base64 of the plain PKCS#8 DER that the encrypted PKCS#8 key file holds.
	 */
	public static String getPrivateKeyNative(Class<?> pClass, byte[] pKeyFile, String pPassword) throws Exception
	{
		try
		{
			return XCSWire.base64(XCSWire.decryptPrivateKey(pKeyFile, pPassword.toCharArray()));
		}
		catch (Exception aException)
		{
			throw jniException(pClass, 431011, "server key not opened: " + aException);
		}
	}
	
	/**
	 * 32 lowercase hex characters, from fresh random bytes with the client's IP and port.
	 */
	public static String makeSessionID(Class<?> pClass, String pIP, String pPort) throws Exception
	{
		byte[] aRandom = new byte[16];
		
		XCSWire.RANDOM.nextBytes(aRandom);
		return XCSWire.hex(XCSWire.sha256((pIP + ":" + pPort + ":" + XCSWire.base64(aRandom)).getBytes(StandardCharsets.UTF_8))).substring(0, 32);
	}
	
	public static String getJniVersion(Class<?> pClass)
	{
		return "XCSService stand-in 1.0";
	}
	
	/**
	 * Opens the session key of P0 with the server key, keeps id and key, answers the key as Base64.
	 */
	public static String setSessionInfo(Object pServer, String pSessionID, String pData, String pServerKey) throws Exception
	{
		String aSessionKey = null;
		
		try
		{
			aSessionKey = XCSWire.base64(XCSWire.openSessionKey(pData, XCSWire.base64(pServerKey)));
		}
		catch (Exception aException)
		{
			throw jniException(pServer, 431025, "session key not opened: " + aException);
		}
		setSessionInfo(pServer, pSessionID, aSessionKey);
		return aSessionKey;
	}
	
	public static void setSessionInfo(Object pServer, String pSessionID, String pSessionKey)
	{
		state(pServer).put("sessionID", pSessionID);
		state(pServer).put("sessionKey", pSessionKey);
	}
	
	/**
	 * A new XCSPDURequest holding the fields of P1, once P2 is checked.
	 */
	public static Object parseRequest(Object pServer, String pData) throws Exception
	{
		Map<String, Object> aServer = state(pServer);
		Object aRequest = null;
		
		try
		{
			Map<String, String> aFields = XCSWire.openRequest(pData, XCSWire.base64((String) aServer.get("sessionKey")));
			
			aRequest = Class.forName(pServer.getClass().getName().replace("XCSProtocolServer", "XCSPDURequest"), true,
					pServer.getClass().getClassLoader()).getConstructor().newInstance();
			state(aRequest).putAll(aFields);
			aServer.put("request", aFields);
		}
		catch (Exception aException)
		{
			throw jniException(pServer, 431025, "request not opened: " + aException);
		}
		return aRequest;
	}
	
	/**
	 * The response's fields (error code 0 unless set, service code and version of the request),
	 * under the session key when one is set.
	 */
	@SuppressWarnings("unchecked")
	public static String generateResponse(Object pServer, Object pResponse) throws Exception
	{
		Map<String, Object> aServer = state(pServer);
		Map<String, String> aFields = new HashMap<String, String>();
		
		if (aServer.get("request") != null)
		{
			aFields.put("serviceCode", ((Map<String, String>) aServer.get("request")).get("serviceCode"));
			aFields.put("protocolVersion", ((Map<String, String>) aServer.get("request")).get("protocolVersion"));
		}
		aFields.put("errorCode", "0");
		for (Map.Entry<String, Object> aEntry : state(pResponse).entrySet())
		{
			aFields.put(aEntry.getKey(), (String) aEntry.getValue());
		}
		
		try
		{
			String aSessionKey = (String) aServer.get("sessionKey");
			
			return XCSWire.response((String) aServer.get("sessionID"), aSessionKey == null ? null : XCSWire.base64(aSessionKey), aFields);
		}
		catch (Exception aException)
		{
			throw jniException(pServer, 431025, "response not made: " + aException);
		}
	}
	
	public static String getCertificatePEM(Class<?> pClass, byte[] pCertificate) throws Exception
	{
		try
		{
			return "-----BEGIN CERTIFICATE-----\n"
					+ Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(XCSWire.certificate(pCertificate).getEncoded())
					+ "\n-----END CERTIFICATE-----\n";
		}
		catch (Exception aException)
		{
			throw jniException(pClass, 431008, "server certificate not read: " + aException);
		}
	}
	
	/**
	 * The XCSPDURequest.ServiceCode constant that the request names.
	 */
	public static Object getServiceCode(Object pRequest) throws Exception
	{
		Object aName = state(pRequest).get("serviceCode");
		Class<?> aServiceCode = Class.forName(pRequest.getClass().getName() + "$ServiceCode", true, pRequest.getClass().getClassLoader());
		
		for (Object aConstant : aServiceCode.getEnumConstants())
		{
			if (((Enum<?>) aConstant).name().equals(aName))
			{
				return aConstant;
			}
		}
		throw jniException(pRequest, 431018, "no supported service code: " + aName);
	}
	
	/**
	 * A field of a request (hashCode, pkcs12, signText), null when the request has none.
	 */
	public static String getValue(Object pObject, String pName)
	{
		return (String) state(pObject).get(pName);
	}
	
	/**
	 * Sets a field of a response (pkcs12, errorCode, errorMessage).
	 */
	public static void setValue(Object pObject, String pName, String pValue)
	{
		state(pObject).put(pName, pValue);
	}
}
