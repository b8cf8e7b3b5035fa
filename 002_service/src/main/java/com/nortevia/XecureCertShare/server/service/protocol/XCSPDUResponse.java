package com.nortevia.XecureCertShare.server.service.protocol;

import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;

/**
 * The Class XCSPDUResponse.
 */
public class XCSPDUResponse {
	
	/**
	 * The service code for PDU.
	 */
	public enum ServiceCode {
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
	public XCSPDUResponse() {
		// Creates the native object that every getter and setter here works on, so it runs before
		// any of them. XCSProtocolServer.generateResponse takes the filled object. Nothing in this
		// class frees it, so the caller calls releaseObject once finished. ServiceCode mirrors
		// XCSPDURequest.ServiceCode constant for constant but is a distinct type. A request's code
		// cannot be passed to setServiceCode directly, and both lists must change together.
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
	 * Gets the PKC s12v3.
	 *
	 * @return the PKC s12v3
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getPKCS12() throws XCSJNIException;

	/**
	 * Gets the error code.
	 *
	 * @return the error code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native int getErrorCode() throws XCSJNIException;

	/**
	 * Gets the error message.
	 *
	 * @return the error message
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native String getErrorMessage() throws XCSJNIException;

	
	
	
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
	 * Sets the pKC s12v3.
	 *
	 * @param pkcs12v3 the new pKC s12v3
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setPKCS12(String pkcs12v3) throws XCSJNIException;

	/**
	 * Sets the error code.
	 *
	 * @param errorCode the new error code
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setErrorCode(int  errorCode) throws XCSJNIException;
	
	/**
	 * Sets the error message.
	 *
	 * @param errorMessage the new error message
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public native void setErrorMessage(String errorMessage) throws XCSJNIException;
}
