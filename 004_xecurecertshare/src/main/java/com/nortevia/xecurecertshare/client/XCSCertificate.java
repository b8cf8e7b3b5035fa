/*
 * Wraps a certificate kept by native code: the constructor sets up the native object, initialize
 * loads certificate, key and KM certificate and key bytes, and the getters read text fields or
 * those bytes back; releaseObject is never called from Java.
 */
package com.nortevia.xecurecertshare.client;

public class XCSCertificate{

    /**
     * No Java code here assigns it, so only native methods set or use it.
     */
    private long mNativeHandle;

    private native void initializeObject();

    public native void releaseObject();

    public native void initialize(byte[] bCert, byte[] bKey, byte[] bKMCert, byte[] bKMKey);


	public native String getIssuerRDN();
	public native String getSerialAsString();
	public native int getVersion();
	public native String getSignatureAlgorithmDescription();
	public native String getValidityTo();
	public native String getSubjectRDN();
	public native String getSubjectPublicKey();
	public native String getSignature();
	public native String getAuthorityKeyID();
	public native String getPolicyID();
	public native String getKeyUsageDescription();
	public native String getSubjectAlternativeName();
	public native String getBasicConstraints();
	public native String getUserNotice();
	public native String getCPSURI();
	public native String getAIAs();
	
	public native byte[]	getCertificateDER();
	public native byte[]	getKeyDER();
	public native byte[]	getKMCertificateDER();
	public native byte[]	getKMKeyDER();


    public XCSCertificate() {
        initializeObject();
    }

}
