package com.nortevia.XecureCertShare.server.service.core;

import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;

/**
 * Static natives need no instance. The constructor creates a native object only for instance use,
 * and releaseObject frees it. The XCSService library must be loaded first, for example by
 * XCSJNILoad.
 */
public class XCSServerUtility
{
	/**
	 * Initializes the native object.
	 */
	public XCSServerUtility()
	{
		this.initializeObject();
	}

	/**
	 * Necessary for native functions to access the native object.
	 */
	private native void initializeObject();

	/**
	 * Releases a resource of the native object.
	 */
	public native void releaseObject();

	/**
	 * Generates private key native.
	 *
	 * @param certificateByte the certificate data
	 * @param password the password
	 * @return the private key native
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public static native String getPrivateKeyNative(byte[] certificateByte, String password) throws XCSJNIException;

	/**
	 * Make session id.
	 *
	 * @param sessionName the session name
	 * @param sessionKey the session key
	 * @return the session id
	 * @throws XCSJNIException the XCS JNI exception
	 */
	public static native String makeSessionID(String sessionName, String sessionKey) throws XCSJNIException;

	/**
	 * Gets the jni version.
	 *
	 * @return the jni version
	 */
	public static native String getJniVersion();

}
