package com.nortevia.XecureCertShare.server.service.protocol;

import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;

/**
 * The Class XCSPDURequest.
 */
public class XCSPDURequest
{
	/**
	 * The service code for PDU.
	 */
	public enum ServiceCode
	{
		/** The PC upload certificate service. */
		PCUploadCertificate,
		/** The mobile download certificate service. */
		MobileDownloadCertificate,
		/** The mobile upload certificate service. */
		MobileUploadCertificate,
		/** The PC download certificate service. */
		PCDownloadCertificate,
		/** The hashcode registration service. */
		RegisterHashCode,
		/** The browser upload certificate service. */
		BrowserUploadCertificate,
		/** The browser download certificate service. */
		BrowserDownloadCertificate,
	}

	/**
	 * Initializes the native object.
	 */
	private native void initializeObject();

	/** Mapped to native object's information. */
	public long mNativeHandle;

	/**
	 * Initializes the native object.
	 */
	public XCSPDURequest()
	{
		// Creates the native object that every getter and setter here works on, so it runs before
		// any of them. Nothing in this class frees it, so the caller calls releaseObject once when
		// finished. ServiceCode is a separate type from XCSPDUResponse.ServiceCode with the same
		// seven constants in the same order. Code that maps one to the other by name or ordinal
		// breaks if only one list is edited.
		this.initializeObject();
	}

	/**
	 * Release object.
	 */
	public native void releaseObject();

	/**
	 * Gets the service code.
	 *
	 * @return the service code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native ServiceCode getServiceCode() throws XCSJNIException;

	/**
	 * Gets the protocol version.
	 *
	 * @return the protocol version
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getProtocolVersion() throws XCSJNIException;

	/**
	 * Gets the hash code.
	 *
	 * @return the hash code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getHashCode() throws XCSJNIException;

	/**
	 * Gets the PKCS12v3.
	 *
	 * @return the PKCS12v3
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getPKCS12() throws XCSJNIException;

	/**
	 * Gets the SignText.
	 *
	 * @return the SignText
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getSignText() throws XCSJNIException;

	/**
	 * Sets the service code.
	 *
	 * @param serviceCode the new service code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setServiceCode(ServiceCode serviceCode) throws XCSJNIException;

	/**
	 * Sets the protocol version.
	 *
	 * @param version the new protocol version
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setProtocolVersion(String version) throws XCSJNIException;

	/**
	 * Sets the hash code.
	 *
	 * @param hashCode the new hash code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setHashCode(String hashCode) throws XCSJNIException;

	/**
	 * Sets the pKCS12v3.
	 *
	 * @param pkcs12v3 the new pKCS12v3
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setPKCS12(String pkcs12v3) throws XCSJNIException;

	/**
	 * Sets the SignText.
	 *
	 * @param signText the new SignText
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setSignText(String signText) throws XCSJNIException;
}
