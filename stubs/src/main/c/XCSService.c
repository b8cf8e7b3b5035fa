/*
 * Stand-in for the native library XCSService (server): JNI glue only, for the natives that the
 * server calls. The work is done by com.nortevia.stubs.XCSServiceNatives.
 */
#define STUB_CLASS "com/nortevia/stubs/XCSServiceNatives"
#include "XCSStub.h"

#define ENTRY(pType, pName) JNIEXPORT pType JNICALL Java_com_nortevia_XecureCertShare_server_service_##pName

/* XCSServerUtility */

ENTRY(jstring, core_XCSServerUtility_getPrivateKeyNative)(JNIEnv *pEnv, jclass pClass, jbyteArray pKeyFile, jstring pPassword)
{
	return callObject(pEnv, "getPrivateKeyNative", "(" CLS "[B" STR ")" STR, pClass, pKeyFile, pPassword);
}

ENTRY(jstring, core_XCSServerUtility_makeSessionID)(JNIEnv *pEnv, jclass pClass, jstring pIP, jstring pPort)
{
	return callObject(pEnv, "makeSessionID", "(" CLS STR STR ")" STR, pClass, pIP, pPort);
}

ENTRY(jstring, core_XCSServerUtility_getJniVersion)(JNIEnv *pEnv, jclass pClass)
{
	return callObject(pEnv, "getJniVersion", "(" CLS ")" STR, pClass);
}

/* XCSProtocolServer */

ENTRY(void, protocol_XCSProtocolServer_initializeObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "initializeObject", "(" OBJ ")V", pThis);
}

ENTRY(void, protocol_XCSProtocolServer_releaseObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "releaseObject", "(" OBJ ")V", pThis);
}

ENTRY(void, protocol_XCSProtocolServer_setSessionInfo__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *pEnv, jobject pThis,
		jstring pSessionID, jstring pSessionKey)
{
	callVoid(pEnv, "setSessionInfo", "(" OBJ STR STR ")V", pThis, pSessionID, pSessionKey);
}

ENTRY(jstring, protocol_XCSProtocolServer_setSessionInfo__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *pEnv,
		jobject pThis, jstring pSessionID, jstring pData, jstring pServerKey)
{
	return callObject(pEnv, "setSessionInfo", "(" OBJ STR STR STR ")" STR, pThis, pSessionID, pData, pServerKey);
}

ENTRY(jobject, protocol_XCSProtocolServer_parseRequest)(JNIEnv *pEnv, jobject pThis, jstring pData)
{
	return callObject(pEnv, "parseRequest", "(" OBJ STR ")" OBJ, pThis, pData);
}

ENTRY(jstring, protocol_XCSProtocolServer_generateResponse)(JNIEnv *pEnv, jobject pThis, jobject pResponse)
{
	return callObject(pEnv, "generateResponse", "(" OBJ OBJ ")" STR, pThis, pResponse);
}

ENTRY(jstring, protocol_XCSProtocolServer_getCertificatePEM)(JNIEnv *pEnv, jclass pClass, jbyteArray pCertificate)
{
	return callObject(pEnv, "getCertificatePEM", "(" CLS "[B)" STR, pClass, pCertificate);
}

/* XCSPDURequest */

ENTRY(void, protocol_XCSPDURequest_initializeObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "initializeObject", "(" OBJ ")V", pThis);
}

ENTRY(void, protocol_XCSPDURequest_releaseObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "releaseObject", "(" OBJ ")V", pThis);
}

ENTRY(jobject, protocol_XCSPDURequest_getServiceCode)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getServiceCode", "(" OBJ ")" OBJ, pThis);
}

ENTRY(jstring, protocol_XCSPDURequest_getHashCode)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getValue", "(" OBJ STR ")" STR, pThis, TEXT("hashCode"));
}

ENTRY(jstring, protocol_XCSPDURequest_getPKCS12)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getValue", "(" OBJ STR ")" STR, pThis, TEXT("pkcs12"));
}

ENTRY(jstring, protocol_XCSPDURequest_getSignText)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getValue", "(" OBJ STR ")" STR, pThis, TEXT("signText"));
}

/* XCSPDUResponse */

ENTRY(void, protocol_XCSPDUResponse_initializeObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "initializeObject", "(" OBJ ")V", pThis);
}

ENTRY(void, protocol_XCSPDUResponse_releaseObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "releaseObject", "(" OBJ ")V", pThis);
}

ENTRY(void, protocol_XCSPDUResponse_setPKCS12)(JNIEnv *pEnv, jobject pThis, jstring pPKCS12)
{
	callVoid(pEnv, "setValue", "(" OBJ STR STR ")V", pThis, TEXT("pkcs12"), pPKCS12);
}

ENTRY(void, protocol_XCSPDUResponse_setErrorCode)(JNIEnv *pEnv, jobject pThis, jint pErrorCode)
{
	char aErrorCode[16];

	snprintf(aErrorCode, sizeof(aErrorCode), "%d", (int) pErrorCode);
	callVoid(pEnv, "setValue", "(" OBJ STR STR ")V", pThis, TEXT("errorCode"), TEXT(aErrorCode));
}

ENTRY(void, protocol_XCSPDUResponse_setErrorMessage)(JNIEnv *pEnv, jobject pThis, jstring pErrorMessage)
{
	callVoid(pEnv, "setValue", "(" OBJ STR STR ")V", pThis, TEXT("errorMessage"), pErrorMessage);
}
