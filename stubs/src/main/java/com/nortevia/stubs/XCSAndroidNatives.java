/*
 * Keeps per-object state for the client's certificate, download and upload objects in a weak map
 * and runs their transfers over XCSWire sessions. Constructors register an authenticate code's
 * hash, uploads build a PKCS#12 from stored DERs, downloads rebuild a certificate object from the
 * served PKCS#12, and every failure sets one shared last-error code and message.
 */
package com.nortevia.stubs;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1IA5String;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.cert.X509CertificateHolder;

/**
 * Stand-in for the native library XCSAndroid (client): the work behind its JNI glue
 * (src/main/c/XCSAndroid.c), one static method a native, the native's object first. The state of
 * each native object (XCSCertificate, XCSMobileDownload, XCSMobileUpload) is kept here per Java
 * object. The server is the WindingCode the app passes; requests follow the wire format of XCSWire.
 */
public class XCSAndroidNatives
{
	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
			"keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };
	
	/** XCSConstants.XCSErrorCode */
	private static final int GET_AUTHENTICATE_CODE_FAIL = 100000;
	private static final int EXPORT_CERTIFICATE_FAIL = 11000;
	private static final int IMPORT_CERTIFICATE_FAIL = 12000;
	
	private static final Map<Object, Map<String, Object>> mObjects = Collections.synchronizedMap(new WeakHashMap<Object, Map<String, Object>>());
	
	private static String mDataPath = null;
	private static int mLastErrorCode = 0;
	private static String mLastErrorMessage = null;
	
	private static Map<String, Object> state(Object pObject)
	{
		return mObjects.computeIfAbsent(pObject, aObject -> new HashMap<String, Object>());
	}
	
	private static int fail(int pErrorCode, Exception pException)
	{
		mLastErrorCode = pErrorCode;
		mLastErrorMessage = pException.getMessage() == null ? pException.toString() : pException.getMessage();
		return pErrorCode;
	}
	
	private static String hashCode(String pAuthenticateCode) throws Exception
	{
		return XCSWire.hex(XCSWire.sha256(pAuthenticateCode.getBytes(StandardCharsets.UTF_8)));
	}
	
	private static String extension(Map<String, Object> pState)
	{
		return (String) pState.getOrDefault("extension", "");
	}
	
	/**
	 * Sends in the session of pState; an answer with an error code is a failure.
	 */
	private static Map<String, String> send(Map<String, Object> pState, String pWindingCode, String... pNameValues) throws Exception
	{
		Map<String, String> aResponse = ((XCSWire.Session) pState.get("session")).send(pWindingCode + "/XCSService" + extension(pState), pNameValues);
		
		if (!"0".equals(aResponse.get("errorCode")))
		{
			throw new IllegalStateException(aResponse.get("errorCode") + " " + aResponse.get("errorMessage"));
		}
		return aResponse;
	}
	
	/* XCSInitialize */
	
	public static void initializeLibrary(Object pInitialize, String pPath, String pLibraryPath)
	{
		mDataPath = pPath;
	}
	
	/* XCSErrorCode */
	
	public static int getLastErrorCode(Object pErrorCode)
	{
		return mLastErrorCode;
	}
	
	public static String getLastErrorMessage(Object pErrorCode)
	{
		return mLastErrorMessage;
	}
	
	/* XCSMobileDownload, XCSMobileUpload */
	
	public static void releaseObject(Object pObject)
	{
		mObjects.remove(pObject);
	}
	
	/**
	 * A field of the object: the authenticate code ("code").
	 */
	public static String getValue(Object pObject, String pName)
	{
		return (String) state(pObject).get(pName);
	}
	
	/**
	 * Sets a field of the object: the URL extension ("extension"), the keypad vendor ("vendor").
	 */
	public static void setValue(Object pObject, String pName, String pValue)
	{
		state(pObject).put(pName, pValue);
	}
	
	/**
	 * The constructors: an 8-digit authenticate code whose hash the server registers in a new
	 * session, kept for the next request.
	 */
	public static void register(Object pTransfer, String pWindingCode)
	{
		Map<String, Object> aState = state(pTransfer);
		String aAuthenticateCode = String.format("%08d", XCSWire.RANDOM.nextInt(100000000));
		
		try
		{
			aState.put("windingCode", pWindingCode);
			aState.put("session", new XCSWire.Session(pWindingCode + "/XCSServerCertificate" + extension(aState)));
			send(aState, pWindingCode, "serviceCode", "RegisterHashCode", "hashCode", hashCode(aAuthenticateCode));
			aState.put("code", aAuthenticateCode);
		}
		catch (Exception aException)
		{
			fail(GET_AUTHENTICATE_CODE_FAIL, aException);
		}
	}
	
	/**
	 * Sends the certificate and its key (and a KM pair) as the transfer PKCS#12. With a pin the key
	 * DERs are encrypted PKCS#8 that the pin opens; without, plain PKCS#8.
	 */
	public static int exportCertificate(Object pUpload, String pWindingCode, byte[] pPin, Object pCertificate)
	{
		Map<String, Object> aState = state(pUpload);
		Map<String, Object> aCertificate = state(pCertificate);
		List<X509Certificate> aCertificates = new ArrayList<X509Certificate>();
		List<PrivateKey> aKeys = new ArrayList<PrivateKey>();
		
		try
		{
			String aAuthenticateCode = (String) aState.get("code");
			
			for (String[] aPair : new String[][] { { "certificate", "key" }, { "kmCertificate", "kmKey" } })
			{
				if (aCertificate.get(aPair[0]) != null)
				{
					byte[] aKey = (byte[]) aCertificate.get(aPair[1]);
					
					aCertificates.add(XCSWire.certificate((byte[]) aCertificate.get(aPair[0])));
					aKeys.add(XCSWire.privateKey(pPin == null ? aKey : XCSWire.decryptPrivateKey(aKey, new String(pPin, StandardCharsets.UTF_8).toCharArray())));
				}
			}
			send(aState, pWindingCode, "serviceCode", "MobileUploadCertificate", "hashCode", hashCode(aAuthenticateCode),
					"pkcs12", XCSWire.pkcs12(aAuthenticateCode, aCertificates.toArray(new X509Certificate[0]), aKeys.toArray(new PrivateKey[0])),
					"signText", XCSWire.sign(aKeys.get(0), hashCode(aAuthenticateCode)));
			return 0;
		}
		catch (Exception aException)
		{
			return fail(EXPORT_CERTIFICATE_FAIL, aException);
		}
	}
	
	/**
	 * Downloads the transfer PKCS#12 and answers a new XCSCertificate with its DERs (keys as plain
	 * PKCS#8), or null.
	 */
	public static Object getCertificate(Object pDownload)
	{
		Map<String, Object> aState = state(pDownload);
		
		try
		{
			String aAuthenticateCode = (String) aState.get("code");
			KeyStore aKeyStore = XCSWire.openPKCS12(send(aState, (String) aState.get("windingCode"), "serviceCode", "MobileDownloadCertificate",
					"hashCode", hashCode(aAuthenticateCode)).get("pkcs12"), aAuthenticateCode);
			Object aCertificate = Class.forName(pDownload.getClass().getPackage().getName() + ".XCSCertificate", true,
					pDownload.getClass().getClassLoader()).getConstructor().newInstance();
			
			for (String[] aNames : new String[][] { { "sign", "certificate", "key" }, { "km", "kmCertificate", "kmKey" } })
			{
				if (aKeyStore.containsAlias(aNames[0]))
				{
					state(aCertificate).put(aNames[1], aKeyStore.getCertificate(aNames[0]).getEncoded());
					state(aCertificate).put(aNames[2], aKeyStore.getKey(aNames[0], aAuthenticateCode.toCharArray()).getEncoded());
				}
			}
			return aCertificate;
		}
		catch (Exception aException)
		{
			fail(IMPORT_CERTIFICATE_FAIL, aException);
			return null;
		}
	}
	
	/* XCSCertificate */
	
	public static void initializeObject(Object pCertificate)
	{
		mObjects.put(pCertificate, new HashMap<String, Object>());
	}
	
	public static void initialize(Object pCertificate, byte[] pCertificateDER, byte[] pKey, byte[] pKMCertificate, byte[] pKMKey)
	{
		Map<String, Object> aState = state(pCertificate);
		
		aState.put("certificate", pCertificateDER);
		aState.put("key", pKey);
		aState.put("kmCertificate", pKMCertificate);
		aState.put("kmKey", pKMKey);
	}
	
	/**
	 * certificate, key, kmCertificate or kmKey, as given or downloaded.
	 */
	public static byte[] getDER(Object pCertificate, String pName)
	{
		return (byte[]) state(pCertificate).get(pName);
	}
	
	public static int getVersion(Object pCertificate)
	{
		try
		{
			return XCSWire.certificate(getDER(pCertificate, "certificate")).getVersion();
		}
		catch (Exception aException)
		{
			return 0;
		}
	}
	
	/**
	 * A value read from the certificate's own fields; null for an extension it lacks.
	 */
	public static String getCertificateValue(Object pCertificate, String pName)
	{
		try
		{
			byte[] aDER = getDER(pCertificate, "certificate");
			X509Certificate aCertificate = XCSWire.certificate(aDER);
			Extensions aExtensions = new X509CertificateHolder(aDER).getExtensions();
			List<String> aValues = new ArrayList<String>();
			
			switch (pName)
			{
				case "issuer":
					return aCertificate.getIssuerX500Principal().getName();
				case "subject":
					return aCertificate.getSubjectX500Principal().getName();
				case "serial":
					return aCertificate.getSerialNumber().toString(16);
				case "signatureAlgorithm":
					return aCertificate.getSigAlgName();
				case "validityTo":
					return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aCertificate.getNotAfter());
				case "publicKey":
					return XCSWire.hex(aCertificate.getPublicKey().getEncoded());
				case "signature":
					return XCSWire.hex(aCertificate.getSignature());
				case "authorityKeyID":
					return XCSWire.hex(AuthorityKeyIdentifier.fromExtensions(aExtensions).getKeyIdentifier());
				case "policyID":
					for (PolicyInformation aPolicy : CertificatePolicies.fromExtensions(aExtensions).getPolicyInformation())
					{
						aValues.add(aPolicy.getPolicyIdentifier().getId());
					}
					break;
				case "userNotice":
					return UserNotice.getInstance(policyQualifier(aExtensions, PolicyQualifierId.id_qt_unotice)).getExplicitText().getString();
				case "cpsURI":
					return ASN1IA5String.getInstance(policyQualifier(aExtensions, PolicyQualifierId.id_qt_cps)).getString();
				case "keyUsage":
					for (int i = 0; i < aCertificate.getKeyUsage().length && i < KEY_USAGES.length; i++)
					{
						if (aCertificate.getKeyUsage()[i])
						{
							aValues.add(KEY_USAGES[i]);
						}
					}
					break;
				case "subjectAlternativeName":
					for (GeneralName aName : GeneralNames.fromExtensions(aExtensions, Extension.subjectAlternativeName).getNames())
					{
						aValues.add(aName.getName().toString());
					}
					break;
				case "basicConstraints":
					BasicConstraints aConstraints = BasicConstraints.fromExtensions(aExtensions);
					return "CA=" + aConstraints.isCA() + (aConstraints.getPathLenConstraint() == null ? "" : ", pathLen=" + aConstraints.getPathLenConstraint());
				case "aia":
					for (AccessDescription aAccess : AuthorityInformationAccess.fromExtensions(aExtensions).getAccessDescriptions())
					{
						aValues.add((AccessDescription.id_ad_ocsp.equals(aAccess.getAccessMethod()) ? "OCSP" : "caIssuers")
								+ "=" + aAccess.getAccessLocation().getName());
					}
					break;
				default:
					return null;
			}
			return String.join(", ", aValues);
		}
		catch (Exception aException)
		{
			// an extension the certificate lacks, or no certificate
			return null;
		}
	}
	
	/**
	 * The first qualifier of that kind among the certificate policies.
	 */
	private static ASN1Encodable policyQualifier(Extensions pExtensions, ASN1ObjectIdentifier pQualifierId)
	{
		for (PolicyInformation aPolicy : CertificatePolicies.fromExtensions(pExtensions).getPolicyInformation())
		{
			for (int i = 0; aPolicy.getPolicyQualifiers() != null && i < aPolicy.getPolicyQualifiers().size(); i++)
			{
				PolicyQualifierInfo aQualifier = PolicyQualifierInfo.getInstance(aPolicy.getPolicyQualifiers().getObjectAt(i));
				
				if (aQualifier.getPolicyQualifierId().equals(pQualifierId))
				{
					return aQualifier.getQualifier();
				}
			}
		}
		return null;
	}
}
