/*
 * The constructor starts the native upload with the given code; certificates are then exported
 * through native methods, and releaseObject is never called from Java.
 */
package com.nortevia.xecurecertshare.client;

public class XCSMobileUpload{

	private long mNativeHandle;
	
	public native void releaseObject();
	public native void mobileUploadNative(String WindingCode);
	/**
	 * Passes the PIN on as exportCertificateWithKDF's bReference and returns its result unchanged.
	 */
	public int exportCertificate(String WindingCode, byte[] pin, XCSCertificate xcsCertificate)
	{
		int ret = 0x00;
		ret = exportCertificateWithKDF(WindingCode, pin, xcsCertificate);
		return ret;
	}
	public native String getAuthenticateCode();

    public native void setSecureKeypadVendor(String SecureKeypadVendor);
	
	public  native int exportCertificate(String WindingCode, XCSCertificate Certificate);
	public  native int exportCertificateWithKDF(String WindingCode, byte[] bReference, XCSCertificate Certificate);
	public  native void setURLExtension(String urlExtension);
	public XCSMobileUpload(String WindingCode)
	{
		mobileUploadNative(WindingCode);
	}
}
