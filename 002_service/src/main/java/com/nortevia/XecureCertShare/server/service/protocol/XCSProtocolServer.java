/*
 * Wraps native protocol handling: parseRequest turns request text into an XCSPDURequest, and
 * generateResponse turns an XCSPDUResponse into text. The constructor runs initializeObject before
 * any other call, and releaseObject is its counterpart.
 */
package com.nortevia.XecureCertShare.server.service.protocol;

import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;

public class XCSProtocolServer
{
	private native void initializeObject();

	public long mNativeHandle;

	public XCSProtocolServer()
	{
		this.initializeObject();
	}

	public native void releaseObject();

	public native void setSessionInfo(String pSessionID, String pSessionKey) throws XCSJNIException;
	/**
	 * Unlike the two-argument overload, this one also takes request data and a server key and
	 * returns a String.
	 */
	public native String setSessionInfo(String pSessionID, String pRequestData, String pServerKey) throws XCSJNIException;
	public native XCSPDURequest parseRequest(String pRequestData) throws XCSJNIException;
	public native String generateResponse(XCSPDUResponse pPDUResponse) throws XCSJNIException;
	public static native String getCertificatePEM(byte[] keyCertificateData) throws XCSJNIException;
}
