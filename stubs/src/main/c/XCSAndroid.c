/*
 * Stand-in for the native library XCSAndroid (client): JNI glue only, for every native of the
 * client library. The work is done by com.nortevia.stubs.XCSAndroidNatives.
 */
#define STUB_CLASS "com/nortevia/stubs/XCSAndroidNatives"
#include "XCSStub.h"

#define ENTRY(pType, pName) JNIEXPORT pType JNICALL Java_com_nortevia_xecurecertshare_client_##pName

#define CERTIFICATE_VALUE(pMethod, pName) \
	ENTRY(jstring, XCSCertificate_##pMethod)(JNIEnv *pEnv, jobject pThis) \
	{ \
		return callObject(pEnv, "getCertificateValue", "(" OBJ STR ")" STR, pThis, TEXT(pName)); \
	}

#define CERTIFICATE_DER(pMethod, pName) \
	ENTRY(jbyteArray, XCSCertificate_##pMethod)(JNIEnv *pEnv, jobject pThis) \
	{ \
		return callObject(pEnv, "getDER", "(" OBJ STR ")[B", pThis, TEXT(pName)); \
	}

/* The natives that XCSMobileDownload and XCSMobileUpload share */
#define TRANSFER(pClass, pConstructor) \
	ENTRY(void, pClass##_releaseObject)(JNIEnv *pEnv, jobject pThis) \
	{ \
		callVoid(pEnv, "releaseObject", "(" OBJ ")V", pThis); \
	} \
	ENTRY(void, pClass##_##pConstructor)(JNIEnv *pEnv, jobject pThis, jstring pWindingCode) \
	{ \
		callVoid(pEnv, "register", "(" OBJ STR ")V", pThis, pWindingCode); \
	} \
	ENTRY(void, pClass##_setURLExtension)(JNIEnv *pEnv, jobject pThis, jstring pExtension) \
	{ \
		callVoid(pEnv, "setValue", "(" OBJ STR STR ")V", pThis, TEXT("extension"), pExtension); \
	} \
	ENTRY(jstring, pClass##_getAuthenticateCode)(JNIEnv *pEnv, jobject pThis) \
	{ \
		return callObject(pEnv, "getValue", "(" OBJ STR ")" STR, pThis, TEXT("code")); \
	}

/* XCSInitialize */

ENTRY(void, XCSInitialize_initializeObject)(JNIEnv *pEnv, jobject pThis, jstring pPath, jstring pLibraryPath)
{
	callVoid(pEnv, "initializeLibrary", "(" OBJ STR STR ")V", pThis, pPath, pLibraryPath);
}

/* XCSErrorCode */

ENTRY(jint, XCSErrorCode_getLastErrorCode)(JNIEnv *pEnv, jobject pThis)
{
	return callInt(pEnv, "getLastErrorCode", "(" OBJ ")I", pThis);
}

ENTRY(jstring, XCSErrorCode_getLastErrorMessage)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getLastErrorMessage", "(" OBJ ")" STR, pThis);
}

/* XCSMobileDownload */

TRANSFER(XCSMobileDownload, mobileDownloadNative)

ENTRY(jobject, XCSMobileDownload_getCertificate)(JNIEnv *pEnv, jobject pThis)
{
	return callObject(pEnv, "getCertificate", "(" OBJ ")" OBJ, pThis);
}

/* XCSMobileUpload */

TRANSFER(XCSMobileUpload, mobileUploadNative)

ENTRY(void, XCSMobileUpload_setSecureKeypadVendor)(JNIEnv *pEnv, jobject pThis, jstring pVendor)
{
	callVoid(pEnv, "setValue", "(" OBJ STR STR ")V", pThis, TEXT("vendor"), pVendor);
}

ENTRY(jint, XCSMobileUpload_exportCertificate)(JNIEnv *pEnv, jobject pThis, jstring pWindingCode, jobject pCertificate)
{
	return callInt(pEnv, "exportCertificate", "(" OBJ STR "[B" OBJ ")I", pThis, pWindingCode, NULL, pCertificate);
}

ENTRY(jint, XCSMobileUpload_exportCertificateWithKDF)(JNIEnv *pEnv, jobject pThis, jstring pWindingCode, jbyteArray pPin,
		jobject pCertificate)
{
	return callInt(pEnv, "exportCertificate", "(" OBJ STR "[B" OBJ ")I", pThis, pWindingCode, pPin, pCertificate);
}

/* XCSCertificate */

ENTRY(void, XCSCertificate_initializeObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "initializeObject", "(" OBJ ")V", pThis);
}

ENTRY(void, XCSCertificate_releaseObject)(JNIEnv *pEnv, jobject pThis)
{
	callVoid(pEnv, "releaseObject", "(" OBJ ")V", pThis);
}

ENTRY(void, XCSCertificate_initialize)(JNIEnv *pEnv, jobject pThis, jbyteArray pCertificate, jbyteArray pKey,
		jbyteArray pKMCertificate, jbyteArray pKMKey)
{
	callVoid(pEnv, "initialize", "(" OBJ "[B[B[B[B)V", pThis, pCertificate, pKey, pKMCertificate, pKMKey);
}

ENTRY(jint, XCSCertificate_getVersion)(JNIEnv *pEnv, jobject pThis)
{
	return callInt(pEnv, "getVersion", "(" OBJ ")I", pThis);
}

CERTIFICATE_VALUE(getIssuerRDN, "issuer")
CERTIFICATE_VALUE(getSerialAsString, "serial")
CERTIFICATE_VALUE(getSignatureAlgorithmDescription, "signatureAlgorithm")
CERTIFICATE_VALUE(getValidityTo, "validityTo")
CERTIFICATE_VALUE(getSubjectRDN, "subject")
CERTIFICATE_VALUE(getSubjectPublicKey, "publicKey")
CERTIFICATE_VALUE(getSignature, "signature")
CERTIFICATE_VALUE(getAuthorityKeyID, "authorityKeyID")
CERTIFICATE_VALUE(getPolicyID, "policyID")
CERTIFICATE_VALUE(getKeyUsageDescription, "keyUsage")
CERTIFICATE_VALUE(getSubjectAlternativeName, "subjectAlternativeName")
CERTIFICATE_VALUE(getBasicConstraints, "basicConstraints")
CERTIFICATE_VALUE(getUserNotice, "userNotice")
CERTIFICATE_VALUE(getCPSURI, "cpsURI")
CERTIFICATE_VALUE(getAIAs, "aia")

CERTIFICATE_DER(getCertificateDER, "certificate")
CERTIFICATE_DER(getKeyDER, "key")
CERTIFICATE_DER(getKMCertificateDER, "kmCertificate")
CERTIFICATE_DER(getKMKeyDER, "kmKey")
