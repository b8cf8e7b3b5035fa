/*
 * The constructor runs the native download with the given code; results come from native getters,
 * and releaseObject is never called from Java.
 */
package com.nortevia.xecurecertshare.client;

public class XCSMobileDownload{

	private long mNativeHandle;
	
	public native void releaseObject();
	public native void mobileDownloadNative(String WindingCode);
	public native void setURLExtension(String urlExtension);
	public native String getAuthenticateCode();
	public native XCSCertificate getCertificate();

	
		public XCSMobileDownload(String WindingCode)
	{
		mobileDownloadNative(WindingCode);
	}
	
}
